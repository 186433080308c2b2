package com.elnenor.glfilter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * Skin smoothing: each pixel is averaged with the pixels on a ring round it, weighted by how
 * close their colour is (so edges stay), and the smooth result is mixed in by the level; the
 * white level then brightens. The ring has 4, 8 or 12 taps, and its radius follows the camera
 * frame's size.
 */
public class BeautyFilter extends DefaultFilter {
    public static final int SAMPLES_FAST = 4;
    public static final int SAMPLES_STANDARD = 8;
    public static final int SAMPLES_FINE = 12;

    private static final String FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform vec2 texelSize;\n" +
            "uniform float smoothLevel;\n" +
            "uniform float whiteLevel;\n" +
            "const int SAMPLES = %d;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputTexture, textureCoordinate);\n" +
            "    vec3 sum = c.rgb;\n" +
            "    float weights = 1.0;\n" +
            "    for (int i = 0; i < SAMPLES; i++) {\n" +
            "        float a = 6.2831853 * float(i) / float(SAMPLES);\n" +
            "        vec2 off = vec2(cos(a), sin(a)) * texelSize * (4.0 + 4.0 * mod(float(i), 2.0));\n" +
            "        vec3 s = texture2D(inputTexture, textureCoordinate + off).rgb;\n" +
            "        float w = 1.0 - clamp(distance(s, c.rgb) * 4.0, 0.0, 1.0);\n" +
            "        sum += s * w;\n" +
            "        weights += w;\n" +
            "    }\n" +
            "    vec3 smoothed = mix(c.rgb, sum / weights, smoothLevel);\n" +
            "    vec3 white = log(smoothed * whiteLevel * 2.0 + 1.0) / log(whiteLevel * 2.0 + 1.0);\n" +
            "    gl_FragColor = vec4(whiteLevel > 0.0 ? white : smoothed, c.a);\n" +
            "}\n";

    private int mTexelSizeLoc;
    private int mSmoothLoc;
    private int mWhiteLoc;
    private float mSmooth;
    private float mWhite;
    private int mCameraWidth;
    private int mCameraHeight;

    public BeautyFilter(Context context) {
        this(context, SAMPLES_STANDARD);
    }

    public BeautyFilter(Context context, int samples) {
        super(context);
        // the program is made here, once the tap count is known
        mProgramHandle = GlUtil.createProgram(VERTEX_SHADER, String.format(java.util.Locale.US, FRAGMENT, samples));
        getGLSLValues();
    }

    /** Made in the constructor instead, with the tap count. */
    @Override
    protected int createProgram(Context context) {
        return 0;
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        mTexelSizeLoc = GLES20.glGetUniformLocation(mProgramHandle, "texelSize");
        mSmoothLoc = GLES20.glGetUniformLocation(mProgramHandle, "smoothLevel");
        mWhiteLoc = GLES20.glGetUniformLocation(mProgramHandle, "whiteLevel");
    }

    /** The smoothing level (0..1). */
    public void setBeautyParams(float smooth) {
        setBeautyParams(smooth, mWhite);
    }

    /** The smoothing level (0..1) and the whitening level (0..1). */
    public void setBeautyParams(float smooth, float white) {
        mSmooth = Math.max(0f, Math.min(1f, smooth));
        mWhite = Math.max(0f, Math.min(1f, white));
    }

    public void setCameraSize(int width, int height) {
        mCameraWidth = width;
        mCameraHeight = height;
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        // a texel of the camera frame (the longer side across the view's width when turned)
        int w = mCameraWidth > 0 ? Math.min(mCameraWidth, mCameraHeight) : mWidth;
        int h = mCameraHeight > 0 ? Math.max(mCameraWidth, mCameraHeight) : mHeight;
        GLES20.glUniform2f(mTexelSizeLoc, w > 0 ? 1f / w : 0f, h > 0 ? 1f / h : 0f);
        GLES20.glUniform1f(mSmoothLoc, mSmooth);
        GLES20.glUniform1f(mWhiteLoc, mWhite);
    }
}
