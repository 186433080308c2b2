/*
 * Stretches each frame's colours away from 0.5. The shader subtracts 0.5 from every channel,
 * multiplies by the contrast uniform, adds 0.5 back, clamps to 0..1 and keeps alpha. onInitHandles
 * finds the uniform in the program, and onPreDraw writes the fixed factor 1.3 before each draw.
 */
package video.gpu.image.filter.effect.adjust;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

/**
 * Raises the contrast about mid grey.
 */
public class ContrastFilter extends GpuFilter {
    /**
     * Location of the contrast uniform, filled in by onInitHandles.
     */
    private int contrastLocation;

    public ContrastFilter(Context context) {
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
                        "uniform float contrast;\n" +
                        "void main() {\n" +
                        "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    gl_FragColor = vec4(clamp((c.rgb - 0.5) * contrast + 0.5, 0.0, 1.0), c.a);\n" +
                        "}\n");
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        contrastLocation = GLES20.glGetUniformLocation(program, "contrast");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // With 1.3, a channel of 0.2 becomes (0.2 - 0.5) * 1.3 + 0.5 = 0.11, and 0.9 becomes 1.02,
        // which clamps to 1.0; 0.5 stays as it is.
        GLES20.glUniform1f(contrastLocation, 1.3f);
    }
}
