/*
 * Horizontal grid whose span count is rows, so each column holds rows items, while
 * checkLayoutParams makes each item 1/columns of the inner width so exactly columns columns fill a
 * screen. With a width of 1080, 20 px padding on each side and 4 columns, each item is 1040 / 4 =
 * 260 px wide, and any remainder of the division is dropped.
 */
package com.lorretia.zjz.view.view;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages of rows x columns side by side; with PagingScrollHelper a swipe moves
 * one page.
 */
public class HorizontalPageLayoutManager extends GridLayoutManager {

    private int columns;

    public HorizontalPageLayoutManager(int rows, int columns) {
        // the context is not used by GridLayoutManager
        super(null, rows, HORIZONTAL, false);
        this.columns = columns;
    }

    /**
     * Each item gets 1/columns of the width; the grid gives it 1/rows of the height.
     */
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        lp.width = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        // The width is rewritten as a side effect before the grid's own check, so it applies to
        // every item whose params pass through here.
        return super.checkLayoutParams(lp);
    }
}
