/*
 * Single-shader transition that uploads a blur span computed from progress on every draw, together
 * with a fixed full opacity vector, the buffer size and a fixed centre of (0.5, 0). initLocations
 * must resolve these four uniform names after the base lookup before applyUniforms can use them.
 * Depth testing is reported as off.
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
 * 径向模糊过渡，模糊强度随进度按余弦曲线变化。
 */
public class RadialBlurTransition extends TransitionFilter {
    private int opacityHandle;
    private int bufferWHHandle;
    private int blurSpanHandle;
    private int radialCenterHandle;

    public RadialBlurTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.fragment_transition_rotate_radial_blur));
    }

    /**
     * Computes −end/2 · (cos(π·time/duration) − 1) + start. With start 0, end 1 and duration 0.5,
     * it gives 0 at time 0, 0.5 at 0.25, 1 at 0.5 and 0 again at 1.
     */
    private float easeRotation(float start, float end, float duration, float time) {
        return (float) (-end / 2 * (Math.cos(Math.PI * time / duration) - 1) + start);
    }

    @Override
    protected boolean isDepthTest() {
        return false;
    }


    @Override
    protected void applyUniforms(boolean oes) {
        super.applyUniforms(oes);
        // Only the x component of the span varies: 0 at progress 0, 0.095 at 0.25, 0.19 at 0.5,
        // then back to 0 at 1. The y component is always 0.
        float span = easeRotation(0, 1, 0.5f, progress) * 0.19f;
        // New arrays are allocated for these uniforms on every draw.
        glUniform4fv(opacityHandle, 1, new float[]{1.0f, 1.0f, 1.0f, 1.0f}, 0);
        glUniform2fv(bufferWHHandle, 1, new float[]{getWidth(), getHeight()}, 0);
        glUniform2fv(blurSpanHandle, 1, new float[]{span, 0f}, 0);
        glUniform2fv(radialCenterHandle, 1, new float[]{0.5f, 0f}, 0);
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        opacityHandle = glGetUniformLocation(getProgram(), "u_opacityA");
        bufferWHHandle = glGetUniformLocation(getProgram(), "bufferWH");
        blurSpanHandle = glGetUniformLocation(getProgram(), "blurSpanStrength");
        radialCenterHandle = glGetUniformLocation(getProgram(), "radialBlurCenter");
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
