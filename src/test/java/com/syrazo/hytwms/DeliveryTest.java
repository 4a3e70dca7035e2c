/*
 * Tests courier deliveries against the stub server: the delivery list, one delivery's notes
 * grouped as pending and done, a note's sign, part-sign and refusal, and the proof photo. Before
 * each test a HostMediaStore is registered under MediaStore.AUTHORITY to play the platform's media
 * store: its call hands out a content URI for a file path and remembers the file behind it.
 * takePhoto then uses that map to write a JPEG where the app's camera intent asked and answers the
 * intent. openList, openDelivery and openNote open screens in the order a user would, each through
 * the intent the previous screen started. Checks read the server's notes by the pair of numbers
 * passed to note.
 */
package com.syrazo.hytwms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.syrazo.hytwms.app.MainActivity;
import com.syrazo.hytwms.app.delivery.DeliveryItemInfoActivity;
import com.syrazo.hytwms.app.delivery.DeliveryItemListActivity;
import com.syrazo.hytwms.app.delivery.DeliveryListActivity;

import hytstub.DeliveryModule;
import hytstub.HytServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Deliveries: the courier's list, one delivery's notes, signing a note, the proof photo (jobs 3-5). */
public class DeliveryTest extends AppTest {

    /**
     * The host's media store. The platform has it index a camera's file output (a content URI in
     * its place); the host's camera then writes the picture to the file behind that URI.
     */
    public static class HostMediaStore extends ContentProvider {
        /**
         * Filled only by call and never cleared, so every URI handed out in a test can still be
         * resolved by takePhoto.
         */
        final Map<Uri, File> files = new HashMap<Uri, File>();
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String path, Bundle extras) {
            // URIs are numbered by map size: the first call gives .../file/1, the second
            // .../file/2, and with no removals a number never repeats.
            Uri uri = Uri.parse("content://media/external/file/" + (files.size() + 1));
            files.put(uri, new File(path));
            Bundle out = new Bundle();
            // The URI goes back in a Bundle under the EXTRA_STREAM key, so the caller has to read
            // it from that key.
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }
        /**
         * The remaining provider operations answer null or 0; only call takes part in these tests.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private HostMediaStore mediaStore;

    @Before
    public void startHostMediaStore() {
        // A new provider for each test, so URI numbering restarts at 1 and no file mapping carries
        // over from another test.
        mediaStore = Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
    }

    @Test
    public void listShowsTheCouriersDeliveriesAndReloads() {
        DeliveryListActivity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.lstDelivery);
        assertEquals(3, rows.getAdapter().getCount());
        View first = row(rows, 0);
        assertEquals("1001", text(first, R.id.textDeliveryId));
        assertEquals("配送在途", text(first, R.id.textStatus));
        assertEquals("747.80", text(first, R.id.textUnitPrice));
        // The expected date formats the same instant with MM/dd in the test's default time zone,
        // so the check holds in any zone.
        assertEquals(new SimpleDateFormat("MM/dd").format(new Date(1388622600000L)), text(first, R.id.textDeliveryDate));
        assertEquals("待配送", text(row(rows, 1), R.id.textStatus));

        // The server's state is changed directly, then the action bar tap reloads the list, and
        // row 1 must now show the in-transit text.
        server.deliveries.deliveries.get(1).Status = DeliveryModule.IN_TRANSIT;
        list.findViewById(R.id.actionbar_custom).performClick();
        settle();
        assertEquals("配送在途", text(row(rows, 1), R.id.textStatus));
    }

    @Test
    public void signingAllOfANoteMovesItToDone() throws IOException {
        ActivityController<DeliveryItemListActivity> notes = openDelivery(0);
        ExpandableListView groups = (ExpandableListView) notes.get().findViewById(R.id.elstOrder);
        assertEquals("待签收", text(group(groups, 0), R.id.txtTitle));
        assertEquals(3, groups.getExpandableListAdapter().getChildrenCount(0));
        View row = child(groups, 0, 1);
        assertEquals("600102", text(row, R.id.textOrderId));
        // Tapping this field starts a phone call to the customer: an ACTION_CALL intent with a
        // tel: URI.
        row.findViewById(R.id.txtProductAdd).performClick();
        Intent call = shadowOf(notes.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138002", call.getDataString());

        row.findViewById(R.id.btnDetail).performClick();
        // The list is paused and stopped as it would be under the detail screen, so the restart
        // and resume below replay its return path.
        notes.pause().stop();
        DeliveryItemInfoActivity info = next(notes.get(), DeliveryItemInfoActivity.class);
        assertEquals("出库单: 600102", text(info, R.id.textSysNo));
        info.findViewById(R.id.btnSign).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // A full sign owes 0.00.
        assertEquals("0.00", text(confirm, R.id.textPaymentAmount));
        confirm.findViewById(R.id.btnConfirm).performClick();
        settle();
        // Confirming the sign opens the camera; once takePhoto answers it, the detail screen
        // finishes.
        takePhoto(info);
        assertTrue(info.isFinishing());

        DeliveryModule.Note note = server.deliveries.note(10, 600102);
        // A full sign leaves AppStatus 50 with the first line's SignQuantity 1.
        assertEquals(50, note.AppStatus);
        assertEquals(1, note.Items.get(0).SignQuantity);
        notes.restart().resume();
        settle();
        // After returning, the pending group drops from 3 notes to 2 and the signed note appears
        // first in the done group with its upload button showing.
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
        View done = child(groups, 1, 0);
        assertEquals("600102", text(done, R.id.textOrderId));
        assertEquals("已签收", text(done, R.id.textSignStatus));
        assertEquals(View.VISIBLE, done.findViewById(R.id.btnUploadImage).getVisibility());
    }

    @Test
    public void partSignSendsTheChosenQuantitiesAndTheAmountDueFollowsGetAmount() {
        DeliveryItemInfoActivity info = openNote(0);
        ViewGroup lines = (ViewGroup) info.findViewById(R.id.linProduct);
        View oil = lines.getChildAt(0);
        View rice = lines.getChildAt(1);
        // Opening the first line's panel and taking one off its quantity changes the amount due;
        // each change is followed by settle() so the screen shows the amount the server returns.
        oil.findViewById(R.id.productPanel).performClick();
        oil.findViewById(R.id.decrement).performClick();
        settle();
        assertEquals("217.90", text(info, R.id.textPayAmount));
        // Clicking the second line's checkbox leaves it unsigned (SignQuantity 0 below); the
        // amount due drops from 217.90 to 89.90 and the return amount shows 217.90.
        rice.findViewById(R.id.chkSign).performClick();
        settle();
        assertEquals("89.90", text(info, R.id.textPayAmount));
        assertEquals("退货金额:¥217.90", text(info, R.id.txtPriceList));

        info.findViewById(R.id.btnSign).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.editIncome)).setText("100");
        // Change is income minus amount due: 100 − 89.90 = 10.10, shown as 10.1.
        assertEquals("10.1", text(confirm, R.id.editChange));
        confirm.findViewById(R.id.btnConfirm).performClick();
        settle();

        DeliveryModule.Note note = server.deliveries.note(10, 600101);
        // A part sign leaves AppStatus 40, with 1 signed on the first line and 0 on the second.
        assertEquals(40, note.AppStatus);
        assertEquals(1, note.Items.get(0).SignQuantity);
        assertEquals(0, note.Items.get(1).SignQuantity);
        Intent camera = shadowOf(info).getNextStartedActivity();
        // Cancelling the camera still finishes the detail screen.
        shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(info.isFinishing());
    }

    @Test
    public void choicesWhoseAmountRequestFailedAreSignedAsShown() throws IOException {
        DeliveryItemInfoActivity info = openNote(0);
        ViewGroup lines = (ViewGroup) info.findViewById(R.id.linProduct);
        // The quantity and checkbox changes are made while the server is down, so their amount
        // requests fail.
        server.stop(); // out of reach for a moment
        lines.getChildAt(0).findViewById(R.id.productPanel).performClick();
        lines.getChildAt(0).findViewById(R.id.decrement).performClick();
        settle();
        lines.getChildAt(1).findViewById(R.id.chkSign).performClick();
        settle();
        server = HytServer.start(Integer.getInteger("hyt.port", 80));
        signIn();
        info.findViewById(R.id.btnSign).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        settle();
        // Signing after the restart gives AppStatus 50, the value a full sign gives in the earlier
        // test.
        assertEquals(50, server.deliveries.note(10, 600101).AppStatus);
    }

    @Test
    public void signOnAnExpiredSessionOpensNoCamera() {
        DeliveryItemInfoActivity info = openNote(0);
        // Intents left from opening the screen are cleared, so the null check below sees only what
        // the sign attempt starts.
        shadowOf(info).clearNextStartedActivities();
        // The stored session cookie is overwritten with one the server does not accept; the sign
        // then shows the login-expired alert and no camera is started.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sessionCookies", "SID=expired;").commit();
        info.findViewById(R.id.btnSign).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        settle();
        assertEquals("登录已失效，请重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void refusalNeedsAReasonAndStoresIt() {
        DeliveryItemInfoActivity info = openNote(0);
        info.findViewById(R.id.btnRefuse).performClick();
        // Confirming with no reason shows a toast and leaves the note's AppStatus at 0.
        confirm();
        assertEquals("请输入问题描述.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.deliveries.note(10, 600101).AppStatus);

        info.findViewById(R.id.btnRefuse).performClick();
        AlertDialog comment = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the question field loads the reasons; after settle() a list of 3 is shown, and
        // picking index 1 fills the remark field with that reason's text.
        comment.findViewById(R.id.textQuestion).performClick();
        settle();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, shadowOf(reasons).getItems().length);
        shadowOf(reasons).clickOnItem(1);
        assertEquals("商品与订单不符", ((EditText) comment.findViewById(R.id.editRemark)).getText().toString());
        comment.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        DeliveryModule.Note note = server.deliveries.note(10, 600101);
        // A refusal leaves AppStatus 20, stores the reason as Remarks, signs nothing and still
        // opens the camera.
        assertEquals(20, note.AppStatus);
        assertEquals("商品与订单不符", note.Remarks);
        assertEquals(0, note.Items.get(0).SignQuantity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(info).getNextStartedActivity().getAction());
    }

    @Test
    public void takenPhotoUploadsAndShowsAsUploaded() throws IOException {
        DeliveryItemListActivity notes = openDelivery(0).get();
        ExpandableListView groups = (ExpandableListView) notes.findViewById(R.id.elstOrder);
        // Child 0 of the done group is note 600104, signed and offering a long press to take its
        // photo.
        View row = child(groups, 1, 0);
        assertEquals("600104", text(row, R.id.textOrderId));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtLongPressPhoto).getVisibility());
        row.findViewById(R.id.imgProduct).performLongClick();
        File photo = takePhoto(notes);
        assertEquals("图片签收成功!", ShadowToast.getTextOfLatestToast());
        // A retake evicts the first photo from the image cache: the rebuilt row never gets its recycled bitmap.
        child(groups, 1, 0).findViewById(R.id.imgProduct).performLongClick();
        settle();
        // The retake writes a second file under a new URI, and that second photo is the one
        // expected on the server.
        photo = takePhoto(notes);
        row = child(groups, 1, 0);
        Drawable shown = ((ImageView) row.findViewById(R.id.imgProduct)).getDrawable();
        assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null
                && ((BitmapDrawable) shown).getBitmap().isRecycled());

        row.findViewById(R.id.btnUploadImage).performClick();
        // Nothing reaches the server before the upload prompt is confirmed.
        assertNull(server.deliveries.note(10, 600104).UrlSignImage);
        confirm();
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageUploaded).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btnUploadImage).getVisibility());
        assertFalse(server.deliveries.note(10, 600104).UrlSignImage.isEmpty());
        // The server keeps exactly the bytes of the last photo under the key "10-600104".
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.deliveries.photos.get("10-600104"));
    }

    @Test
    public void noteOfADeliveryNotInTransitIsNotSigned() {
        // Row 1 is a delivery whose notes sit in the done group.
        DeliveryItemListActivity notes = openDelivery(1).get();
        ExpandableListView groups = (ExpandableListView) notes.findViewById(R.id.elstOrder);
        assertEquals("已完成", text(group(groups, 0), R.id.txtTitle));
        child(groups, 0, 0).findViewById(R.id.btnDetail).performClick();
        DeliveryItemInfoActivity info = next(notes, DeliveryItemInfoActivity.class);
        shadowOf(info).clearNextStartedActivities();
        info.findViewById(R.id.btnSign).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        settle();
        // Signing it fails with the server-error toast, starts no camera, and the note's AppStatus
        // stays 0.
        assertEquals("请求服务器出错，请重试.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals(0, server.deliveries.note(10, 600201).AppStatus);
    }

    /** Signs in and opens the delivery list from the home screen. */
    private DeliveryListActivity openList() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_delivery).performClick();
        return next(main, DeliveryListActivity.class);
    }

    /** Opens the notes of the list's delivery at this row. */
    private ActivityController<DeliveryItemListActivity> openDelivery(int position) {
        DeliveryListActivity list = openList();
        row((ListView) list.findViewById(R.id.lstDelivery), position).findViewById(R.id.btnDetail).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The notes screen is built from the started intent instead of with next(), so callers get
        // the controller and can drive its lifecycle.
        ActivityController<DeliveryItemListActivity> notes = Robolectric.buildActivity(DeliveryItemListActivity.class, intent).setup();
        settle();
        return notes;
    }

    /** Opens the detail of the pending note at this position of delivery 1001. */
    private DeliveryItemInfoActivity openNote(int position) {
        DeliveryItemListActivity notes = openDelivery(0).get();
        child((ExpandableListView) notes.findViewById(R.id.elstOrder), 0, position).findViewById(R.id.btnDetail).performClick();
        return next(notes, DeliveryItemInfoActivity.class);
    }

    /** The host's camera: writes a picture where the app asked for it and answers the intent. */
    private File takePhoto(Activity screen) throws IOException {
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's EXTRA_OUTPUT URI must be one HostMediaStore handed out; otherwise no file
        // is found and the write below fails.
        File photo = mediaStore.files.get((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A blank 1600 × 1200 RGB image saved as JPEG stands in for the picture.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // RESULT_OK comes with no data intent, since the picture is already in the output file.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        return photo;
    }

    private static View group(ExpandableListView list, int group) {
        // The group view is built fresh from the adapter with no view to reuse, so it reflects the
        // adapter's current data rather than what the list laid out; the group is passed as
        // expanded.
        return list.getExpandableListAdapter().getGroupView(group, true, null, list);
    }

    private static View child(ExpandableListView list, int group, int child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Child rows are likewise built fresh from the adapter, passed as not the last child of
        // their group.
        return adapter.getChildView(group, child, false, null, list);
    }
}
