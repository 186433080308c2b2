/*
 * Draws a transition from the default vertex resource and the sector fragment resource. Its only
 * extra input is the frame aspect ratio, found as the ratio uniform and recomputed on every
 * applyUniforms call after the base uniforms.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

//扇形切
public class SectorTransition extends TransitionFilter {
    private int ratioLocation;

    public SectorTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex), GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_sector));
    }

    @Override
    protected void onInit() {
        super.onInit();
    }
    @Override
    protected void initLocations() {
        super.initLocations();
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
    }

    @Override
    protected void applyUniforms(boolean beforeDraw) {
        super.applyUniforms(beforeDraw);
        // Float division of the base width by height. For example, 1080 / 1920 = 0.5625. A height
        // of 0 gives Infinity, or NaN when both are 0.
        float v = (float) getWidth() / (float) getHeight();
        GLES20.glUniform1f(ratioLocation, v);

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
