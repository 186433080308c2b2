/*
 * Replaces GLES20's static methods under Robolectric and keeps every record in static state, so
 * reset has to run before each test. Shaders, programs, framebuffers and textures all take names
 * from one counter that reset sets to 100, so the first object is 101 and no two objects share a
 * name. Status queries for shaders, programs and framebuffers report success, so filter code
 * follows its success path. Uniform locations are created on first lookup within a program. Each
 * glUniform* call stores its arguments as floats under that location, and value() maps a program
 * and name back to them.
 */
package app.gpu;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the GL driver in tests: it hands out object names, keeps the shader sources and
 * the uniforms each program looks up, and records the values set and the textures bound, so a
 * test can read what a filter computed.
 */
@Implements(GLES20.class)
public class GlRecorder {
    /**
     * The single counter behind every generated name; reset starts it at 100.
     */
    private static int nextName;
    private static int currentProgram;
    /** shader name to its source */
    public static final Map<Integer, String> sources = new HashMap<>();
    /** program name to its shaders */
    public static final Map<Integer, List<Integer>> attached = new HashMap<>();
    /** program name to the uniform names looked up in it, in order */
    public static final Map<Integer, Map<String, Integer>> uniforms = new LinkedHashMap<>();
    /** uniform location to the last values set */
    public static final Map<Integer, float[]> values = new HashMap<>();
    /** textures bound to GL_TEXTURE_2D, in order */
    public static final List<Integer> boundTextures = new ArrayList<>();
    /** framebuffers bound, in order */
    public static final List<Integer> boundFramebuffers = new ArrayList<>();

    /**
     * Every field is static, so anything not cleared here would carry over into the next test.
     */
    public static void reset() {
        nextName = 100;
        currentProgram = 0;
        sources.clear();
        attached.clear();
        uniforms.clear();
        values.clear();
        boundTextures.clear();
        boundFramebuffers.clear();
    }

    /** The last value set for uniform name in program, or null. */
    public static float[] value(int program, String name) {
        // The lookup goes program to name to location to values. A program that was never created,
        // a name never looked up or a uniform never set each give null.
        Map<String, Integer> names = uniforms.get(program);
        Integer location = names == null ? null : names.get(name);
        return location == null ? null : values.get(location);
    }

    /** The shader sources attached to program, joined. */
    public static String source(int program) {
        StringBuilder sb = new StringBuilder();
        // An unknown program gives an empty list, so the result is an empty string. A shader with
        // no stored source appends the text null.
        for (int shader : attached.getOrDefault(program, new ArrayList<>())) {
            sb.append(sources.get(shader)).append('\n');
        }
        return sb.toString();
    }

    @Implementation
    protected static int glCreateShader(int type) {
        // Because the counter is pre-incremented, the first shader after reset is 101.
        return ++nextName;
    }

    @Implementation
    protected static void glShaderSource(int shader, String string) {
        sources.put(shader, string);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        // Every shader query returns GL_TRUE, so compile checks pass.
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static int glCreateProgram() {
        int program = ++nextName;
        // Both maps get an entry when the program is created; glIsProgram and glGetUniformLocation
        // depend on these entries.
        attached.put(program, new ArrayList<>());
        uniforms.put(program, new LinkedHashMap<>());
        return program;
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        // A program id that did not come from glCreateProgram has no list here, so this throws
        // NullPointerException.
        attached.get(program).add(shader);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static boolean glIsProgram(int program) {
        // Only programs created since the last reset count.
        return attached.containsKey(program);
    }

    @Implementation
    protected static void glUseProgram(int program) {
        currentProgram = program;
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        Map<String, Integer> names = uniforms.get(program);
        if (names == null) {
            // Only a program that was never created gets -1 here.
            return -1;
        }
        Integer location = names.get(name);
        if (location == null) {
            // A location is program * 1000 plus the number of names already looked up. For
            // example, program 103's first uniform is 103000 and its second 103001. Two programs
            // cannot collide while each has fewer than 1000 uniforms.
            location = program * 1000 + names.size();
            names.put(name, location);
        }
        return location;
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        // Every attribute gets location 0.
        return 0;
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        // Framebuffer names come from the same counter as shaders, programs and textures.
        for (int i = 0; i < n; i++) framebuffers[offset + i] = ++nextName;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) textures[offset + i] = ++nextName;
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        // Every framebuffer is reported complete.
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        // Binding 0 is not recorded, so the list holds only real texture ids.
        if (texture != 0) boundTextures.add(texture);
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        // Unlike textures, binding framebuffer 0 is recorded as well.
        boundFramebuffers.add(framebuffer);
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        // Each setter replaces what the location held before, so only the last value set is
        // visible.
        values.put(location, new float[]{x});
    }

    @Implementation
    protected static void glUniform1i(int location, int x) {
        // Integers are stored as floats so that value() reads every uniform the same way.
        values.put(location, new float[]{x});
    }

    @Implementation
    protected static void glUniform2f(int location, float x, float y) {
        values.put(location, new float[]{x, y});
    }

    @Implementation
    protected static void glUniform2fv(int location, int count, float[] v, int offset) {
        // Only the first two-float vector is kept, whatever count is.
        values.put(location, new float[]{v[offset], v[offset + 1]});
    }

    @Implementation
    protected static void glUniform2fv(int location, int count, FloatBuffer v) {
        float[] copy = new float[2];
        // With fewer than two floats remaining, the stored value stays {0, 0}. Reading through a
        // duplicate leaves the caller's buffer position where it was.
        if (v.remaining() >= 2) {
            v.duplicate().get(copy);
        }
        values.put(location, copy);
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, float[] v, int offset) {
        // Copies count four-float vectors, which is count * 4 floats starting at offset.
        values.put(location, java.util.Arrays.copyOfRange(v, offset, offset + count * 4));
    }

    /** The GPU's name is the recorder's. */
    @Implementation
    protected static String glGetString(int name) {
        return "GlRecorder";
    }

    @Implementation
    protected static void glUniform4f(int location, float x, float y, float z, float w) {
        values.put(location, new float[]{x, y, z, w});
    }

    @Implementation
    protected static void glUniform1fv(int location, int count, float[] v, int offset) {
        values.put(location, java.util.Arrays.copyOfRange(v, offset, offset + count));
    }

    @Implementation
    protected static void glUniform1iv(int location, int count, int[] v, int offset) {
        float[] copy = new float[count];
        for (int i = 0; i < count; i++) copy[i] = v[offset + i];
        values.put(location, copy);
    }

    @Implementation
    protected static void glUniform3fv(int location, int count, FloatBuffer v) {
        float[] copy = new float[count * 3];
        // Reads count * 3 floats through a duplicate; a buffer with fewer remaining throws
        // BufferUnderflowException.
        v.duplicate().get(copy);
        values.put(location, copy);
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] v, int offset) {
        // Copies count 4x4 matrices of 16 floats each; transpose is not applied.
        values.put(location, java.util.Arrays.copyOfRange(v, offset, offset + count * 16));
    }
}
