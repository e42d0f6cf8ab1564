/*
 * Click listener ItemListAdapter calls with the clicked row's view; it gets only the view, not a
 * position.
 */
package com.lorretia.zjz.view.view;

import android.view.View;

/**
 * ItemListAdapter的监听
 */
public interface AdapterListeners {

    interface OnItemClickListener {
        void onItemClick(View view);
    }
}
