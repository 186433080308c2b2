/*
 * Builds a FilterRenderer in setUp and hands it a colour filter resource. Each test then calls
 * updateMatrix with camera texture 5 and checks, through GlRecorder, which textures and
 * framebuffers were bound and what the colour or cartoon program received. The resource's filter
 * type picks the stage: type 1 draws the lookup colour filter and type 2 the cartoon.
 */
package com.elnenor.gldraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.data.filter.IFilterData;
import com.elnenor.gl.filter.data.specialeffects.ISpecialEffectData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.gpu.GlRecorder;

/**
 * The camera's renderer runs each preview frame through the chain built for the chosen filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class CameraFilterChainTest {
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private FilterRenderer renderer;

    @Before
    public void setUp() {
        GlRecorder.reset();
        Context context = RuntimeEnvironment.getApplication();
        renderer = new FilterRenderer(context);
        // setUp calls init, stop, setScale for 720x1280 and release in that order before each
        // test, and the tests draw with the renderer as these calls left it.
        renderer.init();
        renderer.stop();
        renderer.setScale(720, 1280, 1f);
        renderer.release();
    }

    /**
     * Every resource here has one layer, a 512x512 bitmap with params {1, 100}; only the type and
     * the alpha vary.
     */
    private static IColorFilterRes filter(final int type, final int alpha) {
        final IFilterData table = new IFilterData() {
            private final Bitmap lut = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            public Object getRes() { return lut; }
            public int[] getParams() { return new int[]{1, 100}; }
            public boolean isSkipFace() { return false; }
        };
        return new IColorFilterRes() {
            public int getResId() { return 0; }
            public int getFilterType() { return type; }
            public IFilterData[] getFilterData() { return new IFilterData[]{table}; }
            public int getAlpha() { return alpha; }
            public boolean hasVignette() { return false; }
            public boolean isSkipFace() { return false; }
            public ISpecialEffectData getSpecialEffectData() { return null; }
        };
    }

    /**
     * Returns the first program whose source contains the marker, or -1 when none does.
     */
    private static int programWith(String marker) {
        for (int program : GlRecorder.uniforms.keySet()) {
            if (GlRecorder.source(program).contains(marker)) return program;
        }
        return -1;
    }

    @Test
    public void colourFilterRunsTheCameraFrameThroughTheChainToTheScreen() {
        renderer.setColorFilterRes(filter(1, 70));
        // The lists are cleared after setColorFilterRes, so they hold only what updateMatrix binds
        // for the frame.
        GlRecorder.boundTextures.clear();
        GlRecorder.boundFramebuffers.clear();

        renderer.updateMatrix(IDENTITY, 5, IDENTITY);

        // the camera stage reads the camera's texture, the colour stage draws at the filter's opacity
        assertEquals(5, (int) GlRecorder.boundTextures.get(0));
        // An alpha of 70 reaches the colour program as 70 / 100 = 0.7.
        assertEquals(0.7f, GlRecorder.value(programWith("lookup("), "filterAlpha")[0], 1e-6f);
        // passes in between go to the renderer's framebuffer, the last one to the screen
        assertTrue(GlRecorder.boundFramebuffers.get(0) != 0);
        assertEquals(0, (int) GlRecorder.boundFramebuffers.get(GlRecorder.boundFramebuffers.size() - 1));
    }

    @Test
    public void cartoonChoiceDrawsTheCartoonInsteadOfTheColourFilter() {
        renderer.setColorFilterRes(filter(2, 100));
        renderer.updateMatrix(IDENTITY, 5, IDENTITY);
        // With type 2 the program declaring levels gets a threshold of 0.2, and the lookup program
        // is never given filterAlpha.
        assertEquals(0.2f, GlRecorder.value(programWith("uniform float levels;"), "threshold")[0], 1e-6f);
        assertNull(GlRecorder.value(programWith("lookup("), "filterAlpha"));
    }
}
