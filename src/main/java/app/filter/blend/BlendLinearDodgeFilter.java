/*
 * Linear dodge blend variant that hands the shared image-texture vertex shader and the
 * fragment_blend_linear_dodge shader to BlendFilter.
 */
package app.filter.blend;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class BlendLinearDodgeFilter extends BlendFilter {
    public BlendLinearDodgeFilter(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.vertex_image_texture), GlUtil2.readShaderSource(context, R.raw.fragment_blend_linear_dodge));
    }
}
