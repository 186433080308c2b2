/*
 * Wraps one OpenGL ES 2.0 shader program that draws a textured quad, either into a pool of
 * offscreen framebuffers or into whatever framebuffer is bound. The expected order is: construct
 * (vertex buffers are filled), call init() with a current GL context (compiles the program and
 * looks up handles), call initFramebuffer or initFramebufferPool (needs init first), draw each
 * frame with drawTexture or renderTexture, and finally call destroy. Subclasses hook in through
 * onInitHandles, onPostInit, onPreDraw, onPostDraw and onDestroy. Work queued with runOnDraw runs
 * at the next draw, right after glUseProgram, so uniform setters queued there act on this program.
 */
package app.gpu;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import com.elnenor.videotemplatelibs.gpuimage.uitls.GpuImageResourceUtil;
import com.elnenor.videotemplatelibs.gpuimage.uitls.Rotation;
import com.elnenor.videotemplatelibs.gpuimage.uitls.TextureCoordinateUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GpuFilter {


    /**
     * 顶点着色器
     */
    private final String vertexShader;

    /**
     * 片段着色器
     */
    private final String fragmentShader;

    /**
     * Direct, native-order vertex positions read by glVertexAttribPointer; each draw uses 2 floats
     * per vertex and 4 vertices, so it needs at least 8 floats.
     */
    protected FloatBuffer cubeBuffer;

    protected FloatBuffer textureBuffer;

    protected int program;

    /**
     * 顶点坐标接收者
     */
    protected int positionHandle;

    /**
     * 顶点纹理坐标接收者
     */
    protected int texCoordHandle;

    /**
     * 总纹理接收者
     */
    protected int textureHandle;

    /**
     * Queue of tasks shared between the thread that enqueues them and the GL thread that drains
     * them; every access locks on the list itself.
     */
    private final LinkedList<Runnable> runOnDraw;

    protected int outputWidth;

    protected int outputHeight;

    protected boolean initialized;

    private int bufferIndex;

    protected Context context;

    protected float strength;

    //偏移
    protected float offset;

    /**
     * Null when no pool exists; otherwise frameBuffers and frameTextures have matching indices, so
     * the texture at index i is the color target of framebuffer i.
     */
    protected int[] frameBuffers;
    protected int[] frameTextures;

    /**
     * -1 means there is no pool; a real size is set only together with the arrays in
     * initFramebufferPool.
     */
    protected int frameWidth = -1;
    protected int frameHeight = -1;

    protected final String className = getClass().getCanonicalName();


    /**
     * Pass-through shaders: the vertex stage copies position to gl_Position, and the fragment
     * stage samples the texture unchanged; the attribute and uniform names must match the lookups
     * in init.
     */
    public GpuFilter(Context context) {
        this(context,
                "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main() {\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
    }

    /**
     * Uses TextureCoordinateUtil.CUBE as the vertex positions.
     */
    public GpuFilter(Context context, String vertexShader, String fragmentShader) {
        this(context, vertexShader, fragmentShader, TextureCoordinateUtil.CUBE);
    }

    /**
     * Round-robin index into the pool: the counter is incremented first, so with 3 buffers the
     * calls return 1, 2, 0, 1, and with 1 buffer they always return 0.
     */
    private int nextBufferIndex() {
        bufferIndex++;
        return bufferIndex % frameBuffers.length;
    }

    /**
     * Framebuffers are released before initialized is cleared, because releaseFramebuffers returns
     * early once initialized is false; onDestroy runs even if init never succeeded.
     */
    public final void destroy() {
        releaseFramebuffers();
        if (initialized) {
            initialized = false;
            glDeleteProgram(program);
        }
        onDestroy();
    }

    /**
     * Only renderTextureToScreen uses this size for its viewport; framebuffer draws use frameWidth
     * and frameHeight.
     */
    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getProgram() {
        return program;
    }


    /**
     * Used for both binding and unbinding the input texture, so a subclass that overrides it
     * changes both.
     */
    public int getTextureTarget() {
        return GL_TEXTURE_2D;
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * Empty shader source sets every handle to -1 and leaves initialized false; the draw methods
     * then return their input and the pool setup does nothing.
     */
    public void init() {
        if (TextUtils.isEmpty(vertexShader) || TextUtils.isEmpty(fragmentShader)) {
            program = -1;
            positionHandle = -1;
            textureHandle = -1;
            texCoordHandle = -1;
            initialized = false;
        } else {
            program = GpuImageResourceUtil.loadProgram(vertexShader, fragmentShader);
            positionHandle = glGetAttribLocation(program, "position");
            textureHandle = glGetUniformLocation(program, "inputImageTexture");
            texCoordHandle = glGetAttribLocation(program, "inputTextureCoordinate");
            // onInitHandles runs while initialized is still false, and onPostInit runs after it is
            // set, so subclasses can look up extra locations before the filter counts as ready.
            onInitHandles();
            initialized = true;
            onPostInit();
        }
    }

    protected void onDestroy() {
    }

    protected void onInitHandles() {
    }

    protected void onPreDraw() {
    }

    protected void onPostDraw() {
    }

    protected void onPostInit() {
    }

    /**
     * The loop re-checks emptiness and the lock is reentrant, so a task that queues another task
     * during the drain also has that task run in this same drain.
     */
    protected void runPendingTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    public GpuFilter(Context context, final String vertexShader, final String fragmentShader, float[] cubeData) {
        this.context = context;
        runOnDraw = new LinkedList<>();
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        // Each float takes 4 bytes, and the buffer uses native byte order because GL reads this
        // client memory directly; position(0) makes reads start at the first float.
        cubeBuffer = ByteBuffer.allocateDirect(cubeData.length * 4).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        cubeBuffer.put(cubeData).position(0);
        //拿到纹理的坐标映射系
        textureBuffer = ByteBuffer.allocateDirect(TextureCoordinateUtil.TEXTURE_NORMAL.length * 4).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        //设置纹理坐标，所有顶点的
        textureBuffer.put(TextureCoordinateUtil.getRotation(Rotation.NORMAL, false, true)).position(0);

    }

    /**
     * 对当前帧进行绘制
     */
    public int drawTexture(int textureId) {
        // Uses the buffers filled by the constructor.
        return drawTextureToFramebuffer(textureId, cubeBuffer, textureBuffer);
    }

    /**
     * 绘制到FBO上
     */
    public int drawTextureToFramebuffer(final int textureId,
                                        final FloatBuffer cubeBuffer,
                                        final FloatBuffer textureBuffer) {
        // With no pool, no initialized program or a textureId of -1, the input id is returned
        // untouched, so a chain of filters passes frames through.
        int result = textureId;
        if (frameBuffers != null && initialized && textureId != -1) {
            // A different target is used on each call when the pool has more than one buffer, so
            // an earlier returned texture stays unchanged until the rotation comes back to it.
            int index = nextBufferIndex();
            glViewport(0, 0, frameWidth, frameHeight);
            glBindFramebuffer(GL_FRAMEBUFFER, frameBuffers[index]);
            glUseProgram(program);
            // Runs after glUseProgram so that glUniform calls made by queued tasks go to this
            // program.
            runPendingTasks();
            /*
             * cubeBuffer封装的是顶点
             */
            cubeBuffer.position(0);
            // The attribute pointer reads from the buffer's current position, which is why the
            // position is reset on the line before.
            glVertexAttribPointer(positionHandle, 2, GL_FLOAT, false, 0, cubeBuffer);
            glEnableVertexAttribArray(positionHandle);
            /*
             * textureBuffer封装的是顶点纹理
             */
            textureBuffer.position(0);
            glVertexAttribPointer(texCoordHandle, 2, GL_FLOAT, false, 0, textureBuffer);
            glEnableVertexAttribArray(texCoordHandle);
            glActiveTexture(GL_TEXTURE0);
            //指定需要绘制的纹理
            glBindTexture(getTextureTarget(), textureId);
            //通知纹理单元0
            glUniform1i(textureHandle, 0);
            // Runs with the program, attributes and input texture already bound, before the
            // 4-vertex triangle strip is drawn.
            onPreDraw();
            //绘制
            glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
            //解绑
            glDisableVertexAttribArray(positionHandle);
            glDisableVertexAttribArray(texCoordHandle);
            onPostDraw();
            //取消这个系的绑定
            glBindTexture(getTextureTarget(), 0);
            //这里解绑，绑定的是缓存区
            glBindFramebuffer(GL_FRAMEBUFFER, 0);
            //返回的纹理就是我们需要的纹理
            result = frameTextures[index];
        }
        // This is the color texture of the framebuffer just drawn, or the original id when the
        // draw was skipped.
        return result;
    }

    public boolean renderTexture(int textureId) {
        return renderTextureToScreen(textureId, cubeBuffer, textureBuffer);
    }


    /**
     * 渲染到屏幕显示
     */
    public boolean renderTextureToScreen(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Binds no framebuffer itself; it draws into whichever one is bound, which is the default
        // one after drawTextureToFramebuffer has unbound its own.
        boolean result = false;
        if (initialized && textureId != -1) {
            // Viewport comes from setOutputSize; if that was never called, both sizes are 0.
            glViewport(0, 0, outputWidth, outputHeight);
            glUseProgram(program);
            runPendingTasks();
            cubeBuffer.position(0);
            glVertexAttribPointer(positionHandle, 2, GL_FLOAT, false, 0, cubeBuffer);
            glEnableVertexAttribArray(positionHandle);
            textureBuffer.position(0);
            glVertexAttribPointer(texCoordHandle, 2, GL_FLOAT, false, 0, textureBuffer);
            glEnableVertexAttribArray(texCoordHandle);
            glActiveTexture(GL_TEXTURE0);
            glBindTexture(getTextureTarget(), textureId);
            //通知纹理单元0
            glUniform1i(textureHandle, 0);
            onPreDraw();
            //绘制
            glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
            //解绑
            glDisableVertexAttribArray(positionHandle);
            glDisableVertexAttribArray(texCoordHandle);
            onPostDraw();
            //解绑
            glBindTexture(getTextureTarget(), 0);
            result = true;
        }
        return result;
    }

    /**
     * Pool of a single buffer, so every drawTexture writes to the same texture.
     */
    public void initFramebuffer(int width, int height) {
        initFramebufferPool(1, width, height);
    }

    /**
     * Does nothing before init has succeeded.
     */
    public void initFramebufferPool(int count, int width, int height) {
        if (!initialized) {
            return;
        }
        // Only a size change rebuilds the pool; a call with the same size but a different count
        // keeps the existing pool.
        if (frameBuffers != null && (frameWidth != width || frameHeight != height)) {
            releaseFramebuffers();
        }
        // For example, an existing 720x1280 pool asked for 1080x1920 is released above and then
        // recreated here with count new buffers at the new size.
        if (frameBuffers == null) {
            frameWidth = width;
            frameHeight = height;
            frameBuffers = new int[count];
            frameTextures = new int[count];
            GpuImageResourceUtil.createFramebuffers(frameBuffers, frameTextures, width, height);
        }
    }

    /**
     * Returns early when not initialized, so GL objects are deleted only while a program exists.
     */
    public void releaseFramebuffers() {
        if (!initialized) {
            return;
        }
        if (frameTextures != null) {
            glDeleteTextures(frameTextures.length, frameTextures, 0);
            frameTextures = null;
        }
        if (frameBuffers != null) {
            glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
        // Resetting the size to -1 makes the next initFramebufferPool call create a new pool
        // whatever size is requested.
        frameWidth = -1;
        frameHeight = -1;
    }

    /**
     * Stored for subclasses; this class never reads it.
     */
    public void setStrength(float strength) {
        this.strength = strength;
    }

    /**
     * This and the other uniform setters only take effect while this program is in use, for
     * example inside runOnDraw tasks or onPreDraw.
     */
    protected void setUniformMatrix3f(int location, float[] matrix) {
        glUniformMatrix3fv(location, 1, false, matrix, 0);
    }

    protected void setUniform3f(int location, float[] floatArray) {
        FloatBuffer buffer = FloatBuffer.wrap(floatArray);
        glUniform3fv(location, 1, buffer);
    }

    protected void setUniform1f(int location, float floatValue) {
        glUniform1f(location, floatValue);
    }

    protected void setUniform2f(int location, float[] floatArray) {
        glUniform2fv(location, 1, FloatBuffer.wrap(floatArray));
    }

    protected void setUniformPoint(int location, PointF pointF) {
        glUniform2fv(location, 1, new float[]{pointF.x, pointF.y}, 0);
    }

    /**
     * Tasks run in the order they were added, on the next drawTextureToFramebuffer or
     * renderTextureToScreen call.
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

}
