/*
 * Draws the input through a vertex shader and a fragment shader, both read from raw resources, and
 * sets iTime from strength before each draw. The iTime location is resolved in onInitHandles,
 * which must precede onPreDraw.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class DazzlingFilter extends GpuFilter
{
    private int timeLocation;

    public DazzlingFilter(Context context)
    {
        this(context, GlUtil2.readShaderSource(context, R.raw.videolibs_default_vertex)
                , GlUtil2.readShaderSource(context, R.raw.dazzling_fragment));
    }

    public DazzlingFilter(Context context, String vertexSource, String fragmentSource)
    {
        super(context, vertexSource, fragmentSource);
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        // Sent unscaled, unlike the filters that divide by 1000, so iTime equals strength.
        GLES20.glUniform1f(timeLocation, strength);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }
}
