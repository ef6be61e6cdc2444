/*
 * Pages a ViewPager through a fixed list of prebuilt sticker list views. A page is added to the
 * container when the pager needs it and removed when it doesn't, while the list keeps the view for
 * reuse.
 */
package com.torrerel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torrerel.view.ThiZhiListView;

import java.util.ArrayList;

/**
 * Pages of the sticker picker: one ThiZhiListView per page, built beforehand by ChoseTieZhiView.
 */
public class TieZhiAdapter extends PagerAdapter {

    private ArrayList<ThiZhiListView> mViews;

    public TieZhiAdapter(ArrayList<ThiZhiListView> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ThiZhiListView view = mViews.get(position);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so identity is enough.
        return view == object;
    }
}
