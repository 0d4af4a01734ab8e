/*
 * Adjusts saturation, contrast and brightness through one colour matrix rebuilt from all three
 * bars on every change, and always applied to originalBitmap. A value of 100 leaves that property
 * unchanged.
 */
package com.ixlarel.lovephotoframes.edit_image;

import android.graphics.ColorMatrix;
import android.widget.SeekBar;

import com.ixlarel.lovephotoframes.R;

/**
 * Enhancer: contrast, brightness and saturation, each a bar from 0 to 200 with 100 as the photo
 * is.
 */
public class CBSSActivity extends EditToolActivity {
    SeekBar contrastBar, brightnessBar, saturationBar;

    int getTitleId() {
        return R.string.enhancer;
    }

    void addControls() {
        ProgressListener listener = new ProgressListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                enhance();
            }
        };
        // addSeekBar inserts each bar at the top of the footer, so contrast shows above brightness
        // and brightness above saturation.
        saturationBar = addSeekBar(200, 100, listener);
        brightnessBar = addSeekBar(200, 100, listener);
        contrastBar = addSeekBar(200, 100, listener);
    }

    private void enhance() {
        // The bars are assigned one after another in addControls, so a callback that fires before
        // all three exist returns without drawing.
        if (contrastBar == null || brightnessBar == null || saturationBar == null) {
            return;
        }
        float contrast = contrastBar.getProgress() / 100f;
        // The 128*(1 - contrast) term keeps mid grey fixed as contrast changes, and each
        // brightness step adds 1.28. At contrast 150 and brightness 120: 128*(-0.5) + 25.6 =
        // -38.4, and a channel at 128 becomes 128*1.5 - 38.4 = 153.6.
        float offset = 128 * (1 - contrast) + (brightnessBar.getProgress() - 100) * 1.28f;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturationBar.getProgress() / 100f);
        // postConcat applies contrast and brightness after the saturation change.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        show(applyColorMatrix(originalBitmap, matrix));
    }
}
