/*
 * Drives a resource shader with a looping progress value and a fixed two-component direction given
 * at construction; each frame onPreDraw uploads both to the iTime and orientation uniforms found
 * in onInitHandles.
 */
package gpu.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class OrientationFilter extends GpuFilter {

    private int timeLocation;

    private float[] orientation;
    private int orientationLocation;

    public OrientationFilter(Context context, float x, float y) {
        super(context, GlUtil2.readShaderSource(context, R.raw.videolibs_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.dyna_ss_fragment));
        orientation = new float[]{x, y};
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // Position in a 4000-unit cycle; zero in the first and last tenth, rescaled in between
        float time = (strength - offset) % 4000.0F / 4000.0F;
        // Between 0.1 and 0.9 the value rises linearly from 0 to 1; strength − offset = 2000 gives
        // time 0.5 and value 0.5. A negative difference keeps its sign under Java %, lands below
        // 0.1 and gives 0.
        float value = (time < 0.1 || time > 0.9) ? 0 : (time - 0.1f) * 1.25f;
        GLES20.glUniform1f(timeLocation, value);
        GLES20.glUniform2fv(orientationLocation, 1, orientation, 0);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        orientationLocation = GLES20.glGetUniformLocation(program, "orientation");
    }
}
