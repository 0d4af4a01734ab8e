package com.ixlarel.lovephotoframes.edit_image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixlarel.lovephotoframes.R;
import com.ixlarel.lovephotoframes.utility.AppUtils;
import com.ixlarel.lovephotoframes.utility.TouchHandler;

/**
 * Crop: a rectangle over the photo, moved with one finger and sized with two, in an area as high
 * as the "forcal" extra (PhotoEditor's picture area). Done crops the photo to the part under it.
 */
public class CropActivity extends EditToolActivity {
    View cropView;

    int getTitleId() {
        return R.string.crop;
    }

    void addControls() {
        int height = getIntent().getIntExtra("forcal", 0);
        if (height > 0) {
            imageLayout.getLayoutParams().height = height;
        }
        cropView = new View(this);
        GradientDrawable outline = new GradientDrawable();
        outline.setColor(0x33FFFFFF);
        outline.setStroke(AppUtils.dpToPx(this, 2), Color.WHITE);
        cropView.setBackground(outline);
        int size = AppUtils.dpToPx(this, 160);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageLayout.addView(cropView, params);
        TouchHandler touchHandler = new TouchHandler();
        touchHandler.setEnabled(true);
        cropView.setOnTouchListener(touchHandler);
    }

    /**
     * The part of the photo under the rectangle, or the photo as it is when they do not meet.
     */
    @Override
    Bitmap result() {
        float halfWidth = cropView.getWidth() * cropView.getScaleX() / 2;
        float halfHeight = cropView.getHeight() * cropView.getScaleY() / 2;
        float centerX = cropView.getX() + cropView.getWidth() / 2f - imageView.getLeft();
        float centerY = cropView.getY() + cropView.getHeight() / 2f - imageView.getTop();
        RectF rect = new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        Matrix toBitmap = new Matrix();
        imageView.getImageMatrix().invert(toBitmap);
        toBitmap.mapRect(rect);
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || (int) rect.width() < 1 || (int) rect.height() < 1) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
    }
}
