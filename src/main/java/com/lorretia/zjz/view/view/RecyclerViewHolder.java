/*
 * Row holder that caches child views by id, so each id is looked up in the row only once.
 */
package com.lorretia.zjz.view.view;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // An id the row lacks stores null, and SparseArray.get cannot tell that from a missing
            // key, so such an id is searched again on every call.
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /**
     * 子view的LayoutParams改变后重新布局
     */
    public void updateLayout() {
        itemView.requestLayout();
    }
}
