/*
 * Shows the detail screen of one brand, whose id arrives as the "BrandId" intent extra: a toolbar
 * with a follow toggle over a pull-to-refresh list driven by BrandDetailRecyclerAdapter. doTask
 * runs on load, on refresh and from the retry tip, and starts four independent HTTP requests for
 * the brand, follow info, topics and posts. Their callbacks store results in shared fields and
 * refresh the screen through updateUI, which rebuilds the toolbar and hands every list to the
 * adapter. mRequestCount tallies answered requests so the empty tip waits until enough have
 * replied. Load-more appends further post pages, and the toolbar button sends the collected-brand
 * id list through ChangeCollectTask.
 */
package com.torrerel.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.BrandDetailRecyclerAdapter;
import com.torrerel.adapter.divider.DividerDecoration;
import com.torrerel.database.DbUtil;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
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
import com.torrerel.widget.pulltorefresh.OnLoadMoreListener;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class BrandDetailActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.swipe_target)
    RecyclerView swipeTarget;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @Bind(R.id.tip_view)
    TipView tipView;

    DividerDecoration mDecoration = null;
    RecyclerView.LayoutManager mLayoutManager = null;
    BrandDetailRecyclerAdapter mAdapter = null;
    TextView attention;

    /**
     * Stays null when the intent has no extras; BrandTask matches brands against it
     * case-insensitively, and PostTask and TopicTask send it as brandId.
     */
    String mBrandId = null;
    /**
     * Set only by BrandTask on a matching id; while it is null, setHeader shows an empty title and
     * hides the follow button, which keeps ChangeCollectTask from starting.
     */
    EBrand mBrand;
    List<EPost> mBanners;
    List<EAttentionFans> mTalents;
    List<ETopic> mTopics;
    /**
     * Accumulates every loaded page; the id of its last entry is the cursor for the next page, and
     * onRefresh clears it so the next response takes the first-fill path.
     */
    List<EPost> mPosts;

    /**
     * updateUI shows the empty tip only once mRequestCount reaches this value. PostTask, TopicTask
     * and TalentTask each add one per response (TalentTask at once without a user); BrandTask adds none.
     */
    private final int mRequestMax = 3;
    private int mRequestCount = 0;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_brand_detail);
    }

    @Override
    protected void bindViews() {
        // The four @Bind fields stay null until this runs, and showTipView and hideTipView check
        // tipView for that case.
        ButterKnife.bind(this);
    }

    @Override
    protected void init() {
        // Built once here and reused by every updateUI call, which re-attaches them to
        // swipeTarget.
        mDecoration = new DividerDecoration(mContext, R.drawable.divider_l);
        mLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new BrandDetailRecyclerAdapter(mContext);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            mBrandId = b.getString("BrandId");
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onLoad() {
        doTask();
    }

    /**
     * Without network only the error tip with a retry callback appears and nothing is requested;
     * otherwise the refreshing tip stays up until updateUI hides it or swaps in the empty tip.
     */
    private void doTask() {
        if (!NetUtil.isNetworkAvailable(mContext)) {
            showTipView(R.mipmap.icon_net_error, getString(R.string.network_invaild), mRetryCallback);
        } else {
            showTipView(R.mipmap.icon_empty_tip, getString(R.string.tip_refreshing), null);
            // Reset before the requests start, since TalentTask without a user adds its count
            // synchronously inside doRequest; resetting afterwards would drop that count and the
            // tally could then reach only 2, so the empty tip would never show.
            mRequestCount = 0;
            startToLoadBrands();
            startToLoadTalents();
            startToLoadTopics();
            startToLoadPosts();
        }
    }

    /**
     * Pull-to-refresh stays off while a tip shows, so the only way to retry from a tip is cb,
     * which is mRetryCallback for the error and empty tips and null for the refreshing one.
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
            // Re-enables the refresh gesture that showTipView turned off.
            swipeToLoadLayout.setRefreshEnabled(true);
            tipView.setVisibility(View.GONE);
        }
    }

    private void showPostDetailActivity(String id) {
        Bundle b = new Bundle();
        b.putString("PostId", id);
        ((BaseActivity) mContext).launchActivity(PostDetailActivity.class, b);
    }

    private void startToLoadBrands() {
        new BrandTask().doRequest(null);
    }

    private void startToLoadTalents() {
        new TalentTask().doRequest(null);
    }

    private void startToLoadTopics() {
        new TopicTask().doRequest(null);
    }

    private void startToLoadPosts() {
        new PostTask().doRequest(null);
    }

    private void startToCollectBrand() {
        if (!NetUtil.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_LONG).show();
            return;
        }
        // Without a logged-in user the tap is only logged; with one, ChangeCollectTask gets a
        // fresh RequestParams, which it needs because its doRequest puts into params without
        // creating one.
        UserBean user = mApp.getLoginUser();
        if (user == null) {
            TraceLog.D(TAG, "did not login");
        } else {
            new ChangeCollectTask().doRequest(new RequestParams());
        }
    }

    /**
     * The tip is hidden as soon as any of the four lists has items; otherwise the empty tip waits
     * for mRequestCount to reach mRequestMax. Example with no user: TalentTask counts 1 at once,
     * an empty topic response makes 2 and the refreshing tip stays, then an empty post response
     * makes 3 and the empty tip appears.
     */
    private void updateUI() {
        if (mBanners != null && !mBanners.isEmpty()) {
            hideTipView();
        } else if (mTalents != null && !mTalents.isEmpty()) {
            hideTipView();
        } else if (mTopics != null && !mTopics.isEmpty()) {
            hideTipView();
        } else if (mPosts != null && !mPosts.isEmpty()) {
            hideTipView();
        } else {
            if (mRequestCount >= mRequestMax) {
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.data_empty), mRetryCallback);
            }
        }

        // Everything below runs on every call, even with nothing loaded, so the toolbar and
        // adapter always reflect the latest fields.
        setHeader();
        mAdapter.setBrand(mBrand);
        mAdapter.setTalents(mTalents);
        mAdapter.setTopics(mTopics);
        mAdapter.setPosts(mPosts);
        // Removing before adding keeps repeated updateUI calls from stacking the same divider
        // decoration several times on the list.
        swipeTarget.removeItemDecoration(mDecoration);
        swipeTarget.addItemDecoration(mDecoration);
        swipeTarget.setLayoutManager(mLayoutManager);
        swipeTarget.setAdapter(mAdapter);
    }

    @Override
    protected void setHeader() {
        if (mBrand != null) {
            toolbar.setHeaderTitle(mBrand.getPpmc());
        } else {
            toolbar.setHeaderTitle("");
        }
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Kept in a field because ChangeCollectTask relabels this same view after the server
        // answers.
        attention = (TextView) toolbar.getRightTxt();
        attention.setPadding(getResources().getDimensionPixelOffset(R.dimen.margin_m),
                0, getResources().getDimensionPixelOffset(R.dimen.margin_m), 0);
        attention.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tv_selector_yellow_background));
        if (mBrand == null) {
            attention.setVisibility(View.GONE);
        } else {
            attention.setVisibility(View.VISIBLE);
            attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // flag is only logged; the direction of the toggle is decided later in
                    // ChangeCollectTask from mBrand's scbs value.
                    boolean flag = attention.isSelected();
                    TraceLog.W(TAG, "attention: " + flag);
                    startToCollectBrand();
                }
            });
            // An scbs of "x" in either case marks the brand as collected: the button then shows
            // received_likes_pay_attention and is unselected; any other value, null included,
            // shows received_likes_attention and is selected.
            if (mBrand.getScbs() != null && mBrand.getScbs().equalsIgnoreCase("x")) {
                attention.setText(getString(R.string.received_likes_pay_attention));
                attention.setSelected(false);
            } else {
                attention.setText(getString(R.string.received_likes_attention));
                attention.setSelected(true);
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // Example: with topics loaded the header takes row 0, so a click on row 3 gives
                // pos 2 and opens mPosts.get(2); with all three header lists empty, row 3 maps
                // straight to mPosts.get(3).
                int pos = position;
                // the header item sits before the posts when there is anything to show in it
                if ((mBanners != null && !mBanners.isEmpty())
                        || (mTalents != null && !mTalents.isEmpty())
                        || (mTopics != null && !mTopics.isEmpty())) {
                    --pos;
                }
                // A null post list, or pos past its end, opens nothing.
                if (mPosts != null && pos < mPosts.size()) {
                    showPostDetailActivity(mPosts.get(pos).getPostId());
                }
            }
        });
    }

    /**
     * Loads the brand list for the logged-in user and keeps only the entry whose ppid equals
     * mBrandId; it never touches mRequestCount, so the empty tip does not wait for it.
     */
    private class BrandTask implements HttpRequest.OnResponseReceived {

        /**
         * Read once, when startToLoadBrands creates the task; without a user doRequest only logs
         * and sends no request.
         */
        private UserBean user = mApp.getLoginUser();
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(mContext)
                .connectTimeout(10 * 1000).readTimeout(30 * 1000).callback(this).build();

        @Override
        public void doRequest(RequestParams params) {
            if (user == null) {
                TraceLog.W(TAG, "empty user");
            } else {
                if (params == null) {
                    params = new RequestParams();
                }

                params.put("targetUserid", user.getUserid());

                mRequest.doPost("http://service.example:9999/mobile/api/getBrandList.do", params);
            }
        }

        @Override
        public void prePost() {

        }

        /**
         * Each matching brand replaces mBrand and triggers a full updateUI; with no match nothing
         * changes, and on any failure only a toast appears while mBrand keeps its old value.
         */
        @Override
        public void handleResponse(int statusCode, String content) {
            if (200 != statusCode) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
            } else {
                BrandResponse response = mParser.fromJson(content, BrandResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (code != 0) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    List<EBrand> datas = response.getResult();
                    if (datas != null) {
                        for (int i = 0; i < datas.size(); i++) {
                            EBrand brand = datas.get(i);
                            if (brand != null) {
                                if (brand.getPpid().equalsIgnoreCase(mBrandId)) {
                                    mBrand = brand;
                                    updateUI();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads one page of the brand's posts with myFollow 0; onLoadMore reuses it for each later
     * page.
     */
    private class PostTask implements HttpRequest.OnResponseReceived {

        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(mContext)
                .connectTimeout(10 * 1000).readTimeout(30 * 1000).callback(this).build();

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {
            if (params == null) {
                params = new RequestParams();
            }

            params.put("brandId", mBrandId);
            params.put("myFollow", 0);
            // The last loaded post id is sent as pageNumber and "-1" asks for the first page;
            // after onRefresh empties mPosts the request starts again from "-1".
            if (mPosts != null && !mPosts.isEmpty()) {
                params.put("pageNumber", mPosts.get(mPosts.size() - 1).getPostId());
            } else {
                params.put("pageNumber", "-1");
            }

            mRequest.doPost("http://service.example:9999/mobile/api/getPostLists.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // Counted on every response, failed or not, so a failed post load still moves the
            // empty tip toward mRequestMax.
            ++mRequestCount;
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
                updateUI();
            } else {
                PostListResponse response = mParser.fromJson(content, PostListResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (code != 0) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    updateUI();
                } else {
                    // A page under 20 items disables load-more; 20 or more, or a null result,
                    // leaves it enabled. Example: 12 posts turn it off, 20 keep it on.
                    if (response.getResult() != null && response.getResult().size() < 20) {
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    } else {
                        swipeToLoadLayout.setLoadMoreEnabled(true);
                    }

                    // A first fill, from a null or empty list, rebuilds the whole view through
                    // updateUI. Otherwise the adapter is given the longer list and redraws it.
                    List<EPost> result = response.getResult() != null ? response.getResult() : new ArrayList<EPost>();
                    if (mPosts == null) {
                        mPosts = new ArrayList<EPost>();
                        mPosts.addAll(result);
                        updateUI();
                    } else if (mPosts.isEmpty()) {
                        mPosts.addAll(result);
                        updateUI();
                    } else {
                        mPosts.addAll(result);
                        mAdapter.setPosts(mPosts);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Loads topics of type 3 for the brand and replaces mTopics on every response.
     */
    private class TopicTask implements HttpRequest.OnResponseReceived {

        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(mContext)
                .connectTimeout(10 * 1000).readTimeout(30 * 1000).callback(this).build();

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {
            if (params == null) {
                params = new RequestParams();
            }

            params.put("brandId", mBrandId);
            params.put("type", 3);

            mRequest.doPost("http://service.example:9999/mobile/api/getTopicLists.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            ++mRequestCount;
            // Cleared before the outcome is known, so a failed or erroneous response leaves no
            // stale topics; on success the list is replaced by the parsed result, which may be
            // null.
            if (mTopics != null) {
                mTopics.clear();
            }
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                TopicListResponse response = mParser.fromJson(content, TopicListResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (code != 0) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    mTopics = response.getResult();
                }
            }

            // Reached on every path, so each topic response also re-checks the empty tip.
            updateUI();
        }
    }

    /**
     * Fetches follow info, type 2, for the logged-in user rather than for the brand. Without a
     * user no request is made, and the task adds to mRequestCount at once.
     */
    private class TalentTask implements HttpRequest.OnResponseReceived {

        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(mContext)
                .connectTimeout(10 * 1000).readTimeout(30 * 1000).callback(this).build();

        @Override
        public void prePost() {

        }

        @Override
        public void doRequest(RequestParams params) {
            // Read on every call, unlike BrandTask, which captures the user when it is built.
            UserBean user = mApp.getLoginUser();
            if (user == null) {
                TraceLog.W(TAG, "user not login");
                ++mRequestCount;
            } else {
                if (params == null) {
                    params = new RequestParams();
                }

                params.put("type", 2);
                params.put("targetUserid", mApp.getLoginUser().getUserid());

                mRequest.doPost("http://service.example:9999/mobile/api/getFollowInfo.do", params);
            }
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // Same pattern as TopicTask: count, clear, replace mTalents only on success, then call
            // updateUI on every path.
            ++mRequestCount;
            if (mTalents != null) {
                mTalents.clear();
            }
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                TalentListResponse response = mParser.fromJson(content, TalentListResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (code != 0) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    mTalents = response.getResult();
                }
            }

            updateUI();
        }
    }

    /**
     * The indicator is stopped at once rather than when data arrives; clearing mPosts makes the
     * next post request start from "-1", while topics and talents are cleared by their own
     * handlers and mBrand keeps its value until a match replaces it.
     */
    @Override
    public void onRefresh() {
        swipeToLoadLayout.setRefreshing(false);
        if (mPosts != null) {
            mPosts.clear();
        }
        doTask();
    }

    /**
     * Only posts page further; the indicator is stopped before the request is sent, and PostTask
     * takes its cursor from the last loaded post.
     */
    @Override
    public void onLoadMore() {
        swipeToLoadLayout.setLoadingMore(false);
        startToLoadPosts();
    }

    /**
     * Toggles the brand's collected state by sending the server the full set of collected brand
     * ids; prePost shows a loading indicator, and handleResponse hides it on every outcome.
     */
    private class ChangeCollectTask implements HttpRequest.OnResponseReceived {
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(mContext)
                .connectTimeout(10 * 1000).readTimeout(30 * 1000).callback(this).build();

        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            // the server takes the whole list of collected brand ids, ';'-separated
            StringBuffer buffer = new StringBuffer();
            // Example: local favourites A, B and the current brand C give "A;B;" after the loop;
            // if C is collected the trailing ';' is dropped and "A;B" is sent, otherwise C is
            // appended and "A;B;C" is sent. With C as the only favourite and collected, the string
            // is empty.
            List<EBrand> list = DbUtil.getBrandService().getFavBrands();
            EBrand tmp = null;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    tmp = list.get(i);
                    if (!tmp.getPpid().equalsIgnoreCase(mBrand.getPpid())) {
                        buffer.append(list.get(i).getPpid());
                        buffer.append(";");
                    }
                }
            }
            if (!TextUtils.isEmpty(mBrand.getScbs()) && mBrand.getScbs().equalsIgnoreCase("x")) {
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
            } else {
                buffer.append(mBrand.getPpid());
            }
            params.put("collectedId", buffer.toString());
            params.put("type", 3);

            mRequest.doPost("http://service.example:9999/mobile/api/changeCollect.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            hideLoading();
            if (200 != statusCode || TextUtils.isEmpty(content)) {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            } else {
                BaseResponse response = mParser.fromJson(content, BaseResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                if (code != 0) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    // On success the local state flips from the value that chose the request: "x"
                    // becomes "" and the button turns selected, anything else becomes "X" and it
                    // turns unselected; setHeader compares case-insensitively, so the uppercase
                    // value reads as collected.
                    if (mBrand.getScbs() != null && mBrand.getScbs().equalsIgnoreCase("x")) {
                        Toast.makeText(mContext, getString(R.string.post_detail_cancel_attention_successful), Toast.LENGTH_SHORT).show();
                        attention.setText(getString(R.string.received_likes_attention));
                        attention.setSelected(true);
                        mBrand.setScbs("");
                    } else {
                        Toast.makeText(mContext, getString(R.string.post_detail_pay_attention_successful), Toast.LENGTH_SHORT).show();
                        attention.setText(getString(R.string.received_likes_pay_attention));
                        attention.setSelected(false);
                        mBrand.setScbs("X");
                    }
                    // The toggled brand is written back through DbUtil's brand service, the same
                    // service whose favourites list doRequest reads.
                    DbUtil.getBrandService().updateBrand(mBrand);
                }
            }
        }
    }

    /**
     * Used by the network-error and empty tips; reruns the whole doTask, including its network
     * check.
     */
    private View.OnClickListener mRetryCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doTask();
        }
    };
}
