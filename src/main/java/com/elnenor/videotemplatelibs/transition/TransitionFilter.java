package com.elnenor.videotemplatelibs.transition;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videolibs.R;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.template.utils.MatrixStack;
import com.elnenor.videotemplatelibs.xx.filter.basis.BaseFilter;
import com.elnenor.videotemplatelibs.xx.filter.basis.GLConstant;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import app.util.buffer.BufferFactory;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Draws the change from one clip to the next into its frame buffer: the outgoing clip's texture
 * goes to inputImageTexture1, the incoming clip's to inputImageTexture2, and the uniform progress
 * (0 = all outgoing, 1 = all incoming) to the fragment shader. Progress is set directly
 * (setProgress) or worked out from the play time: (timestamp - startTime) / duration.
 * Without shaders of its own (the plain constructor) it crossfades.
 */
public class TransitionFilter extends BaseFilter<GPUTransitionFilterType> {

    /**
     * The length of a transition when nothing else sets it.
     */
    public static final long DEFAULT_DURATION = 1000;

    protected int positionLocation;
    protected int textureCoordinateLocation;
    protected int matrixLocation;
    protected int texture1Location;
    protected int texture2Location;
    protected int progressLocation;

    protected float progress;
    protected long startTime;
    private long duration = DEFAULT_DURATION;
    private int outputTexture;

    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;
    private FloatBuffer flippedTextureBuffer;
    private ShortBuffer indexBuffer;

    public TransitionFilter(Context context) {
        this(context, GlUtil2.readShaderSource(context, R.raw.image_default_vertex),
                GlUtil2.readShaderSource(context, R.raw.libs_fragment_transition_image_default));
    }

    public TransitionFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    /**
     * Builds the program; must run on the GL thread.
     */
    public void onSurfaceCreated(EGLConfig config) {
        initGL(config);
    }

    /**
     * The size of the surface the result is shown on.
     */
    public void onSurfaceChanged(int width, int height) {
        setViewSize(width, height);
    }

    /**
     * The size of the frame buffer the transition draws into.
     */
    public void onFrameSizeChanged(int width, int height) {
        resize(width, height);
    }

    /**
     * The size of the two clips' textures; the frame buffer follows it.
     */
    public void setInputSize(int width, int height) {
        setSize(width, height);
        onFrameSizeChanged(width, height);
    }

    public void setParams(DefaultTransitionParams params) {
        if (params != null) {
            setDuration(params.duration);
        }
    }

    public void setDuration(long duration) {
        if (duration > 0) {
            this.duration = duration;
        }
    }

    public long getDuration() {
        return duration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The current play time; the progress follows from it.
     */
    public void setTimestamp(long timestamp) {
        updateProgress(timestamp);
    }

    /**
     * Sets the progress (0..1) as the play time that far into the transition, so that a filter
     * made of stages hands it on to each of them.
     */
    public void setProgress(float progress) {
        setTimestamp(startTime + Math.round(Math.max(0f, Math.min(1f, progress)) * duration));
    }

    public float getProgress() {
        return progress;
    }

    /**
     * progress = the fraction of the duration since the start; past the end it stays at 1, or
     * starts over for a repeating transition.
     */
    public void updateProgress(long timestamp) {
        float p = (timestamp - startTime) / (float) duration;
        if (p <= 0f) {
            progress = 0f;
            return;
        }
        int t = (int) p;
        progress = p - t;
        if (!isRepeating() && t > 0) {
            progress = 1.0f;
        }
    }

    /**
     * Draws the transition from the outgoing texture to the incoming one into the frame buffer
     * and returns the frame buffer's texture. Without a program or a frame buffer the outgoing
     * texture is returned as it is.
     */
    public int draw(int from, int to) {
        if (mRenderTarget == null || !GLES20.glIsProgram(getProgram())) {
            outputTexture = from;
            return from;
        }
        mRenderTarget.bindNext2();
        mRenderTarget.setClearColor(mColor[0], mColor[1], mColor[2], mColor[3]);
        mRenderTarget.applyColor(true, true, true, true, true);
        mRenderTarget.applyDepth(true, true);
        mRenderTarget.applyStencil(true, true);
        drawQuad(from, to);
        mRenderTarget.unbind();
        outputTexture = mRenderTarget.getCurrentTexture();
        return outputTexture;
    }

    public int getOutputTexture() {
        return outputTexture;
    }

    public int getOutputWidth() {
        return mRenderTarget != null ? getFrameWidth() : getWidth();
    }

    public int getOutputHeight() {
        return mRenderTarget != null ? getFrameHeight() : getHeight();
    }

    private void drawQuad(int from, int to) {
        GLES20.glUseProgram(getProgram());
        if (isDepthTest()) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        } else {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
        GLES20.glViewport(0, 0, getFrameWidth(), getFrameHeight());
        MatrixStack matrix = getMatrixHelper();
        matrix.setLookAt(0f, 0f, 3f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        matrix.setFrustum(-1f, 1f, -1f, 1f, 3f, 7f);
        matrix.push();
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix.getMatrix(), 0);
        matrix.pop();

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        FloatBuffer coords = isFlipY() ? flippedTextureBuffer : textureBuffer;
        coords.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, from);
        GLES20.glUniform1i(texture1Location, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, to);
        GLES20.glUniform1i(texture2Location, 1);

        applyUniforms(true);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        onEnd();

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    protected void initBuffers() {
        vertexBuffer = BufferFactory.create(GLConstant.VERTEX_SQUARE);
        indexBuffer = BufferFactory.create(GLConstant.VERTEX_INDEX);
        textureBuffer = BufferFactory.create(GLConstant.TEXTURE_INDEX_V2);
        flippedTextureBuffer = BufferFactory.create(GLConstant.TEXTURE_INDEX);
    }

    @Override
    protected void initLocations() {
        positionLocation = GLES20.glGetAttribLocation(getProgram(), "vPosition");
        textureCoordinateLocation = GLES20.glGetAttribLocation(getProgram(), "vCoordinate");
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "vMatrix");
        texture1Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture1");
        texture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        progressLocation = GLES20.glGetUniformLocation(getProgram(), "progress");
    }

    /**
     * Sets the uniforms of each draw; the textures and the matrix are bound already.
     */
    protected void applyUniforms(boolean offscreen) {
        GLES20.glUniform1f(progressLocation, progress);
    }

    /**
     * Runs right after the draw call.
     */
    protected void onEnd() {
    }

    /**
     * Whether the clips are sampled upside down (textures whose first row is the top).
     */
    protected boolean isFlipY() {
        return false;
    }

    /**
     * Whether the progress starts over after each duration instead of staying at 1.
     */
    protected boolean isRepeating() {
        return false;
    }

    protected boolean isDepthTest() {
        return false;
    }
}
