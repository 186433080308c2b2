/*
 * Renders the input through a raw-resource fragment shader behind an inline pass-through vertex
 * shader, with strength driving the iTime uniform. The uniform is located once in onInitHandles
 * and written before each draw in onPreDraw, so the lookup has to come first.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class LightingFilter extends GpuFilter
{
    private int timeLocation;

    public LightingFilter(Context context)
    {
        this(context,
                //vertex
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                //fragment
                GlUtil2.readShaderSource(context, R.raw.lighting_fragment)
        );
    }
    public LightingFilter(Context context, String vertexSource, String fragmentSource)
    {
        super(context, vertexSource, fragmentSource);
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        // No scaling: a strength of 2.5 arrives as iTime 2.5, whereas several of the other filters
        // divide by 1000.
        GLES20.glUniform1f(timeLocation, strength);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }
}
