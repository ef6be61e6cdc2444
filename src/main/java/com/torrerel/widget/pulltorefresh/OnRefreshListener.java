package com.torrerel.widget.pulltorefresh;

/**
 * Called by SwipeToLoadLayout when a refresh starts.
 */
public interface OnRefreshListener {
    void onRefresh();
}
