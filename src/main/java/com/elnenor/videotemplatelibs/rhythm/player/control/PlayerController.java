/*
 * Abstract controller to which the player view forwards touch gestures, image-index changes, scale
 * type and sweep strength. The view calls beginGesture and endGesture around drags, and beginScale
 * and endScale around two-finger scaling.
 */
package com.elnenor.videotemplatelibs.rhythm.player.control;

public abstract class PlayerController implements Resettable, Releasable, PlayerControl, Playable {
    public abstract void resume();


    public abstract void setImageIndex(int imgIndex, boolean lock);

    public abstract void beginGesture();

    public abstract void endGesture();

    public abstract void scale(float scaleFactor);

    /**
     * 按手势控制画面的位移.
     * @param dx 左右移动的数量
     * @param dy 上下移动的数量
     */
    public abstract void move(float dx, float dy);

    public abstract void beginScale();

    public abstract void endScale();

    public abstract int getCurrentIndex();

    public abstract void setScaleType(int scaleType);

    public abstract void setSweptAngle(float strength);
}
