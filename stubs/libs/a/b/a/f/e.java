// Stand-in for the region picker's select listener (Android-PickerView, not served by any registry).
package a.b.a.f;

import android.view.View;

public interface e {

    /** the three chosen indexes */
    void a(int options1, int options2, int options3, View v);
}
