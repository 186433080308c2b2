package app.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

import app.gpu.GpuFilter;

/**
 * The picture swells and its colour channels split, then settle, once a second; iTime is the
 * strength in seconds.
 */
public class ShakeFilter extends GpuFilter {
    private int timeLocation;

    public ShakeFilter(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.videolibs_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.shake_fragment));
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
