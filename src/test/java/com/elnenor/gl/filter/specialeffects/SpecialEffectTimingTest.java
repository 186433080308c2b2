/*
 * Each test builds a SpecialEffectFilter linked to a SpecialEffectsFilterGroup with a 720x1280
 * view and hands it glitch data. It then moves Robolectric's clock with ShadowSystemClock, draws
 * one quad of texture 42, and reads the glitch program's uniforms from GlRecorder. The program is
 * found by its "uniform float time;" declaration, and the time uniform is given in seconds.
 */
package com.elnenor.gl.filter.specialeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.data.specialeffects.ISpecialEffectData;
import com.elnenor.gl.filter.data.specialeffects.glitch.iml.GlitchData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.gpu.GlRecorder;

/**
 * A glitch effect's time: running from when it was chosen on the live camera, held at its moment
 * for a still photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class SpecialEffectTimingTest {
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private Context context;
    private SpecialEffectFilter filter;

    @Before
    public void setUp() {
        GlRecorder.reset();
        context = RuntimeEnvironment.getApplication();
        filter = new SpecialEffectFilter(context);
        filter.setFilterGroups(new SpecialEffectsFilterGroup(context));
        filter.setViewSize(720, 1280);
    }

    private void draw() {
        Drawable2d quad = new Drawable2d();
        filter.onDraw(IDENTITY, quad.getVertexArray(), 0, 4, 2, 8, IDENTITY, quad.getTexCoordArray(), 42, 8);
    }

    /**
     * Returns the first program that declares the float time uniform, or -1 if none was built.
     */
    private static int glitchProgram() {
        for (int program : GlRecorder.uniforms.keySet()) {
            if (GlRecorder.source(program).contains("uniform float time;")) return program;
        }
        return -1;
    }

    @Test
    public void liveEffectRunsFromWhenItWasChosen() {
        GlitchData vhs = new GlitchData();
        vhs.setGlitchType(3);
        vhs.setAnimTimeStamp(4680L);
        // true means the filter takes glitch type 3; the clock is then advanced by 1500 ms after
        // that choice.
        assertTrue(filter.setSpecialEffectData(vhs));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        filter.setRatio(0.75f);
        filter.setUpCut(90);
        draw();

        int program = glitchProgram();
        assertTrue(GlRecorder.source(program).contains("float line = floor"));
        // While live, time counts from setSpecialEffectData rather than from the stamp: 1500 ms
        // later gives 1.5 seconds, and the 4680 stamp plays no part.
        assertEquals(1.5f, GlRecorder.value(program, "time")[0], 1e-4f);
        assertEquals(0.75f, GlRecorder.value(program, "ratio")[0], 0f);
        float[] across = GlRecorder.value(program, "across");
        assertEquals(0f, across[0], 1e-6f);
        assertEquals(1f, across[1], 1e-6f);
    }

    @Test
    public void stillPhotoHoldsTheEffectAtItsMoment() {
        GlitchData vhs = new GlitchData();
        vhs.setGlitchType(3);
        vhs.setAnimTimeStamp(4680L);
        filter.setSpecialEffectData(vhs);
        // The flag is set after the data was handed over and still takes effect, so it is read at
        // draw time.
        vhs.setUseExtAnimTimeStamp(true);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        draw();
        // With the external stamp the clock is ignored: 4680 ms gives 4.68 seconds even though
        // 1500 ms have passed.
        assertEquals(4.68f, GlRecorder.value(glitchProgram(), "time")[0], 1e-4f);
    }

    @Test
    public void otherEffectsAreNotTaken() {
        GlitchData unknown = new GlitchData();
        unknown.setGlitchType(9);
        // Glitch type 9 and effect type 1 are both refused with false, and afterwards no program
        // declares the time uniform.
        assertFalse(filter.setSpecialEffectData(unknown));
        assertFalse(filter.setSpecialEffectData(new ISpecialEffectData() {
            public int getEffectType() { return 1; }
        }));
        draw();
        assertEquals(-1, glitchProgram());
    }
}
