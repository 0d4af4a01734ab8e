/*
 * Robolectric tests of the share screen, opened with the intent the save step builds: a path extra
 * pointing at a 90 x 60 green PNG in the DCIM "Love Photo Frames" folder. open starts the main
 * screen, writes that file and keeps it in saved so that the share test can compare bytes. rate
 * taps Rate, then answers each dialog that follows with the given buttons, idling after each one.
 * The checks cover the shown picture, the chooser with a content URI from the app's provider, the
 * store and mail links, going home, and an intent with no path.
 */
package com.ixlarel.lovephotoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.ixlarel.lovephotoframes.main.MainActivity;
import com.ixlarel.lovephotoframes.main.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The share screen, opened as the save step opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    /**
     * Set by open to the file given to the share screen, so that what the provider returns can be
     * compared with it.
     */
    private File saved;

    private ShareActivity open() throws Exception {
        Driver.start();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Love Photo Frames");
        saved = Driver.png(new File(folder, "Photo_1.png"), 90, 60, Color.GREEN);
        // The path is the only extra, and the screen is built from it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("path", saved.getPath());
        return Driver.open(ShareActivity.class, intent);
    }

    /**
     * Taps Rate, then the given buttons of the dialogs that follow.
     */
    private static void rate(ShareActivity share, int... buttons) {
        Driver.click(share, R.id.rate);
        for (int button : buttons) {
            // Each answer goes to the newest dialog, so a button that opens another dialog leads
            // the next answer there.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(button).performClick();
            Driver.idle();
        }
    }

    @Test
    public void savedPictureShows() throws Exception {
        ShareActivity share = open();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) share.findViewById(R.id.image)).getDrawable();
        // The picture is shown at the file's own size and is green at its middle, 45, 30.
        assertEquals(90, shown.getBitmap().getWidth());
        assertEquals(Color.GREEN, shown.getBitmap().getPixel(45, 30));
    }

    @Test
    public void shareSendsThePictureThroughTheProvider() throws Exception {
        ShareActivity share = open();
        Driver.click(share, R.id.share);
        Intent chooser = Driver.awaitStarted(share);
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI uses the content scheme and the authority made of the package name plus
        // ".provider"; reading it must give exactly the saved file's bytes.
        assertEquals("content", uri.getScheme());
        assertEquals(share.getPackageName() + ".provider", uri.getAuthority());
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void rateYesOpensTheStorePage() throws Exception {
        ShareActivity share = open();
        // Yes on the first dialog opens a view link ending in details?id= and the package name.
        rate(share, DialogInterface.BUTTON_POSITIVE);
        Intent intent = Driver.started(share);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("details?id=" + share.getPackageName()));
    }

    @Test
    public void rateNoThenYesWritesAMailOrSaysThereIsNoMailApp() throws Exception {
        ShareActivity share = open();
        // No and then Yes lead to a SENDTO intent with a mailto address.
        rate(share, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE);
        Intent mail = Driver.started(share);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // With checkActivities on, starting an intent that no activity handles fails, so the same
        // steps now show the email_error toast.
        shadowOf(share.getApplication()).checkActivities(true);
        rate(share, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE);
        assertEquals(share.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOpensTheDeveloperPage() throws Exception {
        ShareActivity share = open();
        Driver.click(share, R.id.more);
        Intent intent = Driver.started(share);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("/developer?id="));
    }

    @Test
    public void homeGoesBackToTheFirstFrame() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        GridView grid = main.get().findViewById(R.id.frame_grid);
        // The grid is scrolled to item 20, then the main screen is stopped, as it is beneath the
        // share screen.
        grid.setSelection(20);
        Driver.idle();
        main.pause().stop();
        ShareActivity share = open();
        Driver.click(share, R.id.home);
        Intent home = Driver.started(share);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home goes back to main with CLEAR_TOP and finishes the share screen; after main
        // restarts, the grid is back at its first item.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(share.isFinishing());
        main.restart().resume();
        Driver.idle();
        assertEquals(0, grid.getFirstVisiblePosition());
    }

    @Test
    public void withoutAPathTheScreenOpensEmpty() {
        ShareActivity share = Driver.open(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        // With no path the drawable is still there, but it holds no bitmap.
        assertNull(((BitmapDrawable) ((ImageView) share.findViewById(R.id.image)).getDrawable()).getBitmap());
    }
}
