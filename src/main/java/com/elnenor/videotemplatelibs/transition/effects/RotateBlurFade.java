/*
 * Transition stage whose fragment shader receives a directional blur span that depends on
 * progress, along with a constant opacity vector, the buffer size and a fixed blur centre.
 * updateProgress lets the base class set progress, then recomputes the span's x component.
 * applyUniforms uploads the stored arrays on every draw, so updateProgress must run before draw
 * for the span to match the frame. ChainedTransition uses it as its second stage.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform2fv;
import static android.opengl.GLES20.glUniform4fv;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

/**
 * 方向模糊&透明度过渡效果
 * 摘要：
 *   0-10% : blurSpan=0.0
 *  10-40% : blurSpan=[0.0, 0.19]
 *  40-80% : blurSpan=[0.19, 0.0]
 *  80-90% : blurSpan=0.0
 *  90-100%: blurSpan=0.0
 *  opacity全程为1.0
 */
public class RotateBlurFade extends TransitionFilter {

    private float[] blurCenter;
    private int bufferWHHandle;
    private int blurSpanHandle;
    private int centerHandle;
    private int opacityHandle;
    private float[] opacityVec;
    private float[] blurSpan;


    public RotateBlurFade(Context context, float centerX, float centerY) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.fragment_transition_rotate_blur_v1_s2));

        // Stored once at construction and uploaded unchanged on every draw.
        blurCenter = new float[]{centerX, centerY};
        opacityVec = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        // The x span of 0.19 applies only until the first updateProgress; the y span stays 0
        // throughout.
        blurSpan = new float[]{0.19f, 0.0f};
    }

    @Override
    public void updateProgress(long timestamp) {
        super.updateProgress(timestamp);
        // Negative progress falls into this first branch. Progress above 1 matches no branch, so
        // the previous span is kept.
        if (progress <= 0.1f) {
            blurSpan[0] = 0.0f;
        } else if (progress > 0.1f && progress <= 0.4f) {
            // Linear ramp: progress 0.1 gives 0.6333 · 0.1 − 0.06333 = 0, and progress 0.4 gives
            // 0.25332 − 0.06333 ≈ 0.19.
            blurSpan[0] = progress * 0.6333f - 0.06333f;
        } else if (progress > 0.4f && progress <= 0.8f) {
            // Progress 0.4 gives −0.19 + 0.38 = 0.19, and 0.8 gives −0.38 + 0.38 = 0, so this ramp
            // joins the previous one and ends at zero.
            blurSpan[0] = progress * -0.475f + 0.38f;
        } else if (progress > 0.8f && progress <= 0.9f) {
            blurSpan[0] = 0.0f;
        } else if (progress > 0.9f && progress <= 1.0f) {
            blurSpan[0] = 0.0f;
        }
    }

    @Override
    protected void applyUniforms(boolean oes) {
        super.applyUniforms(oes);
        glUniform4fv(opacityHandle, 1, opacityVec, 0);
        // A new size array is allocated on every draw from getWidth and getHeight.
        glUniform2fv(bufferWHHandle, 1, new float[]{getWidth(), getHeight()}, 0);
        glUniform2fv(blurSpanHandle, 1, blurSpan, 0);
        glUniform2fv(centerHandle, 1, blurCenter, 0);
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        opacityHandle = glGetUniformLocation(getProgram(), "u_opacityA");
        bufferWHHandle = glGetUniformLocation(getProgram(), "bufferWH");
        blurSpanHandle = glGetUniformLocation(getProgram(), "blurSpanStrength");
        centerHandle = glGetUniformLocation(getProgram(), "radialBlurCenter");
    }

    @Override
    protected boolean isFlipY() {
        return false;
    }

    @Override
    protected boolean isRepeating() {
        return false;
    }
}
