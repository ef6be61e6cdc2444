/*
 * Handles the result of a WeChat authorization request by exchanging the code for an access token
 * and openid, fetching the nickname and head image with them, and then logging in or binding.
 * Control passes through chained asynchronous callbacks: onResp, the token callback and
 * userInfoCallBack, then either LoginUtil reporting to loginSuccess or loginFailed, or HttpTask
 * reporting to onSuccess or onFailed. The fields openID, userName and imageUrl are filled along
 * the way and read by later steps. Each ending path hides the loading indicator, and all except
 * loginSuccess also call finish here.
 */
package com.torrerel.wxapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.torrerel.activity.BasicActivity;
import com.torrerel.activity.BindOpenIDActivity;
import com.torrerel.common.URLConstant;
import com.torrerel.listener.LoginListener;
import com.torrerel.response.entity.EWXLoginToken;
import com.torrerel.utils.HttpListener2;
import com.torrerel.utils.HttpTask;
import com.torrerel.utils.LoginUtil;
import com.torrerel.utils.UserUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权回调：WXLoginUtil（登录）和AccountBindActivity（绑定）发出的SendAuth请求的结果。
 * 用code换access_token和openid，再取昵称和头像；未登录时用openid登录（未注册则去绑定手机号），
 * 已登录时把openid绑定到当前用户。
 */
public class WXEntryActivity extends BasicActivity implements IWXAPIEventHandler, LoginListener, HttpListener2 {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private AsyncHttpClient client;
    private LoginUtil loginUtil;
    private String openID;
    private String imageUrl;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new AsyncHttpClient();
        loginUtil = new LoginUtil(this, this);
        // handleIntent reads the launching intent and calls onResp on this handler, so client and
        // loginUtil must be created before it.
        WXAPIFactory.createWXAPI(this, APP_ID, false).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any error code other than OK, such as a refused or cancelled authorization, ends in
        // failed before the cast to SendAuth.Resp below.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            failed();
            return;
        }
        showLoading();
        RequestParams params = new RequestParams();
        params.put("appid", APP_ID);
        params.put("secret", APP_SECRET);
        params.put("code", ((SendAuth.Resp) resp).code);
        params.put("grant_type", "authorization_code");
        client.get(URLConstant.WXTOKEN_URL, params, new WXCallBack() {
            @Override
            void onAnswer(String content) {
                // Gson returns null for empty content, and an error reply without an openid gives
                // an empty value; both cases end in failed.
                EWXLoginToken token = new Gson().fromJson(content, EWXLoginToken.class);
                if (token == null || TextUtils.isEmpty(token.getOpenid())) {
                    failed();
                    return;
                }
                // Kept in a field because userInfoCallBack, bind and loginFailed read it later.
                openID = token.getOpenid();
                RequestParams params = new RequestParams();
                params.put("access_token", token.getAccess_token());
                params.put("openid", openID);
                client.get(URLConstant.WXUSER_URL, params, userInfoCallBack);
            }
        });
    }

    private final WXCallBack userInfoCallBack = new WXCallBack() {
        @Override
        void onAnswer(String content) {
            try {
                JSONObject json = new JSONObject(content);
                // The user-info reply must carry the same openid as the token reply; a missing
                // openid gives "" from optString and also fails.
                if (!openID.equals(json.optString("openid"))) {
                    failed();
                    return;
                }
                // optString gives "" when a key is absent, so the name or image may be empty.
                userName = json.optString("nickname");
                imageUrl = json.optString("headimgurl");
            } catch (JSONException e) {
                failed();
                return;
            }
            // With no user logged in, the openid is used to log in; otherwise it is bound to the
            // current user.
            if (user == null) {
                loginUtil.loginWithWx(openID);
            } else {
                bind();
            }
        }
    };

    //绑定到已登录的用户，同AccountBindActivity
    private void bind() {
        httpTask = new HttpTask(this, this);
        RequestParams params = new RequestParams();
        params.put("registType", "1");
        params.put("operType", "0");
        params.put("otherNumber", openID);
        // The request id 0 comes back as requestId, which onSuccess and onFailed do not check.
        httpTask.execute(Integer.valueOf(0), "http://service.example:9999/pmartapp/m/shop/updateOtherInfo.do", params);
    }

    @Override
    public void onSuccess(int requestId, JSONObject json) {
        hideLoading();
        // The openid is set on the in-memory user and also passed to UserUtil.updateUser under the
        // key wx_openid.
        UserUtil.user.wx_openid = openID;
        UserUtil.updateUser(this, "wx_openid", openID);
        finish();
    }

    @Override
    public void onFailed(int requestId, String msg) {
        hideLoading();
        showToast(msg);
        finish();
    }

    @Override
    public void loginSuccess(int type) {
        hideLoading();
        toMainActivity(this);
    }

    @Override
    public void loginFailed(int type, String error) {
        hideLoading();
        // Only this exact error text opens BindOpenIDActivity, passing the openid, image URL,
        // nickname and type "1"; any other error is shown as a toast.
        if ("微信没有注册，请确认".equals(error)) {
            Bundle bundle = new Bundle();
            bundle.putString("openid", openID);
            bundle.putString("imageurl", imageUrl);
            bundle.putString("username", userName);
            bundle.putString("type", "1");
            launchActivity(BindOpenIDActivity.class, bundle);
        } else {
            showToast(error);
        }
        finish();
    }

    //拒绝、取消授权或微信接口出错
    private void failed() {
        hideLoading();
        showToast("微信授权失败，请稍后尝试");
        finish();
    }

    /** api.weixin.qq.com的回复 */
    private abstract class WXCallBack extends TextHttpResponseHandler {

        /**
         * Subclasses receive only the body of a successful reply, while every HTTP failure goes to
         * failed.
         */
        abstract void onAnswer(String content);

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            onAnswer(content);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
            failed();
        }
    }
}
