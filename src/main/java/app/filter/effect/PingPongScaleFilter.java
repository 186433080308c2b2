/*
 * Swings a progress value between 0 and 1 and sends it, with a fixed scale of 1.3, to the
 * smoothstep scale shader. Motion happens only while the latest setStrength call changed the
 * strength; a repeated value stops it in place. Direction flips at each end, so the swing
 * continues as long as strength keeps changing.
 */
package app.filter.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import app.gpu.GpuFilter;

public class PingPongScaleFilter extends GpuFilter {
    private float progress = 0.0f;
    private int progressLocation;
    private int scaleLocation;
    private float scale=1.3f;
    private int frameCount=10;
    /**
     * With frameCount 10 the step is 1/300, so one leg from 0 to 1 takes 300 animated frames. It
     * is computed once, from the initial frameCount.
     */
    private float step = 1.f / (frameCount * 30);
    private boolean animating;
    boolean forward=true;

    public PingPongScaleFilter(Context context) {
        super(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GpuImageResourceUtil.readShaderSource(context, R.raw.smoothstep_scale_fragment)
        );
    }

    @Override
    public void setStrength(float strength) {
        // Compared before super.setStrength replaces this.strength, so it sees the previous value.
        animating = (this.strength != strength);
        super.setStrength(strength);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        if(animating) {
            if(forward) {
                progress += step;
                if (progress > 1.0f)  {
                    progress = 1.0f;
                    // At the top the value is clamped and the direction reverses; the bottom
                    // branch does the mirror image at 0.
                    forward=false;
                }
            }else{
                progress -= step;
                if(progress<0.0f) {
                    progress = 0.0f;
                    forward=true;
                }
            }
        }
        GLES20.glUniform1f(progressLocation, progress);
        GLES20.glUniform1f(scaleLocation, scale);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
        scaleLocation = GLES20.glGetUniformLocation(program, "scale");
    }


}
