/*
 * Two-input transition drawn by the blur fragment shader over the default vertex shader. It adds
 * no uniforms of its own and only turns off Y flipping; it keeps whatever repeat behaviour the
 * base class defines.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class BlurTransition extends TransitionFilter {

    public BlurTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_blur));
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
    }


    @Override
    protected boolean isFlipY() {
        return false;
    }
}
