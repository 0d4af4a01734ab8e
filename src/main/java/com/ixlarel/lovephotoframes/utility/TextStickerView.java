/*
 * Renders a text sticker from the TextInfo it holds. setTextInfo loads the font asset, sizes the
 * view and places and turns it. onDraw paints the background, then the text fitted to the box,
 * then the selection border. getTextInfo copies the view's current position and rotation back into
 * the same object before returning it. setTextInfo must come first, because drawing and both
 * setters read or write the held info.
 */
package com.ixlarel.lovephotoframes.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.RelativeLayout;

/**
 * A text sticker drawn from its TextInfo: the text in its font asset, colour and alpha (tAlpha, 0
 * to 100; colour 0 is plain black), shadow and background colour, as large as fits the box.
 * getTextInfo reports where the sticker stands now. The border shows while it is selected.
 */
public class TextStickerView extends android.view.View {
    private TextInfo textInfo;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint();

    public TextStickerView(Context context) {
        super(context);
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
        // createFromAsset throws a RuntimeException when the asset cannot be loaded, so a missing
        // font falls back to the default typeface instead of failing.
        try {
            textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), textInfo.getFontName()));
        } catch (RuntimeException e) {
            textPaint.setTypeface(Typeface.DEFAULT);
        }
        setLayoutParams(new RelativeLayout.LayoutParams(textInfo.getWidth(), textInfo.getHeight()));
        setX(textInfo.getPosX());
        setY(textInfo.getPosY());
        setRotation(textInfo.getRotation());
        invalidate();
    }

    public TextInfo getTextInfo() {
        // getX and getY include the translation that dragging adds, so the returned info holds
        // where the sticker stands now.
        textInfo.setPosX(getX());
        textInfo.setPosY(getY());
        textInfo.setRotation(getRotation());
        return textInfo;
    }

    public void setBorderVisibility(boolean visible) {
        setSelected(visible);
    }

    public boolean getBorderVisbilty() {
        return isSelected();
    }

    public void setOpacity(int opacity) {
        textInfo.setTextAlpha(opacity);
        invalidate();
    }

    public void setTextColor(int color) {
        textInfo.setTextColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textInfo.getBgColor() != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textInfo.getBgColor());
            // setColor also sets the alpha from the colour itself, so bgAlpha has to be applied
            // after it.
            paint.setAlpha(textInfo.getBgAlpha());
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        int pad = AppUtils.dpToPx(getContext(), 4);
        // The width is kept at least 1, so a view narrower than its padding still gets a positive
        // layout width.
        int width = Math.max(1, getWidth() - 2 * pad);
        textPaint.setColor(textInfo.getTextColor() == 0 ? Color.BLACK : textInfo.getTextColor());
        // The alpha comes after setColor for the same reason. tAlpha 40 gives 40 * 255 / 100 =
        // 102.
        textPaint.setAlpha(textInfo.getTextAlpha() * 255 / 100);
        textPaint.setShadowLayer(textInfo.getShadowProg(), 0, 0, textInfo.getShadowColor());
        StaticLayout layout;
        // The text starts at one third of the view height and shrinks by 10% a step until it fits
        // the padded height. With a height of 300 it tries 100, then 90, then 81. The loop also
        // stops once the next size would be 4 or below, so very long text can overflow.
        float size = getHeight() / 3f;
        do {
            textPaint.setTextSize(size);
            layout = new StaticLayout(textInfo.getText(), textPaint, width, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            size *= 0.9f;
        } while (layout.getHeight() > getHeight() - 2 * pad && size > 4);
        canvas.save();
        // This centres the layout vertically. ALIGN_CENTER centres each line across the padded
        // width.
        canvas.translate(pad, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(pad / 2f);
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }
}
