/*
 * Draws an image sticker from the ComponentInfo it holds. setComponentInfo looks up the drawable
 * by resource name and sizes, places and turns the view. setOpacity and setColor write into that
 * same info and ask for a redraw, so onDraw reads the current values from it. The border flag is
 * kept as the view's selected state. setComponentInfo must be called before setOpacity or
 * setColor, because they write through the held info.
 */
package com.ixlarel.lovephotoframes.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

/**
 * An image sticker: the drawable its ComponentInfo names, at the info's position and size, with
 * its opacity (0 to 100) and tint (0 for none). The border shows while it is the selected one.
 */
public class StickerView extends android.view.View {
    private ComponentInfo componentInfo;
    private Drawable drawable;
    private final Paint borderPaint = new Paint();

    public StickerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(AppUtils.dpToPx(context, 2));
        borderPaint.setColor(Color.WHITE);
    }

    public void setComponentInfo(ComponentInfo componentInfo) {
        this.componentInfo = componentInfo;
        int id = getResources().getIdentifier(componentInfo.getResName(), "drawable", getContext().getPackageName());
        // getIdentifier returns 0 when no drawable has that name; the drawable then stays null and
        // onDraw paints only the border. mutate lets the alpha and colour filter set in onDraw
        // change this copy only, not other drawables loaded from the same resource.
        drawable = id == 0 ? null : getContext().getDrawable(id).mutate();
        setLayoutParams(new RelativeLayout.LayoutParams(componentInfo.getWidth(), componentInfo.getHeight()));
        setX(componentInfo.getPosX());
        setY(componentInfo.getPosY());
        setRotation(componentInfo.getRotation());
        invalidate();
    }

    public ComponentInfo getComponentInfo() {
        return componentInfo;
    }

    /**
     * The selected state is what onDraw and getBorderVisbilty read, so it is the only record of
     * the border.
     */
    public void setBorderVisibility(boolean visible) {
        setSelected(visible);
    }

    public boolean getBorderVisbilty() {
        return isSelected();
    }

    public void setOpacity(int opacity) {
        componentInfo.setOpacity(opacity);
        invalidate();
    }

    public void setColor(int color) {
        componentInfo.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable != null) {
            int inset = AppUtils.dpToPx(getContext(), 4);
            // The inset keeps the image inside the border that is stroked at the view's edges.
            drawable.setBounds(inset, inset, getWidth() - inset, getHeight() - inset);
            // This scales opacity from 0 to 100 onto 0 to 255 with integer division. For example,
            // 50 gives 50 * 255 / 100 = 127.
            drawable.setAlpha(componentInfo.getOpacity() * 255 / 100);
            int color = componentInfo.getColor();
            // SRC_ATOP paints the tint over the drawable's opaque pixels only. A colour of 0
            // clears any filter left from an earlier tint.
            drawable.setColorFilter(color == 0 ? null : new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            drawable.draw(canvas);
        }
        if (isSelected()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
    }
}
