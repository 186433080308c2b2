/*
 * Renders the distorted-TV fragment shader over a pass-through vertex shader that copies position
 * and the xy of the texture coordinate. Uniform locations are fetched in onInitHandles and written
 * in onPreDraw, so the handles must be looked up before the first draw. A name the shader lacks
 * yields -1, and glUniform1f ignores writes to -1.
 */
package app.filter.wavy;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;
import app.gpu.GpuFilter;

/**
 * Description:  画面被扭曲的复古电视机特效（attribute vec4 position和attribute vec4 inputTextureCoordinate）
 */
public class DistortedTvFilter extends GpuFilter {

    private int timeLocation;

    private int vertJerkLocation;
    private int vertMovementLocation;
    private int bottomStaticLocation;
    private int scanlinesLocation;
    private int rgbOffsetLocation;
    private int horzFuzzLocation;

    /**
     * The vertex source declaring position and inputTextureCoordinate is inline; only the fragment
     * source is loaded from a raw resource.
     */
    public DistortedTvFilter(Context context) {
        this(context, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GpuImageResourceUtil.readShaderSource(context, R.raw.distorted_tv_fragment));
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // strength is divided by 1000 before use, so a strength of 2500 becomes an iTime of 2.5.
        GLES20.glUniform1f(timeLocation, strength / 1000.0f);
        // Every effect switch is set to 1.0 on each call, so all six stay on;
        // TimedDistortedTvFilter writes 0 to them instead while inactive.
        GLES20.glUniform1f(vertJerkLocation, 1.0f);
        GLES20.glUniform1f(vertMovementLocation, 1.0f);
        GLES20.glUniform1f(bottomStaticLocation, 1.0f);
        GLES20.glUniform1f(scanlinesLocation, 1.0f);
        GLES20.glUniform1f(rgbOffsetLocation, 1.0f);
        GLES20.glUniform1f(horzFuzzLocation, 1.0f);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        vertJerkLocation = GLES20.glGetUniformLocation(program, "vertJerkOpt");
        vertMovementLocation = GLES20.glGetUniformLocation(program, "vertMovementOpt");
        bottomStaticLocation = GLES20.glGetUniformLocation(program, "bottomStaticOpt");
        scanlinesLocation = GLES20.glGetUniformLocation(program, "scalinesOpt");
        rgbOffsetLocation = GLES20.glGetUniformLocation(program, "rgbOffsetOpt");
        horzFuzzLocation = GLES20.glGetUniformLocation(program, "horzFuzzOpt");
    }


    public DistortedTvFilter(Context context, String vertexShaderCode, String fragmentShaderCode) {
        super(context, vertexShaderCode, fragmentShaderCode);
    }
}
