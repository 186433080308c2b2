/*
 * Runs a transition through TransitionFilter with the default vertex resource and the
 * dou_yin_shake fragment resource. It adds two float uniforms, bOffset and rOffset. initLocations
 * looks both up after the base lookups, and applyUniforms sets both after the base uniforms on
 * each draw.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

//抖音抖动
public class DouYinShakeTransition extends TransitionFilter {
    private int rOffsetLocation;
    private int bOffsetLocation;

    public DouYinShakeTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex), GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_dou_yin_shake));
    }

    @Override
    protected void onInit() {
        super.onInit();
    }
    @Override
    protected void initLocations() {
        super.initLocations();
        // The two lookups are independent, so their order does not matter. A name the shader lacks
        // gives -1, and GL ignores later uploads to that location.
        bOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "bOffset");
        rOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "rOffset");
    }

    @Override
    protected void applyUniforms(boolean beforeDraw) {
        super.applyUniforms(beforeDraw);
        // The offsets are fixed: 0.05 for bOffset and 0.1 for rOffset, with no link to progress.
        GLES20.glUniform1f(bOffsetLocation, 0.05f);
        GLES20.glUniform1f(rOffsetLocation, 0.1f);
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
