/*
 * Base for GL transitions drawn between two textures. It holds a shader program, its attribute and
 * uniform locations, and a progress value kept in [0,1]. Callers drive timing through isReady on
 * each frame: it starts once the clock enters the duration-long window before offsetTime, follows
 * elapsed time, and calls finish when progress leaves [0,1]. drawFrame uses the program, lets
 * subclasses push uniforms, binds both textures, draws a full quad and reports both textures to
 * the OnDrawListener. bindLocations runs whenever a program is set, so subclasses add their own
 * locations there.
 */
package com.elnenor.video.save.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.view.animation.Interpolator;

import androidx.annotation.CallSuper;
import androidx.annotation.RawRes;
import androidx.core.math.MathUtils;

import com.elnenor.video.effect.transition.Releasable;
import base.gl.render.GlUtils;
import base.gl.render.QuadVertices;
import base.gl.render.RenderTarget;

public abstract class BaseTransition {
    /**
     * Clock value at which the window was entered; rewind and resetState set it to 0.
     */
    private long startTime;
    protected boolean running, reverse;

    protected Context context;
    /**
     * 0 means no program; release deletes only a non-zero id.
     */
    private int programId = 0;
    private int positionLocation;
    private int texCoordLocation;
    private int mvpLocation;
    private int texMatrixLocation;
    private int firstImageLocation;
    private int secondImageLocation;

    /**
     * Transition length in ms. With the default 0 the window in enterWindow is empty, so the
     * transition never starts.
     */
    private long duration;

    protected float progress = 0;
    private Interpolator interpolator;

    private OnDrawListener drawListener;
    private OnTransitionListener transitionListener;

    private QuadVertices quadBuffer;

    public BaseTransition(Context context) {
        this.quadBuffer = new QuadVertices();
        this.context = context;
    }

    /**
     * 初始化着色器程序
     */
    protected void initProgram(@RawRes int vertexRawRes, @RawRes int fragmentRawRes) {
        programId = GlUtils.createProgramFromRaw(context, vertexRawRes, fragmentRawRes);
        bindLocations(programId);
    }

    /**
     * @param millis     当前时刻
     * @param offsetTime 这段转场的结束时刻
     * @return 是否结束转场
     */
    public boolean isReady(long millis, long offsetTime) {
        // A reversed transition skips the window and is measured at once as 1 - (millis -
        // startTime) / duration. For example, duration 1000, startTime 0 and millis 250 give 0.75.
        if (!running && !reverse) {
            if (enterWindow(millis, offsetTime)) {
                start();
            }
        } else {
            float m = computeProgress(millis);
            // A value outside [0,1] means the time is before startTime or past startTime +
            // duration.
            if (m >= 0 && m <= 1) {
                setProgress(m);
            } else {
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * The window is [offsetTime - duration, offsetTime). With duration 1000 and offsetTime 5000,
     * millis 4000..4999 starts it with startTime = millis, so raw progress begins at 0. If entered
     * late at 4500, it runs until 5500, past offsetTime. Only usesTimeline subclasses notify the
     * start listener.
     */
    protected boolean enterWindow(long millis, long offsetTime) {
        long durationStart = offsetTime - duration;
        if (millis >= durationStart && millis < offsetTime) {
            startTime = millis;
            if (usesTimeline()) {
                notifyTransitionStart();
            }
            setProgress(computeProgress(millis));
            return true;
        }
        return false;
    }

    public boolean isRunning() {
        return false;
    }

    public boolean usesTimeline() {
        return false;
    }

    protected void notifyTransitionStart() {
        if (transitionListener != null) transitionListener.onTransitionStart();
    }

    /**
     * Acts only when reverse is set: startTime goes to 0, progress to 1 through the interpolator,
     * and running turns on.
     */
    public void rewind(int fadingTime) {
        if (reverse) {
            startTime = 0;
            setProgress(1.f);
            start();
        }
    }

    protected float computeProgress(long millis) {
        float rawProgress = (millis - startTime) * 1.f / duration;
        return reverse ? (1.f - rawProgress) : rawProgress;
    }

    protected void start() {
        running = true;
    }

    protected void setProgram(int program) {
        programId = program;
        bindLocations(programId);
    }

    public void onProgramChanged(int newProgram) {
    }

    /**
     * Goes through setProgress, so the interpolator and any subclass override (such as alpha
     * updates) also run for the end value.
     */
    protected void finish() {
        running = false;

        float progress;
        if (reverse) {
            progress = 0;
        } else {
            progress = 1;
        }
        setProgress(progress);
    }

    /**
     * Reports forward completion only; a reversed transition that finished at 0 returns false.
     */
    public boolean isFinished() {
        return progress >= 1;
    }

    /**
     * progress and reverse are left as they are; ProgramTransition clears progress.
     */
    @CallSuper
    public void resetState() {
        startTime = 0;
        running = false;
    }

    /**
     * applyUniforms must follow useProgram because glUniform calls write to the program in use.
     * drawQuad resets the program afterwards, so every frame starts from useProgram.
     */
    public void drawFrame(int firstTextureId, int secondTextureId) {
        useProgram();
        applyUniforms();

        bindTextures(firstTextureId, secondTextureId);
        drawQuad(GlUtils.IDENTITY_MATRIX, GlUtils.IDENTITY_MATRIX);
        notifyDrawListeners(firstTextureId, secondTextureId);
    }

    protected void useProgram() {
        GLES20.glUseProgram(programId);
    }

    protected final RenderTarget getRenderTarget() {
        // Subclasses that draw off-screen need a draw listener set beforehand.
        if (drawListener == null) throw new RuntimeException("the mOnDrawListener is null.");
        return drawListener.getRenderTarget();
    }

    private void notifyDrawListeners(int texture1, int texture2) {
        notifyDrawListener(texture1);
        notifyDrawListener(texture2);
    }

    protected final void notifyDrawListener(int texture) {
        if (drawListener != null) drawListener.onDraw(texture);
    }

    protected void applyUniforms() {
    }

    /**
     * The quad is drawn as a triangle strip. Afterwards the attributes, the TEXTURE_2D binding on
     * the active unit (TEXTURE1 when a second image was bound) and the program are reset.
     */
    protected void drawQuad(float[] mvp, float[] uv) {
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, uv, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(
                positionLocation, quadBuffer.getCoordsPerVertex(), GLES20.GL_FLOAT, false, quadBuffer.getVertexStride(), quadBuffer.getVertexArray()
        );
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(
                texCoordLocation, 2, GLES20.GL_FLOAT, false, quadBuffer.getTexCoordStride(), quadBuffer.getTexCoordArray()
        );

        // Draw the rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, quadBuffer.getVertexCount());

        // Done -- disable vertex array, texture, and program.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    protected void bindTextures(int firstTextureId, int secondTextureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstTextureId);
        GLES20.glUniform1i(firstImageLocation, 0);
        // glGetUniformLocation gives -1 when the shader has no active secondImage; only then does
        // the second texture go unbound.
        if (secondImageLocation >= 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
            GLES20.glUniform1i(secondImageLocation, 1);
        }
    }

    @CallSuper
    protected void bindLocations(int program) {
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
        firstImageLocation = GLES20.glGetUniformLocation(program, "firstImage");
        secondImageLocation = GLES20.glGetUniformLocation(program, "secondImage");
    }

    public void setOnDrawListener(OnDrawListener listener) {
        this.drawListener = listener;
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        transitionListener = listener;
    }

    /**
     * @return 转场效果类型。
     */
    public int getType() {
        return 0;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The length for a speed code (TransitionSpeed): slow 1500 ms, normal 1000 ms, quick 500 ms. */
    public void setSpeed(int speed) {
        // Any value other than 2 or 0 maps to 500.
        setDuration(speed == 2 ? 1500 : speed == 0 ? 1000 : 500);
    }

    protected float getProgress() {
        return progress;
    }

    /**
     * 设置转场进度。
     *
     * @param progress 0 - 1 之间。
     */
    protected void setProgress(float progress) {
        if (interpolator != null) {
            this.progress = interpolator.getInterpolation(progress);
        } else {
            this.progress = progress;
        }
        // Clamping after the interpolator matters because curves with control points outside [0,1]
        // can return values past the ends.
        this.progress = MathUtils.clamp(this.progress, 0.f, 1.f);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
        // Sets the raw end value directly, without the interpolator.
        progress = reverse ? 1 : 0;
    }

    public void setFilter(Releasable filter) {
    }

    public void addProgress(float v) {
        // Zero and negative steps are ignored. The sum with the stored, already interpolated
        // progress passes through the interpolator again.
        if (v > 0) {
            setProgress(MathUtils.clamp(v + progress, 0, 1));
        }
    }


    public interface OnDrawListener {
        /**
         * 重新渲染
         *
         * @param textureId 纹理ID
         */
        void onDraw(int textureId);

        /**
         * 获取渲染目标
         *
         * @return 渲染目标
         */
        RenderTarget getRenderTarget();
    }

    @CallSuper
    public void release() {
        transitionListener = null;
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    public interface OnTransitionListener {
        void onTransitionStart();
    }
}
