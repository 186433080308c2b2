/*
 * Each test builds a transition filter through GpuFilterFactory and drives it the way a player
 * would: onSurfaceCreated, then setInputSize, then either setProgress or a duration, start time
 * and timestamp, and finally draw with two texture ids. The GlRecorder shadow stands in for GL and
 * records every linked program's source, the values set on its uniforms and the textures bound,
 * and the asserts read those records per program. Programs are told apart by which uniform names
 * they use, found by programWith or by scanning the recorder's uniform map.
 */
package com.elnenor.videotemplatelibs;

import android.app.Application;

import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuFilterFactory;
import com.elnenor.videotemplatelibs.transition.GPUTransitionFilterType;
import com.elnenor.videotemplatelibs.transition.TransitionFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import app.gpu.GlRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * How a transition filter draws: the outgoing clip and the incoming one go to the fragment
 * shader's two samplers, with the progress the player gives, into the filter's own frame buffer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class TransitionFilterTest {

    /**
     * GlRecorder's records are static, so without this reset the programs linked by an earlier
     * test would still be in the map and change what programWith finds and how many stages are
     * counted.
     */
    @Before
    public void setUp() {
        GlRecorder.reset();
    }

    @Test
    public void drawsBothClipsAtTheGivenProgress() {
        TransitionFilter filter = GpuFilterFactory.createTransitionFilter(RuntimeEnvironment.getApplication(), GPUTransitionFilterType.ALPHA);
        filter.onSurfaceCreated(null);
        filter.setInputSize(720, 1280);
        filter.setProgress(0.25f);
        // 11 and 12 are the outgoing and incoming clips' texture ids, and the returned id is the
        // texture the filter drew into.
        int out = filter.draw(11, 12);

        // Only the transition's own shader uses a second sampler, so this finds the alpha program,
        // whose source blends the two colours with mix.
        int program = programWith("inputImageTexture2");
        assertTrue(GlRecorder.source(program).contains("mix(fromColor"));
        assertEquals(0.25f, GlRecorder.value(program, "progress")[0], 1e-6);
        // The samplers hold texture units 0 and 1, not the texture ids 11 and 12; the ids only
        // show up in the bound-texture record.
        assertEquals(0f, GlRecorder.value(program, "inputImageTexture1")[0], 0);
        assertEquals(1f, GlRecorder.value(program, "inputImageTexture2")[0], 0);
        assertTrue(GlRecorder.boundTextures.containsAll(java.util.Arrays.asList(11, 12)));
        // The result is not the outgoing texture passed back, but the one behind the filter's own
        // frame buffer.
        assertNotEquals(11, out);
        assertEquals(720, filter.getOutputWidth());

        // past its length the transition stays finished; before its start it has not begun
        filter.setStartTime(1000);
        // Progress here comes from the timestamp: 3 × duration past the start gives 3, which is
        // held at 1, and 500 is before the start at 1000, so it is held at 0.
        filter.setTimestamp(1000 + 3 * filter.getDuration());
        assertEquals(1f, filter.getProgress(), 0);
        filter.setTimestamp(500);
        assertEquals(0f, filter.getProgress(), 0);
    }

    @Test
    public void aTwoStageTransitionHandsTheProgressToEachStage() {
        TransitionFilter filter = GpuFilterFactory.createTransitionFilter(RuntimeEnvironment.getApplication(), GPUTransitionFilterType.MOVE_X_LEFT);
        filter.onSurfaceCreated(null);
        filter.setInputSize(720, 1280);
        filter.setProgress(0.5f);
        filter.draw(11, 12);

        int stages = 0;
        for (Map.Entry<Integer, Map<String, Integer>> program : GlRecorder.uniforms.entrySet()) {
            if (program.getValue().containsKey("progress")) {
                stages++;
                // each stage eases the raw progress the same way: 0.5 stays 0.5
                assertEquals(0.5f, GlRecorder.value(program.getKey(), "progress")[0], 1e-6);
            }
        }
        // A move transition links two programs that each take a progress uniform, so exactly two
        // are expected.
        assertEquals(2, stages);
    }

    @Test
    public void theMoveBlurFallsSmoothlyAfterItsPeak() {
        TransitionFilter filter = GpuFilterFactory.createTransitionFilter(RuntimeEnvironment.getApplication(), GPUTransitionFilterType.MOVE_X_LEFT);
        filter.onSurfaceCreated(null);
        filter.setInputSize(720, 1280);
        filter.setProgress(0.5f);
        filter.draw(11, 12);

        // halfway (eased 0.5) the blur is on its way from 0.5 (at 0.4) down to 0.05 (at 0.8)
        assertEquals(0.3875f, GlRecorder.value(programWith("moveprogress"), "moveprogress")[0], 1e-4);
    }

    @Test
    public void aCompositeTransitionTimesItsStagesByItsDuration() {
        for (GPUTransitionFilterType type : new GPUTransitionFilterType[]{GPUTransitionFilterType.ROTATE_RADIAL_BLUR,
                GPUTransitionFilterType.ROTATE_BLUR_CENTER, GPUTransitionFilterType.ROTATE_ZOOM_IN_BLUR_v2}) {
            // The recorder is cleared for each type so that only the programs of the type under
            // test are checked.
            GlRecorder.reset();
            TransitionFilter filter = GpuFilterFactory.createTransitionFilter(RuntimeEnvironment.getApplication(), type);
            filter.onSurfaceCreated(null);
            filter.setInputSize(720, 1280);
            // With a 2000 ms duration, a start at 0 and a timestamp of 1000, the elapsed share is
            // 1000 / 2000 = 0.5 for every stage.
            filter.setDuration(2000);
            filter.setStartTime(0);
            filter.setTimestamp(1000);
            filter.draw(11, 12);

            // halfway through a 2 s transition every stage is at 0.5, not at the end of a 1 s one
            for (Map.Entry<Integer, Map<String, Integer>> program : GlRecorder.uniforms.entrySet()) {
                if (program.getValue().containsKey("progress")) {
                    // The type's name is the failure message, so a failing run shows which of the
                    // three composites went wrong.
                    assertEquals(type.name(), 0.5f, GlRecorder.value(program.getKey(), "progress")[0], 1e-6);
                }
            }
        }
    }

    /**
     * Returns the first program in the recorder's map that has the uniform. If several programs
     * use it, the map's iteration order decides which one is returned. When none does, it throws
     * an AssertionError that names the uniform.
     */
    private static int programWith(String uniform) {
        for (Map.Entry<Integer, Map<String, Integer>> program : GlRecorder.uniforms.entrySet()) {
            if (program.getValue().containsKey(uniform)) {
                return program.getKey();
            }
        }
        throw new AssertionError("no program uses " + uniform);
    }
}
