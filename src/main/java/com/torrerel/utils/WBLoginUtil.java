/*
 * Runs a Weibo login in steps. login starts SSO authorization; UserListener turns the returned
 * bundle into an access token and asks UsersAPI for the user's profile; onComplete(String) parses
 * that profile and passes its id to LoginUtil. LoginUtil answers through loginSuccess or
 * loginFailed, which hide the loading indicator and then open the main screen, open
 * BindOpenIDActivity for an unregistered account, or show the error. openID, userName and imageUrl
 * are set by the profile step and read by loginFailed, so they hold values only after a profile
 * has arrived.
 */
package com.torrerel.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.BindOpenIDActivity;
import com.torrerel.listener.LoginListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;

public class WBLoginUtil implements RequestListener,LoginListener{

    private BaseActivity activity;
    public SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    private String openID;
    private String userName;
    private String imageUrl;
    private LoginUtil loginUtil;
    /**
     * The activity must be a BaseActivity; any other Activity fails the cast with
     * ClassCastException.
     */
    public WBLoginUtil(Activity activity){
        this.activity=(BaseActivity)activity;
        //wb loginutil
        this.mAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        this.mSsoHandler = new SsoHandler(activity, mAuthInfo);
        loginUtil=new LoginUtil(this,activity);
    }
    public void login(){
        this.mSsoHandler.authorize(new UserListener());
    }
    @Override
    public void onComplete(String s) {
        // An empty response is ignored, with no toast and no login attempt.
        if (!TextUtils.isEmpty(s)) {
            // 调用 User#parse 将JSON串解析成User对象
            User user = User.parse(s);
            openID=user.idstr;
            userName=user.name;
            imageUrl=user.avatar_hd;
            //三方登录
            loginUtil.loginWithSina(openID);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Util.showToast(activity, "微博授权失败，请稍后尝试");
    }

    @Override
    public void loginSuccess(int type) {
        activity.hideLoading();
        activity.toMainActivity(activity);
    }
    @Override
    public void loginFailed(int type, String error) {
        activity.hideLoading();
        // Only this exact error text leads to binding; the bundle carries the profile data and
        // type "3" to BindOpenIDActivity.
        if("微博没有注册，请确认".equals(error)){
            Bundle bundle=new Bundle();
            bundle.putString("openid", openID);
            bundle.putString("imageurl", imageUrl);
            bundle.putString("username",userName);
            bundle.putString("type", "3");
            activity.launchActivity(BindOpenIDActivity.class,bundle);
        }else{
            Util.showToast(activity, error);
        }
    }
    private Oauth2AccessToken mAccessToken;
    public class UserListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            L.e("onComplete");
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // An invalid token ends here with a toast. A valid one supplies the uid for the
            // profile request, whose result comes back to onComplete(String) or onWeiboException
            // on the outer class.
            if (mAccessToken.isSessionValid()) {
                UsersAPI mUsersAPI = new UsersAPI(activity, "YOUR_WEIBO_APP_KEY", mAccessToken);
                long uid = Long.parseLong(mAccessToken.getUid());
                mUsersAPI.show(uid, WBLoginUtil.this);
            } else {
                Util.showToast(activity, "微博授权失败，请稍后尝试");
            }
        }

        @Override
        public void onCancel() {
            // Cancelling only logs; the user sees no message.
            L.e("onCancel");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            L.e("onWeiboException");
            Util.showToast(activity, "微博授权失败，请稍后尝试");
        }
    }
}
