/*
 * A FrameLayout that is always exactly as tall as it is wide. Measurement passes the width spec as
 * the height spec, and the size-change callback reports the new width as the height.
 */
package com.ixlarel.lovephotoframes.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomSquareFrameLayout  extends FrameLayout {

    public CustomSquareFrameLayout (Context context) {
        super(context);
    }

    public CustomSquareFrameLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured square too, so they fill the cell.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A width spec of 300 px yields a 300x300 view, whatever height the parent offered.
        int height = width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass receives w as the height; the old height is passed through unchanged.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
