package com.elnenor.video.effect.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.SparseArray;

import base.gl.render.RenderTarget;
import media.gles.core.MatrixAnimator;

import com.elnenor.video.render2.transition.GlTransition;

/**
 * The preview's off-screen frames: each clip picture is filtered into a target taken from here
 * (obtainTarget), then render() has the transition combine them on screen and takes back every
 * target whose texture the transition has used.
 */
public class FilterPipeline implements GlTransition.OnDrawListener {
    private MatrixAnimator pool;
    private final SparseArray<RenderTarget> inUse = new SparseArray<>();

    public FilterPipeline(Context context) {
    }

    public void setSize(int width, int height) {
        release();
        pool = new MatrixAnimator(width, height, 3);
    }

    public RenderTarget obtainTarget() {
        RenderTarget target = pool.obtainFrame();
        inUse.put(target.getTextureId(), target);
        return target;
    }

    public void render(GlTransition transition, int from, int to, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        transition.setOnDrawListener(this);
        transition.setSize(width, height);
        transition.draw(from, to);
        transition.setOnDrawListener(null);
    }

    @Override
    public RenderTarget provideRenderTarget() {
        return obtainTarget();
    }

    @Override
    public void onDraw(int tex) {
        RenderTarget target = inUse.get(tex);
        if (target != null) {
            inUse.remove(tex);
            target.recycle();
        }
    }

    public void release() {
        inUse.clear();
        if (pool != null) pool.release();
        pool = null;
    }
}
