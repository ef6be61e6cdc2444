package com.torrerel.utils;

import android.content.Context;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * Height in pixels of the system status bar, 0 when the system doesn't define it.
     */
    public static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
