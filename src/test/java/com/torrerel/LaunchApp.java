package com.torrerel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): starts the stand-in backend, then the launcher activity that the
 * manifest names (or -Dlaunch.activity with -Dlaunch.extras), follows the screens the app opens until
 * it settles, prints the screen showing and its view tree, and writes target/screens/launch.png.
 * Options: -Dlaunch.user=NAME -Dlaunch.password=PASSWORD starts with that stand-in user saved.
 * Not matched by surefire's *Test includes: it runs only when asked for with -Dtest=LaunchApp.
 */
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        String user = System.getProperty("launch.user");
        boolean withUser = user != null && !user.isEmpty();
        Intent intent;
        String activity = System.getProperty("launch.activity");
        if (activity == null || activity.isEmpty()) {
            if (withUser) {
                saveUser(user, System.getProperty("launch.password", ""));
            }
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            activity = intent.getComponent().getClassName();
        } else {
            if (withUser) {
                // logged in from the launcher first, as a user reaches any other screen
                startLoggedIn(user, System.getProperty("launch.password", ""));
            }
            intent = new Intent();
        }
        putExtras(intent, System.getProperty("launch.extras", ""));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activity);
        Activity shown = settle(start(cls, intent), Long.getLong("launch.settleMs", 3000L));
        idleFor(500);

        View root = shown.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder();
        dump(root, 0, tree);
        System.out.println("Showing: " + shown.getClass().getName());
        System.out.println(tree);
        File out = new File("target/screens/launch.png");
        out.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** key=value pairs split by ';'; key:int=5, key:long=5 and key:bool=true give typed extras. */
    private static void putExtras(Intent intent, String spec) {
        for (String pair : spec.split(";")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    private static void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        out.append(' ').append(v.getWidth()).append('x').append(v.getHeight());
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, out);
            }
        }
    }
}
