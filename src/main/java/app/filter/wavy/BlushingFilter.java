/*
 * Draws a full-screen fragment effect whose shader reads an iTime and an iResolution uniform.
 * onInitHandles looks up both locations once the program exists, and onPreDraw then feeds iTime
 * straight from strength and iResolution from the output width and height on every draw.
 */
package app.filter.wavy;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import app.gpu.GpuFilter;

/**
 * 晕影特效
 */
public class BlushingFilter extends GpuFilter {

    private int timeLocation;
    private int resolutionLocation;

    public BlushingFilter(Context context) {
        this(context,
                GlUtil2.readShaderSource(context, R.raw.videolibs_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.blushing_fragment));
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // strength goes in unscaled, so whatever value the caller passes becomes the shader's time
        // directly.
        GLES20.glUniform1f(timeLocation, strength);
        setUniform2f(resolutionLocation, new float[]{outputWidth, outputHeight});
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        resolutionLocation = GLES20.glGetUniformLocation(program, "iResolution");
    }

    public BlushingFilter(Context context, String vertexShaderCode, String fragmentShaderCode) {
        super(context, vertexShaderCode, fragmentShaderCode);
    }
}
