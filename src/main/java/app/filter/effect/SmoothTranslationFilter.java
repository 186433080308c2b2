/*
 * Feeds a smoothstep-translation fragment shader a progress value in [0, 1], a fixed scale of 1.2,
 * and a translation_x flag that is 1 for the LEFT and RIGHT types and 0 for TOP and BTM.
 * setFilterType picks the start point and the flag, and setStrength decides whether the following
 * draws advance. onPreDraw moves progress by one step per draw while animating and clamps it at
 * the end. A fall in strength restarts the motion from the start point of the current type.
 */
package app.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

import com.elnenor.videotemplatelibs.gpuimage.uitls.GPUFilterType;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

public class SmoothTranslationFilter extends GpuFilter {
    private int progressLocation;
    private int scaleLocation;
    private int translationXLocation;
    private float progress = 0.0F;
    private GPUFilterType filterType;
    private boolean forward;
    private boolean animating;
    private int frameCount;
    private float progressStep;

    public SmoothTranslationFilter(Context context) {
        super(context, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GpuImageResourceUtil.loadRawResource(context, com.elnenor.videolibs.R.raw.smoothstep_translation_fragment));
        this.filterType = GPUFilterType.SMOOTH_TRANSLATION_LEFT;
        this.forward = true;
        this.frameCount = 8;
        // frameCount 8 gives a step of 1/240, so a full sweep between 0 and 1 takes 240 animating
        // draws.
        this.progressStep = 1.0F / (float)(this.frameCount * 30);
    }

    /**
     * RIGHT and TOP start at 1 and count down, while LEFT and BTM start at 0 and count up. Any
     * other type is replaced by LEFT. Returns this so calls can be chained.
     */
    public SmoothTranslationFilter setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
        switch(filterType) {
            case SMOOTH_TRANSLATION_RIGHT:
                this.progress = 1.0F;
                this.forward = true;
                break;
            case SMOOTH_TRANSLATION_LEFT:
                this.progress = 0.0F;
                this.forward = true;
                break;
            case SMOOTH_TRANSLATION_BTM:
                this.progress = 0.0F;
                this.forward = false;
                break;
            case SMOOTH_TRANSLATION_TOP:
                this.progress = 1.0F;
                this.forward = false;
                break;
            default:
                this.progress = 0.0F;
                this.filterType = GPUFilterType.SMOOTH_TRANSLATION_LEFT;
                this.forward = true;
        }

        return this;
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        if (this.animating) {
            // LEFT and BTM increase progress and RIGHT and TOP decrease it; for example, LEFT sits
            // at 0.5 after 120 animating draws. No other type reaches this point, because
            // setFilterType replaces it.
            if (GPUFilterType.SMOOTH_TRANSLATION_LEFT != this.filterType && this.filterType != GPUFilterType.SMOOTH_TRANSLATION_BTM) {
                if (GPUFilterType.SMOOTH_TRANSLATION_RIGHT == this.filterType || this.filterType == GPUFilterType.SMOOTH_TRANSLATION_TOP) {
                    this.progress -= this.progressStep;
                    if (this.progress < 0.0F) {
                        this.progress = 0.0F;
                    }
                }
            } else {
                this.progress += this.progressStep;
                if (this.progress > 1.0F) {
                    this.progress = 1.0F;
                }
            }
        }

        GLES20.glUniform1f(this.progressLocation, this.progress);
        GLES20.glUniform1f(this.scaleLocation, 1.2F);
        // forward is uploaded as 1.0 or 0.0 because the uniform is a float.
        GLES20.glUniform1f(this.translationXLocation, (float)(this.forward ? 1 : 0));
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        this.progressLocation = GLES20.glGetUniformLocation(this.program, "progress");
        this.scaleLocation = GLES20.glGetUniformLocation(this.program, "scale");
        this.translationXLocation = GLES20.glGetUniformLocation(this.program, "translation_x");
    }

    @Override
    public void setStrength(float strength) {
        // animating is true only when the strength actually changed, so repeated calls with the
        // same value freeze progress. Both comparisons read the old this.strength and must stay
        // before super.setStrength.
        this.animating = this.strength != strength;
        if (this.strength > strength) {
            this.setFilterType(this.filterType);
        }

        super.setStrength(strength);
    }
}
