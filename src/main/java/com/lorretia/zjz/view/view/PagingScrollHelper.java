/*
 * Adds a PagerSnapHelper to a RecyclerView so it settles on whole pages. Whenever scrolling comes
 * to rest, updatePage asks the snap helper which child it would snap to and takes that child's
 * adapter position as the current page. A scroll listener drives updatePage, which calls setPage
 * only when the page differs from the last one. scrollToPosition jumps and sets the page directly.
 * attachToRecyclerView must run before scrollToPosition or updatePage, because only it sets the
 * list they use.
 */
package com.lorretia.zjz.view.view;

import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontally scrolled RecyclerView to whole pages and reports the page it stops on.
 */
public class PagingScrollHelper {

    private RecyclerView recyclerView;
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageChangeListener onPageChangeListener;
    /**
     * Starts at 0, so coming to rest on the first page after attaching reports nothing to the
     * listener.
     */
    private int currentPage;

    public interface OnPageChangeListener {
        void onPageChanged(int page);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePage();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // a jump without a drag (scrollToPosition) ends here while idle
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePage();
                }
            }
        });
    }

    private void updatePage() {
        // findSnapView gives null when there is no child to snap to; the current page is then left
        // unchanged.
        View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
        if (snapView == null) {
            return;
        }
        int page = recyclerView.getLayoutManager().getPosition(snapView);
        if (page != currentPage) {
            setPage(page);
        }
    }

    private void setPage(int page) {
        currentPage = page;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page);
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
        // Reports the page at once, even when it equals currentPage, instead of waiting for the
        // scroll callbacks. The next idle check then finds the same page and stays quiet.
        setPage(position);
    }
}
