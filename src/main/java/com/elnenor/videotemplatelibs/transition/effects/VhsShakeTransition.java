/*
 * Draws a transition from the default vertex resource and the vhs_shake fragment resource, adding
 * one float uniform, vFactor. Its location is found after the base lookups, and the value is
 * uploaded after the base uniforms on every applyUniforms call.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

//vhs抖动
public class VhsShakeTransition extends TransitionFilter {
    private int vFactorLocation;

    public VhsShakeTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex), GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_vhs_shake));
    }

    @Override
    protected void onInit() {
        super.onInit();
    }
    @Override
    protected void initLocations() {
        super.initLocations();
        vFactorLocation = GLES20.glGetUniformLocation(getProgram(), "vFactor");
    }

    @Override
    protected void applyUniforms(boolean beforeDraw) {
        super.applyUniforms(beforeDraw);
        // The value is always 3.0 and is not tied to progress. If the shader has no vFactor, the
        // location is -1 and GL ignores the call.
        GLES20.glUniform1f(vFactorLocation, 3.0f);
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
