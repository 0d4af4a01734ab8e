/*
 * Blends one of three overlay images over the photo. Choosing an overlay decodes it and redraws;
 * moving the opacity bar redraws with the overlay last chosen. Each draw starts from a copy of
 * originalBitmap.
 */
package com.ixlarel.lovephotoframes.edit_image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.SeekBar;

import com.ixlarel.lovephotoframes.R;

/**
 * Overlays: one of the ov_ images stretched over the photo, blended at the opacity of the bar.
 */
public class OverlaysActivity extends EditToolActivity {
    /**
     * Parallel to NAMES: button i loads OVERLAYS[i] and is labelled NAMES[i].
     */
    private static final int[] OVERLAYS = {R.drawable.ov_1, R.drawable.ov_2, R.drawable.ov_3};
    private static final int[] NAMES = {R.string.overlay_1, R.string.overlay_2, R.string.overlay_3};
    SeekBar opacityBar;
    private Bitmap overlay;

    int getTitleId() {
        return R.string.overlays;
    }

    void addControls() {
        // The opacity is a percentage that starts at 50.
        opacityBar = addSeekBar(100, 50, new ProgressListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                blend();
            }
        });
        for (int i = 0; i < OVERLAYS.length; i++) {
            final int drawable = OVERLAYS[i];
            addButton(NAMES[i], new View.OnClickListener() {
                public void onClick(View v) {
                    overlay = BitmapFactory.decodeResource(getResources(), drawable);
                    blend();
                }
            }).setBackgroundResource(drawable);
        }
    }

    private void blend() {
        // The bar does nothing until an overlay has been chosen.
        if (overlay == null) {
            return;
        }
        // A mutable copy, so drawing never touches originalBitmap.
        Bitmap result = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Percent to alpha, rounded down: 50 gives 50*255/100 = 127.
        paint.setAlpha(opacityBar.getProgress() * 255 / 100);
        // A null source rectangle takes the whole overlay, which is stretched to the photo's size
        // whatever the two aspect ratios are.
        new Canvas(result).drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        show(result);
    }
}
