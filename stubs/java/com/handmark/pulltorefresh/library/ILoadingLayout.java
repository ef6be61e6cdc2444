/*
 * Stand-in for handmark pull-to-refresh's com.handmark.pulltorefresh.library.ILoadingLayout: the
 * labels shown while pulling, once pulled far enough to release, and while refreshing.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);
}
