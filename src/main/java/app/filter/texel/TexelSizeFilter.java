/*
 * Filter that hands its shader the size of one output pixel in texture units, as texelWidth and
 * texelHeight, each time onPreDraw runs; the fragment shader is supplied by the caller.
 */
package app.filter.texel;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;
import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

public class TexelSizeFilter extends GpuFilter {
    private float heightRatio;
    private int texelHeightLocation;
    private int texelWidthLocation;
    private float widthRatio;
    private boolean ratiosComputed = false;
    private float ratioScale = 1.0F;

    public TexelSizeFilter(Context context, String fragmentShader) {
        super(context, GpuImageResourceUtil.readShaderSource(context, R.raw.libs_vertex_three_x_texture), fragmentShader);
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        if (!this.ratiosComputed) {
            // Computed as ratioScale divided by the output size; for example, 1.0 / 720 ≈ 0.00139
            // for a 720-pixel-wide output, so a step of texelWidth moves one pixel.
            this.widthRatio = this.ratioScale / getOutputWidth();
            this.heightRatio = this.ratioScale / getOutputHeight();
            setUniform1f(this.texelWidthLocation, this.widthRatio);
            setUniform1f(this.texelHeightLocation, this.heightRatio);
            return;
        }
        setUniform1f(this.texelWidthLocation, this.widthRatio);
        setUniform1f(this.texelHeightLocation, this.heightRatio);
    }

    @Override
    public void onInitHandles() {
        super.onInitHandles();
        // Looked up after the parent's handles; onPreDraw uploads to these locations, so they must
        // be set before the first draw.
        this.texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        this.texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
    }
}
