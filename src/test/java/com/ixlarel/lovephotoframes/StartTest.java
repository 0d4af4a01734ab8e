/*
 * Drives the start screen through the Driver helper and checks the frame grid and the three ways
 * from it into the editor: tapping a cell, the random button and picking an own image. Each test
 * starts a fresh MainActivity. The editor tests take the Intent the start screen fired and open
 * CreatePictureActivity with it, so the extras checked here are the contract between the two
 * screens. Native graphics mode makes the screenshot and the pixel colours come from real
 * rendering.
 */
package com.ixlarel.lovephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixlarel.lovephotoframes.main.CreatePictureActivity;
import com.ixlarel.lovephotoframes.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start screen. Run alone (see README), startShowsThePresetFrames is the start command: it
 * writes a screenshot of the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startShowsThePresetFrames() throws Exception {
        MainActivity main = Driver.start();
        GridView grid = main.findViewById(R.id.frame_grid);
        // 24 is the count of preset frames the adapter must report, and a child count above zero
        // shows the grid has laid out at least one cell.
        assertEquals(24, grid.getAdapter().getCount());
        assertTrue(grid.getChildCount() > 0);
        View cell = grid.getChildAt(0);
        // Width and width-with-state are equal only when MEASURED_STATE_TOO_SMALL is unset, so the
        // cell was not squeezed; the next check requires a square cell.
        assertEquals(cell.getMeasuredWidth(), cell.getMeasuredWidthAndState());
        assertEquals(cell.getMeasuredWidth(), cell.getMeasuredHeight());
        // The path resolves against the working directory, and the target folder must already
        // exist or FileOutputStream throws.
        File file = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            Driver.draw(main.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the start screen: " + file);
    }

    @Test
    public void tapOpensThatFrameFromItsCell() {
        MainActivity main = Driver.start();
        GridView grid = main.findViewById(R.id.frame_grid);
        // Position 2 is passed both as the item position and as its id, and it must come back as
        // the index extra.
        View cell = grid.getChildAt(2);
        grid.performItemClick(cell, 2, 2);
        Intent intent = Driver.started(main);
        assertEquals(CreatePictureActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -9 makes a missing extra fail instead of passing by chance.
        assertEquals(2, intent.getIntExtra("index", -9));
        assertTrue(intent.getBooleanExtra("openingAnim", false));
        int[] location = new int[2];
        // The left and top extras must match the cell's on-screen location, which includes the
        // grid's and the window's offsets, and width and height must match its laid-out size.
        cell.getLocationOnScreen(location);
        assertEquals(location[0], intent.getIntExtra("left", -1));
        assertEquals(location[1], intent.getIntExtra("top", -1));
        assertEquals(cell.getWidth(), intent.getIntExtra("width", -1));
        assertEquals(cell.getHeight(), intent.getIntExtra("height", -1));
    }

    @Test
    public void randomFrameOpensOneOfThePresets() {
        MainActivity main = Driver.start();
        Driver.click(main, R.id.btn_random);
        Intent intent = Driver.started(main);
        // The random button sends index -1, not a preset number; the default of 0 makes a missing
        // extra fail.
        assertEquals(-1, intent.getIntExtra("index", 0));
        CreatePictureActivity editor = Driver.open(CreatePictureActivity.class, intent);
        // The frame image and the shapes in shape_rel are checked only after this one-second wait.
        Driver.wait(1000);
        assertNotNull(((ImageView) editor.findViewById(R.id.frame)).getDrawable());
        assertTrue(((ViewGroup) editor.findViewById(R.id.shape_rel)).getChildCount() > 0);
    }

    @Test
    public void ownFrameOpensThePickedImage() throws Exception {
        MainActivity main = Driver.start();
        Driver.click(main, R.id.btn_my_frame);
        // A solid yellow 120 by 60 PNG is written to the cache, and its file Uri goes back through
        // Driver.answer as the result of the own-frame request.
        File image = Driver.png(new File(main.getCacheDir(), "own.png"), 120, 60, Color.YELLOW);
        Driver.answer(main, new Intent().setData(Uri.fromFile(image)));
        Intent intent = Driver.started(main);
        assertTrue(intent.getBooleanExtra("loadUserFrame", false));
        CreatePictureActivity editor = Driver.open(CreatePictureActivity.class, intent);
        ImageView frame = editor.findViewById(R.id.frame);
        // A single-colour image lets the shown colour prove that the picked file is displayed.
        assertEquals(Color.YELLOW, Driver.shownColor(frame));
        // An own frame gets no shapes, unlike the random preset in the test above.
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.shape_rel)).getChildCount());
    }
}
