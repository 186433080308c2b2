/*
 * Renders the input through vertex and fragment shaders read from raw resources. Before each draw
 * it sets two uniforms: a time value from strength and a fixed factor. Both locations come from
 * onInitHandles.
 */
package app.video.effect.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class ShadowingFilter extends GpuFilter
{
    private int timeLocation, factorLocation;

    public ShadowingFilter(Context context)
    {
        this(context, GlUtil2.readShaderSource(context, R.raw.videolibs_default_vertex)
                , GlUtil2.readShaderSource(context, R.raw.shadowing_fragment));
    }

    public ShadowingFilter(Context context, String vertexSource, String fragmentSource)
    {
        super(context, vertexSource, fragmentSource);
    }

    @Override
    protected void onPreDraw()
    {
        super.onPreDraw();
        // Divided by 10, not by 1000 as in the other filters, so strength 250 gives iTime 25.
        GLES20.glUniform1f(timeLocation, strength / 10);
        // vFactor is always 3.
        GLES20.glUniform1f(factorLocation, 3.f);
    }

    @Override
    protected void onInitHandles()
    {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        factorLocation = GLES20.glGetUniformLocation(program, "vFactor");
    }
}
