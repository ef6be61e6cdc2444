/*
 * Shows a four-column grid of brands fetched from a remote endpoint and opens a detail screen when
 * one is tapped. The base-class hooks create the adapter and layout manager, inflate and bind the
 * layout, attach the adapter and wire the listeners. onLoad and pull-to-refresh both go through
 * doTask, which checks connectivity and starts a BrandTask. The task's response callback fills the
 * shared mBrands list and calls updateUI, while showTipView and hideTipView switch between a
 * status overlay and the refreshable list.
 */
package com.torrerel.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.HotBrandRecyclerAdapter;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BrandResponse;
import com.torrerel.response.entity.EBrand;
import com.torrerel.utils.NetUtil;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class HotBrandActivity extends BaseActivity implements OnRefreshListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @Bind(R.id.swipe_target)
    RecyclerView swipeTarget;

    @Bind(R.id.tip_view)
    TipView tipView;

    /**
     * Created in init but only attached to the RecyclerView in updateUI.
     */
    GridLayoutManager mLayoutManager = null;

    HotBrandRecyclerAdapter mAdapter = null;

    /**
     * Created on the first successful response and cleared, not replaced, on later ones, so
     * updateUI always passes the same list instance to the adapter.
     */
    List<EBrand> mBrands;

    @Override
    protected void init() {
        mAdapter = new HotBrandRecyclerAdapter(mContext);
        mLayoutManager = new GridLayoutManager(mContext, 4); //定义列数
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_hot_brand);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        setSupportActionBar(toolbar);
        swipeTarget.setAdapter(mAdapter);

        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    protected void setHeader() {
        toolbar.setHeaderTitle(R.string.discovery_brand_title);
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void setListener() {
        swipeToLoadLayout.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // The adapter's item is cast to EBrand, and its getPpid value travels to
                // BrandDetailActivity under the key "BrandId".
                EBrand entity = (EBrand) mAdapter.getData().get(position);
                Bundle b = new Bundle();
                b.putString("BrandId", entity.getPpid());
                launchActivity(BrandDetailActivity.class, b);
            }
        });
    }

    @Override
    protected void onLoad() {
        doTask();
    }

    private void doTask() {
        // Without a network only the error tip with a retry callback appears and no request is
        // made; otherwise a loading tip with no callback stays up until handleResponse replaces or
        // hides it.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            showTipView(R.mipmap.icon_net_error, getString(R.string.network_invaild), mRetryCallback);
        } else {
            showTipView(R.mipmap.icon_empty_tip, getString(R.string.tip_refreshing), null);
            startToLoadHotBrand();
        }
    }

    private void showTipView(int resId, String tip, View.OnClickListener cb) {
        // The null check covers the fields being cleared by the view binder's unbind. While the
        // tip is visible pull-to-refresh is disabled, so a swipe can't start a second request;
        // hideTipView turns it back on.
        if (tipView != null) {
            swipeToLoadLayout.setRefreshEnabled(false);
            tipView.setImageResource(resId);
            tipView.setTip(tip);
            tipView.setVisibility(View.VISIBLE);
            tipView.setCallback(cb);
        }
    }

    private void hideTipView() {
        if (tipView != null) {
            swipeToLoadLayout.setRefreshEnabled(true);
            tipView.setVisibility(View.GONE);
        }
    }

    private void startToLoadHotBrand() {
        new BrandTask().doRequest(null);
    }

    private void updateUI() {
        mAdapter.setData(mBrands);
        // Because the layout manager is set here, the grid has none until the first response with
        // status 200 and a non-empty body arrives.
        swipeTarget.setLayoutManager(mLayoutManager);
        mAdapter.notifyDataSetChanged();
    }

    private View.OnClickListener mRetryCallback = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doTask();
        }
    };

    private class BrandTask implements HttpRequest.OnResponseReceived {

        private Gson mParser = null;
        private HttpRequest mRequest = null;

        public BrandTask() {
            mParser = new Gson();
            // Connect timeout 10 s, read timeout 30 s; the reply comes back through this task's
            // handleResponse.
            mRequest = new HttpRequest.Builder().with(mContext).connectTimeout(10000)
                    .readTimeout(30000).callback(this).build();
        }

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {
            // The params argument is ignored; only the fixed endpoint is passed to doPost.
            mRequest.doPost("http://api.example:9999/pmartapp/m/paqu/getBrandList.do");
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // Any status other than 200, or an empty body, ends in the internal-error tip with
            // retry.
            if (200 == statusCode && !TextUtils.isEmpty(content)) {
                BrandResponse response = mParser.fromJson(content, BrandResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                // A non-zero err shows the server's own message as the tip; mBrands stays as it
                // was, but updateUI still runs below.
                if (code != 0) {
                    showTipView(R.mipmap.icon_empty_tip, msg, mRetryCallback);
                } else {
                    if (mBrands == null) {
                        mBrands = new ArrayList<>();
                    } else {
                        mBrands.clear();
                    }

                    List<EBrand> brands = response.getResult();

                    // Only brands whose flag is true are kept. Example: three results flagged
                    // true, false, true leave two tiles. If every flag is false, the tip stays
                    // hidden and the grid is simply empty.
                    if (brands != null && !brands.isEmpty()) {
                        hideTipView();

                        for (int i = 0; i < brands.size(); i++) {
                            EBrand brand = brands.get(i);

                            if (brand.getFlag()) {
                                mBrands.add(brand);
                            }
                        }
                    } else {
                        showTipView(R.mipmap.icon_empty_tip,
                                getString(R.string.hot_brand_empty), mRetryCallback);
                    }
                }
                updateUI();
            } else {
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.internal_error), mRetryCallback);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is stopped at once; progress is then shown through the tip view that
        // doTask puts up.
        swipeToLoadLayout.setRefreshing(false);
        doTask();
    }

}
