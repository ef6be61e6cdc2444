/*
 * Stand-in for the Tencent QQ SDK's com.tencent.connect.auth.QQAuth: the app only creates and keeps it.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

    private QQAuth() {
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }
}
