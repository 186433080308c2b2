/*
 * Two-input transition drawn by the circle-crop fragment shader, which receives the output aspect
 * ratio and an opaque black background colour in addition to the base uniforms. onInit fills the
 * colour array and initLocations resolves the two extra uniforms; applyUniforms uploads both on
 * every draw. onInit must run before the first applyUniforms, or bgColor is still null.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1f;
import static android.opengl.GLES20.glUniform4fv;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class CircleCropTransition extends TransitionFilter {
    private float[] bgColor;
    private int ratioHandle;
    private int bgColorHandle;

    public CircleCropTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_circle_crop));
    }

    @Override
    protected void onInit() {
        super.onInit();
        // RGBA components; this yields opaque black.
        bgColor = new float[4];
        bgColor[0] = 0.0f;
        bgColor[1] = 0.0f;
        bgColor[2] = 0.0f;
        bgColor[3] = 1.0f;
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        ratioHandle = glGetUniformLocation(getProgram(), "ratio");
        bgColorHandle = glGetUniformLocation(getProgram(), "bgColor");
    }


    @Override
    protected void applyUniforms(boolean oes) {
        super.applyUniforms(oes);
        // Float division gives width over height; for example, 1080 × 1920 yields 0.5625. A zero
        // mHeight would produce infinity or NaN.
        glUniform1f(ratioHandle, mWidth / (float) mHeight);
        glUniform4fv(bgColorHandle, 1, bgColor, 0);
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
