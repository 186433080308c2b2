/*
 * Draws a bitmap texture with the base shader pair, placed by a translate-and-scale transform and
 * flipped vertically by the projection. OverlayRenderer reuses one instance, calling setTransform,
 * setBitmap and drawFrame for each overlay, so each call replaces the previous position and image.
 */
package com.elnenor.video.save.overlay;

import com.elnenor.videolibs.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import base.gl.render.GlUtils;
import com.elnenor.video.effect.gl.GlFilterBase;

public class OverlayFilter extends GlFilterBase {
    private int sourceImageLocation;
    private int textureId = -1;
    private float[] transformMatrix = new float[16];
    private float[] projectionMatrix = new float[16];

    public OverlayFilter(Context context) {
        super(context);
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.setIdentityM(projectionMatrix, 0);
        // 上下颠倒
        projectionMatrix[5] = -1.0f;
        projectionMatrix[13] = 1.0f;
        initProgram(R.raw.base_vertex_shader, R.raw.base_fragment_shader);
    }

    public void setTransform(float x, float y, float sx, float sy) {
        Matrix.setIdentityM(transformMatrix, 0);
        // Translating and then scaling the same matrix applies the scale to a point first: with
        // x=0.2, y=0.3 and sx=sy=0.5, the corner (1,1) lands at (0.7,0.8).
        Matrix.translateM(transformMatrix, 0, x, y, 0);
        Matrix.scaleM(transformMatrix, 0, sx, sy, 1);
    }

    @Override
    protected void onLinkProgram(int programId) {
        sourceImageLocation = GLES20.glGetUniformLocation(programId, "sourceImage");
    }

    public void drawFrame() {
        super.draw(0, transformMatrix, projectionMatrix);
    }

    @Override
    public void release() {
        super.release();
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        textureId = GlUtils.loadTexture(textureId, bitmap);
    }

    @Override
    protected void onBindTexture(int textureId) {
        // Binds this filter's texture on unit 1 whatever the argument is, matching the unit given
        // to the sampler uniform just after.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glUniform1i(sourceImageLocation, 1);
    }

    @Override
    protected void onPrepareDraw() {

    }
}
