/*
 * Applies a curve lookup texture to the input, using a fragment shader read from a raw resource
 * and a strength supplied by the subclass. onInitHandles looks up the uniforms and loads the curve
 * texture from getCurvePath(). On each draw, onPreDraw uploads getIntensity() and binds the curve
 * texture to unit 1, and onPostDraw unbinds it. A curveTextureId of -1 means there is no curve
 * texture, and both bind steps are then skipped.
 */
package app.gpuimage.filter.curve;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import app.gpu.GpuFilter;

public abstract class CurveLutFilter extends GpuFilter {
    private int curveTextureLocation;
    private int curveTextureId;
    private int intensityLocation;

    /**
     * Kept for onInitHandles, which loads the curve texture after construction has finished.
     */
    private Context context2;

    public CurveLutFilter(Context context) {
        super(context, "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                GpuImageResourceUtil.readRawResource(context, R.raw.lut64_fragment));
        this.context2 = context;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{curveTextureId}, 0);
        // Setting the id to -1 makes onPreDraw and onPostDraw skip their texture steps if a draw
        // happens after destroy.
        curveTextureId = -1;
    }

    @Override
    protected void onPostDraw() {
        super.onPostDraw();
        if (curveTextureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Makes unit 0 active again so that later texture binds elsewhere do not land on unit
            // 1.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // Read on every draw, so a changed intensity takes effect on the next frame.
        float intensity = getIntensity();
        GLES20.glUniform1f(intensityLocation, intensity);
        if (curveTextureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTextureId);
            GLES20.glUniform1i(curveTextureLocation, 1);
        }
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        // Uniform变量句柄
        curveTextureLocation = GLES20.glGetUniformLocation(getProgram(), "curveTexture");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        String curvePath = getCurvePath();
        curveTextureId = GpuImageResourceUtil.loadTexture(context2, curvePath);
    }

    public abstract float getIntensity();

    public abstract String getCurvePath();
}
