/*
 * Runs the fragment shader from the libs_fragment_mirror_tilt raw resource with five float
 * uniforms. opacity, TiltStrength and Anchor are fixed at 1.0, 0.59 and 0.61 on every draw.
 * BufferWidth and BufferHeight come from the current output size. The inherited strength value is
 * not sent to this shader.
 */
package app.video.gpu.filter.effects.animated;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import app.gpu.GpuFilter;

public class TiltShiftFilter extends GpuFilter
{
    public TiltShiftFilter(Context context)
    {
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GpuImageResourceUtil.readRawResource(context, R.raw.libs_fragment_mirror_tilt));

    }

    public TiltShiftFilter(Context context, String vertexShaderSource, String fragmentShaderSource)
    {
        super(context, vertexShaderSource, fragmentShaderSource);
    }

    private int opacityLocation;
    private int tiltStrengthLocation;
    private int anchorLocation;
    private int bufferWidthLocation;
    private int bufferHeightLocation;
    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        GLES20.glUniform1f(opacityLocation, 1.0f);
        GLES20.glUniform1f(tiltStrengthLocation, 0.59f);
        GLES20.glUniform1f(anchorLocation, 0.61f);
        // Output size is read on each draw rather than stored at init, so whatever size is current
        // at draw time reaches the shader.
        GLES20.glUniform1f(bufferWidthLocation, getOutputWidth());
        GLES20.glUniform1f(bufferHeightLocation, getOutputHeight());
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        // Uniform names are case-sensitive and must match the shader's declarations exactly. A
        // mismatch returns -1, and that uniform stays at its initial value.
        opacityLocation = GLES20.glGetUniformLocation(program, "opacity");
        tiltStrengthLocation = GLES20.glGetUniformLocation(program, "TiltStrength");
        anchorLocation = GLES20.glGetUniformLocation(program, "Anchor");
        bufferWidthLocation = GLES20.glGetUniformLocation(program, "BufferWidth");
        bufferHeightLocation = GLES20.glGetUniformLocation(program, "BufferHeight");
    }
}
