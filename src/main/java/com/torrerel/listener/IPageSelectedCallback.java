/*
 * Lets a multi-page host jump to an index, or step backward or forward.
 */
package com.torrerel.listener;

public interface IPageSelectedCallback {
    public void onPageSelected(int pageIndex);
    public void onPrevPageSelected();
    public void onNextPageSelected();
}
