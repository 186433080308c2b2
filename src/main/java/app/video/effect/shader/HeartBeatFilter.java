/*
 * Drives a raw-resource fragment shader with two oscillating rates and a fixed opacity, all
 * computed on the CPU in onPreDraw from strength/1000. The three uniform locations are resolved
 * once in onInitHandles, before any draw.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

public class HeartBeatFilter extends GpuFilter
{
    private int inRateLocation, outRateLocation, opacityLocation;

    public HeartBeatFilter(Context context)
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
                GpuImageResourceUtil.readRawText(context, R.raw.videolibs_fragment_heart_beat));
    }

    public HeartBeatFilter(Context context, String vertexSource, String fragmentSource)
    {
        super(context, vertexSource, fragmentSource);
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        // With t = strength/1000, INrate = sin(2.2πt) and OUTrate = cos(3.3πt), both in [-1, 1],
        // with periods of about 0.91 and 0.61 units of t. At t = 0 they are 0 and 1, and at t =
        // 0.5 INrate ≈ -0.31 and OUTrate ≈ 0.45.
        float INrate = (float) Math.sin(strength / 1000 * Math.PI * 2.2);
        float OUTrate = (float) Math.cos(strength / 1000 * Math.PI * 3.3);
        GLES20.glUniform1f(outRateLocation, OUTrate);
        GLES20.glUniform1f(inRateLocation, INrate);
        // Opacity is the constant 0.16 on every draw.
        GLES20.glUniform1f(opacityLocation, 0.16f);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        inRateLocation = GLES20.glGetUniformLocation(program, "INrate");
        outRateLocation = GLES20.glGetUniformLocation(program, "OUTrate");
        opacityLocation = GLES20.glGetUniformLocation(program, "opacity");
    }
}
