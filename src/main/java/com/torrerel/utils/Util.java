package com.torrerel.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.torrerel.R;
import com.torrerel.view.EmptyView;

import java.util.List;

/**
 * 常用工具
 */
public class Util {

    /**
     * dp to pixels at the screen's density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A view telling that there is nothing to show, for a list's empty view.
     */
    public static View getEmptyView(Context context) {
        EmptyView view = new EmptyView(context);
        view.setTipText(context.getString(R.string.data_empty));
        return view;
    }

    /**
     * A view telling that the data is still loading, for a list's empty view.
     */
    public static View getLoadingView(Context context) {
        EmptyView view = new EmptyView(context);
        view.setTipText("正在加载...");
        return view;
    }

    /**
     * The String value of the application's meta-data with this name, or null when it has none.
     */
    public static String getMetaValue(Context context, String metaKey) {
        String value = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                value = ai.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The app's versionName.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void hideInput(Activity activity) {
        InputUtils.hideInputMethod(activity);
    }

    /**
     * Empty also when the text is "null", as a saved ""+null reads back.
     */
    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str) || "null".equals(str.toString());
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Whether the activity on top of the app's task has this class name.
     */
    public static boolean isForeground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            if (top != null && className.equals(top.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
