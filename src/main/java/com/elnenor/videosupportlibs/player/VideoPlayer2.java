/*
 * Contract for a single-source video player that renders to a Surface: lifecycle, seeking,
 * looping, volume, listener registration and optional raw frame access, with shared state codes.
 */
package com.elnenor.videosupportlibs.player;

import android.view.Surface;

public interface VideoPlayer2 {
	boolean isIdle();

	void setPrepared();

	long getCurrentPosition();

	boolean isDataSource(String path);

	void open(String path, Surface surface);

	void seekTo(long position);

	void seekToEnd();

	void setLooping(boolean looping);

	void setOnPlayListener(PlayListener listener);

	void setVolume(float volume);

	void reset();

	void pause();

	boolean isPause();

	void start();

	void init();

	void reportProgress();

	void restart();

	void release();

	byte[][] getFrameData();

	interface PlayListener {
		/**
		 * 跳转完成
		 */
		void onReady(VideoPlayer2 player);

		/**
		 * 开始播放
		 */
		void onStart();

		/**
		 * 结束播放
		 */
		void onFinish();
	}

	/**
	 * Values of the players' state field; STOPED is reached through stopPlayback, and END after
	 * release.
	 */
	int STATE_IDLE = 0;
	int STATE_INIT = 1;
	int STATE_PREPARED = 2;
	int STATE_STARTED = 3;
	int STATE_PAUSED = 4;
	int STATE_STOPED = 5;
	int STATE_COMPLETED = 6;
	int STATE_END = 7;
}
