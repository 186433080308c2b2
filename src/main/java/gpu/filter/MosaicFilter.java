/*
 * Pixelates the input into square blocks with an inline shader. Each fragment snaps its coordinate
 * down to the corner of its block and takes that one texel's colour, with alpha forced to 1.
 * onInitHandles looks up three uniforms. Each frame, onPreDraw fills them with the block size in
 * pixels and the reciprocal output width and height that turn it into texture units.
 */
package gpu.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

public class MosaicFilter extends GpuFilter {

    /**
     * Block edge in pixels. No setter exists here, so it starts at zero and onPreDraw sets it once
     * from the output width; later size changes leave it unchanged.
     */
    private float mosaicSize;

    private int widthFactorLocation;
    private int heightFactorLocation;
    private int mosaicSizeLocation;

    public MosaicFilter(Context context) {
        super(context,
                "" +
                        "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "" +
                        "precision highp float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform float imageWidthFactor;\n" +
                        "uniform float imageHeightFactor;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float mosaicSize;\n" +
                        "void main()\n" +
                        "{\n" +
                        "  if (mosaicSize <= 0.0) {\n" +
                        "      gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "  } else {\n" +
                        "      vec2 uv  = textureCoordinate.xy;\n" +
                        "      float dx = mosaicSize * imageWidthFactor;\n" +
                        "      float dy = mosaicSize * imageHeightFactor;\n" +
                        "      vec2 coord = vec2(dx * floor(uv.x / dx), dy * floor(uv.y / dy));\n" +
                        "      vec3 tc = texture2D(inputImageTexture, coord).xyz;\n" +
                        "      gl_FragColor = vec4(tc, 1.0);\n" +
                        "  }\n" +
                        "}");
    }

    @Override
    public void setOutputSize(int outputWidth, int outputHeight) {
        super.setOutputSize(outputWidth, outputHeight);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        int w = getOutputWidth();
        // Integer division truncates: width 720 gives 12-pixel blocks, width 1000 gives 16, and
        // any width under 60 gives 0, which the shader treats as a pass-through.
        if (mosaicSize == 0.f) {
            mosaicSize = w / 60;
        }
        GLES20.glUniform1f(mosaicSizeLocation, mosaicSize);
        // With width 720 and size 12, dx is 12/720 ≈ 0.0167; a fragment at u = 0.51 snaps to
        // floor(30.6)·dx = 0.5, the left edge of its block.
        GLES20.glUniform1f(widthFactorLocation, 1.f / w);
        GLES20.glUniform1f(heightFactorLocation, 1.f / getOutputHeight());
    }

    @Override
    public void onInitHandles() {
        super.onInitHandles();
        widthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
        heightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
        mosaicSizeLocation = GLES20.glGetUniformLocation(getProgram(), "mosaicSize");
    }
}
