/*
 * Radial blur transition whose shader takes an extra "order" uniform, fixed when the object is
 * built. After the base initLocations and applyUniforms run, this class looks up that uniform once
 * and sends the stored value on every applyUniforms call.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class RadialBlurOrderTransition extends TransitionFilter {
    private int orderLocation;
    /**
     * Held as an int but sent through glUniform1f, so an order of 3 reaches the shader as 3.0.
     */
    private int order;

    public RadialBlurOrderTransition(Context context, int order) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),//VertexShader
                GlUtil2.readShaderSource(context, R.raw.fragment_transition_radial_blur));//FragmentShader
        this.order=order;
    }

    @Override
    protected void applyUniforms(boolean isFirstPass) {
        super.applyUniforms(isFirstPass);
        GLES20.glUniform1f(orderLocation, order);
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        orderLocation = GLES20.glGetUniformLocation(getProgram(), "order");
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
