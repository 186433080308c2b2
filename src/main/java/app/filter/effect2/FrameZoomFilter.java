/*
 * Computes a zoom factor that rises and falls once every 600 units of strength past offset and
 * uploads it as scalePercent.
 */
package app.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class FrameZoomFilter extends GpuFilter {
    private int scalePercentLocation;
    private float scalePercent = 1;

    public FrameZoomFilter(Context context) {
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                GlUtil2.readShaderSource(context, R.raw.frame_zoom_fragment));
    }

    public FrameZoomFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
        float value = this.strength - offset;
        float temp = value / 600.0F;
        float scale = temp - (float) ((int) temp);
        float power = 2 * 1.3f;
        // The exponent climbs from 0 to 0.5 over the first half of each span and falls back to 0,
        // so scalePercent runs from 1 up to 2.6^0.5, about 1.61, at a value of 300. A negative
        // value makes the exponent negative, and the max clamps the result to 1.
        scalePercent = Math.max((float) Math.pow(power, 0.5f - Math.abs(scale - 0.5f)), 1);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(scalePercentLocation, scalePercent);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        scalePercentLocation = GLES20.glGetUniformLocation(program, "scalePercent");
    }
}
