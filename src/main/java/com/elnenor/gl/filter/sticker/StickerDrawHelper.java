package com.elnenor.gl.filter.sticker;

/**
 * What the sticker drawing shares across the vlog camera: the screen's turn.
 */
public class StickerDrawHelper {
    private static final StickerDrawHelper sInstance = new StickerDrawHelper();
    private int mScreenOrientation;

    public static StickerDrawHelper getInstance() {
        return sInstance;
    }

    public synchronized void setScreenOrientation(int orientation) {
        mScreenOrientation = orientation;
    }

    /** Forgets the state of the camera that is closing. */
    public synchronized void clearAll() {
        mScreenOrientation = 0;
    }
}
