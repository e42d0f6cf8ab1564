/*
 * Watches the child list with id swipe_target for downward scrolls that reach the bottom, then
 * calls the OnLoadMoreListener once. The loadingMore flag blocks further calls until the owner
 * clears it with setLoadingMore(false). setLoadMoreEnabled gates the whole check.
 */
package com.lorretia.zjz.view.view.recycleview.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretia.zjz.R;

/**
 * Holds the list (id swipe_target) and asks its OnLoadMoreListener for more when the list is
 * scrolled to its end while load-more is enabled. Pull-to-refresh is not offered.
 */
public class SwipeToLoadLayout extends FrameLayout {

    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private OnLoadMoreListener onLoadMoreListener;

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up only after inflation, so the list must be a descendant with this id in the
        // inflated layout.
        RecyclerView target = findViewById(R.id.swipe_target);
        // Only dy > 0 counts, so a layout pass or an upward scroll that leaves the list at its end
        // never triggers a load.
        target.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 上拉到底部时加载更多
                if (dy > 0 && !recyclerView.canScrollVertically(1) && loadMoreEnabled && !loadingMore
                        && onLoadMoreListener != null) {
                    // Set before the callback so the many onScrolled events during one load call
                    // it only once. The owner must reset it when the load ends, or no later load
                    // happens.
                    loadingMore = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * 下拉刷新未提供，调用方只会关闭它
     */
    public void setRefreshEnabled(boolean enabled) {
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }
}
