package com.ixlarel.lovephotoframes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.GridView;

import com.ixlarel.lovephotoframes.main.CreatePictureActivity;
import com.ixlarel.lovephotoframes.main.MainActivity;
import com.ixlarel.lovephotoframes.utility.StickerView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;

/**
 * Drives the app as a user does: starts it, taps, and hands back the activity a tap started.
 */
final class Driver {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MainActivity start() {
        // FileProvider keeps its roots across tests, while each test has its own storage folder
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // as on a device, DCIM lies in external storage, where the FileProvider's root is
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The intent of the activity the given one started last.
     */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds, shows and lays out the activity the intent names.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return activity;
    }

    /**
     * Taps preset frame index on the start screen and opens the editor with it, its frame grown
     * and its slots built.
     */
    static CreatePictureActivity openFrame(int index) {
        MainActivity main = start();
        GridView grid = main.findViewById(R.id.frame_grid);
        grid.performItemClick(grid.getChildAt(index), index, index);
        CreatePictureActivity editor = open(CreatePictureActivity.class, started(main));
        wait(1000);
        return editor;
    }

    /**
     * The intent of the activity that work on another thread has the given one start.
     */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            Thread.sleep(10);
            idle();
            intent = started(activity);
        }
        return intent;
    }

    /**
     * Taps cell index of the 30 of the colour line.
     */
    static void tapColour(Activity activity, int index) {
        View picker = activity.findViewById(R.id.picker);
        int[] location = new int[2];
        picker.getLocationOnScreen(location);
        tap(activity, location[0] + picker.getWidth() * (index + 0.5f) / 30, location[1] + picker.getHeight() / 2f);
    }

    /**
     * Answers the request the activity made last with RESULT_OK and data.
     */
    static void answer(Activity activity, Intent data) {
        shadowOf(activity).receiveResult(started(activity), Activity.RESULT_OK, data);
        idle();
    }

    /**
     * Picks a photo for the camera/gallery dialog shown now: from the gallery as a file Uri, or
     * (photo null) from the camera, which has written picture into temp.jpg.
     */
    static void pick(Activity activity, File photo, Bitmap picture) throws IOException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(photo != null ? R.id.gal : R.id.cam).performClick();
        idle();
        if (photo != null) {
            answer(activity, new Intent().setData(Uri.fromFile(photo)));
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(activity, null);
    }

    /**
     * Taps the placeholder of slot index and fills it with a photo of one colour from the gallery.
     */
    static ImageView fill(CreatePictureActivity editor, int index, int color) throws IOException {
        ImageView placeholder = slotPhoto(editor, index);
        placeholder.performClick();
        idle();
        pick(editor, png(new File(editor.getCacheDir(), "photo" + index + ".png"), 120, 60, color), null);
        return slotPhoto(editor, index);
    }

    static ImageView slotPhoto(CreatePictureActivity editor, int index) {
        return (ImageView) ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.shape_rel)).getChildAt(index)).getChildAt(0);
    }

    /**
     * Opens the sticker panel on page category and taps sticker position there.
     */
    static StickerView addSticker(CreatePictureActivity editor, int category, int position) {
        click(editor, R.id.add_sticker);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(category).performClick();
        idle();
        GridView grid = (GridView) page(editor, R.id.imageviewPager, category);
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
        ViewGroup stickers = editor.findViewById(R.id.txt_stkr_rel);
        return (StickerView) stickers.getChildAt(stickers.getChildCount() - 1);
    }

    /**
     * The view of page position of a ViewPager that shows fragments.
     */
    static View page(Activity activity, int pagerId, int position) {
        return activity.getFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
    }

    /**
     * The centre of the view on the screen.
     */
    static float[] centre(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new float[]{location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }

    /**
     * The colour of the bitmap an ImageView shows, at its centre.
     */
    static int shownColor(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * A finger put down on the screen, moved in steps and lifted.
     */
    static void drag(Activity activity, float x, float y, float toX, float toY) {
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        for (int step = 1; step <= 4; step++) {
            activity.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + (toX - x) * step / 4, y + (toY - y) * step / 4));
        }
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX, toY));
        idle();
    }

    /**
     * Two taps in quick succession at one point of the screen.
     */
    static void doubleTap(Activity activity, float x, float y) {
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time + 120, time + 120, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time + 120, time + 160, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * A tap on the screen, as a down and an up.
     */
    static void tap(Activity activity, float x, float y) {
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        idle();
    }

    /**
     * Writes a PNG of one colour and returns its file.
     */
    static File png(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
}
