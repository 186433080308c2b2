/*
 * Blurs a texture in two passes through the base quad draw, choosing the pass with setHorizontal.
 * The caller sets the size, and optionally the scale, then calls draw(textureId), which rebuilds
 * both matrices and runs the base draw order. With horizontal false, the offset steps along x and
 * the quad shrinks into the lower-left of the target; with horizontal true, the offset steps along
 * y and only the lower-left 40% of the source texture is sampled. setSize must come before
 * drawing, since the offset divides by width or height.
 */
package com.elnenor.video.effect.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.video.effect.gl.GlFilterBase;
import com.elnenor.videolibs.R;

/**
 * 为了效果可以设计两个方向的滤镜 一阶段以横向模糊为主 第二阶段以纵向的模糊为主 两阶段相互穿插着使用
 */
public class DirectionalBlurFilter extends GlFilterBase implements Releasable {
    private int sourceImageLocation;
    private int offsetLocation;

    private float[] mvpMatrix = new float[16];
    private float[] texMatrix = new float[16];

    private boolean horizontal;
    private int width;
    private int height;
    private float scale = 1.2f;

    public DirectionalBlurFilter(Context context) {
        super(context);
        // 顶点着色器、片段着色器的 raw 资源
        initProgram(R.raw.vertex_directional_blur, R.raw.fragment_directional_blur);
    }

    @Override
    protected void onPrepareDraw() {
        // Example: scale 1.2 and width 540 give an x step of 6/540 ≈ 0.0111; with height 960, the
        // other branch steps y by 2.4/960 = 0.0025.
        if (!horizontal) {
            float r = scale * 5.0f / width;
            GLES20.glUniform2f(offsetLocation, r, 0.0f);
        } else {
            float r = scale * 2.0f / height;
            GLES20.glUniform2f(offsetLocation, 0.0f, r);
        }
    }

    @Override
    protected void onLinkProgram(int programId) {
        sourceImageLocation = GLES20.glGetUniformLocation(programId, "sourceImage");
        offsetLocation = GLES20.glGetUniformLocation(programId, "offsetCoordinate");
    }

    public void draw(int textureId) {
        computeMatrices();
        draw(textureId, mvpMatrix, texMatrix);
    }

    private void computeMatrices() {
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(texMatrix, 0);
        if (!horizontal) {
            // translateM post-multiplies, so the shift is scaled too: a vertex v maps to 0.4(v -
            // 1.5), putting the quad at [-1, -0.2] on both axes.
            Matrix.scaleM(mvpMatrix, 0, 0.4f, 0.4f, 1.0f);
            Matrix.translateM(mvpMatrix, 0, -1.5f, -1.5f, 0.0f);
        } else {
            // Scaling texture coordinates by 0.4 reads the source's lower-left 40%, which is where
            // the other pass writes.
            Matrix.scaleM(texMatrix, 0, 0.4f, 0.4f, 1.0f);
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 对模糊的微调，慎用 scale !=1f
     *
     * @param scale 0-1.2f
     */
    public void setScale(float scale) {
        // Out-of-range values are clamped, so 2.0 becomes 1.2 and -1 becomes 0.
        if (scale < 0.0f) {
            scale = 0.0f;
        } else if (scale > 1.2f) {
            scale = 1.2f;
        }
        this.scale = scale;
    }

    @Override
    protected void onBindTexture(int textureId) {
        // Unit 0 matches the sampler value set just below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(sourceImageLocation, 0);
    }

    /**
     * true：第二阶段，纵向偏移采样；false：第一阶段，横向偏移采样并缩小输出
     */
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }
}
