/*
 * Runs SplashActivity under Robolectric and checks when, and whether, it opens HomeActivity. On a
 * first run it should open home only after a wait of at least three seconds. If it is destroyed
 * during that wait, nothing should open. If the stored last_version matches the installed version
 * name, home should open at once, unless copy_files_result is false.
 */
package coloring.book.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The shadow of this application records every activity the splash starts, and both helpers
     * and the tests read it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity startSplash() {
        // setup() takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Polls up to 50 times, about 100 ms apart, so it gives up after roughly five seconds and
     * returns null if nothing started.
     */
    private Intent waitForStartedActivity() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            // Idles the main looper so that tasks the splash posted there can run before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void firstRunWaitsThenOpensHome() throws Exception {
        long start = System.currentTimeMillis();
        SplashActivity splash = startSplash();
        // Nothing has started right after setup, so a first run does not open home at once.
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent home = waitForStartedActivity();
        // Measured with the wall clock from before setup, so the delay to home must be at least
        // 3000 ms.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheWaitOpensNothing() throws Exception {
        // The activity is destroyed before any delayed start could fire.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        assertNull(waitForStartedActivity());
    }

    @Test
    public void knownVersionOpensHomeAtOnceUnlessTheCopyFlagIsFalse() throws Exception {
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // Saving the installed versionName as last_version marks this version as already seen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("last_version", version).commit();
        // The splash finishes during setup and has already started home, without any polling.
        assertTrue(startSplash().isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With copy_files_result false, the same known version no longer opens anything during
        // setup, yet something still starts within the polling window.
        app.getSharedPreferences("copy_files", Context.MODE_PRIVATE).edit().putBoolean("copy_files_result", false).commit();
        startSplash();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(waitForStartedActivity());
    }
}
