/*
 * Applies the glitch-burr fragment shader, passing strength unscaled as iTime along with two fixed
 * factors: 1.2 for the glitch and 0.02 for the RGB glitch. Handles come from onInitHandles, and
 * the values are written in onPreDraw on every draw.
 */
package app.filter.wavy;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;
import app.gpu.GpuFilter;

/**
 * Description:  电视机震荡模糊光波特效
 */
public class GlitchBurrFilter extends GpuFilter {

    private int timeLocation;

    private int glitchFactorLocation;
    private int rgbGlitchFactorLocation;

    /**
     * Calls super directly, since this class declares no constructor that takes shader sources;
     * the vertex source is the same inline pass-through.
     */
    public GlitchBurrFilter(Context context) {
        super(context, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GpuImageResourceUtil.readShaderSource(context, R.raw.glitch_burr_fragment));
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, strength);
        GLES20.glUniform1f(glitchFactorLocation, 1.2f);
        GLES20.glUniform1f(rgbGlitchFactorLocation, 0.02f);
    }


    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        glitchFactorLocation = GLES20.glGetUniformLocation(program, "glitchFactor");
        rgbGlitchFactorLocation = GLES20.glGetUniformLocation(program, "rgbGlitchFactor");
    }

}
