/*
 * A SurfaceView that runs a Renderer on its own GL thread. Surface callbacks reach RenderThread2
 * by setting flags and notifying the single static threadManager monitor shared by every view and
 * thread, and most of them then block on it until the render thread acknowledges. The render
 * thread decides under that lock what to do next, then outside it creates the EGL context and
 * window surface, calls onSurfaceCreated, onSurfaceChanged and onDrawFrame in that order, and
 * swaps buffers. setRenderer must run once before any surface or render-mode call, since they all
 * use the thread it starts.
 */
package com.elnenor.videotemplatelibs.rhythm.renderer;

import android.content.Context;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import engine.core.render.gl.egl.EglHelper;
import engine.core.render.gl.egl.EglSurfaceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyRendererView extends SurfaceView implements SurfaceHolder.Callback2 {
    /**
     * The thread holds the view only weakly, so a running thread does not keep it alive; after
     * collection the thread gets null from get().
     */
    private final WeakReference<MyRendererView> selfRef = new WeakReference(this);
    private RenderThread2 renderThread;
    private Renderer renderer;
    /**
     * Set on detach so the next attach starts a fresh thread; the first attach keeps the thread
     * setRenderer already started.
     */
    private boolean wasDetached;
    /**
     * Read by the render thread when it pauses: true keeps the EGL context and releases only the
     * window surface.
     */
    private boolean preserveEGLContextOnPause;

    private void registerCallback() {
        this.getHolder().addCallback(this);
    }

    public MyRendererView(Context context) {
        super(context);
        this.registerCallback();
    }

    /**
     * Asks the render thread to exit and waits; a thread that has already exited returns at once.
     */
    protected void finalize() throws Throwable {
        try {
            if (this.renderThread != null) {
                this.renderThread.requestExitAndWait();
            }
        } finally {
            super.finalize();
        }

    }

    public boolean getPreserveEGLContextOnPause() {
        return this.preserveEGLContextOnPause;
    }

    /**
     * Needs setRenderer to have run, since renderThread is null before that.
     */
    public int getRenderMode() {
        return this.renderThread.getRenderMode2();
    }

    /**
     * A new thread starts only after an earlier detach and with a renderer set; the old thread has
     * already exited and is read only for its mode. Mode 1 is the thread default, so only another
     * value is copied, e.g. mode 0 before detach is set on the new thread before start.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.wasDetached && this.renderer != null) {
            int renderMode = 1;
            if (this.renderThread != null) {
                renderMode = this.renderThread.getRenderMode2();
            }

            this.renderThread = new RenderThread2(this.selfRef);
            if (renderMode != 1) {
                this.renderThread.setRenderMode2(renderMode);
            }

            this.renderThread.start();
        }

        this.wasDetached = false;
    }

    /**
     * Blocks until the render thread leaves its loop; its finally releases the window surface and
     * context before exited is set.
     */
    protected void onDetachedFromWindow() {
        if (this.renderThread != null) {
            this.renderThread.requestExitAndWait();
        }

        this.wasDetached = true;
        super.onDetachedFromWindow();
    }

    public void setPreserveEGLContextOnPause(boolean preserveOnPause) {
        this.preserveEGLContextOnPause = preserveOnPause;
    }

    public void setRenderMode(int renderMode) {
        this.renderThread.setRenderMode2(renderMode);
    }

    /**
     * Starts the render thread immediately; a second call throws because renderThread is then
     * non-null.
     */
    public void setRenderer(Renderer renderer) {
        this.ensureRendererNotSet();

        this.renderer = renderer;
        this.renderThread = new RenderThread2(this.selfRef);
        this.renderThread.start();
    }

    /**
     * Blocks until a frame has been drawn at the new size, unless the thread stops rendering or
     * exits first.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        this.renderThread.onSizeChanged(w, h);
    }

    @Deprecated
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    /**
     * Blocks while the render thread is still paused, until it notices the surface, finishes a
     * surface attempt or exits.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        this.renderThread.onSurfaceCreated();
    }

    /**
     * Returns only once the GL thread is done with the surface.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.renderThread.onSurfaceDestroyed();
    }

    /**
     * finishDrawing becomes the thread's pending task: it runs right after the next onDrawFrame,
     * or at once if no frame can be drawn.
     */
    @Override
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
        if (this.renderThread != null) {
            this.renderThread.queueEvent(finishDrawing);
        }
    }

    private void ensureRendererNotSet() {
        if (this.renderThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
    }

    /**
     * Called only on the render thread: onSurfaceCreated after each new context, onSurfaceChanged
     * after each new window surface or size, then onDrawFrame once per frame.
     */
    public interface Renderer {
        void onSurfaceCreated();

        void onSurfaceChanged(int w, int h);

        void onDrawFrame();
    }

    private static class RenderThreadManager {
        /**
         * exited is written under this monitor and every waiter rechecks it on waking, which is
         * how requestExitAndWait and the other blocking calls end.
         */
        public synchronized void threadExited(MyRendererView.RenderThread2 thread) {
            thread.exited = true;
            this.notifyAll();
        }

        /**
         * Not synchronized, so the caller must already hold this object's monitor or notifyAll
         * throws IllegalMonitorStateException.
         */
        public void notifyChanged(MyRendererView.RenderThread2 thread) {
            this.notifyAll();
        }
    }

    /**
     * Its flags are read and written only while holding threadManager; the EGL helpers are touched
     * only from its own loop.
     */
    static class RenderThread2 extends Thread {
        /**
         * Drained one entry per pass, each run outside the lock before any drawing.
         */
        private ArrayList<Runnable> eventQueue = new ArrayList();
        private boolean shouldExit;
        private boolean exited;
        private boolean renderRequested;
        private boolean lastRenderRequested;
        private boolean surfaceAvailable;
        private boolean eglFailed;
        private boolean paused;
        private boolean hasEglContext;
        private boolean hasWindowSurface;
        private EglHelper eglHelper;
        private EglSurfaceHelper eglSurfaceHelper;
        private boolean recreateEgl;
        private WeakReference<MyRendererView> viewRef;

        /**
         * Starts true so the first ready pass reads width and height and calls onSurfaceChanged.
         */
        private boolean sizeChanged = true;
        /**
         * A single slot: a second queueEvent before the thread takes the first replaces it, and
         * the first never runs.
         */
        private Runnable pendingTask = null;
        private int width = 0;
        private int height = 0;

        /**
         * Set by size changes and queued tasks and cleared for each drawn frame; in mode 0 a frame
         * is drawn only while it is set, while mode 1 draws continuously.
         */
        private boolean shouldRender = true;
        private int renderMode = 1;
        /**
         * Marks a frame that a caller waits for; after its swap, drawFinished is set and waiters
         * wake.
         */
        private boolean drawPending = false;
        /**
         * Set when a window surface attempt ends, successful or not, which ends onSurfaceCreated's
         * wait.
         */
        private boolean frameReady;
        private boolean drawFinished;

        RenderThread2(WeakReference<MyRendererView> glSurfaceViewWeakRef) {
            this.viewRef = glSurfaceViewWeakRef;
            // Priority 8 is above Thread.NORM_PRIORITY, which is 5.
            this.setPriority(8);
        }

        public int getRenderMode2() {
            synchronized (MyRendererView.threadManager) {
                return this.renderMode;
            }
        }

        /**
         * Must not run on the render thread itself: exited is set only after that thread's loop
         * ends, so it would wait forever.
         */
        public void requestExitAndWait() {
            synchronized (MyRendererView.threadManager) {
                this.shouldExit = true;
                MyRendererView.threadManager.notifyAll();
                while (!this.exited) {
                    try {
                        MyRendererView.threadManager.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        /**
         * frameReady is cleared so a result from an earlier surface cannot end this wait.
         */
        public void onSurfaceCreated() {
            synchronized (MyRendererView.threadManager) {
                this.surfaceAvailable = true;
                this.frameReady = false;
                MyRendererView.threadManager.notifyAll();
                while (this.paused && !this.frameReady && !this.exited) {
                    try {
                        MyRendererView.threadManager.wait();
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        /**
         * The thread destroys its window surface before it sets paused, so this returns only after
         * the surface is no longer in use.
         */
        public void onSurfaceDestroyed() {
            synchronized (MyRendererView.threadManager) {
                this.surfaceAvailable = false;
                MyRendererView.threadManager.notifyAll();
                while (!this.paused && !this.exited) {
                    try {
                        MyRendererView.threadManager.wait();
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        /**
         * The finally marks the thread exited even when the loop throws, so blocked callers always
         * wake; an interrupt ends the thread quietly.
         */
        @Override
        public void run() {
            this.setName("GLThread " + this.getId());
            try {
                this.runLoop();
            } catch (InterruptedException ignored) {
            } finally {
                MyRendererView.threadManager.threadExited(this);
            }

        }

        /**
         * Each pass decides under the lock whether to exit, run one event or draw, and waits when
         * none applies; EGL work, renderer callbacks and the swap then run outside the lock. The
         * local flags below carry those decisions across the lock's release, and several take
         * effect only on the next pass.
         */
        private void runLoop() throws InterruptedException {
            this.eglHelper = new EglHelper();
            this.eglSurfaceHelper = new EglSurfaceHelper(this.eglHelper);
            this.hasEglContext = false;
            this.hasWindowSurface = false;
            this.drawPending = false;

            int w = 0;
            int h = 0;
            Runnable eventToTask = null;
            Runnable taskToRun = null;

            // Set after a forced teardown so the next ready pass skips creating a context once and
            // waits again.
            boolean needToNotifyShutDown = false;
            boolean createEglContext = false;
            boolean createEglSurface = false;
            boolean sizeChangedOnRun = false;
            boolean contextLostOnRun = false;
            boolean wantRenderNotification = false;
            boolean doRenderNotification = false;
            try {
                while (true) {
                    synchronized (MyRendererView.threadManager) {
                        while (true) {
                            if (this.shouldExit) {
                                return;
                            }

                            if (!this.eventQueue.isEmpty()) {
                                eventToTask = this.eventQueue.remove(0);
                                break;
                            }

                            // pausing is true only on the pass where renderRequested has just
                            // turned true; a change back to false is recorded but pauses nothing.
                            boolean pausing = false;
                            if (this.lastRenderRequested != this.renderRequested) {
                                pausing = this.renderRequested;
                                this.lastRenderRequested = this.renderRequested;
                                MyRendererView.threadManager.notifyAll();
                            }

                            if (this.recreateEgl) {
                                this.stopEglSurfaceLocked();
                                this.stopEglContextLocked();
                                this.recreateEgl = false;
                                needToNotifyShutDown = true;
                            }

                            // The last swap reported a lost context, so surface and context both
                            // go; the next ready pass rebuilds them and calls onSurfaceCreated
                            // again.
                            if (contextLostOnRun) {
                                this.stopEglSurfaceLocked();
                                this.stopEglContextLocked();
                                contextLostOnRun = false;
                            }

                            if (pausing && this.hasWindowSurface) {
                                this.stopEglSurfaceLocked();
                            }

                            if (pausing && this.hasEglContext) {
                                MyRendererView view = this.viewRef.get();
                                // The context is released unless the view is still alive and asked
                                // to keep it.
                                boolean shouldReleaseEglContext = view == null || !view.preserveEGLContextOnPause;
                                if (shouldReleaseEglContext) {
                                    this.stopEglContextLocked();
                                }
                            }

                            // Losing the surface parks the thread: its window surface is released,
                            // eglFailed is cleared so a new surface gets a fresh attempt, and
                            // onSurfaceDestroyed wakes.
                            if (!this.surfaceAvailable && !this.paused) {
                                if (this.hasWindowSurface) {
                                    this.stopEglSurfaceLocked();
                                }

                                this.paused = true;
                                this.eglFailed = false;
                                MyRendererView.threadManager.notifyAll();
                            }

                            // A surface is back, which ends onSurfaceCreated's wait.
                            if (this.surfaceAvailable && this.paused) {
                                this.paused = false;
                                MyRendererView.threadManager.notifyAll();
                            }

                            // Set after the previous pass swapped a frame that had drawPending;
                            // marking drawFinished here, under the lock, ends onSizeChanged's
                            // wait.
                            if (doRenderNotification) {
                                this.drawPending = false;
                                this.drawFinished = true;
                                MyRendererView.threadManager.notifyAll();
                                doRenderNotification = false;
                            }

                            // The task is taken now and run after onDrawFrame, or below at once if
                            // no frame can be drawn.
                            if (this.pendingTask != null) {
                                taskToRun = this.pendingTask;
                                this.pendingTask = null;
                            }

                            if (this.isReadyToDraw()) {
                                if (!this.hasEglContext) {
                                    if (needToNotifyShutDown) {
                                        needToNotifyShutDown = false;
                                    } else {
                                        try {
                                            MyRendererView localView = this.viewRef.get();
                                            this.eglHelper.chooseConfig(localView.getContext(), 8, 8, 8, 8, 0, 0, false);
                                            this.eglHelper.createContext((EGLContext) null);
                                        } catch (RuntimeException e) {
                                            MyRendererView.threadManager.notifyChanged(this);
                                            throw e;
                                        }

                                        this.hasEglContext = true;
                                        MyRendererView.threadManager.notifyAll();
                                        createEglContext = true;
                                    }
                                }

                                // A context without a window surface schedules surface creation
                                // outside the lock and forces onSurfaceChanged after it.
                                if (this.hasEglContext && !this.hasWindowSurface) {
                                    this.hasWindowSurface = true;
                                    createEglSurface = true;
                                    sizeChangedOnRun = true;
                                }

                                if (this.hasWindowSurface) {
                                    // Width and height are copied while locked so the callback
                                    // outside gets a matching pair; drawPending asks for
                                    // drawFinished once this frame is swapped.
                                    if (this.sizeChanged) {
                                        w = this.width;
                                        h = this.height;
                                        this.drawPending = true;
                                        this.sizeChanged = false;
                                        createEglSurface = true;
                                        sizeChangedOnRun = true;
                                    }

                                    // Cleared for every drawn frame, so in mode 0 the next frame
                                    // needs a new size change or queued task.
                                    this.shouldRender = false;
                                    MyRendererView.threadManager.notifyAll();
                                    if (this.drawPending) {
                                        wantRenderNotification = true;
                                    }
                                    break;
                                }
                            } else {
                                // Run at once so a redraw callback is not held while drawing is
                                // impossible.
                                if (taskToRun != null) {
                                    Log.w("MyRenderView", "Warning, !readyToDraw() but waiting for draw finished! Early reporting draw finished.");
                                    taskToRun.run();
                                    taskToRun = null;
                                }

                            }

                            MyRendererView.threadManager.wait();
                        }
                    }

                    // An event pass draws nothing; continue returns to the lock for the next
                    // decision.
                    if (eventToTask != null) {
                        eventToTask.run();
                        eventToTask = null;
                        continue;
                    }

                    if (createEglSurface) {
                        MyRendererView localView = this.viewRef.get();
                        // On failure frameReady and eglFailed are set and the pass skips drawing;
                        // eglFailed keeps isReadyToDraw false until the surface goes away and
                        // pausing clears it.
                        if (!this.eglSurfaceHelper.createWindowSurface(localView.getHolder().getSurface())) {
                            synchronized (MyRendererView.threadManager) {
                                this.frameReady = true;
                                this.eglFailed = true;
                                MyRendererView.threadManager.notifyAll();
                                continue;
                            }
                        }

                        this.eglSurfaceHelper.makeCurrent();
                        synchronized (MyRendererView.threadManager) {
                            this.frameReady = true;
                            MyRendererView.threadManager.notifyAll();
                        }

                        createEglSurface = false;
                    }

                    // Runs after makeCurrent, so the renderer creates its resources in the new
                    // context; onSurfaceChanged follows, then the frame.
                    if (createEglContext) {
                        MyRendererView localView = this.viewRef.get();
                        if (localView != null) {
                            localView.renderer.onSurfaceCreated();
                        }

                        createEglContext = false;
                    }

                    if (sizeChangedOnRun) {
                        MyRendererView localView = this.viewRef.get();
                        if (localView != null) {
                            localView.renderer.onSurfaceChanged(w, h);
                        }

                        sizeChangedOnRun = false;
                    }

                    MyRendererView localView = this.viewRef.get();
                    if (localView != null) {
                        localView.renderer.onDrawFrame();
                        // The pending task runs after this frame is drawn and before its swap.
                        if (taskToRun != null) {
                            taskToRun.run();
                            taskToRun = null;
                        }
                    }

                    // 12288 = EGL_SUCCESS, 12302 = EGL_CONTEXT_LOST
                    int swapResult = this.eglSurfaceHelper.swapBuffers();
                    // Any other result sets eglFailed, which stops drawing until the surface is
                    // lost and recreated.
                    switch (swapResult) {
                        case 12288:
                            break;
                        case 12302:
                            contextLostOnRun = true;
                            break;
                        default:
                            synchronized (MyRendererView.threadManager) {
                                this.eglFailed = true;
                                MyRendererView.threadManager.notifyAll();
                            }
                    }

                    // The notification itself happens at the top of the next pass, under the lock.
                    if (wantRenderNotification) {
                        doRenderNotification = true;
                        wantRenderNotification = false;
                    }
                }
            } finally {
                // Runs on every exit, by return or throw, releasing the surface before the
                // context.
                synchronized (MyRendererView.threadManager) {
                    this.stopEglSurfaceLocked();
                    this.stopEglContextLocked();
                }
            }
        }

        /**
         * Drawing needs a surface, no EGL failure, a positive size and either a render request or
         * mode 1; for example the 0 by 0 size before the first surfaceChanged keeps it false.
         */
        private boolean isReadyToDraw() {
            if (this.lastRenderRequested) {
                return false;
            }
            if (!this.surfaceAvailable) {
                return false;
            }
            if (this.eglFailed) {
                return false;
            }
            if (this.width <= 0 || this.height <= 0) {
                return false;
            }
            return this.shouldRender || this.renderMode == 1;
        }

        /**
         * Called only with threadManager held, which notifyChanged requires.
         */
        private void stopEglContextLocked() {
            if (this.hasEglContext) {
                this.eglHelper.release();
                this.hasEglContext = false;
                MyRendererView.threadManager.notifyChanged(this);
            }
        }

        private void stopEglSurfaceLocked() {
            if (this.hasWindowSurface) {
                this.hasWindowSurface = false;
                this.eglSurfaceHelper.destroySurface();
            }
        }

        /**
         * Takes no lock of its own; onSizeChanged calls it while holding threadManager.
         */
        public boolean isRendering() {
            return (this.hasEglContext && this.hasWindowSurface && this.isReadyToDraw());
        }

        public void setRenderMode2(int renderMode) {
            // Only 0 and 1 pass; for example 2 throws before any lock is taken.
            if (0 > renderMode || renderMode > 1) {
                throw new IllegalArgumentException("renderMode");
            }
            synchronized (MyRendererView.threadManager) {
                this.renderMode = renderMode;
                MyRendererView.threadManager.notifyAll();
            }
        }

        /**
         * Does not touch eventQueue: r fills the single pendingTask slot and a draw is requested.
         * A call made on the render thread itself does nothing, so r never runs.
         */
        public void queueEvent(Runnable r) {
            synchronized (MyRendererView.threadManager) {
                if (Thread.currentThread() != this) {
                    this.drawPending = true;
                    this.shouldRender = true;
                    this.drawFinished = false;
                    this.pendingTask = r;
                    MyRendererView.threadManager.notifyAll();
                }
            }
        }

        /**
         * On the render thread it only records the size, since waiting there would block the
         * thread that has to draw. From other threads it waits until the frame at the new size is
         * finished, or the thread exits or is not rendering, e.g. before any surface exists.
         */
        public void onSizeChanged(int width, int height) {
            synchronized (MyRendererView.threadManager) {
                this.width = width;
                this.height = height;
                this.sizeChanged = true;
                this.shouldRender = true;
                this.drawFinished = false;
                if (Thread.currentThread() == this) {
                    return;
                }
                MyRendererView.threadManager.notifyAll();

                while (!this.exited && !this.lastRenderRequested && !this.drawFinished && this.isRendering()) {
                    try {
                        MyRendererView.threadManager.wait();
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }


    /**
     * One monitor for every view and render thread in the process; all waits and notifies in this
     * file use it.
     */
    private static final MyRendererView.RenderThreadManager threadManager = new MyRendererView.RenderThreadManager();
}
