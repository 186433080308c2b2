package com.elnenor.gl.filter.shape.V2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.face.Sslandmarks;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.data.shape.IShapeData;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Reshapes the features of the tracked faces (106 landmarks) by local warps worked out from the
 * shape data: bigger eyes, eye span and corners, a smaller or narrower nose and its height, the
 * mouth's size, height and smile, the forehead and the chin. Each warp is a circle of influence
 * (centre, radius) that either scales what is in it or pushes it towards a target; the warps go
 * to the shader, which moves each pixel's sampling point through them. Values centred on 50
 * move either way; the others grow from 0.
 */
public class FacialFeatureFilter extends DefaultFilter {
    public static final int MAX_OPS = 16;
    public static final int OP_SCALE = 0;
    public static final int OP_PUSH = 1;

    private static final String FRAGMENT =
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            // centre x, y, radius, type
            "uniform vec4 opA[16];\n" +
            // target x, y, strength
            "uniform vec4 opB[16];\n" +
            "uniform int opCount;\n" +
            "uniform float aspect;\n" +
            "void main() {\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    vec2 k = vec2(aspect, 1.0);\n" +
            "    for (int i = 0; i < 16; i++) {\n" +
            "        if (i >= opCount) break;\n" +
            "        vec2 c = opA[i].xy;\n" +
            "        float r = opA[i].z;\n" +
            "        float d = length((uv - c) * k);\n" +
            "        if (d < r) {\n" +
            "            float w = 1.0 - d * d / (r * r);\n" +
            "            if (opA[i].w < 0.5) {\n" +
            "                uv = c + (uv - c) * (1.0 - opB[i].z * w);\n" +
            "            } else {\n" +
            "                uv = uv - (opB[i].xy - c) * opB[i].z * w * w;\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(inputTexture, uv);\n" +
            "}\n";

    private int mOpALoc;
    private int mOpBLoc;
    private int mOpCountLoc;
    private int mAspectLoc;
    protected IShapeData mShapeData;

    public FacialFeatureFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        mOpALoc = GLES20.glGetUniformLocation(mProgramHandle, "opA");
        mOpBLoc = GLES20.glGetUniformLocation(mProgramHandle, "opB");
        mOpCountLoc = GLES20.glGetUniformLocation(mProgramHandle, "opCount");
        mAspectLoc = GLES20.glGetUniformLocation(mProgramHandle, "aspect");
    }

    public void setShapeData(IShapeData data) {
        mShapeData = data;
    }

    /** A landmark helper: the face's points (texture coordinates), measured with x scaled by aspect. */
    protected static final class Face {
        final float[] p;
        final float aspect;

        Face(float[] p, float aspect) {
            this.p = p;
            this.aspect = aspect;
        }

        public float x(int i) {
            return p[i * 2];
        }

        public float y(int i) {
            return p[i * 2 + 1];
        }

        public float dist(int a, int b) {
            return (float) Math.hypot((x(a) - x(b)) * aspect, y(a) - y(b));
        }

        /** The eyes' distance: the unit of every radius. */
        public float unit() {
            return dist(Sslandmarks.lEyeCenter, Sslandmarks.rEyeCenter);
        }

        /** The face's up direction (chin to eyes), {x, y} in texture units. */
        public float[] up() {
            float ex = (x(Sslandmarks.lEyeCenter) + x(Sslandmarks.rEyeCenter)) / 2f, ey = (y(Sslandmarks.lEyeCenter) + y(Sslandmarks.rEyeCenter)) / 2f;
            float dx = (ex - x(16)) * aspect, dy = ey - y(16);
            float len = (float) Math.hypot(dx, dy);
            return len == 0 ? new float[]{0f, 1f} : new float[]{dx / len / aspect, dy / len};
        }
    }

    protected static void scale(ArrayList<float[]> ops, float cx, float cy, float radius, float strength) {
        if (strength != 0 && radius > 0) ops.add(new float[]{cx, cy, radius, OP_SCALE, cx, cy, strength, 0});
    }

    protected static void push(ArrayList<float[]> ops, float cx, float cy, float tx, float ty, float radius) {
        if ((cx != tx || cy != ty) && radius > 0) ops.add(new float[]{cx, cy, radius, OP_PUSH, tx, ty, 1f, 0});
    }

    /** Moves point i of the face by amount along {dx, dy} (texture units per unit). */
    protected static void pushPoint(ArrayList<float[]> ops, Face f, int i, float[] dir, float amount, float radius) {
        push(ops, f.x(i), f.y(i), f.x(i) + dir[0] * amount, f.y(i) + dir[1] * amount, radius);
    }

    /** Moves point i towards point j by the share amount of their distance. */
    protected static void pullTowards(ArrayList<float[]> ops, Face f, int i, int j, float amount, float radius) {
        push(ops, f.x(i), f.y(i), f.x(i) + (f.x(j) - f.x(i)) * amount, f.y(i) + (f.y(j) - f.y(i)) * amount, radius);
    }

    private static float radiusScale(float radius) {
        return radius > 0 ? radius / 50f : 1f;
    }

    /** The warps of one face from the shape data. */
    protected void buildOps(Face f, IShapeData d, ArrayList<float[]> ops) {
        float u = f.unit();
        float[] up = f.up();
        // a quarter turn clockwise from up, also of length 1 when measured
        float[] right = {up[1] / f.aspect, -up[0] * f.aspect};
        // eyes
        float eyeR = u * 0.45f * radiusScale(d.getBigEyeRadius());
        scale(ops, f.x(Sslandmarks.lEyeCenter), f.y(Sslandmarks.lEyeCenter), eyeR, d.getBigEye() / 100f * 0.3f);
        scale(ops, f.x(Sslandmarks.rEyeCenter), f.y(Sslandmarks.rEyeCenter), eyeR, d.getBigEye() / 100f * 0.3f);
        float span = (d.getEyeSpan() - 50f) / 50f * u * 0.06f;
        pushPoint(ops, f, Sslandmarks.lEyeCenter, right, -span, u * 0.4f);
        pushPoint(ops, f, Sslandmarks.rEyeCenter, right, span, u * 0.4f);
        float corner = (d.getCanthus() - 50f) / 50f * u * 0.04f;
        pushPoint(ops, f, Sslandmarks.lEyeOuter, right, -corner, u * 0.2f);
        pushPoint(ops, f, Sslandmarks.rEyeOuter, right, corner, u * 0.2f);
        // nose
        scale(ops, f.x(Sslandmarks.NoseTop), f.y(Sslandmarks.NoseTop), u * 0.35f * radiusScale(d.getShrinkNoseRadius()), -d.getShrinkNose() / 100f * 0.3f);
        scale(ops, f.x(Sslandmarks.NoseBottom), f.y(Sslandmarks.NoseBottom), u * 0.3f, -(d.getNoseWing() - 50f) / 50f * 0.2f);
        pushPoint(ops, f, Sslandmarks.NoseTop, up, (d.getNoseHeight() - 50f) / 50f * u * 0.08f, u * 0.35f);
        // mouth
        float mx = (f.x(Sslandmarks.lMouthCorner) + f.x(Sslandmarks.rMouthCorner)) / 2f, my = (f.y(Sslandmarks.lMouthCorner) + f.y(Sslandmarks.rMouthCorner)) / 2f;
        scale(ops, mx, my, f.dist(Sslandmarks.lMouthCorner, Sslandmarks.rMouthCorner) * 0.7f, (d.getMouth() - 50f) / 50f * 0.2f);
        float lift = (d.getMouthHeight() - 50f) / 50f * u * 0.08f;
        push(ops, mx, my, mx + up[0] * lift, my + up[1] * lift, u * 0.45f);
        float smile = d.getSmile() / 100f * u * 0.06f;
        pushPoint(ops, f, Sslandmarks.lMouthCorner, up, smile, u * 0.25f * radiusScale(d.getSmileRadius()));
        pushPoint(ops, f, Sslandmarks.rMouthCorner, up, smile, u * 0.25f * radiusScale(d.getSmileRadius()));
        // forehead above the brows, and the chin
        float fx = (f.x(37) + f.x(38)) / 2f + up[0] * u * 0.6f, fy = (f.y(37) + f.y(38)) / 2f + up[1] * u * 0.6f;
        float rise = (d.getForehead() - 50f) / 50f * u * 0.1f;
        push(ops, fx, fy, fx + up[0] * rise, fy + up[1] * rise, u * 0.8f);
        pushPoint(ops, f, 16, up, -(d.getChin() - 50f) / 50f * u * 0.1f, u * 0.6f * radiusScale(d.getChinRadius()));
    }

    /** The warps for the faces now tracked, at most MAX_OPS: {centre x, y, radius, type, target x, y, strength, 0} each. */
    protected ArrayList<float[]> collectOps() {
        ArrayList<float[]> ops = new ArrayList<>();
        IShapeData data = mShapeData;
        FaceDataHelper faces = FaceDataHelper.getInstance();
        float aspect = mHeight > 0 ? mWidth / (float) mHeight : 1f;
        for (int i = 0; i < faces.getFaceCount() && ops.size() < MAX_OPS; i++) {
            float[] p = faces.getTexturePoints(i);
            if (p == null || p.length < 106 * 2) continue;
            buildOps(new Face(p, aspect), data, ops);
        }
        while (ops.size() > MAX_OPS) ops.remove(ops.size() - 1);
        return ops;
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        ArrayList<float[]> ops = mShapeData != null || hasOwnParams() ? collectOps() : new ArrayList<float[]>();
        float[] a = new float[MAX_OPS * 4];
        float[] b = new float[MAX_OPS * 4];
        for (int i = 0; i < ops.size(); i++) {
            System.arraycopy(ops.get(i), 0, a, i * 4, 4);
            System.arraycopy(ops.get(i), 4, b, i * 4, 4);
        }
        GLES20.glUniform4fv(mOpALoc, MAX_OPS, a, 0);
        GLES20.glUniform4fv(mOpBLoc, MAX_OPS, b, 0);
        GLES20.glUniform1i(mOpCountLoc, ops.size());
        GLES20.glUniform1f(mAspectLoc, mHeight > 0 ? mWidth / (float) mHeight : 1f);
    }

    /** Whether the filter warps from its own values when it has no shape data. */
    protected boolean hasOwnParams() {
        return false;
    }
}
