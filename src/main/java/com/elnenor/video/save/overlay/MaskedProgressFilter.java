/*
 * Renders one bitmap texture with a GL program whose fragment shader is fed a progress value and a
 * mask colour. setBitmap uploads the image into a texture the filter holds, and drawFrame hands
 * the base class a default matrix plus a vertical-flip matrix. The uniform locations read in
 * onLinkProgram are the ones onPrepareDraw and onBindTexture write to, and release frees the held
 * texture.
 */
package com.elnenor.video.save.overlay;

import com.elnenor.videolibs.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.core.math.MathUtils;

import base.gl.render.GlUtils;
import com.elnenor.video.effect.gl.GlFilterBase;

public class MaskedProgressFilter extends GlFilterBase {
    /**
     * Sent as the mask uniform: opaque white when masking is enabled, opaque black otherwise.
     */
    private static final float[] maskOnColor = {1.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] maskOffColor = {0.0f, 0.0f, 0.0f, 1.0f};
    private int sourceImageLocation;
    private int progressLocation;
    private int maskLocation;
    /**
     * -1 means no texture is held; release deletes only an id other than -1 and then resets it, so
     * a second release deletes nothing.
     */
    private int textureId = -1;
    private float progress;
    private boolean maskEnabled;
    private float[] transformMatrix = new float[16];

    public MaskedProgressFilter(Context context) {
        super(context);
        Matrix.setIdentityM(transformMatrix, 0);
        // 上下颠倒
        transformMatrix[5] = -1.0f;
        transformMatrix[13] = 1.0f;
        initProgram(R.raw.base_vertex_shader, R.raw.overlay_masked_progress_fragment);
    }

    public void setBitmap(Bitmap bitmap) {
        textureId = GlUtils.loadTexture(textureId, bitmap);
    }

    @Override
    protected void onLinkProgram(int programId) {
        sourceImageLocation = GLES20.glGetUniformLocation(programId, "sourceImage");
        progressLocation = GLES20.glGetUniformLocation(programId, "progress");
        maskLocation = GLES20.glGetUniformLocation(programId, "mask");
    }

    public void drawFrame() {
        super.draw(0, GlUtils.DEFAULT_MATRIX, transformMatrix);
    }

    @Override
    public void release() {
        super.release();
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }

    public void setMaskEnabled(boolean enabled) {
        maskEnabled = enabled;
    }

    public void setProgress(float progress) {
        // Out-of-range input is pinned to the ends, so 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = MathUtils.clamp(progress, 0, 1);
    }

    @Override
    protected void onPrepareDraw() {
        GLES20.glUniform1f(progressLocation, progress);
        if (maskEnabled) {
            GLES20.glUniform4fv(maskLocation, 1, maskOnColor, 0);
        } else {
            GLES20.glUniform4fv(maskLocation, 1, maskOffColor, 0);
        }
    }

    @Override
    protected void onBindTexture(int textureId) {
        // The argument is ignored; this filter's own texture is bound on unit 1 and the sampler
        // uniform is pointed at that same unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glUniform1i(sourceImageLocation, 1);
    }
}
