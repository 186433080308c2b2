package app.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

import app.gpu.GpuFilter;

/**
 * A slowly turning, tinted ghost of the picture floats over it (the illusion effect); iTime is the
 * strength in seconds.
 */
public class IllusionLutFilter extends GpuFilter {
    private int timeLocation;

    public IllusionLutFilter(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.douyin_illusion_vertex),
                GlUtil2.readShaderSource(context, R.raw.douyin_illusion_fragment));
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, strength / 1000);
    }
}
