/*
 * Base for the picture-in-picture filters. Subclasses name up to two sampler uniforms in
 * onInitHandles, and onPreDraw binds the matching texture ids to units after unit 0. Subclass
 * timing math divides by the period that nextBufferIndex returns.
 */
package app.filter.pip;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

/**
 * 支持双纹理绑定
 */
public abstract class PipTextureFilter extends GpuFilter {
    /**
     * -1 means no uniform was located, the same value glGetUniformLocation returns for an unknown
     * name, so either case skips binding.
     */
    private int textureLocation = -1;
    private int secondTextureLocation = -1;

    private int[] textureIds;
    private int[] secondTextureIds;

    private int duration=1000;

    public PipTextureFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }




    protected void locateTextureUniform(String name) {
        textureLocation = GLES20.glGetUniformLocation(program, name);
    }

    protected void locateSecondTextureUniform(String name) {
        secondTextureLocation = GLES20.glGetUniformLocation(program, name);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        int textureIndex = 1;
        int activeTexture = GLES20.GL_TEXTURE1;
        // When the second texture is bound it takes unit 1 and moves the first texture to unit 2;
        // otherwise the first texture uses unit 1. Only element 0 of each id array is bound.
        if (secondTextureLocation >= 0 && secondTextureIds != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            textureIndex = 2;
            activeTexture = GLES20.GL_TEXTURE2;
            GLES20.glBindTexture(getTextureTarget(), secondTextureIds[0]);
            GLES20.glUniform1i(secondTextureLocation, 1);
        }
        if (textureLocation >= 0 && textureIds != null) {
            GLES20.glActiveTexture(activeTexture);
            GLES20.glBindTexture(getTextureTarget(), textureIds[0]);
            GLES20.glUniform1i(textureLocation, textureIndex);
        }
    }

    /**
     * 动画周期的时长，默认是1000。
     */
    protected int nextBufferIndex() {
        return duration;
    }
}
