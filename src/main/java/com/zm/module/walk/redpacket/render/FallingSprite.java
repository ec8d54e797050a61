/*
 * Holds one falling sprite's position, animation phase, frame counter and image id for the
 * renderer, which changes it each frame. The move and advance methods add a delta and return the
 * new value, so a zero delta just reads the current coordinate. Changing the type resets the
 * counter, so each animation phase starts again at frame zero.
 */
package com.zm.module.walk.redpacket.render;

/**
 * Falling red packet / ribbon sprite.
 */
public class FallingSprite {
    public final static int TYPE_IDLE = 1;
    public final static int TYPE_TOP_SWING = 3;
    public final static int TYPE_SIDE_SWAY = 5;
    public final static int TYPE_PRIZE_FLY = 7;
    public final static int TYPE_SLOW_DRIFT = 12;

    /**
     * Stays -1 unless setIndex is called, and the renderer never sets it on ribbon sprites, so
     * lookups by a packet index never match a ribbon.
     */
    private int index = -1;

    private int type = TYPE_IDLE;

    private int posX;
    private int posY;

    private int progress;

    private int imageId;

    public boolean isNormal() {
        return type == TYPE_IDLE;
    }

    public boolean containsPoint(int x, int y, int width, int height) {
        // The bounds are strict, so a point on the edge is outside: with posX 10 and width 50, x
        // from 11 to 59 is inside.
        return x > posX && x < posX + width && y > posY && y < posY + height;
    }

    public boolean collides(int x, int y) {
        return false;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public int moveX(int deltaX) {
        return posX += deltaX;
    }

    public int moveY(int deltaY) {
        return posY += deltaY;
    }

    public int advanceProgress(int delta) {
        return progress += delta;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(int type) {
        // Progress is reset only on a real change, so setting the current type again keeps the
        // running frame count.
        if (this.type != type) {
            progress = 0;
        }
        this.type = type;
    }

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public FallingSprite() {
    }

    public FallingSprite(int x, int y) {
        posX = x;
        posY = y;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

}
