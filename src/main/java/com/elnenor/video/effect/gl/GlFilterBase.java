/*
 * Compiles a shader program from two raw resources and caches the locations of the position and
 * texture-coordinate attributes and the two matrix uniforms. It then draws a textured quad with
 * that program. A subclass must call initProgram before the first draw, and initProgram hands the
 * linked id to onLinkProgram so the subclass can look up its own uniforms. draw runs a fixed
 * order: bind the program, let the subclass set its uniforms, let it bind its texture, then upload
 * the matrices and draw a triangle strip. After each draw, the 2D texture binding and the current
 * program are reset to zero.
 */
package com.elnenor.video.effect.gl;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.RawRes;

import base.gl.render.GlUtils;
import base.gl.render.QuadVertices;

/**
 * Base OpenGL ES filter:
 * 1. Manage gl program
 * 2. Draw a quad; subclasses set their uniforms and bind the texture, callers pass the mvpMatrix and texMatrix
 */

public abstract class GlFilterBase {
    /**
     * Zero means no program exists; release deletes only when this is nonzero and then zeroes it,
     * so a second release call does nothing.
     */
    private int programId = 0;

    protected Context context;

    private int positionLocation;
    private int texCoordLocation;
    private int mvpLocation;
    private int texMatrixLocation;
    private QuadVertices quadBuffer = new QuadVertices();

    public GlFilterBase(Context context) {
        this.context = context;
    }

    /**
     * The four names looked up below must match the shader sources; GL returns -1 for a name the
     * linked program does not have. onLinkProgram runs last, once the shared locations are already
     * stored.
     */
    protected void initProgram(@RawRes int vertex, @RawRes int fragment) {
        programId = GlUtils.createProgram(context, vertex, fragment);

        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        mvpLocation = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        texMatrixLocation = GLES20.glGetUniformLocation(programId, "uTexMatrix");

        onLinkProgram(programId);
    }

    protected void useProgram() {
        GLES20.glUseProgram(programId);
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    protected abstract void onPrepareDraw();

    protected abstract void onBindTexture(int textureId);

    protected abstract void onLinkProgram(int programId);

    /**
     * Marked final so the step order cannot change: glUniform calls in onPrepareDraw apply to the
     * current program, so useProgram has to come first.
     */
    public final void draw(int textureId, float[] mvpMatrix, float[] texMatrix) {
        useProgram();
        onPrepareDraw();
        onBindTexture(textureId);
        drawQuad(mvpMatrix, texMatrix);
    }

    /**
     * Draw a Quad, but not bind texture
     */
    protected void drawQuad(float[] mvpMatrix, float[] texMatrix) {
        // Both matrices are uploaded column-major without transposing, so each array needs at
        // least 16 floats.
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, quadBuffer.getCoordsPerVertex(), GLES20.GL_FLOAT, false, quadBuffer.getVertexStride(), quadBuffer.getVertexArray());
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        // Texture coordinates always use two floats per vertex, while the position component count
        // and both strides come from quadBuffer.
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, quadBuffer.getTexCoordStride(), quadBuffer.getTexCoordArray());

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, quadBuffer.getVertexCount());

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        // Unbinds the texture and the program so GL code that runs after this starts with neither
        // bound; drawing again must go through draw, which binds the program first.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }
}
