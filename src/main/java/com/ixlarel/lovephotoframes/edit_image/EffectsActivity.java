/*
 * Three colour effects, each built as a ColorMatrix and drawn over originalBitmap. Because every
 * button starts from the original, effects replace one another rather than stack.
 */
package com.ixlarel.lovephotoframes.edit_image;

import android.graphics.ColorMatrix;
import android.view.View;

import com.ixlarel.lovephotoframes.R;

/**
 * Colour effects: gray, sepia and invert, each applied to the photo as the screen opened with it.
 */
public class EffectsActivity extends EditToolActivity {

    int getTitleId() {
        return R.string.effects;
    }

    void addControls() {
        addButton(R.string.gray, new View.OnClickListener() {
            public void onClick(View v) {
                ColorMatrix matrix = new ColorMatrix();
                // Saturation 0 maps every pixel to its grey luminance.
                matrix.setSaturation(0);
                show(applyColorMatrix(originalBitmap, matrix));
            }
        });
        addButton(R.string.sepia, new View.OnClickListener() {
            public void onClick(View v) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                // Tints the grey result. A grey of 200 becomes R 200, G 170, B 130.
                tint.setScale(1f, 0.85f, 0.65f, 1f);
                matrix.postConcat(tint);
                show(applyColorMatrix(originalBitmap, matrix));
            }
        });
        addButton(R.string.invert, new View.OnClickListener() {
            public void onClick(View v) {
                // Each colour channel becomes 255 minus itself, so 30 becomes 225, while alpha
                // passes through unchanged.
                show(applyColorMatrix(originalBitmap, new ColorMatrix(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0})));
            }
        });
    }
}
