/*
 * Shows the logged-in user's blacklist in a pull-to-refresh list and lets a tapped entry be
 * removed from it. doTask checks the network and shows a tip view, then DataTask posts the list
 * request. Its response fills mItems, and updateUI rebinds the adapter and puts the entry count in
 * the toolbar title. A tap runs RemoveTask, which removes that row from mItems on success and
 * sends a local broadcast. The tip view and pull-to-refresh are coupled: showing a tip disables
 * refresh, and hiding it re-enables refresh.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.BlackListRecyclerAdapter;
import com.torrerel.adapter.divider.DividerDecoration;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.BlackListResponse;
import com.torrerel.response.entity.EBlackList;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import java.util.List;

public class BlackListActivity extends BaseActivity implements OnRefreshListener {

    @Bind(R.id.toolbar) Toolbar toolbar;

    @Bind(R.id.swipe_target) RecyclerView swipeTarget;
    @Bind(R.id.swipeToLoadLayout) SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.tip_view) TipView tipView;

    /**
     * Null until a successful load. The click guard, RemoveTask and updateUI all read this same
     * list, and the adapter is given it directly.
     */
    List<EBlackList> mItems = null;
    BlackListRecyclerAdapter mAdapter = null;

    /**
     * Kept as a field so updateUI can remove the same instance before adding it again.
     */
    DividerDecoration mDecoration = null;

    private LocalBroadcastManager mLocalBroadcastManager = null;

    @Override
    protected void init() {
        mAdapter = new BlackListRecyclerAdapter(mContext);
        mDecoration = new DividerDecoration(this, R.drawable.divider_s);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void setContent() {
        // The layout must contain the toolbar, swipe_target, swipeToLoadLayout and tip_view ids
        // that the view binder requires.
        setContentView(R.layout.activity_received_likes);
    }

    @Override
    protected void bindViews() {

        // The views are looked up in the content view, so setContent must have run before this.
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        setSupportActionBar(toolbar);
    }

    @Override
    protected void setHeader() {
        // The title starts with a count of 0 and gets the real count in updateUI.
        toolbar.setHeaderTitle(String.format(getString(R.string.setting_black_list), 0));
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {

        swipeToLoadLayout.setOnRefreshListener(this);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {

                // Ignores taps whose position is outside the current list. For example, with 3
                // items, position 3 returns without doing anything.
                if (mItems == null || mItems.size() <= position) {

                    return;
                }

                startToRemoveFromBlackList(position);
            }
        });
    }

    /**
     * Attached to the tip view on network or server errors, so tapping the tip reruns the whole
     * load.
     */
    private View.OnClickListener mRetryCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            doTask();
        }
    };

    @Override
    public void onRefresh() {

        // The refresh spinner is dismissed at once; progress is shown by the tip view that doTask
        // displays instead.
        swipeToLoadLayout.setRefreshing(false);

        doTask();
    }

    private void doTask() {

        // When offline, an error tip with a retry callback is shown and no request is made. When
        // online, a refreshing tip with no callback stays up until DataTask's response replaces or
        // hides it.
        if (!NetUtil.isNetworkAvailable(mContext)) {

            showTipView(R.mipmap.icon_net_error,
                    getString(R.string.network_invaild),
                    mRetryCallback);
        } else {

            showTipView(R.mipmap.icon_empty_tip,
                    getString(R.string.tip_refreshing),
                    null);

            startToLoadData();
        }
    }

    /**
     * Pull-to-refresh is disabled while a tip is visible, so only the tip's callback can trigger a
     * reload until hideTipView runs.
     */
    private void showTipView(int resId, String tip, View.OnClickListener cb) {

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

    /**
     * Loading also starts here, through the same network check as refresh and retry.
     */
    @Override
    protected void onLoad() {

        doTask();
    }

    private void startToLoadData() {

        new DataTask().doRequest(null);
    }

    private void startToRemoveFromBlackList(int pos) {

        if (!NetUtil.isNetworkAvailable(mContext)) {

            showTipView(R.mipmap.icon_net_error,
                    getString(R.string.network_invaild),
                    mRetryCallback);
        } else {
            // The task keeps the tapped position and reads the row from mItems when it builds its
            // request.
            new RemoveTask(pos).doRequest(null);
        }
    }

    /**
     * Sets the adapter and layout manager again on each call. When mItems is null the title shows
     * 0.
     */
    private void updateUI() {

        mAdapter.setItems(mItems);
        swipeTarget.setAdapter(mAdapter);
        swipeTarget.setLayoutManager(new LinearLayoutManager(mContext));
        // Removing the decoration first keeps repeated calls from stacking several dividers under
        // each row.
        swipeTarget.removeItemDecoration(mDecoration);
        swipeTarget.addItemDecoration(mDecoration);
        toolbar.setHeaderTitle(String.format(getString(R.string.setting_black_list),
                mItems == null ? 0 : mItems.size()));
    }

    private class RemoveTask implements HttpRequest.OnResponseReceived {

        /**
         * Uses a 10 s connect timeout and a 30 s read timeout. The callback is this task, so the
         * response reaches this task's handleResponse.
         */
        private HttpRequest mRequest = new HttpRequest.Builder()
                .with(mContext)
                .connectTimeout(10 * 1000)
                .readTimeout(30 * 1000)
                .callback(this)
                .build();

        private Gson mParser = new Gson();

        /**
         * Index into mItems taken at tap time; the same index is used both to build the request
         * and to remove the row afterwards.
         */
        private int position = -1;

        public RemoveTask(int pos) {
            position = pos;
        }

        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {

            final UserBean user = mApp.getLoginUser();

            // A missing user or a user id of 0 counts as logged out, and no request is sent.
            if (user == null || user.getUserid() == 0) {
                TraceLog.D(TAG, "user not login");
                return ;
            }

            if (params == null) {

                params = new RequestParams();
            }

            final EBlackList data = mItems.get(position);

            params.put("type", 0);
            // The tapped row's black id is sent as targetUserid, not the logged-in user's id.
            params.put("targetUserid", data.getBlackId());

            mRequest.doPost("http://service.example:9999/api/m/updateBlackList.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String responseString) {

            // Loading is hidden before the status is checked, so it goes away on both success and
            // failure.
            hideLoading();

            // Only a 200 status with a non-empty body is parsed as JSON; any other result shows a
            // generic error toast.
            if (200 == statusCode && !TextUtils.isEmpty(responseString)) {

                BaseResponse response = mParser.fromJson(responseString, BaseResponse.class);

                int err = response.getErr();
                String msg = response.getErrMsg();

                if (err != 0) {

                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // Drops the row locally instead of reloading the list, then notifies the
                    // adapter so the row disappears.
                    mItems.remove(position);
                    mAdapter.setItems(mItems);
                    mAdapter.notifyDataSetChanged();

                    //notify
                    mLocalBroadcastManager.sendBroadcast(new Intent("action_post_list_update"));
                }

            } else {

                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class DataTask implements HttpRequest.OnResponseReceived {

        private HttpRequest mRequest = new HttpRequest.Builder()
                .with(mContext)
                .connectTimeout(10 * 1000)
                .readTimeout(30 * 1000)
                .callback(this)
                .build();

        private Gson mParser = new Gson();

        /**
         * Nothing to show here; while loading, the tip view that doTask shows serves as the
         * progress state.
         */
        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {

            final UserBean user = mApp.getLoginUser();

            if (user == null || user.getUserid() == 0) {

                TraceLog.D(TAG, "user not login");

                return ;
            }

            if (params == null) {

                params = new RequestParams();
            }

            // The logged-in user's own id goes in targetUserid for the list request.
            params.put("targetUserid", user.getUserid());

            mRequest.doPost("http://service.example:9999/api/m/getBlackList.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String responseString) {

            if (200 == statusCode && !TextUtils.isEmpty(responseString)) {

                BlackListResponse response = mParser.fromJson(responseString, BlackListResponse.class);

                int err = response.getErr();
                String msg = response.getErrMsg();

                // A non-zero err shows the server message with a retry callback and leaves mItems
                // unchanged.
                if (err != 0) {

                    showTipView(R.mipmap.icon_empty_tip,
                            msg,
                            mRetryCallback);
                } else {

                    hideTipView();
                    mItems = response.getResult();
                }

                // updateUI runs after any parsed 200 response, so an error response still rebinds
                // whatever list mItems already held.
                updateUI();
            } else {

                // A non-200 status or empty body shows a generic error tip with retry and leaves
                // the list untouched.
                showTipView(R.mipmap.icon_empty_tip,
                        getString(R.string.internal_error),
                        mRetryCallback);
            }
        }
    }
}
