/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler. Sign-in is not
 * rebuilt: authorize answers at once, on the main looper, like Weibo for a user who approves:
 * a Bundle with uid (system property stub.wb.uid, default "1000001"; the app parses it as a long),
 * access_token and expires_in. No Weibo screen is started, so authorizeCallBack has nothing to do.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final String uid = System.getProperty("stub.wb.uid", "1000001");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString("uid", uid);
                values.putString("access_token", "stub-wb-token-" + uid);
                values.putString("expires_in", "157679999");
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
