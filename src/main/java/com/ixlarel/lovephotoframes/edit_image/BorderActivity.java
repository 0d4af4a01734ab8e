/*
 * Puts the photo on a solid plate whose margin is a percentage of the photo's shorter side. The
 * width bar and the colour buttons both redraw from originalBitmap, so each change replaces the
 * last result instead of adding to it.
 */
package com.ixlarel.lovephotoframes.edit_image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

import com.ixlarel.lovephotoframes.R;

/**
 * Border: the photo on a plate of the chosen colour, as wide around it as the bar says (in
 * hundredths of the photo's shorter side).
 */
public class BorderActivity extends EditToolActivity {
    /**
     * Parallel to NAMES: button i sets COLORS[i] and is labelled NAMES[i].
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, 0xFFFFC107};
    private static final int[] NAMES = {R.string.white, R.string.black, R.string.red, R.string.gold};
    SeekBar widthBar;
    private int color = Color.WHITE;

    int getTitleId() {
        return R.string.border;
    }

    void addControls() {
        // The margin runs from 0 to 25 percent and starts at 5.
        widthBar = addSeekBar(25, 5, new ProgressListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                frame();
            }
        });
        for (int i = 0; i < COLORS.length; i++) {
            final int chosen = COLORS[i];
            addButton(NAMES[i], new View.OnClickListener() {
                public void onClick(View v) {
                    color = chosen;
                    frame();
                }
            });
        }
        // Draws the default plate at once, so the screen opens with a border already shown.
        frame();
    }

    private void frame() {
        // Integer arithmetic rounds down. For an 800x600 photo at 5, the margin is 600*5/100 = 30
        // px, and the result is 860x660 with the photo at (30, 30).
        int border = Math.min(originalBitmap.getWidth(), originalBitmap.getHeight()) * widthBar.getProgress() / 100;
        Bitmap result = Bitmap.createBitmap(originalBitmap.getWidth() + 2 * border, originalBitmap.getHeight() + 2 * border, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        canvas.drawBitmap(originalBitmap, border, border, null);
        show(result);
    }
}
