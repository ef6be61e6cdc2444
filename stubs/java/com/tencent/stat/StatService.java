/*
 * Stand-in for Tencent MTA's com.tencent.stat.StatService: records nothing.
 */
package com.tencent.stat;

import android.content.Context;

public final class StatService {

    private StatService() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
