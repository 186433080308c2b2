/*
 * Blend pass whose shader receives a mask-area scale instead of an opacity. applyOpacity derives
 * the iPix and maskScale uniforms from the source size and maskScaleFactor on each draw, and
 * blendFrame clears to mColor before drawing.
 */
package app.filter.blend;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

/**
 * 混合目标伸缩范围滤镜
 */
public class BlendScaleAreaFilter extends BlendFilter {
    /**
     * Reused on every draw; holds the x and y shrink amounts that are sent as iPix.
     */
    private float[] pixelScale = new float[]{0, 0};
    private float maskScaleFactor = 1;
    private int iPixLocation;
    private int maskScaleLocation;

    public BlendScaleAreaFilter(Context context) {

        super
                (context, GlUtil2.readShaderSource(context,
                        R.raw.vertex_image_texture), GlUtil2
                        .readShaderSource
                                (context, R.raw.fragment_blend_scale_area));
    }

    public void setScaleFactor(float factor) {
        this.maskScaleFactor = factor;
    }

    @Override
    public int blendFrame(int currentTexture, int texture) {
        if (mRenderTarget != null && GLES20.glIsProgram(getProgram())) {
            mRenderTarget.bindNext2();
            mRenderTarget.applyColor(true, true, true, true, true);
            mRenderTarget.applyDepth(true, true);
            mRenderTarget.applyStencil(true, true);
            // Clears explicitly with mColor through GL before drawing, whereas the base blendFrame
            // passes mColor to the render target instead.
            GLES20.glClearColor(mColor[0], mColor[1], mColor[2], mColor[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            drawBlend(currentTexture, texture, true);
            mRenderTarget.unbind();
            currentTexture = mRenderTarget.getCurrentTexture();

        }
        return currentTexture;
    }

    @Override
    protected void applyOpacity(boolean useFrame) {
        int width = getWidth();
        int height = getHeight();
        // The longer side shrinks by 1 - maskScaleFactor, and the shorter side by that amount
        // times the aspect ratio. For example, 1920x1080 with factor 0.8 gives iPix (0.1125, 0.2)
        // and maskScale 1 - 0.1125 = 0.8875. A factor of 1 gives (0, 0) and 1, and equal sides
        // take the else branch.
        if (width > height) {
            pixelScale[1] = 1 - maskScaleFactor;
            pixelScale[0] = (height / (float) width) * pixelScale[1];
        } else {
            pixelScale[0] = 1 - maskScaleFactor;
            pixelScale[1] = (width / (float) height) * pixelScale[0];
        }

        float scaleX = 1 - Math.min(pixelScale[0], pixelScale[1]);
        GLES20.glUniform2fv(iPixLocation, 1, pixelScale, 0);
        GLES20.glUniform1f(maskScaleLocation, scaleX);
    }

    @Override
    protected void initLocations() {
        // Replaces the base lookup rather than extending it: mask_opacity is not queried, so
        // setOpacity has no effect on this pass.
        positionLocation = GLES20.glGetAttribLocation(getProgram(), "vPosition");
        coordinateLocation = GLES20.glGetAttribLocation(getProgram(), "vCoordinate");
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        textureLocation = GLES20.glGetUniformLocation(getProgram(), "vTexture");
        maskTextureLocation = GLES20.glGetUniformLocation(getProgram(), "maskTexture");
        iPixLocation = GLES20.glGetUniformLocation(getProgram(), "iPix");
        maskScaleLocation = GLES20.glGetUniformLocation(getProgram(), "maskScale");

    }
}
