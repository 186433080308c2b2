/*
 * Hands GpuFilter a pass-through vertex shader and a fragment shader that box-blurs only the outer
 * bands, then feeds it two uniforms on every draw. onInitHandles looks up the radius and texel
 * uniform locations once the base class has built the program. onPreDraw uploads timeScale as the
 * radius, plus the size of one output pixel in texture units. setTimeScale only stores the value,
 * so a change shows from the next draw.
 */
package app.video.gpu.filter.effects.animated;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

/**
 * The second pass of the top-bottom blur: the band above and the band below the middle half of the
 * frame are blurred, with a radius of timeScale pixels; the middle half stays sharp.
 */
public class TimeScaleFilter extends GpuFilter {
    private int radiusLocation;
    private int texelLocation;
    private float timeScale;

    public TimeScaleFilter(Context context) {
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
                "uniform float radius;\n" +
                "uniform vec2 texel;\n" +
                "void main() {\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    if (uv.y >= 0.25 && uv.y <= 0.75) {\n" +
                "        gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "        return;\n" +
                "    }\n" +
                "    vec4 sum = vec4(0.0);\n" +
                "    for (int x = -3; x <= 3; x++) {\n" +
                "        for (int y = -3; y <= 3; y++) {\n" +
                "            sum += texture2D(inputImageTexture, uv + vec2(float(x), float(y)) * texel * radius / 3.0);\n" +
                "        }\n" +
                "    }\n" +
                "    gl_FragColor = sum / 49.0;\n" +
                "}");
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    public float getTimeScale() {
        return timeScale;
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        radiusLocation = GLES20.glGetUniformLocation(program, "radius");
        texelLocation = GLES20.glGetUniformLocation(program, "texel");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // Each of the 7 by 7 samples is offset by its step times texel times radius / 3, so the
        // outermost ring lies radius pixels away. At timeScale 6 on a 720-wide output the steps
        // are 2 pixels and reach ±6, and all 49 samples weigh the same.
        GLES20.glUniform1f(radiusLocation, timeScale);
        // A zero output size gives a zero texel, which puts every sample on the same spot and
        // leaves the bands unblurred.
        GLES20.glUniform2f(texelLocation, outputWidth > 0 ? 1.0f / outputWidth : 0.0f,
                outputHeight > 0 ? 1.0f / outputHeight : 0.0f);
    }
}
