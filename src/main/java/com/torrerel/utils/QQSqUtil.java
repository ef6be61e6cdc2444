/*
 * Performs QQ authorization and returns the result to a QQSqListener instead of acting on it.
 * login starts the Tencent flow; onComplete stores the openid and access token when ret is 0 and
 * requests the user profile, whose JSON is passed to qqLoginSuccess. Each failure path shown
 * reports a message to qqLoginFail, while cancelling at either step reports nothing.
 */
package com.torrerel.utils;

import android.app.Activity;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQSqUtil implements IUiListener {


    private Activity activity;//上下文
    private String appId = "YOUR_QQ_APP_ID";
    public QQAuth qqAuth;//QQ登录参数，第一个参数是APPID,第二个是上下文参数
    public Tencent tencent;//第一个参数为应用ID,第二个为上下文参数
    private QQSqListener listener;

    public QQSqUtil(Activity activity,QQSqListener listener) {
        this.listener = listener;
        this.activity = activity;
        qqAuth = QQAuth.createInstance(appId, activity);
        tencent = Tencent.createInstance(appId, activity);
    }

    /**
     * 调用qq登录
     */
    public void login() {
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
                // A non-zero ret sends the whole response text as the failure message; a missing
                // ret or a non-JSON value throws and sends the exception message instead.
                int ret = json.getInt("ret");
                if (ret == 0) {
                    // These must be set before getQQToken so the profile request carries the new
                    // token.
                    tencent.setOpenId(json.optString("openid"));
                    tencent.setAccessToken(json.optString("access_token"), json.optString("expires_in"));
                UserInfo userInfo = new UserInfo(activity,tencent.getQQToken());
                    userInfo.getUserInfo(userInfoListener);
                } else {
                    listener.qqLoginFail(json.toString());
                }
            } catch (Exception e) {
                L.e(e.getMessage());
                listener.qqLoginFail(e.getMessage());
            }
        }
    }

    @Override
    public void onError(UiError uiError) {
        listener.qqLoginFail(uiError.errorMessage);
    }

    @Override
    public void onCancel() {
    }

     IUiListener userInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            JSONObject jsonObject = (JSONObject)o;
            L.w("qq_user_info",jsonObject.toString());
            // The profile JSON is passed on unchanged; the openid is not added to it and stays on
            // tencent.
            listener.qqLoginSuccess(jsonObject);
        }

        @Override
        public void onError(UiError uiError) {
            listener.qqLoginFail(uiError.errorMessage);
        }

        @Override
        public void onCancel() {

        }
    };
}
