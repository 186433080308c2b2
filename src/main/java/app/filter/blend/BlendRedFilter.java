/*
 * Red-channel blend variant: passes the shared image-texture vertex shader and the
 * fragment_blend_red shader to BlendFilter for drawing.
 */
package app.filter.blend;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class BlendRedFilter extends BlendFilter {
    public BlendRedFilter(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.vertex_image_texture), GlUtil2.readShaderSource(context, R.raw.fragment_blend_red));
    }
}
