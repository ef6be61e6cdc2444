/*
 * Caches the default display's size in static fields; they stay 0 until init runs, and this code
 * does not refresh them afterwards.
 */
package com.torrerel.utils;

import android.content.Context;
import android.view.WindowManager;

/**
 * 屏幕信息
 */
public class ScreenUtil {
    public static int width;  //屏幕的宽度
    public static int high;  //屏幕的高度

    /**
     * 初始化屏幕尺寸
     * @param context
     */
    public static void init(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        high = wm.getDefaultDisplay().getHeight();
    }
}
