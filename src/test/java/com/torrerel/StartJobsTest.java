/*
 * Robolectric tests that start the app from its splash screen and check auto-login, the update
 * check and download, the guide pages, the coach-mark overlays, push notices and crash logging
 * against the backend server. Before each test, freshState installs a push sink that records every
 * notice the backend sends into the shared list pushed. Notices addressed to the app's own channel
 * are also delivered to the device. After each test, disconnect removes the sink and clears the
 * stub.version property that some tests set to make the backend offer a newer version. The tests
 * rely on base-class helpers such as start, settle, awaitNext, idleUntil, startLoggedIn, newUser
 * and post, and on the private helpers at the end that read preferences, tabs, dialogs,
 * notifications and the crash-log path.
 */
package com.torrerel;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.torrerel.activity.GuideActivity;
import com.torrerel.activity.MainActivity;
import com.torrerel.activity.ReceivedLikesActivity;
import com.torrerel.activity.RegisterActivity;
import com.torrerel.activity.SplashActivity;
import com.torrerel.activity.UnreadCommentActivity;
import com.torrerel.core.PreferenceManager;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.service.UpdateService;
import com.torrerel.stub.im.ChatHub;
import com.torrerel.stub.server.Store;
import com.torrerel.stub.server.StubServer;
import com.torrerel.utils.CrashHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and auto-login, update, guide pages, coach marks, push notices, crash log. */
public class StartJobsTest extends AppTestBase {

    /**
     * Prefix of the two POST endpoints the tests call directly to make the backend act as another
     * client would.
     */
    private static final String BASE = "http://api.example:9999";
    /** The notices the stand-in backend handed to the push service: {channel, title, description, custom}. */
    private final List<String[]> pushed = new ArrayList<>();

    @Before
    public void freshState() throws Exception {
        // the push service: a notice the backend sends to a channel reaches the device bound to it
        StubServer.setPushSink((channel, title, description, custom) -> {
            // The list is locked here and in lastPushed, so an append from the sink cannot overlap
            // a read of the last entry if the sink runs on another thread.
            synchronized (pushed) {
                pushed.add(new String[] {channel, title, description, custom});
            }
            // Only notices for the channel the app's push service holds reach this device; the
            // rest are still recorded, so a test can see what went to other users. The final false
            // delivers the notice without the opening that tests trigger later by passing true.
            if (channel.equals(com.torrerel.service.BaiDuPushService.channel_id)) {
                PushManager.deliverNotification(app, title, description, custom, false);
            }
        });
    }

    @After
    public void disconnect() {
        // Without this, pushes after the test ends would keep appending to the list of a finished
        // test instance.
        StubServer.setPushSink(null);
        // Left set, the property would make the next test's splash see version 2.0 and show the
        // update dialog, which the up-to-date case expects not to appear.
        System.clearProperty("stub.version");
    }

    // ---- the jobs ----

    @Test
    public void startLogsInAndLoadsCitiesAndConfig() {
        // Saved credentials let the splash screen log in by itself instead of going to the guide.
        Store.User u = newUser("password1");
        saveUser(u.user_name, "password1");
        // Starts the splash screen with the launcher intent, as a start from the home screen
        // would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(SplashActivity.class, launcher);
        // A non-empty nickname in user_data marks the end of log-in, so the next-screen check does
        // not race it.
        idleUntil("log-in", () -> !prefs().getString("nickname", "").isEmpty(), 5000);
        Activity shown = awaitNext("next screen", 5000);

        assertTrue(shown instanceof MainActivity);
        assertEquals(u.nickname, prefs().getString("nickname", ""));
        assertEquals(u.mobile_phone, app.getLoginUser().mobile_phone);
        // With no city saved or given by id, Beijing is used, both in memory and under the user's
        // CurrentCity key.
        assertEquals("北京市", app.getCurrentCity().getName());
        assertEquals("北京市", savedCity(u, "CurrentCity").getName());
        // City names are kept in their full form with the 市 suffix, not the short form.
        assertTrue(cityNames(app.getSortCities()).contains("上海市"));
        assertFalse(cityNames(app.getSortCities()).contains("上海"));
        // The agreement config is an absolute address built on the server base.
        assertEquals(server.baseUrl() + "/pages/agreement.html", app.getConfig("agreement"));
    }

    @Test
    public void updateDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        // The backend now reports version 2.0, newer than the installed app, so the splash screen
        // offers the update.
        System.setProperty("stub.version", "2.0");
        Activity splash = start(SplashActivity.class, null);
        Dialog dialog = awaitDialog();
        assertEquals("发现新版本", text(dialog, R.id.tv_dialog_title));
        // The message holds the release notes, beginning with their first item.
        assertTrue(text(dialog, R.id.tv_dialog_message).startsWith("1. 修复已知问题"));

        click(dialog.findViewById(R.id.btn_dialog_positive));
        Intent service = shadowOf(app).getNextStartedService();
        // The started intent is resolved through the package manager to check that it reaches
        // UpdateService.
        assertEquals(UpdateService.class.getName(), app.getPackageManager().resolveService(service, 0).serviceInfo.name);
        // The splash screen still moves on to the guide while the download runs.
        assertTrue(settle(splash, 1500) instanceof GuideActivity);
        // Robolectric only records started services, so the test runs the service itself.
        Intent installer = runUpdateService(service);

        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        assertEquals(new File(com.torrerel.common.Constant.FilePath.TMP_PATH), apk.getParentFile());
        // The stored package must match the server's file byte for byte.
        try (InputStream in = new URL(server.baseUrl() + "/files/app-2.0.apk").openStream()) {
            assertArrayEquals(readAll(in), Files.readAllBytes(apk.toPath()));
        }
        // The last notification of the service reports completion at 100 percent progress.
        Notification done = lastNotification();
        assertEquals("下载完成", done.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
    }

    @Test
    public void guideButtonsOpenLogInAndRegistration() {
        // With no saved user, the splash screen goes to the guide.
        Activity guide = settle(start(SplashActivity.class, null), 1500);
        assertTrue(guide instanceof GuideActivity);
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.viewpager);
        // The log-in and registration buttons are checked on the last of the four pages, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        idleFor(100);
        assertEquals(3, pager.getCurrentItem());

        // Both buttons open RegisterActivity, told apart only by the ViewSource extra: 1 for
        // log-in and 5 for registration.
        click(guide.findViewById(R.id.btn_login));
        Activity login = startNext();
        assertTrue(login instanceof RegisterActivity);
        assertEquals(1, login.getIntent().getIntExtra("ViewSource", 0));
        click(guide.findViewById(R.id.btn_regist));
        Activity register = startNext();
        assertTrue(register instanceof RegisterActivity);
        assertEquals(5, register.getIntent().getIntExtra("ViewSource", 0));
    }

    @Test
    public void coachMarksShowOnceAndGoAfterTaps() {
        Store.User u = newUser("password1");
        MainActivity main = startLoggedIn(u.user_name, "password1");
        View mask1 = main.findViewById(R.id.mask1), mask2 = main.findViewById(R.id.mask2), mask3 = main.findViewById(R.id.mask3);
        // The overlays show in order: the first, then the second once the first is tapped, then
        // the third on the profile tab.
        assertEquals(View.VISIBLE, mask1.getVisibility());
        click(mask1);
        assertEquals(View.GONE, mask1.getVisibility());
        assertEquals(View.VISIBLE, mask2.getVisibility());
        click(mask2);
        assertEquals(View.GONE, mask2.getVisibility());
        openProfileTab(main, u);
        assertEquals(View.VISIBLE, mask3.getVisibility());
        click(mask3);
        assertEquals(View.GONE, mask3.getVisibility());

        // A second start for the same user must show none of them, so their seen state outlives
        // the screen.
        main.finish();
        MainActivity again = startLoggedIn(u.user_name, "password1");
        assertEquals(View.GONE, again.findViewById(R.id.mask1).getVisibility());
        openProfileTab(again, u);
        assertEquals(View.GONE, again.findViewById(R.id.mask3).getVisibility());
    }

    @Test
    public void commentNoticeRaisesBadgeReloadsMessagesAndOpensComments() {
        Store.User me = newUser("password1"), other = newUser("password2");
        String postId = newPost(me, "password1");
        MainActivity main = startLoggedIn(me.user_name, "password1");
        // Until the backend holds the device's channel id, a notice for this user would not reach
        // the device.
        idleUntil("channel id on the backend", () -> "stub-channel-1".equals(server.findUser(me.user_name).channel_id), 5000);
        // Gives start-up loads time to finish, so the hidden badge is a settled baseline.
        idleFor(300);
        assertEquals(View.GONE, badge(main).getVisibility());
        // a conversation the message tab has not loaded yet
        ChatHub.send("" + me.userid, "" + other.userid, io.rong.message.TextMessage.obtain("在吗"));
        idleFor(300);
        // The message tab does not show the new conversation yet, so its appearance later proves
        // the tab reloaded.
        assertNull(findByText(main.findViewById(R.id.viewpager), "我：在吗"));

        // Another user comments on this user's post, and the backend pushes a notice to this
        // user's channel.
        post(BASE + "/app/m/api/postComment.do", auth(other, "password2") + "&postId=" + postId
                + "&content=很好看&type=0&targetUserid=" + me.userid);
        idleUntil("badge", () -> badge(main).getVisibility() == View.VISIBLE, 5000);
        assertEquals("1", badge(main).getText().toString());
        idleUntil("message tab reloaded", () -> findByText(main.findViewById(R.id.viewpager), "我：在吗") != null, 5000);

        String[] notice = lastPushed();
        // Comment notices carry type 3 in their custom payload.
        assertTrue(notice[3].contains("\"type\":3"));
        // Passing true opens the notice, which leads to the unread-comments screen.
        PushManager.deliverNotification(app, notice[1], notice[2], notice[3], true);
        Activity comments = awaitNext("comments screen", 5000);
        assertTrue(comments instanceof UnreadCommentActivity);
        // The comment shows its text with a relative time of just now.
        idleUntil("comment shown", () -> findByText(comments.getWindow().getDecorView(), "很好看 | 刚刚") != null, 5000);
    }

    @Test
    public void crashIsWrittenToTheLogFolder() throws Exception {
        // The app installs CrashHandler as the default handler for uncaught exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Thread worker = new Thread(() -> {
            // A lambda has no this of its own, so hashCode() is the test's, making the message
            // unique to this run so that older log entries cannot satisfy the check.
            throw new IllegalStateException("crash " + hashCode());
        });
        worker.start();
        // The handler runs on the worker before it ends, so join waits for the log write.
        worker.join();
        String log = new String(Files.readAllBytes(crashLog().toPath()), "UTF-8");
        assertTrue(log.contains("java.lang.IllegalStateException: crash " + hashCode()));
        assertTrue(log.contains("at com.torrerel.StartJobsTest"));
    }

    // ---- rules, branches and error paths ----

    @Test
    public void withoutNetworkItSaysSoAndGoesOn() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(settle(start(SplashActivity.class, null), 1500) instanceof GuideActivity);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // Offline, neither the city list nor the configs are loaded.
        assertNull(app.getSortCities());
        assertNull(app.getConfigs());

        // Even offline, saved credentials take the splash screen on to the main screen.
        Store.User u = newUser("password1");
        saveUser(u.user_name, "password1");
        assertTrue(settle(start(SplashActivity.class, null), 1500) instanceof MainActivity);
    }

    @Test
    public void currentCityComesFromSavedCityThenCityIdThenBeijing() {
        // the code log-in and registration keep only the city id of the user's profile
        Store.User byId = newUser("password1");
        // The profile's city id 201 resolves to 上海市, which is then saved as the current city.
        PreferenceManager.getInstance(app, "" + byId.userid).put("CurrentCityID", "201");
        startLoggedIn(byId.user_name, "password1");
        assertEquals("上海市", app.getCurrentCity().getName());
        assertEquals("上海市", savedCity(byId, "CurrentCity").getName());

        // a city picked earlier wins over the city id
        Store.User picked = newUser("password1");
        EProvinceCity guangzhou = null;
        // Takes the Guangzhou entry from the loaded list so that the saved object matches what the
        // app loads.
        for (EProvinceCity c : app.getSortCities()) {
            if ("广州市".equals(c.getName())) {
                guangzhou = c;
            }
        }
        // Both keys are set, so the result shows which one the app prefers.
        PreferenceManager.getInstance(app, "" + picked.userid).put("CurrentCity", guangzhou);
        PreferenceManager.getInstance(app, "" + picked.userid).put("CurrentCityID", "201");
        startLoggedIn(picked.user_name, "password1");
        assertEquals("广州市", app.getCurrentCity().getName());

        // an unknown city id falls back to Beijing
        Store.User unknown = newUser("password1");
        // An id that matches no loaded city falls back to Beijing, which is saved too.
        PreferenceManager.getInstance(app, "" + unknown.userid).put("CurrentCityID", "999");
        startLoggedIn(unknown.user_name, "password1");
        assertEquals("北京市", app.getCurrentCity().getName());
        assertEquals("北京市", savedCity(unknown, "CurrentCity").getName());
    }

    @Test
    public void updateCancelledUpToDateOrWithoutCardGoesOnWithoutDownload() {
        // up to date: the backend answers err 1, no dialog
        Activity splash = start(SplashActivity.class, null);
        assertTrue(settle(splash, 1500) instanceof GuideActivity);
        assertFalse(dialogShowing());

        System.setProperty("stub.version", "2.0");
        splash = start(SplashActivity.class, null);
        // Declining closes the dialog without starting the download service.
        click(awaitDialog().findViewById(R.id.btn_dialog_negative));
        assertFalse(dialogShowing());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(settle(splash, 1500) instanceof GuideActivity);

        // no SD card: no dialog, on to the next screen
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertTrue(settle(start(SplashActivity.class, null), 1500) instanceof GuideActivity);
        assertFalse(dialogShowing());
    }

    @Test
    public void failedDownloadIsNotifiedAndNotInstalled() {
        // Builds the intent by hand with the service's action and the app's package; the file name
        // is not on the server.
        Intent service = new Intent("action_update").setPackage(app.getPackageName());
        service.putExtra("DownLoadUrl", server.baseUrl() + "/files/missing.apk");
        service.putExtra("apkLength", 100.0);
        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        idleUntil("failure notice", () -> lastNotification() != null
                && "下载失败".equals(lastNotification().extras.getString(Notification.EXTRA_TEXT)), 5000);
        // After a failed download no installer screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void likeNoticeOpensLikesAndOtherNoticesLeaveTheBadge() {
        Store.User me = newUser("password1"), other = newUser("password2");
        String postId = newPost(me, "password1");
        MainActivity main = startLoggedIn(me.user_name, "password1");
        idleUntil("channel id on the backend", () -> "stub-channel-1".equals(server.findUser(me.user_name).channel_id), 5000);
        idleFor(300);
        // a notice of another type leaves the badge
        PushManager.deliverNotification(app, "通知", "系统", "{\"type\":1}", false);
        idleFor(300);
        assertEquals(View.GONE, badge(main).getVisibility());

        // With type=2, strtype=3 and no content, the backend sends the notice that opens the likes
        // screen.
        post(BASE + "/app/m/api/postComment.do", auth(other, "password2") + "&postId=" + postId
                + "&type=2&strtype=3&targetUserid=" + me.userid);
        idleUntil("badge", () -> badge(main).getVisibility() == View.VISIBLE, 5000);
        String[] notice = lastPushed();
        PushManager.deliverNotification(app, notice[1], notice[2], notice[3], true);
        Activity likes = awaitNext("likes screen", 5000);
        assertTrue(likes instanceof ReceivedLikesActivity);
        // The likes screen lists the liking user by nickname.
        idleUntil("like shown", () -> findByText(likes.getWindow().getDecorView(), other.nickname) != null, 5000);
    }

    @Test
    public void exceptionWithoutMessageIsNotLogged() throws Exception {
        File log = crashLog();
        // length() is 0 when the file does not exist, so the check also holds before any crash.
        long before = log.length();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException();
        });
        worker.start();
        worker.join();
        // An exception without a message adds nothing to the log.
        assertEquals(before, log.length());
    }

    // ---- helpers ----

    private android.content.SharedPreferences prefs() {
        // The preferences file where log-in stores the nickname.
        return app.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    private EProvinceCity savedCity(Store.User u, String key) {
        // Reads the per-user store, keyed by user id as text; returns null when the key is absent.
        return (EProvinceCity) PreferenceManager.getInstance(app, "" + u.userid).getSerializable(key, null);
    }

    private static List<String> cityNames(List<EProvinceCity> cities) {
        List<String> names = new ArrayList<>();
        for (EProvinceCity c : cities) {
            names.add(c.getName());
        }
        return names;
    }

    /**
     * Form fields that identify a user to the backend, with the password MD5-hashed.
     */
    private static String auth(Store.User u, String password) {
        return "userId=" + u.userid + "&password=" + md5(password);
    }

    /** A post of the user, as published from the app earlier. */
    private String newPost(Store.User u, String password) {
        // The post id is read from the JSON answer: for an answer containing "postId":"42" the
        // result is 42. With no match, replaceAll returns the whole answer unchanged.
        String r = post(BASE + "/pmartapp/m/app/addPostInfo.do", auth(u, password) + "&content=hello&brandId=1&type=1");
        return r.replaceAll("(?s).*\"postId\":\"(\\d+)\".*", "$1");
    }

    private String[] lastPushed() {
        synchronized (pushed) {
            // Throws IndexOutOfBoundsException when nothing has been pushed yet.
            return pushed.get(pushed.size() - 1);
        }
    }

    private static View tab(MainActivity main, int index) {
        // Tab buttons by position; the tests use index 3 for the messages tab and 4 for the
        // profile tab.
        return ((ViewGroup) main.findViewById(R.id.tab_indicator)).getChildAt(index);
    }

    /** Opens the profile tab and waits for its profile, so that no answer comes after the screen closes. */
    private static void openProfileTab(MainActivity main, Store.User u) {
        click(tab(main, 4));
        idleUntil("profile", () -> findByText(main.findViewById(R.id.viewpager), u.nickname) != null, 5000);
    }

    private static TextView badge(MainActivity main) {
        // The badge is the second child of the messages tab.
        return (TextView) ((ViewGroup) tab(main, 3)).getChildAt(1);
    }

    private static Dialog awaitDialog() {
        idleUntil("update dialog", StartJobsTest::dialogShowing, 5000);
        return ShadowDialog.getLatestDialog();
    }

    private static boolean dialogShowing() {
        // The latest dialog may be one dismissed earlier, so isShowing is checked as well.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    private static String text(Dialog d, int id) {
        TextView v = d.findViewById(id);
        // Returns null for a hidden view, so an assertion on a hidden field fails.
        return v.isShown() ? v.getText().toString() : null;
    }

    /** Runs the service as the system would start it, until it hands the package to the installer. */
    private Intent runUpdateService(Intent service) {
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        // Peeks until the installer intent is there, then takes it so it is not seen again.
        idleUntil("installer", () -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        return installer;
    }

    private Notification lastNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Null when no notification has been posted.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static File crashLog() throws Exception {
        // The crash-log folder and file name are private static fields of CrashHandler, read by
        // reflection.
        return new File(staticString(CrashHandler.class, "LOG_DIR"), staticString(CrashHandler.class, "LOG_NAME"));
    }

    private static String staticString(Class<?> cls, String name) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        // get(null) works because the field is static.
        return (String) f.get(null);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
