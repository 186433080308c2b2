/*
 * A single GLSL blur pass. The fragment shader adds nine taps at i = -4..4 times the
 * (texelWidthOffset, texelHeightOffset) step and divides by 9. setTexelOffsets stores the step on
 * the Java side, and onPreDraw uploads it before each draw.
 */
package app.gpuimage.filter.smooth;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

/**
 * A box mean of nine samples along one direction, set in texture coordinates by setTexelOffsets;
 * a vertical and a horizontal pass make the mean of a square window.
 */
public class BlurFilter extends GpuFilter {
    private int texelWidthOffsetLocation;
    private int texelHeightOffsetLocation;
    /**
     * Offsets are in texture coordinates and start at 0, so an unset step samples one texel nine
     * times and leaves the picture unchanged. For one-pixel steps across a 720-wide frame, pass
     * 1/720 = 0.00139 as the width offset and 0 as the height.
     */
    private float texelWidthOffset;
    private float texelHeightOffset;

    public BlurFilter(Context context) {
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
                "uniform float texelWidthOffset;\n" +
                "uniform float texelHeightOffset;\n" +
                "void main() {\n" +
                "    vec2 step = vec2(texelWidthOffset, texelHeightOffset);\n" +
                "    vec4 sum = vec4(0.0);\n" +
                "    for (int i = -4; i <= 4; i++) {\n" +
                "        sum += texture2D(inputImageTexture, textureCoordinate + step * float(i));\n" +
                "    }\n" +
                "    gl_FragColor = sum / 9.0;\n" +
                "}");
    }

    /**
     * The values take effect at the next draw, when onPreDraw uploads them, so they can be set
     * before the program is built.
     */
    public void setTexelOffsets(float widthOffset, float heightOffset) {
        texelWidthOffset = widthOffset;
        texelHeightOffset = heightOffset;
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        // Uniform locations are looked up in the program, so this has to wait until onInitHandles.
        texelWidthOffsetLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        texelHeightOffsetLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(texelWidthOffsetLocation, texelWidthOffset);
        GLES20.glUniform1f(texelHeightOffsetLocation, texelHeightOffset);
    }
}
