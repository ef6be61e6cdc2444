/*
 * Reports whether external storage is mounted, returning false if the state check throws.
 */
package com.torrerel.utils;

import android.os.Environment;

public class SDCardUtils {
    /**
     * 判断是否可用SDCard
     *
     * @return
     */
    public static boolean isCanUseSDCard() {
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
