/*
 * Works like the expansion filter, with a multiple of 1.2 and an extra aspect uniform. setStrength
 * derives a one-shot progress from strength that stops at 1 after one period, and onPreDraw
 * uploads multiple, progress and aspect. lookupImageTexture is registered with the base class for
 * binding.
 */
package app.filter.pip;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class PipMultipleFilter extends PipTextureFilter {

    private int multipleLocation;
    private int progressLocation;
    private int aspectLocation;

    private float aspect;

    private float progress;

    public PipMultipleFilter(Context context) {
        super(context,
                GlUtil2.readShaderSource(context, R.raw.videolib_vertex_pip_multiple),
                GlUtil2.readShaderSource(context, R.raw.videolib_fragment_pip_multiple)
        );
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
        // With offset 500 and a period of 1000, strength 1250 gives 0.75 and progress 0.75;
        // strength 1600 gives 1.1, whose integer part 1 forces progress to 1.
        float value = (this.strength - this.offset) / nextBufferIndex();
        int integer = (int) value;
        progress = value - integer;
        progress = integer >= 1 ? 1.0f : progress;
    }


    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(multipleLocation, 1.2f);
        GLES20.glUniform1f(progressLocation, progress);
        GLES20.glUniform1f(aspectLocation,aspect);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        locateTextureUniform("lookupImageTexture");
        multipleLocation = GLES20.glGetUniformLocation(program, "multiple");
        progressLocation = GLES20.glGetUniformLocation(program, "progress");
        aspectLocation=GLES20.glGetUniformLocation(program,"aspect");
    }
}
