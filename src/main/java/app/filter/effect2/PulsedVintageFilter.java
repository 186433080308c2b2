/*
 * Applies the 70s vintage shader with a time uniform that sweeps from 0 to 18 and wraps every
 * 18000 units of strength past offset. setStrength derives angle and the active flag, both draw
 * methods skip drawing while inactive, and onPreDraw uploads angle together with the output size.
 * looping starts true and nothing here changes it, so every setStrength call leaves active true.
 */
package app.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class PulsedVintageFilter extends GpuFilter {
    private int timeLocation;
    private int widthLocation;
    private int heightLocation;

    private float angle;
    private float period = 18;
    private float minValue = 0;
    private float maxValue = 1f;
    private boolean active, looping = true;

    public PulsedVintageFilter(Context context) {
        super(context,
                GpuImageResourceUtil.loadRawResource(context, R.raw.douyin_70s_vertex),
                GpuImageResourceUtil.loadRawResource(context, R.raw.douyin_70s_fragment));
    }

    /**
     * Returns the input unchanged when the framebuffers are missing, the filter is uninitialised,
     * the input is -1, or the filter is inactive. Otherwise it draws into the first framebuffer
     * and returns that framebuffer's texture. Only the position attribute is fed here;
     * textureCoords is not passed to GL.
     */
    @Override
    public int drawTextureToFramebuffer(int texture, FloatBuffer positions, FloatBuffer textureCoords) {
        if (frameBuffers == null || !initialized || texture == -1) {
            return texture;
        }
        if (!active){
            return texture;
        }
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glUseProgram(program);
        // Queued tasks run after the program is bound, so any uniform they set lands on this
        // program.
        runPendingTasks();
        ((Buffer) positions).position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), texture);
        GLES20.glUniform1i(textureHandle, 0);
        onPreDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        onPostDraw();
        GLES20.glBindTexture(getTextureTarget(), 0);
        // Restores the default framebuffer so following draws do not render into this filter's
        // target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameTextures[0];
    }

    @Override
    public int drawTexture(int texture) {
        return super.drawTexture(texture);
    }

    @Override
    public boolean renderTextureToScreen(int vInputTex, FloatBuffer vPositionArray, FloatBuffer vTexCoordArray) {
        if (!active){
            return false;
        }
        if (!initialized || vInputTex == -1) {
            return false;
        }
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glUseProgram(program);
        runPendingTasks();
        ((Buffer) vPositionArray).position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vPositionArray);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), vInputTex);
        GLES20.glUniform1i(textureHandle, 0);
        onPreDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        onPostDraw();
        GLES20.glBindTexture(getTextureTarget(), 0);
        return true;
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform1f(timeLocation, active ? angle : 0);
        // Width and height come from the output size in both passes, even when drawing into the
        // framebuffer.
        GLES20.glUniform1i(widthLocation, outputWidth);
        GLES20.glUniform1i(heightLocation, outputHeight);
    }

    @Override
    protected void onInitHandles() {
        super.onInitHandles();
        this.timeLocation = GLES20.glGetUniformLocation(program, "uTime");
        this.widthLocation = GLES20.glGetUniformLocation(program, "imageWidth");
        this.heightLocation = GLES20.glGetUniformLocation(program, "imageHeight");
    }


    @Override
    public void setStrength(float strength) {
        super.setStrength(strength);
        // 当前进度对应的周期数
        float periodProgress = (this.strength - offset) / (period * 1000);
        // 当前是第几个周期
        int periodNum = (int) periodProgress;
        // 当前周期内归一化的进度
        periodProgress = periodProgress - periodNum;
        // With min 0 and max 1 this equals periodProgress * 18: a value of 27000 gives 1.5
        // periods, periodNum 1, fraction 0.5 and angle 9.
        angle = (minValue + (maxValue - minValue) * periodProgress) * 180 * 0.1f;
        active = true;
        if (!looping && periodNum > 0) {
            active = false;
        }
    }
}
