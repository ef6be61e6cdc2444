/*
 * Hosts the logged-in user's tabbed main screen. init registers a local receiver for new-message
 * broadcasts and ends the activity when no user is logged in. Otherwise it copies the user's
 * profile fields, connects RYUtil and syncs the push channel id with the server. onLoad fetches
 * the brand list into the database and the unread comment counts for the tab badge, and it shows
 * the first-run guide overlay. A logout broadcast finishes the activity. Back needs two presses
 * within two seconds, which also unregisters the logout receiver; the new-message receiver is
 * unregistered in onDestroy.
 */
package com.torrerel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.MainTabAdapter;
import com.torrerel.core.PreferenceManager;
import com.torrerel.core.UIBroadCastReceiver;
import com.torrerel.database.DbUtil;
import com.torrerel.database.bean.UserBean;
import com.torrerel.fragment.MessageFragment;
import com.torrerel.listener.IReceiverBroadCast;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BrandResponse;
import com.torrerel.response.SystemMessageResponse;
import com.torrerel.service.BaiDuPushService;
import com.torrerel.service.BrandService;
import com.torrerel.utils.HttpListener2;
import com.torrerel.utils.HttpPlug;
import com.torrerel.utils.L;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.RYUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.utils.UserUtil;
import com.torrerel.utils.Util;
import com.torrerel.view.TabIndicator;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.ViewPagerEx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class MainActivity extends BaseActivity implements IReceiverBroadCast ,HttpListener2{
	/**
	 * mask1 and mask2 form the first-run guide and mask3 is the guide for page 4. ButterKnife
	 * assigns these fields in bindViews, so they are null before that.
	 */
	@Bind(R.id.mask1)
	RelativeLayout mask1;

	@Bind(R.id.mask2)
	RelativeLayout mask2;
	@Bind(R.id.mask3)
	RelativeLayout mask3;

	@Bind(R.id.viewpager)
	ViewPagerEx viewpager;
	@Bind(R.id.tab_indicator)
	TabIndicator tabIndicator;
	@Bind(R.id.toolbar)
	Toolbar toolbar;

	/**
	 * Window in milliseconds for the second back press. mExitTouchTime holds the time of the last
	 * unconfirmed press and is 0 until then.
	 */
	private final long mExitWaitTime = 2000;
	private long mExitTouchTime = 0;
	private LocalBroadcastManager mLocalBroadcastManager;
	private UIBroadCastReceiver mReceiver = new UIBroadCastReceiver(this);
	private MainTabAdapter mTabAdapter;
	private NewMessageReceive receive;

	public String mNickName;
	public String mAvatar;
	public String mUserName;

	@Override
	protected void init() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		// The new-message receiver is registered before the user check, so it is registered even
		// when init finishes early; onDestroy unregisters it.
		receive = new NewMessageReceive();
		IntentFilter filter = new IntentFilter("has_new_message");
		mLocalBroadcastManager.registerReceiver(receive, filter);
		// Without a logged-in user the activity ends here and skips the push and channel setup.
		if(UserUtil.user==null){
			finish();
			return;
		}
		user = UserUtil.user;
		mApp.setUser(UserUtil.user);
		mNickName = UserUtil.user.nickname;
		mAvatar = UserUtil.user.avatar;
		mUserName = UserUtil.user.user_name;
		new RYUtil(this).connect();
		// Runs only after UserUtil.user is known to be set, which checkChanelID reads.
		checkChanelID();
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void initViews() {
		// Hands the bound toolbar to the base class field as well as to the action bar.
		super.toolbar = toolbar;
		setSupportActionBar(toolbar);
		mTabAdapter = new MainTabAdapter(this);
		// Keeps up to five pages on each side of the current one attached.
		viewpager.setOffscreenPageLimit(5);
		viewpager.setCanScroll(false);
		viewpager.setAdapter(mTabAdapter);

		tabIndicator.setViewPager(viewpager);

	}

	@Override
	protected void bindViews() {
		// ButterKnife.bind uses the generated MainActivity$$ViewBinder to fill the @Bind fields.
		// initViews and setListener use those fields, so they depend on this having run first.
		ButterKnife.bind(this);
	}

	@Override
	protected void setListener() {
		IntentFilter filter = new IntentFilter();
		// Only action_logout is filtered here, and handlerReceiver finishes the activity on it.
		filter.addAction("action_logout");
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Page 4 shows mask3 until tapping it stores flag "2"; after that, visits to page
				// 4 hide it.
				if(4==position){
					boolean flag = PreferenceManager.getInstance(mContext, "UserGuideFlag").get("2", false);
					if(!flag){
						mask3.setVisibility(View.VISIBLE);
					}else{
						mask3.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Tapping mask1 swaps to mask2, and tapping mask2 stores flag "1" so onLoad no longer
		// shows mask1.
		mask1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mask1.setVisibility(View.GONE);
				mask2.setVisibility(View.VISIBLE);
			}
		});
		mask2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mask2.setVisibility(View.GONE);
				PreferenceManager.getInstance(mContext, "UserGuideFlag").put("1", true);
			}
		});
		mask3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mask3.setVisibility(View.GONE);
				PreferenceManager.getInstance(mContext, "UserGuideFlag").put("2", true);
			}
		});
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		startToLoadBrands();
		startToLoadSysMessage();
		boolean flag = PreferenceManager.getInstance(mContext, "UserGuideFlag").get("1", false);
		// Until mask2 is dismissed, each load shows the guide again.
		if(!flag){
			mask1.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		exitForDoubleClick();
	}

	@Override
	protected void doRecycle() {
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}

	/**
	 * Starting from mExitTouchTime 0, a press at 10000 gives a difference of 10000, which is at
	 * least 2000, so it toasts and stores 10000. A press at 11500 gives 1500, which is under 2000,
	 * so it unregisters and finishes. A press at 12500 instead would give 2500, toast again and
	 * reset the time.
	 */
	protected void exitForDoubleClick() {
		long mCurrentClickTime = System.currentTimeMillis();
		if (mCurrentClickTime - mExitTouchTime < mExitWaitTime) {
			doRecycle();
			finish();
		} else {
			Toast.makeText(this, getString(R.string.exit_2_click), Toast.LENGTH_LONG).show();
			mExitTouchTime = mCurrentClickTime;
		}
	}


	@Override
	public void handlerReceiver(Intent intent) {
		String action = intent.getAction();
		TraceLog.D(TAG, "received action:" + action);
		// The action is compared ignoring case.
		if ("action_logout".equalsIgnoreCase(action)) {
			finish();
		}
	}


	/**
	 * 异步获取保存品牌信息
	 */
	private void startToLoadBrands() {
		// Without a network the brand load is skipped with a toast and not retried.
		if (!NetUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, getString(R.string.network_invaild),Toast.LENGTH_SHORT).show();
			return ;
		}
		BrandTask task = new BrandTask();
		task.doRequest(null);
	}

	private void startToLoadSysMessage(){
		if(!NetUtil.isNetworkAvailable(mContext)){
			Toast.makeText(mContext, getString(R.string.network_invaild),Toast.LENGTH_SHORT).show();
			return;
		}
		SystemMessageTask task = new SystemMessageTask();
		task.doRequest(null);
	}

	private class SystemMessageTask implements HttpRequest.OnResponseReceived{
		private HttpRequest mRequest;
		private Gson mParser ;

		public SystemMessageTask(){
			mParser = new Gson();

			mRequest = new HttpRequest.Builder().with(mContext).callback(this).build();
		}

		@Override
		public void prePost() {

		}

		@Override
		public void doRequest(RequestParams params) {
			// Posts without parameters; the params argument is ignored.
			mRequest.doPost("http://service.example:9999/app/m/api/getCommentNum.do");
		}

		@Override
		public void handleResponse(int statusCode, String content) {
			// Failures are checked in order: a non-200 status, then an empty body, then a non-zero
			// err in the parsed body, each with its own toast.
			if (HttpURLConnection.HTTP_OK != statusCode) {
				Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
				} else {
					SystemMessageResponse response = mParser.fromJson(content,SystemMessageResponse.class);
					int code = response.getErr();
					final String msg = response.getErrMsg();
					if (0 != code) {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					} else {
						int num = 0;
						try {
							JSONObject object = new JSONObject(content);
							JSONArray array = object.optJSONArray("result");
							// A missing result array returns before the badge is touched, so the
							// previous count stays.
							if(array == null){
								return;
							}
							// Takes the first positive number among entries whose type is below 3.
							// For entries with type/number 3/5, 1/0 and 2/4, the first is skipped,
							// the second sets 0, and the third sets 4 and stops, so the badge
							// shows 4.
							for(int i = 0;i<array.length();i++){
								JSONObject obj = array.optJSONObject(i);
								String type = obj.optString("type");
								String number = obj.optString("number");
								if(Util.isNotEmpty(type) && Integer.parseInt(type)<3 && Util.isNotEmpty(number) ){
									num = Integer.parseInt(number);
									if(num>0){
										break;
									}
								}
							}

						} catch (JSONException e) {
							// A body that fails JSON parsing still reaches setMessageNum with
							// whatever value num held at that point.
							e.printStackTrace();
						}

						tabIndicator.setMessageNum(num);
					}
				}
			}
		}
	}
	private class BrandTask implements HttpRequest.OnResponseReceived{
		private HttpRequest mRequest;
		private Gson mParser ;
		/**
		 * The login user is captured when the task is built, and doRequest stops with a warning if
		 * it was null.
		 */
		private UserBean user = mApp.getLoginUser();

		public BrandTask(){
			mParser = new Gson();

			// Brand requests use a 10 s connect timeout and a 30 s read timeout.
			mRequest = new HttpRequest.Builder().with(mContext).connectTimeout(10000).readTimeout(30000).callback(this).build();
		}

		@Override
		public void prePost() {

		}

		@Override
		public void doRequest(RequestParams params) {
			if (null == user) {
				TraceLog.W(TAG, "empty user");
				return;
			}
			if(params==null){
				params = new RequestParams();
			}
			params.put("targetUserid", user.getUserid());

			mRequest.doPost("http://service.example:9999/app/m/api/getBrandList.do", params);
		}

		@Override
		public void handleResponse(int statusCode, String content) {
			if (HttpURLConnection.HTTP_OK != statusCode) {
				Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
				} else {
					BrandResponse response = mParser.fromJson(content,BrandResponse.class);
					int code = response.getErr();
					final String msg = response.getErrMsg();
					if (0 != code) {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					} else {
						// Brands are written to the local database only when the server's err is
						// 0.
						BrandService svc = DbUtil.getBrandService();
						svc.saveBrands(response.getResult());
					}
				}
			}
		}
	}

	public void checkChanelID(){
		// Sends an update only when the push service has a channel id that differs from the one
		// stored on the user. When called from init, UserUtil.user is non-null because init
		// returns early otherwise.
		if(Util.isNotEmpty(BaiDuPushService.channel_id) && !BaiDuPushService.channel_id.equals(UserUtil.user.channel_id)){
			RequestParams params = new RequestParams();
			params.put("channelId",BaiDuPushService.channel_id);
			HttpPlug.getInstance().init(context).setParam(params).setUrl("http://service.example:9999/app/m/api/updateChannelId.do")
					.setJsonListener(this).request();
		}
	}

	@Override
	public void onFailed(int requestId, String msg) {
		L.e("update user's channelId failed ,errorMessage:"+msg);
	}

	@Override
	public void onSuccess(int requestId, JSONObject json) {
		// Both the in-memory user and the stored user record take the new channel id, so the next
		// comparison finds them equal.
		user.channel_id = BaiDuPushService.channel_id;
		UserUtil.updateUser(context,"channel_id",BaiDuPushService.channel_id);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the fragment of the page currently shown.
		mTabAdapter.getItem(viewpager.getCurrentItem()).onActivityResult(requestCode,resultCode,data);
	}


	public class NewMessageReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any new-message broadcast sets the badge to 1 and reloads the message list on page
			// 3, which is cast to MessageFragment.
			tabIndicator.setMessageNum(1);
			Fragment fragment = mTabAdapter.getItem(3);
			if(fragment!=null){
				((MessageFragment)fragment).startToLoadMessage();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in init.
		mLocalBroadcastManager.unregisterReceiver(receive);
	}
}
