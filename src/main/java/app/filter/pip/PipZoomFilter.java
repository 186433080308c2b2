/*
 * Renders a zoom effect in two passes through a pool of two framebuffers. drawTexture first draws
 * the input unscaled. It then draws that result in the next buffer and draws the input over it
 * with an x/y scale matrix, returning that buffer's texture. The scale comes from setStrength,
 * which takes the fraction of the current period and runs it through cosineEase; onPreDraw builds
 * the matrix and leaves it at identity while scaleDisabled is set. initFramebuffer must run before
 * drawTexture, since frameBuffer is created there.
 */
package app.filter.pip;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.annotation.FloatRange;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;

import app.gl.fbo.AdaptiveFboMgr;

public class PipZoomFilter extends PipTextureFilter {

    private float scale;

    private int scaleMatrixLocation;
    private float[] scaleMatrix;

    AdaptiveFboMgr frameBuffer;

    private boolean scaleDisabled;


    public PipZoomFilter(Context context) {
        super(context,
                GlUtil2.readShaderSource(context, R.raw.videolib_vertex_pip_zoom),
                GlUtil2.readShaderSource(context, R.raw.videolib_fragment_pip_zoom)
        );


    }

    @Override
    public void initFramebuffer(int width, int height) {
        initFramebufferPool(2, width, height);
    }

    @Override
    public int drawTexture(int textureId) {
        frameBuffer.bindNext2();
        {
            frameBuffer.setClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            frameBuffer.applyColor(true, true, true, true, true);
            frameBuffer.applyDepth(true, true);
            frameBuffer.applyStencil(true, true);
            // Set before renderTexture because onPreDraw reads it when building the matrix for
            // that draw.
            this.scaleDisabled = true;
            super.renderTexture(textureId);
        }
        frameBuffer.bindNext2();
        {
            frameBuffer.setClearColor(0.0F, 0.0F, 0.0F, 1.0F);
            frameBuffer.applyColor(true, true, true, true, true);
            frameBuffer.applyDepth(true, true);
            frameBuffer.applyStencil(true, true);
            // Draws the first pass's output as the background at identity scale, since
            // scaleDisabled is still true, and only then turns scaling on for the input drawn on
            // top.
            super.renderTexture(frameBuffer.getPreviousTexture());
            this.scaleDisabled = false;
            super.renderTexture(textureId);

        }
        frameBuffer.unbind();
        return frameBuffer.getCurrentTexture();
    }


    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        if (scaleMatrix == null) {
            scaleMatrix = new float[16];
        }
        Matrix.setIdentityM(scaleMatrix, 0);
        if (!scaleDisabled) {
            // Only x and y are scaled, with z and w at 1, so a scale of 0.5 halves the drawn size
            // about the origin.
            scaleMatrix[15] = scaleMatrix[10] = 1.0F;
            scaleMatrix[5] = scaleMatrix[0] = scale;
        }

        GLES20.glUniformMatrix4fv(scaleMatrixLocation,1,false,scaleMatrix,0);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        scaleMatrixLocation = GLES20.glGetUniformLocation(program, "uScaleMatrix");
    }

    @Override
    public void initFramebufferPool(int count, int width, int height) {
        if (this.frameBuffer == null) {
            this.frameBuffer = new AdaptiveFboMgr(this.context, width, height, 2, true, false, false, false);
        } else {
            // Later calls resize the existing manager instead of creating a new one.
            this.frameBuffer.resizeKeepSamples(width, height);
        }
    }


    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
        float raw = (this.strength - this.offset) / nextBufferIndex();
        int count = (int) raw;
        // Before easing, scale is the fraction within the current period: strength 1300 with
        // offset 0 and period 1000 gives 0.3.
        scale = raw - count;
        scale = cosineEase(scale);
    }

    private float cosineEase(@FloatRange(from=0.0D, to=1.0D) float x) {
        // x % 0.5 makes the curve repeat twice per period: 0 maps to 1, 0.25 to cos(π/4) ≈ 0.707
        // and 0.49 to about 0.03, and 0.5 jumps back to 1.
        return (float)Math.cos((double)(x % 0.5F) * 3.141592653589793D);
    }
}
