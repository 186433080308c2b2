/*
 * Runs a fragment shader read from a raw resource over the standard full-screen vertex shader,
 * uploading strength to the iTime uniform before each draw. The handle is looked up once in
 * onInitHandles, and the second constructor swaps in caller-supplied shaders that use the same
 * uniform.
 */
package gpu.filter.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class MoneyFilter extends GpuFilter {

    private int timeLocation;

    public MoneyFilter(Context context) {
        this(context,
                "" +
                        "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GlUtil2.readShaderSource(context, R.raw.money_fragment));
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, strength);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }

    public MoneyFilter(Context context, String vert, String frag) {
        super(context, vert, frag);
    }
}
