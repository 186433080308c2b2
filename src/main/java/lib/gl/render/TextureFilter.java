/*
 * Builds one GL program at construction, choosing the external or 2D fragment shader by target, so
 * a GL context must be current then and for each draw. draw binds the texture to unit 0 and loads
 * both matrices. It then feeds QuadVertices' positions and texture coordinates, draws them as a
 * triangle strip, and unbinds everything again.
 */
package lib.gl.render;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import base.gl.render.GlUtils;
import base.gl.render.QuadVertices;

/**
 * Draws a texture (2D or external) over the viewport, placed by a model matrix and sampled
 * through a texture matrix.
 */
public class TextureFilter {
    /**
     * uModel moves the quad's corners on screen, and uTex maps its texture coordinates, for
     * example with a SurfaceTexture's transform.
     */
    private static final String VERTEX =
            "uniform mat4 uModel;\nuniform mat4 uTex;\nattribute vec4 aPosition;\nattribute vec4 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\nvoid main() {\n  gl_Position = uModel * aPosition;\n"
                    + "  vTexCoord = (uTex * aTexCoord).xy;\n}\n";
    private static final String FRAGMENT_2D =
            "precision mediump float;\nvarying vec2 vTexCoord;\nuniform sampler2D uTexture;\n"
                    + "void main() {\n  gl_FragColor = texture2D(uTexture, vTexCoord);\n}\n";
    /**
     * Sampling an external texture needs the extension directive on the first line and the
     * samplerExternalOES type.
     */
    private static final String FRAGMENT_OES =
            "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES uTexture;\nvoid main() {\n  gl_FragColor = texture2D(uTexture, vTexCoord);\n}\n";

    private final int target;
    private final int program;
    private final int modelLoc, texLoc, positionLoc, texCoordLoc, samplerLoc;
    private final QuadVertices quad = new QuadVertices();

    public TextureFilter(Context context, int target) {
        this.target = target;
        // Any target other than the external one gets the sampler2D shader.
        program = GlUtils.createProgram(VERTEX, target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES ? FRAGMENT_OES : FRAGMENT_2D);
        modelLoc = GLES20.glGetUniformLocation(program, "uModel");
        texLoc = GLES20.glGetUniformLocation(program, "uTex");
        samplerLoc = GLES20.glGetUniformLocation(program, "uTexture");
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTexCoord");
    }

    /**
     * Both matrices are 16 floats in column-major order, since they are uploaded untransposed; the
     * identity draws the texture over the whole viewport as it is.
     */
    public void draw(int textureId, float[] modelMatrix, float[] texMatrix) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(samplerLoc, 0);
        GLES20.glUniformMatrix4fv(modelLoc, 1, false, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(texLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glVertexAttribPointer(positionLoc, quad.getCoordsPerVertex(), GLES20.GL_FLOAT, false, quad.getVertexStride(), quad.getVertexArray());
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, quad.getTexCoordStride(), quad.getTexCoordArray());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, quad.getVertexCount());
        // Attributes, texture and program are unbound afterwards, so later GL code starts from a
        // clear state.
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(target, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        // Only the program is deleted; the quad's vertex arrays and the caller's texture are left
        // alone.
        if (program != 0) GLES20.glDeleteProgram(program);
    }
}
