/*
 * Wraps an asynchronous HTTP client for POST and GET. Each request's params gain a timestamp, a
 * hash of that timestamp and, when someone is logged in, the user's id and password, and are then
 * sent through one of two handler fields. Builder collects the context, timeouts and callbacks,
 * and the constructor needs an Activity context whose application is a PQApplication. Both
 * handlers call prePost when a request starts and handleResponse with status and body on success
 * or failure. The exception is a successful body whose err is 3: they then open GuideActivity,
 * show the message and pop all activities.
 */
package com.torrerel.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.torrerel.activity.GuideActivity;
import com.torrerel.core.PQApplication;
import com.torrerel.database.bean.UserBean;
import com.torrerel.response.BaseResponse;
import com.torrerel.utils.L;
import com.torrerel.utils.MD5Utils;
import com.torrerel.utils.TraceLog;
import com.torrerel.widget.dialog.LoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HttpRequest {

	private static final String TAG = "> HttpPlug <";
	/**
	 * The last URL and serialized params, overwritten on each send; mUrl labels the response log
	 * lines.
	 */
	private String mUrl;
	private String mParams;
	private AsyncHttpClient client;
	private LoadingDialog mLoading;
	private OnResponseReceived mCallback;
	private OnResponseReceivedWithProgress mRespCallback;
	private PQApplication mApp;
	private Activity mContext;
	/**
	 * Private and never reassigned, so debug logs and stack traces are produced on every request.
	 */
	private boolean bDebug = true;

	/**
	 * Fluent builder: each setter returns this, so calls chain into build(), which passes the
	 * builder itself to the constructor.
	 */
	public static class Builder {

		private HttpRequest instance;
		private Context mContext;
		private OnResponseReceived mCallback;
		private OnResponseReceivedWithProgress mCallbackProgress;
		private PQApplication mApp;
		private AsyncHttpClient client;
		/**
		 * In milliseconds; a request built without the timeout setters uses 10000 ms to connect
		 * and 30000 ms to read.
		 */
		private int mConnectTimeout = 10000;
		private int mReadTimeout = 30000;
		private boolean bShowLoading = true;
		private boolean bHideLoading = true;

		public Builder with(Context ctx) {
			mContext = ctx;
			return this;
		}

		public Builder connectTimeout(int timeout) {
			mConnectTimeout = timeout;
			return this;
		}

		public Builder readTimeout(int timeout) {
			mReadTimeout = timeout;
			return this;
		}

		/**
		 * Overloaded with the progress variant; both callbacks may be set, and each receives the
		 * start and response events.
		 */
		public Builder callback(OnResponseReceived cb) {
			mCallback = cb;
			return this;
		}
		
		public Builder callback(OnResponseReceivedWithProgress cb) {
			mCallbackProgress = cb;
			return this;
		}

		public Builder showLoading(boolean auto) {
			bShowLoading = auto;
			return this;
		}
		
		public Builder hideLoading(boolean auto) {
			bHideLoading = auto;
			return this;
		}

		public HttpRequest build() {
			return new HttpRequest(this);
		}
	}

	/**
	 * prePost runs when the request starts, and handleResponse receives the status and body text,
	 * which may be null on failure; doRequest is the implementer's own entry point for sending.
	 */
	public interface OnResponseReceived {
		public void prePost();
		public void doRequest(RequestParams params);
		public void handleResponse(int statusCode, String content);
	}

	/**
	 * The same contract plus onProgress, which gets 0 to 100 only from the byte handler used by
	 * doPostFile.
	 */
	public interface OnResponseReceivedWithProgress {
		public void prePost();
		public void doRequest(RequestParams params);
		public void handleResponse(int statusCode, String content);
		public void onProgress(int progress);
	}


	public HttpRequest(Builder builder) {
		// A null context, a non-Activity context, or an application that is not a PQApplication
		// fails here with an exception.
		mContext = (Activity) builder.mContext;
		mApp = (PQApplication) mContext.getApplication();
		// client is still null on a new object, so this block always runs: it creates the client,
		// applies both timeouts and copies the callbacks.
		if (null == client) {
			client = new AsyncHttpClient();
			client.setConnectTimeout(builder.mConnectTimeout);
			client.setTimeout(builder.mReadTimeout);
			mCallback = builder.mCallback;
			mRespCallback = builder.mCallbackProgress;
		}
		// One LoadingDialog is created per request object, tied to the activity.
		if (mLoading == null) mLoading = new LoadingDialog(mContext);
	}

	/**
	 * Null params become a new empty set, so callers may pass null.
	 */
	private RequestParams rebuildParams(RequestParams params) {
		if (null == params) {
			params = new RequestParams();
		}
		// Rebuilds the pair unless both fields are already present; if only one was supplied, both
		// are removed and regenerated so that they match.
		if (!params.has("clientTime") || !params.has("verifyCode")) {
			/**
			 * per request builds verify code
			 */
			params.remove("clientTime");
			params.remove("verifyCode");
			/**
			 * clientTime build
			 */
			String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
					.format(new Date());

            // time is a 17-digit local timestamp from year to milliseconds, and verifyCode is MD5
            // of that timestamp joined by '|' to a fixed suffix.
            String verifyCode = MD5Utils.encrypt(time + "|APP_SALT_PLACEHOLDER");
			params.put("clientTime", time);
			params.put("verifyCode", verifyCode);
		}
		// Login fields are added only for a logged-in user, and only where the caller has not
		// already set them, so explicit values win.
		if (null != mApp && null != mApp.getLoginUser()) {
			UserBean user = mApp.getLoginUser();
			/**
			 * user login information UserId&Password add
			 */
			if (!params.has("userId")) {
				params.put("userId", user.getUserid());
			}
			if (!params.has("password")) {
				params.put("password", user.getPassword());
			}
		}
		return params;
	}

	/**
	 * Overload without caller params; rebuildParams still adds the auth fields.
	 */
	public void doPost(String url) {
		doPost(url, null);
	}
	
	/**
	 * Prepares params like doPost but sends through the byte-array handler, the only one that
	 * reports upload progress.
	 */
	public void doPostFile(String url, RequestParams params) {
		RequestParams rp = rebuildParams(params);
		mUrl = url;
		mParams = rp.toString();
		if (bDebug)
			TraceLog.D(TAG, "postUrl: " + mUrl);
		client.post(url, rp, handler);
	}

	/**
	 * Sends through textHandler, so the callbacks receive the body decoded as UTF-8.
	 */
	public void doPost(final String url, RequestParams params) {
		RequestParams rp = rebuildParams(params);
		mUrl = url;
		mParams = rp.toString();
		if (bDebug)
			TraceLog.D(TAG, "postUrl: " + mUrl);

		L.w("request", url);
		client.post(url, rp, textHandler);
	}

	public void doGet(String url) {
		doGet(url, null);
	}

	public void doGet(String url, RequestParams params) {
		RequestParams rp = rebuildParams(params);
		mUrl = url;
		mParams = rp.toString();
		if (bDebug)
			TraceLog.D(TAG, "getUrl: " + mUrl);
		client.get(url, rp, textHandler);
	}

	/**
	 * Asks the client to cancel requests associated with mContext, interrupting any that are
	 * running.
	 */
	public void cancelRequest() {
		client.cancelRequests(mContext, true);
	}

	public AsyncHttpClient getClient() {
		return client;
	}

    /**
     * Shared by doPost and doGet; the body arrives as a UTF-8 string.
     */
    public TextHttpResponseHandler textHandler = new TextHttpResponseHandler("utf-8") {

        @Override
        public void onStart() {
            super.onStart();
            if (null != mCallback)
                mCallback.prePost();
            if (null != mRespCallback)
                mRespCallback.prePost();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            L.w("response success", mUrl);
            L.w("down", responseString);
            if (!TextUtils.isEmpty(responseString)) {
                Gson gson = new Gson();
                BaseResponse resp = gson.fromJson(responseString, BaseResponse.class);
                // Err 3 ends the session: GuideActivity starts, the server message is shown and
                // all activities are popped, and neither callback's handleResponse runs.
                if (3 == resp.getErr()) {
                    TraceLog.W("HttpPlug",
                            "request got err: " + resp.getErr());
                    // reset login status when error code indicates need login again
                    Intent i = new Intent();
                    i.setClass(mContext, GuideActivity.class);
                    mContext.startActivity(i);
                    Toast.makeText(mContext, resp.getErrMsg(), Toast.LENGTH_SHORT)
                            .show();
                    mApp.popAllActivity();
                    return;
                }
            }
            // Every other body, empty ones included, reaches both callbacks unchanged.
            if (null != mCallback)
                mCallback.handleResponse(statusCode, responseString);
            if (null != mRespCallback)
                mRespCallback.handleResponse(statusCode, responseString);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                Throwable throwable) {
            // On failure statusCode and responseString are passed on as received, and can be 0 and
            // null when no response arrived.
            L.w("response failed", mUrl);
            if (responseString != null) {
                L.w("down", responseString);
            }
            if (bDebug) {
                TraceLog.W(TAG, "request failed: " + mUrl);
                TraceLog.W(TAG, "code:" + statusCode + " ("
                        + responseString + ")");
                throwable.printStackTrace();
            }
            if (null != mCallback)
                mCallback.handleResponse(statusCode, responseString);
            if (null != mRespCallback)
                mRespCallback.handleResponse(statusCode, responseString);
        }
    };

    /**
     * Used only by doPostFile; it handles err 3 as textHandler does and also reports progress.
     */
    public AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

        @Override
        public void onStart() {
            if (null != mCallback)
                mCallback.prePost();
            if (null != mRespCallback)
                mRespCallback.prePost();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            // Decodes with the platform default charset, unlike textHandler's UTF-8.
            String responseString = new String(responseBody);
            if (!TextUtils.isEmpty(responseString)) {
                Gson gson = new Gson();
                BaseResponse resp = gson.fromJson(responseString, BaseResponse.class);
                if (3 == resp.getErr()) {
                    TraceLog.W("HttpPlug",
                            "request got err: " + resp.getErr());
                    // reset login status when error code indicates need login again
                    Intent i = new Intent();
                    i.setClass(mContext, GuideActivity.class);
                    mContext.startActivity(i);
                    Toast.makeText(mContext, resp.getErrMsg(), Toast.LENGTH_SHORT)
                            .show();
                    mApp.popAllActivity();
                    return;
                }
            }
            if (null != mCallback)
                mCallback.handleResponse(statusCode, new String(responseBody));
            if (null != mRespCallback)
                mRespCallback.handleResponse(statusCode, new String(responseBody));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                Throwable throwable) {
            if (bDebug) {
                throwable.printStackTrace();
            }
            // no body is delivered when the connection itself failed
            String responseString = responseBody == null ? null : new String(responseBody);
            if (null != mCallback)
                mCallback.handleResponse(statusCode, responseString);
            if (null != mRespCallback)
                mRespCallback.handleResponse(statusCode, responseString);
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            super.onProgress(bytesWritten, totalSize);
            // Truncated percentage: 512 of 2048 bytes gives 25, 999 of 1000 gives 99, and an
            // unknown or zero total gives 0 so there is no division by zero.
            int count = totalSize > 0 ? (int) ((bytesWritten * 1.0 / totalSize) * 100) : 0;
            if (null != mRespCallback)
                mRespCallback.onProgress(count);
        }

        // Only defers to the base class's retry handling.
        @Override
        public void onRetry(int retryNo) {
            super.onRetry(retryNo);
        }
    };
}
