/*
 * Fills the discovery list's header: a banner pager with its indicator, a four-column brand grid
 * and a horizontal talent strip, each hidden when its list is null or empty. Auto-scroll runs a
 * background thread that, about every 2.5 seconds, posts a page change through a Handler to the
 * thread that built the holder. It starts when fillHolder gets two or more banners or when the
 * banner is attached to a window, and it stops on detach. Both paths share mBanners and
 * mBannerThread.
 */
package com.torrerel.adapter.holder;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.adapter.DiscoveryBannerAdapter;
import com.torrerel.adapter.DiscoveryBrandAdapter;
import com.torrerel.adapter.DiscoveryTalentAdapter;
import com.torrerel.response.entity.EAttentionFans;
import com.torrerel.response.entity.EBrand;
import com.torrerel.response.entity.EPost;
import com.torrerel.utils.GridViewUtils;
import com.torrerel.widget.HeaderGridView;
import com.torrerel.widget.HorizontalScrollViewEx;
import com.torrerel.widget.ViewPagerEx;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class HolderDiscoveryHeader extends BaseRecyclerHolder {
    @Bind(R.id.indicator) public CircleIndicator indicator;
    @Bind(R.id.banner) public ViewPagerEx banner;
    @Bind(R.id.brand_more) public LinearLayout brandMore;
    @Bind(R.id.brand_grid) public HeaderGridView brandGrid;
    @Bind(R.id.talent_more) public LinearLayout talentMore;
    @Bind(R.id.talent_scroll) public HorizontalScrollViewEx talentGallery;

    @Bind(R.id.brand_root) public LinearLayout brandRoot;
    @Bind(R.id.talent_root) public LinearLayout talentRoot;
    @Bind(R.id.topic_title) public LinearLayout topicTitle;

    private DiscoveryBannerAdapter mBannerAdapter;
    private DiscoveryBrandAdapter mBrandAdapter;
    private DiscoveryTalentAdapter mTalentAdapter;

    private List<EPost> mBanners;
    private List<EBrand> mBrands;
    private List<EAttentionFans> mTalents;

    private View mConvertView;

    public HolderDiscoveryHeader(View convertView) {
        super(convertView);
        ButterKnife.bind(this, convertView);
        mConvertView = convertView;
        // Stops the scroll thread when the banner leaves the window and restarts it when it
        // returns. Until fillHolder has supplied two or more banners, the start call does nothing.
        banner.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                advTaskStart();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                advTaskStop();
            }
        });

        mBannerAdapter = new DiscoveryBannerAdapter(convertView.getContext());
        mBrandAdapter = new DiscoveryBrandAdapter(convertView.getContext());
        mTalentAdapter = new DiscoveryTalentAdapter(convertView.getContext());
    }

    public void fillHolder(List<EPost> banners, List<EBrand> brands, List<EAttentionFans> talents) {
        mBanners = banners;
        mBrands = brands;
        mTalents = talents;

        if (mBanners == null || mBanners.isEmpty()) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            int screenWidth = mConvertView.getContext().getResources().getDisplayMetrics().widthPixels;
            // Banner height is 0.347 of the screen width, truncated; a 1080 px wide screen gives
            // 374 px.
            int height = (int) (screenWidth * 0.347);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, height);
            banner.setLayoutParams(layoutParams);
            // A fresh adapter replaces the constructor's one on every fill that has banners.
            mBannerAdapter = new DiscoveryBannerAdapter(mConvertView.getContext());
            mBannerAdapter.setData(mBanners);
            banner.setAdapter(mBannerAdapter);
            indicator.setViewPager(banner);
        }
        if (mBrands == null || mBrands.isEmpty()) {
            brandRoot.setVisibility(View.GONE);
        } else {
            brandRoot.setVisibility(View.VISIBLE);
            mBrandAdapter.setData(mBrands);
            brandGrid.setNumColumns(4);
            brandGrid.setAdapter(mBrandAdapter);
            GridViewUtils.setListViewHeightBasedOnChildren(brandGrid, 4);
        }
        if (mTalents == null || mTalents.isEmpty()) {
            talentRoot.setVisibility(View.GONE);
        } else {
            talentRoot.setVisibility(View.VISIBLE);
            mTalentAdapter.setData(mTalents);
            talentGallery.setAdapter(mTalentAdapter);
        }

        // With fewer than two banners there is nothing to page through, so the indicator is hidden
        // and no scroll thread is started.
        if (mBanners == null || mBanners.size() < 2) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            advTaskStart();
        }

    }

    @Override
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Null while stopped; advTaskStart makes a new thread only while this is null or marked
     * interrupted, so repeated starts do not stack threads.
     */
    Thread mBannerThread;
    private long banner_time = 0;
    /**
     * Bound to the creating thread's Looper, so posted page changes run on that thread rather than
     * on the scroll thread.
     */
    private final Handler bannerHandler = new Handler();

    private void advTaskStart() {
        if (mBanners != null && mBanners.size() > 1) {
            if (mBannerThread == null || mBannerThread.isInterrupted()) {
                mBannerThread = new Thread(new BannerRunnable());
                mBannerThread.start();
            }
        }
    }

    private void advTaskStop() {
        if (mBannerThread != null) {
            // The interrupt wakes the thread from sleep, and the InterruptedException ends run.
            // Clearing the field lets the next start make a fresh thread.
            mBannerThread.interrupt();
            mBannerThread = null;
        }
        // Drops page changes already posted but not yet run, so none lands after stop.
        bannerHandler.removeCallbacksAndMessages(null);
    }

    // Advances the banner to the next page every 2.5 seconds
    private class BannerRunnable implements Runnable {
        public void run() {
            Looper.prepare();
            Thread currentThread = Thread.currentThread();
            banner_time = System.currentTimeMillis();
            // Polls every 500 ms and acts once 2500 ms have passed since banner_time, so timing
            // can run up to one poll late.
            while (!currentThread.isInterrupted()) {
                try {
                    Thread.sleep(500);
                    long ct = System.currentTimeMillis();
                    if (ct - banner_time >= 2500) {
                        banner_time = System.currentTimeMillis();
                        bannerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (banner != null) {
                                    int currentItem = banner.getCurrentItem();
                                    if (mBanners != null && !mBanners.isEmpty()) {
                                        // Wraps to the first page after the last: with 3 banners,
                                        // item 2 goes to (2 + 1) % 3 = 0.
                                        banner.setCurrentItem((currentItem + 1) % mBanners.size());
                                    }
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
