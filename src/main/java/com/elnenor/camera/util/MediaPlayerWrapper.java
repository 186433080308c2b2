/*
 * Adapts an AVMediaPlayer to the IPlayer interface, and its other methods forward directly to the
 * player. The constructor creates the player with asynchronous output turned off. It also routes
 * the prepared, seek-complete, completion and draw-frame callbacks to a single PlayListener. Each
 * callback checks the listener for null, so events that arrive before setOnPlayListener are
 * dropped.
 */
package com.elnenor.camera.util;

import com.elnenor.media.AVFrameInfo;
import com.elnenor.media.AVInfo;
import com.elnenor.media.avmediaplayer.AVMediaPlayer;

public class MediaPlayerWrapper implements IPlayer {
	
	/**
	 * Read on every callback, so replacing it through setOnPlayListener takes effect for the next
	 * event.
	 */
	private PlayListener playListener;
	private AVMediaPlayer player;

	public MediaPlayerWrapper(boolean withAudio, boolean render) {
		player = new AVMediaPlayer(withAudio, render);
		player.setAsyncOutput(false);
		player.setOnPreparedListener(new AVMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(AVMediaPlayer player) {
				if (playListener == null) return;
				playListener.onPrepared(MediaPlayerWrapper.this);
			}
		});
		player.setOnSeekCompleteListener(new AVMediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(AVMediaPlayer player) {
				if (playListener == null) return;
				playListener.onSeekComplete(MediaPlayerWrapper.this);
			}
		});
		player.setOnPlayStatusListener(new AVMediaPlayer.OnPlayStatusListener() {
			@Override
			public void onCompletion(AVMediaPlayer player) {
				if (playListener == null) return;
				playListener.onCompletion(MediaPlayerWrapper.this);
			}

			@Override
			public void onVideoChanged(AVMediaPlayer player, int index, String path, AVInfo info, boolean first) {

			}
		});
		player.setOnPositionListener(new AVMediaPlayer.OnPositionListener() {
			@Override
			public void onPosition(AVMediaPlayer player) {
			}
		}, 0);
		player.setDrawFrameCallback(new AVMediaPlayer.IDrawFrameCallback() {
			@Override
			public void onDrawFrame(AVMediaPlayer player, AVFrameInfo frameInfo) {
				if (playListener == null) return;
				// Unlike the other callbacks, this one passes the underlying AVMediaPlayer rather
				// than the wrapper, together with the frame info.
				playListener.onDrawFrame(player, frameInfo);
			}
		});
	}

	@Override
	public void reset() {

	}

	@Override
	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public void pause() {
		player.pause();
	}

	@Override
	public void prepare() throws Exception {
		player.prepare();
	}

	@Override
	public void release() {
		player.release();
	}

	@Override
	public void seekTo(long milliSecond) {
		// Forwards the position unchanged, with true as the extra seek flag.
		player.seek(milliSecond, true);
	}

	@Override
	public void setDataSource(String videoPath) throws Exception {
		// The single path is wrapped in a one-element array because the player takes a list of
		// sources.
		player.setVideoSource(new String[] {videoPath});
	}

	@Override
	public void setLooping(boolean isLooping) {
		player.setLooping(isLooping);
	}

	@Override
	public void setOnPlayListener(PlayListener playListener) {
		this.playListener = playListener;
	}

	@Override
	public void setSpeed(float speed, float pitch) {
		player.setSpeed(speed);
	}

	@Override
	public void setVolume(float volume) {
		player.setVolume(volume);
	}

	@Override
	public void start() {
		player.start();
	}

	@Override
	public void stop() {
		player.stop();
	}
}
