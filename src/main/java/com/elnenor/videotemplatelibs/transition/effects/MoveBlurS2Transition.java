/*
 * Stage two of the move blur transition. It eases progress with the same smoothstep as stage one
 * and turns it into a strength that is non-zero only between eased 0.1 and 0.8. It then scales the
 * absolute frame width and height by that strength into the two-component blurSpanStrength
 * uniform.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

/**
 * filter
 * 【阶段二】模糊效果
 */

public class MoveBlurS2Transition extends TransitionFilter {
    private float[] blurSpan;    //模糊跨度值
    private int blurSpanStrengthLocation;

    public MoveBlurS2Transition(Context context, int width, int height) {
        super(
                context,
                GlUtil2.readShaderSource(context, R.raw.vexter_transition_move_blur_s2),
                GlUtil2.readShaderSource(context, R.raw.fragment_transition_move_blur_s2));
        // Absolute values keep the span non-negative even if a negative size is passed in.
        blurSpan = new float[]{Math.abs(width), Math.abs(height)};
    }

    @Override
    protected void applyUniforms(boolean beforeDraw) {
        // The eased value replaces the inherited progress field before the base uniforms are set.
        progress = (float) (Math.pow(progress, 2) * (3 - (2 * progress)));
        super.applyUniforms(beforeDraw);
        float moveStrength = 0.0f;
        // The strength rises from 0 at 0.1 to 0.9 at 0.4, restarts at 1.0 just above 0.4, and
        // falls to 0 at 0.8. For example, eased 0.25 gives 0.75 − 0.3 = 0.45.
        if (progress <= 0.1) {
            moveStrength = 0.0f;
        } else if (progress > 0.1 && progress <= 0.4) {
            moveStrength = progress * 3.0f - 0.3f;
        } else if (progress > 0.4 && progress <= 0.8) {
            moveStrength = progress * -2.5f + 2.0f;
        } else if (progress > 0.8 && progress <= 0.9) {
            moveStrength = 0.0f;
        } else if (progress > 0.9 && progress <= 1.0) {
            moveStrength = 0.0f;
        }
        // Each component is span × strength × 0.2. For example, width 720 at strength 0.45 gives
        // 720 × 0.45 × 0.2 = 64.8.
        GLES20.glUniform2f(blurSpanStrengthLocation,
                blurSpan[0] * moveStrength * 0.1f * 2.0f,
                blurSpan[1] * moveStrength * 0.1f * 2.0f);
    }

    @Override
    protected void initLocations() {
        // Fills the inherited locations directly instead of calling super.initLocations, plus the
        // one extra uniform.
        positionLocation = GLES20.glGetAttribLocation(getProgram(), "position");
        textureCoordinateLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        texture1Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture1");
        texture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        progressLocation = GLES20.glGetUniformLocation(getProgram(), "progress");
        blurSpanStrengthLocation = GLES20.glGetUniformLocation(getProgram(), "blurSpanStrength");
    }

    @Override
    protected boolean isRepeating() {
        return false;
    }

    @Override
    protected boolean isFlipY() {
        return false;
    }
}
