/*
 * Composites each frame with a snapshot of the input that is refreshed once per 1000 units of
 * strength. When setStrength flags a refresh, drawTextureToFramebuffer first draws the input into
 * blurBuffer with drawEffect 0 and keeps the result as backTexture, then runs the normal pass with
 * drawEffect 1. onPreDraw binds backTexture to texture unit 1 and uploads intensity, the fraction
 * of the current 1000-unit span, for both passes. Either framebuffer setup call rebuilds
 * blurBuffer, and destroy releases it.
 */
package app.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import app.gl.fbo.AdaptiveFboMgr;
import app.gpu.GpuFilter;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class BlurredFilter extends GpuFilter {
    /**
     * Index of the last 1000-unit span in which a snapshot was requested; setStrength compares
     * against it so a capture happens at most once per span.
     */
    private int lastSecond;
    private AdaptiveFboMgr blurBuffer;
    private boolean needsRender, drawEffectFlag;
    private float intensity;
    private int intensityLocation, backTextureLocation, drawEffectLocation;
    private int backTexture;


    public BlurredFilter(Context context) {
        super(context, "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}"
                , GpuImageResourceUtil.loadRawResource(context, R.raw.dou_yin_blurred_fragment));
    }

    @Override
    public void initFramebuffer(int width, int height) {
        super.initFramebuffer(width, height);
        blurBuffer = new AdaptiveFboMgr(context, width, height, 2, true, false, false, false);
    }

    @Override
    public int drawTextureToFramebuffer(int texture, FloatBuffer positions, FloatBuffer textureCoords) {
        // This capture pass runs only when a refresh is due and the buffer exists. drawEffectFlag
        // is cleared first because onPreDraw reads it to set drawEffect. During this pass
        // backTexture still holds the previous snapshot.
        if (needsRender && blurBuffer != null) {
            drawEffectFlag = false;
            blurBuffer.bindNext2();

            GLES20.glViewport(0, 0, blurBuffer.getWidth(), blurBuffer.getHeight());
            GLES20.glUseProgram(program);

            ((Buffer) positions).position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positions);
            GLES20.glEnableVertexAttribArray(positionHandle);
            ((Buffer) textureCoords).position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureCoords);
            GLES20.glEnableVertexAttribArray(texCoordHandle);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(getTextureTarget(), texture);
            GLES20.glUniform1i(textureHandle, 0);
            onPreDraw();
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glDisableVertexAttribArray(positionHandle);
            GLES20.glDisableVertexAttribArray(texCoordHandle);
            onPostDraw();
            GLES20.glBindTexture(getTextureTarget(), 0);
            // The snapshot texture is read from blurBuffer before unbind and stays on unit 1 for
            // later passes until the next capture.
            backTexture = blurBuffer.getCurrentTexture();
            blurBuffer.unbind();
        }

        // The flag must be set before super draws so the main pass uploads drawEffect 1.
        drawEffectFlag = true;
        return super.drawTextureToFramebuffer(texture, positions, textureCoords);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (blurBuffer != null) {
            blurBuffer.release();
            blurBuffer = null;
        }
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(intensityLocation, intensity);
        GLES20.glUniform1f(drawEffectLocation, drawEffectFlag ? 1f : 0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(getTextureTarget(), backTexture);
        GLES20.glUniform1i(backTextureLocation, 1);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        this.intensityLocation = GLES20.glGetUniformLocation(program, "intensity");
        this.backTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTextureBack");
        this.drawEffectLocation = GLES20.glGetUniformLocation(program, "drawEffect");
    }

    @Override
    public void initFramebufferPool(int count, int width, int height) {
        super.initFramebufferPool(count, width, height);
        // Allocates twice as many blurBuffer targets as there are pool entries.
        blurBuffer = new AdaptiveFboMgr(context, width, height, count * 2, true, false, false, false);
    }

    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
        float progress = this.strength - offset;
        float second = progress / 1000f;
        int time = (int) second;
        intensity = second - time;
        // A progress of 2500 gives second 2.5, time 2 and intensity 0.5; if lastSecond was 1, a
        // refresh is flagged, lastSecond becomes 2, and later values up to 2999 flag nothing. An
        // exact 0 always refreshes. After any other backward jump, a refresh comes only once time
        // exceeds lastSecond again.
        if (second == 0) {
            needsRender = true;
            lastSecond = time;
        } else {
            if (lastSecond + 1 <= time) {
                needsRender = true;
                lastSecond = time;
            } else {
                needsRender = false;
            }
        }
    }
}
