/*
 * Draws a time-driven strip glitch. The shader cuts the frame into 16 horizontal strips and, for
 * each value of floor(iTime * 12), picks the strips whose random value reaches 0.8. A picked strip
 * shifts sideways by up to a tenth of the width, wrapping round with fract, and takes its red from
 * 0.01 to the right and its blue from 0.01 to the left. Other strips are drawn unchanged. iTime,
 * set from strength / 1000, is the only input, so the same strength always gives the same picture.
 */
package video.gpu.image.filter.effect.glitch;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

/**
 * Tears the picture into strips that jump sideways with split colours; iTime is the strength in
 * seconds.
 */
public class GlitchStripFilter extends GpuFilter {
    /**
     * Location of iTime, looked up in onInitHandles.
     */
    private int timeLocation;

    public GlitchStripFilter(Context context) {
        super(context, "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                        "precision highp float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float iTime;\n" +
                        "float rand(vec2 co) { return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453); }\n" +
                        "void main() {\n" +
                        "    vec2 uv = textureCoordinate;\n" +
                        "    float t = floor(iTime * 12.0);\n" +
                        "    float strip = floor(uv.y * 16.0);\n" +
                        "    float hit = step(0.8, rand(vec2(strip, t)));\n" +
                        "    uv.x = fract(uv.x + hit * (rand(vec2(t, strip)) - 0.5) * 0.2);\n" +
                        "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                        "    float r = texture2D(inputImageTexture, uv + vec2(0.01 * hit, 0.0)).r;\n" +
                        "    float b = texture2D(inputImageTexture, uv - vec2(0.01 * hit, 0.0)).b;\n" +
                        "    gl_FragColor = vec4(r, c.g, b, c.a);\n" +
                        "}\n");
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // The pattern index is floor(iTime * 12): an iTime of 1.0 gives 12, and every iTime from
        // 1.0 up to just under 1.0833 gives the same strips.
        GLES20.glUniform1f(timeLocation, strength / 1000);
    }
}
