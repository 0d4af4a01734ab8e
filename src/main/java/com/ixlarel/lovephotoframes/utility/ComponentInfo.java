package com.ixlarel.lovephotoframes.utility;

/**
 * One placed item: a photo slot read from ShapeDatabase ("SHAPE") or an image sticker
 * ("STICKER"). Position and size are in the units of whoever placed it: 1062 px template units
 * for slots, screen pixels for stickers. opacity runs from 0 to 100; color 0 means no tint.
 */
public class ComponentInfo {
    private int shapeId, width, height, color, opacity = 100;
    private float posX, posY, rotation;
    private String resName, type;

    public int getShapeId() {
        return shapeId;
    }

    public void setShapeId(int shapeId) {
        this.shapeId = shapeId;
    }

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

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setType(String type) {
        this.type = type;
    }
}
