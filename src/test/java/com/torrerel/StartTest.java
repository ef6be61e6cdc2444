/*
 * Launches the app the way the launcher would and checks where it lands. With no saved user it
 * should land on GuideActivity; with a saved user it should land on MainActivity, logged in as
 * that user. Both tests start through launch(), which first checks that the manifest's launcher is
 * SplashActivity.
 */
package com.torrerel;

import android.app.Activity;
import android.content.Intent;

import com.torrerel.activity.GuideActivity;
import com.torrerel.activity.MainActivity;
import com.torrerel.activity.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's start from the launcher that the manifest names. */
public class StartTest extends AppTestBase {

    private Activity launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This fails before anything starts if the launcher entry names another activity, so the
        // tests always cover the real entry point.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return settle(start(SplashActivity.class, launcher), 2000);
    }

    @Test
    public void withoutSavedUserGoesToGuide() throws Exception {
        assertTrue(launch() instanceof GuideActivity);
    }

    @Test
    public void withSavedUserLogsInToMain() throws Exception {
        // The user is saved before launch() so it is already stored when the splash screen starts.
        saveUser("xiaoming", "12345678");
        Activity shown = launch();
        assertTrue(shown instanceof MainActivity);
        // This checks that the login used the saved name, not just that MainActivity opened.
        assertEquals("xiaoming", app.getLoginUser().getUser_name());
    }
}
