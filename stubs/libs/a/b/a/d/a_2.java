// Stand-in for the region picker's builder (Android-PickerView, not served by any registry).
package a.b.a.d;

import android.content.Context;

import a.b.a.f.e;
import a.b.a.h.b_2;

public class a_2 {

    private final Context context;
    private final e listener;
    private String title;
    private int confirmColor;
    private int textColor;
    private int textSize;

    public a_2(Context context, e listener) {
        this.context = context;
        this.listener = listener;
    }

    /** title */
    public a_2 c(String title) {
        this.title = title;
        return this;
    }

    /** colour of the confirm button */
    public a_2 e(int color) {
        confirmColor = color;
        return this;
    }

    /** colour of the list text */
    public a_2 k(int color) {
        textColor = color;
        return this;
    }

    /** size of the list text, sp */
    public a_2 d(int size) {
        textSize = size;
        return this;
    }

    /** builds the picker */
    public <T> b_2<T> a() {
        return new b_2<>(context, listener, title, confirmColor, textColor, textSize);
    }
}
