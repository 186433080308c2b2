/*
 * Renders a raw-resource fragment shader over the input behind an inline pass-through vertex
 * shader, setting a slowed time value as iTime before each draw. The iTime location is resolved
 * once in onInitHandles, which must run before onPreDraw writes to it.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

public class SoulStuffFilter extends GpuFilter
{
    private int timeLocation;

    public SoulStuffFilter(Context context)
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
                GpuImageResourceUtil.readRawText(context, R.raw.soulstuff_fragment));
    }

    public SoulStuffFilter(Context context, String vertexSource, String fragmentSource)
    {
        super(context, vertexSource, fragmentSource);
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        // Divides by 1.5 and then by 1000, so strength 3000 gives iTime 2.0. This runs at two
        // thirds the rate of the filters that divide only by 1000.
        GLES20.glUniform1f(timeLocation, strength / 1.5f / 1000);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }
}
