package com.torrerel;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrerel.core.PQApplication;
import com.torrerel.stub.server.Store;
import com.torrerel.stub.server.StubServer;
import com.torrerel.utils.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in backend (stubs/server), started once per JVM.
 * Tests drive the app's own screens, as the manifest joins them, and follow the activities they start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    private static StubServer sServer;
    private static final AtomicInteger sSerial = new AtomicInteger((int) (System.nanoTime() % 100000));

    protected StubServer server;
    protected PQApplication app;
    protected final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Before
    public void startBackend() {
        synchronized (AppTestBase.class) {
            if (sServer == null) {
                sServer = StubServer.start(9999);
            }
        }
        server = sServer;
        app = (PQApplication) org.robolectric.RuntimeEnvironment.getApplication();
        // statics of the app outlive one test in Robolectric's class loader
        UserUtil.user = null;
        PQApplication.gActivityStack.clear();
        // DbUtil keeps the services of the first database it opened, PreferenceManager the first context;
        // each test's application has its own
        resetStatic(com.torrerel.database.DbUtil.class, "userService");
        resetStatic(com.torrerel.database.DbUtil.class, "brandService");
        resetStatic(com.torrerel.core.PreferenceManager.class, "mInstance");
        // a device has its storage mounted, and keeps one: the one the app's paths (Constant.FilePath) were
        // made from when the class loaded; FileProvider caches the roots it resolved there
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        java.io.File external = new java.io.File(com.torrerel.common.Constant.FilePath.BASE_PATH).getParentFile();
        external.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void resetStatic(Class<?> cls, String name) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> c : controllers) {
            try {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // a screen that failed half-way has nothing left to close
            }
        }
        idleFor(50);
    }

    /** A name no earlier test used, for users and phones registered on the stand-in. */
    protected static String unique(String prefix) {
        return prefix + sSerial.incrementAndGet();
    }

    protected static String uniquePhone() {
        return "139" + String.format("%08d", sSerial.incrementAndGet() % 100000000);
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, with the network threads, until the condition holds. */
    public static void idleUntil(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step();
        }
    }

    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Saves a user the stand-in knows as the app keeps a logged-in user (SharedPreferences user_data). */
    protected Store.User saveUser(String nameOrPhone, String password) {
        Store.User u = server.findUser(nameOrPhone);
        SharedPreferences.Editor e = app.getSharedPreferences(UserUtil.FILE_NAME, Context.MODE_PRIVATE).edit();
        e.putString("userid", "" + u.userid);
        e.putString("user_name", u.user_name);
        e.putString("password", md5(password));
        e.commit();
        return u;
    }

    /** Registers a new user on the stand-in through its regist.do, as the register screen sends it. */
    protected Store.User newUser(String password) {
        String name = unique("user");
        post("http://api.example:9999/app/m/service/regist.do",
                "mobilePhone=" + uniquePhone() + "&userName=" + name + "&userPass=" + md5(password));
        return server.findUser(name);
    }

    /** Posts a form to the stand-in and returns its answer. */
    protected static String post(String url, String form) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
            java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            return in.hasNext() ? in.next() : "";
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from its launcher with the user saved, as after an earlier log-in; returns MainActivity. */
    protected com.torrerel.activity.MainActivity startLoggedIn(String nameOrPhone, String password) {
        saveUser(nameOrPhone, password);
        Activity shown = settle(start(com.torrerel.activity.SplashActivity.class, null), 1500);
        if (!(shown instanceof com.torrerel.activity.MainActivity)) {
            throw new AssertionError("log-in ended on " + shown);
        }
        return (com.torrerel.activity.MainActivity) shown;
    }

    /** A tap on the view, then the app's reaction on the main looper. */
    protected static void click(View v) {
        v.performClick();
        idleFor(100);
    }

    /** Starts the screen as the system would and keeps it for closing after the test. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        Intent i = intent == null ? new Intent() : intent;
        i.setComponent(new ComponentName(app, cls));
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        controllers.add(c);
        return c.get();
    }

    /** Starts the next activity the app asked for, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    protected Activity startNext() {
        Intent next = shadowOf((Application) app).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        ComponentName cn = next.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
            if (ri == null) {
                throw new AssertionError("no activity for " + next);
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            return start(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app has asked for a next screen, then starts it. */
    protected Activity awaitNext(String what, long timeoutMs) {
        final Application a = app;
        idleUntil(what, () -> shadowOf(a).peekNextStartedActivity() != null, timeoutMs);
        return startNext();
    }

    /** Follows the screens the app starts until none is asked for within quietMs; returns the last. */
    protected Activity settle(Activity first, long quietMs) {
        Activity current = first;
        while (true) {
            long end = System.currentTimeMillis() + quietMs;
            Activity next = null;
            while (System.currentTimeMillis() < end && next == null) {
                step();
                next = startNext();
            }
            if (next == null) {
                return current;
            }
            current = next;
        }
    }

    /** The first view below root whose text equals the given one. */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findByText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
