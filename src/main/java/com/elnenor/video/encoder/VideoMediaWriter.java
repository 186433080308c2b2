package com.elnenor.video.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * The picture of a camera recording: an H.264 encoder fed through its input surface. The camera
 * draws each frame between encodeFrame (the encoder's surface becomes current, in the camera's GL
 * context) and endFrame (the frame is stamped with the recorded time over the speed and sent).
 */
public class VideoMediaWriter extends MediaWriter {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private final int width;
    private final int height;
    private float speed = 1f;
    private int drawMode;
    private Surface inputSurface;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private EGLSurface savedDraw, savedRead;
    private EGLContext context;

    public VideoMediaWriter(VideoFrame frame, Listener listener, int width, int height) {
        super(frame, listener);
        this.width = align16(width);
        this.height = align16(height);
    }

    static int align16(int size) {
        return Math.max(16, (size + 15) / 16 * 16);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Recording speed: 2 plays back twice as fast (the frames' times are halved). */
    public void setSpeed(float speed) {
        this.speed = speed > 0 ? speed : 1f;
    }

    public float getSpeed() {
        return speed;
    }

    /** The camera's drawing level for the recorded frames (kept for the renderer). */
    public void setDrawMode(int level) {
        drawMode = level;
    }

    public int getDrawMode() {
        return drawMode;
    }

    /** About 4 bits a pixel a second: 720 x 1280 gives 3.7 Mb/s. */
    static int bitRate(int width, int height) {
        return width * height * 4;
    }

    @Override
    void prepare() throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate(width, height));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = codec.createInputSurface();
        codec.start();
        display = EGL14.eglGetCurrentDisplay();
        context = EGL14.eglGetCurrentContext();
        if (display == null || display == EGL14.EGL_NO_DISPLAY || context == null || context == EGL14.EGL_NO_CONTEXT) {
            throw new IllegalStateException("prepare needs the camera's GL context current");
        }
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new IllegalStateException("no recordable EGL config");
        }
        surface = EGL14.eglCreateWindowSurface(display, configs[0], inputSurface, new int[]{EGL14.EGL_NONE}, 0);
        if (listener != null) listener.onWriterPrepared(this);
    }

    /** Makes the encoder's surface the drawing target; draw the frame after this. */
    public void encodeFrame() {
        if (surface == EGL14.EGL_NO_SURFACE) throw new IllegalStateException("not prepared");
        savedDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        savedRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGL14.eglMakeCurrent(display, surface, surface, context);
        GLES20.glViewport(0, 0, width, height);
    }

    /** The output time of the frame now, µs: the recorded time over the speed. */
    long outputTimeUs() {
        return (long) (frame.getRecordedUs() / speed);
    }

    /** Sends the drawn frame and gives the drawing target back. */
    public void endFrame() {
        if (surface == EGL14.EGL_NO_SURFACE) return;
        long ptsUs = outputTimeUs();
        EGLExt.eglPresentationTimeANDROID(display, surface, ptsUs * 1000);
        EGL14.eglSwapBuffers(display, surface);
        if (savedDraw != null) EGL14.eglMakeCurrent(display, savedDraw, savedRead, context);
        drain(false);
        if (listener != null) listener.onPosition(ptsUs / 1000);
    }

    @Override
    protected void signalEnd() {
        codec.signalEndOfInputStream();
    }

    @Override
    protected void onFinished() {
        if (surface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(display, surface);
        surface = EGL14.EGL_NO_SURFACE;
        if (inputSurface != null) inputSurface.release();
        inputSurface = null;
    }
}
