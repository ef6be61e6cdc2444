/*
 * Runs a Weibo login in two steps: login() starts SSO authorization through the SsoHandler, and
 * AuthListener turns the returned Bundle into an access token. A valid token triggers a UsersAPI
 * lookup of the user by uid. The reply comes back to this class's own RequestListener methods,
 * which parse the JSON into a User and hand it to WBSqListener.wbLoginSuccess. An invalid token or
 * a WeiboException at either step calls wbLoginFailed.
 */
package com.torrerel.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;

public class WBSqUtil implements RequestListener{

	/** 微博 Web 授权类，提供登陆等功能  */  
    public AuthInfo mAuthInfo;

    /** 登陆认证对应的handler */
    public SsoHandler mSsoHandler;

    /** 认证后的 AccessToken */
    private Oauth2AccessToken mAccessToken;
    
    private WBSqListener listener;
    private Activity activity;
    
    /**
     * Builds the auth configuration from the app key, redirect URL and requested scopes, and binds
     * the SsoHandler to the given activity.
     */
    public WBSqUtil(Activity activity,WBSqListener listener){
    	
    	this.activity=activity;
    	this.listener=listener;
    	
    	mAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
    	        "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"); 
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
        
    }

	/**
     * 登录授权
     */
    public void login() {
        mSsoHandler.authorize(new AuthListener());
    }
    
	
    
    public class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
        	
        	 // 从 Bundle 中解析 Token
        	L.e("complete");
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            
            if (mAccessToken.isSessionValid()) {
                // 获取用户信息
            	UsersAPI mUsersAPI = new UsersAPI(activity, "YOUR_WEIBO_APP_KEY", mAccessToken);
                // The uid in the token is text, so a non-numeric value makes parseLong throw
                // NumberFormatException.
                long uid = Long.parseLong(mAccessToken.getUid());
                // Passing the outer instance routes the reply to onComplete(String) or
                // onWeiboException below.
                mUsersAPI.show(uid, WBSqUtil.this);
                
            } else {
            	listener.wbLoginFailed();
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	listener.wbLoginFailed();
        }
    }

    
    @Override
	public void onComplete(String response) {
    	// An empty response calls neither listener method.
    	if (!TextUtils.isEmpty(response)) {
			L.w("sina_user_info", response);
			// 调用 User#parse 将JSON串解析成User对象
			User user = User.parse(response);
			listener.wbLoginSuccess(user);
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		listener.wbLoginFailed();
	}
}
