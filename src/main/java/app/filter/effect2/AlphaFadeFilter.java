/*
 * Fades the image toward transparent white by a factor that repeats every 250 units of strength
 * past offset; setStrength computes the factor and onPreDraw uploads it as alphaTimeLine.
 */
package app.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

import java.math.BigDecimal;

public class AlphaFadeFilter extends GpuFilter {
    private int alphaLocation;
    private float alpha = 0.0F;

    public AlphaFadeFilter(Context context) {
        this(context, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "precision highp float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform float alphaTimeLine;\nvoid main() {\n    gl_FragColor = (1.0 - alphaTimeLine) * texture2D(inputImageTexture, textureCoordinate) + alphaTimeLine * vec4(1.0,1.0,1.0,0.0);\n}");
    }

    public AlphaFadeFilter(Context context, String vertex, String fragment) {
        super(context, vertex, fragment);
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
        // Only the fractional part of value / 250 is kept, rounded half up to two decimals: a
        // value of 375 gives 1.5 and alpha 0.5. A negative value yields a negative fraction, since
        // the int cast truncates toward zero.
        float value = this.strength - offset;
        float temp = value / 250.0F;
        alpha = new BigDecimal(temp - (float) ((int) temp)).setScale(2, 4).floatValue();
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(this.alphaLocation, this.alpha);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        this.alphaLocation = GLES20.glGetUniformLocation(this.program, "alphaTimeLine");
    }
}
