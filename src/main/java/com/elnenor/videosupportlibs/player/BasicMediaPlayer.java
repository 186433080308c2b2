/*
 * Wraps an Android MediaPlayer behind VideoPlayer2, tracking its lifecycle in the state field and
 * turning MediaPlayer callbacks into PlayListener onReady, onStart and onFinish calls delivered on
 * the main thread. init() must run first to create the MediaPlayer and a handler on the calling
 * thread's looper. open() then prepares asynchronously. Start or seek requests that arrive before
 * preparation ends are kept in pendingStart and pendingSeekPosition and applied in onPrepared. The
 * flags initialSeek, replaying and startPosted decide which listener call a seek completion or a
 * start produces. reset() returns to idle for another open(), and release() ends the instance.
 */
package com.elnenor.videosupportlibs.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import java.io.IOException;

public class BasicMediaPlayer implements VideoPlayer2 {
	private VideoPlayer2.PlayListener listener;
	/**
	 * Volatile so a write made on one thread is seen by reads on another; holds one of the
	 * VideoPlayer2 STATE_ constants.
	 */
	private volatile int state;
	/**
	 * Kept between 0 and 1 by setVolume and applied again on every start, because pause() mutes
	 * the MediaPlayer to 0.
	 */
	private float volume;
	private boolean looping;
	private Handler uiHandler;
	private MediaPlayer player;
	private String dataSource;
	private boolean pendingStart;
	private boolean initialSeek;//初次启动时跳到指定位置, 通知OnSeekComplete回调
	private long pendingSeekPosition;//init中尚未加载完成时, 保存需要跳转的位置
	private boolean replaying;//循环播放导致的seek,通知OnSeekComplete回调
	private boolean startPosted;//初次启动时, 通知onStart回调
	/**
	 * Largest position returned since the last seek, restart or rewind, or -1 when there is none;
	 * getCurrentPosition never reports less than this value.
	 */
	private long lastPosition;
	private int errorCount;//多次加载失败后将停止
	/**
	 * Set by seekToEnd so that the next start() plays again from 0 through restart() instead of
	 * resuming at the end.
	 */
	private boolean seekingToEnd;
	//
	private Handler mainHandler;

	/**
	 * Only sets defaults and a main-looper handler for listener callbacks; the MediaPlayer is not
	 * created until init().
	 */
	public BasicMediaPlayer(Context context) {
		this.state = VideoPlayer2.STATE_IDLE;
		this.volume = 1;
		this.looping = false;
		this.pendingStart = false;
		this.initialSeek = false;
		this.pendingSeekPosition = 0;
		this.replaying = false;
		this.startPosted = false;
		this.lastPosition = -1;
		this.errorCount = 0;
		//
		uiHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public byte[][] getFrameData() {
		// This player produces no frame data, so the result is always null.
		return null;
	}

	@Override
	public void reportProgress() {

	}

	@Override
	public boolean isIdle() {
		return state == VideoPlayer2.STATE_IDLE;
	}

	@Override
	public void setPrepared() {
		// Clears startPosted so the next start() posts onStart again.
		startPosted = false;
		state = VideoPlayer2.STATE_PREPARED;
	}

	public long getDuration() {
		// Returns 0 while there is no prepared source or the player is released, so the
		// MediaPlayer is not queried then; otherwise returns its duration in milliseconds.
		if (state == VideoPlayer2.STATE_IDLE
				|| state == VideoPlayer2.STATE_INIT
				|| state == VideoPlayer2.STATE_END) {
			return 0;
		}
		return player.getDuration();
	}

	@Override
	public long getCurrentPosition() {
		if (state == VideoPlayer2.STATE_IDLE
				|| state == VideoPlayer2.STATE_INIT
				|| state == VideoPlayer2.STATE_END) {
			lastPosition = -1;
			return -1;
		}
		long currentPosition = player.getCurrentPosition();
		// Keeps reported positions from going backwards. If lastPosition is 1200 and the reading
		// is 1180, the method returns 1200. A reading of 1250 is returned and stored. Seeks reset
		// lastPosition to -1 so that a backward jump is accepted.
		if (lastPosition > currentPosition) {
			currentPosition = lastPosition;
		} else {
			lastPosition = currentPosition;
		}
		return currentPosition;
	}

	@Override
	public boolean isDataSource(String path) {
		return dataSource == null ? path == null : dataSource.equals(path);
	}

	@Override
	public void open(String path, Surface surface) {
		// open is only legal from idle, so after an earlier open the caller must call reset()
		// first.
		if (state != STATE_IDLE) {
			throw new IllegalStateException();
		}
		// An empty path or a null surface is ignored silently and the state stays idle.
		if (TextUtils.isEmpty(path)) return;
		if (surface == null) return;
		prepareWithRetry(path, surface);
	}

	/**
	 * Runs one preparation attempt. A surface that is no longer valid aborts the attempt without
	 * any state change. Otherwise the MediaPlayer is reset, or replaced if reset throws, and the
	 * state becomes INIT just before prepareAsync. onPrepared finishes the work.
	 */
	private void prepareWithRetry(final String path, final Surface surface) {
		if (!surface.isValid())
			return;
		boolean success = false;
		boolean playerAvailable = true;
		try {
			player.reset();
		} catch (Exception e) {
			try {
				player.release();
				player = new MediaPlayer();
			} catch (Exception e1) {
				e1.printStackTrace();
				errorCount = 3;//不再重试
				success = false;
				playerAvailable = false;
			}
		}
		if (playerAvailable) {
			try {
				setupPlayer(path, surface);
				state = VideoPlayer2.STATE_INIT;
				player.prepareAsync();
				success = true;
			} catch (Exception e) {
				success = false;
				e.printStackTrace();
				errorCount = 3;//不再重试
			}
		}

		// A failure sets the state back to idle and raises the counter. At 3 or more, nothing
		// further is scheduled. Otherwise another attempt is posted 100 ms later and runs only if
		// the state is still idle at that point.
		if (!success) {
			state = STATE_IDLE;
			errorCount++;
			if (errorCount >= 3) {
				return;
			}

			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (state == STATE_IDLE) {
						prepareWithRetry(path, surface);
					}
				}
			}, 100);
		}
	}

	/**
	 * Records the path before setDataSource, so isDataSource matches it even if a later step
	 * throws. A setSurface failure is logged and ignored. Looping is switched off at the
	 * MediaPlayer and handled by the completion listener.
	 */
	private void setupPlayer(String path, Surface surface) throws IOException {
		dataSource = path;
		player.setDataSource(path);
		try {
			player.setSurface(surface);
		} catch (Exception e) {
			e.printStackTrace();
		}
		player.setLooping(false);
		player.setVolume(volume, volume);
		player.setOnPreparedListener(preparedListener);
		player.setOnSeekCompleteListener(seekCompleteListener);
		player.setOnErrorListener(errorListener);
		player.setOnCompletionListener(completionListener);
	}

	@Override
	public void seekToEnd() {
		// startPosted keeps a later start() from posting onStart. Once a source is prepared, this
		// seeks to one millisecond before the end, for example 9999 for a 10000 ms clip. It then
		// marks the state COMPLETED with seekingToEnd set.
		startPosted = true;
		lastPosition = -1;
		if (state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED || state == STATE_COMPLETED) {
			long duration = getDuration();
			player.seekTo(((int) duration) - 1);
			seekingToEnd = true;
			state = STATE_COMPLETED;
		}
	}

	@Override
	public void seekTo(long position) {
		// In playable states the position passes through MathUtils.clamp with bounds 0 and
		// duration minus 1 before the int cast. During preparation it is stored for onPrepared
		// instead, and in other states it is dropped.
		startPosted = true;
		seekingToEnd = false;
		lastPosition = -1;
		if (state == STATE_PREPARED || state == STATE_STARTED
				|| state == STATE_PAUSED || state == STATE_COMPLETED) {
			position = MathUtils.clamp(position, 0, getDuration() - 1);
			player.seekTo((int) position);
		} else if (state == STATE_INIT) {
			pendingSeekPosition = position;
		}
	}

	@Override
	public void setLooping(boolean looping) {
		this.looping = looping;

		if (state != STATE_IDLE && state != STATE_END) {
			player.setLooping(looping);
		}
	}

	@Override
	public void setOnPlayListener(PlayListener listener) {
		this.listener = listener;
	}

	@Override
	public void setVolume(float volume) {
		// Clamping and comparing first means an unchanged value makes no MediaPlayer call; the
		// MediaPlayer is only touched while it holds a source.
		volume = MathUtils.clamp(volume, 0, 1);
		if (this.volume != volume) {
			this.volume = volume;
			if (state != STATE_IDLE && state != STATE_END) {
				player.setVolume(volume, volume);
			}
		}
	}

	@Override
	public void pause() {
		// Mutes before pausing, and start() and restart() restore the stored volume. If the
		// MediaPlayer is not actually playing, the state stays the same. While preparing, only a
		// pending start is cancelled.
		if (state == STATE_STARTED || state == STATE_PREPARED) {
			if (player.isPlaying()) {
				player.setVolume(0, 0);
				player.pause();
				state = STATE_PAUSED;
			}
		} else if (pendingStart) {
			pendingStart = false;
		}
	}

	@Override
	public boolean isPause() {
		return state == STATE_PAUSED;
	}

	@Override
	public void start() {
		// From INIT the request is deferred to onPrepared. After seekToEnd, playback restarts from
		// 0. Otherwise the stored volume is restored and playback begins, and onStart is posted
		// only once until startPosted is cleared again.
		if (state == STATE_INIT) {
			pendingStart = true;
		} else if (state == STATE_PREPARED || state == STATE_PAUSED
				|| state == STATE_COMPLETED) {
			if (seekingToEnd) {
				restart();
			} else {
				pendingStart = false;
				// Starting after completion plays from the beginning, so the old high-water mark
				// is dropped.
				if (state == STATE_COMPLETED) {
					lastPosition = -1;
				}
				player.setVolume(volume, volume);
				player.start();
				if (!startPosted) {
					startPosted = true;
					uiHandler.post(startRunnable);
				}
				state = STATE_STARTED;
			}
		}
	}

	@Override
	public void restart() {
		// Setting initialSeek makes the completion of this seek to 0 silent, so restart yields
		// onStart but no onReady. onStart is posted on every call.
		if (state == STATE_COMPLETED || state == STATE_STARTED || state == STATE_PAUSED) {
			seekingToEnd = false;
			initialSeek = true;
			lastPosition = -1;
			player.seekTo(0);
			player.setVolume(volume, volume);
			player.start();
			state = STATE_STARTED;
			uiHandler.post(startRunnable);
		}
	}

	public void stopPlayback() {
		// A started player is paused first, so only a MediaPlayer in PAUSED is stopped and moved
		// to STOPED; any other state is left unchanged.
		if (state == STATE_STARTED) {
			pause();
		}

		if (state == STATE_PAUSED) {
			player.stop();
			state = STATE_STOPED;
		}
	}

	@Override
	public void init() {
		// Must run before any method that uses player; mainHandler takes the calling thread's
		// looper, so delayed attempts run on that thread.
		player = new MediaPlayer();
		mainHandler = new Handler(Looper.myLooper());
	}

	@Override
	public void reset() {
		// Drops queued attempts and detaches the listeners before resetting the MediaPlayer, so no
		// earlier callback acts on the next source. A reset failure is only logged, and the state
		// still becomes idle.
		mainHandler.removeCallbacksAndMessages(null);
		resetState();
		clearPlayerListeners();
		try {
			player.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		state = STATE_IDLE;
	}

	@Override
	public void release() {
		// Stops playback unless it is already stopped, then releases the MediaPlayer. In END,
		// getDuration and getCurrentPosition return without touching it.
		mainHandler.removeCallbacksAndMessages(null);
		resetState();
		clearPlayerListeners();
		if (state != STATE_STOPED) {
			stopPlayback();
		}
		player.release();
		state = STATE_END;
	}

	private void resetState() {
		dataSource = null;
		pendingStart = false;
		initialSeek = false;
		pendingSeekPosition = 0;
		replaying = false;
		startPosted = false;
		lastPosition = -1;
		errorCount = 0;
		seekingToEnd = false;
	}

	private void clearPlayerListeners() {
		player.setOnPreparedListener(null);
		player.setOnSeekCompleteListener(null);
		player.setOnErrorListener(null);
		player.setOnCompletionListener(null);
	}

	private boolean isMainThread() {
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}

	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// A successful preparation clears the failure count, and the state check ignores a
			// preparation that completes after reset.
			errorCount = 0;
			if (state == STATE_INIT) {
				// A stored non-zero seek runs without initialSeek, so its completion reports
				// onReady. With no stored seek, the player seeks to 0 with initialSeek set, so
				// that completion is silent, and startPosted is cleared for the first start().
				if (pendingSeekPosition != 0) {
					player.seekTo((int) pendingSeekPosition);
				} else {
					initialSeek = true;
					startPosted = false;
					player.seekTo(0);
				}
				state = STATE_PREPARED;
				if (pendingStart) {
					start();
				}
			}
		}
	};

	private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// Each seek completion is consumed by exactly one branch: a silent internal seek, a
			// loop rewind that reports onStart, or any other seek, which reports onReady.
			if (initialSeek) {
				initialSeek = false;
			} else if (replaying) {
				replaying = false;
				if (isMainThread()) {
					startRunnable.run();
				} else {
					uiHandler.post(startRunnable);
				}
			} else {
				if (isMainThread()) {
					readyRunnable.run();
				} else {
					uiHandler.post(readyRunnable);
				}
			}

		}
	};

	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true marks the error as handled, so MediaPlayer does not follow it with an
			// onCompletion call.
			return true;
		}
	};

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Looping is done here by rewinding and restarting the player, and replaying makes the
			// resulting seek completion report onStart. Otherwise the state becomes COMPLETED and
			// onFinish runs on the main thread.
			if (looping) {
				replaying = true;
				lastPosition = -1;
				player.seekTo(0);
				player.start();
			} else {
				state = STATE_COMPLETED;
				if (isMainThread()) {
					finishRunnable.run();
				} else {
					uiHandler.post(finishRunnable);
				}
			}
		}
	};

	private Runnable startRunnable = new Runnable() {

		@Override
		public void run() {
			// Reads the listener once, so the null check and the call use the same reference even
			// if setOnPlayListener runs in between.
			PlayListener listener = BasicMediaPlayer.this.listener;
			if (listener != null) {
				listener.onStart();
			}
		}
	};

	private Runnable finishRunnable = new Runnable() {

		@Override
		public void run() {
			PlayListener listener = BasicMediaPlayer.this.listener;
			if (listener != null) {
				listener.onFinish();
			}
		}
	};

	private Runnable readyRunnable = new Runnable() {

		@Override
		public void run() {
			PlayListener listener = BasicMediaPlayer.this.listener;
			if (listener != null) {
				listener.onReady(BasicMediaPlayer.this);
			}
		}
	};
}
