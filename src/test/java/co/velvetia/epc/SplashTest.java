/*
 * Checks that the splash screen starts Login when not signed in and MainActivity once the "login"
 * preference is "true". Each case advances the main looper by 3 seconds of clock time so the
 * splash's delayed step runs.
 */
package co.velvetia.epc;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import co.velvetia.epc.activity.Login;
import co.velvetia.epc.activity.MainActivity;
import co.velvetia.epc.common.Common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    @Test
    public void opensLoginUntilSignedInThenMainActivity() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The logo stays once its pop-in ends.
        assertTrue(splash.findViewById(R.id.splashlogo).getAnimation().getFillAfter());
        started(Login.class);
        assertTrue(splash.isFinishing());

        // The preference is written before a fresh Splash is built, so the new instance reads the
        // signed-in state.
        Common.SetPreferences(RuntimeEnvironment.getApplication(), "login", "true");
        Robolectric.buildActivity(Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        started(MainActivity.class);
    }
}
