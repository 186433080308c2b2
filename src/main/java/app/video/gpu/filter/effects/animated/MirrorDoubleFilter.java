/*
 * Draws the fragment shader stored in the libs_fragment_mirror_double raw resource and feeds it
 * two uniforms on each draw. iTime takes the inherited strength, and mirror_x takes the mirrorX
 * flag as 1 or 0. onInitHandles looks up both locations once the program exists, and onPreDraw
 * uploads them, so they must run in that order.
 */
package app.video.gpu.filter.effects.animated;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GPUFilterType;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import app.gpu.GpuFilter;

public class MirrorDoubleFilter extends GpuFilter
{
    public MirrorDoubleFilter(Context context)
    {
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GpuImageResourceUtil.readRawResource(context, R.raw.libs_fragment_mirror_double));

    }

    /**
     * Defaults to false, so mirror_x is sent as 0 until setMirrorX(true) is called.
     */
    private boolean mirrorX = false;
    /**
     * Only stores the flag; the shader sees the new value on the next onPreDraw. Returns this so
     * the call can be chained onto construction.
     */
    public MirrorDoubleFilter setMirrorX(boolean mirrorX)
    {
        this.mirrorX = mirrorX;
        if (this.mirrorX)
        {
            GPUFilterType type = GPUFilterType.MIRROR2;
        }
        else
        {
            GPUFilterType type = GPUFilterType.MIRROR2_Y;
        }
        return this;
    }

    public MirrorDoubleFilter(Context context, String vertexShaderSource, String fragmentShaderSource)
    {
        super(context, vertexShaderSource, fragmentShaderSource);
        GPUFilterType type = GPUFilterType.MIRROR2;
    }

    private int iTimeLocation;
    private int mirrorXLocation;
    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        GLES20.glUniform1f(iTimeLocation, strength);
        GLES20.glUniform1i(mirrorXLocation, mirrorX ? 1 : 0);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        iTimeLocation = GLES20.glGetUniformLocation(program, "iTime");
        mirrorXLocation = GLES20.glGetUniformLocation(program, "mirror_x");
    }
}
