/*
 * Process-wide application object that sets up crash handling, a local database, chat messaging
 * and screen metrics at start. It also holds session data shared by screens: the logged-in user,
 * server config entries, province and city lists with the current selections, and a static list of
 * open activities. Three static executors give callers a single-thread queue, a seven-thread pool
 * and an unbounded pool. Activities push themselves into the list and pop themselves out, so
 * popAllActivity can finish them together. Lookups by id and by config key scan the held lists in
 * order and return null when nothing matches.
 */
package com.torrerel.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.torrerel.activity.GuideActivity;
import com.torrerel.database.DbCore;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.ChatUnreadCountListener;
import com.torrerel.receiver.ChatMessageReceiver;
import com.torrerel.response.entity.EConfig;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.utils.CrashHandler;
import com.torrerel.utils.ScreenUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PQApplication extends Application {

    private static final String TAG = "OaApplication";
    /**
     * Static, so every push and pop from any activity shares this one list; it is a plain
     * ArrayList with no locking.
     */
    public static ArrayList<Activity> gActivityStack = new ArrayList<Activity>();
    public static ExecutorService SINGLE_TASK_EXECUTOR;
    public static ExecutorService LIMITED_TASK_EXECUTOR;
    public static ExecutorService FULL_TASK_EXECUTOR;

    static {
        // The single-thread executor runs tasks one at a time in submission order, the fixed pool
        // runs at most 7 at once and queues the rest, and the cached pool creates threads as
        // needed with no upper bound.
        SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();

        LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);

        FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
    }

    private UserBean mUser = null;
    private ArrayList<EProvinceCity> mProvinces = null, mSortCities = null;
    private EProvinceCity mCurrentCity = null, mCurrentProvince = null;
    private ArrayList<EConfig> mConfigs = null;

    public UserBean getLoginUser() {
        return mUser;
    }

    public void setUser(UserBean mUser) {
        this.mUser = mUser;
    }

    public ArrayList<EConfig> getConfigs() {
        return mConfigs;
    }

    public void setConfigs(ArrayList<EConfig> configs) {
        this.mConfigs = configs;
    }

    /**
     * Keys match ignoring case and the first hit is returned, so with duplicate keys the earliest
     * entry wins; null entries are skipped, and a null or empty key or no loaded configs gives
     * null.
     */
    public String getConfig(String key) {
        String value = null;
        if (mConfigs != null && !mConfigs.isEmpty() && !TextUtils.isEmpty(key)) {
            for (int i = 0; i < mConfigs.size(); i++) {
                EConfig c = mConfigs.get(i);
                if (c != null && key.equalsIgnoreCase(c.getKey())) {
                    value = c.getValue();
                    return value;
                }
            }
        }
        return value;
    }

    public ArrayList<EProvinceCity> getProvinces() {
        return mProvinces;
    }

    public void setProvinces(ArrayList<EProvinceCity> provinces) {
        this.mProvinces = provinces;
    }

    public ArrayList<EProvinceCity> getSortCities() {
        return mSortCities;
    }

    public void setSortCities(ArrayList<EProvinceCity> hotCities) {
        this.mSortCities = hotCities;
    }

    public void setCurrentCity(EProvinceCity city) {
        this.mCurrentCity = city;
    }

    public EProvinceCity getCurrentCity() {
        return mCurrentCity;
    }

    public void setCurrentProvince(EProvinceCity province) {
        this.mCurrentProvince = province;
    }

    public EProvinceCity getCurrentProvince() {
        return mCurrentProvince;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, so classes in secondary dex files can be loaded by anything
        // onCreate touches.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first so that failures during the rest of startup also reach the crash
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        DbCore.init(this, "paqu.db");
        DbCore.enableQueryBuilderLog();
        // Application.onCreate runs in every process of the app, so chat setup is limited to the
        // main process (named after the package) and the process named io.rong.push; any other
        // process skips it.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
                "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);
            RongIM.setOnReceiveMessageListener(new ChatMessageReceiver(getApplicationContext()));
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new ChatUnreadCountListener(this), Conversation.ConversationType.PRIVATE);
        }
        ScreenUtil.init(this);
    }

    /**
     * Finds this process's name by matching its pid against the running app processes, and returns
     * null when no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 添加activity到堆栈
     */
    public void pushActivity(Activity activity) {
        if (!gActivityStack.contains(activity)) {
            gActivityStack.add(activity);
        }
    }

    /**
     * 从堆栈中取出Activity
     *
     * @param activity
     */
    public void popActivity(Activity activity) {
        if (gActivityStack.contains(activity)) {
            gActivityStack.remove(activity);
        }
    }

    /**
     * 关闭所有的Activity
     */
    public void popAllActivity() {
        // Walks from the end so removing by index doesn't shift entries not yet visited. Every
        // entry leaves the list, but one whose class simple name equals GuideActivity's (ignoring
        // case) is not finished and keeps running.
        for (int i = gActivityStack.size() - 1; i >= 0; i--) {
            Activity act = gActivityStack.remove(i);

            if (act.getClass().getSimpleName().equalsIgnoreCase(GuideActivity.class.getSimpleName()))
                continue;
            else
                act.finish();
        }
    }

    /**
     * Searches only the sorted-city list, not provinces. A null or empty id returns null, and a
     * non-numeric id throws NumberFormatException from Integer.valueOf; for example "12" returns
     * the first city whose getId() is 12.
     */
    public EProvinceCity getCityById(String districtId) {
        EProvinceCity city = null;
        if (TextUtils.isEmpty(districtId)) {
            return city;
        }
        if (mSortCities != null) {
            for (int i = 0; i < mSortCities.size(); i++) {
                if (Integer.valueOf(districtId).intValue() == mSortCities.get(i).getId()) {
                    city = mSortCities.get(i);
                    return city;
                }
            }
        }
        return null;
    }

    /**
     * Unlike getCityById there is no empty check, so with a province list loaded a null or empty
     * id throws NumberFormatException; with no list loaded it returns null without parsing.
     */
    public EProvinceCity getProvinceById(String districtId) {
        if (mProvinces != null) {
            for (int i = 0; i < mProvinces.size(); i++) {
                if (Integer.valueOf(districtId).intValue() == mProvinces.get(i).getId()) {
                    return mProvinces.get(i);
                }
            }
        }
        return null;
    }
}
