/*
 * Drives an expansion shader with a fixed multiple of 1.3 and a progress taken from strength.
 * setStrength turns the time since offset into a fraction of one period and pins it at 1 once a
 * full period has passed, so the expansion plays once and then holds.
 */
package app.filter.pip;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class PipExpansionFilter extends PipTextureFilter {

    private int multipleLocation;
    private int progressLocation;


    private float progress;

    public PipExpansionFilter(Context context) {
        super(context,
                GlUtil2.readShaderSource(context, R.raw.videolib_vertex_pip_expansion),
                GlUtil2.readShaderSource(context, R.raw.videolib_fragment_pip_expansion)
        );
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
        // With offset 0 and a period of 1000, strength 400 gives 0.4, while any strength of 1000
        // or more gives 1.0 because the whole-period count is at least 1.
        float value = (this.strength - this.offset) / nextBufferIndex();
        int integer = (int) value;
        progress = value - integer;
        progress = integer >= 1 ? 1.0f : progress;
    }


    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(multipleLocation, 1.3f);
        GLES20.glUniform1f(progressLocation, progress);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        locateTextureUniform("lookupImageTexture");
        multipleLocation = GLES20.glGetUniformLocation(program, "multiple");
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
    }
}
