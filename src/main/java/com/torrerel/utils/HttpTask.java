/*
 * Background HTTP POST task that builds an AsyncHttpClient with 10-second timeouts, adds a
 * timestamp, a verify code and the stored user credentials to the parameters, posts them, and
 * routes the text reply through the inner CallBack to whichever listener it was given. A reply
 * counts as success only with status 200, a non-empty body that parses as JSON and an err of 0,
 * and array listeners also need a result array. Every other outcome reaches onFailed with a
 * message. Calling stop() before the reply arrives suppresses every listener call.
 */
package com.torrerel.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.torrerel.cache.AsyncTask;
import com.torrerel.database.bean.UserBean;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTask extends AsyncTask<Object, String, String> {

    /**
     * Milliseconds, the unit AsyncHttpClient's timeout setters take.
     */
    private final int mConnectTimeout = 10000;

    private final int mReadTimeout = 10000;

    private HttpListener listener;

    private HttpListener2 listener2;

    private AsyncHttpClient client;

    private CallBack callBack = new CallBack();

    private String url;

    private int requestId;

    private Context context;

    private boolean stop;

    public HttpTask(Context context, HttpListener httpListener) {
        this.listener = httpListener;
        this.context = context;
    }

    public HttpTask(Context context, HttpListener2 httpListener) {
        this.listener2 = httpListener;
        this.context = context;
    }

    public HttpTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setConnectTimeout(mConnectTimeout);
            client.setTimeout(mReadTimeout);
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        // Arguments are read only when exactly three are passed, in the order id, URL, parameters;
        // any other count sends nothing, and no listener is ever called.
        if (params.length == 3) {
            requestId = (int) params[0];
            url = (String) params[1];
            RequestParams rp = rebuildParams((RequestParams) params[2]);
            // The post returns at once and the reply arrives later in callBack; the task result
            // stays null because results flow through the listeners.
            client.post(url, rp, callBack);
            L.w("request", url);
            L.w("up", maskPassword(rp.toString()));
        }
        return null;
    }

    public void stop() {
        stop = true;
    }

    class CallBack extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // stop only suppresses delivery; nothing here cancels the request itself.
            if (!stop) {
                if (listener != null) {
                    listener.onFailed(requestId, "我的妈呀~网络不给力，赶快重试一下吧");
                }

                if (listener2 != null) {
                    listener2.onFailed(requestId, "我的妈呀~网络不给力，赶快重试一下吧");
                }
                L.w("response:failed", url);
                L.w("down", "网络连接异常");
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (!stop) {
                if (statusCode == 200) {
                    if (Util.isNotEmpty(responseString)) {
                        L.w("response:success", url);
                        L.w("down", responseString);
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // optInt gives 0 when err is missing or not numeric, so a reply
                            // without err is treated as success.
                            int err = jsonObject.optInt("err");
                            if (err == 0) {
                                if (listener2 != null) {
                                    listener2.onSuccess(requestId, jsonObject);
                                }

                                if (listener != null) {
                                    // A successful reply without a result array is reported to an
                                    // array listener as a failure.
                                    JSONArray jsonArray = jsonObject.optJSONArray("result");
                                    if (jsonArray == null) {
                                        listener.onFailed(requestId, "我的妈呀~网络不给力，赶快重试一下吧");
                                    } else {
                                        listener.onSuccess(requestId, jsonArray);
                                    }
                                }
                            } else {
                                // The server's errMsg text is passed on, or an empty string when
                                // the field is absent.
                                String errMsg = jsonObject.optString("errMsg");
                                returnFailed(errMsg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            returnFailed("我的妈呀~网络不给力，赶快重试一下吧");
                        }
                    } else {
                        returnFailed("我的妈呀~网络不给力，赶快重试一下吧");
                        L.w("response:failed", url);
                        L.w("down", "responseString is empty ...");
                    }
                } else {
                    returnFailed("我的妈呀~网络不给力，赶快重试一下吧");
                    L.w("response:failed", url);
                    L.w("down", "connect Failed statusCode = " + statusCode);
                }
            }
        }
    }


    private RequestParams rebuildParams(RequestParams params) {
        if (params == null) {
            params = new RequestParams();
        }
        // If either field is missing, both are regenerated together so they stay a matching pair,
        // so a lone clientTime is also replaced. The time has 17 digits, such as
        // 20150606153045123, and verifyCode is the MD5Utils.encrypt output of that time joined to
        // a fixed suffix after a bar.
        if (!params.has("clientTime") || !params.has("verifyCode")) {
            params.remove("clientTime");
            params.remove("verifyCode");
            String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
            String verifyCode = MD5Utils.encrypt(time + "|VERIFY_SALT_PLACEHOLDER");
            params.put("clientTime", time);
            params.put("verifyCode", verifyCode);
        }
        // Credentials are added only when UserUtil holds a user and the caller has not already
        // supplied that key.
        if (UserUtil.user != null) {
            UserBean userBean = UserUtil.user;
            if(!params.has("userId")) {
                params.put("userId", userBean.getUserid());
            }
            if(!params.has("password")){
                params.put("password", userBean.getPassword());
            }
        }

        return params;
    }

    /**
     * Replaces a password value found at the start of the string or after an ampersand, so
     * userId=5&password=abc becomes userId=5&password=***.
     */
    private static String maskPassword(String paramString) {
        if (paramString == null) {
            return null;
        }
        return paramString.replaceAll("(^|&)password=[^&]*", "$1password=***");
    }

    /**
     * Sends the same message to whichever listeners are set; the stop check is left to the callers
     * in CallBack.
     */
    private void returnFailed(String failed){
        if (listener != null) {
            listener.onFailed(requestId, failed);
        }

        if (listener2 != null) {
            listener2.onFailed(requestId, failed);
        }
    }
}
