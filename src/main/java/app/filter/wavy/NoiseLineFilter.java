/*
 * Draws the noise-line fragment shader, loaded with the default vertex shader through GlUtil2. Its
 * only custom uniform, iTime, is driven from strength with no scaling. RetroFilterGroup places it
 * at index 0.
 */
package app.filter.wavy;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import app.gpu.GpuFilter;

/**
 * Description:  噪雨+电视扫描横线
 */
public class NoiseLineFilter extends GpuFilter {

    private int timeLocation;

    public NoiseLineFilter(Context context) {
        this(context,
                GlUtil2.readShaderSource(context, R.raw.videolibs_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.noise_line_fragment));
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // Written on every draw, so the value from the latest setStrength call is what the next
        // frame shows.
        GLES20.glUniform1f(timeLocation, strength);
    }


    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }


    public NoiseLineFilter(Context context, String vertexShaderCode, String fragmentShaderCode) {
        super(context, vertexShaderCode, fragmentShaderCode);
    }
}
