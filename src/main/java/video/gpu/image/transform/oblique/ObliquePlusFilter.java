/*
 * Builds a filter from the shared pass-through vertex shader and the fragment shader in the raw
 * resource fragment_oblique_split_screen. It overrides no hooks and sets no uniforms itself. It is
 * among the raw-shader filters that FilterShadersTest loads and checks.
 */
package video.gpu.image.transform.oblique;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

import app.gpu.GpuFilter;

/**
 * Three slanted strips, each a copy of the picture's middle.
 */
public class ObliquePlusFilter extends GpuFilter {

    public ObliquePlusFilter(Context context) {
        super(context, "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GlUtil2.readShaderSource(context, R.raw.fragment_oblique_split_screen));
    }

}
