/*
 * Sharpens each frame in one pass. The shader sums the four pixels to the left, right, above and
 * below into n, then outputs c*(1 + 4s) - n*s, which is c plus s times the gap between four times
 * the pixel and its neighbours. onPreDraw sends texel, the size of one output pixel in texture
 * units, together with a fixed strength of 0.5. onInitHandles must have found both uniforms first.
 */
package video.gpu.image.filter.effect.adjust;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

/**
 * Sharpens edges with an unsharp mask one pixel wide.
 */
public class SharpenFilter extends GpuFilter {
    /**
     * Location of texel, the step from a pixel to its neighbour.
     */
    private int texelLocation;
    private int sharpnessLocation;

    public SharpenFilter(Context context) {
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
                        "uniform vec2 texel;\n" +
                        "uniform float sharpness;\n" +
                        "void main() {\n" +
                        "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    vec4 n = texture2D(inputImageTexture, textureCoordinate + vec2(texel.x, 0.0)) + texture2D(inputImageTexture, textureCoordinate - vec2(texel.x, 0.0))\n" +
                        "        + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texel.y)) + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texel.y));\n" +
                        "    gl_FragColor = vec4(clamp(c.rgb * (1.0 + 4.0 * sharpness) - n.rgb * sharpness, 0.0, 1.0), c.a);\n" +
                        "}\n");
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        texelLocation = GLES20.glGetUniformLocation(program, "texel");
        sharpnessLocation = GLES20.glGetUniformLocation(program, "sharpness");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // For a 720 by 1280 output the step is 1/720 across and 1/1280 down. Before a size is
        // known both steps are 0, so all four neighbours read the pixel itself, n equals 4c, and
        // the output equals the input without any division by zero.
        GLES20.glUniform2f(texelLocation, outputWidth > 0 ? 1f / outputWidth : 0f, outputHeight > 0 ? 1f / outputHeight : 0f);
        // With 0.5 the shader computes 3c - 0.5n, so a flat area where n = 4c is unchanged; a
        // strength of 0 would return the input as it is.
        GLES20.glUniform1f(sharpnessLocation, 0.5f);
    }
}
