/*
 * Draws the TV-glitch fragment shader with the default vertex shader, both read through GlUtil2.
 * On every draw, it passes strength unscaled as its only extra uniform, iTime.
 */
package app.filter.wavy;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import app.gpu.GpuFilter;

public class TvGlitchFilter extends GpuFilter {

    private int timeLocation;

    public TvGlitchFilter(Context context) {
        this(context,
                GlUtil2.readShaderSource(context, R.raw.videolibs_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.tv_glitch_fragment));
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, strength);
    }


    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        // If the shader has no iTime, the location is -1 and the glUniform1f call in onPreDraw
        // does nothing.
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }


    public TvGlitchFilter(Context context, String vertexShaderCode, String fragmentShaderCode) {
        super(context, vertexShaderCode, fragmentShaderCode);
    }
}
