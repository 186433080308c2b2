/*
 * Checks the video editor's GL transitions through EditProcessNative, with GlRecorder standing in
 * for GL so a test can read back bound framebuffers and textures, uniform values per program, and
 * shader source text. The blur test follows one handle through init, parameter update, render and
 * release. The slide test compares the shader text of three programs.
 */
package cn.garmevio.pgles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.gpu.GlRecorder;

/**
 * The video editor's transition programs and the blur drawn over a transition.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class EditProcessNativeTest {
    @Before
    public void setUp() {
        // GlRecorder keeps its records in static members, so they are reset before each test to
        // keep one test's programs and bindings out of the next.
        GlRecorder.reset();
    }

    /**
     * Finds the blur program by searching every recorded program's source for the blurType uniform
     * declaration; returns -1 when no such program was compiled.
     */
    private static int blurProgram() {
        for (int program : GlRecorder.uniforms.keySet()) {
            if (GlRecorder.source(program).contains("uniform int blurType;")) return program;
        }
        return -1;
    }

    @Test
    public void blurDrawsTheTextureIntoTheFramebufferWithItsParameters() {
        long handle = EditProcessNative.initTransitionBlurFilter();
        // The arguments land in the uniforms checked below: blurType 0, strength 0.2 and center
        // (0.3, 0.7).
        EditProcessNative.updateTransitionBlurParams(handle, 0, 0.2f, new float[]{0.3f, 0.7f});
        CRenderHelper.PORSCGLFramebuffer framebuffer = new CRenderHelper.PORSCGLFramebuffer();
        framebuffer.bufferid = 7;
        framebuffer.full_view_width = 720;
        framebuffer.full_view_height = 1280;
        CRenderHelper.PORSCGLTexture texture = new CRenderHelper.PORSCGLTexture();
        texture.textureid = 42;

        EditProcessNative.RenderTransitionBlur(handle, framebuffer, texture);

        int program = blurProgram();
        assertTrue(GlRecorder.boundFramebuffers.contains(7));
        assertTrue(GlRecorder.boundTextures.contains(42));
        assertEquals(0f, GlRecorder.value(program, "blurType")[0], 0f);
        assertEquals(0.2f, GlRecorder.value(program, "strength")[0], 0f);
        assertArrayEquals(new float[]{0.3f, 0.7f}, GlRecorder.value(program, "center"), 0f);

        // After release, rendering with the same handle binds no texture; the list is cleared
        // first so that bindings from the earlier render don't count.
        EditProcessNative.releaseTransitionBlurFilter(handle);
        GlRecorder.boundTextures.clear();
        EditProcessNative.RenderTransitionBlur(handle, framebuffer, texture);
        assertTrue(GlRecorder.boundTextures.isEmpty());
    }

    @Test
    public void eachSlideMovesItsOwnWay() {
        int left = EditProcessNative.loadTransition_LeftToRight_Program();
        int right = EditProcessNative.loadTransition_RightToLeft_Program();
        int up = EditProcessNative.loadTransition_BottomToTop_Blur_Program();
        assertTrue(GlRecorder.source(left).contains("const vec2 dir = vec2(1.0, 0.0);"));
        assertTrue(GlRecorder.source(right).contains("const vec2 dir = vec2(-1.0, 0.0);"));
        assertTrue(GlRecorder.source(up).contains("const vec2 dir = vec2(0.0, 1.0);"));
        assertTrue(GlRecorder.source(up).contains("uniform vec2 repeat;"));
        assertFalse(GlRecorder.source(left).contains("uniform vec2 repeat;"));
    }
}
