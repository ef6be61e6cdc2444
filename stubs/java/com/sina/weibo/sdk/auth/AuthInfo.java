/*
 * Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo: the app key, redirect URL
 * and scope of a sign-in (the stand-in's sign-in needs none of them).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
