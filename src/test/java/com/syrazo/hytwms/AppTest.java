package com.syrazo.hytwms;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.syrazo.hytwms.app.LoginActivity;
import com.syrazo.hytwms.app.LogisticsApplication;

import hytstub.HytServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.preference.PreferenceManager;

/**
 * Base of the app's tests: a fresh server replacement on 127.0.0.1:80 for each test, sign-in
 * through the app's own LoginActivity, and settle() to run background HTTP work to its end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected HytServer server;

    @Before
    public void startServer() throws Exception {
        // Another test run on this machine may hold the port for a while: wait for it.
        for (long end = System.currentTimeMillis() + 300000; server == null; Thread.sleep(200)) {
            try {
                // The pom's hyt.port: 80 unless -Dhyt.port=N is given to run beside another test
                // run (the update host updates.example is reached on 80 only).
                server = HytServer.start(Integer.getInteger("hyt.port", 80));
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    @After
    public void stopServer() {
        try {
            settle();
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Signs in as courier1/123456 through LoginActivity (types, taps the sign-in button, settles). */
    protected void signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edit)).setText("courier1");
        ((EditText) login.findViewById(R.id.password_edit)).setText("123456");
        firstButton(login.getWindow().getDecorView()).performClick();
        settle();
        assertNotNull("session cookie", PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("sessionCookies", null));
        assertNotNull("account", LogisticsApplication.getInstance().getUserAccount());
    }

    /**
     * Runs the main looper and waits for background work (HttpBuilder's pool, the sign-in thread,
     * any thread running app code) until nothing is left to do.
     */
    protected void settle() {
        long deadline = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            while (appThreadBusy()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("background work did not finish");
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        } while (!quietFor(50) || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * True when no app thread gets busy for this long: a pool thread may not yet have picked up a
     * request queued a moment ago, and its stack holds no app code until it does.
     */
    private static boolean quietFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (appThreadBusy()) {
                return false;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return true;
    }

    /** True while another thread has app code (com.syrazo, com.alrevia) on its stack. */
    private static boolean appThreadBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread() || !e.getKey().isAlive()) {
                continue;
            }
            for (StackTraceElement f : e.getValue()) {
                if (f.getClassName().startsWith("com.syrazo.") || f.getClassName().startsWith("com.alrevia.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first Button in the view tree (the sign-in screen's only button). */
    static Button firstButton(View v) {
        if (v instanceof Button) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = firstButton(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
