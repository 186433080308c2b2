/*
 * Base GL filter that samples one texture on unit 0 and, before each draw, uploads the float array
 * of a ValueArray as the "values" uniform array. Subclasses supply the shader and fill the array.
 */
package com.elnenor.video.render2.adjust;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.video.effect.gl.GlFilterBase;

public abstract class AdjustValuesFilter extends GlFilterBase {
    private int sourceImageHandle;
    private int valuesHandle;
    private ValueArray valueHolder;

    @Override
    protected void onPrepareDraw() {
        // The array is sent again on every draw, so edits to values appear on the next frame. The
        // count is the array's current length, and the handles come from onLinkProgram, which must
        // run first.
        GLES20.glUniform1fv(valuesHandle, valueHolder.values.length, valueHolder.values, 0);
    }

    @Override
    protected void onLinkProgram(int programHandle) {
        sourceImageHandle = GLES20.glGetUniformLocation(programHandle, "sourceImage");
        valuesHandle = GLES20.glGetUniformLocation(programHandle, "values");
    }

    @Override
    public void release() {
        super.release();
        valueHolder = null;
    }

    @Override
    protected void onBindTexture(int texId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        // The sampler uniform is pointed at unit 0, the same unit activated above.
        GLES20.glUniform1i(sourceImageHandle, 0);
    }

    protected AdjustValuesFilter(Context context, ValueArray valueHolder) {
        super(context);
        this.valueHolder = valueHolder;
    }

    public static abstract class ValueArray {
        protected float values[];
    }
}
