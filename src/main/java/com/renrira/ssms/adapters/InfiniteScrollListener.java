package com.renrira.ssms.adapters;

import android.widget.AbsListView;

/**
 * Scroll listener for list views that load data page by page. loadMore is called once each time
 * the list has grown and the last visible row comes within the threshold of the end.
 */
public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {

    // The fields are private and not named after the callers' own fields (hasMoreData, page), so
    // that anonymous subclasses still see their enclosing class's members.
    private int visibleThreshold;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean waitingForData = true;

    public InfiniteScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * page is the number of the page to load next, counting the first loaded page as 1.
     */
    public abstract void loadMore(int page, int totalItemsCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A list that shrank was cleared for a new query, so counting starts again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            waitingForData = true;
        }
        // The requested page has arrived once the list has grown.
        if (waitingForData && totalItemCount > previousTotalItemCount) {
            waitingForData = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        if (!waitingForData && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            waitingForData = true;
            loadMore(currentPage + 1, totalItemCount);
        }
    }
}
