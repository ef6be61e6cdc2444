/*
 * Stand-in for the Tencent QQ SDK's com.tencent.tauth.Tencent. Sign-in is not rebuilt: login
 * answers at once, on the main looper, like QQ for a user who approves:
 * {"ret":0, "openid", "access_token", "expires_in"}, the openid from system property
 * stub.qq.openid (default "qq-openid-1"). No QQ screen is started, so the activity-result hooks
 * have nothing to hand over.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final String openId = System.getProperty("stub.qq.openid", "qq-openid-1");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("openid", openId)
                            .put("access_token", "stub-qq-token-" + openId).put("expires_in", "7776000"));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    /** Nothing to hand over: login answers directly. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** Nothing to hand over: login answers directly. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
