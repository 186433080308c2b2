/*
 * Applies a raw-resource fragment shader to the input behind an inline pass-through vertex shader,
 * feeding it a time value and a fixed offset. onInitHandles resolves the iTime and vOffset
 * uniforms once, and onPreDraw refreshes both before every draw.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

public class DizzyFilter extends GpuFilter
{
    private int timeLocation, offsetLocation;

    public DizzyFilter(Context context)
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
                GpuImageResourceUtil.readRawText(context, R.raw.dizzy_fragment));
    }

    public DizzyFilter(Context context, String vertexSource, String fragmentSource)
    {
        super(context, vertexSource, fragmentSource);
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        // Divides strength by 1000, so 4000 becomes iTime 4.0.
        GLES20.glUniform1f(timeLocation, strength / 1000);
        // vOffset never varies here: each draw writes the constant 0.04, and the class has no
        // field or setter for it.
        GLES20.glUniform1f(offsetLocation, 0.04f);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        offsetLocation = GLES20.glGetUniformLocation(program, "vOffset");
    }
}
