/*
 * Runs the second camera page's drawing chain. FullFrameRectV2 draws the camera texture straight
 * to the caller's target when blur and face boxes are both off. When either is on, it draws into
 * an offscreen framebuffer, and that texture then goes through CircleBlurFilter and/or
 * WatermarkFilter into the caller's framebuffer. Setters forward values to these filters and keep
 * what later steps need: view size, enable flags, smoothing, and face and eye scale. setViewSize
 * must give a positive size before the post passes can run.
 */
package com.elnenor.gldraw2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.data.filter.IFilterData;
import com.elnenor.gldraw.FullFrameRectV2;
import com.elnenor.glfilter.CircleBlurFilter;
import com.elnenor.glfilter.WatermarkFilter;

/**
 * The filters of the second camera page, on its GL thread: the camera frame through FullFrameRectV2
 * (camera, beauty, face shape, colour, stickers), then the defocus blur when the filter has one and
 * the face boxes when shown.
 */
public class RenderFilterManager {
    private final FullFrameRectV2 frameRect;
    private final CircleBlurFilter blurFilter;
    private final WatermarkFilter faceRectFilter;
    private final Drawable2d drawable = new Drawable2d();
    /**
     * Column-major 4x4 identity, used as both the MVP and the texture matrix in post passes,
     * because the framebuffer texture needs no camera transform.
     */
    private final float[] identity = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /**
     * Made by setViewSize at the view's size. It stays null until a positive size arrives, and
     * while it is null drawFrame skips the blur and face boxes.
     */
    private GLFramebuffer framebuffer;
    private boolean blurEnable;
    private boolean faceRectEnable;
    /**
     * True by default, so face and eye scales take effect as soon as setBeautifyParams supplies
     * them.
     */
    private boolean faceAdjustEnable = true;
    private float faceScale;
    private float eyeScale;
    private float smooth;
    private int width;
    private int height;

    public RenderFilterManager(Context context) {
        frameRect = new FullFrameRectV2(context);
        blurFilter = new CircleBlurFilter(context);
        faceRectFilter = new WatermarkFilter(context);
    }

    public int createTexture() {
        return frameRect.createTexture();
    }

    public void setViewSize(int width, int height) {
        this.width = width;
        this.height = height;
        frameRect.setViewSize(width, height);
        blurFilter.setViewSize(width, height);
        faceRectFilter.setViewSize(width, height);
        if (framebuffer != null) framebuffer.destroy();
        // The old buffer is destroyed first to free its GL objects. A zero width or height leaves
        // the field null.
        framebuffer = width > 0 && height > 0 ? new GLFramebuffer(2, width, height) : null;
    }

    public void setCameraSize(int width, int height) {
        frameRect.setCameraSize(width, height);
    }

    public void setPreviewDegree(int degree, boolean isFront) {
        frameRect.setPreviewDegree(degree, isFront);
    }

    public void setFaceRectEnable(boolean enable) {
        faceRectEnable = enable;
        faceRectFilter.setFaceRectEnable(enable);
    }

    public void setStickerEnable(boolean enable) {
        frameRect.setStickerEnable(enable);
    }

    public void setBlurEnable(boolean enable) {
        blurEnable = enable;
    }

    /** The blur's device turn in quarter turns (0..3). */
    public void setDeviceOri(int orientation) {
        blurFilter.setDeviceOri(orientation);
    }

    /** Shows the resource's colour filter (its layers), or the original colours without layers. */
    public void changeColorFilter(IColorFilterRes res) {
        if (frameRect.getColorFilterGroup() == null) return;
        IFilterData[] data = res != null ? res.getFilterData() : null;
        // hasLayers chooses id 11 for changeColorFilter, and 0 otherwise. A null res, an empty
        // array, or a first entry without a resource all give 0. The group gets res in every case.
        boolean hasLayers = data != null && data.length > 0 && data[0] != null && data[0].getRes() != null;
        frameRect.getColorFilterGroup().setFilterData(res);
        frameRect.changeColorFilter(hasLayers ? 11 : 0);
    }

    /** Smoothing (0..1), face thinning and eye scale (0..1); the last two values are not used. */
    public void setBeautifyParams(float smooth, float face, float eye, float unused1, float unused2) {
        // Smoothing is capped at 1 but has no lower bound, and beauty is switched by the raw
        // value. So 1.5 sends 1, while 0 or less turns beauty off.
        this.smooth = Math.min(1f, smooth);
        frameRect.setBeautyEnable(smooth > 0);
        frameRect.setBeautyParams(this.smooth);
        faceScale = face;
        eyeScale = eye;
        applyFaceAdjust();
    }

    /** Skin whitening, 0..1. */
    public void setFaceColorParams(float white) {
        // Reuses the stored smoothing so whitening does not change it. Before any
        // setBeautifyParams call, smoothing goes as 0.
        if (frameRect.getBeautyFilterGroup() != null) frameRect.getBeautyFilterGroup().setBeautyParams(smooth, white);
    }

    public void setFaceAdjustEnable(boolean enable) {
        faceAdjustEnable = enable;
        applyFaceAdjust();
    }

    private void applyFaceAdjust() {
        // When disabled, 0 is sent for both, but the stored scales are kept and come back on
        // re-enable.
        frameRect.setFaceEyeScale(faceAdjustEnable ? faceScale : 0f, faceAdjustEnable ? eyeScale : 0f);
    }

    /** ratio: the preview's width / height; the colour filter's vignette follows it. */
    public void setRatioAndOrientation(float ratio, int orientation, int topPadding) {
        if (frameRect.getColorFilterGroup() != null && ratio > 0) {
            // The group gets height / width, the inverse of ratio, with the last view size. For
            // example, ratio 0.75 sends about 1.33. The ratio > 0 check keeps the division
            // defined.
            frameRect.getColorFilterGroup().setRatioAndOrientation(1f / ratio, width, height);
        }
        faceRectFilter.setWaterMarkYOffset(topPadding, 0);
    }

    public void resetFilterData() {
        frameRect.resetFilterData();
    }

    /** Draws the camera texture into the current target. */
    public void drawFrame(int textureId, float[] texMatrix) {
        // Post passes need the framebuffer. Without it the frame goes straight to the target and
        // blur and face boxes are dropped.
        boolean post = (blurEnable || faceRectEnable) && framebuffer != null;
        if (!post) {
            frameRect.drawFrame(textureId, texMatrix);
            return;
        }
        int[] target = new int[1];
        // The caller's framebuffer binding is saved so the last pass draws back into it instead of
        // into framebuffer 0.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
        framebuffer.reset();
        framebuffer.bind(true);
        frameRect.drawFrame(textureId, texMatrix);
        int frame = framebuffer.getCurrentTextureId();
        // With both on, the blur gets its own offscreen pass into the next texture, and the face
        // boxes then draw over the blurred frame. With one on, that filter alone draws from the
        // first texture to the target.
        if (blurEnable && faceRectEnable) {
            framebuffer.bindNext(true);
            draw(blurFilter, frame);
            frame = framebuffer.getCurrentTextureId();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
        // Resets the viewport to the full view for the final pass.
        GLES20.glViewport(0, 0, width, height);
        draw(faceRectEnable ? faceRectFilter : blurFilter, frame);
    }

    private void draw(com.elnenor.gl.filter.base.AbstractFilter filter, int texture) {
        filter.onDraw(identity, drawable.getVertexArray(), 0, drawable.getVertexCount(), drawable.getCoordsPerVertex(),
                drawable.getVertexStride(), identity, drawable.getTexCoordArray(), texture, drawable.getTexCoordStride());
    }

    public void release() {
        frameRect.release(true);
        blurFilter.releaseProgram();
        faceRectFilter.releaseProgram();
        if (framebuffer != null) framebuffer.destroy();
        framebuffer = null;
    }
}
