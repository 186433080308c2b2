/*
 * Render-side contract, generic over the tracking data type, for sizing, scaling and mirroring,
 * feeding preview frames and matrices, running work on the render thread, and pausing, resuming,
 * stopping and releasing.
 */
package com.elnenor.render;

import java.util.ArrayList;

public interface RenderManager<TRACK_DATA> {
	void init();

	void setRenderState(int state);

	void setSize(int gl_w, int gl_h);

	void setScale(int src_w, int src_h, float rate);

	void setTrackData(ArrayList<TRACK_DATA> faces);

	void setMirror(boolean isMirror);

	void onPreviewFrame(byte[] data, int src_w, int src_h);

	void updateMatrix(float[] st, int offset, float[] mvp);

	boolean runOnRenderThread(Runnable r);

	void release();

	void pause();

	void resume();

	boolean isReady();

	boolean isPaused();

	void stop();

	void setDrawType(boolean enabled);
}
