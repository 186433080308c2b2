/*
 * Runs the fragment shader stored in the libs_fragment_mirror_four raw resource and animates it
 * through a single iTime uniform. The location is resolved in onInitHandles and written from the
 * inherited strength in each onPreDraw, so strength acts as the time value.
 */
package app.video.gpu.filter.effects.animated;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import app.gpu.GpuFilter;

public class MirrorFourFilter extends GpuFilter
{
    public MirrorFourFilter(Context context)
    {
        this(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GpuImageResourceUtil.readRawResource(context, R.raw.libs_fragment_mirror_four));

    }

    public MirrorFourFilter(Context context, String vertexShaderSource, String fragmentShaderSource)
    {
        super(context, vertexShaderSource, fragmentShaderSource);
    }

    private int iTimeLocation;
    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        GLES20.glUniform1f(iTimeLocation, strength);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        // Looked up after the base class builds the program. If the shader declares no iTime, the
        // location is -1 and GL ignores the upload in onPreDraw.
        iTimeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }
}
