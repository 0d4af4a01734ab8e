/*
 * Robolectric tests of the photo editor and its tool screens, run with native graphics. The editor
 * lives in the field editor and is built either from a share intent, through share and sharePhoto,
 * or from the intent the picture editor starts. tool taps a tool button, pauses the editor and
 * opens the screen it started; leave presses a button on that screen, resumes the editor and reads
 * its image. So tool must come before leave for each tool screen, with the editor paused in
 * between. Pixel checks depend on the shared photo: gray, with a red 20 x 20 block at its top
 * left.
 */
package com.ixlarel.lovephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixlarel.lovephotoframes.edit_image.PhotoEditor;
import com.ixlarel.lovephotoframes.main.CreatePictureActivity;
import com.ixlarel.lovephotoframes.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The photo editor and its tools. Most tests open it as another app does when it shares a photo:
 * gray, with a red block in its top left corner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {
    /**
     * Mid gray; inverted it gives 255 - 128 = 127 in each channel, which the effect test expects.
     */
    private static final int GRAY = Color.rgb(128, 128, 128);
    /**
     * Set by share or by a test that builds the editor itself; every helper below reads it.
     */
    private ActivityController<PhotoEditor> editor;

    private void share(File image) {
        // A file URI in EXTRA_STREAM with ACTION_SEND and a PNG type is what a sharing app sends.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        // setup runs the editor through create, start and resume, and idling then lets queued work
        // run before a test reads the image.
        editor = Robolectric.buildActivity(PhotoEditor.class, intent).setup();
        Driver.idle();
    }

    /**
     * Shares a 160 x 80 photo, which the editor shows 320 x 160.
     */
    private Bitmap sharePhoto() throws Exception {
        // drawRect(0, 0, 20, 20) fills pixels 0 to 19 on both axes, so the red stays in the top
        // left corner and the centre is gray.
        Bitmap photo = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GRAY);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 20, 20, red);
        // The file is written to external storage, outside the app's own data.
        File file = new File(Environment.getExternalStorageDirectory(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        share(file);
        // The bitmap returned is the editor's, expected at 320 x 160, twice the file's size.
        return shown();
    }

    private static Bitmap shown(ImageView view) {
        // The cast expects a bitmap drawable; a view with no drawable gives null, which the
        // refusal tests check for.
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private Bitmap shown() {
        return shown((ImageView) editor.get().findViewById(R.id.image));
    }

    /**
     * Taps a tool button of the editor and opens the screen it starts.
     */
    private Activity tool(int buttonId) throws Exception {
        // The tool's intent is read right after the click, and the editor is then paused, as it is
        // while another screen is in front.
        Driver.click(editor.get(), buttonId);
        Intent intent = Driver.started(editor.get());
        editor.pause();
        // The class is taken from the intent's component, so one helper opens whichever tool
        // screen was started.
        return Driver.open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * Leaves the tool screen with the given button and returns what the editor then shows.
     */
    private Bitmap leave(Activity tool, int buttonId) {
        Driver.click(tool, buttonId);
        // The button must end the tool screen before the editor is resumed and asked for its
        // image.
        assertTrue(tool.isFinishing());
        editor.resume();
        Driver.idle();
        return shown();
    }

    private static View toolButton(Activity tool, int index) {
        // Tool buttons are picked by their position in the tool_buttons row.
        return ((ViewGroup) tool.findViewById(R.id.tool_buttons)).getChildAt(index);
    }

    private static int centre(Bitmap bitmap) {
        // For the shared 320 x 160 photo this reads pixel 160, 80, which is gray and far from the
        // red corner.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void editOpensOnTheTouchedPhotoAndDoneReturnsItToTheSlot() throws Exception {
        CreatePictureActivity picture = Driver.openFrame(0);
        // With no photo chosen, Edit only shows the add_phpto toast and starts nothing.
        Driver.click(picture, R.id.select_edit);
        assertEquals(picture.getString(R.string.add_phpto), ShadowToast.getTextOfLatestToast());
        assertNull(Driver.started(picture));

        Driver.fill(picture, 0, Color.RED);
        float[] centre = Driver.centre((View) Driver.slotPhoto(picture, 0).getParent());
        // The tap selects the filled slot, so Edit then opens on its red photo.
        Driver.tap(picture, centre[0], centre[1]);
        Driver.click(picture, R.id.select_edit);
        Intent intent = Driver.started(picture);
        // The editor is built from the started intent, which uses ACTION_MAIN rather than a share.
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        editor = Robolectric.buildActivity(PhotoEditor.class, intent).setup();
        Bitmap photo = shown();
        assertEquals(Color.RED, centre(photo));

        Activity orientation = tool(R.id.orientation);
        Driver.click(orientation, R.id.leftrotate);
        Bitmap turned = leave(orientation, R.id.done);
        // A left turn swaps width and height.
        assertEquals(photo.getHeight(), turned.getWidth());
        Driver.click(editor.get(), R.id.done);
        // Done hands the very same bitmap object back to the slot.
        assertSame(turned, shown(Driver.slotPhoto(picture, 0)));
    }

    @Test
    public void editedUserFrameReturnsAsTheFrame() throws Exception {
        MainActivity main = Driver.start();
        Driver.click(main, R.id.btn_my_frame);
        // My frame's request is answered with a 200 x 100 yellow PNG, and the picture editor then
        // opens from the intent main started.
        Driver.answer(main, new Intent().setData(Uri.fromFile(Driver.png(new File(main.getCacheDir(), "own.png"), 200, 100, Color.YELLOW))));
        CreatePictureActivity picture = Driver.open(CreatePictureActivity.class, Driver.started(main));
        // No slot photo is touched, so Edit here works on the user frame.
        Driver.click(picture, R.id.select_edit);
        editor = Robolectric.buildActivity(PhotoEditor.class, Driver.started(picture)).setup();
        Activity orientation = tool(R.id.orientation);
        Driver.click(orientation, R.id.rightrotate);
        Bitmap turned = leave(orientation, R.id.done);
        Driver.click(editor.get(), R.id.done);
        Bitmap frame = shown((ImageView) picture.findViewById(R.id.frame));
        // The frame takes the turned image's width-to-height ratio, within 0.02, and its middle
        // stays yellow.
        assertEquals((double) turned.getWidth() / turned.getHeight(), (double) frame.getWidth() / frame.getHeight(), 0.02);
        assertEquals(Color.YELLOW, centre(frame));
    }

    @Test
    public void userFrameFromTheGalleryIsEditedApartFromTheTouchedSlotsPhoto() throws Exception {
        CreatePictureActivity picture = Driver.openFrame(0);
        Driver.fill(picture, 0, Color.RED);
        float[] centre = Driver.centre((View) Driver.slotPhoto(picture, 0).getParent());
        // The slot photo is touched first, yet Edit must still work on the user frame picked
        // afterwards.
        Driver.tap(picture, centre[0], centre[1]);
        Driver.click(picture, R.id.select_frame);
        Driver.click(picture, R.id.tabuser);
        Driver.click(picture, R.id.btn_cFrame);
        assertEquals(View.VISIBLE, picture.findViewById(R.id.img_add).getVisibility());

        Driver.click(picture, R.id.img_add);
        Driver.pick(picture, Driver.png(new File(picture.getCacheDir(), "own.png"), 200, 100, Color.YELLOW), null);
        Driver.click(picture, R.id.select_edit);
        editor = Robolectric.buildActivity(PhotoEditor.class, Driver.started(picture)).setup();
        // The editor opens on the yellow frame, not on the red photo.
        assertEquals(Color.YELLOW, centre(shown()));
        Activity orientation = tool(R.id.orientation);
        Driver.click(orientation, R.id.rightrotate);
        leave(orientation, R.id.done);
        Driver.click(editor.get(), R.id.done);

        ((ViewGroup) picture.findViewById(R.id.default_frame_container)).getChildAt(0).performClick();
        Driver.wait(1000);
        assertEquals(Color.RED, Driver.shownColor(Driver.slotPhoto(picture, 0)));
        Driver.click(picture, R.id.btn_cFrame);
        Bitmap frame = shown((ImageView) picture.findViewById(R.id.frame));
        assertTrue(frame.getHeight() > frame.getWidth());
    }

    @Test
    public void sharedImageOpensButOneFromTheAppsDataDoesNot() throws Exception {
        Bitmap photo = sharePhoto();
        // A 160-wide file is shown 320 wide.
        assertEquals(320, photo.getWidth());
        assertEquals(GRAY, centre(photo));

        // A file in the app's files folder is refused, so the editor shows nothing.
        File own = Driver.png(new File(editor.get().getFilesDir(), "own.png"), 50, 50, Color.BLUE);
        share(own);
        assertNull(shown());

        // A file that was never written also leaves the image empty.
        share(new File(Environment.getExternalStorageDirectory(), "missing.png"));
        assertNull(shown());
    }

    @Test
    public void orientationTurnsAndFlipsAndBackDropsIt() throws Exception {
        Bitmap photo = sharePhoto();
        Activity orientation = tool(R.id.orientation);
        Driver.click(orientation, R.id.rightrotate);
        // Back after a turn drops the change and gives back the same bitmap object.
        assertSame(photo, leave(orientation, R.id.btn_bck));

        orientation = tool(R.id.orientation);
        // Both flips move the red block from the top left to the bottom right, so the pixel 5 in
        // from that corner is red and 5, 5 is gray.
        Driver.click(orientation, R.id.horizontalflip);
        Driver.click(orientation, R.id.verticalflip);
        Bitmap flipped = leave(orientation, R.id.done);
        assertEquals(Color.RED, flipped.getPixel(flipped.getWidth() - 5, flipped.getHeight() - 5));
        assertEquals(GRAY, flipped.getPixel(5, 5));

        orientation = tool(R.id.orientation);
        // A left turn moves the bottom-right block to the top right, and the 320 x 160 image
        // becomes 160 x 320.
        Driver.click(orientation, R.id.leftrotate);
        Bitmap turned = leave(orientation, R.id.done);
        assertEquals(photo.getHeight(), turned.getWidth());
        assertEquals(photo.getWidth(), turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(turned.getWidth() - 5, 5));
    }

    @Test
    public void frameCoversTheEdgeAndCompareShowsThePhotoWhileHeld() throws Exception {
        Bitmap photo = sharePhoto();
        Activity frames = tool(R.id.frames);
        // Frame f1 covers the edge: the pixel 2 in from the right, halfway down, is no longer
        // gray, while the centre still is.
        Driver.click(frames, R.id.f1);
        ImageView image = frames.findViewById(R.id.image);
        Bitmap framed = shown(image);
        assertNotEquals(GRAY, framed.getPixel(framed.getWidth() - 2, framed.getHeight() / 2));
        assertEquals(GRAY, centre(framed));

        View compare = frames.findViewById(R.id.compare);
        // Holding compare shows the original bitmap object, releasing it shows the framed one
        // again, and Done keeps the framed one.
        compare.dispatchTouchEvent(Driver.event(MotionEvent.ACTION_DOWN, 5, 5));
        assertSame(photo, shown(image));
        compare.dispatchTouchEvent(Driver.event(MotionEvent.ACTION_UP, 5, 5));
        assertSame(framed, shown(image));
        assertSame(framed, leave(frames, R.id.done));
    }

    @Test
    public void cropKeepsThePartUnderTheRectangle() throws Exception {
        Bitmap photo = sharePhoto();
        // This first click only reads the started intent: its forcal extra must equal the
        // forcalrel view's height.
        Driver.click(editor.get(), R.id.crop);
        assertEquals(editor.get().findViewById(R.id.forcalrel).getHeight(), Driver.started(editor.get()).getIntExtra("forcal", 0));
        // A second click, through tool, opens the crop screen.
        Activity crop = tool(R.id.crop);
        // Done without moving the rectangle keeps a narrower part that is still gray in the
        // middle.
        Bitmap cropped = leave(crop, R.id.done);
        assertTrue(cropped.getWidth() < photo.getWidth());
        assertTrue(cropped.getHeight() <= photo.getHeight());
        assertEquals(GRAY, centre(cropped));
    }

    @Test
    public void effectInvertsThePhoto() throws Exception {
        sharePhoto();
        Activity effects = tool(R.id.effects);
        // The third effect button inverts the 128 gray to 127.
        toolButton(effects, 2).performClick();
        assertEquals(Color.rgb(127, 127, 127), centre(leave(effects, R.id.done)));
    }

    @Test
    public void overlayTintsThePhoto() throws Exception {
        sharePhoto();
        Activity overlays = tool(R.id.overlays);
        // The first overlay pushes the 128 gray to red above 160 and blue below 100.
        toolButton(overlays, 0).performClick();
        int blended = centre(leave(overlays, R.id.done));
        assertTrue(Color.red(blended) > 160 && Color.blue(blended) < 100);
    }

    @Test
    public void borderFramesThePhotoInItsColour() throws Exception {
        Bitmap photo = sharePhoto();
        Activity border = tool(R.id.border);
        // The third border is red: the image grows, and its bottom-right pixel is red.
        toolButton(border, 2).performClick();
        Bitmap bordered = leave(border, R.id.done);
        assertTrue(bordered.getWidth() > photo.getWidth());
        assertEquals(Color.RED, bordered.getPixel(bordered.getWidth() - 1, bordered.getHeight() - 1));
        assertEquals(GRAY, centre(bordered));
    }

    @Test
    public void enhancerBrightensThePhoto() throws Exception {
        sharePhoto();
        Activity enhancer = tool(R.id.enhancer);
        ((SeekBar) ((ViewGroup) enhancer.findViewById(R.id.footer)).getChildAt(1)).setProgress(150);
        assertTrue(Color.red(centre(leave(enhancer, R.id.done))) > 170);
    }
}
