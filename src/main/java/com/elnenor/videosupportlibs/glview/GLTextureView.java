/*
 * Links the view's surface callbacks to a private render thread. A new surface builds the thread
 * and hands it any events queued before it existed. Size changes and render requests set flags
 * under the thread's lock and wake it. When the surface is destroyed, the thread is told to stop
 * and awaited for up to two seconds while it tears down EGL.
 */
package com.elnenor.videosupportlibs.glview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;

/**
 * A TextureView drawn with GLES 2 by a GlViewRenderer on its own thread, only when asked
 * (requestRender). queueEvent runs work on that thread before the next frame. The thread lives
 * while the view's SurfaceTexture does. Renders on the device's GL (a view that never gets a
 * SurfaceTexture, as under Robolectric, never starts it).
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private GlViewRenderer renderer;
    private GLThread thread;

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        // The surface is non-opaque, matching the 8-bit alpha channel the EGL config requests, so
        // transparent pixels show what is behind the view.
        setOpaque(false);
    }

    public void setRenderer(GlViewRenderer renderer) {
        this.renderer = renderer;
    }

    public void requestRender() {
        // The field is read once, so the null check and the call use the same thread even if the
        // surface is destroyed in between.
        GLThread t = thread;
        if (t != null) t.requestRender();
    }

    /** Runs r on the GL thread; kept until that thread starts when there is none yet. */
    public void queueEvent(Runnable r) {
        GLThread t = thread;
        if (t != null) {
            t.queue(r);
        } else {
            // Work is guarded by its own lock and held here until onSurfaceTextureAvailable hands
            // it to a new thread.
            synchronized (pending) {
                pending.add(r);
            }
        }
    }

    private final ArrayList<Runnable> pending = new ArrayList<>();

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Without a renderer no thread is made, so render requests do nothing and queued work
        // stays pending.
        if (renderer == null) return;
        thread = new GLThread(surface, width, height);
        synchronized (pending) {
            // Pending work is queued before start, so it runs in the first loop: after
            // onSurfaceCreated but before the first onSurfaceChanged and draw.
            for (Runnable r : pending) thread.queue(r);
            pending.clear();
        }
        thread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (thread != null) thread.resize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        GLThread t = thread;
        // The field is cleared before stopping, so later queueEvent calls go to pending for the
        // next surface rather than to a dying thread.
        thread = null;
        if (t != null) t.finish();
        // Returning true lets the system release the SurfaceTexture right after this returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class GLThread extends Thread {
        private final SurfaceTexture surfaceTexture;
        private final ArrayList<Runnable> events = new ArrayList<>();
        private int width, height;
        /**
         * Both flags start true, so the first loop reports the size and draws one frame without
         * any request.
         */
        private boolean sizeChanged = true;
        private boolean renderRequested = true;
        private boolean done;

        GLThread(SurfaceTexture surfaceTexture, int width, int height) {
            super("GLTextureView");
            this.surfaceTexture = surfaceTexture;
            this.width = width;
            this.height = height;
        }

        synchronized void requestRender() {
            renderRequested = true;
            notifyAll();
        }

        synchronized void queue(Runnable r) {
            events.add(r);
            notifyAll();
        }

        synchronized void resize(int w, int h) {
            width = w;
            height = h;
            sizeChanged = true;
            renderRequested = true;
            notifyAll();
        }

        void finish() {
            synchronized (this) {
                done = true;
                notifyAll();
            }
            try {
                // Waits at most two seconds; if the renderer is still busy, this returns while the
                // thread keeps running.
                join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // Major and minor version are written to slots 0 and 1 of the same array.
            EGL14.eglInitialize(display, version, 0, version, 1);
            int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Only the first config that matches 8-bit RGBA with GLES 2 is asked for and used.
            EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0);
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surfaceTexture,
                    new int[]{EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
            renderer.onSurfaceCreated();
            try {
                while (true) {
                    ArrayList<Runnable> todo;
                    boolean draw, changed;
                    int w, h;
                    synchronized (this) {
                        while (!done && events.isEmpty() && !renderRequested) wait();
                        // The done flag wins over waiting work, so events still queued at stop are
                        // never run.
                        if (done) break;
                        // Copying and clearing under the lock lets events run outside it; work
                        // queued during the run goes into the next batch.
                        todo = new ArrayList<>(events);
                        events.clear();
                        draw = renderRequested;
                        renderRequested = false;
                        changed = sizeChanged;
                        sizeChanged = false;
                        w = width;
                        h = height;
                    }
                    for (Runnable r : todo) r.run();
                    // Events run before the resize and the draw, so anything they change is seen
                    // by the same frame.
                    if (changed) renderer.onSurfaceChanged(w, h);
                    if (draw) {
                        renderer.onDrawFrame();
                        // Buffers are swapped only after a draw; a loop that only ran events
                        // leaves the screen as it was.
                        EGL14.eglSwapBuffers(display, eglSurface);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                // Runs while the context is still current, so the renderer can free its GL objects
                // before EGL is torn down.
                renderer.onSurfaceDestroyed();
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, eglSurface);
                EGL14.eglDestroyContext(display, context);
                EGL14.eglTerminate(display);
            }
        }
    }
}
