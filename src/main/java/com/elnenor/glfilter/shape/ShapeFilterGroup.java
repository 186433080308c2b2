/*
 * Picks a filter by id: ids 1 and 2 get a ShapeFilter that receives the id as its shape, and any
 * other id gets a plain DefaultFilter. ShapeFilter's shader keeps the pixels inside a circle or
 * square centred in the view and blackens the rest.
 */
package com.elnenor.glfilter.shape;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.AbstractFilterGroup;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * The frame's shape: id 1 a circle, 2 a square, each cut in the middle of the view with black
 * round it; any other id leaves the frame whole.
 */
public class ShapeFilterGroup extends AbstractFilterGroup {
    public ShapeFilterGroup(Context context) {
        super(context);
    }

    @Override
    protected AbstractFilter createFilter(int id) {
        return id == 1 || id == 2 ? new ShapeFilter(mContext, id) : new DefaultFilter(mContext);
    }

    /** Shows the frame inside the shape, black outside. */
    public static class ShapeFilter extends DefaultFilter {
        /**
         * p is centred on the view and its y is divided by aspect (width / height), so both axes
         * are measured in view widths. Shape 1 keeps length(p) <= 0.5, a circle as wide as the
         * view; shape 2 keeps a square of the same width. In a 1080x1920 view (aspect 0.5625) the
         * top edge has p.y = 0.889 and is blacked out. Alpha is kept.
         */
        private static final String FRAGMENT =
                "precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputTexture;\n" +
                "uniform float shape;\n" +
                "uniform float aspect;\n" +
                "void main() {\n" +
                "    vec4 c = texture2D(inputTexture, textureCoordinate);\n" +
                "    vec2 p = (textureCoordinate - 0.5) * vec2(1.0, 1.0 / aspect);\n" +
                "    float inside = shape < 1.5 ? step(length(p), 0.5) : step(abs(p.x), 0.5) * step(abs(p.y), 0.5);\n" +
                "    gl_FragColor = vec4(c.rgb * inside, c.a);\n" +
                "}\n";
        /**
         * Sent as a float; the shader's 1.5 threshold separates 1 from 2.
         */
        private final int mShape;
        private int mShapeLoc;
        private int mAspectLoc;

        ShapeFilter(Context context, int shape) {
            super(context);
            mShape = shape;
        }

        @Override
        protected int createProgram(Context context) {
            return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT);
        }

        @Override
        protected void getGLSLValues() {
            super.getGLSLValues();
            mShapeLoc = GLES20.glGetUniformLocation(mProgramHandle, "shape");
            mAspectLoc = GLES20.glGetUniformLocation(mProgramHandle, "aspect");
        }

        @Override
        protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                      float[] texMatrix, FloatBuffer texBuffer, int texStride) {
            super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
            GLES20.glUniform1f(mShapeLoc, mShape);
            // Falls back to 1 while the height is 0, which avoids dividing by zero.
            GLES20.glUniform1f(mAspectLoc, mHeight > 0 ? mWidth / (float) mHeight : 1f);
        }
    }
}
