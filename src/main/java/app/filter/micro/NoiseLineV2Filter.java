/*
 * Drives a fold shader through a pixel offset, the video size, and fixed direction and line-width
 * uniforms, all uploaded in onPreDraw. setStrength maps the inherited strength and offset onto a
 * repeating 1800-unit cycle. During the first 30% of the cycle the offset rises and falls in a
 * triangle; for the rest it is 0. The peak is 3.5% of outputHeight, so the output size must be set
 * before setStrength for the offset to match the current frame.
 */
package app.filter.micro;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

/**
 * 微幻褶皱
 */
public class NoiseLineV2Filter extends GpuFilter {

    private int directionLocation;
    private int lineWidthLocation;
    private int offsetLocation;
    private int videoWidthLocation;
    private int videoHeightLocation;

    /**
     * Measured in pixels rather than normalized units. It is sent to the shader's offset uniform
     * and is unrelated to the inherited offset field.
     */
    private float pixelOffset;

    public NoiseLineV2Filter(Context context) {
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readRawText(context, R.raw.micro_noise_line_fragment_v2));
    }

    public NoiseLineV2Filter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);

        float d = (this.strength - offset) / 1800f;

        d = d - (int) d;
        if (d < 0.3f) {
            d = d / 0.3f;
            if (d <= 0.5f) {
                // Example: with outputHeight 1920 and d of 0.15, d here is 0.5, the peak, so
                // pixelOffset is 1920 times 0.035, which is 67.2.
                pixelOffset = (d / 0.5f) * outputHeight * 0.035f;
            } else {
                pixelOffset = (1f - ((d - 0.5f) / 0.5f)) * outputHeight * 0.035f;
            }
        } else {
            pixelOffset = 0f;
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the framebuffers and deletes the program only once, guarded and then cleared by
        // initialized, without calling super.
        releaseFramebuffers();
        if (initialized) {
            initialized = false;
            GLES20.glDeleteProgram(program);
        }
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(videoWidthLocation, outputWidth);
        GLES20.glUniform1f(videoHeightLocation, outputHeight);

        GLES20.glUniform1f(directionLocation, 1f);
        GLES20.glUniform1f(lineWidthLocation, 1.f);
        GLES20.glUniform1f(offsetLocation, pixelOffset);

    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        directionLocation = GLES20.glGetUniformLocation(program, "direction");
        lineWidthLocation = GLES20.glGetUniformLocation(program, "lineWidth");
        offsetLocation = GLES20.glGetUniformLocation(program, "offset");

        videoWidthLocation = GLES20.glGetUniformLocation(program, "videoWidth");
        videoHeightLocation = GLES20.glGetUniformLocation(program, "videoHeight");
    }
}
