/*
 * Robolectric tests of signing in and out, driven through the real screens against the test server
 * that the base class starts: logout and where Splash goes afterwards, registration with a
 * password check followed by login and the brand list, and a rejected login. Each test taps views,
 * then either waits with waitUntil for replies that arrive from OkHttp threads or advances the
 * main looper's clock for timed steps.
 */
package co.velvetia.epc;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import co.velvetia.epc.activity.Login;
import co.velvetia.epc.activity.MainActivity;
import co.velvetia.epc.activity.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Once signed in, the menu's logout opens Login and finishes the main screen; after that,
     * Splash keeps opening Login until the user signs in again, and then it opens MainActivity.
     */
    @Test
    public void logoutOpensLoginAndSplashKeepsOpeningLoginUntilSignedInAgain() {
        signIn("user@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        started(Login.class);
        assertTrue(main.isFinishing());

        Robolectric.buildActivity(Splash.class).setup();
        // Moves the main looper's clock 3000 ms ahead so Splash's delayed step runs; started()
        // fails if no screen has been started by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        started(Login.class);

        // With the same Splash steps now opening MainActivity, the test shows that Splash reads a
        // sign-in state that logout clears and login sets.
        signIn("user@example.com");
        Robolectric.buildActivity(Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        started(MainActivity.class);
    }

    /**
     * Registers a new user, signs that user in with the same credentials, and checks that the main
     * screen lists the server's two brands in order.
     */
    @Test
    public void newUserRegistersSignsInAndSeesTheBrands() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.registerlink).performClick();
        final Register register = open(Register.class);
        type(register, R.id.username, "Kiran");
        type(register, R.id.lastname, "Joshi");
        type(register, R.id.email, "kiran@example.com");
        type(register, R.id.mobile, "9876500009");
        type(register, R.id.password, "secret123");
        // a confirmation that differs only in letter case does not match
        type(register, R.id.confirmpassword, "Secret123");
        // The mismatch is reported right after the click, before any wait: the confirm field gets
        // an error and the screen stays open.
        register.findViewById(R.id.registerbutton).performClick();
        assertEquals("Password do not match", String.valueOf(((EditText) register.findViewById(R.id.confirmpassword)).getError()));
        assertFalse(register.isFinishing());
        type(register, R.id.confirmpassword, "secret123");
        register.findViewById(R.id.registerbutton).performClick();
        // Register finishes once the server accepts, and the Login it starts is then built from
        // that intent.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return register.isFinishing();
            }
        });

        final Login again = open(Login.class);
        type(again, R.id.loginemail, "kiran@example.com");
        type(again, R.id.loginpassword, "secret123");
        again.findViewById(R.id.loginbutton).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return again.isFinishing();
            }
        });
        MainActivity main = open(MainActivity.class);
        final LinearLayout brands = (LinearLayout) main.findViewById(R.id.brandhorilistview);
        // Brand rows arrive asynchronously; waiting for exactly two keeps the asserts off a
        // half-filled row.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return brands.getChildCount() == 2;
            }
        });
        assertEquals("Velora", ((TextView) brands.getChildAt(0).findViewById(R.id.modeltxtview)).getText().toString());
        assertEquals("Kestrel", ((TextView) brands.getChildAt(1).findViewById(R.id.modeltxtview)).getText().toString());
    }

    /**
     * A wrong password shows the server's message as a toast, keeps Login open and starts no other
     * screen.
     */
    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.loginemail, "user@example.com");
        type(login, R.id.loginpassword, "password2");
        login.findViewById(R.id.loginbutton).performClick();
        // Waits for any toast, because the reply comes on an OkHttp thread and only reaches the
        // screen once the main looper runs.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Fills the EditText with the given id on the given screen; a wrong id or a view of another
     * type fails with an exception.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
