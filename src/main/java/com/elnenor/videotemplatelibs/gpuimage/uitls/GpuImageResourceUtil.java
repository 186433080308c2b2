/*
 * Everything here runs GLES20 calls, so it needs a current GL context on the calling thread.
 * Failures are logged under TAG and returned as values instead of thrown: null for text, 0 for
 * programs and -1 for asset textures. A caller reads a shader source, passes the vertex and
 * fragment text to loadProgram, and builds its textures and framebuffers with the same linear,
 * clamp-to-edge parameters from setTextureParameters. createFramebuffers fills caller-owned arrays
 * with the new GL names, and the caller must delete them later.
 */
package com.elnenor.videotemplatelibs.gpuimage.uitls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Loads what the GPU filters need: shader sources from raw resources, textures from assets, and
 * the program and framebuffers they draw with.
 */
public class GpuImageResourceUtil {

    /**
     * This is the log tag for every failure this class reports.
     */
    private static final String TAG = "GpuImageResourceUtil";

    /**
     * The text of a raw resource (a shader source), or null when it can't be read.
     */
    public static String readText(Context context, int resId) {
        // A null context or resource id 0 (never a valid resource id) returns null before touching
        // resources.
        if (context == null || resId == 0) {
            return null;
        }
        // try-with-resources closes the stream on every path, including when a read throws.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The stream is read in 4096-byte chunks until read returns -1. For example, a
            // 10000-byte file arrives as 4096, 4096 and then 1808 bytes.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The collected bytes are decoded as UTF-8 only after the whole resource is read, so a
            // multi-byte character split across chunks stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            // RuntimeException also covers Resources.NotFoundException for an id that does not
            // exist, so a bad id is logged and returns null instead of crashing.
            Log.e(TAG, "readText: " + resId, e);
            return null;
        }
    }

    /**
     * This and the three methods below all return exactly what readText returns for the same
     * arguments.
     */
    public static String readShaderSource(Context context, int resId) {
        return readText(context, resId);
    }

    public static String readRawText(Context context, int resId) {
        return readText(context, resId);
    }

    public static String readRawResource(Context context, int resId) {
        return readText(context, resId);
    }

    public static String loadRawResource(Context context, int resId) {
        return readText(context, resId);
    }

    /**
     * Compiles the two shaders and links them; 0 when either fails.
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        // The vertex shader is compiled first; if it fails, nothing else has been created yet.
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // The vertex shader that did compile is deleted here, so a failed fragment compile
            // leaves no GL objects behind.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // Deleting the shaders right after linking is allowed in GL, because attached shaders are
        // only flagged and freed with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // On a failed link, the info log is printed before the program is deleted, because the log
        // cannot be read afterwards.
        if (status[0] == GLES20.GL_FALSE) {
            Log.e(TAG, "loadProgram: " + GLES20.glGetProgramInfoLog(program));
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
        // A compile failure logs the shader's info log, deletes the shader and returns 0, which
        // loadProgram tests for.
        if (status[0] == GLES20.GL_FALSE) {
            Log.e(TAG, "loadShader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Makes one framebuffer with an RGBA colour texture of the given size for each slot of the two
     * arrays.
     */
    public static void createFramebuffers(int[] frameBuffers, int[] frameTextures, int width, int height) {
        // The loop indexes frameTextures with frameBuffers' length, so frameTextures must be at
        // least as long as frameBuffers.
        GLES20.glGenFramebuffers(frameBuffers.length, frameBuffers, 0);
        GLES20.glGenTextures(frameTextures.length, frameTextures, 0);
        for (int i = 0; i < frameBuffers.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[i]);
            // Passing null data allocates width x height RGBA storage with undefined contents,
            // ready to be drawn into.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // The parameters apply to the texture bound just above, so this call must stay after
            // glBindTexture.
            setTextureParameters();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            // The texture becomes the framebuffer's colour target, so drawing while this
            // framebuffer is bound writes into the texture.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameTextures[i], 0);
            // Both bindings are reset to 0 so later GL calls cannot change this texture or
            // framebuffer by accident.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * A texture made from an image in the assets, or -1 when the image can't be read.
     */
    public static int loadAssetTexture(Context context, String assetPath) {
        // Failure here is -1, not the 0 that loadProgram uses, so callers test each method
        // differently.
        if (context == null || assetPath == null) {
            return -1;
        }
        Bitmap bitmap;
        try (InputStream in = context.getAssets().open(assetPath)) {
            // decodeStream returns null when the bytes are not an image it can decode; that case
            // is checked below.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e(TAG, "loadAssetTexture: " + assetPath, e);
            return -1;
        }
        if (bitmap == null) {
            return -1;
        }
        int texture = loadTexture(bitmap);
        // The bitmap is recycled once texImage2D has copied its pixels into GL, so the texture
        // stays valid without it.
        bitmap.recycle();
        return texture;
    }

    /**
     * A texture made from an image in the assets (as {@link #loadAssetTexture}).
     */
    public static int loadTexture(Context context, String assetPath) {
        // This overload takes an asset path; the private overload with a Bitmap does the actual
        // upload.
        return loadAssetTexture(context, assetPath);
    }

    private static int loadTexture(Bitmap bitmap) {
        int[] textures = new int[1];
        // A new texture is generated, bound, configured, filled from the bitmap at mip level 0,
        // then unbound.
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        setTextureParameters();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    private static void setTextureParameters() {
        // Linear filtering without mipmaps and clamp-to-edge wrapping also let textures whose
        // sides are not powers of two work under OpenGL ES 2.0.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
