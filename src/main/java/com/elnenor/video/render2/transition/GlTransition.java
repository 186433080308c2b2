/*
 * Base for OpenGL ES 2.0 transitions that blend two input textures on a full-screen quad. A
 * program is attached through loadProgram or setProgram, and both call bindLocations. draw then
 * sets the viewport, selects the program, sets uniforms, binds textures, draws the quad and calls
 * the listener, in that order. Progress passes through an optional interpolator and is clamped to
 * [0, 1], while setOffset feeds the left and top uniforms. The static sharedTarget and the
 * OnDrawListener's render target give subclasses off-screen framebuffers for multi-pass effects.
 */
package com.elnenor.video.render2.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.view.animation.Interpolator;

import androidx.annotation.CallSuper;
import androidx.annotation.RawRes;
import androidx.core.math.MathUtils;

import base.gl.render.GlUtils;
import base.gl.render.QuadVertices;
import base.gl.render.RenderTarget;
import com.elnenor.video.effect.transition.Releasable;

public abstract class GlTransition {

    protected Context context;

    private QuadVertices vertexData;

    /**
     * 0 means no program; release deletes only a non-zero one.
     */
    private int program = 0;

    private boolean needsViewport = true;

    private int positionLoc;
    private int texCoordLoc;
    private int firstImageLoc;
    private int secondImageLoc;
    private int leftLoc;
    private float leftValue;
    private int topLoc;
    private float topValue;

    /**
     * Eased and clamped to [0, 1] by setProgress. Subclasses read it for uniforms and to choose
     * between single-pass and multi-pass drawing.
     */
    protected float progress;
    // view info
    protected int viewWidth;
    protected int viewHeight;

    // animation curve
    private Interpolator interpolator;

    // draw listener
    private OnDrawListener onDrawListener;

    // 共享target 用于FBO
    static public RenderTarget sharedTarget;

    public GlTransition(Context context) {
        this.context = context;
        vertexData = new QuadVertices();
    }

    protected void loadProgram(@RawRes int vertexRes, @RawRes int fragmentRes) {
        program = GlUtils.createProgram(context, vertexRes, fragmentRes);
        bindLocations(program);
    }

    /**
     * drawQuad ends with glUseProgram(0), so each draw must reselect the program before any
     * uniform is set.
     */
    public void draw(int firstTex, int secondTex) {
        if (needsViewport) {
            setViewport();
        }
        useProgram();
        applyUniforms();
        bindTextures(firstTex, secondTex);
        drawQuad();
        notifyDraw(firstTex, secondTex);
    }

    protected void setProgram(int program) {
        this.program = program;
        bindLocations(program);
    }

    protected void setViewport() {
        // Until setSize supplies two non-zero dimensions, the current viewport is left unchanged.
        if (viewWidth != 0 && viewHeight != 0) {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
        }
    }

    @CallSuper
    protected void applyUniforms() {
        // A location of -1 means the shader lacks that uniform, and the check skips it.
        if (leftLoc >= 0) {
            GLES20.glUniform1f(leftLoc, leftValue);
        }
        if (topLoc >= 0) {
            GLES20.glUniform1f(topLoc, topValue);
        }
    }

    protected void useProgram() {
        GLES20.glUseProgram(program);
    }

    @CallSuper
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    @CallSuper
    public void reset() {
        // Clears only the offsets; progress-based subclasses also reset progress.
        leftValue = 0;
        topValue = 0;
    }

    public void setOnDrawListener(OnDrawListener listener) {
        this.onDrawListener = listener;
    }

    @CallSuper
    protected void bindLocations(int program) {
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        firstImageLoc = GLES20.glGetUniformLocation(program, "firstImage");
        secondImageLoc = GLES20.glGetUniformLocation(program, "secondImage");
        leftLoc = GLES20.glGetUniformLocation(program, "left");
        topLoc = GLES20.glGetUniformLocation(program, "top");
    }

    protected void bindTextures(int first, int second) {
        // 注意：纹理和采样器的index
        // texture unit index : GLES20.GL_TEXTURE0 ~ GL_TEXTURE31
        // uniform sampler index : 通过 glUniform1i 设置
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, first);
        GLES20.glUniform1i(firstImageLoc, 0);
        // Single-input shaders have no secondImage uniform, so only unit 0 is bound for them.
        if (secondImageLoc >= 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, second);
            GLES20.glUniform1i(secondImageLoc, 1);
        }
    }

    public void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    private void notifyDraw(int firstTex, int secondTex) {
        notifyListener(firstTex);
        notifyListener(secondTex);
    }

    protected final void notifyListener(int tex) {
        if (onDrawListener != null) {
            onDrawListener.onDraw(tex);
        }
    }

    public int getType() {
        return 0;
    }

    public void setProgress(float progress) {
        if (interpolator != null) {
            // Curves with control points above 1 or below 0 can overshoot, so the clamp keeps
            // progress in [0, 1]. Without an interpolator, the raw value is clamped.
            this.progress = interpolator.getInterpolation(progress);
        } else {
            this.progress = progress;
        }
        this.progress = MathUtils.clamp(this.progress, 0, 1);
    }

    public void setFilter(Releasable filter) {
    }

    protected final RenderTarget getRenderTarget() {
        // Multi-pass subclasses get their targets here, so setOnDrawListener must be called first.
        if (onDrawListener != null) {
            return onDrawListener.provideRenderTarget();
        } else {
            throw new RuntimeException("the mOnDrawListener is null.");
        }
    }

    protected void drawQuad() {
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(
                positionLoc,
                vertexData.getPositionSize(),
                GLES20.GL_FLOAT,
                false,
                vertexData.getPositionStride(),
                vertexData.getPositionOffset());

        GLES20.glEnableVertexAttribArray(texCoordLoc);
        // Texture coordinates are always read as two floats per vertex, whereas the position size
        // comes from the vertex data.
        GLES20.glVertexAttribPointer(
                texCoordLoc,
                2,
                GLES20.GL_FLOAT,
                false,
                vertexData.getTexCoordStride(),
                vertexData.getTexCoordOffset());

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexData.getVertexCount());

        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        // Unbinds only the active unit, which is unit 1 when a second texture was bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOffset(float dx, float dy) {
        float scale = 1f;

        // zoom and rotate transitions scale the offset slightly
        if (this instanceof ZoomInTransition ||
                this instanceof ZoomOutTransition ||
                this instanceof ZoomInClockwiseTransition ||
                this instanceof ZoomOutCwTransition ||
                this instanceof LowerRotateLeftTransition ||
                this instanceof Spin360RightTransition) {
            // For these transitions an offset of 0.5 becomes 0.503; both results are then clamped
            // to [0, 1].
            scale = 1.006f;
        }

        leftValue = MathUtils.clamp(dx * scale, 0f, 1f);
        topValue = MathUtils.clamp(dy * scale, 0f, 1f);
    }

    protected void setNeedsViewport(boolean needsViewport) {
        this.needsViewport = needsViewport;
    }

    public boolean usesProgress() {
        return false;
    }

    /**
     * Supplies render targets for off-screen passes and is told about each texture a pass
     * consumed; a plain draw reports the first texture, then the second.
     */
    public interface OnDrawListener {

        RenderTarget provideRenderTarget();

        void onDraw(int tex);
    }
}
