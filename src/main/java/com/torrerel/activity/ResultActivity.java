/*
 * Shows the post list for one search key in a list that loads more on demand, using the key and
 * the source view passed in the starting intent. The base activity's hooks set things up: init
 * reads the extras and builds both adapters and layout managers, setListener and setHeader wire
 * the clicks, and onLoad starts the first request. Each request runs through a new PostTask, whose
 * answer either rebuilds the list through updateUI or appends a page to the current adapter. The
 * source value picks the view: a two-column grid of posts for the transaction source, or a linear
 * list of cards for the discovery source.
 */
package com.torrerel.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.HomeRecyclerAdapter;
import com.torrerel.adapter.TransactionRecyclerAdapter;
import com.torrerel.adapter.divider.DividerDecoration;
import com.torrerel.common.Constant;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.mode.CardInfo;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.PostListResponse;
import com.torrerel.response.entity.EPost;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.ParseJson;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.OnLoadMoreListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends BaseActivity implements OnLoadMoreListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.swipe_target)
    RecyclerView swipeTarget;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Source view and search key come from the extras "ViewSource" and "SearchKey"; they stay 0
     * and null when the intent has no extras.
     */
    int mSource;
    String mKey;

    /**
     * Every post loaded so far, in page order. The last element's post id is the paging cursor for
     * the next request, and an empty list makes the next request ask for the first page.
     */
    private List<EPost> mPosts = new ArrayList<>();
    /**
     * Cards parsed from the same answers, used only for the discovery source.
     */
    private List<CardInfo> mCards = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private GridLayoutManager mGridLayoutManager;
    private TransactionRecyclerAdapter mTransactionAdapter = null;
    private HomeRecyclerAdapter mPostAdapter = null;

    @Bind(R.id.tip_view)
    TipView tipView;

    @Override
    public void onLoadMore() {
        // The swipe layout's loading state ends at once, and then the page after the last loaded
        // post is requested.
        swipeToLoadLayout.setLoadingMore(false);
        startToLoadPosts();
    }

    @Override
    protected void init() {
        super.init();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSource = bundle.getInt("ViewSource");
            mKey = bundle.getString("SearchKey");
        }

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        // Two columns, used for the transaction source's grid.
        mGridLayoutManager = new GridLayoutManager(mContext, 2);
        mTransactionAdapter = new TransactionRecyclerAdapter(mContext);
        mPostAdapter = new HomeRecyclerAdapter(mContext);
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_search_result);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListener() {
        super.setListener();

        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Only the transaction adapter gets a click listener, and it reads the clicked post from
        // mPosts at the same position.
        mTransactionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // A post with an empty id falls back to its post id, so the detail screen gets
                // whichever of the two is set.
                String targetId = TextUtils.isEmpty(mPosts.get(position).getId()) ?
                        mPosts.get(position).getPostId() : mPosts.get(position).getId();
                showPostDetailActivity(targetId);
            }
        });
    }

    @Override
    protected void setHeader() {
        super.setHeader();

        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The search key doubles as the screen title.
        toolbar.setHeaderTitle(mKey);
    }

    @Override
    protected void onLoad() {
        super.onLoad();

        startToLoadPosts();
    }

    private void showPostDetailActivity(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("PostId", id);
        ((BaseActivity)mContext).launchActivity(PostDetailActivity.class, bundle);
    }

    /**
     * Without a network no request is made, and the tip view offers a retry through mTipCb.
     * Otherwise a fresh PostTask builds its own client and parameters for the next page.
     */
    private void startToLoadPosts() {
        if (!NetUtil.isNetworkAvailable(mContext)) {
            showTipView(R.mipmap.icon_net_error, getString(R.string.network_invaild), mTipCb);
        } else {
            new PostTask().doRequest(null);
        }
    }

    /**
     * Shows the tip view with an icon, a message and a click callback. updateUI and later pages
     * hide it again.
     */
    private void showTipView(int error, String msg, View.OnClickListener callback) {
        tipView.setImageResource(error);
        tipView.setTip(msg);
        tipView.setCallback(callback);
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * Retry: reruns onLoad, which checks the network again and requests the page that follows the
     * posts already held.
     */
    private View.OnClickListener mTipCb = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLoad();
        }
    };

    /**
     * Rebinds the list from scratch. An empty post list brings up the empty-result tip. Otherwise
     * the source decides which adapter, data list and layout manager the RecyclerView uses, and a
     * divider decoration is added. Sources other than the two known ones get no adapter here.
     */
    private void updateUI() {
        if (mPosts == null || mPosts.isEmpty()) {
            showTipView(R.mipmap.icon_empty_tip, getString(R.string.search_empty_result), mTipCb);
        } else {
            tipView.setVisibility(View.GONE);
            if (Constant.ViewDef.TRANSACTION_FRAGMENT == mSource) {
                mTransactionAdapter.setData(mPosts);
                swipeTarget.setAdapter(mTransactionAdapter);
                swipeTarget.setLayoutManager(mGridLayoutManager);
            } else if (Constant.ViewDef.DISCOVERY_FRAGMENT == mSource) {
                mPostAdapter.setData(mCards);
                swipeTarget.setAdapter(mPostAdapter);
                swipeTarget.setLayoutManager(mLinearLayoutManager);
            }

            swipeTarget.addItemDecoration(new DividerDecoration(mContext, R.drawable.divider_m));
        }
    }

    /**
     * One request-and-answer round trip: doRequest builds the parameters from the activity's
     * current state and posts them, and handleResponse merges the answer back into mPosts and
     * mCards.
     */
    private class PostTask implements HttpRequest.OnResponseReceived {

        /**
         * Each task builds its own client with itself as the callback, so the answer reaches the
         * task that sent the request.
         */
        private HttpRequest mRequest = new HttpRequest.Builder()
                .with(mContext).connectTimeout(10000).readTimeout(30000)
                .callback(this).build();
        private Gson mParser = new Gson();

        @Override
        public void prePost() {
            showLoading();
        }

        @Override
        public void doRequest(RequestParams params) {
            if (params == null) {
                params = new RequestParams();
            }

            // myFollow is sent as 0 and the search key as the title, so posts are searched by
            // title.
            params.put("myFollow", 0);
            params.put("title", mKey);

            // Only the transaction source sends a location, and only when a current city with a
            // positive id is known.
            if (Constant.ViewDef.TRANSACTION_FRAGMENT == mSource) {
                EProvinceCity city = mApp.getCurrentCity();
                if (city != null && city.getId() > 0) {
                    params.put("locate", city.getId());
                }
            }

            // Paging cursor: the last loaded post's post id, or "-1" for the first page. With 20
            // posts held, the 20th post's post id is sent.
            if (mPosts != null && !mPosts.isEmpty()) {
                params.put("pageNumber", mPosts.get(mPosts.size() - 1).getPostId());
            } else {
                params.put("pageNumber", "-1");
            }

            mRequest.doPost("http://api.example:9999/service/m/getPostLists.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            hideLoading();
            // A non-200 status or an empty body shows the internal-error tip. A parsed answer with
            // a non-zero err code shows the server's own message instead.
            if (200 == statusCode && !TextUtils.isEmpty(content)) {
                PostListResponse response = mParser.fromJson(content, PostListResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();

                if (code != 0) {
                    showTipView(R.mipmap.icon_net_error, msg, mTipCb);
                } else {
                    // Only the post list of source 9 shows cards; they are read from the same answer.
                    if (Constant.ViewDef.DISCOVERY_FRAGMENT == mSource) {
                        // A parse failure only prints the stack trace. The posts are still merged
                        // below and the cards stay as they were.
                        try {
                            mCards.addAll(ParseJson.cardInfo(new JSONObject(content).getJSONArray("result")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A page with fewer than 20 posts is taken as the last one and turns load-more
                    // off. A page of 20 or more, or a missing result list, keeps it on.
                    if (response.getResult() != null && response.getResult().size() < 20) {
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    } else {
                        swipeToLoadLayout.setLoadMoreEnabled(true);
                    }

                    // When nothing was held yet, the page is stored and updateUI rebinds the whole
                    // RecyclerView. If the page was empty, updateUI shows the empty tip.
                    if (mPosts == null) {
                        mPosts = new ArrayList<>();
                        if (response.getResult() != null) {
                            mPosts.addAll(response.getResult());
                        }
                        updateUI();
                    } else if (mPosts.isEmpty()) {
                        if (response.getResult() != null) {
                            mPosts.addAll(response.getResult());
                        }
                        updateUI();
                    } else {
                        // Otherwise the page is appended and only the new range is announced. With
                        // 20 posts held and 20 more received, items 20 to 39 are reported as
                        // inserted.
                        int start = mPosts.size();
                        if (response.getResult() != null) {
                            mPosts.addAll(response.getResult());
                        }
                        tipView.setVisibility(View.GONE);
                        if (Constant.ViewDef.TRANSACTION_FRAGMENT == mSource) {
                            mTransactionAdapter.setData(mPosts);
                            mTransactionAdapter.notifyItemRangeInserted(start, mPosts.size() - start);
                        } else if (Constant.ViewDef.DISCOVERY_FRAGMENT == mSource) {
                            mPostAdapter.setData(mCards);
                            mPostAdapter.notifyItemRangeInserted(start, mPosts.size() - start);
                        }
                    }
                }
            } else {
                showTipView(R.mipmap.icon_net_error, getString(R.string.internal_error), mTipCb);
            }
        }
    }
}
