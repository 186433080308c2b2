/*
 * Sets up a static picture-in-picture shader with a fixed multiple of 1.3 and two sampled
 * textures. It registers maskImageTexture as the second texture and lookupImageTexture as the
 * first. When both are present, the base class binds the mask to unit 1 and the lookup to unit 2.
 */
package app.filter.pip;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class PipStaticFilter extends PipTextureFilter {

    private int multipleLocation;


    public PipStaticFilter(Context context) {
        super(context,
                GlUtil2.readShaderSource(context, R.raw.videolib_vertex_pip_static),
                GlUtil2.readShaderSource(context, R.raw.videolib_fragment_pip_static)
        );
    }


    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(multipleLocation, 1.3f);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        locateSecondTextureUniform("maskImageTexture");
        locateTextureUniform("lookupImageTexture");

        multipleLocation = GLES20.glGetUniformLocation(program, "multiple");

    }
}
