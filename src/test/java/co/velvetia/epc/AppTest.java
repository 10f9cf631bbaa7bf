package co.velvetia.epc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import co.velvetia.epc.activity.Login;
import co.velvetia.epc.common.Common;
import co.velvetia.epc.util.OkHttpRequest;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh server stand-in on a free port for each test, the app pointed
 * at it, and helpers that wait for replies and follow the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Server server;

    @Before
    public void startServer() throws Exception {
        server = Server.start(0);
        Common.mainurl1 = "http://127.0.0.1:" + server.port() + "/api/";
        Common.mainurl2 = "http://127.0.0.1:" + server.port() + "/catalogue/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for replies that arrive from OkHttp's threads. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the replies still under way arrive and be handled: no call of the app's client runs. */
    protected static void settle() {
        final Dispatcher calls = ((OkHttpClient) ReflectionHelpers.getStaticField(OkHttpRequest.class, "client")).dispatcher();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.runningCallsCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the Login screen, as a person does; the seed users' password is password1. */
    protected static void signIn(String email) {
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.loginemail)).setText(email);
        ((EditText) login.findViewById(R.id.loginpassword)).setText("password1");
        login.findViewById(R.id.loginbutton).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The intent of the screen the app started last, checked to be of the given class. */
    protected static Intent started(Class<? extends Activity> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Creates and shows the screen the app started last. */
    protected static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** For waitUntil: the list has rows. */
    protected static Callable<Boolean> filled(final ViewGroup list) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        };
    }
}
