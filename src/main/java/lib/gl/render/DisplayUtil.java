package lib.gl.render;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import lib.gl.decode.OesTexture;
import media.gles.core.Muxer;
import media.gles.core.SurfaceEncoder;

/**
 * Draws decoded pictures into an output surface (a video encoder's input): a decoder writes into
 * getSurface(), each draw() takes the newest picture and has the Drawer paint it, swapBuffers()
 * hands it on at the time set before.
 */
public class DisplayUtil {
    public interface Drawer {
        void onCreate();

        void onRelease();

        void onDraw();

        OesTexture getTexture();

        void onSizeChanged(int width, int height);

        void setTransform(float x, float y, float scaleX, float scaleY, float rotate);
    }

    private final int width;
    private final int height;
    private Muxer core;
    private SurfaceEncoder output;
    private Drawer drawer;
    private HandlerThread frameThread;
    private final Object frameLock = new Object();
    private boolean frameAvailable;

    public DisplayUtil(int width, int height, Surface outputSurface) {
        this.width = width;
        this.height = height;
        core = new Muxer(null, 1);
        output = new SurfaceEncoder(core, outputSurface, false);
        output.makeCurrent();
    }

    public void setDrawer(Drawer drawer) {
        this.drawer = drawer;
        drawer.onCreate();
        drawer.onSizeChanged(width, height);
        frameThread = new HandlerThread("DisplayUtil frames");
        frameThread.start();
        drawer.getTexture().getSurfaceTexture().setOnFrameAvailableListener(st -> {
            synchronized (frameLock) {
                frameAvailable = true;
                frameLock.notifyAll();
            }
        }, new Handler(frameThread.getLooper()));
    }

    /** Where the decoder writes its pictures. */
    public Surface getSurface() {
        return drawer.getTexture().getSurface();
    }

    public void setTransform(float x, float y, float scaleX, float scaleY, float rotate) {
        drawer.setTransform(x, y, scaleX, scaleY, rotate);
    }

    public void makeCurrent() {
        output.makeCurrent();
    }

    /** Waits (up to 2.5 s) for the decoder's next picture, then paints it. */
    public void draw() {
        synchronized (frameLock) {
            long until = System.currentTimeMillis() + 2500;
            while (!frameAvailable && System.currentTimeMillis() < until) {
                try {
                    frameLock.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            frameAvailable = false;
        }
        drawer.getTexture().update();
        drawer.onDraw();
    }

    /** The time of the picture drawn last, in ns. */
    public void setPresentationTime(long nsecs) {
        output.setPresentationTime(nsecs);
    }

    public void swapBuffers() {
        output.swapBuffers();
    }

    public void release() {
        if (drawer != null) drawer.onRelease();
        drawer = null;
        if (frameThread != null) frameThread.quitSafely();
        frameThread = null;
        if (output != null) output.release();
        output = null;
        if (core != null) core.release();
        core = null;
    }
}
