/*
 * Scales each frame's colours by a power of two. The shader multiplies red, green and blue by 2
 * raised to the exposure uniform, clamps to 0..1 and keeps alpha. The location is looked up in
 * onInitHandles, and onPreDraw uploads 0.5 before every draw.
 */
package video.gpu.image.filter.effect.adjust;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

/**
 * Brightens the picture as a longer exposure would (in stops).
 */
public class ExposureFilter extends GpuFilter {
    private int exposureLocation;

    public ExposureFilter(Context context) {
        super(context, "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                        "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float exposure;\n" +
                        "void main() {\n" +
                        "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    gl_FragColor = vec4(clamp(c.rgb * pow(2.0, exposure), 0.0, 1.0), c.a);\n" +
                        "}\n");
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        exposureLocation = GLES20.glGetUniformLocation(program, "exposure");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // 2^0.5 is about 1.414, so a channel of 0.5 becomes about 0.707, and any channel above
        // about 0.707 clips to 1.0; a value of 0 would leave the picture unchanged.
        GLES20.glUniform1f(exposureLocation, 0.5f);
    }
}
