/*
 * Describes a deprecated source of sprites: touch testing, running state, type, and per-position
 * value, delay and prize lookups.
 */
package com.zm.module.walk.redpacket.render;

@Deprecated
public interface SpriteSource {

    public boolean isTouched(int x, int y);
    public int getSpriteCount();
    public int getSpriteValue(int pos);
    public boolean isRunning();
    public int getSpriteDelay(int startX);
    public int getSpritePrize(int pos);

    public int getType();

}
