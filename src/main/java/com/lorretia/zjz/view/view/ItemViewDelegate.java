/*
 * Defines one row kind for a list adapter: which layout resource it inflates and how it fills a
 * holder.
 */
package com.lorretia.zjz.view.view;

import java.util.List;

/**
 * One kind of row of ItemListAdapter: its layout and how it binds an item.
 */
public abstract class ItemViewDelegate {

    public abstract int getLayoutId();

    /**
     * Receives the whole data list and the position, not the single item.
     */
    public abstract void convert(RecyclerViewHolder holder, int position, List datas);

    /**
     * Whether this delegate shows the item; the adapter takes the first delegate that says yes.
     */
    public boolean isForViewType(Object item, int position) {
        // Returns true for every item unless overridden, so a delegate that does not override this
        // claims every row.
        return true;
    }
}
