/*
 * Shows a filterable, paged two-column grid of posts under a rotating banner, with a brand filter
 * and a sort order picked from a drop-down list. When the fragment first becomes visible, doTask
 * checks the network, reads brands from the local database, then requests the first page of posts
 * and the banner posts. Each response handler stores its list and calls updateUI, which refills
 * the banner and, after a first-page post response, rebuilds the grid. The chosen brand, the order
 * and the current city feed every post request, and each later page is keyed by the id of the last
 * loaded post. A local city-change broadcast clears the posts and reloads, and a background thread
 * advances the banner once there are at least two banner items.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.PostDetailActivity;
import com.torrerel.activity.SearchActivity;
import com.torrerel.activity.SortCityActivity;
import com.torrerel.adapter.PopupBrandAdapter;
import com.torrerel.adapter.PopupListAdapter;
import com.torrerel.adapter.PopupOrderAdapter;
import com.torrerel.adapter.TransactionBannerAdapter;
import com.torrerel.adapter.TransactionRecyclerAdapter;
import com.torrerel.common.Constant;
import com.torrerel.core.UIBroadCastReceiver;
import com.torrerel.database.DbUtil;
import com.torrerel.listener.IPopupListCallback;
import com.torrerel.listener.IReceiverBroadCast;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.PostListResponse;
import com.torrerel.response.entity.EBrand;
import com.torrerel.response.entity.EOrder;
import com.torrerel.response.entity.EPost;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.service.BrandService;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.ViewPagerEx;
import com.torrerel.widget.pulltorefresh.OnLoadMoreListener;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class TransactionFragment extends BaseFragment implements IPopupListCallback, IReceiverBroadCast,
        OnRefreshListener,
        OnLoadMoreListener {

    private static final String TAG = "** TransactionFragment **";

    /**
     * Ids for the sort choices built in initOrderTypes. PostTask.doRequest maps each id to request
     * parameters, and DEFAULT (0) adds no sort parameters.
     */
    private interface OrderType {
        int DEFAULT = 0;
        int EXCHANGE = 1;
        int SALE = 2;
        int PRICE_LOW = 3;
        int PRICE_HIGH = 4;
    }

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @Bind(R.id.lv_filter)
    ListView lvFilter;
    @Bind(R.id.root_filter)
    RelativeLayout rootFilter;

    @Bind(R.id.banner_root)
    FrameLayout bannerRoot;
    @Bind(R.id.banner)
    ViewPagerEx banner;
    @Bind(R.id.indicator)
    CircleIndicator indicator;

    @Bind(R.id.brand)
    TextView brand;
    @Bind(R.id.brand_icon)
    ImageView brandIcon;
    @Bind(R.id.brand_root)
    LinearLayout brandRoot;
    @Bind(R.id.order)
    TextView order;
    @Bind(R.id.order_icon)
    ImageView orderIcon;
    @Bind(R.id.order_root)
    LinearLayout orderRoot;

    @Bind(R.id.transaction_header)
    LinearLayout transactionHeader;
    @Bind(R.id.tip_view)
    TipView tipView;
    @Bind(R.id.net_view)
    TipView netView;

    /**
     * The host activity's toolbar, fetched again by setHeader. handlerReceiver reads its title to
     * decide whether the city really changed, and does nothing while it is null.
     */
    Toolbar toolbar = null;

    private LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * Given this fragment, which implements IReceiverBroadCast through handlerReceiver. It is
     * registered in setListener and unregistered in doRecycle.
     */
    private UIBroadCastReceiver mReceiver = new UIBroadCastReceiver(this);

    private TransactionBannerAdapter mBannerAdapter = null;
    private TransactionRecyclerAdapter mAdapter = null;

    private RecyclerView.ItemDecoration mItemDecoration = null;
    private PopupBrandAdapter mBrandAdapter;
    private PopupOrderAdapter mOrderAdapter;

    /**
     * Index 0 holds the "all brands" entry with ppid "-1" added by initBrandList, and
     * startToLoadBrands replaces only the entries after it. As with mOrders, list positions match
     * the drop-down rows, so onItemClickCallback uses the clicked position as an index.
     */
    private List<EBrand> mBrands = new ArrayList<>();
    private List<EOrder> mOrders = new ArrayList<>();

    /**
     * Loaded posts in display order. When empty, the next PostTask asks for the first page;
     * otherwise the last element's id is the paging key. Callers that want a fresh list clear it
     * before starting a load.
     */
    private List<EPost> mPosts;
    /**
     * Replaced wholesale by BannerTask with the response result, which may be null; fillHeader and
     * advTaskStart both check for null.
     */
    private List<EPost> mBanners;

    /**
     * Current filters, defaulted in onAttach to the "all" brand and the DEFAULT order.
     * PostTask.doRequest reads both and dereferences mOrder without a null check.
     */
    private EBrand mBrand;
    private EOrder mOrder;
    /**
     * Which drop-down is open or was last opened: 0 for brands, 1 for sort orders.
     * onItemClickCallback uses it to pick the list that the clicked position refers to.
     */
    private int mTabType = 0;

    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;

    /**
     * When false, the next updateUI call rebuilds the grid layout manager and adapter, then sets
     * it back to true. PostTask clears it after each first-page response.
     */
    boolean bParallaxInit = true;
    boolean bInit = false;
    /**
     * Rotation pivot as a fraction of the icon's own size, so 0.5 turns the arrow about its
     * centre, and toDegree of -180 flips it.
     */
    float pivotValue = 0.5f;
    float toDegree = -180.0f;
    /**
     * Duration in milliseconds of each arrow rotation, as RotateAnimation.setDuration expects.
     */
    int ROTATE_ANIM_DURATION = 300;

    /**
     * Set to true by PostTask as soon as a post request is sent, so fragmentShow starts doTask
     * only on the first showing.
     */
    private boolean bDataLoaded = false;

    @Override
    public void onRefresh() {
        // Emptying the list first makes the PostTask started through doTask request the first page
        // and take the grid-rebuild path.
        mPosts.clear();
        swipeToLoadLayout.setRefreshing(false);
        doTask();
    }

    @Override
    public void onLoadMore() {
        // The spinner stops at once rather than when the response arrives. The new PostTask sends
        // the last post's id as pageNumber, and its handler appends the items and notifies only
        // the inserted range.
        swipeToLoadLayout.setLoadingMore(false);
        startToLoadPost();
    }

    private void initOrderTypes() {
        // Builds five choices in OrderType order, so each list position equals its id; the first,
        // DEFAULT, becomes the initial mOrder.
        mOrders = new ArrayList<>();
        EOrder order = null;

        order = new EOrder();
        order.setId(OrderType.DEFAULT);
        order.setName(getString(R.string.transaction_order_default));
        mOrders.add(order);
        mOrder = order;

        order = new EOrder();
        order.setId(OrderType.EXCHANGE);
        order.setName(getString(R.string.transaction_order_exchange));
        mOrders.add(order);

        order = new EOrder();
        order.setId(OrderType.SALE);
        order.setName(getString(R.string.transaction_order_sale));
        mOrders.add(order);

        order = new EOrder();
        order.setId(OrderType.PRICE_LOW);
        order.setName(getString(R.string.transaction_order_price_low));
        mOrders.add(order);

        order = new EOrder();
        order.setId(OrderType.PRICE_HIGH);
        order.setName(getString(R.string.transaction_order_price_high));
        mOrders.add(order);
    }

    private void initBrandList() {
        // The sentinel ppid "-1" means no brand filter: PostTask omits brandId for it, and
        // onItemClickCallback shows the generic menu label.
        EBrand brand = new EBrand();
        brand.setPpid("-1");
        brand.setPpmc(getString(R.string.fav_brand_all));
        mBrand = brand;
        mBrands.add(brand);
    }

    private void initAnim() {
        // The up animation turns the arrow from 0 to -180 degrees when a drop-down opens, and the
        // down animation turns it back. setFillAfter keeps the end angle after the 300 ms run, so
        // the icon stays flipped while the list is open.
        mRotateUpAnim = new RotateAnimation(0.0f, toDegree, Animation.RELATIVE_TO_SELF, pivotValue, Animation.RELATIVE_TO_SELF, pivotValue);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(toDegree, 0.0f, Animation.RELATIVE_TO_SELF, pivotValue, Animation.RELATIVE_TO_SELF, pivotValue);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Adapters and default filters are created here, before any view exists, because
        // initViews, setListener and the loaders use them. initOrderTypes must run before any
        // PostTask, since doRequest reads mOrder.getId().
        mAdapter = new TransactionRecyclerAdapter(getActivity());
        mBrandAdapter = new PopupBrandAdapter(mContext, PopupListAdapter.PopupStyle.TRANSACTION);
        mOrderAdapter = new PopupOrderAdapter(mContext, PopupListAdapter.PopupStyle.TRANSACTION);

        mBrandAdapter.setItemClickListener(this);
        mOrderAdapter.setItemClickListener(this);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        initOrderTypes();
        initBrandList();
        initAnim();

        mBanners = new ArrayList<>();
        mPosts = new ArrayList<>();
    }

    @Override
    protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction, container, false);
    }

    @Override
    protected void initViews(View v) {

        // Views must be bound before initPopup and the banner sizing below touch them.
        ButterKnife.bind(this, v);

        initPopup();

        swipeToLoadLayout.setRefreshEnabled(false);

        int w = mContext.getResources().getDisplayMetrics().widthPixels;
        // The banner height is 0.267 of the screen width, truncated to an int: a 1080 px wide
        // screen gives a 1080 x 288 banner.
        int h = (int) (w * 0.267);

        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // Existing layout params from the layout are reused so their other settings are kept;
        // otherwise new params are created.
        if (params == null) {
            params = new ViewGroup.LayoutParams(w, h);
        } else {
            params.width = w;
            params.height = h;
        }
        banner.setLayoutParams(params);
    }

    @Override
    protected void setListener(View v) {
        super.setListener(v);
        // register receiver
        IntentFilter intentFilter = new IntentFilter();
        // Only city-change broadcasts are handled, and this registration is undone in doRecycle.
        intentFilter.addAction("action_city_changed");
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        brandRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 opens the brand list and 1 the sort list; tapping the same one again while it
                // is open closes it.
                showPopFilter(0);
            }
        });

        orderRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopFilter(1);
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // Guards against a position outside mPosts and against posts without an id before
                // opening the detail screen.
                if (mPosts != null && position < mPosts.size()) {
                    EPost post = mPosts.get(position);
                    if (post != null && !TextUtils.isEmpty(post.getPostId())) {
                        showPostDetailActivity(mPosts.get(position).getPostId());
                    }
                }
            }
        });
    }

    private void setHeader() {
        // Assumes the host is a BaseActivity. This runs on every showing and after a city change
        // because the toolbar belongs to the activity; reset comes before this fragment installs
        // its header view, city title and search button.
        toolbar = ((BaseActivity) getActivity()).getToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);

            toolbar.reset();

            View root = LayoutInflater.from(mContext).inflate(R.layout.toolbar_dropdown, null);
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            EProvinceCity city = mApp.getCurrentCity();

            toolbar.setHeaderView(root);
            // With no current city the title is empty, and handlerReceiver later compares this
            // title with the new city name.
            toolbar.setHeaderTitle(city == null ? "" : city.getName());

            toolbar.setRightImage1(R.mipmap.icon_header_search);

            toolbar.setRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putInt("ViewSource", Constant.ViewDef.TRANSACTION_FRAGMENT);
                    b.putBoolean("inCity", true);
                    ((BaseActivity) mContext).launchActivity(SearchActivity.class, b);
                }
            });

            toolbar.setLeftClickListener(null);

            // Tapping the header view, which shows the city, opens SortCityActivity.
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ((BaseActivity) mContext).launchActivity(SortCityActivity.class);
                }
            });
        }
    }

    @Override
    protected void fragmentShow() {

        TraceLog.D(TAG, "TransactionFragment is visible");

        setHeader();

        // Only the first showing loads data. PostTask.doRequest has already set bDataLoaded, so
        // later showings only refresh the toolbar.
        if (!bDataLoaded) {
            doTask();
        } else {
            bDataLoaded = true;
        }
    }

    private void doTask() {
        // Without a network, the net view is shown with a retry callback instead of loading, and
        // retry calls doTask again.
        if (!NetUtil.isNetworkAvailable(mContext)) {
            showNetView(R.mipmap.icon_net_error, getString(R.string.network_invaild), mRetryCallback);
        } else {
            hideNetView();
            // The refreshing tip stays visible until PostTask's handler hides it or replaces it
            // with an empty-data or error tip.
            showTipView(R.mipmap.icon_empty_tip, getString(R.string.tip_refreshing), null);

            // Brand loading also starts the post request, so this sends both the post and the
            // banner requests. Each response calls updateUI, in whatever order they arrive.
            startToLoadBrands();
            startToLoadBanner();
        }
    }

    @Override
    protected void fragmentHide() {
        super.fragmentHide();
        TraceLog.D(TAG, "Fragment is invisible");
    }

    @Override
    protected void doRecycle() {
        super.doRecycle();
        // Undoes the registration from setListener. Interrupting the banner thread ends its loop:
        // either the interrupt check stops it, or sleep throws InterruptedException and run
        // returns.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        if (mBannerThread != null) {
            mBannerThread.interrupt();
            mBannerThread = null;
        }
    }

    @Override
    public void onItemClickCallback(View v, int pos) {
        // mTabType tells which list the position belongs to. The label falls back to the menu
        // title for the "all" brand or the DEFAULT order (id 0).
        if (mTabType == 0) {
            mBrand = mBrands.get(pos);
            if (mBrand.getPpid().equalsIgnoreCase("-1")) {
                brand.setText(getString(R.string.transaction_header_menu_brand));
            } else {
                brand.setText(mBrand.getPpmc());
            }
            // clearAnimation before starting mRotateDownAnim restarts the animation from the
            // flipped angle left by the up animation.
            brandIcon.clearAnimation();
            brandIcon.startAnimation(mRotateDownAnim);
        } else {
            mOrder = mOrders.get(pos);
            if (mOrder.getId() == 0) {
                order.setText(getString(R.string.transaction_header_menu_order));
            } else {
                order.setText(mOrder.getName());
            }
            orderIcon.clearAnimation();
            orderIcon.startAnimation(mRotateDownAnim);
        }

        // Clearing the posts makes the new request a first page with pageNumber "-1", and its
        // response rebuilds the grid with the new filter.
        mPosts.clear();
        rootFilter.setVisibility(View.GONE);
        startToLoadPost();
    }

    @Override
    public void handlerReceiver(Intent intent) {
        String action = intent.getAction();
        TraceLog.D(TAG, "received action: " + action);
        if (action.equalsIgnoreCase("action_city_changed")) {
            if (toolbar != null) {
                EProvinceCity city = mApp.getCurrentCity();
                // The reload happens only when the toolbar title differs from the current city
                // name; an identical name returns early.
                String cityName = toolbar.title.getText().toString();
                if (!(cityName != null && !cityName.equalsIgnoreCase(city.getName()))) {
                    return;
                }

                // Cleared before setHeader and the load, so the request is a first page filtered
                // by the new city.
                mPosts.clear();

                setHeader();
                startToLoadPost();
            }
        }
    }

    /**
     * Each show and hide helper does nothing when its view is null, and otherwise also keeps
     * pull-to-refresh disabled.
     */
    private void showNetView(int resId, String tip, View.OnClickListener cb) {
        if (netView != null) {
            swipeToLoadLayout.setRefreshEnabled(false);

            netView.setImageResource(resId);
            netView.setTip(tip);
            netView.setVisibility(View.VISIBLE);

            netView.setCallback(cb);
        }
    }

    private void hideNetView() {
        if (netView != null) {
            swipeToLoadLayout.setRefreshEnabled(false);
            netView.setVisibility(View.GONE);
        }
    }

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
            swipeToLoadLayout.setRefreshEnabled(false);
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the banner posts with one request per instance. startToLoadBanner calls doRequest
     * directly, and prePost does nothing.
     */
    private class BannerTask implements HttpRequest.OnResponseReceived {

        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder()
                .with(mContext)
                .connectTimeout(10000)
                .readTimeout(30000)
                .callback(this)
                .build();

        public BannerTask() {
        }

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {

            if (params == null) {
                params = new RequestParams();
            }

            // Fixed parameters, type 5 and pageNumber "-1", so banners always come from the first
            // page and ignore brand, order and city.
            params.put("myFollow", 0);
            params.put("type", 5);
            params.put("pageNumber", "-1");

            mRequest.doPost("http://api.example:9999/mart/m/app/getPostLists.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {
            // A response can arrive after the fragment is detached, when touching views or calling
            // getString would fail, so it is dropped.
            if (!TransactionFragment.this.isAdded()) {
                TraceLog.E(TAG, "fragment not add");
                return;
            }

            // Old banners are discarded before parsing, so a failed request leaves the banner
            // blank after updateUI.
            if (mBanners != null) {
                mBanners.clear();
            }

            if (statusCode == 200 && !TextUtils.isEmpty(content)) {
                PostListResponse response = mParser.fromJson(content, PostListResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();

                // A non-zero err still keeps the returned result; the message is only shown as a
                // toast.
                if (code != 0) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }

                TransactionFragment.this.mBanners = response.getResult();
            } else {
                Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            }

            TransactionFragment.this.updateUI();
        }
    }

    /**
     * Requests one page of posts for the current brand, order and city. handleResponse either
     * appends the page or, for a first page, rebuilds the grid.
     */
    private class PostTask implements HttpRequest.OnResponseReceived {

        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder()
                .with(mContext)
                .callback(this)
                .build();

        public PostTask() {
        }

        @Override
        public void prePost() {
        }

        @Override
        public void doRequest(RequestParams params) {
            // Set before sending, so fragmentShow skips doTask on later showings even if this
            // request fails.
            bDataLoaded = true;

            if (params == null) {
                params = new RequestParams();
            }

            params.put("myFollow", 0);

            // Omits brandId for a null brand, an empty ppid or the "-1" sentinel, so no brand
            // filter is sent.
            if (mBrand != null && !TextUtils.isEmpty(mBrand.getPpid()) &&
                    !mBrand.getPpid().equalsIgnoreCase("-1")) {
                params.put("brandId", mBrand.getPpid());
            }

            // For example, PRICE_HIGH sends type 2, orderBy 8 and orderType 1, PRICE_LOW differs
            // only by orderType 0, and DEFAULT adds none of these keys.
            switch (mOrder.getId()) {
                case OrderType.PRICE_LOW:
                    params.put("type", 2);
                    params.put("orderBy", 8);
                    params.put("orderType", 0);
                    break;

                case OrderType.PRICE_HIGH:
                    params.put("type", 2);
                    params.put("orderBy", 8);
                    params.put("orderType", 1);
                    break;

                case OrderType.EXCHANGE:
                    params.put("type", 0);
                    break;

                case OrderType.SALE:
                    params.put("type", 2);
                    break;

                default:
                    break;
            }

            EProvinceCity city = mApp.getCurrentCity();
            // A city id of 0 or less counts as no city and leaves locate out.
            if (city != null && city.getId() > 0) {
                params.put("locate", city.getId());
            }

            // Paging is keyed on the last post's id rather than a page index. With 20 posts
            // loaded, pageNumber is the 20th post's id; an empty list sends "-1" for the first
            // page.
            if (mPosts == null || mPosts.isEmpty()) {
                params.put("pageNumber", "-1");
            } else {
                String postID = mPosts.get(mPosts.size() - 1).getPostId();
                params.put("pageNumber", postID);
            }

            mRequest.doPost("http://api.example:9999/mart/m/app/getPostLists.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content) {

            if (!TransactionFragment.this.isAdded()) {
                TraceLog.E(TAG, "fragment not add");
                return;
            }

            // Computed before the new posts are appended; afterwards the list is no longer empty,
            // and the first-page rebuild below would be missed.
            boolean firstPage = mPosts == null || mPosts.isEmpty();

            if (statusCode == 200 && !TextUtils.isEmpty(content)) {
                bDataLoaded = true;

                PostListResponse response = mParser.fromJson(content, PostListResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();

                if (code != 0) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    showTipView(R.mipmap.icon_empty_tip, msg, mRetryCallback);
                } else {

                    // A null result or a page of 20 or more leaves load-more on; a page of 12
                    // posts turns it off, so that page is treated as the last.
                    if (response.getResult() == null || response.getResult().size() >= 20) {
                        swipeToLoadLayout.setLoadMoreEnabled(true);
                    } else {
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    }

                    // When appending, 20 existing posts plus 20 new ones give start 20 and an
                    // inserted range of positions 20 to 39, so only those items are bound.
                    if (mPosts != null && !mPosts.isEmpty()) {
                        int start = mPosts.size();
                        if (response.getResult() != null) {
                            mPosts.addAll(response.getResult());
                        }

                        mAdapter.setData(mPosts);
                        mAdapter.notifyItemRangeInserted(start, mPosts.size() - start);
                    } else {
                        if (response.getResult() != null) {
                            mPosts.addAll(response.getResult());
                        }
                        // bParallaxInit is still true at this point, so this call refreshes only
                        // the banner header; the final updateUI below rebuilds the grid.
                        updateUI();
                    }

                    if (mPosts != null && !mPosts.isEmpty()) {
                        hideTipView();
                    } else {
                        showTipView(R.mipmap.icon_empty_tip, getString(R.string.transaction_data_empty), mRetryCallback);
                    }
                }
            } else {
                // A non-200 status or an empty body shows an error tip with retry and leaves
                // mPosts unchanged.
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.internal_error), mRetryCallback);
            }

            // This forces the updateUI call below to rebuild the grid and adapter after a first-page
            // post response.
            if (firstPage) {
                bParallaxInit = false;
            }

            updateUI();
        }
    }

    private void startToLoadBanner() {
        BannerTask task = new BannerTask();
        task.doRequest(null);
    }

    private void startToLoadBrands() {
        // Brands come from the local database, not the network, and a null list keeps the current
        // entries.
        BrandService svc = DbUtil.getBrandService();
        List<EBrand> brands = svc.getAllBrands();

        if (brands != null) {
            // Drops everything after the sentinel at index 0 before appending, so repeated loads
            // don't duplicate brands.
            mBrands.subList(1, mBrands.size()).clear();
            mBrands.addAll(brands);
        }

        // The post request starts right after the brands are read, and it uses the current mBrand.
        startToLoadPost();
    }

    private void startToLoadPost() {
        PostTask task = new PostTask();
        task.doRequest(null);
    }

    /**
     * The header is refreshed on every call. The grid's layout manager and adapter are replaced
     * only when bParallaxInit is false, so the grid has no layout manager until the first
     * first-page response.
     */
    private void updateUI() {
        fillHeader();

        if (!bParallaxInit) {
            mAdapter.setData(mPosts);
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            bParallaxInit = true;
        }
    }

    private void fillHeader() {
        // A new banner adapter is made on each call, and the indicator is rebound to the pager so
        // its dots follow mBanners.
        mBannerAdapter = new TransactionBannerAdapter(mContext);
        mBannerAdapter.setData(mBanners);
        banner.setAdapter(mBannerAdapter);
        indicator.setViewPager(banner);

        // One banner needs neither dots nor auto-advance. Two or more show the indicator and start
        // the rotation thread if none is running.
        if (mBanners == null || mBanners.size() < 2) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            advTaskStart();
        }
    }

    private void initPopup() {
        rootFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootFilter.setVisibility(View.GONE);
            }
        });
    }

    private void showPopFilter(int type) {
        // Tapping the open tab again closes the list and turns its arrow back down instead of
        // reopening it.
        if (rootFilter.getVisibility() == View.VISIBLE && mTabType == type) {
            rootFilter.setVisibility(View.GONE);
            if (mTabType == 0) {
                brandIcon.clearAnimation();
                brandIcon.startAnimation(mRotateDownAnim);
            } else if (1 == mTabType) {
                orderIcon.clearAnimation();
                orderIcon.startAnimation(mRotateDownAnim);
            }
            return;
        }

        mTabType = type;
        if (mTabType == 0) {
            mBrandAdapter.setItems(mBrands);
            lvFilter.setAdapter(mBrandAdapter);
            mBrandAdapter.notifyDataSetChanged();

            brandIcon.clearAnimation();
            brandIcon.startAnimation(mRotateUpAnim);
        } else {
            mOrderAdapter.setItems(mOrders);
            lvFilter.setAdapter(mOrderAdapter);
            mOrderAdapter.notifyDataSetChanged();

            orderIcon.clearAnimation();
            orderIcon.startAnimation(mRotateUpAnim);
        }

        // Places the list overlay just below the filter row. With the row at y=400, the layout at
        // y=300 and a row height of 48, topMargin is 148.
        int[] brandLocation = new int[2];
        brandRoot.getLocationOnScreen(brandLocation);
        int[] rootLocation = new int[2];
        swipeToLoadLayout.getLocationOnScreen(rootLocation);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = brandLocation[1] - rootLocation[1] + brandRoot.getMeasuredHeight();
        rootFilter.setLayoutParams(params);
        rootFilter.setVisibility(View.VISIBLE);
    }

    private void showPostDetailActivity(String id) {
        Bundle b = new Bundle();
        b.putString("PostId", id);
        ((BaseActivity) mContext).launchActivity(PostDetailActivity.class, b);
    }

    /**
     * Shared retry action for the tip and net views; it reruns the whole load of brands, posts and
     * banner.
     */
    private View.OnClickListener mRetryCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doTask();
        }
    };

    Thread mBannerThread;
    private void advTaskStart() {
        if (mBanners != null && mBanners.size() > 1) {
            // Starts a thread only if none exists or the old one was interrupted, so repeated
            // fillHeader calls do not start extra rotators.
            if (mBannerThread == null || mBannerThread.isInterrupted()) {
                mBannerThread = new Thread(new BannerRunnable());
                mBannerThread.start();
            }
        }
    }

    // Advances the banner pager every 2.5 seconds, polling every 500 ms.
    private class BannerRunnable implements Runnable {

        @Override
        public void run() {
            // Prepares a Looper for this background thread; the pager itself is moved only through
            // bannerHandler.
            Looper.prepare();

            banner_time = System.currentTimeMillis();
            // Loops until the thread is interrupted, which doRecycle does.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(500L);
                    if (System.currentTimeMillis() - banner_time >= 2500) {
                        banner_time = System.currentTimeMillis();
                        // The page change is posted to bannerHandler so the ViewPager is touched
                        // on that handler's thread, not on this one.
                        bannerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (banner != null && mBanners != null && !mBanners.isEmpty()) {
                                    int index = banner.getCurrentItem();
                                    // Wraps to the first page: with 3 banners, index 2 becomes
                                    // (2+1) % 3 = 0.
                                    banner.setCurrentItem((index + 1) % mBanners.size());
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

    /**
     * Created along with the fragment, so it is bound to the Looper of the thread that constructs
     * it, and banner page changes run there.
     */
    private final Handler bannerHandler = new Handler();
    /**
     * Time of the last advance, read and written only by the banner thread.
     */
    private long banner_time = 0;
}
