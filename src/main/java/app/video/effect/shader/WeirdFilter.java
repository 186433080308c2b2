/*
 * Loads a vertex and fragment shader pair from raw resources. Before each draw it sets the
 * shader's iTime uniform from the filter's strength.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

import app.gpu.GpuFilter;

/**
 * Bends the picture in slow, uneven waves; iTime is the strength in seconds.
 */
public class WeirdFilter extends GpuFilter
{
    private int timeLocation;

    public WeirdFilter(Context context)
    {
        super(context, GlUtil2.readShaderSource(context, R.raw.videolibs_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_weird));
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        // timeLocation comes from onInitHandles, which has to have run before a draw for this
        // upload to reach the right uniform.
        GLES20.glUniform1f(timeLocation, strength / 1000);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        // If the shader has no iTime uniform this is -1, and GLES ignores uploads to location -1.
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }
}
