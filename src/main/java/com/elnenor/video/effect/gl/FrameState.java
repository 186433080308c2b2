package com.elnenor.video.effect.gl;

import android.opengl.Matrix;

import com.elnenor.video.media.VideoInfo2;

/**
 * What VideoRenderer draws for one layer: the clip's play id (the key of its effects), the clip,
 * and its placement (mvpMatrix) and texture matrices. frameId -1: nothing to draw yet.
 */
public class FrameState {
    public int frameId = -1;
    public VideoInfo2 videoInfo;
    public final float[] mvpMatrix = new float[16];
    public final float[] texMatrix = new float[16];

    public FrameState() {
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(texMatrix, 0);
    }

    /** Takes over the other's values; a null other means nothing to draw. */
    public void set(FrameState other) {
        if (other == null) {
            frameId = -1;
            videoInfo = null;
            return;
        }
        frameId = other.frameId;
        videoInfo = other.videoInfo;
        System.arraycopy(other.mvpMatrix, 0, mvpMatrix, 0, 16);
        System.arraycopy(other.texMatrix, 0, texMatrix, 0, 16);
    }
}
