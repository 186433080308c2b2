package com.elnenor.video.encoder;

/**
 * Lets a frame-drawing target take a projection matrix, set its viewport, become current and swap
 * buffers.
 */
public interface IFrameRenderer {
	void setProjectionMatrix(float[] matrix);

	void setViewport();

	void makeCurrent();

	void swapBuffers();
}
