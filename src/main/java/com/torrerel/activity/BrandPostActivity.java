/*
 * Shows a brand's posts in a RecyclerView inside a pull-to-refresh, load-more layout, fetching
 * them a page at a time from a remote list service. Requests run through doTask, then
 * startToLoadData, then PostTask.doRequest. PostTask.handleResponse appends the returned posts to
 * mPosts and notifies the adapter. mPosts is the shared state: the paging cursor, the adapter data
 * and item clicks all read it. A refresh replaces it with an empty list, so the next request
 * starts again from the first page. A TipView covers the list while loading, on errors and when
 * nothing is returned, and pull-to-refresh is disabled while it shows.
 */
package com.torrerel.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.BrandPostRecyclerAdapter;
import com.torrerel.adapter.divider.DividerDecoration;
import com.torrerel.database.DbUtil;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.PostListResponse;
import com.torrerel.response.entity.EBrand;
import com.torrerel.response.entity.EPost;
import com.torrerel.utils.NetUtil;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.OnLoadMoreListener;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class BrandPostActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.swipe_target)
    RecyclerView swipeTarget;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.tip_view)
    TipView tipView;

    /**
     * Read from the "BrandId" intent extra; stays null when the intent has no extras.
     */
    String mBrandId;
    /**
     * Looked up in the local database only when mBrandId is non-empty; it may still be null and is
     * used only for the toolbar title.
     */
    EBrand mBrand;

    LinearLayoutManager mLayoutManager = null;
    /**
     * The last element's post id is the cursor for the next page. The adapter is handed this same
     * list through setData.
     */
    List<EPost> mPosts = new ArrayList<>();
    BrandPostRecyclerAdapter mAdapter = null;

    @Override
    protected void init() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mBrandId = b.getString("BrandId");
        }
        if (!TextUtils.isEmpty(mBrandId)) {
            mBrand = DbUtil.getBrandService().getBrand(mBrandId);
        }
        mAdapter = new BrandPostRecyclerAdapter(mContext);
        mLayoutManager = new LinearLayoutManager(mContext);
    }

    @Override
    protected void setContent() {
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
        swipeTarget.addItemDecoration(new DividerDecoration(mContext, R.drawable.divider_l));
    }

    @Override
    protected void setHeader() {
        // The title falls back to an empty string when the brand wasn't found or has no name.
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

        // Styles the toolbar's right text as a bordered button, with margin_l padding on the left
        // and right only.
        toolbar.getRightTxt().setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_view_white_dark_border));
        toolbar.getRightTxt().setPadding(getResources().getDimensionPixelOffset(R.dimen.margin_l), 0,
                getResources().getDimensionPixelOffset(R.dimen.margin_l), 0);
        toolbar.setRightText(R.string.brand_topic_title);
        toolbar.setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showBrandTopicActivity();
            }
        });
    }

    @Override
    protected void setListener() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // The position indexes mPosts, the list last given to the adapter.
                showPostDetailActivity(mPosts.get(position).getPostId());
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
        // Each load builds a new PostTask, so its mCursor and HttpRequest belong to that single
        // request.
        new PostTask().doRequest(null);
    }

    private class PostTask implements HttpRequest.OnResponseReceived {

        private Gson mParser = new Gson();
        private HttpRequest mRequest = null;
        /**
         * The cursor captured when the request was sent, compared against the current one when the
         * reply arrives.
         */
        private String mCursor = null;

        public PostTask() {
            // 10000 and 30000 are passed as the connect and read timeouts. The task registers
            // itself as the callback that receives handleResponse.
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
            if (params == null) {
                params = new RequestParams();
            }
            // "myFollow" is always sent as 0 from this screen.
            params.put("brandId", mBrandId);
            params.put("myFollow", 0);
            // Captured just before the page parameter is built. Both come from the same list
            // state, so mCursor equals the pageNumber that is sent.
            mCursor = currentCursor();
            // An empty list asks for pageNumber "-1", the first page. Otherwise it sends the last
            // post's id: with posts ending in id "p7", pageNumber is "p7".
            if (mPosts == null || mPosts.isEmpty()) {
                params.put("pageNumber","-1");
            }
            else {
                params.put("pageNumber", mPosts.get(mPosts.size() - 1).getPostId());
            }
            mRequest.doPost("http://service.example:9999/pmartapp/m/app/getPostLists.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // A reply to a cursor that no longer matches the held list is dropped, so a page is
            // not appended twice.
            if (!TextUtils.equals(mCursor, currentCursor())) {
                return;
            }
            // A status other than 200, or an empty body, shows the internal-error tip with retry.
            if (200 == statusCode && !TextUtils.isEmpty(content)) {
                PostListResponse response = mParser.fromJson(content, PostListResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                // A non-zero err from the server is shown as-is, using the server's errMsg as the
                // tip text.
                if (code != 0) {
                    showTipView(R.mipmap.icon_empty_tip, msg, mRetryCallback);
                }
                else {
                    // A page of fewer than 20 posts ends paging. For example, 12 results disable
                    // load-more, while exactly 20 keep it enabled. A reply with no result list
                    // also leaves load-more enabled.
                    if (response.getResult() != null && response.getResult().size() < 20) {
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    }
                    else {
                        swipeToLoadLayout.setLoadMoreEnabled(true);
                    }
                    if (response.getResult() == null) {
                        // No list in the reply, so nothing is added.
                    }
                    else if (mPosts == null) {
                        mPosts = new ArrayList<>();
                        mPosts.addAll(response.getResult());
                        updateUI();
                    }
                    else if (mPosts.isEmpty()) {
                        mPosts.addAll(response.getResult());
                        updateUI();
                    }
                    else {
                        // Appending notifies only the inserted range. With 20 held and 20
                        // returned, start is 20 and the count is 20.
                        int start = mPosts.size();
                        mPosts.addAll(response.getResult());
                        mAdapter.setData(mPosts);
                        mAdapter.notifyItemRangeInserted(start, mPosts.size() - start);
                    }
                    // If the list is still empty after the reply, the data-empty tip with retry is
                    // shown. Otherwise the tip is hidden and pull-to-refresh is enabled again.
                    if (mPosts == null || mPosts.isEmpty()) {
                        showTipView(R.mipmap.icon_empty_tip, BrandPostActivity.this.getString(R.string.data_empty), mRetryCallback);
                    }
                    else {
                        hideTipView();
                    }
                }
            }
            else {
                showTipView(R.mipmap.icon_empty_tip, BrandPostActivity.this.getString(R.string.internal_error), mRetryCallback);
            }
        }

    }

    private void updateUI() {
        mAdapter.setData(mPosts);
        // The layout manager is attached here, on a first fill, rather than in initViews.
        swipeTarget.setLayoutManager(mLayoutManager);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns "-1" for a null or empty list; otherwise it returns the last post's id.
     */
    private String currentCursor() {
        if (mPosts == null || mPosts.isEmpty()) {
            return "-1";
        }
        return mPosts.get(mPosts.size() - 1).getPostId();
    }

    private void showPostDetailActivity(String id) {
        Bundle b = new Bundle();
        b.putString("PostId", id);
        launchActivity(PostDetailActivity.class, b);
    }

    private void showBrandTopicActivity() {
        Bundle b = new Bundle();
        // Sends mBrandId, which mBrand is looked up by, so a brand not held locally opens too.
        b.putString("BrandId", mBrandId);
        launchActivity(BrandTopicActivity.class, b);
    }
    @Override
    public void onRefresh() {
        // Stops the refresh spinner at once; the tip view shows progress instead. The new empty
        // list resets the cursor to "-1", so a reply still in flight for the old cursor is dropped
        // by handleResponse.
        swipeToLoadLayout.setRefreshing(false);
        mPosts = new ArrayList<>();
        doTask();
    }

    @Override
    public void onLoadMore() {
        // Hides the load-more indicator and requests the page after the last held post. It calls
        // startToLoadData directly, so there is no network check and no tip.
        swipeToLoadLayout.setLoadingMore(false);
        startToLoadData();
    }

}
