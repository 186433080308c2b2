/*
 * Runs multi-pass filters with the GlRecorder shadow installed and reads back what it recorded. It
 * checks the order in which textures were bound and the uniform values each program received,
 * finding programs by phrases in their shader source. Each test calls init, then the size setters,
 * then drawTexture, with 42 as a made-up input texture id.
 */
package app.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.filter.effect.FilterChain;
import app.filter.wavy.RetroFilterGroup;

/**
 * A chain of filters run on a frame: each pass draws the one before it into its own framebuffer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class FilterChainTest {
    private Context context;

    @Before
    public void setUp() {
        // GlRecorder keeps its records in static fields, so they are reset before every test.
        GlRecorder.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void retroGroupRunsNoiseThenTwistOnTheFrame() {
        RetroFilterGroup group = new RetroFilterGroup(context);
        group.init();
        group.setOutputSize(720, 1280);
        group.initFramebuffer(720, 1280);
        group.setStrength(1200);
        // Binds made during setup are dropped, so index 0 below is the first bind of the draw.
        GlRecorder.boundTextures.clear();

        int out = group.drawTexture(42);

        List<Integer> bound = new ArrayList<>(GlRecorder.boundTextures);
        // the frame goes into the first pass, whose output goes into the second
        assertEquals(42, (int) bound.get(0));
        int firstOutput = bound.get(1);
        // Must differ from both 42 and out, which shows an intermediate framebuffer texture
        // between the two passes.
        assertTrue(firstOutput != 42 && firstOutput != out);
        // both passes got the play time
        int noiseProgram = -1, twistProgram = -1;
        for (int program : GlRecorder.uniforms.keySet()) {
            String source = GlRecorder.source(program);
            if (source.contains("falling noise like rain")) noiseProgram = program;
            if (source.contains("sways and twists")) twistProgram = program;
        }
        // The strength set above reaches both shaders exactly as iTime, with no scaling.
        assertEquals(1200f, GlRecorder.value(noiseProgram, "iTime")[0], 0f);
        assertEquals(1200f, GlRecorder.value(twistProgram, "iTime")[0], 0f);
    }

    @Test
    public void twoPassBlurBlursDownThenAcross() {
        FilterChain chain = new FilterChain(context);
        chain.init();
        chain.setOutputSize(720, 1280);
        chain.initFramebuffer(720, 1280);

        int out = chain.drawTexture(42);

        assertTrue(out != 42);
        List<Integer> programs = new ArrayList<>();
        for (int program : GlRecorder.uniforms.keySet()) {
            if (GlRecorder.source(program).contains("separable gaussian")) programs.add(program);
        }
        assertEquals(2, programs.size());
        // the first pass steps down the frame, the second across it, two pixels a step
        assertEquals(2f / 1280f, GlRecorder.value(programs.get(0), "heightOffset")[0], 1e-6f);
        assertNull(GlRecorder.value(programs.get(0), "widthOffset"));
        assertEquals(2f / 720f, GlRecorder.value(programs.get(1), "widthOffset")[0], 1e-6f);
    }

    @Test
    public void aMissingFrameIsPassedOn() {
        FilterChain chain = new FilterChain(context);
        chain.init();
        chain.initFramebuffer(720, 1280);
        // With -1 as input the chain returns -1 instead of a framebuffer texture; no output size
        // is set in this test.
        assertEquals(-1, chain.drawTexture(-1));
    }
}
