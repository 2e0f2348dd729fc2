/*
 * Checks that the package's launch intent targets MainActivity and that, once its splash delay has
 * run, that screen finishes and starts the next screen. Which screen comes next depends on the
 * token held in the AccountUtil singleton. Each test sets the token before calling launchAndRoute,
 * which builds the activity from the real launch intent, advances the main looper and returns the
 * intent the splash started, so the token must be in place before the activity is set up.
 */
package com.telvivo.salary.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.telvivo.salary.jump.activity.LoginModuleActivity;
import com.telvivo.salary.jump.activity.MainActivity;
import com.telvivo.salary.jump.activity.NavigationActivity;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher icon opens the splash, which routes to login or home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Intent launchAndRoute() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Moves the main looper's clock 1300 ms forward so delayed work posted by the splash runs;
        // isFinishing then fails if routing needs longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void loggedOutOpensLogin() {
        // An empty token is the logged-out case.
        AccountUtil.getInstance().setToken("");
        Intent next = launchAndRoute();
        assertEquals(LoginModuleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LoginModuleActivity.TYPE_LOGIN, next.getIntExtra("type", -1));
    }

    @Test
    public void storedTokenOpensHome() {
        AccountUtil.getInstance().setToken("stored-token");
        Intent next = launchAndRoute();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
    }
}
