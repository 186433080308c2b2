/*
 * Static OpenGL ES 2.0 helpers. They read the device's GLES version, compile a shader and link two
 * shaders into a program, and check the GL error flag. compileShader and linkProgram return 0 on
 * failure after logging GL's info log. Both end with checkGlError, which throws a RuntimeException
 * if any GL error is pending.
 */
package com.elnenor.videotemplatelibs.template.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

/**
 * Some opengl utils tools
 */
public class GlUtil2 {

    private static final String TAG = "com.elnenor.videotemplatelibs.template.utils.d";

    /**
     * Reads one error flag per call. Logs and throws on anything but GL_NO_ERROR, with a message
     * such as "draw: glError 0x502".
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }

    public static int getGlVersionInt(Context context) {
        // Truncates the version, so 3.2 becomes 3.
        return (int) getGlVersion(context);
    }

    public static float getGlVersion(Context context) {
        if (null != context) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null != manager) {
                ConfigurationInfo info = manager.getDeviceConfigurationInfo();
                if (null != info) {
                    // getGlEsVersion returns a string such as "3.0", which parses to 3.0f.
                    return Float.parseFloat(info.getGlEsVersion());
                }
            }
        }
        // A null context, manager or configuration gives 0, so any isGlVersionAtLeast check with a
        // positive version is false.
        return 0;
    }

    public static boolean isGlVersionAtLeast(Context context, float version) {
        float glVersion = getGlVersion(context);
        return glVersion >= version;
    }

    public static String readShaderSource(Context context, int resId) {
        return GpuImageResourceUtil.readText(context, resId);
    }

    public static int compileShader(int type, String shaderCode) {
        // Empty or null source returns 0 without creating a GL object.
        if (TextUtils.isEmpty(shaderCode)){
            return 0;
        }
        // create a shader
        int shader = GLES20.glCreateShader(type);
        // add the source code to the shader and compile it
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // On a compile failure the shader is deleted and 0 is returned, so callers must test for 0
        // before linking.
        if (status[0] == GLES20.GL_FALSE) {
            String shaderError = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            shader = 0;
            if(!TextUtils.isEmpty(shaderError)) {
                Log.e(TAG, "createShader: shader error info log: " + shaderError);
            }
        }
        // The empty op makes any thrown message start with ": glError".
        checkGlError("");
        return shader;
    }

    /**
     * Links the two given shader ids. On failure the program is deleted and 0 is returned. The
     * shaders stay attached and are neither detached nor deleted here.
     */
    public static int linkProgram(int shader, int fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == GLES20.GL_FALSE) {
            String programError = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            program = 0;
            if(!TextUtils.isEmpty(programError)) {
                Log.e(TAG, "createAndLinkProgram: program error info log: " + programError);
            }
        }
        checkGlError("");
        return program;
    }

}
