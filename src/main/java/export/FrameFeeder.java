/*
 * Bridges a FrameSource to an encoder's input Surface. attachSurface builds an EGL core and window
 * surface and makes it current on the calling thread. advanceTo then stamps and submits each drawn
 * frame, and release frees both.
 */
package export;

import android.view.Surface;

import media.gles.core.Muxer;
import media.gles.core.SurfaceEncoder;

public class FrameFeeder {
	private Muxer eglCore;
	private FrameSource source;//画框源
	private SurfaceEncoder surfaceEncoder;//绑定编码器输入Surface

	public FrameFeeder(FrameSource source) {
		this.source = source;
	}

	/**
	 * Creates a new EGL core and window surface on each call; release() frees both.
	 */
	public void attachSurface(Surface surface) {
		eglCore = new Muxer(null, 3);
		surfaceEncoder = new SurfaceEncoder(eglCore, surface,false);
		surfaceEncoder.makeCurrent();
	}

	public void startFeed() {
		if (source != null)
			source.start();
	}

	public void stopFeed() {
		if (source != null)
			source.stop();
	}

	public void release() {
		if (surfaceEncoder != null)
			surfaceEncoder.release();
		if (eglCore != null)
			eglCore.release();
	}

	public void setSize(int w, int h) {
		if (source != null)
			source.setSize(w, h);
	}

	public Frame nextFrame() {
		if (source != null)
			return source.nextFrame();
		return null;
	}

	/**
	 * Requires attachSurface first; the given value is scaled by 1000, and the result of
	 * swapBuffers is returned.
	 */
	public boolean advanceTo(long pts) {
		surfaceEncoder.setPresentationTime(pts * 1000);
		return surfaceEncoder.swapBuffers();
	}
}
