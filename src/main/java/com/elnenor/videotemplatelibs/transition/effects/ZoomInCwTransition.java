/*
 * Draws a transition from the default vertex resource and the zoom_in_cw fragment resource,
 * feeding four float uniforms: left, top, alpha and the aspect ratio. Locations are found after
 * the base lookups. applyUniforms recomputes all four and uploads them after the base uniforms on
 * each draw.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class ZoomInCwTransition extends TransitionFilter {
    private int topLocation;
    private int leftLocation;
    private int alphaLocation;
    private int ratioLocation;

    public ZoomInCwTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex), GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_zoom_in_cw));
    }

    @Override
    protected void onInit() {
        super.onInit();
    }
    @Override
    protected void initLocations() {
        super.initLocations();
        leftLocation = GLES20.glGetUniformLocation(getProgram(), "left");
        topLocation = GLES20.glGetUniformLocation(getProgram(), "top");
        alphaLocation = GLES20.glGetUniformLocation(getProgram(), "alpha");
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
    }

    @Override
    protected void applyUniforms(boolean beforeDraw) {
        super.applyUniforms(beforeDraw);
        // Both offsets are fixed at 0 in this class.
        float left = 0.0f, top = 0.0f;
        // Alpha follows the inherited progress field as it stands, with no easing.
        float alpha = progress;
        // The cast applies to getWidth, so this is float division. For example, 1920 / 1080 ≈
        // 1.778, and a height of 0 gives Infinity.
        float ratio = (float) getWidth() / getHeight();
        GLES20.glUniform1f(leftLocation, left);
        GLES20.glUniform1f(topLocation, top);
        GLES20.glUniform1f(alphaLocation, alpha);
        GLES20.glUniform1f(ratioLocation, ratio);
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
