/*
 * Drives a native blur filter through EditProcessNative; the handle created in the constructor is
 * used by every call and freed by release. render first pushes the blur type, progress and center,
 * then fills the reused framebuffer and texture descriptors, then asks native code to draw.
 * setViewSize should run before render, because the input texture size comes from it. With a null
 * render target, the output descriptor is framebuffer 0 at view size and points at the input
 * texture; otherwise it describes the target's framebuffer, size and texture.
 */
package com.elnenor.video.effect.transition;

import android.content.Context;

import base.gl.render.RenderTarget;

import cn.garmevio.pgles.CRenderHelper;
import cn.garmevio.pgles.EditProcessNative;

/**
 * 转场中的模糊滤镜
 */
public class TransitionBlurFilter implements Releasable {
    /**
     * Native handle; every native call passes it, and it is freed only by release.
     */
    private long nativeHandle;

    private int viewWidth;
    private int viewHeight;

    private float progress = 0.0f;

    private int blurType = 2;

    /**
     * Center sent to native code on each render; it defaults to (0.5, 0.5).
     */
    private float[] center = new float[]{0.5f, 0.5f};

    private RenderTarget sourceTexture;

    /**
     * Descriptors reused across renders; bindSource overwrites their fields before each native
     * draw.
     */
    private CRenderHelper.PORSCGLFramebuffer framebuffer;
    private CRenderHelper.PORSCGLTexture texture;

    public TransitionBlurFilter(Context context) {
        nativeHandle = EditProcessNative.initTransitionBlurFilter();
        framebuffer = new CRenderHelper.PORSCGLFramebuffer();
        texture = new CRenderHelper.PORSCGLTexture();
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public void setCenter(float x, float y) {
        center[0] = x;
        center[1] = y;
    }

    @Override
    public void release() {
        EditProcessNative.releaseTransitionBlurFilter(nativeHandle);
    }

    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void render(int textureId) {
        EditProcessNative.updateTransitionBlurParams(nativeHandle,blurType,progress,center);
        bindSource(sourceTexture, textureId);
        EditProcessNative.RenderTransitionBlur(nativeHandle,framebuffer,texture);
    }

    private void bindSource(RenderTarget renderTarget, int textureId) {
        // The input texture always takes the view size, whatever the target's size.
        texture.textureid = textureId;
        texture.width = viewWidth;
        texture.height = viewHeight;
        if (renderTarget == null) {
            framebuffer.bufferid = 0;
            framebuffer.full_view_width = framebuffer.texture.width = viewWidth;
            framebuffer.full_view_height = framebuffer.texture.height = viewHeight;
            framebuffer.texture.textureid = textureId;
        } else {
            framebuffer.bufferid = renderTarget.getFramebufferId();
            framebuffer.full_view_width = framebuffer.texture.width = renderTarget.getWidth();
            framebuffer.full_view_height = framebuffer.texture.height = renderTarget.getHeight();
            framebuffer.texture.textureid = renderTarget.getTextureId();
        }
    }
}
