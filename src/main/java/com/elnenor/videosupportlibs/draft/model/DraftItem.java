package com.elnenor.videosupportlibs.draft.model;

import android.opengl.Matrix;

import com.elnenor.videosupportlibs.video.playback.VideoDraft;

/**
 * A clip of a save with how it is drawn: its texture matrix and its placement in the frame
 * (transform), both 4 x 4 and identity to begin with.
 */
public class DraftItem extends VideoDraft {
    public final float[] texMatrix = new float[16];
    public final float[] transform = new float[16];

    public DraftItem(int id, String path, int width, int height, long duration, int rotation, boolean isImage) {
        super(id, path, width, height, duration, rotation, isImage);
        Matrix.setIdentityM(texMatrix, 0);
        Matrix.setIdentityM(transform, 0);
    }
}
