/*
 * Shows a brand's topics in a RecyclerView inside a pull-to-refresh layout, loading the whole list
 * in one request with no paging. Requests run through doTask, then startToLoadData, then
 * TopicTask.doRequest. The request is posted only when a logged-in user with a non-zero id exists.
 * handleResponse replaces mTopics with the returned list and rebuilds the adapter from it. A
 * TipView covers the list while loading, on errors and when the list is empty, and pull-to-refresh
 * is disabled while it shows. The toolbar's right button opens the brand's post list.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.BrandTopicRecyclerAdapter;
import com.torrerel.database.DbUtil;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.TopicListResponse;
import com.torrerel.response.entity.EBrand;
import com.torrerel.response.entity.ETopic;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only pull-to-refresh is handled; this screen has no load-more.
 */
public class BrandTopicActivity extends BaseActivity implements OnRefreshListener{

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.swipe_target)
    RecyclerView swipeTarget;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.tip_view)
    TipView tipView;

    String mBrandId;
    EBrand mBrand;

    LinearLayoutManager mLayoutManager = null;
    /**
     * Replaced wholesale by each successful reply, and may become null when the reply has no
     * result.
     */
    List<ETopic> mTopics = new ArrayList<>();
    BrandTopicRecyclerAdapter mAdapter = null;

    @Override
    protected void init() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mBrandId = b.getString("BrandId");
        }
        if (!TextUtils.isEmpty(mBrandId)) {
            mBrand = DbUtil.getBrandService().getBrand(mBrandId);
        }
        mAdapter = new BrandTopicRecyclerAdapter(mContext);
        mLayoutManager = new LinearLayoutManager(mContext);
    }

    @Override
    protected void setContent() {
        // Reuses the activity_brand_detail layout, which supplies the same view ids that the
        // binder looks up.
        setContentView(R.layout.activity_brand_detail);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        setSupportActionBar(toolbar);
        swipeTarget.setAdapter(mAdapter);
    }

    @Override
    protected void setHeader() {
        if (mBrand != null && !TextUtils.isEmpty(mBrand.getPpmc())) {
            toolbar.setHeaderTitle(mBrand.getPpmc());
        }
        else {
            toolbar.setHeaderTitle("");
        }

        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbar.getRightTxt().setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_view_white_dark_border));
        toolbar.getRightTxt().setPadding(getResources().getDimensionPixelOffset(R.dimen.margin_l), 0,
                getResources().getDimensionPixelOffset(R.dimen.margin_l), 0);
        toolbar.setRightText(R.string.brand_post_title);
        toolbar.setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showBrandPostActivity();
            }
        });
    }

    @Override
    protected void setListener() {
        swipeToLoadLayout.setOnRefreshListener(this);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // The position indexes mTopics, the list last given to the adapter.
                showTopicDetailActivity(mTopics.get(position));
            }
        });
    }

    @Override
    protected void onLoad() {
        doTask();
    }

    /**
     * Passed to the tip view on error and empty states, so that retrying reruns doTask with its
     * network check.
     */
    private OnClickListener mRetryCallback = new OnClickListener() {

        @Override
        public void onClick(View v) {
            doTask();
        }

    };
    /**
     * Offline, it shows the network-error tip with retry and sends nothing. Online, it shows the
     * refreshing tip with no retry callback and starts a request.
     */
    private void doTask() {
        if (!NetUtil.isNetworkAvailable(mContext)) {
            showTipView(R.mipmap.icon_net_error, getString(R.string.network_invaild), mRetryCallback);
        }
        else {
            showTipView(R.mipmap.icon_empty_tip, getString(R.string.tip_refreshing), null);
            startToLoadData();
        }
    }

    private void showTipView(int resId, String tip, OnClickListener cb) {
        // Skipped while tipView is unbound (null). Pull-to-refresh stays disabled until
        // hideTipView runs.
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

    private void startToLoadData() {
        // Each load builds a new TopicTask with its own parser and HttpRequest.
        new TopicTask().doRequest(null);
    }

    private class TopicTask implements HttpRequest.OnResponseReceived {

        private Gson mParser = new Gson();
        private HttpRequest mRequest = null;

        public TopicTask() {
            mRequest = new HttpRequest.Builder().with(mContext)
                    .connectTimeout(10000)
                    .readTimeout(30000)
                    .callback(this)
                    .build();
        }

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {
            UserBean user = mApp.getLoginUser();
            // With no user, or a user id of 0, it only logs. No request is posted, so the
            // refreshing tip set by doTask is left showing.
            if (user == null || user.getUserid() == 0) {
                TraceLog.D(TAG, "user not login");
            }
            else {
                if (params == null) {
                    params = new RequestParams();
                }
                params.put("brandId", mBrandId);
                params.put("type", 3);
                mRequest.doPost("http://service.example:9999/pmartapp/m/app/getTopicLists.do", params);
            }
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // response stays null on a status other than 200, an empty body, or a
            // JsonParseException. Each of these leads to the internal-error tip.
            TopicListResponse response = null;
            if (200 == statusCode && !TextUtils.isEmpty(content)) {
                try {
                    response = mParser.fromJson(content, TopicListResponse.class);
                } catch (JsonParseException e) {
                    TraceLog.D(TAG, "response parse failed");
                }
            }
            if (response != null) {
                int code = response.getErr();
                String msg = response.getErrMsg();
                // A non-zero err from the server is shown as-is, using the server's errMsg as the
                // tip text.
                if (code != 0) {
                    showTipView(R.mipmap.icon_empty_tip, msg, mRetryCallback);
                }
                else {
                    // A null or empty result shows the data-empty tip with retry; any topics hide
                    // the tip and re-enable refresh.
                    mTopics = response.getResult();
                    if (mTopics == null || mTopics.isEmpty()) {
                        showTipView(R.mipmap.icon_empty_tip, BrandTopicActivity.this.getString(R.string.data_empty), mRetryCallback);
                    }
                    else {
                        hideTipView();
                    }
                }
            }
            else {
                showTipView(R.mipmap.icon_empty_tip, BrandTopicActivity.this.getString(R.string.internal_error), mRetryCallback);
            }
            // Runs on every reply path. On error or parse failure mTopics is unchanged, so the
            // adapter is redrawn with the previous list.
            updateUI();
        }

    }

    private void updateUI() {
        mAdapter.setData(mTopics);
        swipeTarget.setLayoutManager(mLayoutManager);
        mAdapter.notifyDataSetChanged();
    }

    private void showTopicDetailActivity(ETopic topic) {
        // Opens LoadWebActivity with the topic's link, post id and user id as extras.
        Intent intent = new Intent(mContext, LoadWebActivity.class);
        intent.putExtra("TopicUrl", topic.getLink_url());
        intent.putExtra("TopicId", topic.getPostId());
        intent.putExtra("targetUserid", topic.getUserId());
        ((BaseActivity)mContext).launchActivity(intent);
    }

    private void showBrandPostActivity() {
        Bundle b = new Bundle();
        // Sends mBrandId, which mBrand is looked up by, so a brand not held locally opens too.
        b.putString("BrandId", mBrandId);
        launchActivity(BrandPostActivity.class, b);
    }

    @Override
    public void onRefresh() {
        // Stops the spinner at once; the tip view shows progress instead. mTopics is not cleared,
        // because the reply replaces it.
        swipeToLoadLayout.setRefreshing(false);
        doTask();
    }

}
