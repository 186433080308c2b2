/*
 * Builds the GL objects the renderers draw with: shader source read as UTF-8 text from raw
 * resources, compiled stage by stage in loadShader and linked in createProgram, plus linear,
 * edge-clamped textures that loadTexture can fill from a bitmap. GL failures are logged and
 * reported as a 0 handle rather than thrown, while an unreadable resource throws. Every GL call
 * here acts on the GL context current on the calling thread.
 */
package base.gl.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GL helpers of the video renderers: programs from raw shader resources, textures, matrices.
 */
public class GlUtils {
    private static final String TAG = "GlUtils";

    /**
     * A 4 by 4 identity; being symmetric, it reads the same in row-major or column-major order.
     */
    public static final float[] IDENTITY_MATRIX = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};

    /** The texture matrix that leaves coordinates as they are. */
    public static final float[] DEFAULT_MATRIX = IDENTITY_MATRIX.clone();

    public static String readRaw(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable resource becomes a RuntimeException, not a 0 program, so
            // callers of createProgram see it thrown.
            throw new RuntimeException("can't read shader " + rawId, e);
        }
    }

    /** A program from the vertex and fragment shaders in the two raw resources; 0 on failure. */
    public static int createProgram(Context context, int vertexRaw, int fragmentRaw) {
        return createProgram(readRaw(context, vertexRaw), readRaw(context, fragmentRaw));
    }

    public static int createProgramFromRaw(Context context, int vertexRaw, int fragmentRaw) {
        return createProgram(context, vertexRaw, fragmentRaw);
    }

    public static int createProgram(String vertex, String fragment) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertex);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // Deleting the shaders after linking only flags them while they stay attached; GL frees
        // them together with the program.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        // On a failed link the program is deleted and 0 returned, so callers must test for 0. When
        // glCreateProgram itself gave 0, that 0 comes back the same way.
        if (status[0] != GLES20.GL_TRUE && program != 0) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // The info log is read before the shader is deleted, since the log belongs to the shader
        // object.
        if (status[0] == 0 && shader != 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** A new texture of the target (2D or external), linear and clamped. */
    public static int createTexture(int target) {
        int[] id = new int[1];
        GLES20.glGenTextures(1, id, 0);
        GLES20.glBindTexture(target, id[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The target is left unbound rather than restored to whatever was bound before.
        GLES20.glBindTexture(target, 0);
        return id[0];
    }

    /** Uploads the bitmap into textureId, making the texture first when textureId is 0 or less. */
    public static int loadTexture(int textureId, Bitmap bitmap) {
        // A null or recycled bitmap changes nothing and hands back textureId as given, which may
        // still be 0.
        if (bitmap == null || bitmap.isRecycled()) return textureId;
        if (textureId <= 0) textureId = createTexture(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // texImage2D takes size and format from the bitmap and replaces any earlier contents of
        // the texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureId;
    }
}
