/*
 * Checks under Robolectric that the app's launch intent opens the splash screen, and that after
 * one second of main-looper time the splash screen starts the login screen and finishes itself.
 */
package abs.ga.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import abs.ga.GarmentAssistantApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launcherHandsOverFromSplashToLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The cast-free check confirms Robolectric built the app's own application class, so the
        // test runs with the app's real startup code.
        assertTrue(context instanceof GarmentAssistantApp);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Main-looper time only moves when the test advances it, so this runs any handover the
        // splash screen posted with a delay of up to 1000 ms; a longer delay would leave no
        // started activity and the test would fail.
        ShadowLooper.idleMainLooper(Duration.ofMillis(1000).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LogInActivity.class.getName(), next.getComponent().getClassName());
        // Finishing after the handover means the splash screen does not stay on the back stack.
        assertTrue(splash.isFinishing());
    }
}
