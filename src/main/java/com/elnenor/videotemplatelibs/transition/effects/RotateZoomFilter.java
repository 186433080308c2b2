package com.elnenor.videotemplatelibs.transition.effects;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

/**
 * The outgoing clip turns a full circle about the centre and comes round as the incoming one;
 * the whole effect is in the fragment shader, driven by progress.
 */
public class RotateZoomFilter extends TransitionFilter {

    public RotateZoomFilter(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.fragment_transition_rotation));
    }
}
