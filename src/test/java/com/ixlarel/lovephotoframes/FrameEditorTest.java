/*
 * Robolectric tests, run with native graphics, that drive the picture editor step by step the way
 * a user would. Most tests open a preset frame through Driver, then click, answer image picks,
 * send touch and drag events and move the clock, and afterwards check views, the saved file,
 * toasts or dialogs. Each test builds its own editor. The two-finger test makes its own events
 * through fingers, because each of those events has to carry two pointers.
 */
package com.ixlarel.lovephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixlarel.lovephotoframes.main.CreatePictureActivity;
import com.ixlarel.lovephotoframes.main.MainActivity;
import com.ixlarel.lovephotoframes.main.ShareActivity;
import com.ixlarel.lovephotoframes.utility.ShapeDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Frames, photo slots and saving, driven from the start screen as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorTest {

    @Test
    public void presetFrameOpensWithOneSlotPerRow() {
        // The first check ties the frame opened with 3 to the shape database row 4 under "SHAPE",
        // so the number of slot views must match that row's component count, which is three here.
        CreatePictureActivity editor = Driver.openFrame(3);
        ViewGroup slots = editor.findViewById(R.id.shape_rel);
        assertEquals(ShapeDatabase.getInstance(editor).getComponents(4, "SHAPE").size(), slots.getChildCount());
        assertEquals(3, slots.getChildCount());
    }

    @Test
    public void slotTakesAPhotoFromGalleryAndFromCamera() throws Exception {
        CreatePictureActivity editor = Driver.openFrame(1);
        // The shown colour must be the one the slot was filled with, so a mismatch shows the photo
        // never reached slot 0.
        assertEquals(Color.RED, Driver.shownColor(Driver.fill(editor, 0, Color.RED)));

        // Clicking the empty second slot sends the pick request, and idling lets it go out before
        // the answer comes back.
        Driver.slotPhoto(editor, 1).performClick();
        Driver.idle();
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // The answer carries a bitmap and no file, which is the camera case of this test; the 80 x
        // 60 blue picture must then show in slot 1.
        Driver.pick(editor, null, picture);
        assertEquals(Color.BLUE, Driver.shownColor(Driver.slotPhoto(editor, 1)));
    }

    @Test
    public void resultWithoutImageShowsTheError() throws Exception {
        CreatePictureActivity editor = Driver.openFrame(0);
        Driver.slotPhoto(editor, 0).performClick();
        Driver.idle();
        // Resetting first means getLatestAlertDialog can only return a dialog raised by this
        // answer, not one left over from setup.
        ShadowAlertDialog.reset();
        // The file is never written, so the answer points at no image and the picUpImg message is
        // expected.
        Driver.pick(editor, new File(editor.getCacheDir(), "missing.png"), null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(error);
        assertEquals(editor.getString(R.string.picUpImg), shadowOf(error).getMessage().toString());
    }

    @Test
    public void switchingFramesKeepsTheSlotsPhoto() throws Exception {
        CreatePictureActivity editor = Driver.openFrame(0);
        Driver.fill(editor, 0, Color.GREEN);
        Driver.click(editor, R.id.select_frame);
        ViewGroup thumbnails = editor.findViewById(R.id.default_frame_container);
        // The preset thumbnail row holds 24 frames.
        assertEquals(24, thumbnails.getChildCount());
        // Thumbnail 3 has three slots, which is checked after the clock has moved 1000 ms.
        thumbnails.getChildAt(3).performClick();
        Driver.wait(1000);
        assertEquals(3, ((ViewGroup) editor.findViewById(R.id.shape_rel)).getChildCount());
        // Slot 0 keeps its green photo across the frame change.
        assertEquals(Color.GREEN, Driver.shownColor(Driver.slotPhoto(editor, 0)));
    }

    @Test
    public void userFrameComesFromGalleryAndCamera() throws Exception {
        CreatePictureActivity editor = Driver.openFrame(0);
        ImageView frame = editor.findViewById(R.id.frame);
        Driver.click(editor, R.id.select_frame);
        Driver.click(editor, R.id.tabuser);
        // On the user tab the custom frame button empties the slot layer (zero children) and shows
        // the add button.
        Driver.click(editor, R.id.btn_cFrame);
        View add = editor.findViewById(R.id.img_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.shape_rel)).getChildCount());

        add.performClick();
        Driver.idle();
        // A 200 x 100 magenta PNG becomes the frame and hides the add button.
        Driver.pick(editor, Driver.png(new File(editor.getCacheDir(), "frame.png"), 200, 100, Color.MAGENTA), null);
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(Color.MAGENTA, Driver.shownColor(frame));
        View picture = editor.findViewById(R.id.main_rel);
        // The plate takes the frame's shape: 200 / 100 = 2.0, checked within 0.05.
        assertEquals(2.0, (double) picture.getLayoutParams().width / picture.getLayoutParams().height, 0.05);

        ((ViewGroup) editor.findViewById(R.id.default_frame_container)).getChildAt(2).performClick();
        // After a preset thumbnail, going back to the custom frame must bring back the magenta
        // image rather than an empty one.
        Driver.wait(1000);
        Driver.click(editor, R.id.btn_cFrame);
        assertEquals(Color.MAGENTA, Driver.shownColor(frame));

        // A 50 x 100 cyan shot then replaces the custom frame through the camera case of the pick.
        Bitmap shot = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.CYAN);
        add.performClick();
        Driver.idle();
        Driver.pick(editor, null, shot);
        assertEquals(Color.CYAN, Driver.shownColor(frame));
    }

    @Test
    public void photoMovesUnderOneFinger() throws Exception {
        CreatePictureActivity editor = Driver.openFrame(0);
        ImageView photo = Driver.fill(editor, 0, Color.RED);
        // The centre of the slot that holds the photo is where the drag starts.
        float[] centre = Driver.centre((View) photo.getParent());
        Driver.drag(editor, centre[0], centre[1], centre[0] + 30, centre[1] + 10);
        // A 30, 10 finger move shows up one to one as the photo's translation, within half a
        // pixel.
        assertEquals(30, photo.getTranslationX(), 0.5);
        assertEquals(10, photo.getTranslationY(), 0.5);
    }

    /**
     * One event of two fingers at the given screen points.
     */
    private static MotionEvent fingers(long downTime, int action, float... points) {
        // Each pointer takes two floats, so four points give two pointers; integer division drops
        // an odd trailing value.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Each pointer id equals its array index, which matches the pointer index the test
            // shifts into the action for the second finger.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        // Every event of a gesture shares downTime; the trailing arguments are meta state 0,
        // button state 0, precision 1 and 1, device 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersZoomAndTurnThePhotoAndADoubleTapReplacesIt() throws Exception {
        CreatePictureActivity editor = Driver.openFrame(0);
        ImageView photo = Driver.fill(editor, 0, Color.RED);
        float[] c = Driver.centre((View) photo.getParent());
        long down = SystemClock.uptimeMillis();
        // Pointer index 1 is shifted into the action, so these events read as the second finger
        // going down and then up.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        editor.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, c[0] - 20, c[1]));
        editor.dispatchTouchEvent(fingers(down, secondDown, c[0] - 20, c[1], c[0] + 20, c[1]));
        // The fingers start 40 apart (c - 20 and c + 20); moving the second to c + 60 makes the
        // span 80, so the scale becomes 80 / 40 = 2.
        editor.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, c[0] - 20, c[1], c[0] + 60, c[1]));
        assertEquals(2, photo.getScaleX(), 0.01);
        // The second finger now sits 80 straight below the first, so the line between them turns
        // from level to pointing down, which is 90 degrees.
        editor.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, c[0] - 20, c[1], c[0] - 20, c[1] + 80));
        assertEquals(90, photo.getRotation(), 0.5);
        editor.dispatchTouchEvent(fingers(down, secondUp, c[0] - 20, c[1], c[0] - 20, c[1] + 80));
        editor.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_UP, c[0] - 20, c[1]));
        // The clock moves 500 ms after the gesture ends, before the double tap.
        Driver.wait(500);

        // A double tap on the slot starts a new pick, which a 60 x 60 blue PNG answers.
        Driver.doubleTap(editor, c[0], c[1]);
        Driver.pick(editor, Driver.png(new File(editor.getCacheDir(), "again.png"), 60, 60, Color.BLUE), null);
        assertEquals(Color.BLUE, Driver.shownColor(Driver.slotPhoto(editor, 0)));
    }

    @Test
    public void photoDraggedOntoAnotherSlotSwapsWithIt() throws Exception {
        CreatePictureActivity editor = Driver.openFrame(1);
        ImageView red = Driver.fill(editor, 0, Color.RED);
        ImageView blue = Driver.fill(editor, 1, Color.BLUE);
        ViewGroup first = (ViewGroup) red.getParent();
        ViewGroup second = (ViewGroup) blue.getParent();
        float[] from = Driver.centre(first);
        // The first move ends over the plate's centre, not over the second slot.
        float[] plate = Driver.centre(editor.findViewById(R.id.main_rel));
        float[] to = Driver.centre(second);
        // over the frame's plate the drag begins; the system then tells every view and drops
        Driver.drag(editor, from[0], from[1], plate[0], plate[1]);
        // Drag events go to the decor view so the whole window sees the start; the drop lands at
        // the second slot's centre.
        View window = editor.getWindow().getDecorView();
        window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(to[0]).setY(to[1]).build());
        // The two ImageViews have changed parents, and the moved photo's drag translation is back
        // to 0.
        assertSame(blue, first.getChildAt(0));
        assertSame(red, second.getChildAt(0));
        assertEquals(0, red.getTranslationX(), 0);
    }

    @Test
    public void doneSavesThePictureAndOpensTheShareScreen() throws Exception {
        CreatePictureActivity editor = Driver.openFrame(0);
        Driver.fill(editor, 0, Color.RED);
        View picture = editor.findViewById(R.id.main_rel);
        Driver.click(editor, R.id.btn_done);
        // The share screen's start is awaited rather than read at once, and null would mean no
        // screen started.
        Intent share = Driver.awaitStarted(editor);
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("path");
        // The picture goes into the public DCIM folder under "Love Photo Frames", with a numeric
        // name after Photo_.
        assertTrue(path.matches(".*/DCIM/Love Photo Frames/Photo_\\d+\\.png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The file keeps the plate's pixel size and shows the red photo at its middle.
        assertEquals(picture.getWidth(), saved.getWidth());
        assertEquals(picture.getHeight(), saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // Only the start of the toast is fixed by the saved string; the rest is not checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(editor.getString(R.string.saved)));
    }

    @Test
    public void pictureThatCannotBeWrittenIsNotShared() throws Exception {
        CreatePictureActivity editor = Driver.openFrame(0);
        // A plain file takes the folder's name, so the folder cannot be made there and the save
        // has nowhere to write.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Love Photo Frames");
        folder.getParentFile().mkdirs();
        // If createNewFile failed, the failure case would not be set up, so this is asserted.
        assertTrue(folder.createNewFile());
        Driver.click(editor, R.id.btn_done);
        // No share screen may start, and the save_err toast shows instead.
        assertNull(Driver.awaitStarted(editor));
        assertEquals(editor.getString(R.string.save_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundFadesInWithTheOpeningFrame() {
        MainActivity main = Driver.start();
        // from here frames come only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        GridView grid = main.findViewById(R.id.frame_grid);
        // Tapping the first grid item starts the editor, which is then opened from the intent the
        // main screen started.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        CreatePictureActivity editor = Driver.open(CreatePictureActivity.class, Driver.started(main));
        Drawable background = editor.findViewById(R.id.activity_create_picture).getBackground();
        // frame by frame the background fades in with the growing frame, and stays
        boolean fading = false;
        // Sixty steps of 20 ms give 1.2 s of frames; at least one step must catch the alpha
        // strictly between 0 and 255, and at the end it must be 255.
        for (int i = 0; i < 60; i++) {
            Driver.wait(20);
            fading |= background.getAlpha() > 0 && background.getAlpha() < 255;
        }
        assertTrue(fading);
        assertEquals(255, background.getAlpha());
    }

    @Test
    public void backClosesThePanelThenLeaves() {
        CreatePictureActivity editor = Driver.openFrame(0);
        // The sticker panel is opened so that there is a panel for the first back to close.
        Driver.click(editor, R.id.add_sticker);
        View panel = editor.findViewById(R.id.lay_sticker);
        assertEquals(View.VISIBLE, panel.getVisibility());
        Driver.click(editor, R.id.btn_bck);
        assertEquals(View.GONE, panel.getVisibility());
        // The first back only closes the panel and keeps the editor open.
        assertTrue(!editor.isFinishing());
        Driver.click(editor, R.id.btn_bck);
        // The second back leaves, and the clock moves 1000 ms before isFinishing is checked.
        Driver.wait(1000);
        assertTrue(editor.isFinishing());
    }
}
