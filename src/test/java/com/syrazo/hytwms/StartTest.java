/*
 * Robolectric tests of signing in, refused sign-ins, an expired session and the home screen's
 * buttons. Whether a session exists is read from the sessionCookies preference, with null meaning
 * none was stored. signIn and typeAndSignIn drive the login screen; the home screen is then built
 * from the intent signIn queued.
 */
package com.syrazo.hytwms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.syrazo.hytwms.app.LoginActivity;
import com.syrazo.hytwms.app.LogisticsApplication;
import com.syrazo.hytwms.app.MainActivity;
import com.syrazo.hytwms.app.cart.ShoppingCartTemporaryActivity;
import com.syrazo.hytwms.app.coupon.CustomerQueryActivity;
import com.syrazo.hytwms.app.customer.UserOrderActivity;
import com.syrazo.hytwms.app.delivery.DeliveryListActivity;
import com.syrazo.hytwms.app.map.DeliveryMapActivity;
import com.syrazo.hytwms.app.setting.SettingActivity;
import com.syrazo.hytwms.service.LogisticsLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    private String cookie() {
        // Null when no sign-in ever stored a session, which several tests use as proof that
        // nothing was accepted.
        return PreferenceManager.getDefaultSharedPreferences(app).getString("sessionCookies", null);
    }

    @Test
    public void signInReachesHomeScreen() {
        signIn();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The server's session cookie is kept, and the password stays in the account held in
        // memory.
        assertTrue(cookie().startsWith("SID="));
        assertEquals("123456", LogisticsApplication.getInstance().getUserAccount().getPassword());
    }

    @Test
    public void emptyPasswordToastsAndSendsNothing() {
        LoginActivity login = typeAndSignIn("courier1", "");
        assertEquals(app.getString(R.string.login_loginfail_text_password), ShadowToast.getTextOfLatestToast());
        // A sent request would have been answered with a message dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(cookie());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = typeAndSignIn("courier1", "bad");
        assertEquals("密码错误，请重新输入", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(cookie());
        // A refused sign-in leaves no account in the application.
        assertNull(LogisticsApplication.getInstance().getUserAccount());
        assertFalse(login.isFinishing());
    }

    @Test
    public void expiredSessionBringsBackSignIn() {
        // commit writes the expired cookie synchronously, so the list screen's first request
        // already carries it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sessionCookies", "SID=expired;").commit();
        Robolectric.buildActivity(DeliveryListActivity.class).setup();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录已失效，请重新登录", shadowOf(dialog).getMessage());
        // Sign-in is not started until the user confirms the dialog.
        assertNull(shadowOf(app).getNextStartedActivity());
        confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // Opening the home screen also starts the location service.
        assertEquals(LogisticsLocationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        Object[][] buttons = {
                { R.id.btn_delivery, DeliveryListActivity.class },
                { R.id.btn_map, DeliveryMapActivity.class },
                { R.id.btn_replorder, UserOrderActivity.class },
                { R.id.btn_downorder, UserOrderActivity.class },
                { R.id.btn_sell, ShoppingCartTemporaryActivity.class },
                { R.id.btn_coupon, CustomerQueryActivity.class } };
        for (Object[] b : buttons) {
            main.findViewById((Integer) b[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
            // Both order buttons open the same screen; which one was pressed travels as an int
            // extra keyed by the class name, holding the button's id.
            if (b[1] == UserOrderActivity.class) {
                assertEquals(b[0], next.getIntExtra(UserOrderActivity.class.getName(), 0));
            }
        }
        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
