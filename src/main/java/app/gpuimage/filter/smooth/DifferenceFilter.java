/*
 * Outputs the per-channel squared difference between the texture being drawn and a second texture
 * set through setTextureId, scaled by 50 and capped at 1. onPreDraw binds the second texture to
 * unit 1 on every draw. setTextureId must therefore be called before each drawTextureToFramebuffer
 * that should use a different companion texture. The output alpha is always 1.
 */
package app.gpuimage.filter.smooth;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

public class DifferenceFilter extends GpuFilter {
    private int meanTextureLocation;
    /**
     * The companion texture, sampled as inputImageTexture2; this class only stores and binds it
     * and never deletes it.
     */
    private int textureId;

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public DifferenceFilter(Context context) {
        // Because the difference is squared, its sign is lost. A channel difference of 0.1 gives
        // 0.1*50*0.1 = 0.5, and a difference of 0.2 gives 2.0, which is capped to 1.0, so any gap
        // of about 0.142 or more saturates.
        this(context,
                "attribute vec4 position;                                   \n" +
                        "attribute vec4 inputTextureCoordinate;                     \n" +
                        "varying vec2 textureCoordinate;                            \n" +
                        "varying vec2 textureCoordinate2;                           \n" +
                        "void main() {                                              \n" +
                        "    gl_Position = position;                                \n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;         \n" +
                        "    textureCoordinate2 = inputTextureCoordinate.xy;        \n" +
                        "}                                                          \n",
                "precision mediump float;                                                       \n" +
                        "varying vec2 textureCoordinate;                                                \n" +
                        "varying vec2 textureCoordinate2;                                               \n" +
                        "uniform sampler2D inputImageTexture;                                           \n" +
                        "uniform sampler2D inputImageTexture2;                                          \n" +
                        "void main() {                                                                  \n" +
                        "    lowp vec4 iColor = texture2D(inputImageTexture, textureCoordinate);        \n" +
                        "    lowp vec4 meanColor = texture2D(inputImageTexture2, textureCoordinate2);   \n" +
                        "    highp vec4 diffColor = iColor - meanColor;                                 \n" +
                        "    diffColor.r = min(diffColor.r * 50.0 * diffColor.r, 1.0);                  \n" +
                        "    diffColor.g = min(diffColor.g * 50.0 * diffColor.g, 1.0);                  \n" +
                        "    diffColor.b = min(diffColor.b * 50.0 * diffColor.b, 1.0);                  \n" +
                        "    gl_FragColor = vec4(diffColor.rgb, 1.0);                                   \n" +
                        "}                                                                              \n");
    }

    @Override
    public void init() {
        super.init();
        // The lookup uses program, so it comes after super.init().
        meanTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture2");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        // Points inputImageTexture2 at unit 1, matching the glActiveTexture call above.
        GLES20.glUniform1i(meanTextureLocation, 1);
    }

    public DifferenceFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
}
