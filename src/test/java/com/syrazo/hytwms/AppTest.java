/*
 * Base for Robolectric tests that drive real app screens against a local server stub, started
 * fresh before each test and stopped after it. Helpers sign in through the real login screen, walk
 * from each started activity to the next, and find dialogs and list rows. settle() is the
 * synchronisation point: after any tap that sends a request, tests call it so the HTTP threads
 * finish and their results are handled on the main looper before assertions run.
 */
package com.syrazo.hytwms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.app.LoginActivity;
import com.syrazo.hytwms.app.LogisticsApplication;
import com.syrazo.hytwms.app.MainActivity;
import com.syrazo.hytwms.app.customer.UserOrderActivity;

import hytstub.HytServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the app's tests: a fresh server replacement on 127.0.0.1:80 for each test, sign-in
 * through the app's own LoginActivity, and settle() to run background HTTP work to its end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected HytServer server;
    /**
     * Robolectric's application for the app under test, used to read the app's default
     * preferences.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The pom's hyt.port: 80 unless -Dhyt.port=N is given to run beside another test run
        // (the update host updates.example is reached on 80 only).
        server = HytServer.start(Integer.getInteger("hyt.port", 80));
    }

    @After
    public void stopServer() {
        // Settling first lets requests still in flight finish against the server; the finally
        // block stops the server even when settle throws.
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
        typeAndSignIn("courier1", "123456");
        // The sign-in flow must have stored a sessionCookies preference and put the account in
        // LogisticsApplication; if either is missing, the test fails here.
        assertNotNull("session cookie", PreferenceManager.getDefaultSharedPreferences(app).getString("sessionCookies", null));
        assertNotNull("account", LogisticsApplication.getInstance().getUserAccount());
    }

    /** Types the account and password on LoginActivity, taps its sign-in button and settles. */
    LoginActivity typeAndSignIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_edit)).setText(account);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        // Relies on the sign-in button being the first Button found in the decor view.
        firstButton(login.getWindow().getDecorView()).performClick();
        settle();
        return login;
    }

    /**
     * Runs the main looper and waits for background work (HttpBuilder's pool, the sign-in thread,
     * any thread running app code) until nothing is left to do.
     */
    protected void settle() {
        // Twenty seconds in all, across every round of the loop below.
        long deadline = System.currentTimeMillis() + 20000;
        do {
            // Runs queued main-thread work first, since it may start new requests.
            shadowOf(Looper.getMainLooper()).idle();
            // Waits in 10 ms steps while any other thread runs app code. The outer loop repeats
            // until 50 ms pass with no such thread and the main looper is idle, because results
            // posted back to the main thread may queue more work.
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
            // The calling thread is skipped because its stack always holds com.syrazo test
            // classes, which would make every check true.
            if (e.getKey() == Thread.currentThread() || !e.getKey().isAlive()) {
                continue;
            }
            for (StackTraceElement f : e.getValue()) {
                // A pool thread waiting for work has only library frames on its stack and does not
                // count; a thread counts while any frame from these packages is present.
                if (f.getClassName().startsWith("com.syrazo.") || f.getClassName().startsWith("com.alrevia.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first Button in the view tree (the sign-in screen's only button). */
    static Button firstButton(View v) {
        // Searches depth-first in child order and returns null when the tree has no Button.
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

    /**
     * From the home screen's order button, finds the seeded customer by phone, picks the first
     * found and goes on to the screen that follows.
     */
    <T extends Activity> T orderFor(int homeButton, Class<T> following) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(homeButton).performClick();
        UserOrderActivity userOrder = next(main, UserOrderActivity.class);
        userOrder.findViewById(R.id.btnUserOld).performClick();
        // Taken as the most recently shown dialog, so the tap before it must be what showed the
        // search dialog.
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edtName)).setText("13800138001");
        search.findViewById(R.id.btnSearch).performClick();
        settle();
        ListView users = (ListView) search.findViewById(R.id.listView1);
        users.performItemClick(row(users, 0), 0, 0);
        settle();
        userOrder.findViewById(R.id.btnNext).performClick();
        return next(userOrder, following);
    }

    /** Starts the screen that {@code from} asked for, as the system would. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once. The assert fails when a different class was started, and nothing
        // started gives a null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the captured intent gives the new screen the same extras the app sent.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    /** Taps the positive button of the last alert dialog and settles. */
    void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The last shown dialog of this type. */
    static <T extends Dialog> T dialog(Class<T> type) {
        // Searches from the newest dialog backwards, so the most recent dialog of the type wins.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The list's row on screen at this position (after laying the list out). */
    static View row(ListView list, int position) {
        // Lists create row views only when laid out, so a fixed 480 by 1600 pixel layout comes
        // first. The child index is the position minus the first visible one, and a row outside
        // that area gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the list's row at this position with a finger (down and up on it), as a user would. */
    static void tap(ListView list, int position) {
        View r = row(list, position);
        // The centre of the row in the list's coordinates, where both events are delivered.
        float x = r.getLeft() + r.getWidth() / 2f;
        float y = r.getTop() + r.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the main looper clock by a second so the click posted at touch-up, and any
        // delayed pressed-state callbacks, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }
}
