/*
 * Drives a smoothstep-scale fragment shader with a progress value that falls from 1 toward 0 by a
 * fixed step on every draw, together with a constant scale of 1.3. Lowering the strength restarts
 * the countdown at 1.
 */
package app.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

public class SmoothScaleFilter extends GpuFilter {
    private int progressLocation;
    private int scaleLocation;
    private float progress = 1.0F;
    private float scale = 1.3F;
    private int frameCount = 10;
    /**
     * With frameCount 10 the step is 1/300, so progress reaches 0 after 300 draws and then stays
     * clamped there.
     */
    private float progressStep = (1.0F / (float) (this.frameCount * 30));

    public SmoothScaleFilter(Context context) {
        super(context, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GpuImageResourceUtil.loadRawResource(context, com.elnenor.videolibs.R.raw.smoothstep_scale_fragment));
    }

    @Override
    public void setStrength(float strength) {
        // A drop in strength resets progress to 1; the comparison must run before
        // super.setStrength overwrites this.strength.
        if (this.strength > strength) {
            this.progress = 1.0F;
        }

        super.setStrength(strength);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        this.progress -= this.progressStep;
        if (this.progress < 0.0F) {
            this.progress = 0.0F;
        }

        GLES20.glUniform1f(this.progressLocation, this.progress);
        GLES20.glUniform1f(this.scaleLocation, this.scale);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        this.progressLocation = GLES20.glGetUniformLocation(this.program, "progress");
        this.scaleLocation = GLES20.glGetUniformLocation(this.program, "scale");
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
