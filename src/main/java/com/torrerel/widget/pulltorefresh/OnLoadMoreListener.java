package com.torrerel.widget.pulltorefresh;

/**
 * Called by SwipeToLoadLayout when loading the next page starts.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
