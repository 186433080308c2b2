/*
 * Runs the smoothstep scale shader forward once: while animating, progress grows by 1/300 per
 * frame and stops at 1, with the scale fixed at 1.3. A lower strength rewinds progress to 0, any
 * changed strength enables animation, and a repeated strength pauses it. isSupported reports
 * false.
 */
package app.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import app.gpu.GpuFilter;

public class SmoothstepScaleFilter extends GpuFilter {

    private float progress = 0.0f;
    private int progressLocation;
    private int scaleLocation;
    private float scale=1.3f;
    private int frameCount=10;
    private float step = 1.f / (frameCount * 30);
    private boolean animating;

    public SmoothstepScaleFilter(Context context) {
        super(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readShaderSource(context, R.raw.smoothstep_scale_fragment)
        );
    }

    @Override
    public void setStrength(float strength) {
        if (this.strength > strength) {
            progress = 0.0f;
        }
        // Evaluated before super.setStrength, so it compares against the previous strength.
        animating = (this.strength != strength);
        super.setStrength(strength);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        if(animating) {
            progress += step;
        }
        // The clamp runs every frame, so after 300 animated frames progress stays at exactly 1.
        if (progress > 1.0f) progress = 1.0f;
        GLES20.glUniform1f(progressLocation, progress);
        GLES20.glUniform1f(scaleLocation, scale);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
        scaleLocation = GLES20.glGetUniformLocation(program, "scale");
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
