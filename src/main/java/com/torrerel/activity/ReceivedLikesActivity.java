/*
 * Shows the unread likes the user has received in a pull-to-refresh list. The first page loads on
 * load or on pull-down, and pull-up appends the next page. Each load checks the network first; any
 * failure puts a tip in the empty view and ends the refresh after a delay. DataTask replaces the
 * contents of mLikes, which the adapter shows, and DataTask2 appends to it, using the last entry's
 * comment id as the cursor. Both switch the list mode by how many items came back. Tapping a row
 * opens the post detail and sends a request that, once the server confirms it, sets the row's
 * number to "0" and broadcasts a bubble-clear update.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.ReceivedLikesAdapter;
import com.torrerel.adapter.holder.EUnreadLikes;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.UnreadLikesResponse;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.EmptyView;
import com.torrerel.view.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class ReceivedLikesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
		OnItemClickListener {

	@Bind(R.id.toolbar)
	Toolbar toolbar;

	/**
	 * Handed to mAdapter in initViews; the tasks clear, fill and append to this same list and then
	 * notify the adapter.
	 */
	private List<EUnreadLikes> mLikes;
	private ReceivedLikesAdapter mAdapter;

	private PullToRefreshListView listView;
	private EmptyView emptyView;

	private LocalBroadcastManager mLocalBroadcastManager;

	@Override
	protected void init() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_comment);
	}

	@Override
	protected void bindViews() {
		ButterKnife.bind(this);
	}

	@Override
	protected void initViews() {
		emptyView = new EmptyView(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.pullRefresh);
		// Only pull-down is allowed at first; DataTask turns on pull-up once a page of 15 or more
		// items arrives.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		// The start proxy sets the labels for the pull-down header.
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新");

		// The end proxy sets the labels for the pull-up footer.
		listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载");

		listView.setOnRefreshListener(this);
		// The empty view shows while the adapter has no rows; loadError and an empty result both
		// rewrite its tip text.
		listView.setEmptyView(emptyView);

		mLikes = new ArrayList<EUnreadLikes>();
		mAdapter = new ReceivedLikesAdapter(mContext, mLikes);
		mAdapter.setClickListener(this);
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void setHeader() {
		toolbar.setHeaderTitle(R.string.holder_msg_header_received_likes);
		toolbar.setLeftImage(R.mipmap.icon_back);
		toolbar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onLoad() {
		startToLoadData();
	}

	/**
	 * Without network it toasts and calls loadError, so a pull-down that is already showing still
	 * ends.
	 */
	private void startToLoadData() {
		if (!NetUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
			loadError();
			return;
		}

		new DataTask().doRequest(null);
	}

	/**
	 * Loads the page after the last loaded entry, with the same network guard as startToLoadData.
	 */
	private void startToLoadData2() {
		if (!NetUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
			loadError();
			return;
		}

		new DataTask2().doRequest(null);
	}

	/**
	 * 清除未读状态
	 * 
	 * @param position
	 *            要清除的列表行
	 */
	private void clearUnreadNumber(int position) {
		// Without network only a warning is logged and the row stays unread; onItemClicked has
		// already opened the detail screen.
		if (!NetUtil.isNetworkAvailable(mContext)) {
			TraceLog.W(TAG, "no network");
			return;
		}

		new ClearTask(position).doRequest(null);
	}

	private void showPostDetailActivity(String id) {
		Bundle b = new Bundle();
		b.putString("PostId", id);
		((BaseActivity) mContext).launchActivity(PostDetailActivity.class, b);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		startToLoadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		startToLoadData2();
	}

	@Override
	public void onItemClicked(View v, int position) {
		EUnreadLikes entity = mLikes.get(position);
		showPostDetailActivity(entity.getPostId());
		clearUnreadNumber(position);
	}

	/**
	 * 加载失败，显示提示文字并延迟结束刷新
	 */
	public void loadError() {
		emptyView.setTipText("加载失败了，请重试~");
		// 使用Handler延迟更新
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		};
		// new Handler() is tied to the calling thread's looper, so onRefreshComplete runs there
		// 500 ms later, even when called straight from startToLoadData before any request.
		handler.postDelayed(runnable, 500);
	}

	private class DataTask implements HttpRequest.OnResponseReceived {
		/**
		 * Each task builds its own parser and HttpRequest and registers itself as the callback for
		 * the response.
		 */
		private Gson mParser = new Gson();

		private HttpRequest mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();

		public DataTask() {
		}

		@Override
		public void prePost() {
		}

		@Override
		public void doRequest(RequestParams params) {
			if (null == params) {
				params = new RequestParams();
			}

			// 获取未读点赞消息动态
			params.put("type", 2);
			// strnum 0 marks the start of the list, where DataTask2 sends the last loaded comment
			// id.
			params.put("strnum", 0);

			// 使用默认配置
			mRequest.doPost("http://api.service.example:9999/app/m/api/getUncheckList.do", params);
		}

		@Override
		public void handleResponse(int statusCode, String content) {
			hideLoading();
			// The refresh is ended before any check, so success and every error path all stop the
			// pull indicator.
			listView.onRefreshComplete();
			if (200 != statusCode) {
				Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
				loadError();
				return;
			}

			if (TextUtils.isEmpty(content)) {
				Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
				loadError();
				return;
			}

			UnreadLikesResponse response = mParser.fromJson(content, UnreadLikesResponse.class);
			int code = response.getErr();
			String msg = response.getErrMsg();

			if (code != 0) {
				loadError();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			} else {

				// An empty first page wipes rows from an earlier load and disables pulling in both
				// directions.
				if (response.getResult().size() == 0) {
					emptyView.setTipText("您还没有收到点赞记录哦~");
					listView.setMode(PullToRefreshBase.Mode.DISABLED);
					mLikes.clear();
					mAdapter.notifyDataSetChanged();
				} else {
					// 15 or more items turns on pull-up, e.g. 20 switches to BOTH, while 1 to 14
					// leave the current mode untouched.
					if (response.getResult().size() >= 15) {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					mLikes.clear();
					mLikes.addAll(response.getResult());
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private class DataTask2 implements HttpRequest.OnResponseReceived {
		private Gson mParser = new Gson();

		private HttpRequest mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();

		public DataTask2() {
		}

		@Override
		public void prePost() {
		}

		@Override
		public void doRequest(RequestParams params) {
			if (null == params) {
				params = new RequestParams();
			}

			// 获取未读点赞消息动态
			params.put("type", 2);
			// The cursor for the next page is the comment id of the last row now loaded.
			params.put("strnum", mLikes.get(mLikes.size() - 1).getCommentId());

			// 使用默认配置
			mRequest.doPost("http://api.service.example:9999/app/m/api/getUncheckList.do", params);
		}

		@Override
		public void handleResponse(int statusCode, String content) {
			hideLoading();
			listView.onRefreshComplete();
			if (200 != statusCode) {
				Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
				loadError();
				return;
			}

			if (TextUtils.isEmpty(content)) {
				Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
				loadError();
				return;
			}

			UnreadLikesResponse response = mParser.fromJson(content, UnreadLikesResponse.class);
			int code = response.getErr();
			String msg = response.getErrMsg();

			if (code != 0) {
				loadError();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			} else {
				// A page of under 15 items is treated as the last one, e.g. 8 items drops back to
				// pull-from-start, while 15 keeps BOTH.
				if (response.getResult().size() < 15) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// Appends after the existing rows instead of replacing them.
				mLikes.addAll(response.getResult());
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private class ClearTask implements HttpRequest.OnResponseReceived {
		private Gson mParser = new Gson();

		private HttpRequest mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();

		/**
		 * Row index captured at tap time; doRequest and handleResponse both read mLikes at this
		 * index.
		 */
		private int mPosition;

		public ClearTask(int pos) {
			mPosition = pos;
		}

		@Override
		public void prePost() {
		}

		@Override
		public void doRequest(RequestParams params) {
			if (null == params) {
				params = new RequestParams();
			}

			params.put("type", 2);
			// Sends the post id and the push_user of the tapped row.
			params.put("postId", mLikes.get(mPosition).getPostId());
			params.put("targetUserid", mLikes.get(mPosition).getPush_user());

			// 使用默认配置
			mRequest.doPost("http://api.service.example:9999/app/m/api/updateToRead.do", params);
		}

		@Override
		public void handleResponse(int statusCode, String content) {
			// Failures are only logged, so the row keeps its number and no broadcast is sent.
			if (200 != statusCode) {
				TraceLog.W(TAG, "clear read status failed, not 200 ok");
				return;
			}

			if (TextUtils.isEmpty(content)) {
				TraceLog.W(TAG, "clear read status failed, empty content");
				return;
			}

			BaseResponse response = mParser.fromJson(content, BaseResponse.class);
			int code = response.getErr();
			String msg = response.getErrMsg();

			if (code != 0) {
				TraceLog.W(TAG, "clear read status failed, " + msg);
				return;
			}

			// Only a confirmed success sets the row's number to "0" and redraws the list.
			mLikes.get(mPosition).setNumber("0");
			mAdapter.notifyDataSetChanged();

			// 通知清除气泡
			mLocalBroadcastManager.sendBroadcast(new Intent("action_bubble_clear_update"));
		}
	}
}
