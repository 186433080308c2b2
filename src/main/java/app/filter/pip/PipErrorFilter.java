/*
 * Feeds a glitch shader with a time fraction derived from strength and two random scan-line jitter
 * values. Each setStrength call recomputes all three: the fraction is the position within the
 * current period from nextBufferIndex, and the jitters are fresh random floats in [0,1). onPreDraw
 * uploads them, and onInitHandles also registers lookupImageTexture with the base class for
 * binding.
 */
package app.filter.pip;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

import java.util.Random;

public class PipErrorFilter extends PipTextureFilter {

    private int itimeLocation;
    private int jitterXLocation;
    private int jitterYLocation;


    private float jitterX;
    private float jitterY;

    private float timeFraction;

    private Random random;

    public PipErrorFilter(Context context) {
        super(context,
                GlUtil2.readShaderSource(context, R.raw.videolib_vertex_pip_error),
                GlUtil2.readShaderSource(context, R.raw.videolib_fragment_pip_error)
        );

    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
        // With offset 200, strength 2700 and a period of 1000, the value is 2.5 and timeFraction
        // is 0.5; the fraction wraps to 0 at each whole period.
        float value = (this.strength - this.offset) / nextBufferIndex();
        int integer = (int) value;
        timeFraction = value - integer;

        if (random == null) {
            random = new Random();
        }
        // Each value is seeded from the clock at the moment of the call; the Random instance is
        // created lazily on first use.
        random.setSeed(System.nanoTime());
        jitterX = random.nextFloat();
        random.setSeed(System.nanoTime());
        jitterY = random.nextFloat();
    }


    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(itimeLocation, timeFraction);
        GLES20.glUniform1f(jitterXLocation, jitterX);
        GLES20.glUniform1f(jitterYLocation,jitterY);

    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        locateTextureUniform("lookupImageTexture");
        itimeLocation = GLES20.glGetUniformLocation(program, "itime");
        jitterXLocation = GLES20.glGetUniformLocation(program, "uScanLineJitter_x");
        jitterYLocation = GLES20.glGetUniformLocation(program, "uScanLineJitter_y");

    }
}
