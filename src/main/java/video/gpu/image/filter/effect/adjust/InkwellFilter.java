/*
 * Pairs the shared pass-through vertex shader with a fragment shader read from the raw resource
 * inkwell_fragment. It overrides neither onInitHandles nor onPreDraw, so it sets no uniforms of
 * its own. FilterShadersTest loads this resource and checks its declarations.
 */
package video.gpu.image.filter.effect.adjust;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

import app.gpu.GpuFilter;

/**
 * A black-and-white print with lifted contrast.
 */
public class InkwellFilter extends GpuFilter {

    public InkwellFilter(Context context) {
        super(context, "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GlUtil2.readShaderSource(context, R.raw.inkwell_fragment));
    }

}
