/*
 * Base for GLES20 shader filters. It compiles and links a vertex/fragment program, owns an
 * optional offscreen render target, and can run queued background tasks. The required order is:
 * construct on any thread, then call initGL() on a thread with a current GL context. initGL()
 * calls the subclass's initBuffers(), compiles and links the program, then calls initLocations().
 * resize() and setSizeAndType() create, resize or free the render target to match the requested
 * size. release() deletes the GL objects and the queue and must run on the GL thread.
 */
package com.elnenor.videotemplatelibs.xx.filter.basis;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.videotemplatelibs.template.utils.BackgroundTask;
import com.elnenor.videotemplatelibs.template.utils.GlUtil2;
import com.elnenor.videotemplatelibs.template.utils.MatrixStack;
import com.elnenor.videotemplatelibs.template.utils.TaskQueue;

import app.gl.fbo.AdaptiveFboMgr;
import app.gl.fbo.FboBase;
import app.gpu.GPUFilterBase;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * The type parameter only ties a filter to a GPUFilterBase type through Filter; nothing in this
 * class uses it.
 */
public abstract class BaseFilter<Y extends GPUFilterBase> implements Filter<Y> {

    private final String mVertexSource;
    private final String mFragmentSource;
    private final MatrixStack mMatrixHelper;
    /**
     * Guards additions to the task queue, which may come from threads other than the one draining
     * it.
     */
    private final Object mLock;
    /**
     * Offscreen target used as the draw destination. It is null until a non-zero size is
     * requested, and set back to null when the size becomes zero.
     */
    protected volatile FboBase mRenderTarget;
    private volatile Context mContext;
    protected int mWidth;
    protected int mHeight;
    private int mViewWidth;
    private int mViewHeight;
    /**
     * RGBA clear color, default fully transparent black, read by subclasses when clearing the
     * render target.
     */
    protected float[] mColor = {0.f, 0.f, 0.f, 0.f};
    private int mFragmentShader;
    private int mVertexShader;
    private int mProgram;
    /**
     * Texture type handed to the render target, default 1; it only takes effect on the next
     * resize.
     */
    private volatile int mTexType;
    /**
     * Stays null when hasTaskQueue() returns false, in which case drainTasks() does nothing.
     */
    private TaskQueue mTaskQueue;

    public BaseFilter(Context context, String vertex, String fragment) {
        mContext = context;
        mVertexSource = vertex;
        mFragmentSource = fragment;
        mMatrixHelper = new MatrixStack();
        mLock = new Object();
        mTexType = 1;
        // hasTaskQueue() and onInit() are called from this constructor, before subclass field
        // initializers run, so overrides must not rely on subclass fields.
        if (hasTaskQueue()) {
            mTaskQueue = new TaskQueue();
        }
        onInit();
    }

    protected void onInit() {
    }

    protected boolean hasTaskQueue() {
        return true;
    }

    /**
     * May be called again, for example after the GL context is recreated. Any existing program and
     * its shaders are detached and deleted first, so repeated calls do not leak GL objects.
     */
    public void initGL(EGLConfig config) {
        if (GLES20.glIsProgram(mProgram)) {
            if (GLES20.glIsShader(mVertexShader)) {
                GLES20.glDetachShader(mProgram, mVertexShader);
                GLES20.glDeleteShader(mVertexShader);
                mVertexShader = 0;
            }
            if (GLES20.glIsShader(mFragmentShader)) {
                GLES20.glDetachShader(mProgram, mFragmentShader);
                GLES20.glDeleteShader(mFragmentShader);
                mFragmentShader = 0;
            }
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        // Buffers are created before compiling. initLocations() must come after linkProgram,
        // because attribute and uniform locations only exist on a linked program.
        initBuffers();
        mVertexShader = GlUtil2.compileShader(GLES20.GL_VERTEX_SHADER,
                mVertexSource);
        mFragmentShader = GlUtil2.compileShader(GLES20.GL_FRAGMENT_SHADER,
                mFragmentSource);
        mProgram = GlUtil2.linkProgram(mVertexShader, mFragmentShader);
        initLocations();
    }

    protected abstract void initBuffers();

    protected abstract void initLocations();

    public Context getContext() {
        return mContext;
    }

    /**
     * Reports the render target's actual height, which can differ from mHeight; returns 0 when
     * there is no target.
     */
    public int getFrameHeight() {
        return mRenderTarget != null ? mRenderTarget.getHeight() : 0;
    }

    public int getTexType() {
        return mTexType;
    }

    public int getFrameWidth() {
        return mRenderTarget != null ? mRenderTarget.getWidth() : 0;
    }

    public MatrixStack getMatrixHelper() {
        return mMatrixHelper;
    }

    public int getProgram() {
        return mProgram;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Re-applies the size last stored by setSize(). resize() itself does not update mWidth or
     * mHeight.
     */
    public final void refresh() {
        resize(mWidth, mHeight);
    }

    public void setViewSize(int w, int h) {
        mViewWidth = w;
        mViewHeight = h;
    }

    public void setSize(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    private void updateFrameBuffer(int texType, int w, int h) {
        if (mRenderTarget != null) {
            mRenderTarget.resize(texType, w, h);
        }
    }

    /**
     * Passed to AdaptiveFboMgr when the target is created; subclasses override it to change that
     * flag.
     */
    protected boolean isCached() {
        return true;
    }

    /**
     * Runs queued tasks: all pending ones when {@code all} is set, otherwise a single one.
     */
    protected void drainTasks(boolean all) {
        if (mTaskQueue == null || mTaskQueue.isReleased()) {
            return;
        }
        if (all) {
            // isReleased() is checked again before each task, so a task that releases the queue
            // stops the loop.
            while (!mTaskQueue.isReleased() && mTaskQueue.size() != 0) {
                mTaskQueue.runNext();
            }
        } else {
            mTaskQueue.runNext();
        }
    }

    /**
     * The type is stored before resizing because resizeFrame() reads mTexType.
     */
    public void setSizeAndType(int type, int w, int h) {
        mTexType = type;
        resize(w, h);
    }

    /**
     * Default target layout: depth on, stencil off, color on.
     */
    public void resize(int w, int h) {
        resizeFrame(w, h, true, false, true);
    }

    protected void resizeFrame(int w, int h, boolean hasDepth, boolean hasStencil, boolean hasColor) {
        ensureFrameBuffer(mTexType, w, h, hasDepth, hasStencil, hasColor);
    }

    protected void ensureFrameBuffer(int type, int w, int h, boolean hasDepth, boolean hasStencil, boolean hasColor) {
        // A zero width or height frees the target. For example, resize(0, 720) releases it, and a
        // later resize(720, 1280) builds a new one.
        if (w == 0 || h == 0) {
            if (mRenderTarget != null) {
                mRenderTarget.release();
                mRenderTarget = null;
            }
        } else {
            if (mRenderTarget == null) {
                mRenderTarget = new AdaptiveFboMgr(getContext(), w, h, type, hasDepth, hasStencil, hasColor, isCached());
            } else {
                // The target is only resized when the size or type changes. For example, a
                // 720x1280 type-1 target given (720, 1280, 1) stays as it is, while (1080, 1920,
                // 1) triggers a resize.
                if (w != mRenderTarget.getWidth() || h != mRenderTarget.getHeight() || type != mRenderTarget.getSamples()) {
                    updateFrameBuffer(type, w, h);
                }
            }
        }
    }

    public void setColor(float r, float g, float b, float a) {
        mColor[0] = r;
        mColor[1] = g;
        mColor[2] = b;
        mColor[3] = a;
    }

    public void setTexType(int texType) {
        mTexType = texType;
    }

    public void setRenderTarget(FboBase frameBuffer) {
        mRenderTarget = frameBuffer;
    }

    /**
     * Premultiplied-alpha blending: color = src + dst × (1 − srcAlpha), while alpha = srcAlpha +
     * dstAlpha.
     */
    public void setBlendEnabled(boolean enabled) {
        if (enabled) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                    GLES20.GL_ONE, GLES20.GL_ONE);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * Requires a queue, so it is only valid when hasTaskQueue() returns true.
     */
    protected void addTask(BackgroundTask task) {
        synchronized (mLock) {
            mTaskQueue.add(task);
        }
    }

    /**
     * The context reference is dropped first. The render target is released only if it is
     * allocated, but the reference itself is kept.
     */
    public void release() {
        mContext = null;
        if (GLES20.glIsProgram(mProgram)) {
            if (GLES20.glIsShader(mVertexShader)) {
                GLES20.glDetachShader(mProgram, mVertexShader);
                GLES20.glDeleteShader(mVertexShader);
                mVertexShader = 0;
            }
            if (GLES20.glIsShader(mFragmentShader)) {
                GLES20.glDetachShader(mProgram, mFragmentShader);
                GLES20.glDeleteShader(mFragmentShader);
                mFragmentShader = 0;
            }
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        if (mRenderTarget != null && mRenderTarget.isAllocated()) {
            mRenderTarget.release();
        }
        if (mTaskQueue != null) {
            mTaskQueue.release();
        }
    }
}
