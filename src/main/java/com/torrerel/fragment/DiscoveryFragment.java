/*
 * Shows a discovery screen built from four lists: banners, brands, followed talents and topics.
 * Each list is fetched by its own inner task over HTTP. Showing the fragment sets up the toolbar
 * and calls doTask, which resets a shared counter and starts all four requests. Every task clears
 * its list, parses the JSON reply and calls updateUI, which hands all four lists to one adapter.
 * The counter lets updateUI hold back the empty-data tip until all four tasks have reported, and a
 * tip view covers the list while loading, offline or empty, with pull-to-refresh disabled while it
 * shows.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.LoadWebActivity;
import com.torrerel.activity.SearchActivity;
import com.torrerel.adapter.DiscoveryRecyclerAdapter;
import com.torrerel.common.Constant;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BrandResponse;
import com.torrerel.response.PostListResponse;
import com.torrerel.response.TalentListResponse;
import com.torrerel.response.TopicListResponse;
import com.torrerel.response.entity.EAttentionFans;
import com.torrerel.response.entity.EBrand;
import com.torrerel.response.entity.EPost;
import com.torrerel.response.entity.ETopic;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends BaseFragment implements OnRefreshListener {

    private final static String TAG = "** DiscoveryFragment";

    private DiscoveryRecyclerAdapter mAdapter;
    /**
     * The four lists start empty in attach and are later refilled or replaced by the task
     * callbacks; the adapter and the item-click offset both read them.
     */
    private List<EPost> mBanners;
    private List<EBrand> mBrands;
    private List<EAttentionFans> mTalents;
    private List<ETopic> mTopics;

    /**
     * Set by the topics callback on a reply. While it is false, doTask shows the refreshing tip
     * before loading; once it is true, later refreshes keep the current list visible instead.
     */
    private boolean bDataLoaded = false;

    @Bind(R.id.swipe_target)
    RecyclerView swipeTarget;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.tip_view)
    TipView tipView;

    Toolbar toolbar;

    /**
     * Number of tasks doTask starts; updateUI compares mRequestCount with it to know that every
     * task has been counted.
     */
    private final int mRequestMax = 4;
    /**
     * Reset to 0 by doTask and raised once per task, either in handleResponse or, for talents and
     * topics without a login, in doRequest. For example, when logged out the two skipped tasks
     * count at once, and the empty tip can appear only after banners and brands both reply and the
     * count reaches 4.
     */
    private int mRequestCount = 0;

    @Override
    protected void attach(Activity activity) {
        super.attach(activity);
        // Creates the adapter and the four empty lists here, so setListener and the first updateUI
        // find non-null lists before any reply arrives.
        mAdapter = new DiscoveryRecyclerAdapter(mContext);
        mBanners = new ArrayList<EPost>();
        mBrands = new ArrayList<EBrand>();
        mTalents = new ArrayList<EAttentionFans>();
        mTopics = new ArrayList<ETopic>();
    }

    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery, container, false);
    }

    @Override
    protected void initViews(View v) {
        // Binds the annotated fields from the inflated view; swipeToLoadLayout is used on the next
        // line and swipeTarget in setListener, so this binding must come first.
        ButterKnife.bind(DiscoveryFragment.this, v);
        swipeToLoadLayout.setRefreshEnabled(true);
    }

    @Override
    protected void setListener(View v) {
        super.setListener(v);
        // A pull-down now calls onRefresh on this fragment.
        swipeToLoadLayout.setOnRefreshListener(this);

        // The adapter is attached once; updateUI only swaps its data and redraws.
        swipeTarget.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onItemClicked(View v, int position) {
                int pos = position;
                //have banner
                if (mBanners != null && !mBanners.isEmpty() ||
                    mBrands != null && !mBrands.isEmpty() ||
                    mTalents != null && !mTalents.isEmpty()) {
                    // The position shifts by one when the adapter shows its header, that is when
                    // banners, brands or talents are non-empty. For example, position 3 then opens
                    // mTopics.get(2); otherwise it opens mTopics.get(3).
                    pos -= 1;
                }

                // Clicks whose shifted position falls past the end of the topics list open
                // nothing.
                if (mTopics != null && pos < mTopics.size()) {
                    showTopicDetailActivity(mTopics.get(pos));
                }
            }
        });

    }

    /**
     * Retry action attached to the offline and empty-data tips; it reruns the full four-request
     * load.
     */
    private View.OnClickListener mRetryCallback = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            doTask();
        }
    };

    private void setHeader() {
        // Uses the hosting activity's shared toolbar, so it is reset and rebuilt on every show;
        // the cast requires the host to be a BaseActivity.
        toolbar = ((BaseActivity)getActivity()).getToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.reset();
            // Inflated with no parent, so the layout params are set explicitly to make the header
            // fill the toolbar.
            View root = LayoutInflater.from(mContext).
                inflate(R.layout.toolbar_common_title, null);
            root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            toolbar.setHeaderView(root);
            toolbar.setHeaderTitle("发现");
            toolbar.setRightImage1(R.mipmap.icon_header_search);
            // The search icon opens SearchActivity with ViewSource 8 and inCity false.
            toolbar.setRightClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putInt("ViewSource", 8);
                    b.putBoolean("inCity", false);
                    ((BaseActivity)mContext).launchActivity(SearchActivity.class, b);
                }

            });

        }
    }

    @Override
    protected void fragmentShow() {
        // Runs on each show, so every visit rebuilds the toolbar and reloads all four lists.
        setHeader();
        doTask();
    }

    private void doTask() {
        // When offline, no request starts and the tip offers retry; mRequestCount is left as it
        // was.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            showTipView(R.mipmap.icon_net_error, getString(R.string.network_invaild), mRetryCallback);
        } else {
            if (!bDataLoaded) {
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.tip_refreshing), null);
            }
            // Reset before the four starts so this round counts from zero; the talents and topics
            // tasks may raise it at once inside their start call.
            mRequestCount = 0;
            startToLoadBanners();
            startToLoadBrands();
            startToLoadTalents();
            startToLoadTopics();
        }
    }

    private void showTipView(int resId, String tip, View.OnClickListener cb) {
        // Does nothing until the views are bound.
        if (tipView != null) {
            // Pull-to-refresh stays off while a tip is visible and is turned back on only by
            // hideTipView.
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

    private void startToLoadBanners() {
        BannerTask task = new BannerTask();
        task.doRequest(null);
    }

    private void startToLoadBrands() {
        BrandTask task = new BrandTask();
        task.doRequest(null);
    }

    private void startToLoadTalents() {
        TalentTask task = new TalentTask();
        task.doRequest(null);
    }

    private void startToLoadTopics() {
        TopicTask task = new TopicTask();
        task.doRequest(null);
    }

    private void updateUI() {
        // Any non-empty list hides the tip. With all four empty, the empty-data tip with retry
        // appears only once all four tasks are counted, so an early empty reply keeps the
        // refreshing tip. For example, with every list empty and a count of 2, the tip is left
        // unchanged.
        if (mBanners != null && !mBanners.isEmpty()) {
            hideTipView();
        } else if (mBrands != null && !mBrands.isEmpty()) {
            hideTipView();
        } else if (mTalents != null && !mTalents.isEmpty()) {
            hideTipView();
        } else if (mTopics != null && !mTopics.isEmpty()) {
            hideTipView();
        } else {
            if (mRequestCount >= mRequestMax) {
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.data_empty), mRetryCallback);
            }
        }
        // All four lists are passed on every call, whichever task finished, and a new
        // LinearLayoutManager is set each time before the full redraw.
        mAdapter.setBanners(mBanners);
        mAdapter.setBrands(mBrands);
        mAdapter.setTalents(mTalents);
        mAdapter.setTopics(mTopics);
        swipeTarget.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.notifyDataSetChanged();
    }

    private void showTopicDetailActivity(ETopic topic) {
        // Passes the topic's link, post id and user id to LoadWebActivity as extras.
        Intent intent = new Intent(mContext, LoadWebActivity.class);
        intent.putExtra("TopicUrl", topic.getLink_url());
        intent.putExtra("TopicId", topic.getPostId());
        intent.putExtra("targetUserid", topic.getUserId());
        ((BaseActivity)mContext).launchActivity(intent);
    }

    private void showSearchActivity() {
        // Same launch as the toolbar search icon, but with ViewSource taken from
        // Constant.ViewDef.DISCOVERY_FRAGMENT and no inCity extra.
        Bundle b = new Bundle();
        b.putInt("ViewSource", Constant.ViewDef.DISCOVERY_FRAGMENT);
        ((BaseActivity) getActivity()).launchActivity(SearchActivity.class, b);
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped at once; loading progress shows through the tip view only while
        // bDataLoaded is false.
        swipeToLoadLayout.setRefreshing(false);
        doTask();
    }

    /**
     * Fetches the banner posts. Each task instance builds its own HttpRequest with itself as the
     * callback, and a new instance is made for every load.
     */
    private class BannerTask implements HttpRequest.OnResponseReceived {

        private Gson mParser = new Gson();
        private HttpRequest mRequest;

        public BannerTask() {
            // Connect and read timeouts of 10000 and 30000, the same in all four tasks.
            mRequest = new HttpRequest.Builder()
                    .with(mContext)
                    .connectTimeout(10000)
                    .readTimeout(30000)
                    .callback(this).build();
        }

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {
            // Uses the given params if any; startToLoadBanners passes null, so a fresh set holds
            // just these three fields.
            if (params == null) { params = new RequestParams(); }
            params.put("myFollow", 0);
            params.put("type", 6);
            params.put("pageNumber", "-1");
            mRequest.doPost("http://api.example:9999/app/m/service/getPostLists.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // Counted before parsing, so every reply, failed or not, moves the round toward
            // mRequestMax.
            mRequestCount++;
            // Old banners are dropped first, so a failed or error reply leaves the list empty
            // rather than showing the previous data.
            if (mBanners != null) { mBanners.clear(); }
            if (200 == statusCode && !TextUtils.isEmpty(content)) {
                PostListResponse response = mParser.fromJson(content, PostListResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                // A non-zero err shows the server's errMsg as a toast; zero replaces mBanners with
                // the result list.
                if(code != 0) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    mBanners = response.getResult();
                }
            } else {
                Toast.makeText(mContext, getString(R.string.internal_error),
                        Toast.LENGTH_SHORT).show();
            }
            updateUI();
        }

    }

    /**
     * Fetches brands; doRequest ignores its argument and posts without parameters.
     */
    private class BrandTask implements HttpRequest.OnResponseReceived {

        private Gson mParser = new Gson();
        private HttpRequest mRequest;

        public BrandTask() {
            mRequest = new HttpRequest.Builder()
                    .with(mContext)
                    .connectTimeout(10000)
                    .readTimeout(30000)
                    .callback(this).build();
        }

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {
            mRequest.doPost("http://api.example:9999/app/m/service/getBrandList.do");
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            mRequestCount++;
            if (mBrands != null) { mBrands.clear(); }
            if (200 == statusCode && !TextUtils.isEmpty(content)) {
                BrandResponse response = mParser.fromJson(content, BrandResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if(code != 0) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    if (response.getResult() != null) {
                        // Keeps only non-null brands whose flag is true, in reply order, up to 8,
                        // filling mBrands in place rather than replacing it. For example, 12
                        // flagged brands yield the first 8, and a null result leaves the list
                        // empty.
                        for (int i=0; i<response.getResult().size(); i++) {
                            EBrand b = response.getResult().get(i);
                            if (b != null && b.getFlag() && mBrands.size() < 8) {
                                mBrands.add(b);
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(mContext, getString(R.string.internal_error),
                        Toast.LENGTH_SHORT).show();
            }
            updateUI();
        }

    }

    /**
     * Fetches follow info of type 2 for the logged-in user into mTalents.
     */
    private class TalentTask implements HttpRequest.OnResponseReceived {

        private Gson mParser = new Gson();
        private HttpRequest mRequest;

        public TalentTask() {
            mRequest = new HttpRequest.Builder()
                    .with(mContext)
                    .connectTimeout(10000)
                    .readTimeout(30000)
                    .callback(this).build();
        }

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {
            UserBean user = mApp.getLoginUser();
            // With no user, or a user id of 0, no request is posted, and this task counts itself
            // in mRequestCount at once.
            if (user == null || user.getUserid() == 0) {
                TraceLog.D(TAG, "user not login");
                mRequestCount++;
                return;
            }

            if (params == null) { params = new RequestParams(); }
            // The logged-in user's id is sent as targetUserid.
            params.put("targetUserid", user.getUserid());
            params.put("type", 2);
            mRequest.doPost("http://api.example:9999/app/m/service/getFollowInfo.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // Same count, clear, parse and updateUI steps as the banner reply.
            mRequestCount++;
            if (mTalents != null) { mTalents.clear(); }
            if (200 == statusCode && !TextUtils.isEmpty(content)) {
                TalentListResponse response = mParser.fromJson(content, TalentListResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if(code != 0) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    mTalents = response.getResult();
                }
            } else {
                Toast.makeText(mContext, getString(R.string.internal_error),
                        Toast.LENGTH_SHORT).show();
            }
            updateUI();
        }

    }

    /**
     * Fetches topics of type 3 with orderBy 7 and orderType 1 into mTopics, which the item-click
     * handler indexes into.
     */
    private class TopicTask implements HttpRequest.OnResponseReceived {

        private Gson mParser = new Gson();
        private HttpRequest mRequest;

        public TopicTask() {
            mRequest = new HttpRequest.Builder()
                    .with(mContext)
                    .connectTimeout(10000)
                    .readTimeout(30000)
                    .callback(this).build();
        }

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {
            UserBean user = mApp.getLoginUser();
            // Same login rule as the talents request: no user means no topics request, and the
            // task is counted at once.
            if (user == null || user.getUserid() == 0) {
                TraceLog.D(TAG, "user not login");
                mRequestCount++;
                return;
            }

            if (params == null) { params = new RequestParams(); }
            params.put("type", 3);
            params.put("orderBy", 7);
            params.put("orderType", 1);
            mRequest.doPost("http://api.example:9999/app/m/service/getTopicLists.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // Only this reply sets bDataLoaded, and it does so before checking the status, so even
            // a failed topics reply ends the refreshing tip for later rounds.
            bDataLoaded = true;
            mRequestCount++;
            if (mTopics != null) { mTopics.clear(); }
            if (200 == statusCode && !TextUtils.isEmpty(content)) {
                TopicListResponse response = mParser.fromJson(content, TopicListResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if(code != 0) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // The result replaces the list outright, so item positions in the click
                    // handler follow the server's order.
                    mTopics = response.getResult();
                }
            } else {
                Toast.makeText(mContext, getString(R.string.internal_error),
                        Toast.LENGTH_SHORT).show();
            }
            updateUI();
        }

    }

}
