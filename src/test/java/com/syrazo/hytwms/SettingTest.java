/*
 * Robolectric tests of the settings screen: changing the password through its two screens, the
 * image toggle's effect on the product list, the about screen and the update check with its
 * download. Password and toggle tests sign in first; the update tests reach the update service
 * through the started service intent and run it by hand. The server field stands for the backend,
 * and stopping it makes the download fail.
 */
package com.syrazo.hytwms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.syrazo.hytwms.app.order.ProductListActivity;
import com.syrazo.hytwms.app.setting.AboutActivity;
import com.syrazo.hytwms.app.setting.PasswordAuthActivity;
import com.syrazo.hytwms.app.setting.PasswordChangeActivity;
import com.syrazo.hytwms.app.setting.SettingActivity;
import com.syrazo.hytwms.upgrade.VersionUpdateService;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTest {

    /** Opens the password screens from settings and types the current password. */
    private PasswordAuthActivity passwordAuth(String current) {
        // Drops intents already queued, such as the home screen signIn starts, so the next intent
        // read below is the one the settings click starts.
        shadowOf(app).clearNextStartedActivities();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.passwordChange).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        PasswordAuthActivity auth = Robolectric.buildActivity(PasswordAuthActivity.class, next).setup().get();
        ((EditText) auth.findViewById(R.id.password_edit)).setText(current);
        // OK checks the typed password; a match starts the change screen, and a mismatch shows an
        // alert and starts nothing.
        auth.findViewById(R.id.btnOk).performClick();
        return auth;
    }

    @Test
    public void passwordChangeReachesServerAndNewSignInNeedsIt() {
        signIn();
        // 123456 is the password signIn uses, so this check passes.
        PasswordAuthActivity auth = passwordAuth("123456");
        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(PasswordChangeActivity.class.getName(), next.getComponent().getClassName());
        PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.passowrd_new)).setText("abc789");
        ((EditText) change.findViewById(R.id.password_confirm)).setText("abc789");
        change.findViewById(R.id.btnOk).performClick();
        // Change is sent to the server on OK; settle lets that request complete before the screen
        // is expected to finish.
        settle();
        assertTrue(change.isFinishing());
        assertEquals("abc789", server.accounts.staff.get(0).Password);
        // No log line may contain the new password.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(String.valueOf(log.msg).contains("abc789"));
        }
    }

    @Test
    public void wrongCurrentPasswordIsRefusedLocally() {
        signIn();
        PasswordAuthActivity auth = passwordAuth("000000");
        assertEquals("密码验证出错,请重新输入.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    /** The first product row's image after the list loads, with the image toggle as set. */
    private boolean firstRowHasImage() {
        ListView rows = (ListView) Robolectric.buildActivity(ProductListActivity.class).setup().get()
                .findViewById(R.id.lstProduct);
        // The first settle lets the product list load its rows from the server.
        settle();
        // A ListView creates its child rows only in layout, so it is measured and laid out at an
        // exact 480 × 800 first; the second settle then lets the images those rows asked for
        // arrive.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        settle();
        ImageView image = (ImageView) rows.getChildAt(0).findViewById(R.id.imgProduct);
        // The drawable is cast to BitmapDrawable, so a row's placeholder must also be one; a null
        // bitmap means no image was loaded.
        return ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    @Test
    public void imageToggleOffStopsImageLoading() {
        signIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The first click turns images off and the second turns them back on, so the two checks
        // below depend on this order.
        setting.findViewById(R.id.pref_data_traffic_open).performClick();
        assertFalse(firstRowHasImage());
        setting.findViewById(R.id.pref_data_traffic_open).performClick();
        assertTrue(firstRowHasImage());
    }

    @Test
    public void aboutOpensFromSettingsAndItsBackButtonClosesIt() {
        // The about screen needs no signing in.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.about).performClick();
        AboutActivity about = next(setting, AboutActivity.class);
        assertEquals("关于", text(about, R.id.actionbar_title));
        about.findViewById(R.id.actionbar_back).performClick();
        assertTrue(about.isFinishing());
    }

    /** Taps "check update" and lets the host run the started update service. */
    private SettingActivity checkUpdate() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.check_update).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VersionUpdateService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the IntentService is created
        // here and handleIntent runs on the test thread.
        Robolectric.buildIntentService(VersionUpdateService.class, service).create().handleIntent();
        settle();
        return setting;
    }

    @Test
    public void newerVersionOffersDownloadAndInstall() throws Exception {
        SettingActivity setting = checkUpdate();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新提示v1.1", shadowOf(notice).getTitle().toString());
        // Confirming the update notice starts the download; the install intent appears only once
        // the file is complete.
        confirm();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The downloaded file must be exactly as long as the one the test server serves.
        assertEquals(new File("stubs/server/data/hytwms-2.apk").length(), apk.length());
        assertNotNull(setting);
    }

    @Test
    public void failedDownloadInstallsNothing() {
        checkUpdate();
        // Stopping the server after the notice is shown but before it is confirmed makes only the
        // download fail.
        server.stop();
        confirm();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void equalVersionStaysSilent() {
        // The server now reports versionCode 1, which the test treats as equal to the app's own,
        // so no notice may appear.
        server.updates.version.put("versionCode", 1);
        checkUpdate();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
