/*
 * Holds the state of a text sticker as plain mutable fields, with no checks on the values. A
 * TextStickerView reads these fields on every draw. That view's setOpacity and setTextColor write
 * into the same object, and its getTextInfo copies the view's live position and rotation back
 * here. A holder of this object therefore sees the view's changes.
 */
package com.ixlarel.lovephotoframes.utility;

/**
 * Everything a text sticker draws, under the Bundle keys of the text editor: position and size in
 * pixels, text and font asset, colour with tAlpha (0 to 100), shadow, background and rotation.
 */
public class TextInfo {
    private float posX, posY, rotation;
    /**
     * textAlpha runs from 0 to 100, and the view scales it to 0 to 255 when drawing. bgAlpha is
     * passed straight to Paint.setAlpha, so it is already on the 0 to 255 scale, and its default
     * of 255 is fully opaque. A textColor of 0 is drawn as black, and a bgColor of 0 means no
     * background rectangle. shadowProg becomes the shadow radius in pixels, so 0 gives no blur.
     */
    private int width, height, textColor, textAlpha = 100, shadowColor, shadowProg, bgColor, bgAlpha = 255;
    /**
     * The strings start as non-null values, so a TextInfo that has never been set can still be
     * laid out and drawn.
     */
    private String text = "", fontName = "", bgDrawable = "0";

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProg() {
        return shadowProg;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }
}
