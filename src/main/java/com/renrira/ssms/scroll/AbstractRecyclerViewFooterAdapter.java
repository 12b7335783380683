package com.renrira.ssms.scroll;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrira.ssms.R;

import java.util.List;

/**
 * Base of the paged lists. A null item in the data set is the loading footer, shown as a progress
 * row. When the list is scrolled to its last item and no load is running, a null item is appended
 * and the listener's onLoadMore() is called. That load counts as running until items arrive
 * through addItems or resetItems, so a caller with no more data only removes the null item and
 * no further load starts. The RecyclerView must already have its LinearLayoutManager.
 */
public abstract class AbstractRecyclerViewFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_BASIC = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    protected Context context;
    private final List<T> dataSet;
    private boolean loading;

    /**
     * Keeps the given list as the live data set, so it must be modifiable.
     */
    public AbstractRecyclerViewFooterAdapter(Context context, final RecyclerView recyclerView, List<T> dataSet, final OnLoadMoreListener onLoadMoreListener) {
        this.context = context;
        this.dataSet = dataSet;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                int count = getItemCount();
                if (!loading && count > 0 && layoutManager.findLastVisibleItemPosition() == count - 1) {
                    loading = true;
                    // The adapter may not change inside a scroll callback, so the footer is added on
                    // the next turn of the message loop.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            AbstractRecyclerViewFooterAdapter.this.dataSet.add(null);
                            notifyItemInserted(AbstractRecyclerViewFooterAdapter.this.dataSet.size() - 1);
                            onLoadMoreListener.onLoadMore();
                        }
                    });
                }
            }
        });
    }

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        return dataSet.get(position) == null ? VIEW_TYPE_FOOTER : VIEW_TYPE_BASIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_progress, parent, false);
            return new FooterViewHolder(view);
        }
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_BASIC) {
            onBindBasicItemView(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public T getItem(int position) {
        return dataSet.get(position);
    }

    /**
     * Removes the first occurrence; does nothing when the item is absent. removeItem(null) drops
     * the loading footer.
     */
    public void removeItem(T item) {
        int index = dataSet.indexOf(item);
        if (index != -1) {
            dataSet.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Appends a page and ends the running load.
     */
    public void addItems(List<T> items) {
        int start = dataSet.size();
        dataSet.addAll(items);
        notifyItemRangeInserted(start, items.size());
        loading = false;
    }

    /**
     * Replaces every item with a copy of the given ones and ends the running load.
     */
    public void resetItems(List<T> items) {
        dataSet.clear();
        dataSet.addAll(items);
        notifyDataSetChanged();
        loading = false;
    }

    /**
     * The live data set, footer included.
     */
    public List<T> getDataSet() {
        return dataSet;
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
