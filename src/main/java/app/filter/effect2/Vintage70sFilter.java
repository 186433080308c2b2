/*
 * Renders the 70s vintage shader with the strength, scaled down by 1000, as its uTime uniform and
 * the output size as the image dimensions. The two draw methods replace the base versions: they
 * bind only the position attribute and run pending tasks after the program is in use.
 * drawTextureToFramebuffer writes into the first framebuffer and returns its texture. The
 * three-argument constructor lets subclasses supply other shaders.
 */
package app.filter.effect2;

import android.content.Context;
import android.opengl.GLES20;

import app.gpu.GpuFilter;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class Vintage70sFilter extends GpuFilter {
    private int timeLocation;
    private int widthLocation;
    private int heightLocation;

    public Vintage70sFilter(Context context) {
        this(context,
                GpuImageResourceUtil.loadRawResource(context, R.raw.douyin_70s_vertex),
                GpuImageResourceUtil.loadRawResource(context, R.raw.douyin_70s_fragment));
    }

    public Vintage70sFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public int drawTextureToFramebuffer(int texture, FloatBuffer positions, FloatBuffer textureCoords) {
        // Any missing prerequisite returns the input texture, so the caller keeps using the
        // unprocessed frame.
        if (frameBuffers == null || !initialized || texture == -1) {
            return texture;
        }
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        // Only the first framebuffer is used, so every call overwrites the same target, and the
        // returned texture holds this frame only until the next draw.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glUseProgram(program);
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
        // Unbinding returns rendering to the default framebuffer for the next filter.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameTextures[0];
    }

    @Override
    public int drawTexture(int texture) {
        return super.drawTexture(texture);
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // this.strength already holds the value divided by 1000, so uTime advances by 1 per 1000
        // input units; offset is not subtracted.
        GLES20.glUniform1f(timeLocation, this.strength);
        GLES20.glUniform1i(widthLocation, outputWidth);
        GLES20.glUniform1i(heightLocation, outputHeight);
    }

    @Override
    public boolean renderTextureToScreen(int vInputTex, FloatBuffer vPositionArray, FloatBuffer vTexCoordArray) {
        // Draws at the output size; an input of -1 or an uninitialised filter returns false
        // without drawing.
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
    protected void onInitHandles() {
        super.onInitHandles();
        this.timeLocation = GLES20.glGetUniformLocation(program, "uTime");
        this.widthLocation = GLES20.glGetUniformLocation(program, "imageWidth");
        this.heightLocation = GLES20.glGetUniformLocation(program, "imageHeight");
    }


    @Override
    public void setStrength(float strength) {
        // An input of 2500 is stored as 2.5 and reaches the shader as uTime 2.5.
        super.setStrength(strength / 1000f);
    }
}
