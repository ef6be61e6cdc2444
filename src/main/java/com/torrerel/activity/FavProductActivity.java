/*
 * Shows a user's favourited brands as a row of scrollable tabs over a swipeable pager, with one
 * page per brand. onLoad posts the target user id through DataTask. The reply is filtered to
 * brands whose scbs is "x", and a fixed entry with an empty ppid is put in front; updateUI then
 * rebuilds the tabs and a new FavDetailAdapter. mCurrent holds the selected tab's ppmc and links
 * the two views: tab clicks move the pager, page changes call smoothToScrollTab, and rebuilds
 * reselect the tab by that name. A new intent or an OK result from FavBrandActivity reloads the
 * list.
 */
package com.torrerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.FavDetailAdapter;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BrandResponse;
import com.torrerel.response.entity.EBrand;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class FavProductActivity extends BaseActivity {

    FavDetailAdapter mAdapter;
    /**
     * Null until the first successful load; after one, index 0 holds the fixed leading entry.
     */
    List<EBrand> mBrands = null;
    String mTargetUserId = null;
    /**
     * ppmc of the selected tab; when it is empty or null, the next tab rebuild selects the first
     * brand.
     */
    String mCurrent = "";
    /**
     * Taken from the ViewSource extra, or -1 when it is absent; the value 1 turns the header's
     * right action into a done button.
     */
    int mSource = -1;
    /**
     * Count shown in the title, read from FavProductCount and adjusted by updateHeader.
     */
    int mCount = 0;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tab)
    HorizontalScrollView tab;
    @Bind(R.id.viewpager)
    ViewPagerEx viewpager;

    @Override
    protected void init() {
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            mTargetUserId = b.getString("UserId");
            mSource = b.getInt("ViewSource", -1);
            // getInt without a default gives 0 when FavProductCount is absent.
            mCount = b.getInt("FavProductCount");
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_fav_detail);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(FavProductActivity.this);
    }

    @Override
    protected void initViews() {
        // Hands the bound toolbar to BaseActivity's own toolbar field before making it the action
        // bar.
        super.toolbar = toolbar;
        setSupportActionBar(this.toolbar);

        viewpager.setCanScroll(true);
        // Keeps up to five pages on each side of the current one alive, so swiping between nearby
        // brands does not rebuild them.
        viewpager.setOffscreenPageLimit(5);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Rereads the extras from the new intent, then nulls mCurrent so the reloaded tabs start
        // on the first entry.
        init();

        mCurrent = null;
        onLoad();
    }

    @Override
    protected void setListener() {
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                smoothToScrollTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onLoad() {
        startToLoadFavBrands();
    }

    @Override
    protected void setHeader() {
        // The title is formatted from mCount, so a count change needs this method to run again.
        toolbar.setHeaderTitle(String.format(getString(R.string.fav_detail_title), mCount));
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavProductActivity.this.onBackPressed();
            }
        });


        if (mSource == 1) {
            toolbar.setRightText(R.string.btn_done);
            toolbar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toMainActivity(FavProductActivity.this);
                }
            });
        } else {
            toolbar.setRightImage1(R.mipmap.icon_brand_fav_menu_category);
            toolbar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putString("UserId", mTargetUserId);
                    b.putInt("ViewSource", mSource);

                    // Uses request code 0, and onActivityResult reloads on RESULT_OK whatever the
                    // code.
                    launchActivityForResult(FavBrandActivity.class, b, 0);
                }
            });
        }
    }

    /**
     * Reads the old index through getCurrentIndex before mCurrent is overwritten; otherwise the
     * previous tab would not be deselected. Scrolls only when the tab is off screen. With a screen
     * of 1080, a tab left edge at 1200, width 200 and scrollX 300, it scrolls to 620, putting the
     * tab's right edge at the screen edge. With a left edge at -150 and scrollX 400, it scrolls to
     * 250.
     */
    private void smoothToScrollTab(int newPos) {
        LinearLayout container = (LinearLayout) tab.getChildAt(0);
        int i = getCurrentIndex();
        if (i >= 0) {
            ViewGroup pre = (ViewGroup) container.getChildAt(i);
            pre.getChildAt(0).setSelected(false);
        }

        ViewGroup now = (ViewGroup) container.getChildAt(newPos);
        mCurrent = ((TextView) now.getChildAt(0)).getText().toString();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screen = dm.widthPixels;

        ViewGroup menu = (ViewGroup) container.getChildAt(newPos);
        int[] location = new int[2];
        menu.getLocationInWindow(location);

        int pos = tab.getScrollX();
        if (location[0] >= screen) {
            tab.smoothScrollTo(location[0] - screen + menu.getMeasuredWidth() + pos, 0);
        } else if (location[0] < 0) {
            tab.smoothScrollTo(location[0] + pos, 0);
        }

        menu.getChildAt(0).setSelected(true);
    }

    private void startToLoadFavBrands() {
        if (!NetUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
            return;
        }

        new DataTask().doRequest(new RequestParams());
    }

    /**
     * Adds number to mCount and redraws the header; a count of 5 with number -1 gives a title with
     * 4.
     */
    public void updateHeader(int number) {
        mCount += number;
        setHeader();
    }

    /**
     * The tabs are rebuilt before the adapter so that mCurrent is settled when getCurrentIndex
     * picks the page to show.
     */
    private void updateUI() {
        initTabScrollView();

        mAdapter = new FavDetailAdapter(FavProductActivity.this, mBrands, mTargetUserId);
        viewpager.setAdapter(mAdapter);

        int i = getCurrentIndex();
        if (i >= 0)
            viewpager.setCurrentItem(i);
    }

    /**
     * Searches from the end for the brand whose ppmc equals mCurrent ignoring case; it gives 0
     * when no name matches and -1 for a null or empty list. For [A, B, C] with mCurrent "b", it
     * returns 1.
     */
    private int getCurrentIndex() {
        if (mBrands != null && !mBrands.isEmpty()) {
            int size = mBrands.size();
            for (int i = size - 1; i >= 0; i--) {
                EBrand d = mBrands.get(i);
                if (d != null && d.getPpmc().equalsIgnoreCase(mCurrent)) {
                    return i;
                }
            }

            return 0;
        }

        return -1;
    }

    /**
     * Inflates one item per brand into the scroll view's single LinearLayout child; each item's
     * child 0 is the TextView showing ppmc, and child 1 is visible on every item but the last.
     */
    private void initTabScrollView() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        LinearLayout container = (LinearLayout) tab.getChildAt(0);
        container.removeAllViews();
        if (mBrands != null && !mBrands.isEmpty()) {
            int size = mBrands.size();
            for (int index = 0; index < size; index++) {
                final EBrand brand = mBrands.get(index);
                LinearLayout menu = (LinearLayout) mInflater.inflate(R.layout.holder_fav_detail_scroll_item, null);
                if (menu == null) {
                    TraceLog.W(TAG, "inflate menu failed.");
                    continue;
                }

                ((TextView) menu.getChildAt(0)).setText(brand.getPpmc());
                // With no current name, the first brand is selected and sets mCurrent, so later
                // items are selected only if they share that ppmc.
                if (TextUtils.isEmpty(mCurrent) || mCurrent.equalsIgnoreCase(brand.getPpmc())) {
                    menu.getChildAt(0).setSelected(true);
                    mCurrent = brand.getPpmc();
                }

                if (index < mBrands.size() - 1) {
                    menu.getChildAt(1).setVisibility(View.VISIBLE);
                } else {
                    menu.getChildAt(1).setVisibility(View.GONE);
                }

                menu.setTag(mBrands.get(index));

                final int finalIndex = index;
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smoothToScrollTab(finalIndex);
                        viewpager.setCurrentItem(finalIndex);
                    }
                });
                container.addView(menu);
            }

            //首次加载移动到当前position
            tab.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Runs once: the listener removes itself, then scrolls to the current
                            // tab after layout, when window positions and measured widths are
                            // available.
                            tab.getViewTreeObserver().removeGlobalOnLayoutListener(
                                    this);
                            int i = getCurrentIndex();
                            smoothToScrollTab(i);
                        }
                    });
        } else {
            TraceLog.W(TAG, "brand list is empty");
        }
    }

    private class DataTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();

        public DataTask() {
        }

        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            // Sends the user id from the intent extras, not the logged-in user.
            params.put("targetUserid", mTargetUserId);
            mRequest.doPost("http://service.example:9999/shopapp/m/app/getBrandList.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String responseString) {
            hideLoading();

            // Non-200 and empty replies only show a toast, then still fall through to updateUI
            // with the previous mBrands.
            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(responseString)) {
                    Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                } else {
                    BrandResponse response;
                    try {
                        response = mParser.fromJson(responseString, BrandResponse.class);
                    } catch (JsonParseException e) {
                        response = null;
                    }
                    // A parse failure becomes null so it ends in the same toast; this case and a
                    // nonzero err both return before updateUI, so the old tabs stay.
                    if (null == response) {
                        Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int err = response.getErr();
                    String msg = response.getErrMsg();
                    if (0 != err) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mBrands = filterFavBrands(response.getResult());
                    // filterFavBrands returns null for a missing or empty result, so an empty list
                    // is created to hold the leading entry.
                    if (mBrands == null)
                        mBrands = new ArrayList<EBrand>();

                    EBrand eBrand = new EBrand();
                    eBrand.setPpmc("我的玩具柜");
                    eBrand.setPpid("");

                    // The fixed entry goes in at index 0, ahead of the filtered brands.
                    mBrands.add(0, eBrand);
                }
            }

            updateUI();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result reloads the brand list and keeps mCurrent, so the same tab is reselected
        // when a brand with that ppmc remains.
        if (resultCode == Activity.RESULT_OK) {
            onLoad();
        }
    }

    /**
     * Keeps the non-null brands whose scbs equals "x" ignoring case, and returns null rather than
     * an empty list for a null or empty source.
     */
    private List<EBrand> filterFavBrands(List<EBrand> source) {
        if (source == null || source.isEmpty())
            return null;

        List<EBrand> fav = new ArrayList<EBrand>();
        for (int i = 0; i < source.size(); i++) {
            EBrand brand = source.get(i);
            if (brand != null && !TextUtils.isEmpty(brand.getScbs()) && brand.getScbs().equalsIgnoreCase("x"))
                fav.add(brand);
        }

        return fav;
    }
}
