/*
 * Zoom-out transition whose shader also gets the output aspect ratio. Each applyUniforms call
 * sends the base uniforms, then a zero offset, an alpha equal to progress, and width divided by
 * height. The four locations are looked up once in initLocations.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class ZoomOutCwTransition extends TransitionFilter{
    private int leftLocation;
    private int topLocation;
    private int alphaLocation;
    private int ratioLocation;

    public ZoomOutCwTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),//VertexShader
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_zoom_out_cw));//FragmentShader
    }

    @Override
    protected void applyUniforms(boolean isFirstPass) {
        super.applyUniforms(isFirstPass);

        // This is float division: 1920 by 1080 gives about 1.778, and a height of 0 yields
        // Infinity or NaN rather than an exception.
        float ratio = (float)getWidth()/(float)getHeight();
        GLES20.glUniform1f(leftLocation, 0f);
        GLES20.glUniform1f(topLocation, 0f);
        // Alpha tracks progress directly, so progress 0.5 sends 0.5.
        GLES20.glUniform1f(alphaLocation, progress);
        GLES20.glUniform1f(ratioLocation,ratio);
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
    protected void onEnd() {
        super.onEnd();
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
