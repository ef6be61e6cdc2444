/*
 * Turns a ViewPager's pages into equal-width tabs in a row, each a FrameLayout holding a centred
 * column of an optional icon and the title. The bar registers itself as the pager's page-change
 * listener, marks the tab of the new page as selected, and passes every page event on to the
 * listener given through setOnPageChangeListener. The badge view exists only once setViewPager has
 * built a tab at MESSAGE_TAB, so setMessageNum needs that call first and an adapter with more than
 * three pages.
 */
package com.torrerel.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.adapter.MainTabAdapter;
import com.torrerel.widget.ViewPagerEx;

/**
 * Bottom tab bar of the main screen. setViewPager builds one tab per page, with the page title and
 * (from a MainTabAdapter) its icon; tapping a tab shows its page, and the tab of the shown page is
 * selected. The message tab carries a badge with the number of new messages.
 */
public class TabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Position of the message tab in MainTabAdapter.
     */
    private static final int MESSAGE_TAB = 3;
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int BADGE_COLOR = 0xFFFF3B30;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private TextView mBadge;

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Converts dp to pixels and truncates, e.g. 8dp at density 1.33 gives 10.64 and so 10 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Each call adds a further set of tabs after any already present and registers this bar with
     * the pager again.
     */
    public void setViewPager(ViewPagerEx viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = createTab(i, adapter);
            // Width 0 with weight 1 gives every tab an equal share, e.g. four tabs in 1080 px get
            // 270 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The pager does not report onPageSelected for the item already showing, so the starting
        // tab is selected here.
        selectTab(viewPager.getCurrentItem());
    }

    private View createTab(final int position, PagerAdapter adapter) {
        FrameLayout tab = new FrameLayout(getContext());

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, dp(4), 0, dp(4));
        if (adapter instanceof MainTabAdapter) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(((MainTabAdapter) adapter).getTabDawable(position));
            content.addView(icon);
        }
        TextView title = new TextView(getContext());
        title.setText(adapter.getPageTitle(position));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // The first matching state set wins, so state_selected must come before the empty set,
        // which matches every state.
        title.setTextColor(new ColorStateList(
                new int[][] { new int[] { android.R.attr.state_selected }, new int[] {} },
                new int[] { SELECTED_TEXT_COLOR, TEXT_COLOR }));
        content.addView(title);
        tab.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // The badge is a sibling of the content in the FrameLayout, so it overlays the icon
        // instead of taking space in the column.
        if (position == MESSAGE_TAB) {
            mBadge = new TextView(getContext());
            mBadge.setTextColor(0xFFFFFFFF);
            mBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            mBadge.setGravity(Gravity.CENTER);
            mBadge.setMinWidth(dp(16));
            mBadge.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable badgeBackground = new GradientDrawable();
            badgeBackground.setColor(BADGE_COLOR);
            // With a 16dp height and 16dp minimum width, an 8dp radius makes a one-digit badge
            // round and longer numbers a pill.
            badgeBackground.setCornerRadius(dp(8));
            mBadge.setBackgroundDrawable(badgeBackground);
            mBadge.setVisibility(GONE);
            // Top right of the icon.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // FrameLayout adds leftMargin to the horizontally centred position, shifting the badge
            // 20dp right, and topMargin drops it 2dp from the top.
            params.leftMargin = dp(20);
            params.topMargin = dp(2);
            tab.addView(mBadge, params);
        }

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No smooth scroll; the resulting onPageSelected, not this click, updates the
                // selected tab.
                mViewPager.setCurrentItem(position, false);
            }
        });
        return tab;
    }

    /**
     * Selection set on a tab's FrameLayout is passed down to its children, which switches the
     * title colour.
     */
    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Shows the number on the message tab; 0 hides the badge.
     */
    public void setMessageNum(int num) {
        if (num > 0) {
            mBadge.setText(String.valueOf(num));
            mBadge.setVisibility(VISIBLE);
        } else {
            mBadge.setVisibility(GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
