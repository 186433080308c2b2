/*
 * Drives ColorFilterGroup and BeautyFilterGroup under Robolectric, with GlRecorder installed as a
 * shadow, and then reads back what the recorder kept: each program's shader source, the uniform
 * values last set on it, and the textures bound. Each test builds a group and feeds it data. It
 * then picks an id with changeFilterById, draws one full-screen quad through the chosen filter,
 * and finds the program by a marker string in its source. setUp resets the recorder, so programs
 * and uniforms from one test do not carry into the next.
 */
package com.elnenor.gl.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.beauty.BeautyFilterGroup;
import com.elnenor.gl.filter.color.ColorFilterGroup;
import com.elnenor.gl.filter.color.DynamicColorFilter;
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
 * The filter the camera and the editor get for a choice (colour filter, beauty level), and the
 * values it draws with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class FilterChoiceTest {
    /**
     * A 4x4 identity, passed as both the position matrix and the texture matrix so that the draw
     * adds no transform of its own.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private Context context;

    @Before
    public void setUp() {
        GlRecorder.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Draws one frame of the given texture through the filter, using a new Drawable2d quad whose
     * vertex and texture coordinate arrays, vertex count and strides go straight to onDraw.
     */
    private static void draw(AbstractFilter filter, int texture) {
        Drawable2d quad = new Drawable2d();
        filter.onDraw(IDENTITY, quad.getVertexArray(), 0, quad.getVertexCount(), quad.getCoordsPerVertex(),
                quad.getVertexStride(), IDENTITY, quad.getTexCoordArray(), texture, quad.getTexCoordStride());
    }

    /**
     * Returns the first recorded program whose shader source contains the marker, or -1 when none
     * does; the tests rely on -1 to show that a program was never built.
     */
    private static int programWith(String marker) {
        for (int program : GlRecorder.uniforms.keySet()) {
            if (GlRecorder.source(program).contains(marker)) return program;
        }
        return -1;
    }

    /**
     * Builds a layer from a resource and its params; the tests pass the mode first and the opacity
     * in percent second, so {3, 50} shows up as mode 3 and opacity 0.5.
     */
    private static IFilterData layer(final Object res, final int... params) {
        return new IFilterData() {
            public Object getRes() { return res; }
            public int[] getParams() { return params; }
            public boolean isSkipFace() { return false; }
        };
    }

    /**
     * Wraps the layers in a resource with filter type 1, the given alpha in percent, the vignette
     * flag and no special effect.
     */
    private static IColorFilterRes filterRes(final int alpha, final boolean vignette, final IFilterData... layers) {
        return new IColorFilterRes() {
            public int getResId() { return 0; }
            public int getFilterType() { return 1; }
            public IFilterData[] getFilterData() { return layers; }
            public int getAlpha() { return alpha; }
            public boolean hasVignette() { return vignette; }
            public boolean isSkipFace() { return false; }
            public ISpecialEffectData getSpecialEffectData() { return null; }
        };
    }

    @Test
    public void resourceFilterDrawsItsLayersAtTheirOpacities() {
        ColorFilterGroup group = new ColorFilterGroup(context);
        group.setViewSize(720, 1280);
        group.setFilterData(filterRes(80, true,
                layer(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888), 1, 100),
                layer(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), 3, 50)));
        group.changeFilterById(11);

        // filterIsChange answers true once after the change and false on the next call, so it must
        // be read once per change.
        assertTrue(group.filterIsChange());
        assertFalse(group.filterIsChange());
        assertTrue(group.getFilter() instanceof DynamicColorFilter);
        // the table layer first, then the image layer, both read before the first draw
        ((DynamicColorFilter) group.getFilter()).setNeedInitAllBeforeDraw(true);
        draw(group.getFilter(), 42);

        // The colour filter's program is the one whose source calls lookup(.
        int program = programWith("lookup(");
        // Three slots are sent for two layers; the third slot's opacity below is 0.
        assertArrayEquals(new float[]{1, 3, 1}, GlRecorder.value(program, "modes"), 0f);
        // Each opacity is the layer's second param over 100: 100 gives 1 and 50 gives 0.5.
        assertArrayEquals(new float[]{1f, 0.5f, 0f}, GlRecorder.value(program, "opacities"), 1e-6f);
        // The resource alpha of 80 is sent as 80 / 100 = 0.8.
        assertEquals(0.8f, GlRecorder.value(program, "filterAlpha")[0], 1e-6f);
        // hasVignette true is sent as 1.
        assertEquals(1f, GlRecorder.value(program, "vignette")[0], 0f);

        // The new alpha reaches the filter already chosen, and the next draw sets 60 / 100 = 0.6
        // on the same program.
        group.setFilterResAlpha(60);
        draw(group.getFilter(), 42);
        assertEquals(0.6f, GlRecorder.value(program, "filterAlpha")[0], 1e-6f);
    }

    @Test
    public void layersAreReadOnePerFrameUnlessAllAreAskedFirst() {
        ColorFilterGroup group = new ColorFilterGroup(context);
        group.setFilterData(filterRes(100, false,
                layer(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 2, 100),
                layer(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 4, 100)));
        group.changeFilterById(3);
        draw(group.getFilter(), 42);
        int program = programWith("lookup(");
        // the second layer is not drawn before it is read
        assertArrayEquals(new float[]{1f, 0f, 0f}, GlRecorder.value(program, "opacities"), 0f);
        // The second draw reads the second layer, so its opacity of 100 / 100 = 1 now appears.
        draw(group.getFilter(), 42);
        assertArrayEquals(new float[]{1f, 1f, 0f}, GlRecorder.value(program, "opacities"), 0f);
    }

    @Test
    public void originalChoiceCopiesTheFrame() {
        ColorFilterGroup group = new ColorFilterGroup(context);
        // A resource with no layers, chosen with id 0, gives a plain copy: no lookup program is
        // built, yet texture 42 is still bound.
        group.setFilterData(filterRes(100, false));
        group.changeFilterById(0);
        assertNotNull(group.getFilter());
        assertFalse(group.getFilter() instanceof DynamicColorFilter);
        draw(group.getFilter(), 42);
        assertEquals(-1, programWith("lookup("));
        assertTrue(GlRecorder.boundTextures.contains(42));
    }

    @Test
    public void beautyLevelPicksTheSmoothingQualityAndClampsItsValues() {
        BeautyFilterGroup group = new BeautyFilterGroup(context);
        group.setCameraSize(720, 1280);
        // A smooth value of 1.5 comes out as smoothLevel 1, while the white value of 0.5 is kept
        // as is.
        group.setBeautyParams(1.5f, 0.5f);
        // Level 5 builds the shader with SAMPLES = 12 and level 6 builds one with SAMPLES = 4, as
        // the markers searched below show.
        group.changeFilterById(5);
        draw(group.getFilter(), 42);
        int fine = programWith("SAMPLES = 12");
        assertEquals(1f, GlRecorder.value(fine, "smoothLevel")[0], 0f);
        assertEquals(0.5f, GlRecorder.value(fine, "whiteLevel")[0], 0f);
        // texelSize is one pixel in texture units, taken from setCameraSize: 1/720 across and
        // 1/1280 down.
        assertArrayEquals(new float[]{1 / 720f, 1 / 1280f}, GlRecorder.value(fine, "texelSize"), 1e-9f);

        group.changeFilterById(6);
        // Switching the level raises filterIsChange again.
        assertTrue(group.filterIsChange());
        draw(group.getFilter(), 42);
        assertTrue(programWith("SAMPLES = 4") > 0);
    }
}
