/*
 * Sets up a FilterPipeline for a 720x1280 output with a RenderTarget that logs begin and end. Each
 * test hands it adjustment params, and in one case a YUV frame, then calls draw. It checks,
 * through GlRecorder, the program that samples uvTexture and the adjust program's three vec4
 * uniforms, params0 to params2.
 */
package com.elnenor.gldraw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnenor.video.effect.gl.VideoRenderer;
import com.elnenor.video.render2.adjust.AdjustItem;
import com.elnenor.video.render2.adjust.DetailAdjustWraper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gpu.GlRecorder;
import gl.render.callback.RenderTarget;

/**
 * A video frame being saved goes through the editor's chain: its YUV bytes, the adjustments, and
 * the last pass into the save target.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class VideoFilterPipelineTest {
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private FilterPipeline pipeline;
    /**
     * Filled by the RenderTarget set in setUp; each test expects exactly one begin followed by one
     * end.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        GlRecorder.reset();
        pipeline = new FilterPipeline(RuntimeEnvironment.getApplication());
        // The order is: camera mode, filters, size, framebuffer, and then the target.
        pipeline.setCustomCamera(true);
        pipeline.initFilters();
        pipeline.updateSize(0, 0, 720, 1280, 1f);
        pipeline.recreateFramebuffer();
        pipeline.setRenderCallback(new RenderTarget() {
            public void beginDraw() { calls.add("begin"); }
            public void endDraw() { calls.add("end"); }
        });
    }

    private static int programWith(String marker) {
        for (int program : GlRecorder.uniforms.keySet()) {
            if (GlRecorder.source(program).contains(marker)) return program;
        }
        return -1;
    }

    @Test
    public void adjustedFrameGoesThroughTheChainIntoTheTarget() {
        VideoRenderer.AdjustParams params = new VideoRenderer.AdjustParams();
        params.brightness = 0.5f;
        params.contrast = -0.2f;
        params.saturation = 2f;
        pipeline.setMultiEditParams(params);
        // 4 x 4 x 3 / 2 = 24 bytes: a 4x4 luma plane of 16 bytes plus 8 bytes of half-resolution
        // chroma, the YUV 4:2:0 size.
        pipeline.updatePreviewFrame(new byte[4 * 4 * 3 / 2], 4, 4);

        pipeline.draw(IDENTITY, 0, IDENTITY);

        // A program that declares uvTexture is built to turn the YUV frame into an image.
        assertTrue(programWith("uniform sampler2D uvTexture;") > 0);
        // contrast and saturation (held to 1) take their own; the brightness is no highlight
        assertArrayEquals(new float[]{0f, 0f, -0.2f, 1f},
                GlRecorder.value(programWith("uniform vec4 params0;"), "params0"), 1e-6f);
        // only the last pass draws into the save target
        assertEquals(Arrays.asList("begin", "end"), calls);
    }

    @Test
    public void eachAdjustmentOfTheDetailsPageDrivesItsOwnUniform() {
        // the Details page's items, each at its own value, put to the clip as the renderer does
        DetailAdjustWraper wrapper = new DetailAdjustWraper();
        // These nine items, in this order, get 0.1 to 0.9 through (i + 1) / 10, and applyItem
        // copies each one into params.
        AdjustItem[] items = {wrapper.mShadow, wrapper.mHightLight, wrapper.mContrast, wrapper.mSaturation,
                wrapper.mBrightness, wrapper.mSharpen, wrapper.mWhiteBalance, wrapper.mDarkCorner, wrapper.mFake};
        VideoRenderer.AdjustParams params = new VideoRenderer.AdjustParams();
        for (int i = 0; i < items.length; i++) {
            items[i].setRealValue((i + 1) / 10f);
            params.applyItem(items[i]);
        }
        pipeline.setMultiEditParams(params);
        pipeline.draw(IDENTITY, 0, IDENTITY);

        int program = programWith("uniform vec4 params0;");
        // shadow, highlight, contrast, saturation
        assertArrayEquals(new float[]{0.1f, 0.2f, 0.3f, 0.4f}, GlRecorder.value(program, "params0"), 1e-6f);
        // brightness, sharpness, temperature (white balance), tone
        assertArrayEquals(new float[]{0.5f, 0.6f, 0.7f, 0f}, GlRecorder.value(program, "params1"), 1e-6f);
        // skin, darkened corners (vignette), grain, fade
        assertArrayEquals(new float[]{0f, 0.8f, 0f, 0.9f}, GlRecorder.value(program, "params2"), 1e-6f);
    }

    @Test
    public void withoutAdjustmentsTheFrameGoesStraightOn() {
        // With null params the frame still goes into the target once, and params0 is never set.
        pipeline.setMultiEditParams(null);
        pipeline.draw(IDENTITY, 0, IDENTITY);
        assertEquals(Arrays.asList("begin", "end"), calls);
        assertNull(GlRecorder.value(programWith("uniform vec4 params0;"), "params0"));
    }
}
