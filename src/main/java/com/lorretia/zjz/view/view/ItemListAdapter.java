/*
 * getItemViewType sorts positions into three kinds: header views first, then list rows typed by
 * the index of the first delegate that claims them, then footer views. Header and footer types are
 * offsets from large constants, which lets onCreateViewHolder find their views; those rows are
 * never bound. Only delegate rows get the click listener. In a grid, onAttachedToRecyclerView
 * makes header and footer rows span the full width. Changes to the lists or views show only after
 * a notify call.
 */
package com.lorretia.zjz.view.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, each row drawn by the first ItemViewDelegate that takes it.
 * Header views come before the list and footer views after it; positions passed to the delegates
 * are list indexes.
 */
public class ItemListAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Delegate types are plain indexes from 0, so they stay below this while there are fewer than
     * 100000 delegates; header i gets 100000 + i and footer j gets 200000 + j.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;

    private Context context;
    /**
     * Raw list: each delegate decides from the element itself whether it draws that row.
     */
    private List data = new ArrayList();
    private List<ItemViewDelegate> delegates = new ArrayList<>();
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();
    private AdapterListeners.OnItemClickListener onItemClickListener;

    public ItemListAdapter(Context context) {
        this.context = context;
    }

    public void addItemViewDelegate(ItemViewDelegate delegate) {
        delegates.add(delegate);
    }

    /**
     * The list is kept, not copied: changes to it show after notifyDataSetChanged.
     */
    public void setData(List data) {
        this.data = data;
    }

    public List getData() {
        return data;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
    }

    /**
     * Only clears the list; the RecyclerView changes after a notify call.
     */
    public void removeFooterViews() {
        footerViews.clear();
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + data.size() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            // With 2 headers, 5 rows and 1 footer, positions 0 and 1 give 100000 and 100001,
            // positions 2 to 6 give delegate indexes for list items 0 to 4, and position 7 gives
            // 200000.
            return TYPE_HEADER + position;
        }
        position -= headerViews.size();
        if (position >= data.size()) {
            // In the example above, position 7 becomes 7 - 2 = 5, which is 5 - 5 = 0 past the
            // list, so the type is 200000.
            return TYPE_FOOTER + position - data.size();
        }
        // The order of addItemViewDelegate sets priority: the first delegate that accepts the item
        // wins.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(data.get(position), position)) {
                return i;
            }
        }
        // Every list item must be claimed by some delegate, or layout stops with this exception.
        throw new IllegalStateException("no ItemViewDelegate for position " + position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types are checked first because they are also at or above TYPE_HEADER.
        if (viewType >= TYPE_FOOTER) {
            // The stored view itself becomes the holder's itemView, so each header or footer view
            // can be in only this one list.
            return new RecyclerViewHolder(footerViews.get(viewType - TYPE_FOOTER));
        }
        if (viewType >= TYPE_HEADER) {
            return new RecyclerViewHolder(headerViews.get(viewType - TYPE_HEADER));
        }
        View view = LayoutInflater.from(context).inflate(delegates.get(viewType).getLayoutId(), parent, false);
        // The listener field is read at click time, so setOnItemClickListener still works for rows
        // created earlier.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v);
                }
            }
        });
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Covers both headers and footers, since both types are at or above TYPE_HEADER.
        if (viewType >= TYPE_HEADER) {
            return;
        }
        // Turns the adapter position into a list index: with 2 headers, position 4 becomes item 2,
        // and the delegate also gets the whole list.
        delegates.get(viewType).convert(holder, position - headerViews.size(), data);
    }

    /**
     * In a grid, header and footer views take the whole row.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With span count 3 a header or footer takes all 3 spans and each list row
                    // takes 1; under HorizontalPageLayoutManager the span count is the number of
                    // rows, so a header fills a whole column.
                    return getItemViewType(position) >= TYPE_HEADER ? manager.getSpanCount() : 1;
                }
            });
        }
    }
}
