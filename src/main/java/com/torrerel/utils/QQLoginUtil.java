/*
 * Runs QQ sign-in and hands the result to the app's own login. login starts Tencent authorization;
 * onComplete stores the returned openid and access token and requests the user profile;
 * userInfoListener keeps the openid, avatar URL and nickname, then passes the openid to LoginUtil.
 * LoginUtil reports back through loginSuccess, which opens the main screen, or loginFailed, which
 * either opens the bind screen with the saved profile fields or shows the message. The profile
 * fields are shared state, so they carry values only after the profile callback has run.
 */
package com.torrerel.utils;

import android.app.Activity;
import android.os.Bundle;

import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.BindOpenIDActivity;
import com.torrerel.listener.LoginListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginUtil implements IUiListener,LoginListener {


    private BaseActivity activity;//上下文
    private String appId = "YOUR_QQ_APP_ID";
    public QQAuth qqAuth;//QQ登录参数，第一个参数是APPID,第二个是上下文参数
    public Tencent tencent;//第一个参数为应用ID,第二个为上下文参数
    private LoginUtil loginUtil;

    private String openID;
    private String imageUrl;
    private String userName;



    public QQLoginUtil(Activity activity) {
        // The cast requires the caller to be a BaseActivity; any other Activity throws
        // ClassCastException here.
        this.activity = (BaseActivity) activity;
        qqAuth = QQAuth.createInstance(appId, activity);
        tencent = Tencent.createInstance(appId, activity);
        // Passes this as the LoginListener so LoginUtil's outcome comes back to loginSuccess or
        // loginFailed.
        loginUtil = new LoginUtil(this,activity);
    }

    /**
     * 调用qq登录
     */
    public void login() {
        // Authorization results arrive at the IUiListener methods of this object.
        tencent.login(activity, "all", this);
    }


    /**
     * 登录回调，分为登录成功（onComplete）、登录失败(onError)、登录取消(onCancel)
     *
     * @param value
     */
    @Override
    public void onComplete(Object value) {
        if (value != null) {
            try {
                JSONObject json = (JSONObject) value;
                // ret 0 means authorization succeeded; any other code, or a missing ret that makes
                // getInt throw, ends in the same failure toast.
                int ret = json.getInt("ret");
                if (ret == 0) {
                    // The openid and token must be set on the Tencent object before getQQToken,
                    // because UserInfo uses that token to fetch the profile.
                    tencent.setOpenId(json.optString("openid"));
                    tencent.setAccessToken(json.optString("access_token"), json.optString("expires_in"));
                UserInfo userInfo = new UserInfo(activity,tencent.getQQToken());
                    userInfo.getUserInfo(userInfoListener);
                } else {
                    activity.hideLoading();
                    Util.showToast(activity, "授权操作失败，请稍后尝试");
                }
            } catch (Exception e) {
                L.e(e.getMessage());
                activity.hideLoading();
                Util.showToast(activity, "授权操作失败，请稍后尝试");
            }
        }
    }

    @Override
    public void onError(UiError uiError) {
        Util.showToast(activity, "授权操作失败，请稍后尝试");
        String s = uiError.errorMessage;
        L.w("qq login failed message = " + s);
    }

    @Override
    public void onCancel() {
    }

     IUiListener userInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            JSONObject jsonObject = (JSONObject)o;
            L.w("qq user info",jsonObject.toString());
            // The openid comes from the Tencent object set in onComplete, not from the profile
            // JSON.
            openID =tencent.getOpenId();
            imageUrl = jsonObject.optString("figureurl_qq_2");
            userName = jsonObject.optString("nickname");
            loginUtil.loginWithQQ(openID);
        }

        @Override
        public void onError(UiError uiError) {
            Util.showToast(activity, "授权操作失败，请稍后尝试");
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void loginSuccess(int code) {
        activity.hideLoading();
        activity.toMainActivity(activity);
    }

    @Override
    public void loginFailed(int code, String msg) {
        activity.hideLoading();
        // Only this exact message routes to the bind screen, carrying the openid, avatar URL,
        // nickname and type "2"; any other message is simply shown.
        if ("QQ没有注册，请确认".equals(msg)){
            L.w("no bind -----------to bind");
            Bundle bundle = new Bundle();
            bundle.putString("openid", openID);
            bundle.putString("imageurl",imageUrl);
            bundle.putString("username", userName);
            bundle.putString("type", "2");
            activity.launchActivity(BindOpenIDActivity.class, bundle);
        }else {
            Util.showToast(activity, msg);
        }
    }
}
