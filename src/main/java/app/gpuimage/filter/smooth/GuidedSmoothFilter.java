/*
 * Blends each pixel toward a local mean according to its local variance and brightness, using
 * three textures: the drawn input, a mean texture and a variance texture passed to setTextureIds.
 * On every draw, onPreDraw binds the mean to unit 1 and the variance to unit 2 and uploads
 * blurAlpha. setTextureIds must therefore be called before the draw that should use those
 * textures. Low-variance areas are pulled strongly toward the mean, while high-variance areas keep
 * more of the input.
 */
package app.gpuimage.filter.smooth;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

public class GuidedSmoothFilter extends GpuFilter {
    /**
     * Strength uploaded as blurAlpha. It is set to 1.0 in init and nothing else in this class
     * changes it, so the shader's final mix returns its first result unchanged.
     */
    private float alpha;
    private int meanTextureLocation;
    private int meanTextureId;
    private int varTextureLocation;
    private int varTextureId;
    private int alphaLocation;

    /**
     * Both ids are only stored and bound here, never deleted.
     */
    public void setTextureIds(int meanTextureId, int varTextureId) {
        this.meanTextureId = meanTextureId;
        this.varTextureId = varTextureId;
    }

    public GuidedSmoothFilter(Context context) {
        // Worked pixel: iColor.r 0.6 and meanColor.r 0.5 give p = clamp((min(0.6, 0.4) - 0.2) * 4)
        // = 0.8. A largest variance channel of 0.1 gives 1 - 0.1/0.2 = 0.5, so kMin = 0.5 * 0.8 *
        // 1.0 = 0.4, and the result lies 40% of the way from the input to the mean. If the smaller
        // of input red and mean red minus 0.1 is at or below 0.2, p is 0 and the pixel is
        // unchanged. A variance of 0.9 cuts the factor to 0.1.
        this(context,
                "attribute vec4 position;                                   \n" +
                        "attribute vec4 inputTextureCoordinate;                     \n" +
                        "varying vec2 textureCoordinate;                            \n" +
                        "varying vec2 textureCoordinate2;                           \n" +
                        "varying vec2 textureCoordinate3;                           \n" +
                        "void main() {                                              \n" +
                        "    gl_Position = position;                                \n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;         \n" +
                        "    textureCoordinate2 = inputTextureCoordinate.xy;        \n" +
                        "    textureCoordinate3 = inputTextureCoordinate.xy;        \n" +
                        "}                                                          \n",
                "precision mediump float;                                                               \n" +
                        "varying vec2 textureCoordinate;                                                        \n" +
                        "varying vec2 textureCoordinate2;                                                       \n" +
                        "varying vec2 textureCoordinate3;                                                       \n" +
                        "uniform sampler2D inputImageTexture;                                                   \n" +
                        "uniform sampler2D inputImageTexture2;                                                  \n" +
                        "uniform sampler2D inputImageTexture3;                                                  \n" +
                        "uniform lowp float blurAlpha;                                                          \n" +
                        "void main() {                                                                          \n" +
                        "    lowp vec4 iColor = texture2D(inputImageTexture, textureCoordinate);                \n" +
                        "    lowp vec4 meanColor = texture2D(inputImageTexture2, textureCoordinate2);           \n" +
                        "    lowp vec4 varColor = texture2D(inputImageTexture3, textureCoordinate3);            \n" +

                        "    lowp float alpha = blurAlpha;                                                      \n" +
                        "    lowp float theta = 0.1;                                                            \n" +

                        "    mediump float p = clamp((min(iColor.r, meanColor.r - 0.1) - 0.2) * 4.0, 0.0, 1.0); \n" +
                        "    mediump float meanVar = max(max(varColor.r, varColor.g), varColor.b);              \n" +
                        "    mediump float kMin;                                                                \n" +
                        "    lowp vec3 resultColor;                                                             \n" +
                        "    kMin = (1.0 - meanVar / (meanVar + theta)) * p * alpha;                            \n" +
                        "    resultColor = mix(iColor.rgb, meanColor.rgb, kMin);                                \n" +
                        "    resultColor = mix(iColor.rgb, resultColor, alpha);                                 \n" +
                        "    gl_FragColor = vec4(resultColor, 1.0);                                             \n" +
                        "}                                                                                      \n");
    }

    @Override
    public void init() {
        super.init();
        // These lookups use program, so they come after super.init().
        meanTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        varTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture3");
        alphaLocation = GLES20.glGetUniformLocation(program, "blurAlpha");
        // Resets alpha to full strength each time init runs.
        alpha = 1.0f;
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureTarget(), meanTextureId);
        GLES20.glUniform1i(meanTextureLocation, 1);

        // The variance goes to unit 2 and inputImageTexture3; the two units must differ so that
        // each sampler reads its own texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(getTextureTarget(), varTextureId);
        GLES20.glUniform1i(varTextureLocation, 2);
        GLES20.glUniform1f(alphaLocation, alpha);
    }

    public GuidedSmoothFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }
}
