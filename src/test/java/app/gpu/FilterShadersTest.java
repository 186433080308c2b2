/*
 * Checks raw-resource shaders by building each listed filter and comparing its GLSL with the
 * lookups GlRecorder saw. Every class in RAW_SHADER_FILTERS is created by reflection through a
 * constructor taking a Context and then initialised. Its recorded source must contain a main
 * function, declare the position attribute and declare each uniform the filter asked for.
 * OrientationFilter is checked the same way but built directly. A class that cannot be found or
 * built throws, and that fails the test.
 */
package app.gpu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.regex.Pattern;

import gpu.filter.OrientationFilter;

/**
 * Each filter that loads its shaders from raw resources gets working sources that declare every
 * uniform and attribute the filter looks up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class FilterShadersTest {
    /**
     * Fully qualified names, each of which needs a public constructor that takes only a Context; a
     * filter added here comes under every check below.
     */
    private static final String[] RAW_SHADER_FILTERS = {
            "app.filter.effect.DislocationFilter", "app.filter.effect.FilmFilter", "app.filter.effect.GaussianFilter",
            "app.filter.effect.MultipleDirectionFilter", "app.filter.effect.MultipleScreenFilter",
            "app.filter.effect.OpenSceneFilter", "app.filter.effect.PingPongScaleFilter", "app.filter.effect.PipV2Filter",
            "app.filter.effect.SmoothScaleFilter", "app.filter.effect.SmoothTranslationFilter",
            "app.filter.effect.SmoothstepScaleFilter", "app.filter.effect2.FrameBurrFilter",
            "app.filter.effect2.FrameZoomFilter", "app.filter.effect2.PulsedVintageFilter",
            "app.filter.effect2.Vintage70sFilter", "app.filter.effect2.Vintage70sV3Filter",
            "app.filter.micro.GridFilter", "app.filter.micro.HaHaJingFilter", "app.filter.micro.NoiseLineFilter",
            "app.filter.micro.NoiseLineV2Filter", "app.filter.micro.NoiseLineV3Filter", "app.filter.micro.RippleFilter",
            "app.filter.micro.SpreadFilter", "app.filter.pip.PipErrorFilter", "app.filter.pip.PipExpansionFilter",
            "app.filter.pip.PipMultipleFilter", "app.filter.pip.PipStaticFilter", "app.filter.wavy.BlushingFilter",
            "app.filter.wavy.DistortedTvFilter", "app.filter.wavy.GlitchBurrFilter", "app.filter.wavy.LibsVhsFilter",
            "app.filter.wavy.LinearGlitchFilter", "app.filter.wavy.NoiseLineFilter",
            "app.filter.wavy.TimedDistortedTvFilter", "app.filter.wavy.TimedGlitchBurrFilter",
            "app.filter.wavy.TimedLinearGlitchFilter", "app.filter.wavy.TimedVhsFilter", "app.filter.wavy.TvGlitchFilter",
            "app.filter.wavy.VhsFilter", "app.filter.wavy.WavyTwistFilter", "app.gpuimage.filter.curve.FoodieFilter",
            "app.video.effect.shader.ColorRBeatFilter", "app.video.effect.shader.ColorRRgbBeatFilter",
            "app.video.effect.shader.ColorRgbBeatFilter", "app.video.effect.shader.DazzlingFilter",
            "app.video.effect.shader.DizzyFilter", "app.video.effect.shader.DizzyV2Filter",
            "app.video.effect.shader.HeartBeatFilter", "app.video.effect.shader.LightingFilter",
            "app.video.effect.shader.ShadowingFilter", "app.video.effect.shader.ShadowingTimedFilter",
            "app.video.effect.shader.SoulStuffFilter", "app.video.effect.shader.WeirdFilter",
            "app.video.gpu.filter.effects.animated.MirrorDoubleFilter",
            "app.video.gpu.filter.effects.animated.MirrorFourFilter",
            "app.video.gpu.filter.effects.animated.MirrorNineFilter",
            "app.video.gpu.filter.effects.animated.TiltShiftFilter", "gpu.filter.GaussianBlurFilter",
            "gpu.filter.shader.LineFilter", "gpu.filter.shader.MoneyFilter", "app.filter.effect2.IllusionLutFilter",
            "app.filter.effect2.XSignalFilter", "app.filter.effect2.ScalePulseFilter", "app.filter.effect2.ShakeFilter",
            "video.gpu.image.filter.effect.rhythm.HeartBeatBasicFilter",
            "video.gpu.image.transform.oblique.ObliquePlusFilter", "video.gpu.image.filter.effect.adjust.InkwellFilter",
    };

    private Context context;

    @Before
    public void setUp() {
        GlRecorder.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void everyFilterLoadsShadersDeclaringWhatItLooksUp() throws Exception {
        for (String name : RAW_SHADER_FILTERS) {
            // Class.forName and getConstructor throw for a missing class or a missing constructor,
            // and that exception ends the test.
            GpuFilter filter = (GpuFilter) Class.forName(name).getConstructor(Context.class).newInstance(context);
            checkProgram(name, filter);
        }
        // Built directly with its two float arguments, 1 and 0, outside the reflective loop.
        checkProgram("OrientationFilter", new OrientationFilter(context, 1f, 0f));
    }

    private void checkProgram(String name, GpuFilter filter) {
        // init must run first: the program id, the recorded sources and the uniform lookups below
        // all come from it.
        filter.init();
        int program = filter.getProgram();
        String source = GlRecorder.source(program);
        assertTrue(name + " has no shader sources", source.contains("void main()"));
        assertTrue(name + " vertex shader lacks position", declares(source, "attribute", "position"));
        // Uniform names this program looked up. Each filter must look up at least one, and each
        // name must be declared in the source.
        Map<String, Integer> looked = GlRecorder.uniforms.get(program);
        assertFalse(name + " looked up no uniform", looked.isEmpty());
        for (String uniform : looked.keySet()) {
            assertTrue(name + " shader lacks uniform " + uniform, declares(source, "uniform", uniform));
        }
    }

    /**
     * Matches a declaration such as "uniform float brightness;" or "uniform highp vec2 texel;":
     * the qualifier, an optional word such as a precision, the type, then the exact name followed
     * by ; or by [ for an array. The name is quoted, so it matches literally. A name that is only
     * a prefix of a longer one does not match, and neither does a name declared after a comma in a
     * shared statement.
     */
    private static boolean declares(String source, String qualifier, String name) {
        return Pattern.compile(qualifier + "\\s+(\\w+\\s+)?\\w+\\s+" + Pattern.quote(name) + "\\s*[;\\[]")
                .matcher(source).find();
    }
}
