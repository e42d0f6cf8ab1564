// Stand-in for the region picker (Android-PickerView, not served by any registry): a dialog with three linked lists and a confirm button.
package a.b.a.h;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import a.b.a.f.e;

public class b_2<T> {

    /** the picker shown last, for tests */
    public static b_2<?> shown;

    private final Context context;
    private final e listener;
    private final String title;
    private final int confirmColor;
    private final int textColor;
    private final int textSize;
    private List<T> list1;
    private List<List<T>> list2;
    private List<List<List<T>>> list3;
    private final ListView[] columns = new ListView[3];
    private final int[] chosen = new int[3];
    private LinearLayout row;
    private AlertDialog dialog;

    public b_2(Context context, e listener, String title, int confirmColor, int textColor, int textSize) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.confirmColor = confirmColor;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    /** sets the three levels */
    public void b(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        list1 = options1;
        list2 = options2;
        list3 = options3;
    }

    /** shows the dialog */
    public void l() {
        // This stub shows an AlertDialog holding three ListViews, where Android-PickerView draws
        // its own scrolling wheels.
        row = new LinearLayout(context);
        int height = (int) (220 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 3; i++) {
            columns[i] = column(i);
            row.addView(columns[i], new LinearLayout.LayoutParams(0, height, 1));
        }
        select(0, 0, 0);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.a(chosen[0], chosen[1], chosen[2], row);
                    }
                })
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(confirmColor);
        shown = this;
    }

    /** chooses the three indexes; a lower level starts again at 0 when a higher one changes */
    public void select(int i1, int i2, int i3) {
        chosen[0] = i1;
        chosen[1] = i2;
        chosen[2] = i3;
        fill(0, list1, i1);
        // Android-PickerView accepts null lower levels, while this stub reads list2 and list3
        // unconditionally and throws when either is null.
        fill(1, list2.get(i1), i2);
        fill(2, list3.get(i1).get(i2), i3);
    }

    /** presses the confirm button */
    public void confirm() {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private ListView column(final int level) {
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setTextColor(textColor);
                tv.setTextSize(textSize);
                return tv;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (level == 0) {
                    select(position, 0, 0);
                } else if (level == 1) {
                    select(chosen[0], position, 0);
                } else {
                    select(chosen[0], chosen[1], position);
                }
            }
        });
        return listView;
    }

    @SuppressWarnings("unchecked")
    private void fill(int level, List<?> items, int checked) {
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) columns[level].getAdapter();
        adapter.clear();
        for (Object item : items) {
            adapter.add(text(item));
        }
        columns[level].setItemChecked(checked, true);
    }

    // Items show getPickerViewText() when they have it, as the picker's beans do.
    private static String text(Object item) {
        try {
            return (String) item.getClass().getMethod("getPickerViewText").invoke(item);
        } catch (Exception ex) {
            return String.valueOf(item);
        }
    }
}
