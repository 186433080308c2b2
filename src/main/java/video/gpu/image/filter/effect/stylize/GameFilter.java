/*
 * Pixelates and posterises each frame. The shader snaps every texture coordinate to the centre of
 * its block of size pixelSize and samples once there. It then rounds each channel to the nearest
 * quarter, which leaves five levels from 0 to 1. onPreDraw makes each block 8 output pixels wide
 * and high.
 */
package video.gpu.image.filter.effect.stylize;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

/**
 * An eight-bit game look: big pixels in a few colour steps.
 */
public class GameFilter extends GpuFilter {
    /**
     * Location of pixelSize, filled in by onInitHandles.
     */
    private int pixelSizeLocation;

    public GameFilter(Context context) {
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
                        "uniform vec2 pixelSize;\n" +
                        "void main() {\n" +
                        "    vec2 uv = pixelSize * (floor(textureCoordinate / pixelSize) + 0.5);\n" +
                        "    vec4 c = texture2D(inputImageTexture, uv);\n" +
                        "    gl_FragColor = vec4(floor(c.rgb * 4.0 + 0.5) / 4.0, c.a);\n" +
                        "}\n");
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        pixelSizeLocation = GLES20.glGetUniformLocation(program, "pixelSize");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // For a 720 by 1280 output a block is 8/720 by 8/1280; before a size is known, 0.01 gives
        // 100 blocks each way. As a worked case, a channel of 0.6 becomes floor(2.9) / 4 = 0.5.
        GLES20.glUniform2f(pixelSizeLocation, outputWidth > 0 ? 8f / outputWidth : 0.01f, outputHeight > 0 ? 8f / outputHeight : 0.01f);
    }
}
