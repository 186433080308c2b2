/*
 * Two-input transition that passes an eased progress value and a randomly chosen centre point to
 * its fragment shader. updateProgress turns the timestamp into cosine-eased progress,
 * initLocations resolves the centre uniform and picks a new random centre, and applyUniforms
 * uploads both values. initLocations must run before the first applyUniforms, or centerHandle is
 * still 0.
 */
package com.elnenor.videotemplatelibs.transition.effects;

import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1f;
import static android.opengl.GLES20.glUniform2fv;

import android.content.Context;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

public class AnyZoomTransition extends TransitionFilter {
    /**
     * Starts at the middle, but initLocations replaces both components with values in [0, 1).
     */
    private float[] centerPoint = {0.5f, 0.5f};
    private int centerHandle;

    public AnyZoomTransition(Context context) {
        super(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_any_zoom));
    }

    /**
     * Computes cos((i + 1)π) / 2 + 0.5, which maps 0 to 0 and 1 to 1 with flat ends. For example,
     * i = 0.25 gives cos(1.25π) / 2 + 0.5 ≈ -0.354 + 0.5 ≈ 0.146.
     */
    private float easeInOutCos(float i) {
        return (float) (Math.cos((i + 1.0f) * Math.PI) / 2) + 0.5f;
    }

    @Override
    public void updateProgress(long timestamp) {
        // Elapsed time is measured in durations: t counts completed cycles and the fraction
        // becomes the raw progress. For example, 1500 after start with a duration of 1000 gives p
        // = 1.5 and t = 1.
        float p = (timestamp - startTime) / (float) getDuration();
        int t = (int) p;
        progress = p - t;
        progress = easeInOutCos(progress);
        // Without this clamp, a one-shot transition would wrap back to 0 after its first full
        // duration instead of holding the final frame.
        if (!isRepeating() && t > 0) {
            progress = 1.0f;
        }
    }

    @Override
    protected void applyUniforms(boolean oes) {
        super.applyUniforms(oes);
        glUniform1f(progressLocation, progress);
        glUniform2fv(centerHandle,1,centerPoint,0);
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        centerHandle = glGetUniformLocation(getProgram(),"center_point");
        // The centre is re-drawn every time locations are looked up, so each program setup gets a
        // fresh random centre.
        centerPoint[0] = (float) Math.random();
        centerPoint[1] = (float) Math.random();

    }
}
