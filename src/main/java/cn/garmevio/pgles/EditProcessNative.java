/*
 * Builds the GLSL programs of the video editor's clip transitions and keeps a table of blur
 * filters keyed by handle. Every transition program shares one vertex shader and the HEAD block of
 * uniforms and helpers; slide variants add a direction and a main function, and zoom variants take
 * their growth and angle as GLSL text. A blur goes through initTransitionBlurFilter,
 * updateTransitionBlurParams, RenderTransitionBlur and releaseTransitionBlurFilter, all
 * synchronized on the class. Each filter builds its program on its first render, so of the blur
 * calls only rendering and releasing touch GL.
 */
package cn.garmevio.pgles;

import android.opengl.GLES20;

import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;
import java.util.HashMap;

/**
 * The video editor's transition programs and the blur drawn over a transition. Every program
 * takes attributes aPosition and aTextureCoord, the clips firstImage (outgoing) and secondImage
 * (incoming), progress and alpha (0..1, each eased by its transition), ratio (width / height),
 * and the offsets left and top; the blur versions also take repeat and zoom. A GL context must be
 * current.
 */
public class EditProcessNative {
    /**
     * The blur filter reuses this shader too, so its attribute names must stay aPosition and
     * aTextureCoord.
     */
    private static final String VERTEX =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * In turn, the x offset is multiplied by ratio before rotating and divided after, so a turn
     * stays circular on a non-square picture; a ratio of zero or below counts as 1.
     */
    private static final String HEAD =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D firstImage;\n" +
            "uniform sampler2D secondImage;\n" +
            "uniform float progress;\n" +
            "uniform float alpha;\n" +
            "uniform float ratio;\n" +
            "uniform float left;\n" +
            "uniform float top;\n" +
            "vec4 first(vec2 uv) { return texture2D(firstImage, uv); }\n" +
            "vec4 second(vec2 uv) { return texture2D(secondImage, uv); }\n" +
            "bool inside(vec2 uv) { return uv.x >= 0.0 && uv.x <= 1.0 && uv.y >= 0.0 && uv.y <= 1.0; }\n" +
            // turns uv about c by angle (radians), keeping the picture's proportions
            "vec2 turn(vec2 uv, vec2 c, float angle) {\n" +
            "    float r = ratio > 0.0 ? ratio : 1.0;\n" +
            "    vec2 p = (uv - c) * vec2(r, 1.0);\n" +
            "    float s = sin(angle), co = cos(angle);\n" +
            "    p = vec2(p.x * co - p.y * s, p.x * s + p.y * co);\n" +
            "    return p / vec2(r, 1.0) + c;\n" +
            "}\n";

    /** slide: the incoming clip pushes the outgoing one out along dir (x, y) */
    private static String slide(String dir) {
        // Traced with dir (1, 0) and progress 0.25: at uv.x 0.5, p.x is 0.25, inside, so the
        // outgoing clip shows shifted by a quarter; at uv.x 0.1, p.x is -0.15, outside, so the
        // incoming clip is read at 0.85, just behind it.
        return HEAD +
                "const vec2 dir = " + dir + ";\n" +
                "vec4 slideAt(vec2 uv) {\n" +
                "    vec2 p = uv - dir * progress;\n" +
                "    return inside(p) ? first(p) : second(p + dir);\n" +
                "}\n";
    }

    private static final String SLIDE_MAIN =
            "void main() {\n" +
            "    gl_FragColor = slideAt(vTextureCoord + vec2(left, top));\n" +
            "}\n";

    /** the slide smeared along its direction, strongest mid-way; zoom is the smear's centre */
    private static final String SLIDE_BLUR_MAIN =
            "uniform vec2 repeat;\n" +
            "uniform vec2 zoom;\n" +
            "void main() {\n" +
            "    vec2 uv = vTextureCoord + vec2(left, top);\n" +
            "    uv = zoom + (uv - zoom) / (1.0 + 0.1 * alpha);\n" +
            "    float spread = sin(progress * 3.14159265) * 0.06;\n" +
            "    float n = clamp(repeat.x, 1.0, 18.0);\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int i = 0; i < 18; i++) {\n" +
            "        if (float(i) >= n) break;\n" +
            "        float k = n > 1.0 ? float(i) / (n - 1.0) - 0.5 : 0.0;\n" +
            "        sum += slideAt(uv + dir * spread * k);\n" +
            "    }\n" +
            "    gl_FragColor = sum / n;\n" +
            "}\n";

    /** the outgoing clip grows by progress while the incoming one fades in by alpha */
    private static String zoom(String grow, String angle) {
        // grow and angle are pasted in as GLSL expressions, so they may use progress. Dividing by
        // grow magnifies: grow 2 reads a half-size area about the centre, while grow 0.5 reads
        // past the edges, which are drawn opaque black.
        return HEAD +
                "void main() {\n" +
                "    vec2 uv = vTextureCoord + vec2(left, top);\n" +
                "    vec2 c = vec2(0.5);\n" +
                "    vec2 a = turn(c + (uv - c) / (" + grow + "), c, " + angle + ");\n" +
                "    vec4 from = inside(a) ? first(a) : vec4(0.0, 0.0, 0.0, 1.0);\n" +
                "    gl_FragColor = mix(from, second(uv), alpha);\n" +
                "}\n";
    }

    /**
     * scale is 1 at progress 0 and 1 and 0.5 at progress 0.5 while the angle covers 2π; both clips
     * are read at the same turned point, so alpha crossfades them inside one spinning frame.
     */
    private static final String SPIN_360_RIGHT = HEAD +
            "void main() {\n" +
            "    vec2 uv = vTextureCoord + vec2(left, top);\n" +
            "    vec2 c = vec2(0.5);\n" +
            // one clockwise turn, shrinking to half size mid-way
            "    float scale = 1.0 - 0.5 * sin(progress * 3.14159265);\n" +
            "    vec2 p = turn(c + (uv - c) / scale, c, progress * 6.2831853);\n" +
            "    vec4 from = inside(p) ? first(p) : vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "    vec4 to = inside(p) ? second(p) : vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "    gl_FragColor = mix(from, to, alpha);\n" +
            "}\n";

    /**
     * The pivot is the texture origin; at progress 1 the angle is -π/2, and wherever the turned
     * point leaves the unit square the incoming clip shows unturned.
     */
    private static final String LOWER_ROTATE_LEFT = HEAD +
            "void main() {\n" +
            "    vec2 uv = vTextureCoord + vec2(left, top);\n" +
            // the outgoing clip swings out to the left about its lower left corner
            "    vec2 p = turn(uv, vec2(0.0, 0.0), -progress * 1.5707963);\n" +
            "    gl_FragColor = inside(p) ? first(p) : second(uv);\n" +
            "}\n";

    /**
     * Every access is inside a synchronized static method, so the class lock guards this map.
     */
    private static final HashMap<Long, BlurFilter> sBlurFilters = new HashMap<>();
    /**
     * Starts at 1 and only grows, so 0 is never a handle and released handles are not reused.
     */
    private static long sNextHandle = 1;

    public static int loadTransition_LeftToRight_Program() {
        return GlUtil.createProgram(VERTEX, slide("vec2(1.0, 0.0)") + SLIDE_MAIN);
    }

    public static int loadTransition_RightToLeft_Program() {
        return GlUtil.createProgram(VERTEX, slide("vec2(-1.0, 0.0)") + SLIDE_MAIN);
    }

    public static int loadTransition_TopToBottom_Program() {
        // Vertical slides move along texture y, so TopToBottom passes a negative y direction and
        // BottomToTop a positive one.
        return GlUtil.createProgram(VERTEX, slide("vec2(0.0, -1.0)") + SLIDE_MAIN);
    }

    public static int loadTransition_BottomToTop_Program() {
        return GlUtil.createProgram(VERTEX, slide("vec2(0.0, 1.0)") + SLIDE_MAIN);
    }

    /**
     * The blur main pulls uv toward zoom by 1 / (1 + 0.1 * alpha), then averages n = repeat.x
     * samples, clamped to 1..18, spread along dir by up to 0.06 at mid-progress and 0 at either
     * end; with n = 3 at progress 0.5 they sit at -0.03, 0 and +0.03. The loop has a constant
     * bound of 18 and breaks, as GLSL ES 2.0 needs constant loop bounds.
     */
    public static int loadTransition_LeftToRight_Blur_Program() {
        return GlUtil.createProgram(VERTEX, slide("vec2(1.0, 0.0)") + SLIDE_BLUR_MAIN);
    }

    public static int loadTransition_RightToLeft_Blur_Program() {
        return GlUtil.createProgram(VERTEX, slide("vec2(-1.0, 0.0)") + SLIDE_BLUR_MAIN);
    }

    public static int loadTransition_TopToBottom_Blur_Program() {
        return GlUtil.createProgram(VERTEX, slide("vec2(0.0, -1.0)") + SLIDE_BLUR_MAIN);
    }

    public static int loadTransition_BottomToTop_Blur_Program() {
        return GlUtil.createProgram(VERTEX, slide("vec2(0.0, 1.0)") + SLIDE_BLUR_MAIN);
    }

    /**
     * Zoom in grows the outgoing clip to twice its size; zoom out shrinks it to half, leaving a
     * black border until alpha brings in the incoming clip. The Cw variants add a quarter turn at
     * full progress.
     */
    public static int loadTransition_ZoomIn_Program() {
        return GlUtil.createProgram(VERTEX, zoom("1.0 + progress", "0.0"));
    }

    public static int loadTransition_ZoomOut_Program() {
        return GlUtil.createProgram(VERTEX, zoom("1.0 - 0.5 * progress", "0.0"));
    }

    public static int loadTransition_ZoomIn_Cw_Program() {
        return GlUtil.createProgram(VERTEX, zoom("1.0 + progress", "progress * 1.5707963"));
    }

    public static int loadTransition_ZoomOut_Cw_Program() {
        return GlUtil.createProgram(VERTEX, zoom("1.0 - 0.5 * progress", "progress * 1.5707963"));
    }

    public static int loadTransition_Spin360_Right_Program() {
        return GlUtil.createProgram(VERTEX, SPIN_360_RIGHT);
    }

    public static int loadTransition_LowerRotate_Left_Program() {
        return GlUtil.createProgram(VERTEX, LOWER_ROTATE_LEFT);
    }

    /** A new blur for a transition; its handle is passed to the other blur calls. */
    public static synchronized long initTransitionBlurFilter() {
        // No GL program is made here, so this needs no current context.
        long handle = sNextHandle++;
        sBlurFilters.put(handle, new BlurFilter());
        return handle;
    }

    /** blurType 0 zooms out of center (x, y in 0..1), 1 smears up and down, 2 left and right; progress is the strength. */
    public static synchronized void updateTransitionBlurParams(long handle, int blurType, float progress, float[] center) {
        BlurFilter filter = sBlurFilters.get(handle);
        if (filter == null) return;
        filter.blurType = blurType;
        filter.strength = progress;
        // A null or short center keeps the previous centre, 0.5, 0.5 at first.
        if (center != null && center.length >= 2) {
            filter.centerX = center[0];
            filter.centerY = center[1];
        }
    }

    /** Draws texture blurred into framebuffer (0: the current window), filling its view size. */
    public static synchronized void RenderTransitionBlur(long handle, CRenderHelper.PORSCGLFramebuffer framebuffer,
                                                         CRenderHelper.PORSCGLTexture texture) {
        BlurFilter filter = sBlurFilters.get(handle);
        if (filter == null || framebuffer == null || texture == null) return;
        filter.render(framebuffer, texture);
    }

    public static synchronized void releaseTransitionBlurFilter(long handle) {
        // Removing before releasing means a second release of the same handle finds nothing and
        // deletes nothing twice.
        BlurFilter filter = sBlurFilters.remove(handle);
        if (filter != null) filter.release();
    }

    private static final class BlurFilter {
        /**
         * Thirteen equally weighted taps at i / 6 of step, i from -6 to 6, cover step on each
         * side. With blurType 0 the step points away from center and grows with distance: strength
         * 1, uv (1, 0.5), center (0.5, 0.5) gives step (0.125, 0). Any type but 0 or 1 blurs
         * sideways.
         */
        private static final String FRAGMENT =
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D inputImage;\n" +
                "uniform int blurType;\n" +
                "uniform float strength;\n" +
                "uniform vec2 center;\n" +
                "void main() {\n" +
                "    vec2 uv = vTextureCoord;\n" +
                "    vec2 step;\n" +
                "    if (blurType == 0) step = (uv - center) * strength * 0.25;\n" +
                "    else if (blurType == 1) step = vec2(0.0, strength * 0.25);\n" +
                "    else step = vec2(strength * 0.25, 0.0);\n" +
                "    vec4 sum = vec4(0.0);\n" +
                "    for (int i = -6; i <= 6; i++) {\n" +
                "        sum += texture2D(inputImage, uv + step * float(i) / 6.0);\n" +
                "    }\n" +
                "    gl_FragColor = sum / 13.0;\n" +
                "}\n";
        /**
         * A full-view triangle strip, two floats per vertex; UV puts each texture corner on the
         * matching quad corner, so the texture fills the viewport unflipped.
         */
        private static final FloatBuffer QUAD = GlUtil.createFloatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        private static final FloatBuffer UV = GlUtil.createFloatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

        /**
         * Strength 0 puts every tap on the same texel, so a filter rendered before any update
         * copies the texture unchanged.
         */
        int blurType = 2;
        float strength;
        float centerX = 0.5f, centerY = 0.5f;
        private int program;

        void render(CRenderHelper.PORSCGLFramebuffer framebuffer, CRenderHelper.PORSCGLTexture texture) {
            if (program == 0) program = GlUtil.createProgram(VERTEX, FRAGMENT);
            // The viewport comes from the framebuffer's view size, not the texture's, so the
            // texture is stretched to fill it.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer.bufferid);
            GLES20.glViewport(0, 0, framebuffer.full_view_width, framebuffer.full_view_height);
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureid);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImage"), 0);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "blurType"), blurType);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "strength"), strength);
            GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "center"), centerX, centerY);
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, QUAD);
            GLES20.glEnableVertexAttribArray(coord);
            GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 8, UV);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(position);
            GLES20.glDisableVertexAttribArray(coord);
            // Texture and program are unbound afterwards, but the framebuffer stays bound.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glUseProgram(0);
        }

        void release() {
            // Resetting to 0 keeps a later render from using the deleted id; it would build a new
            // program instead.
            if (program != 0) GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
