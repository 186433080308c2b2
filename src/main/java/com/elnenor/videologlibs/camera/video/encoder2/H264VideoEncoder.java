/*
 * Drives an AVC MediaCodec encoder whose input is a Surface wrapped in an EGL window surface, so
 * frames are drawn with OpenGL rather than copied in as bytes. The constructor takes size, frame
 * rate, key-frame interval and bitrate factor from a validated config. prepare configures the
 * codec, builds an EGL core from the calling thread's current EGL context, wraps the codec's input
 * surface, starts the codec and then notifies the listener. For each frame a caller runs
 * signalFrame, draws, and calls encodeFrame to submit it. signalEndOfStream ends the input, and
 * release frees the base class state, then the EGL surface, then the EGL core.
 */
package com.elnenor.videologlibs.camera.video.encoder2;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.util.Log;

import com.elnenor.videologlibs.camera.video.EncoderListener;

/**
 * Encode observer save h264 file
 *
 */

@SuppressLint("NewApi")
public class H264VideoEncoder extends AudioEncoderBase {
    private static final String TAG = "H264Encoder";

    private int frameRate = 30; // 每秒的帧数
    // parameters for recording
    private final int width;
    private final int height;
    private int iFrameInterval = 1;	// 关键帧频率（单位：秒）
    private float bitrateFactor = 0.25f;

    private com.elnenor.render.egl.EglCore eglCore;
    private int eglFlags;
    private com.elnenor.render.egl.WindowSurface eglSurface;

    public H264VideoEncoder(SegmentMuxer muxer, EncoderConfig config, EncoderListener listener) {
    	super(muxer, listener);
        // A null or invalid config fails before any codec or EGL state exists.
        if (config == null || !config.isValid()) {
            throw new IllegalArgumentException("config is invalid");
        }

        if (true) Log.d(TAG, "MediaVideoEncoder: ");
        keepBuffer = true;
        width = config.width;
        height = config.height;
        frameRate = config.frameRate;
        iFrameInterval = config.iFrameInterval;
        bitrateFactor = config.bitrateFactor;
    }

    /**
     * 设置用于EGL Context的参数<br>
     */
    public void setEglFlags(int flags) {
        this.eglFlags = flags;
    }

    /**
     * 准备录制视频<br>
     *     初始化编码器<br>
     *     初始化OpenGL{@link com.elnenor.render.egl.WindowSurface}<br>
     * @throws Exception
     */
	@Override
    public boolean prepare() throws Exception {
	    // A non-null codec means prepare already ran without a release since, so a second call
	    // returns false and changes nothing.
	    if (codec != null)
            return false;
	    if (true) Log.d(TAG, "prepare: ");
        // Clears the track index and both EOS flags so the new session starts without stale state.
        trackIndex = -1;
        eosReceived = eosSent = false;

		MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
		// Surface color format tells the codec that input comes from its input Surface instead of
		// byte buffers.
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		// Bitrate scales with pixels per second: a factor of 0.25 at 30 fps and 1280x720 gives
		// 0.25*30*921600 = 6,912,000 bits per second, and a float product above Integer.MAX_VALUE
		// saturates on the int cast.
		format.setInteger(MediaFormat.KEY_BIT_RATE, (int)(bitrateFactor * frameRate * width * height));
		format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
		if (true) Log.i(TAG, "format: " + format);
        try {
            codec = MediaCodec.createEncoderByType("video/avc");
            // MediaCodec allows createInputSurface only after configure and before start, which is
            // why the EGL surface is built between these two calls.
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // create a Surface for hardware encoding; flag 1 is always added to the EGL flags
            if (eglCore == null)
                eglCore = new com.elnenor.render.egl.EglCore(EGL14.eglGetCurrentContext(), eglFlags | 1);
            if (eglCore == null)
                throw new Exception("createInputSurface fail");
            eglSurface = new com.elnenor.render.egl.WindowSurface(eglCore, codec.createInputSurface(), true);
            codec.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Something failed during recorder init: "+e);
            release();// 要把之前的全部释放掉了
            // On any failure, everything built so far is released first, then the listener hears
            // of it, and the caller gets a RuntimeException that carries only the message.
            if (listener != null)
                listener.onEncoderError(this, "init fail:"+e);
            throw new RuntimeException("prepare fail");
        }
        if (true) Log.d(TAG, "prepare finishing");
        // A throwing listener callback is only logged, so it cannot turn a successful prepare into
        // a failure.
        if (listener != null) {
            try {
                listener.onEncoderCreated(this);
            } catch (final Throwable e) {
                e.printStackTrace();
                Log.e(TAG, "prepare:", e);
            }
        }
        return true;
    }

	@Override
	protected void release() {
        if (true) Log.d(TAG, "release");
		// The base class state is released first, then the window surface, and the EGL core that
		// the surface was created with goes last.
		super.release();
        if (eglSurface != null) {
            eglSurface.releaseEglSurface();
            eglSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
	}

	@Override
	protected void signalEndOfStream() {
        if (true) Log.d(TAG, "sending EOS to encoder");
        // signalEndOfInputStream is only avairable for video encoding with surface
        // and equivalent sending a empty buffer with BUFFER_FLAG_END_OF_STREAM flag.
		if (codec != null) {
			try {
			    codec.signalEndOfInputStream();	// API >= 18
			} catch (Throwable e) {
			    e.printStackTrace();
            }
			// eosSent is set even when signalEndOfInputStream throws.
			eosSent = true;
		}
	}

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 切换到编码器的绘制Surface
     */
    public void signalFrame() {
        // Must run before the frame's GL drawing so that drawing targets the encoder's surface
        // rather than the display.
        if (eglSurface != null)
            eglSurface.makeCurrent();
    }

    public boolean encodeFrame() {
        if (codec == null)
            return false;
        // Returns false without a codec or surface. The frame takes its time stamp from the swap,
        // so timestamps follow when frames are drawn.
        frameAvailableSoon();
        if (eglSurface != null) {
            // Swapping pushes the drawn frame into the codec's input surface, and its result
            // becomes the method's result.
            return eglSurface.swapBuffers();
        }
        return false;
    }

}
