/*
 * Drives the home page banner: fillHolder sizes the pager, attaches an adapter and indicator for a
 * list of posts, and starts auto-scrolling when there are at least two. Auto-scrolling runs on a
 * background thread that sleeps in short steps and posts page changes to a handler on the thread
 * that built the holder. Attaching the item view to a window starts the thread and detaching
 * interrupts it, so scrolling stops while the header is off screen.
 */
package com.torrerel.adapter.holder;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.adapter.HomeBannerAdapter;
import com.torrerel.response.entity.EPost;
import com.torrerel.widget.ViewPagerEx;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class HolderHomeHeader extends BaseRecyclerHolder {
    private static final String TAG = "** HolderHomeHeader";

    @Bind(R.id.indicator)
    public CircleIndicator indicator;
    @Bind(R.id.banner)
    public ViewPagerEx banner;//轮播banner
    private List<EPost> mBanners = null;
    private boolean bAdvRunning = true;//广告条是否正在播放状态
    private Handler handler = new Handler();
    private HomeBannerAdapter mBannerAdapter = null;
    Thread mBannerThread;
    private long banner_time = 0;
    /**
     * Created with the constructing thread's looper, so page changes posted from the background
     * thread run on that thread.
     */
    private final Handler bannerHandler = new Handler();

    public HolderHomeHeader(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                advTaskStart();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Clearing the reference lets advTaskStart start a new thread when the view is
                // attached again.
                if (mBannerThread != null) {
                    mBannerThread.interrupt();
                    mBannerThread = null;
                }
            }
        });
    }

    @Override
    public void fillHolder(Object obj) {
        super.fillHolder(obj);

        mBanners = (List<EPost>) obj;
        int w = mConvertView.getContext().getResources().getDisplayMetrics().widthPixels;
        // The banner height is 0.347 of the screen width, truncated, e.g. 1080 gives 374.
        int h = (int) (w * 0.347);

        banner.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        mBannerAdapter = new HomeBannerAdapter(mConvertView.getContext());
        mBannerAdapter.setData(mBanners);
        banner.setAdapter(mBannerAdapter);
        indicator.setViewPager(banner);
        if (mBanners == null || mBanners.size() < 2) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            //启动计时播放广告
            advTaskStart();
        }
    }

    private void advTaskStart() {
        if (mBanners != null && mBanners.size() > 1) {
            // A thread starts only when none is held or the held one is interrupted, which keeps
            // attach events and repeated fills from running two timers.
            if (mBannerThread == null || mBannerThread.isInterrupted()) {
                mBannerThread = new Thread(new BannerRunnable());
                mBannerThread.start();
            }
        }
    }


    private class BannerRunnable implements Runnable {

        @Override
        public void run() {
            Looper.prepare();
            Thread currentThread = Thread.currentThread();
            banner_time = System.currentTimeMillis();
            while (true) {
                try {
                    // Checking every 500 ms and advancing once at least 2500 ms have passed moves
                    // the page roughly every 2.5 to 3 seconds.
                    Thread.sleep(500);
                    if (System.currentTimeMillis() - banner_time >= 2500) {
                        banner_time = System.currentTimeMillis();
                        bannerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (banner != null) {
                                    if (mBanners != null && mBanners.size() > 0) {
                                        int index = banner.getCurrentItem();
                                        // The modulo wraps the last page back to the first, e.g.
                                        // with 3 banners index 2 becomes 0.
                                        banner.setCurrentItem((index + 1) % (mBanners.size()));
                                    }
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // An interrupt, whether it arrives while sleeping or before the next sleep,
                    // ends the loop and the thread.
                    return;
                }
            }
        }
    }
}
