/*
 * Callback a SwipeToLoadLayout calls when its list reaches the end.
 */
package com.lorretia.zjz.view.view.recycleview.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
