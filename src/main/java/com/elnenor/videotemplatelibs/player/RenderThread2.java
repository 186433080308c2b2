/*
 * A dedicated Looper thread that owns a Muxer and a SurfaceEncoder and draws into RenderTarget
 * objects. The request methods post messages to the RenderHandler created in run. That handler
 * attaches a Surface or SurfaceTexture, tracks the output size and draws into the target from
 * activeTargets or from the player controller's result, optionally repeating every 33 ms. Pause
 * and refresh drop the renderer. Release tears down all targets and the GL objects, notifies the
 * LifeListener and quits the Looper, after which run clears its references. The request methods
 * dereference handler directly, so getHandler, which waits for run, must return before they are
 * called.
 */
package com.elnenor.videotemplatelibs.player;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import media.core.egl.Muxer;
import media.core.egl.SurfaceEncoder;

import com.elnenor.videotemplatelibs.player.AVPluginPlayer.RenderTarget;
import com.elnenor.videotemplatelibs.player.port.ResultProvider;

import java.util.Iterator;

/**
 * 渲染线程，在自身 Looper 上通过 {@link RenderHandler} 处理 Surface 绑定、尺寸变化与绘制。
 */
public class RenderThread2 extends Thread {

    public interface ReconnectListener {

        void onReconnect();
    }

    public interface LifeListener {

        void onResume();

        void onPause();

        void onDestroy();
    }

    private static final int MSG_CONFIGURE_SURFACE = 1;
    private static final int MSG_SET_SIZE = 2;
    private static final int MSG_DRAW = 3;
    private static final int MSG_REFRESH = 4;
    private static final int MSG_RELEASE = 5;
    private static final int MSG_CANCEL_DRAW = 7;
    private static final int MSG_ATTACH_CANVAS = 8;
    private static final int MSG_PAUSE = 9;
    private static final int MSG_CONFIGURE = 10;

    /**
     * Created on this thread inside run and published under the thread's monitor, where getHandler
     * waits for it.
     */
    private RenderHandler handler;

    /**
     * Set false when run starts and true once the Looper has stopped. After that the request
     * methods return without posting.
     */
    private volatile boolean released;


    public static class RenderHandler extends Handler {

        /**
         * Created in the constructor. suspend and releaseAll null it, and attachSurface creates a
         * new one when needed.
         */
        @Nullable
        private Muxer glContext;

        @Nullable
        private SurfaceEncoder renderer;

        /**
         * While true, every successful drawFrame queues another draw 33 ms later. It is also
         * written from callers' threads through requestDelayedFrame, hence volatile.
         */
        private volatile boolean continuous;

        /**
         * True after attachSurface registered a target. suspend and releaseAll use it to decide
         * whether the current target gets startRender.
         */
        private boolean attached;

        /**
         * Set when drawFrame found no target or surface. This lets the next size message draw even
         * while pendingSkip is set.
         */
        private boolean needsRedraw;

        private int width;

        private int height;

        /**
         * Reset by attachSurface. applySize swallows one draw after each attach while it is true.
         */
        private boolean firstFrame = true;

        /**
         * Targets currently bound to the renderer. nextTarget consults this set first.
         */
        private ArraySet<RenderTarget> activeTargets = new ArraySet<>();

        /**
         * Every target added since the last release, kept so releaseAll can call onRelease on all
         * of them, including ones removed from activeTargets.
         */
        private ArraySet<RenderTarget> allTargets = new ArraySet<>();

        /**
         * Selects the suspend path. When true, only the renderer is dropped and targets stay
         * registered. When false, active targets are detached and the GL context is released as
         * well. setReady writes it from other threads.
         */
        private volatile boolean ready = true;

        /**
         * Set by the light suspend path. While true, attachSurface does not register the target,
         * and applySize neither resizes the target nor draws unless a redraw is pending. The next
         * applySize or heavy suspend clears it.
         */
        private boolean pendingSkip;

        private RenderHandler() {
            glContext = new Muxer(null, 3);

        }

        private void cancelDelayedFrame() {
            // The queued draw is removed only in continuous mode. A one-shot draw queued with
            // continuous false survives a cancel message.
            if (continuous) {
                removeMessages(MSG_DRAW);
                continuous = false;
            }
        }

        private void drawFrame(Object canvas) {
            // Cleared first and set again only on failure, so a later applySize can tell whether
            // the last draw reached the surface.
            needsRedraw = false;
            RenderTarget target = nextTarget();
            if (target == null || !hasSurface()) {
                needsRedraw = true;
                return;
            }

            target.setRenderData(canvas);
            if (renderer != null) {
                renderer.present();
            }

            if (continuous) {
                // Continuous mode reposts the same canvas object about 30 times a second. A failed
                // draw returns before this point, ending the loop even though continuous stays
                // true.
                scheduleFrame(canvas, true, 33);
            }

        }

        private RenderTarget nextTarget() {
            // Returns the first element in ArraySet iteration order when targets are active.
            // Otherwise it falls back to the controller's result cast to RenderTarget, or null
            // once the player reference is cleared. It must run on the render thread, because
            // getRenderThread reads the current Looper.
            Iterator<RenderTarget> iterator = activeTargets.iterator();
            if (iterator.hasNext()) {
                return iterator.next();
            }

            RenderTarget target = null;
            AVPluginPlayer cb = getRenderThread().player;
            if (cb != null) {
                ResultProvider controller = cb.getPlayerController();
                if (controller != null) {
                    target = (RenderTarget) controller.getResult();
                }
            }
            return target;
        }

        /**
         * 暂停渲染并通知生命周期监听
         */
        private void pauseRendering() {
            // suspend runs before onPause, so the listener sees the renderer already released.
            suspend();
            LifeListener listener = getRenderThread().lifeListener;
            if (listener != null) {
                listener.onPause();
            }
        }


        private void releaseAll() {
            // Order matters here. Queued messages are removed first so no draw runs on released
            // objects. Targets then get startRender and onRelease, the renderer and GL context are
            // released, the listener hears onDestroy, references are cleared and the Looper quits.
            // The current target is taken out of allTargets so the loop below does not release it
            // a second time.
            continuous = false;
            removeCallbacksAndMessages(null);
            RenderTarget target = nextTarget();
            if (target != null) {
                if (attached) {
                    attached = false;
                    target.startRender();
                }
                target.onRelease();
                activeTargets.clear();
                allTargets.remove(target);
            }


            Iterator<RenderTarget> iterator = allTargets.iterator();
            while (iterator.hasNext()) {
                RenderTarget t = iterator.next();
                if (t != null) {
                    t.startRender();
                    t.onRelease();
                }
                iterator.remove();
            }
            releaseRenderer();
            releaseGlContext();
            RenderThread2 thread = getRenderThread();
            LifeListener listener = thread.lifeListener;
            if (listener != null) {
                listener.onDestroy();
            }
            thread.clearReferences();
            quitLooper();
        }

        /**
         * 执行暂停渲染时的资源释放和状态切换
         */
        private void suspend() {
            // Light path: only the renderer goes, together with size and redraw state. The GL
            // context and registered targets remain, and pendingSkip marks that the next surface
            // should not re-register the target.
            if (ready) {
                releaseRenderer();
                pendingSkip = true;
                return;
            }


            // Heavy path: when a target is attached, it and every other active target get
            // startRender and leave activeTargets but stay in allTargets. The renderer and GL
            // context are then released whether or not a target was attached.
            RenderTarget target = nextTarget();
            if (target != null && attached) {

                attached = false;
                target.startRender();
                activeTargets.remove(target);

                Iterator<RenderTarget> iterator = activeTargets.iterator();
                while (iterator.hasNext()) {
                    RenderTarget t = iterator.next();
                    if (t != null) {
                        t.startRender();
                    }
                    iterator.remove();
                }
            }

            releaseRenderer();
            pendingSkip = false;
            releaseGlContext();
        }

        private void quitLooper() {
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quitSafely();
            }
        }

        private void releaseGlContext() {
            if (glContext != null) {
                glContext.release();
                glContext = null;
            }
        }

        /**
         * 释放渲染器并重置尺寸与重绘标记
         */
        private void releaseRenderer() {
            // Zeroing the size makes hasSurface false. It also guarantees that the next positive
            // size counts as a change, so setSize is called again.
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }

            width = 0;
            height = 0;
            needsRedraw = false;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONFIGURE_SURFACE:
                    attachSurface(msg.obj);
                    break;
                case MSG_SET_SIZE:
                    applySize(msg.arg1, msg.arg2, msg.obj, true);
                    break;
                case MSG_DRAW:
                    drawFrame(msg.obj);
                    break;
                case MSG_REFRESH:
                    suspend();
                    break;
                case MSG_ATTACH_CANVAS:
                    attachTarget(msg.obj);
                    break;
                case MSG_RELEASE:
                    releaseAll();
                    break;
                case MSG_PAUSE:
                    // The continuous loop stops first, so no frame is drawn against the renderer
                    // that pauseRendering is about to release.
                    cancelDelayedFrame();
                    pauseRendering();
                    break;
                case MSG_CANCEL_DRAW:
                    cancelDelayedFrame();
                    break;
                case MSG_CONFIGURE:
                    applySurface(msg.obj, msg.arg1, msg.arg2);
                    break;
            }
        }

        /**
         * 应用输出尺寸并绑定 Surface。
         */
        private void applySurface(Object canvas, int width, int height) {
            // Handles MSG_CONFIGURE. drawImmediately is false, so no frame is drawn here. onResume
            // fires even when an invalid Surface left nothing attached.
            attachSurface(canvas);
            applySize(width, height, null, false);
            LifeListener listener = getRenderThread().lifeListener;
            if (listener != null) {
                listener.onResume();
            }
        }

        /**
         * 绑定 Surface/SurfaceTexture 到渲染器。
         */
        private void attachSurface(Object canvas) {
            // A second surface is ignored until suspend or release has dropped the current
            // renderer.
            if (renderer != null) {
                return;
            }

            if (glContext == null) {
                glContext = new Muxer(null, 3);
            }

            Surface surface = null;
            // A SurfaceTexture is used as is. A Surface must be valid, otherwise the call returns
            // with no renderer. Any other object, null included, throws RuntimeException on the
            // render thread.
            if (canvas instanceof SurfaceTexture) {
                renderer = new SurfaceEncoder(glContext, (SurfaceTexture) canvas);
            } else if (canvas instanceof Surface) {
                surface = (Surface) canvas;
                if (!surface.isValid()) {
                    return;
                }
                renderer = new SurfaceEncoder(glContext, surface, false);

            } else {
                throw new RuntimeException();
            }

            renderer.prepare();

            RenderTarget target = nextTarget();
            // While pendingSkip is set, the target is left unregistered and attached stays
            // unchanged.
            if (target != null && !pendingSkip) {
                activeTargets.add(target);
                allTargets.add(target);
                target.clearSurface();

                attached = true;
            }
            // This makes the first drawing applySize after the attach skip its draw.
            firstFrame = true;
        }


        private void attachTarget(Object caller) {
            // Switching targets works in steps. The continuous loop stops, and the current active
            // target gets startRender and leaves activeTargets. The new target is added, cleared
            // and sized only when both renderer and GL context exist. The reconnect listener is
            // notified in every case, even when caller is not a RenderTarget.
            if (caller instanceof RenderTarget) {
                RenderTarget target = (RenderTarget) caller;
                cancelDelayedFrame();

                RenderTarget current = nextTarget();
                if (current != null && activeTargets.contains(current)) {
                    current.startRender();
                    activeTargets.remove(current);

                }
                if (renderer != null && glContext != null) {
                    if (!activeTargets.contains(target)) {
                        activeTargets.add(target);
                        allTargets.add(target);
                        target.clearSurface();
                        // Uses the last applied size, which is 0 x 0 after a renderer release
                        // until the next size message.
                        target.setSize(width, height);
                    }
                }
            }
            ReconnectListener reconnectListener = getRenderThread().reconnectListener;
            if (reconnectListener != null) {
                reconnectListener.onReconnect();
            }
        }

        @NonNull
        private RenderThread2 getRenderThread() {
            // Valid only on the render thread. A thread with no Looper throws here, and a Looper
            // thread that is not a RenderThread2 fails the cast.
            Looper looper = Looper.myLooper();
            if (looper == null) {
                throw new RuntimeException(
                        "Can't create handler inside thread " + Thread.currentThread()
                                + " that has not called Looper.prepare()");
            }

            return (RenderThread2) looper.getThread();
        }


        /**
         * 更新输出尺寸并在需要时触发渲染。
         */
        private void applySize(int width, int height, Object data, boolean drawImmediately) {
            // Ignored until a renderer exists. For example, after an attach, applySize(1080, 1920,
            // data, true) stores the size and calls setSize, and firstFrame swallows the draw. A
            // second call with the same size then draws data.
            if (renderer == null) {
                return;
            }

            if (this.width != width || this.height != height) {
                this.width = width;
                this.height = height;
                RenderTarget target = nextTarget();
                if (target != null && !pendingSkip) {

                    target.setSize(this.width, this.height);
                }
            }

            // With pendingSkip set, a draw happens only if the previous one failed. Either way
            // this call consumes pendingSkip.
            boolean ready = drawImmediately && (!pendingSkip || needsRedraw);
            pendingSkip = false;

            if (ready) {
                if (firstFrame) {
                    firstFrame = false;
                } else {
                    drawFrame(data);
                }
            }
        }

        /**
         * 调度下一帧渲染，可选择循环模式。
         */
        private void scheduleFrame(Object data, boolean enableContinuous, long delayMs) {
            // Can run on a caller's thread through requestDelayedFrame. Removing earlier draws
            // keeps a single pending frame, and passing false ends the loop after that draw.
            if (continuous != enableContinuous) {
                continuous = enableContinuous;
            }

            removeMessages(MSG_DRAW);
            Message msg = Message.obtain(this, MSG_DRAW, data);
            sendMessageDelayed(msg, delayMs);

        }

        private boolean hasSurface() {
            // A renderer alone is not enough; before the first positive size arrives, draws fail
            // and set needsRedraw.
            return renderer != null && width > 0 && height > 0;
        }
    } //  end RenderHandler

    private int priority;

    private volatile AVPluginPlayer player;

    private volatile ReconnectListener reconnectListener;

    private volatile LifeListener lifeListener;

    RenderThread2(AVPluginPlayer player) {
        super("Render Thread");
        this.player = player;
        this.priority = Process.THREAD_PRIORITY_DEFAULT;
    }

    /**
     * Called by releaseAll and again after the Looper stops. Afterwards nextTarget can only find
     * active targets, and no listener is notified.
     */
    void clearReferences() {
        player = null;
        reconnectListener = null;
        lifeListener = null;
    }

    /**
     * 销毁自身.
     */
    void requestDestroy() {
        if (released) {
            return;
        }

        Message.obtain(handler, MSG_RELEASE).sendToTarget();
    }

    @Override
    public void run() {
        released = false;
        // Looper.prepare must come before new RenderHandler, because the handler's no-argument
        // constructor binds to the current thread's Looper.
        Looper.prepare();

        synchronized (this) {
            handler = new RenderHandler();
            // notifyAll wakes callers blocked in getHandler now that the handler is set.
            notifyAll();
        }

        Process.setThreadPriority(priority);


        Looper.loop();
        // Reached once releaseAll has quit the Looper. From here on the request methods return
        // early.
        released = true;
        clearReferences();
    }

    void setLifeListener(LifeListener listener) {
        lifeListener = listener;
    }

    void setReconnectListener(ReconnectListener listener) {
        reconnectListener = listener;
    }


    public void postSurface(Object surface, int width, int height) {
        if (released) {
            return;
        }

        // Only the newest configure request stays queued. Two calls before the thread runs apply
        // only the last surface and size.
        handler.removeMessages(MSG_CONFIGURE);
        Message msg = Message.obtain(handler, MSG_CONFIGURE, width, height, surface);
        msg.sendToTarget();
    }

    public void requestPause() {
        if (released) {
            return;
        }
        // Repeated pause requests collapse to one.
        handler.removeMessages(MSG_PAUSE);
        Message msg = Message.obtain(handler, MSG_PAUSE);
        msg.sendToTarget();
    }

    void requestRefresh() {
        if (released) {
            return;
        }
        // Refresh runs suspend only. It neither stops the continuous loop nor calls onPause.
        Message msg = Message.obtain(handler, MSG_REFRESH);
        msg.sendToTarget();
    }

    @NonNull
    Handler getHandler() {
        synchronized (this) {
            // The loop rechecks after every wakeup. An interrupt is printed and the wait resumes,
            // so the thread's interrupt status is not kept.
            while (handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return handler;
    }


    public void requestSurface(Object surface) {
        if (released) {
            return;
        }
        // Not merged, unlike postSurface, so every call is handled.
        Message msg = Message.obtain(handler, MSG_CONFIGURE_SURFACE, surface);
        msg.sendToTarget();
    }

    public void requestSize(int width, int height, Object data) {
        if (released) {
            return;
        }

        // Not merged; each size message can draw a frame with its data.
        Message msg = Message.obtain(handler, MSG_SET_SIZE, width, height, data);
        msg.sendToTarget();
    }

    public void requestDelayedFrame(Object canvas, boolean continuous, long delay) {
        if (released) {
            return;
        }
        // scheduleFrame runs on the caller's thread rather than being posted. continuous is
        // written here, and the draw itself runs on the render thread after the delay.
        handler.scheduleFrame(canvas, continuous, delay);
    }

    void requestAttach(RenderTarget target) {
        if (released) {
            return;
        }

        // Only the latest attach request stays queued.
        handler.removeMessages(MSG_ATTACH_CANVAS);
        Message msg = Message.obtain(handler, MSG_ATTACH_CANVAS, target);
        msg.sendToTarget();
    }

    void setReady(boolean ready) {
        // Reads the field once. Before run has created the handler, the call has no effect.
        RenderHandler renderHandler = handler;
        if (renderHandler != null) {
            renderHandler.ready = ready;
        }
    }
}
