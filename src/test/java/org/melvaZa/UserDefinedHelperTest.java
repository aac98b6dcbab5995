/*
 * Drives the avatar chooser end to end. The game opens the chooser screen, whose three buttons
 * start the camera (request 2), the album (request 1) or close it. Picked or captured images are
 * sent on to a square crop (request 3), and the cropped bitmap is written to the path set with
 * setStoragePath. Each test starts the game first and registers a stub media provider, then opens
 * the screen the same way the game does.
 */
package org.melvaZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jallevel.qjwnw.uc.PSGame;
import com.jallevel.qjwnw.uc.PSGameTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDefinedHelperTest {
    private PSGame game;

    @Before
    public void startGame() throws Exception {
        game = PSGameTest.start();
        // Registered under MediaStore.AUTHORITY so media-store calls made during the tests reach
        // MediaScanner instead of failing.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** Opens the chooser as the game's native code does, with storage mounted. */
    private UserDefinedActivity openScreen() {
        // Storage state is set first because showPickDialog only starts the screen when external
        // storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserDefinedHelper.showPickDialog();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(UserDefinedActivity.class.getName(), started.getComponent().getClassName());
        // Built from the intent the game actually started, so the screen sees the same extras it
        // would get on a device.
        return Robolectric.buildActivity(UserDefinedActivity.class, started).setup().get();
    }

    private Button button(UserDefinedActivity ui, int index) {
        ViewGroup content = ui.findViewById(android.R.id.content);
        // The content's first child is the button column: index 0 is camera, 1 is album, 2 is
        // back.
        return (Button) ((LinearLayout) content.getChildAt(0)).getChildAt(index);
    }

    /** The device's media provider, which turns the camera's file:// output into a content Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + new File(path).getName()));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void chooserOpensOnlyWithStorageMounted() {
        // With storage removed, the user gets a toast and no activity starts. The openScreen call
        // at the end then checks that the same request succeeds once storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        UserDefinedHelper.showPickDialog();
        assertEquals("please insert storage", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        openScreen();
    }

    @Test
    public void screenShowsItsButtonsAndBackCloses() {
        UserDefinedActivity ui = openScreen();
        assertEquals("设置头像", ui.getTitle().toString());
        String[] labels = {"拍照", "相册", "返回"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], button(ui, i).getText().toString());
            // Each button is indented by half the screen width. On a 480-pixel-wide display the
            // expected left margin is 240.
            assertEquals(game.getResources().getDisplayMetrics().widthPixels / 2,
                    ((LinearLayout.LayoutParams) button(ui, i).getLayoutParams()).leftMargin);
        }
        button(ui, 2).performClick();
        assertTrue(ui.isFinishing());
    }

    @Test
    public void albumPickIsCroppedSavedAndReported() {
        File out = new File(game.getFilesDir(), "avatar.jpg");
        UserDefinedHelper.setStoragePath(out.getPath());
        UserDefinedActivity ui = openScreen();
        button(ui, 1).performClick();
        IntentForResult pick = shadowOf(ui).getNextStartedActivityForResult();
        // The album pick uses request code 1 and asks for any image type.
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning a picked Uri must immediately chain into the crop request (code 3) on that
        // same Uri.
        shadowOf(ui).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        assertEquals("true", crop.intent.getStringExtra("crop"));
        // The crop asks for a 1:1 aspect and a 110×110 output returned inline (return-data), which
        // is why later results carry the bitmap under data.
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
        assertEquals(110, crop.intent.getIntExtra("outputX", 0));
        assertEquals(110, crop.intent.getIntExtra("outputY", 0));
        assertTrue(crop.intent.getBooleanExtra("return-data", false));

        // On this device model, startPhotoZoom leaves out the crop extra. The other crop settings
        // above are not checked for this case.
        ShadowBuild.setModel("XMS-2");
        UserDefinedHelper.startPhotoZoom(picked);
        assertFalse(shadowOf(ui).getNextStartedActivityForResult().intent.hasExtra("crop"));

        // The result is re-delivered against the earlier crop intent so the screen handles it as
        // request 3.
        shadowOf(ui).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(110, 110, Bitmap.Config.ARGB_8888)));
        assertTrue(out.length() > 0);
        assertTrue(ui.isFinishing());
        // isDoing must be cleared once the crop has been saved.
        assertFalse(UserDefinedHelper.isDoing);

        // A crop app that returns no inline bitmap: nothing is saved, and the game goes on.
        assertTrue(out.delete());
        // A crop result without a data bitmap must write nothing.
        shadowOf(ui).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("return-data", true));
        assertFalse(out.exists());
    }

    @Test
    public void cancelledPickClosesTheScreen() {
        UserDefinedActivity ui = openScreen();
        button(ui, 1).performClick();
        // A cancelled album pick returns no intent at all, and the screen must close.
        shadowOf(ui).receiveResult(shadowOf(ui).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(ui.isFinishing());
    }

    @Test
    public void cameraShotIsCroppedOrTheScreenCloses() throws Exception {
        UserDefinedActivity ui = openScreen();
        button(ui, 0).performClick();
        IntentForResult capture = shadowOf(ui).getNextStartedActivityForResult();
        // The camera shot uses request code 2 and is written to tempPicName in the external
        // storage directory.
        assertEquals(2, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File shot = new File(Environment.getExternalStorageDirectory(), UserDefinedHelper.tempPicName);
        assertTrue(shot.getName().endsWith(".jpg"));
        shot.getParentFile().mkdirs();
        try (FileOutputStream picture = new FileOutputStream(shot)) {
            // Writes a real 40×30 JPEG where the camera would have put its output, so the capture
            // result finds a file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        }
        // The camera returns no intent data, so the crop (code 3) is expected on the file Uri of
        // the shot itself, and the screen stays open for it.
        shadowOf(ui).receiveResult(capture.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        assertEquals(Uri.fromFile(shot), crop.intent.getData());
        assertFalse(ui.isFinishing());

        button(ui, 0).performClick();
        // Android makes the empty output file when the capture starts; the camera left none.
        assertTrue(new File(Environment.getExternalStorageDirectory(), UserDefinedHelper.tempPicName).delete());
        // With the file gone and the capture cancelled, the screen shows a toast and finishes
        // rather than starting a crop.
        shadowOf(ui).receiveResult(shadowOf(ui).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.showedToast("没有图片"));
        assertTrue(ui.isFinishing());
    }

    @Test
    public void dialogStartsAlbumAndCameraThroughTheScreen() {
        UserDefinedActivity ui = openScreen();
        // The negative dialog button is expected to start request 1 (album) and the positive one
        // request 2 (camera), hence i + 1.
        int[] buttons = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        for (int i = 0; i < buttons.length; i++) {
            UserDefinedHelper.showPickDialogDo();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("设置头像...", shadowOf(dialog).getTitle().toString());
            dialog.getButton(buttons[i]).performClick();
            // The button's work is posted to the main looper, so the looper is idled before
            // checking the started activity.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i + 1, shadowOf(ui).getNextStartedActivityForResult().requestCode);
        }
    }
}
