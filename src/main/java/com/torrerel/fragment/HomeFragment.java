/*
 * Shows the home feed: a list of posts, with a banner header when banners are present, that the
 * user can refresh, page through and filter by one of four orders chosen from a popup under the
 * toolbar. Showing the fragment or pulling to refresh starts two requests, with refresh clearing
 * both lists first: BannerTask handles the banner request, and onSuccess and onFailed handle the
 * post request. The first page rebuilds the list through updateUI, while later pages are appended
 * in place, using the last held post's id as the page cursor. A local action_post_list_update
 * broadcast, or picking a new order, empties mPosts and reloads from the first page.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.PhotoSelectActivity;
import com.torrerel.activity.PostDetailActivity;
import com.torrerel.adapter.HomeRecyclerAdapter;
import com.torrerel.common.Constant;
import com.torrerel.core.UIBroadCastReceiver;
import com.torrerel.listener.IReceiverBroadCast;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.mode.CardInfo;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.PostListResponse;
import com.torrerel.response.entity.EOrder;
import com.torrerel.response.entity.EPost;
import com.torrerel.utils.HttpListener;
import com.torrerel.utils.HttpPlug;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.ParseJson;
import com.torrerel.utils.RecyclerDivider;
import com.torrerel.utils.TraceLog;
import com.torrerel.utils.Util;
import com.torrerel.view.TipView;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.pulltorefresh.OnLoadMoreListener;
import com.torrerel.widget.pulltorefresh.OnRefreshListener;
import com.torrerel.widget.pulltorefresh.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Fragment主页
 * 
 */
public class HomeFragment extends BaseFragment implements IReceiverBroadCast,OnRefreshListener,OnLoadMoreListener,HttpListener{
	private static final String TAG = "** HomeFragment **";

	/**
	 * Filled by HomeFragment$$ViewBinder when init calls ButterKnife.bind, and set back to null by
	 * unbind.
	 */
	@Bind(R.id.swipe_target)
	RecyclerView swipeTarget;
	@Bind(R.id.swipeToLoadLayout)
	SwipeToLoadLayout swipeToLoadLayout;


	@Bind(R.id.popup_mask)
	View popupMask;
	@Bind(R.id.tip_view)
	TipView tipView;
	/**
	 * Taken from the hosting BaseActivity in setHeader; entry and setOrderTypeImage use it, so
	 * they rely on setHeader having run.
	 */
	Toolbar toolbar = null;

	/**
	 * The four rows of the order popup, set in initPopupWindow; each is tagged with its EOrder,
	 * and their backgrounds mark the current order.
	 */
	TextView mFilterAll = null;
	TextView mFilterHot = null;
	TextView mFilterTransaction = null;
	TextView mFilterAttention = null;

	private PopupWindow mPopupWindow;
	/**
	 * Replaced with a new instance on every updateUI call, which also hands it to the
	 * RecyclerView; the scroll listener reads it.
	 */
	private LinearLayoutManager mLayoutManager = null;
	private View mPopupView = null;

	/**
	 * Replaced wholesale by BannerTask's result; when non-empty the adapter gets one header row
	 * before the posts, shifting post positions by one.
	 */
	private ArrayList<EPost> mBanners = new ArrayList<>();
	/**
	 * Accumulates pages of posts; the last element's postId is the cursor for the next page, and
	 * clearing it makes the next request start from the first page.
	 */
	private ArrayList<CardInfo> mPosts = new ArrayList<>();
	private HomeRecyclerAdapter mAdapter = null;
	private LocalBroadcastManager mLocalBroadcastManager = null;
	private UIBroadCastReceiver mReceiver = new UIBroadCastReceiver(this);
	/**
	 * The four filter choices in the order DEFAULT, HOT, TRANSACTION, ATTENTION; initPopupWindow
	 * reads them by index 0 to 3.
	 */
	private List<EOrder> mOrders = new ArrayList<>();

	private EOrder mOrder;// 当前排序方式
	/**
	 * Adapter position and top offset of the first visible row, recorded on each scroll so
	 * updateUI can restore the scroll position after rebuilding the list.
	 */
	private int lastPosition=0;
	private int lastOffset=0;

	/**
	 * Empties both lists so the post request goes out with the first-page cursor, and stops the
	 * refresh spinner at once rather than when the response arrives.
	 */
	@Override
	public void onRefresh() {
		if (mPosts != null) {
			mPosts.clear();

		}
		if (mBanners != null) {
			mBanners.clear();
		}
		swipeToLoadLayout.setRefreshing(false);
		doTask();
	}

    /**
     * Hides the load-more indicator immediately and requests the page after the last post held in
     * mPosts.
     */
    @Override
    public void onLoadMore() {
        swipeToLoadLayout.setLoadingMore(false);
        startToLoadPost();
    }

    /**
     * Ids stored in each EOrder; startToLoadPost and setOrderTypeImage branch on them.
     */
    private interface OrderType {
		int DEFAULT = 0;
		int HOT = 1;
		int TRANSACTION = 2;
		int ATTENTION = 3;
	}

	/**
	 * Builds the four filter choices with localized names and makes DEFAULT the current order;
	 * because attach calls this, each attach resets the order to DEFAULT.
	 */
	private void initOrderTypes() {
		mOrders = new ArrayList<>();
		EOrder defaultType = new EOrder();
		defaultType.setId(OrderType.DEFAULT);
		defaultType.setName(getString(R.string.home_filter_all));
		mOrders.add(defaultType);
		mOrder = defaultType;

		EOrder hotType = new EOrder();
		hotType.setId(OrderType.HOT);
		hotType.setName(getString(R.string.home_filter_hot));
		mOrders.add(hotType);

		EOrder transactionType = new EOrder();
		transactionType.setId(OrderType.TRANSACTION);
		transactionType.setName(getString(R.string.home_filter_transaction));
		mOrders.add(transactionType);

		EOrder attentionType = new EOrder();
		attentionType.setId(OrderType.ATTENTION);
		attentionType.setName(getString(R.string.home_filter_attention));
		mOrders.add(attentionType);
	}

	/**
	 * Creates the adapter and broadcast manager used by later callbacks, and fills mOrders, which
	 * initPopupWindow indexes into.
	 */
	@Override
	protected void attach(Activity activity) {
		mAdapter = new HomeRecyclerAdapter(getActivity());
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(activity);
		initOrderTypes();
	}

	@Override
	protected View init(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, container, false);
		ButterKnife.bind(this, v);
		return v;
	}

	@Override
	protected void initViews(View v) {
		initPopupWindow();

		swipeToLoadLayout.setRefreshEnabled(true);
        // Rows are separated by a divider drawn in #F5F5F5, sized 10dp converted to pixels for the
        // device.
        RecyclerDivider divider = new RecyclerDivider(Color.parseColor("#F5F5F5"), Util.dip2px(mContext,10.0F));
        swipeTarget.addItemDecoration(divider);

	}

	@Override
	protected void setListener(View v) {
		// Listens for action_post_list_update on the local broadcast bus; doRecycle unregisters
		// the same receiver, so the two stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_post_list_update");
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		swipeTarget.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The first attached child is the topmost visible row; its top edge and adapter
				// position are what updateUI restores.
				View topView = mLayoutManager.getChildAt(0);
				if (topView == null) return; // the list is empty while a refresh reloads it
				lastOffset = topView.getTop();
				lastPosition = mLayoutManager.getPosition(topView);
			}
		});
	}

    /**
     * Rebuilds the toolbar header and requests banners and posts each time the fragment becomes
     * visible; mPosts is not cleared here, so the post request continues from the last held post.
     */
    @Override
    public void fragmentShow() {
        setHeader();
        doTask();
    }

    @Override
    protected void fragmentHide() {
        super.fragmentHide();
        TraceLog.D(TAG, "Fragment is invisible");
    }

    /**
     * With no network it only shows the retry tip; otherwise it fires the banner and post requests
     * independently, so their responses may arrive in either order and each path updates the list
     * by itself.
     */
    private void doTask() {
		if (!NetUtil.isNetworkAvailable(mContext)) {
			showTipView(R.mipmap.icon_net_error , getString(R.string.network_invaild),
					mRetryCallback);
		} else {
			startToLoadBanner();
			startToLoadPost();
		}
	}

	@Override
	protected void doRecycle() {
		super.doRecycle();
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}

	/**
	 * The tip view's retry button reruns doTask, which checks the network again first.
	 */
	private View.OnClickListener mRetryCallback = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doTask();
		}
	};

	/**
	 * Pull-to-refresh is disabled while the tip covers the list, leaving the retry button as the
	 * way to reload; nothing happens if the tip view is not bound.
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

	/**
	 * Undoes showTipView by re-enabling pull-to-refresh and hiding the tip.
	 */
	private void hideTipView() {
		if (tipView != null) {
			swipeToLoadLayout.setRefreshEnabled(true);
			tipView.setVisibility(View.GONE);
		}
	}

	private void startToLoadBanner() {
		BannerTask task = new BannerTask();
		task.doRequest(new RequestParams());
	}

	/**
	 * Requests the banner posts and replaces mBanners with the result; a new instance is made for
	 * each request.
	 */
	private class BannerTask implements HttpRequest.OnResponseReceived {
		private Gson mParser = null;
		private HttpRequest mRequest = null;

		public BannerTask() {
			mParser = new Gson();
			mRequest = new HttpRequest.Builder().with(mContext).callback(this)
					.build();
		}

		@Override
		public void prePost() {}

		@Override
		public void doRequest(RequestParams params) {
			// pageNumber "-1" is the same first-page cursor that startToLoadPost sends when mPosts
			// is empty.
			params.put("myFollow",0);
			params.put("type", 4);
			params.put("pageNumber","-1");
			mRequest.doPost("http://service.example:9999/pmartapp/m/app/getPostLists.do", params);
		}

		@Override
		public void handleResponse(int statusCode, String content) {
			// Drops responses that arrive after the fragment is detached, because getString and
			// the views need an attached fragment.
			if (!isAdded()) {
				return;
			}
			// A non-zero err is toasted but the result is still taken as the banner list; any
			// other status or an empty body toasts a generic error and keeps the old banners.
			if (200 == statusCode && !TextUtils.isEmpty(content)) {
				PostListResponse response = mParser.fromJson(content,
						PostListResponse.class);
				int code = response.getErr();
				String msg = response.getErrMsg();
				if (code != 0) {
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
				mBanners = (ArrayList<EPost>) response
						.getResult();
			} else {
				Toast.makeText(mContext, getString(R.string.internal_error),
						Toast.LENGTH_SHORT).show();
			}
			// Runs in every case, rebuilding the list with whatever banners and posts are held at
			// that moment.
			updateUI();
		}
	}

	/**
	 * Builds the post query from the current order: HOT adds ordering fields, TRANSACTION adds a
	 * type, ATTENTION switches myFollow to 1, and DEFAULT adds nothing. With posts A to T held,
	 * pageNumber is T's postId; with none it is "-1". Results arrive in onSuccess or onFailed.
	 */
	private void startToLoadPost() {
		RequestParams params = new RequestParams();
		params.put("myFollow",0);
		if (mOrder.getId() == OrderType.HOT) {
			params.put("orderBy", 7);
			params.put("orderType", 1);
		} else if (mOrder.getId() == OrderType.TRANSACTION) {
            params.put("type",20);
		} else if (mOrder.getId() == OrderType.ATTENTION) {
			params.put("myFollow",1);
		}
        if(mPosts!=null&&!mPosts.isEmpty()){
            params.put("pageNumber",mPosts.get(mPosts.size()-1).postId);
        }else{
            params.put("pageNumber","-1");
        }

        HttpPlug.getInstance().init(getContext()).setParam(params).setArrayListener(this).setUrl("http://service.example:9999/pmartapp/m/app/getPostLists.do").request();
    }

    @Override
    public void onSuccess(int requestId, JSONArray data) {

        ArrayList<CardInfo> list = ParseJson.cardInfo(data);
        if(list!=null&&list.size()<20){
            swipeToLoadLayout.setLoadMoreEnabled(false);
        }else{
            swipeToLoadLayout.setLoadMoreEnabled(true);
        }
        // When appending, only the new range is notified. For example, with 20 posts and 20 new
        // ones, the range starts at 20 (after the banner header, if shown) with a count of 20. The first page goes through updateUI
        // instead.
        if(mPosts!=null&&!mPosts.isEmpty()) {
            // Read before addAll so the notified range covers only the new rows.
            int startSite = mPosts.size();
            mPosts.addAll(list);
            mAdapter.setData(mPosts);
            // Shifted by one when the adapter has a banner header row, matching the shift in
            // ItemClicker.
            int headerCount = (mBanners != null && !mBanners.isEmpty()) ? 1 : 0;
            mAdapter.notifyItemRangeInserted(startSite + headerCount, mPosts.size() - startSite);
        }else{
            // First page or after a clear: updateUI rebuilds the adapter and restores the
            // remembered scroll position.
            mPosts.addAll(list);
            updateUI();
        }

            // Re-evaluated after every successful response, so the tip follows whether any posts
            // are held.
            if (mPosts != null && !mPosts.isEmpty()) {
                hideTipView();
            } else {//列表为空显示空显示图
                showTipView(R.mipmap.icon_empty_tip, getString(R.string.data_empty), mRetryCallback);
            }

    }

    /**
     * Shows the request's own message with a retry button and leaves any held posts in place.
     */
    @Override
    public void onFailed(int requestId, String msg) {
        showTipView(R.mipmap.icon_empty_tip, msg, mRetryCallback);
    }

    /**
     * The toolbar belongs to the activity, so it is reset and given this fragment's header each
     * time the fragment is shown. The left button opens the order popup through entry, and the
     * right button opens photo selection. When an order is set, setOrderTypeImage chooses the left
     * icon and title.
     */
    private void setHeader() {
        toolbar = ((BaseActivity) getActivity()).getToolbar();
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.reset();
            View headerView = LayoutInflater.from(mContext).inflate(
                    R.layout.toolbar_post_header, null);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            toolbar.setHeaderView(headerView);
            toolbar.setRightImage1(R.mipmap.icon_header_camera);

            toolbar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entry();
                }
            });

            toolbar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoSelectActivity();
                }
            });

            if (null != mOrder) {
                setOrderTypeImage();
            } else {
                toolbar.setLeftImage(R.mipmap.icon_header_menu);
            }
        }
    }

    /**
     * Tells PhotoSelectActivity, through the ViewSource extra, that it was opened from the home
     * fragment; mContext must be a BaseActivity for the cast.
     */
    private void showPhotoSelectActivity() {
            Bundle b = new Bundle();
            b.putInt("ViewSource", Constant.ViewDef.HOME_FRAGMENT);
            ((BaseActivity)mContext).launchActivity(PhotoSelectActivity.class, b);
    }

    /**
     * Resets all four popup rows to white, then highlights the row for mOrder and sets the
     * matching toolbar title and left icon, with DEFAULT clearing the title. Needs setHeader and
     * initPopupWindow to have run so that toolbar and the rows exist.
     */
    private void setOrderTypeImage() {
		mFilterAll.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
		mFilterHot.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
		mFilterTransaction.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
		mFilterAttention.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
		switch (mOrder.getId()) {
		case OrderType.DEFAULT:
			toolbar.setHeaderTitle(null);
			toolbar.setLeftImage(R.mipmap.icon_header_menu);
			mFilterAll.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fragment_background)));
			break;
		case OrderType.HOT:
			toolbar.setHeaderTitle(getString(R.string.home_sub_title_hot));
			toolbar.setLeftImage(R.mipmap.icon_order_hot);
			mFilterHot.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fragment_background)));
			break;
		case OrderType.TRANSACTION:
			toolbar.setHeaderTitle(getString(R.string.home_sub_title_transaction));
			toolbar.setLeftImage(R.mipmap.icon_order_transaction);
			mFilterTransaction.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fragment_background)));
			break;
		case OrderType.ATTENTION:
			toolbar.setHeaderTitle(getString(R.string.home_sub_title_attention));
			toolbar.setLeftImage(R.mipmap.icon_order_attention);
			mFilterAttention.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fragment_background)));
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates the order list and shows it in a focusable full-width popup. Each row is tagged
	 * with its EOrder from mOrders, so mOrders must already hold four entries.
	 */
	private void initPopupWindow() {
		mPopupView = LayoutInflater.from(mContext).inflate(
				R.layout.view_popup_list, null);

		if (null == mPopupWindow) {
			mPopupWindow = new PopupWindow(mPopupView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		// Setting a background together with outside-touchable lets a touch outside the popup
		// dismiss it; dismissal also hides the dimming mask that showPopFilter shows.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupMask.setVisibility(View.GONE);
			}
		});

		mFilterAll = (TextView) mPopupView.findViewById(R.id.all);
		mFilterAll.setOnClickListener(mPopupClicker);
		mFilterAll.setTag(mOrders.get(0));
		mFilterHot = (TextView) mPopupView.findViewById(R.id.hot);
		mFilterHot.setOnClickListener(mPopupClicker);
		mFilterHot.setTag(mOrders.get(1));
		mFilterTransaction = (TextView) mPopupView.findViewById(R.id.transaction);
		mFilterTransaction.setOnClickListener(mPopupClicker);
		mFilterTransaction.setTag(mOrders.get(2));
		mFilterAttention = (TextView) mPopupView.findViewById(R.id.attention);
		mFilterAttention.setOnClickListener(mPopupClicker);
		mFilterAttention.setTag(mOrders.get(3));

		mFilterAll.setSelected(true);
	}

	/**
	 * Reads the chosen EOrder from the row's tag. Only a different id changes mOrder, updates the
	 * highlight and toolbar, and reloads posts from the first page by clearing mPosts. Picking the
	 * current order just closes the popup.
	 */
	private View.OnClickListener mPopupClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean needReload = false;
			EOrder filterType = (EOrder) v.getTag();

			if (null != filterType) {
				if (filterType.getId() != mOrder.getId()) {
					needReload = true;
					mOrder = filterType;
					setOrderTypeImage();
				}
			}
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			if (needReload) {
                mPosts.clear();
				startToLoadPost();
			}
		}
	};

	/**
	 * Drops the popup below the toolbar and shows the mask behind it; the dismiss listener hides
	 * the mask again.
	 */
	private void showPopFilter(View v) {
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAsDropDown(v, 0, 0);
		popupMask.setVisibility(View.VISIBLE);
	}

    /**
     * Opens a post's detail screen, passing its id under the PostId extra.
     */
    private void showPostDetailActivity(String id) {
        Bundle b = new Bundle();
        b.putString("PostId", id);
        ((BaseActivity)mContext).launchActivity(PostDetailActivity.class, b);
    }

	/**
	 * Reached through UIBroadCastReceiver; action_post_list_update discards the held posts and
	 * refetches from the first page with the current order, keeping the banners.
	 */
	@Override
	public void handlerReceiver(Intent intent) {
		String action = intent.getAction();
		TraceLog.D(TAG, "received action: " + action);

		if ("action_post_list_update".equalsIgnoreCase(action)) {
			mPosts.clear();
			startToLoadPost();
		}
	}

	/**
	 * Rebuilds the list from scratch: a new layout manager, the adapter reattached with the
	 * current banners and posts, then a full change notification. The saved scroll position is
	 * kept only while it lies inside mPosts; for example, lastPosition 15 with 20 posts returns to
	 * row 15 at lastOffset, while lastPosition 25 with 20 posts jumps to the top.
	 */
	private void updateUI() {
		mLayoutManager = new LinearLayoutManager(getActivity());
        mAdapter.setBanners(mBanners);
		mAdapter.setData(mPosts);
		swipeTarget.setAdapter(mAdapter);
		swipeTarget.setLayoutManager(mLayoutManager);
		mAdapter.notifyDataSetChanged();
		if(mPosts!=null&& lastPosition<mPosts.size()) {
			mLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
		}else{
			mLayoutManager.scrollToPositionWithOffset(0,0);
		}
	}

	/** 点击列表项 */
	public class ItemClicker implements OnItemClickListener {
	    /**
	     * Maps an adapter position to a post: when banners are shown the header takes one slot, so
	     * position 3 opens mPosts.get(2). A position at or beyond the post count does nothing.
	     */
	    @Override
	    public void onItemClicked(View v, int position) {
	    	int pos = position;
	    	if (mBanners != null && !mBanners.isEmpty()) {
	    		pos--;
	    	}
	    	if (mPosts != null && pos < mPosts.size()) {
	            showPostDetailActivity(mPosts.get(pos).postId);
            }
	    }
	}

	/**
	 * Called from the toolbar's left button; shows the order popup anchored under the toolbar.
	 */
	public void entry() {
		showPopFilter(toolbar);
	}
}
