package com.elnenor.gl.filter.base;

import android.content.Context;

/**
 * Draws its input as it is (a copy pass). createProgram2 makes the program for photo and camera
 * frames, which are drawn opaque.
 */
public class DefaultFilter extends AbstractFilter {
    private static final String FRAGMENT_OPAQUE =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = vec4(texture2D(inputTexture, textureCoordinate).rgb, 1.0);\n" +
            "}\n";

    public DefaultFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    protected int createProgram2(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_OPAQUE);
    }
}
