/*
 * Drives the rotate-radial-blur transition filter through the calls a renderer makes (surface
 * created, surface changed, params, progress, input size, draw) while the GlRecorder shadow
 * records GL calls, then checks the recorded texture binds and uniform values. The pipeline's
 * program id is only known at run time, so it is found by searching the recorded shader sources
 * for a phrase. The strength values checked at three progress points fit a curve that rises to 1
 * at halfway and falls back to 0 at the end.
 */
package gl.post.effect.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuFilterFactory;
import com.elnenor.videotemplatelibs.transition.DefaultTransitionParams;
import com.elnenor.videotemplatelibs.transition.GPUTransitionFilterType;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.gpu.GlRecorder;

/**
 * The rotate-radial-blur transition of a video template: its radial stage's result goes through
 * the post pipeline, whose spin blur follows the transition's curve.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class FilterPipelineTest {

    @Test
    public void spinBlurPeaksHalfwayThroughTheTransition() {
        // Recorded state is static and would otherwise carry over from earlier tests.
        GlRecorder.reset();
        Context context = RuntimeEnvironment.getApplication();
        // as the rhythm renderer builds and draws a transition
        TransitionFilter filter = GpuFilterFactory.createTransitionFilter(context,
                GPUTransitionFilterType.ROTATE_RADIAL_BLUR);
        filter.onSurfaceCreated(null);
        filter.onSurfaceChanged(720, 1280);
        filter.setParams(new DefaultTransitionParams());
        // The -1 start value makes the assertion below fail when no recorded source contains the
        // phrase.
        int pipeline = -1;
        for (int program : GlRecorder.uniforms.keySet()) {
            if (GlRecorder.source(program).contains("spin blur around the frame's centre")) pipeline = program;
        }
        assertTrue(pipeline > 0);

        filter.setProgress(0.5f);
        filter.setInputSize(720, 1280);
        // Clearing the binds made during setup lets indices 0 to 2 refer to this draw alone.
        GlRecorder.boundTextures.clear();
        int out = filter.draw(42, 43);

        List<Integer> bound = new ArrayList<>(GlRecorder.boundTextures);
        // the radial stage reads both clips, the pipeline reads the radial stage's result
        assertEquals(42, (int) bound.get(0));
        assertEquals(43, (int) bound.get(1));
        // The third bind is the intermediate texture the pipeline samples, which must be neither
        // input clip.
        int radialOutput = bound.get(2);
        assertTrue(radialOutput != 42 && radialOutput != 43);
        // The returned texture differs from the intermediate one, so the pipeline renders into a
        // target of its own.
        assertNotEquals(radialOutput, out);
        assertEquals(1f, GlRecorder.value(pipeline, "strength")[0], 1e-6f);
        // bufferWH carries the width and height given to setInputSize.
        assertEquals(720f, GlRecorder.value(pipeline, "bufferWH")[0], 0f);
        assertEquals(1280f, GlRecorder.value(pipeline, "bufferWH")[1], 0f);

        filter.setProgress(0.25f);
        filter.draw(42, 43);
        // A quarter of the way in, strength is halfway up: 0.5.
        assertEquals(0.5f, GlRecorder.value(pipeline, "strength")[0], 1e-6f);

        filter.setProgress(1f);
        filter.draw(42, 43);
        assertEquals(0f, GlRecorder.value(pipeline, "strength")[0], 1e-6f);
    }
}
