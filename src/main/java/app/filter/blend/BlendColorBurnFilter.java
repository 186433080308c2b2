/*
 * Colour burn blend variant that hands the shared image-texture vertex shader and the
 * fragment_blend_color_burn shader to BlendFilter.
 */
package app.filter.blend;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class BlendColorBurnFilter extends BlendFilter {
    public BlendColorBurnFilter(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.vertex_image_texture), GlUtil2.readShaderSource(context, R.raw.fragment_blend_color_burn));
    }
}
