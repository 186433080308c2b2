/*
 * Renders the input through a raw-resource fragment shader and an inline vertex shader that passes
 * position through and copies the texture coordinate's xy. onInitHandles finds the iTime uniform
 * once, and onPreDraw writes a scaled strength to it. The lookup must therefore come first, or the
 * write goes to location 0.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class ColorRBeatFilter extends GpuFilter
{
    private int timeLocation;

    public ColorRBeatFilter(Context context)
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
                GlUtil2.readShaderSource(context, R.raw.color_r_beat_fragment)
        );
    }


    public ColorRBeatFilter(Context context, String vertexSource, String fragmentSource)
    {
        super(context, vertexSource, fragmentSource);
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        // Divides by 1000, so a strength of 2500 sends iTime 2.5. A location of -1, meaning there
        // is no active iTime, makes GL ignore the write.
        GLES20.glUniform1f(timeLocation, strength / 1000);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }
}
