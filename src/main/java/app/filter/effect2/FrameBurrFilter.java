/*
 * Sets the jitter and color-drift uniforms of a frame-burr shader from the strength. A scale that
 * ramps from 0 toward 1 every 800 units past offset is multiplied by small random factors drawn
 * anew on each setStrength call. onPreDraw uploads these values along with the raw strength as
 * iTime, and zero for the timestamp and horizontal shake.
 */
package app.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

import java.math.BigDecimal;
import java.util.Random;

public class FrameBurrFilter extends GpuFilter {
    private int timeLocation, timeStampLocation, horizontalShakeLocation;
    private int scanLineJitterXLocation, scanLineJitterYLocation;
    private int colorDriftXLocation, colorDriftYLocation;
    private float scanLineJitterX, scanLineJitterY, colorDriftX, colorDriftY;

    public FrameBurrFilter(Context context) {
        this(context,
                GlUtil2.readShaderSource(context, R.raw.videolibs_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.frame_burr_fragment));
    }

    public FrameBurrFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
        float value = this.strength - offset;
        float temp = value / 800.0F;
        // Fractional part of value / 800, rounded half up to two decimals; a value of 400 gives
        // scale 0.5.
        float scale = new BigDecimal(temp - (float) ((int) temp)).setScale(2, 4).floatValue();
        // The generator is reseeded from nanoTime before each value, so the same strength yields
        // different results on each call.
        Random random = new Random(System.nanoTime());
        // nextInt(2) + 1 is 1 or 2, so both jitters are 0.01 or 0.02 times scale, for example
        // 0.005 or 0.01 at scale 0.5.
        scanLineJitterX = (random.nextInt(2) + 1) / 100f * scale;

        random.setSeed(System.nanoTime());
        scanLineJitterY = (random.nextInt(2) + 1) / 100f * scale;

        random.setSeed(System.nanoTime());
        // Color drift X uses 1 to 6 hundredths of scale, while Y divides by 10 and so ranges from
        // 0.1 to 0.6 times scale.
        colorDriftX = (random.nextInt(6) + 1) / 100f * scale;

        random.setSeed(System.nanoTime());
        colorDriftY = (random.nextInt(6) + 1) / 10f * scale;
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // iTime gets this.strength without the offset subtraction used for the other values.
        GLES20.glUniform1f(timeLocation, this.strength);
        GLES20.glUniform1f(timeStampLocation, 0);
        GLES20.glUniform1f(horizontalShakeLocation, 0);
        GLES20.glUniform1f(scanLineJitterXLocation, scanLineJitterX);
        GLES20.glUniform1f(scanLineJitterYLocation, scanLineJitterY);
        GLES20.glUniform1f(colorDriftXLocation, colorDriftX);
        GLES20.glUniform1f(colorDriftYLocation, colorDriftY);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();

        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        scanLineJitterXLocation = GLES20.glGetUniformLocation(program, "uScanLineJitter_x");
        scanLineJitterYLocation = GLES20.glGetUniformLocation(program, "uScanLineJitter_y");
        colorDriftXLocation = GLES20.glGetUniformLocation(program, "uColorDrift_x");
        colorDriftYLocation = GLES20.glGetUniformLocation(program, "uColorDrift_y");
        timeStampLocation = GLES20.glGetUniformLocation(program, "uTimeStamp");
        horizontalShakeLocation = GLES20.glGetUniformLocation(program, "uHorizontalShake");
    }
}
