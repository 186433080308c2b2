/*
 * Displaces rectangular blocks of the frame. The shader splits texture space into 8 columns by 14
 * rows and, for each value of floor(iTime * 8), moves the blocks whose random test reaches 0.7.
 * Each moved block gets an offset on each axis of less than 0.015 of the frame either way, and the
 * other blocks are drawn in place. iTime is located in onInitHandles and set from strength / 1000
 * in onPreDraw.
 */
package video.gpu.image.filter.effect.glitch;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

/**
 * Blocks of the picture shift by a few pixels, changing eight times a second; iTime is the strength
 * in seconds.
 */
public class PixelShiftFilter extends GpuFilter {
    /**
     * Location of iTime in the program.
     */
    private int timeLocation;

    public PixelShiftFilter(Context context) {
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
                        "    float t = floor(iTime * 8.0);\n" +
                        "    vec2 block = floor(textureCoordinate * vec2(8.0, 14.0));\n" +
                        "    vec2 shift = (vec2(rand(block + t), rand(block - t)) - 0.5) * 0.03 * step(0.7, rand(block * 1.3 + t));\n" +
                        "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate + shift);\n" +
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
        // With an iTime of 2.3 the pattern index is floor(18.4) = 18, and it stays 18 until iTime
        // reaches 2.375.
        GLES20.glUniform1f(timeLocation, strength / 1000);
    }
}
