/*
 * Blends two textures with the alpha blend fragment shader, rendering into the inherited render
 * target and handing back that target's texture for the next stage.
 */
package app.filter.blend;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

public class BlendAlphaFilter extends BlendFilter {


    public BlendAlphaFilter(Context context) {
        super
                (context, GlUtil2.readShaderSource(context,
                        R.raw.vertex_image_texture), GlUtil2
                        .readShaderSource
                                (context, R.raw.fragment_blend_alpha));
    }


    @Override
    public int blendFrame(int currentTexture, int texture) {
        if (mRenderTarget != null && GLES20.glIsProgram(getProgram())) {
            mRenderTarget.bindNext2();
            mRenderTarget.applyColor(true, true, true, true, true);
            mRenderTarget.applyDepth(true, true);
            mRenderTarget.applyStencil(true, true);
            // Unlike the base blendFrame, which passes mColor to the render target, this pass
            // always clears the colour buffer to opaque black before drawing the blend.
            GLES20.glClearColor(0, 0, 0, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            drawBlend(currentTexture, texture, true);
            mRenderTarget.unbind();
            currentTexture = mRenderTarget.getCurrentTexture();

        }
        return currentTexture;
    }


}
