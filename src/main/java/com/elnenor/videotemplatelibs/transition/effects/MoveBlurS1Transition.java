/*
 * Stage one of the move blur transition, driven by MoveBlurTransition. applyUniforms eases
 * progress with a smoothstep curve and maps the eased value through a piecewise-linear curve to a
 * signed strength. It sends that strength, along with a fixed direction pair, to this class's own
 * vertex and fragment resources.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

/**
 * filter 【阶段一】模糊效果
 */

public class MoveBlurS1Transition extends TransitionFilter {

    private float[] moveOffset;
    private int moveProgressLocation;
    private int directionLocation;


    public MoveBlurS1Transition(Context context, int width, int height) {
        super(
                context,
                GlUtil2.readShaderSource(context, R.raw.vexter_transition_move_blur_s1),
                GlUtil2.readShaderSource(context, R.raw.fragment_transition_move_blur_s1));
        // The raw constructor width and height are stored unchanged, with no normalizing or sign
        // check, and sent as the direct uniform.
        moveOffset = new float[]{width, height};
    }

    @Override
    protected void applyUniforms(boolean beforeDraw) {
        // Applies smoothstep, p²(3−2p), and writes the result back into the inherited progress
        // field before super.applyUniforms, so the base uses the eased value. For example, 0.25
        // becomes 0.0625 × 2.5 = 0.15625.
        progress = (float) (Math.pow(progress, 2) * (3 - (2 * progress)));
        super.applyUniforms(beforeDraw);
        float moveStrength = 0.0f;
        // The segments meet without jumps: −0.1 at 0.1, 0.5 at 0.4, 0.05 at 0.8, −0.02 at 0.9 and
        // 0 at 1.0. For example, eased 0.15625 gives 0.3125 − 0.3 = 0.0125. Values above 1.0 match
        // no branch and leave 0.
        if (progress <= 0.1f) {
            moveStrength = progress * -1.0f;
        } else if (progress > 0.1f && progress <= 0.4f) {
            moveStrength = progress * 2.0f - 0.3f;
        } else if (progress > 0.4f && progress <= 0.8f) {
            moveStrength = progress * -1.125f + 0.95f;
        } else if (progress > 0.8f && progress <= 0.9f) {
            moveStrength = progress * -0.7f + 0.61f;
        } else if (progress > 0.9f && progress <= 1.0f) {
            moveStrength = progress * 0.2f - 0.2f;
        }
        GLES20.glUniform1f(moveProgressLocation, moveStrength);
        GLES20.glUniform2fv(directionLocation, 1, moveOffset, 0);
    }

    @Override
    protected void initLocations() {
        // super.initLocations is not called, so only the names listed here are looked up for this
        // program.
        positionLocation = GLES20.glGetAttribLocation(getProgram(), "position");
        textureCoordinateLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        texture1Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture1");
        texture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        progressLocation = GLES20.glGetUniformLocation(getProgram(), "progress");

        moveProgressLocation = GLES20.glGetUniformLocation(getProgram(), "moveprogress");
        directionLocation = GLES20.glGetUniformLocation(getProgram(), "direct");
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
