/*
 * Sets the per-axis sample step for a separable Gaussian blur shader loaded from raw resources.
 * onInitHandles looks up the widthOffset and heightOffset uniforms. Before each draw, onPreDraw
 * converts blurSize from pixels into texture-coordinate units along the single axis chosen by
 * pass. TwoPassBlurFilter chains two instances, one per axis, to get a full blur.
 */
package gpu.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

public class GaussianBlurFilter extends GpuFilter {

    private int widthOffsetLocation;
    private int heightOffsetLocation;

    /**
     * Blur step in pixels; onPreDraw divides it by the output size on every draw, so a new value
     * takes effect on the next frame.
     */
    protected float blurSize = 2.0f;

    /**
     * Selects the axis: 1 (the default) for horizontal, any other value for vertical.
     */
    private int pass = 1;

    public GaussianBlurFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    public GaussianBlurFilter(Context context) {
        this(context,
                GpuImageResourceUtil.readShaderSource(context, R.raw.gaussian10_vertex),
                GpuImageResourceUtil.readShaderSource(context, R.raw.gaussian10_fragment));
    }

    @Override
    public void setOutputSize(int outputWidth, int outputHeight) {
        super.setOutputSize(outputWidth, outputHeight);
    }

    public void setBlurSize(float size) {
        this.blurSize = size;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        int ow = pass;

        // Pass 1 blurs horizontally, any other pass vertically
        if (ow == 1) {
            int w = getOutputWidth();
            if (w != 0) {
                // For example, blurSize 2 over a 720-pixel width gives 2/720 ≈ 0.00278, two pixels
                // in texture space. A zero width would give an infinite step, so 0 is sent
                // instead.
                this.setUniform1f(this.widthOffsetLocation, this.blurSize / (float) w);
            } else {
                this.setUniform1f(this.widthOffsetLocation, 0.0F);
            }
        } else {
            int h = getOutputHeight();
            if (h != 0) {
                this.setUniform1f(this.heightOffsetLocation, this.blurSize / (float) h);
            } else {
                this.setUniform1f(this.heightOffsetLocation, 0.0F);
            }
        }

    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        widthOffsetLocation = GLES20.glGetUniformLocation(program, "widthOffset");
        heightOffsetLocation = GLES20.glGetUniformLocation(program, "heightOffset");
    }
}
