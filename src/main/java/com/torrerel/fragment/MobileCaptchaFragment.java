/*
 * Runs one step of a phone-number flow. It shows the saved mobile number, requests an SMS code,
 * runs a 60-second resend countdown on the code button, and then either verifies the code or logs
 * in with it. The integer type passed to the constructor picks the branch. Types 5, 1 and 7 start
 * the countdown as soon as the page shows. Types 5 and 7 send the code for verification and then
 * advance to the next page, and every other type logs in through LoginUtil, which reports back
 * through loginSuccess or loginFailed. Each network call is a small inner task that builds its own
 * HttpRequest, posts form parameters and parses the JSON reply with Gson.
 */
package com.torrerel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.core.PreferenceManager;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.IPageSelectedCallback;
import com.torrerel.listener.LoginListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.LoginResponse;
import com.torrerel.response.entity.ELogin;
import com.torrerel.utils.LoginUtil;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.utils.UserUtil;

@SuppressLint("ValidFragment")
public class MobileCaptchaFragment extends BaseFragment implements LoginListener
{
	private static final String TAG = "** MobileCaptchaFragment **";
	
	/**
	 * This is the minimum accepted code length: shorter input is rejected, and longer input passes
	 * the check.
	 */
	private final int MAX_CAPTCHA_LEN = 6;
	
	private IPageSelectedCallback mCallback;
	
	@Bind(R.id.tv_mobile)
	TextView tvMobile;
	@Bind(R.id.input_captcha)
	EditText inputCaptcha;
	@Bind(R.id.btn_captcha)
	TextView btnCaptcha;
	@Bind(R.id.btn_next)
	TextView btnNext;
	
	/**
	 * One listener serves both buttons, and the countdown reattaches it to the code button when it
	 * ends.
	 */
	private ViewClicker mListener = new ViewClicker();
	
	/**
	 * This selects the flow. It stays -1 unless the constructor sets it, and -1 falls into the
	 * login branch and the type-2 code request.
	 */
	int mType = -1;
	
	LocalBroadcastManager mLocalBroadcastManager = null;
	
	private LoginUtil loginUtil;
	/**
	 * startToLoginTask sets these, and loginFailed reuses them to resend the same number and code.
	 */
	private String mob,yzm;
	
	/** 获取验证码60秒回收线程 **/
	Thread mRecaptchaThread = null;
	
	/** 获取验证码Handler **/
	final Handler recaptchaHandler = new Handler();
	
	public MobileCaptchaFragment(int type)
	{
		this.mType = type;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// IPageSelectedCallback; showNextFragment relies on this callback.
		mCallback = (IPageSelectedCallback) activity;
		// LoginUtil reports its results to this fragment through loginSuccess and loginFailed.
		loginUtil=new LoginUtil(this,activity);
	}

	@Override
	protected View init(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_register_captcha, container,
				false);
	}

	@Override
	protected void initViews(View v)
	{
		ButterKnife.bind(this, v);
	}

	@Override
	protected void setListener(View v)
	{
		this.inputCaptcha.requestFocus();
		// The button is selected while it is usable; recaptchaStart clears the selection for the
		// duration of the countdown.
		this.btnCaptcha.setSelected(true);
		this.btnCaptcha.setOnClickListener(mListener);
		this.btnNext.setOnClickListener(mListener);
	}

	@Override
	protected void doRecycle()
	{
		TraceLog.D(TAG, "fragment doRecyle");
		ButterKnife.unbind(this);
		
		// An interrupt wakes the sleeping countdown, which then exits without posting its reset.
		// The views are already unbound at this point.
		if (this.mRecaptchaThread != null && this.mRecaptchaThread.isAlive())
		{
			this.mRecaptchaThread.interrupt();
			this.mRecaptchaThread = null;
		}
	}
	
	@Override
	protected void fragmentShow()
	{
		// The number comes from the host activity's bundle under SavedMobile. A missing key gives
		// null, which leaves the view empty.
		String mobile = ((BaseActivity) mContext).mBundle.getString("SavedMobile");
		this.tvMobile.setText(mobile);
		
		// For these types the countdown starts as soon as the page shows, without this page
		// requesting a code.
		if (5 == this.mType || 1 == this.mType || 7 == this.mType)
		{
			recaptchaStart();
		}
	}
	
	private void recaptchaStart()
	{
		// The button is deselected, detached and disabled before the thread starts, so it cannot
		// fire a second request during the countdown.
		this.btnCaptcha.setSelected(false);
		this.btnCaptcha.setOnClickListener(null);
		this.btnCaptcha.setEnabled(false);
		
		// Only one countdown should drive the button, so any earlier thread is interrupted first.
		// A runnable that thread already posted can still run once.
		if (null != this.mRecaptchaThread)
		{
			this.mRecaptchaThread.interrupt();
			this.mRecaptchaThread = null;
		}
		
		this.mRecaptchaThread = new Thread(new RecaptchaRunnable(this.btnCaptcha));
		this.mRecaptchaThread.start();
	}
	
	private void startToGetCaptcha()
	{
		// Only emptiness is checked here; the 11-character rule is applied later, when verifying
		// or logging in.
		String mobile = this.tvMobile.getText().toString();
		if (!TextUtils.isEmpty(mobile))
		{
			CaptchaTask task = new CaptchaTask(mobile);
			task.doRequest(new RequestParams());
		}
	}
	
	private void startToVerifyCaptcha()
	{
		String mobile = this.tvMobile.getText().toString().trim();
		// The number must be exactly 11 characters after trimming the ends. A 10- or 12-character
		// value shows the prompt and sends nothing.
		if (TextUtils.isEmpty(mobile) || mobile.length() != 11)
		{
			Toast.makeText(mContext, "请输入11位手机号", Toast.LENGTH_SHORT).show();
		}
		else
		{
			String captcha = this.inputCaptcha.getText().toString().trim();
			// A 5-character code is rejected, while 6 or more characters pass.
			if (TextUtils.isEmpty(captcha) || captcha.length() < MAX_CAPTCHA_LEN)
			{
				Toast.makeText(mContext, "请输入6位验证码", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Network availability is checked last, only after both inputs are valid.
				if (!NetUtil.isNetworkAvailable(mContext))
				{
					Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
				}
				else
				{
					VerifyTask task = new VerifyTask(mobile, captcha);
					task.doRequest(new RequestParams());
				}
			}
		}
	}
	/**
	 * Applies the same checks as startToVerifyCaptcha, but stores the trimmed inputs in mob and
	 * yzm so loginFailed can resend them.
	 */
	private void startToLoginTask(){
		mob = this.tvMobile.getText().toString().trim();
		if (TextUtils.isEmpty(mob) || mob.length() != 11)
		{
			Toast.makeText(mContext, "请输入11位手机号", Toast.LENGTH_SHORT).show();
		}
		else
		{
			yzm = this.inputCaptcha.getText().toString().trim();
			if (TextUtils.isEmpty(yzm) || yzm.length() < MAX_CAPTCHA_LEN)
			{
				Toast.makeText(mContext, "请输入6位验证码", Toast.LENGTH_SHORT).show();
			}
			else
			{
				if (!NetUtil.isNetworkAvailable(mContext))
				{
					Toast.makeText(mContext, getString(R.string.network_invaild), Toast.LENGTH_SHORT).show();
				}
				else
				{
					loginUtil.loginWithPhone(mob,yzm);
				}
			}
		}
	}
	private class ViewClicker implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
		    switch(view.getId())
			{
				/* 下一步 */
				case R.id.btn_next:
					// Types 5 and 7 verify the code and move to the next page; every other type
					// logs in directly.
					if (5 == mType || 7 == mType)
					{
						startToVerifyCaptcha();
					}
					else
					{
						startToLoginTask();
					}
					break;
				/* 获取验证码 */
				case R.id.btn_captcha:
					startToGetCaptcha();
					break;
				default:
					break;
			}
		}
	}
	private void showNextFragment()
	{
		mCallback.onNextPageSelected();
	}
	
	private void showMainActivity()
	{
		((BaseActivity) mContext).toMainActivity(mContext);
	}
	/**
	 * Called after LoginUtil succeeds. It reads the logged-in user from UserUtil.user, so that
	 * must be filled before this call.
	 */
	@Override
	public void loginSuccess(int loginType) {
		UserBean entity = UserUtil.user;	
	        //设置首页当前显示的城市
	        
	        String cityId = entity.getCity();
	        if (!TextUtils.isEmpty(cityId))
	        {
	            // The preferences are keyed by user id, so the city is stored separately for each
	            // account.
	            PreferenceManager pm = PreferenceManager.getInstance(mContext, "" + entity.getUserid());
	            pm.put("CurrentCityID", entity.getCity());
	            // A city is set only when none is current and the sorted city list is loaded, so
	            // an existing choice is kept.
	            if (null == mApp.getCurrentCity() && null != mApp.getSortCities() && !mApp.getSortCities().isEmpty())
	            {
	                mApp.setCurrentCity(mApp.getCityById(entity.getCity()));
	            }
	            // The province comes from the current city's parent id. It is set only when a city
	            // is now current and no province is.
	            if (null != mApp.getCurrentCity() && null == mApp.getCurrentProvince() && null != mApp.getProvinces() && !mApp.getProvinces().isEmpty())
	            {
	                mApp.setCurrentProvince(mApp.getProvinceById("" + mApp.getCurrentCity().getParent()));
	            }
	        }
	        
	        // Stops the countdown so it does not keep posting updates to the button after
	        // navigation.
	        if (this.mRecaptchaThread != null && this.mRecaptchaThread.isAlive())
	        {
	            this.mRecaptchaThread.interrupt();
	        }
	        // The broadcast goes out before navigation, so local receivers registered for
	        // action_login learn of the login.
	        this.mLocalBroadcastManager.sendBroadcast(new Intent("action_login"));
	        showMainActivity();
	}

	@Override
	public void loginFailed(int loginType, String msg) {
		Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();//登录失败重新登录
		// After the toast, the stored mob and yzm are resent as a direct login request through
		// LoginTask.
		LoginTask loginTask = new LoginTask(mob, yzm);
		loginTask.doRequest(new RequestParams());
		
	}
	/**
	 * 获取验证码请求网络
	 */
	private class CaptchaTask implements HttpRequest.OnResponseReceived
	{
		
		private Gson mParser = new Gson();
		private HttpRequest mRequest = null;
		private String mMobile = "";
		
		public CaptchaTask(String mobile)
		{
			this.mMobile = mobile;
			
			// Each task builds its own request with a 10 s connect timeout and a 30 s read
			// timeout, and registers itself as the callback.
			mRequest = new HttpRequest.Builder()
				.with(mContext)
				.connectTimeout(10000)
				.readTimeout(30000)
				.callback(this)
				.build();
		}

		@Override
		public void prePost()
		{
			showLoading();
		}

		@Override
		public void doRequest(RequestParams params)
		{
			params.put("mobilePhone", mMobile);
			// Maps the page type to the request's type parameter: 5 sends 0, 1 and 7 send 1, and
			// any other value sends 2.
			if (5 == mType)
			{
				params.put("type", 0);
			}
			else if (1 == mType || 7 == mType)
			{
				params.put("type", 1);
			}
			else
			{
				params.put("type", 2);
			}
			mRequest.doPost("http://service.app.example:9999/mart/m/getVerif.do", params);
			
		}

		@Override
		public void handleResponse(int statusCode, String content)
		{
			hideLoading();
			
			// Failures show only a toast. The countdown starts only when the server reports err 0,
			// so the button stays usable after a failed request.
			if (200 != statusCode)
			{
				Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
			}
			else if (TextUtils.isEmpty(content))
			{
				Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
			}
			else
			{
				BaseResponse response = mParser.fromJson(content, BaseResponse.class);
				
				int code = response.getErr();
				String msg = response.getErrMsg();
				// An err of 0 means success; any other value shows the server's errMsg.
				if (code != 0)
				{
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(mContext, getString(R.string.captcha_sent), Toast.LENGTH_SHORT).show();
					recaptchaStart();
				}
			}
		}
	}
	
	/**
	 * 重新获取验证码线程，60s回收
	 * 
	 */
	private class RecaptchaRunnable implements Runnable
	{
		/**
		 * Holds the seconds left. Only the countdown thread changes it, while each posted runnable
		 * gets its own copy.
		 */
		int captchaCount = 60;
		private View mView = null;
		
		public RecaptchaRunnable(View view)
		{
			this.mView = view;
		}
		
		@Override
		public void run()
		{
			// Looper.prepare lets this background thread work with handlers. The UI changes are
			// posted to recaptchaHandler, which is tied to the thread that constructed the
			// fragment.
			Looper.prepare();
			
			
			// An interrupt during sleep ends the thread through the empty catch, so the final
			// reset is never posted.
			try
			{
				// Shows the starting value of 60 at once, instead of after the first second.
				recaptchaHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						String notice = String.format(getString(R.string.login_captcha_wait), 
								String.valueOf(RecaptchaRunnable.this.captchaCount));
						RecaptchaRunnable.this.mView.setEnabled(false);
						((TextView) RecaptchaRunnable.this.mView).setText(notice);
						((TextView) RecaptchaRunnable.this.mView).setTextColor(getResources().getColor(R.color.holder_item_grey));
					}
				});
				
				// The first pass sleeps one second and posts 59. After the sixtieth pass it has
				// posted 0 and captchaCount is 0, so the loop ends about 60 seconds in.
				while(this.captchaCount > 0)
				{
					Thread.sleep(1000L);
					// Copied into a final local because the field is decremented before the posted
					// runnable runs.
					final int count = this.captchaCount - 1;
					
					recaptchaHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							String notice = String.format(getString(R.string.login_captcha_wait), 
									String.valueOf(count));
							((TextView) RecaptchaRunnable.this.mView).setText(notice);
							((TextView) RecaptchaRunnable.this.mView).setTextColor(getResources().getColor(R.color.holder_item_grey));
						}
					});
					
					this.captchaCount--;
				}
				
				// Restores the button's enabled and selected state, its listener, label and
				// colour, undoing what recaptchaStart changed.
				recaptchaHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						RecaptchaRunnable.this.mView.setEnabled(true);
						RecaptchaRunnable.this.mView.setSelected(true);
						RecaptchaRunnable.this.mView.setOnClickListener(mListener);
						((TextView) RecaptchaRunnable.this.mView).setText(getString(R.string.get_captcha));
						((TextView) RecaptchaRunnable.this.mView).setTextColor(getResources().getColor(R.color.holder_item_dark));
					}
				});
			}
			catch (InterruptedException e)
			{
				
			}
		}
	}
	
	/**
	 * 验证验证码（发Http）
	 */
	private class VerifyTask implements HttpRequest.OnResponseReceived
	{
		
		private Gson mParser = new Gson();
		private HttpRequest mRequest = null;
		
		private String mMobile = "";
		private String mCaptcha = "";
		
		public VerifyTask(String mobile, String captcha)
		{
			this.mMobile = mobile;
			this.mCaptcha = captcha;
			
			mRequest = new HttpRequest.Builder()
				.with(mContext)
				.connectTimeout(10000)
				.readTimeout(30000)
				.callback(this)
				.build();
		}
		
		@Override
		public void prePost()
		{
			showLoading();
		}

		@Override
		public void doRequest(RequestParams params)
		{			
			params.put("mobilePhone", mMobile);
			params.put("verifValue", mCaptcha);
			// Sends type 0 for type 5 and 1 otherwise. Only types 5 and 7 reach this task, so the
			// other value is in practice 7.
			if (5 == mType)
			{
				params.put("type", 0);
			}
			else
			{
				params.put("type", 1);
			}
			
			// Posts to the same endpoint as CaptchaTask, but adds verifValue.
			mRequest.doPost("http://service.app.example:9999/mart/m/getVerif.do", params);
		}

		@Override
		public void handleResponse(int statusCode, String content)
		{
			hideLoading();
			
			if (200 != statusCode)
			{
				Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
			}
			else if (TextUtils.isEmpty(content))
			{
				Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
			}
			else
			{
				BaseResponse response = mParser.fromJson(content, BaseResponse.class);
				
				int code = response.getErr();
				String msg = response.getErrMsg();
				if (code != 0)
				{
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Advances to the next page only after the server accepts the code.
					showNextFragment();
				}
			}
		}
	}
	/**
	 * 登录请求网络，手机号+验证码(发Http) 
	 */
	private class LoginTask implements HttpRequest.OnResponseReceived
	{
		
		private Gson mParser = new Gson();
		private HttpRequest mRequest = null;
		
		private String mMobile = "";
		private String mCaptcha = "";
		
		public LoginTask(String mobile, String captcha)
		{
			this.mMobile = mobile;
			this.mCaptcha = captcha;
			
			mRequest = new HttpRequest.Builder()
				.with(mContext)
				.connectTimeout(10000)
				.readTimeout(30000)
				.callback(this)
				.build();
		}
		
		@Override
		public void prePost()
		{
			showLoading();
		}

		@Override
		public void doRequest(RequestParams params)
		{
			params.put("mobilePhone", mMobile);
			params.put("verifValue", mCaptcha);
			params.put("loginType", 2);
			
			mRequest.doPost("http://service.app.example:9999/mart/m/login.do", params);
		}
		
		@Override
		public void handleResponse(int statusCode, String content)
		{
			hideLoading();
			
			if (200 != statusCode)
			{
				Toast.makeText(mContext, getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
			}
			else if (TextUtils.isEmpty(content))
			{
				Toast.makeText(mContext, getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Parsed as LoginResponse so that the result list of user entries is available.
				LoginResponse response = mParser.fromJson(content, LoginResponse.class);
				
				int code = response.getErr();
				String msg = response.getErrMsg();
				if (code != 0)
				{
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
				// 没有用户名时显示下一页
				else if (response == null || response.getResult() == null || response.getResult().isEmpty() || TextUtils.isEmpty(((ELogin) response.getResult().get(0)).getUser_name()))
				{
					// An empty result, or a first entry with no user name, sends the user to the
					// next page instead of logging in.
					showNextFragment();
				}
				else
				{
					// When a user name is present, login goes back through LoginUtil, and its
					// outcome arrives again at loginSuccess or loginFailed.
					loginUtil.loginWithPhone(mMobile, mCaptcha);
				}
			}
		}
	}
}
