/*
 * Whitens teeth in one GL pass. Each frame bindGLSLValues asks FaceDataHelper for the inner-mouth
 * ellipses of up to three faces and uploads them with the strength. The fragment shader then
 * blends light, low-saturation pixels inside an ellipse toward a slightly blue-tinted grey of the
 * same brightness. Nothing changes until setWhitenTeethParams gives a strength above 0, and a
 * frame without a face with full landmarks passes through unchanged.
 */
package com.elnenor.gl.filter.makeup;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * Teeth whitening: inside each face's open mouth (the inner lip line, landmarks 96..103), the
 * light, greyish pixels (the teeth) lose their yellow and brighten; strength 0..100.
 */
public class MouthTeethFilter extends DefaultFilter {
    /**
     * Must match the size of the shader's mouths[3] array and its constant loop bound of 3.
     */
    public static final int MAX_FACES = 3;
    /**
     * A pixel is fully in a mouth up to 0.8 of the ellipse's normalised radius and fades out by
     * 1.0. The teeth weight then needs luma above 0.3 (full at 0.5) and saturation below 0.45
     * (full under 0.25). The max with 0.0001 keeps a closed mouth (zero half height) from dividing
     * by zero.
     */
    private static final String FRAGMENT =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform vec4 mouths[3];\n" +
            "uniform int faceCount;\n" +
            "uniform float strength;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputTexture, textureCoordinate);\n" +
            "    float inMouth = 0.0;\n" +
            "    for (int i = 0; i < 3; i++) {\n" +
            "        if (i >= faceCount) break;\n" +
            "        vec2 d = (textureCoordinate - mouths[i].xy) / max(mouths[i].zw, vec2(0.0001));\n" +
            "        inMouth = max(inMouth, 1.0 - smoothstep(0.8, 1.0, length(d)));\n" +
            "    }\n" +
            "    float luma = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    float sat = max(c.r, max(c.g, c.b)) - min(c.r, min(c.g, c.b));\n" +
            "    float teeth = inMouth * smoothstep(0.3, 0.5, luma) * (1.0 - smoothstep(0.25, 0.45, sat));\n" +
            "    vec3 white = vec3(luma) * vec3(1.0, 1.02, 1.08) + 0.08;\n" +
            "    gl_FragColor = vec4(mix(c.rgb, clamp(white, 0.0, 1.0), teeth * strength), c.a);\n" +
            "}\n";

    private int mMouthsLoc;
    private int mFaceCountLoc;
    private int mStrengthLoc;
    private float mStrength;

    public MouthTeethFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        mMouthsLoc = GLES20.glGetUniformLocation(mProgramHandle, "mouths");
        mFaceCountLoc = GLES20.glGetUniformLocation(mProgramHandle, "faceCount");
        mStrengthLoc = GLES20.glGetUniformLocation(mProgramHandle, "strength");
    }

    /** Whitening strength 0..100. */
    public void setWhitenTeethParams(float strength) {
        // Clamps, then scales to 0..1 for the shader's mix: 150 gives 1.0, 40 gives 0.4 and a
        // negative value gives 0.
        mStrength = Math.max(0f, Math.min(100f, strength)) / 100f;
    }

    /**
     * The inner mouth of each face (up to maxFaces) as an ellipse {centre x, y, half width, half
     * height} in texture coordinates, from the inner lip's corners (96, 100) and middles (98, 102).
     */
    static float[] mouthEllipses(int maxFaces) {
        FaceDataHelper faces = FaceDataHelper.getInstance();
        float[] out = new float[maxFaces * 4];
        int n = 0;
        // n counts the faces actually written, so the cap applies to usable faces, not to face
        // indices.
        for (int i = 0; i < faces.getFaceCount() && n < maxFaces; i++) {
            float[] p = faces.getTexturePoints(i);
            // Needs points up to index 103 (208 floats); the highest read here is p[205].
            if (p == null || p.length < 104 * 2) continue;
            // Corners 96 at x 0.40 and 100 at x 0.60 give a centre x of 0.50 and a half width of
            // 0.10.
            out[n * 4] = (p[96 * 2] + p[100 * 2]) / 2f;
            out[n * 4 + 1] = (p[98 * 2 + 1] + p[102 * 2 + 1]) / 2f;
            out[n * 4 + 2] = Math.abs(p[100 * 2] - p[96 * 2]) / 2f;
            out[n * 4 + 3] = Math.abs(p[98 * 2 + 1] - p[102 * 2 + 1]) / 2f;
            n++;
        }
        // Trims to the written faces, so skipped faces leave no gaps and length / 4 is the face
        // count.
        return java.util.Arrays.copyOf(out, n * 4);
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        float[] mouths = mouthEllipses(MAX_FACES);
        int count = mouths.length / 4;
        // With no faces the array upload is skipped, and faceCount 0 makes the shader's loop break
        // at once.
        if (count > 0) GLES20.glUniform4fv(mMouthsLoc, count, mouths, 0);
        GLES20.glUniform1i(mFaceCountLoc, count);
        GLES20.glUniform1f(mStrengthLoc, mStrength);
    }
}
