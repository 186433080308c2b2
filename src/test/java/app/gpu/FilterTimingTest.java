/*
 * Checks the uniform values that filters write on a draw by reading them back from GlRecorder,
 * which the @Config shadows entry puts in place of GLES20. Each case readies a filter at 720x1280,
 * sets a play time in milliseconds through setStrength, and draws input texture 7. It then
 * compares the last recorded uniform with a number worked out from that time. The recorder's state
 * is static, so setUp clears it before each test.
 */
package app.gpu;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.elnenor.videotemplatelibs.gpuimage.uitls.GPUFilterType;

import app.filter.effect.MultipleDirectionFilter;
import app.filter.effect.MultipleScreenFilter;
import app.filter.effect.SmoothTranslationFilter;
import app.filter.micro.GridFilter;
import app.filter.wavy.TimedGlitchBurrFilter;
import app.filter.wavy.TimedVhsFilter;
import app.video.effect.shader.DizzyV2Filter;
import app.video.effect.shader.HeartBeatFilter;
import app.video.effect.shader.ShadowingTimedFilter;

/**
 * The uniform values a filter sets on a draw, worked out from its parameters and the play time
 * (its strength, in milliseconds).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class FilterTimingTest {
    /**
     * The expected sine and cosine values are worked out in double and cast to float, so the
     * comparisons allow a small tolerance instead of exact equality.
     */
    private static final float EPS = 1e-4f;
    private Context context;

    @Before
    public void setUp() {
        // The recorder's maps and counter are static and outlive a test, so they are cleared
        // before each test to keep one test's uniforms out of the next.
        GlRecorder.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Brings a filter to a drawable state for a 720x1280 frame and returns it under its own type,
     * so the call can wrap the constructor.
     */
    private static <T extends GpuFilter> T ready(T filter) {
        filter.init();
        filter.setOutputSize(720, 1280);
        filter.initFramebuffer(720, 1280);
        return filter;
    }

    /**
     * Takes the first component of the last value stored for the named uniform in the filter's
     * program. A name that was never looked up or never set makes value return null, so this
     * throws and the test fails.
     */
    private static float uniform(GpuFilter filter, String name) {
        return GlRecorder.value(filter.getProgram(), name)[0];
    }

    @Test
    public void uniformsFollowParametersAndTime() {
        DizzyV2Filter dizzy = ready(new DizzyV2Filter(context));
        dizzy.setStrength(1500);
        dizzy.drawTexture(7);
        assertEquals(0.5f, uniform(dizzy, "iTime"), EPS);
        assertEquals(0.04f, uniform(dizzy, "vOffset"), EPS);

        HeartBeatFilter heart = ready(new HeartBeatFilter(context));
        heart.setStrength(250);
        heart.drawTexture(7);
        // At 250 ms, t is 0.25 s. The expected rates are sin(0.25·π·2.2) = sin(1.728) ≈ 0.988 and
        // cos(0.25·π·3.3) = cos(2.592) ≈ -0.853.
        assertEquals((float) Math.sin(0.25 * Math.PI * 2.2), uniform(heart, "INrate"), EPS);
        assertEquals((float) Math.cos(0.25 * Math.PI * 3.3), uniform(heart, "OUTrate"), EPS);
        assertEquals(0.16f, uniform(heart, "opacity"), EPS);

        // 5 s into the 4 s cycle of the 4/9 grid: the four-picture grid holds
        GridFilter grid = ready(new GridFilter(context));
        grid.setStrength(5000);
        grid.drawTexture(7);
        // 5000 mod 4000 leaves 1000 ms, which is still inside the part of the cycle that holds the
        // four-picture grid.
        assertEquals(0.5f, uniform(grid, "x_max"), EPS);
        assertEquals(0f, uniform(grid, "x_min"), EPS);
        assertEquals(0.5f, uniform(grid, "y_max"), EPS);

        // half way through the 4 s VHS cycle, whose time runs 0..4
        TimedVhsFilter vhs = ready(new TimedVhsFilter(context));
        vhs.setStrength(6000);
        vhs.drawTexture(7);
        // 6000 ms wraps to 2000 ms of the 4000 ms cycle, which is 2.0 on the 0..4 time scale.
        assertEquals(2.0f, uniform(vhs, "iTime"), EPS);
        assertEquals(0.15f, uniform(vhs, "vhorzWavStrength"), EPS);
    }

    @Test
    public void translationRunsFromItsTypesStartAndRestartsWhenTimeGoesBack() {
        SmoothTranslationFilter filter = ready(new SmoothTranslationFilter(context));
        filter.setFilterType(GPUFilterType.SMOOTH_TRANSLATION_RIGHT);
        filter.setStrength(100);
        // Both draws follow a single setStrength(100). The test expects each draw to move progress
        // down one 1/240 step from 1 for the RIGHT type, giving 1 - 2/240 ≈ 0.99167.
        filter.drawTexture(7);
        filter.drawTexture(7);
        assertEquals(1f - 2f / 240f, uniform(filter, "progress"), EPS);
        assertEquals(1f, uniform(filter, "translation_x"), EPS);
        // 50 ms is earlier than the previous 100 ms, so the slide restarts and one draw leaves a
        // single step: 1 - 1/240 ≈ 0.99583.
        filter.setStrength(50);
        filter.drawTexture(7);
        assertEquals(1f - 1f / 240f, uniform(filter, "progress"), EPS);
        // the same time again freezes the slide
        filter.setStrength(50);
        // Unlike the two draws after setStrength(100) above, setting the same time again gives no
        // further step.
        filter.drawTexture(7);
        assertEquals(1f - 1f / 240f, uniform(filter, "progress"), EPS);
    }

    @Test
    public void multipleDirectionRisesThenFallsTwiceAsFast() {
        MultipleDirectionFilter filter = ready(new MultipleDirectionFilter(context));
        filter.setStrength(10);
        // previous starts below current so the first loop test passes. The loop stops on the first
        // draw whose distance falls, or after 100 draws, which leaves previous at the peak and
        // current one draw past it.
        float previous = -1f;
        float current = 0f;
        for (int i = 0; i < 100 && current >= previous; i++) {
            previous = current;
            filter.drawTexture(7);
            current = uniform(filter, "screendistance");
        }
        // The test expects the peak at 0.25 and a first falling step of 0.5/60 ≈ 0.00833.
        assertEquals(0.25f, previous, EPS);
        assertEquals(0.5f / 60f, previous - current, EPS);
        assertEquals(0f, uniform(filter, "screendirection"), EPS);
    }

    @Test
    public void screenCountFollowsTheChosenType() {
        MultipleScreenFilter filter = ready(new MultipleScreenFilter(context));
        // Each type's count is read right after its own draw, because the uniform is only recorded
        // when drawTexture sets it.
        filter.setScreenType(GPUFilterType.MULTIPLE_SCREEN_3).drawTexture(7);
        assertEquals(3f, uniform(filter, "multiple"), EPS);
        filter.setScreenType(GPUFilterType.MULTIPLE_SCREEN_4).drawTexture(7);
        assertEquals(4f, uniform(filter, "multiple"), EPS);
    }

    @Test
    public void timedFiltersPassTheFrameThroughUntilTheyAreTimed() {
        ShadowingTimedFilter shadowing = ready(new ShadowingTimedFilter(context));
        // With no strength set yet, the filter returns the input texture id 7 itself.
        assertEquals(7, shadowing.drawTexture(7));
        shadowing.setStrength(3000);
        int out = shadowing.drawTexture(7);
        // For this time point, iTime 30 is 3000/100 and vFactor 3 is 3000/1000.
        assertEquals(30f, uniform(shadowing, "iTime"), EPS);
        assertEquals(3f, uniform(shadowing, "vFactor"), EPS);
        // Once timed, the result is a texture id other than the input.
        assertNotEquals(7, out);

        TimedGlitchBurrFilter glitch = ready(new TimedGlitchBurrFilter(context));
        // An untimed glitch filter likewise gives back the input id.
        assertEquals(7, glitch.drawTexture(7));
    }
}
