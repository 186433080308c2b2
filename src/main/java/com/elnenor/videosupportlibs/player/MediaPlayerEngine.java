/*
 * Drives an Android MediaPlayer through the VideoPlayer2 lifecycle and keeps a DecodeThread in
 * step with playback. init() creates the MediaPlayer and a callbackHandler on the calling thread's
 * looper for delayed attempts; because useFrameGrabber starts as true, it also creates and starts
 * the DecodeThread. open() begins asynchronous preparation and passes the same path to the
 * DecodeThread. Each seek completion and each reportProgress call hand the current position to it,
 * and getFrameData reads frames from it while started. MediaPlayer callbacks become PlayListener
 * calls on the main thread through mainHandler. reset() calls requestClose on the grabber, and
 * release() quits it.
 */
package com.elnenor.videosupportlibs.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.Nullable;

import java.io.IOException;

public class MediaPlayerEngine implements VideoPlayer2 {
	private VideoPlayer2.PlayListener listener;
	/**
	 * Volatile so a state written on one thread is seen by reads on another; it holds a
	 * VideoPlayer2 STATE_ code.
	 */
	private volatile int state;
	private float volume;
	private boolean looping;
	private Handler callbackHandler;
	private MediaPlayer player;
	private String dataSource;
	private Context context;
	private boolean pendingStart;
	private boolean initialSeek;//初次启动时跳到指定位置, 通知OnSeekComplete回调
	private long pendingSeekPosition;//init中尚未加载完成时, 保存需要跳转的位置
	private boolean replaying;//循环播放导致的seek,通知OnSeekComplete回调
	private boolean startPosted;//初次启动时, 通知onStart回调
	/**
	 * High-water mark for getCurrentPosition, or -1 after any seek, rewind or restart.
	 */
	private long lastPosition;
	private int errorCount;//多次加载失败后将停止
	/**
	 * Makes the next start() go through restart() after seekToEnd left the player at the last
	 * millisecond.
	 */
	private boolean seekingToEnd;
	//
	@Nullable
	private DecodeThread frameGrabber;
	/**
	 * The constructor sets this to true, so init() creates the DecodeThread; frameGrabber is null
	 * before init() and after release().
	 */
	private boolean useFrameGrabber;
	/**
	 * Main-looper handler for listener callbacks, while callbackHandler belongs to the thread that
	 * called init().
	 */
	private Handler mainHandler;

	/**
	 * Keeps the Context for the DecodeThread built in init(); the MediaPlayer is also created
	 * there, not here.
	 */
	public MediaPlayerEngine(Context context) {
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
		this.useFrameGrabber = true;
		//
		this.context = context;
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public boolean isIdle() {
		return state == VideoPlayer2.STATE_IDLE;
	}

	@Override
	public void setPrepared() {
		startPosted = false;
		state = VideoPlayer2.STATE_PREPARED;
	}

	public long getDuration() {
		// 0 while no source is prepared or after release, so the MediaPlayer is only asked for its
		// duration when it has one.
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
		// Never lets the position go backwards between seeks. With lastPosition 5000 and a reading
		// of 4980, it returns 5000. A reading of 5100 is returned and becomes the new mark.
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
		// Only legal from idle; an empty path or a null surface returns without doing anything.
		if (state != STATE_IDLE) {
			throw new IllegalStateException();
		}
		if (TextUtils.isEmpty(path)) return;
		if (surface == null) return;
		prepareWithRetry(path, surface);
		// The DecodeThread gets the path even if preparation returned early because the surface
		// was not valid.
		if (frameGrabber != null) {
			frameGrabber.load(path);
		}
	}

	/**
	 * Resets the MediaPlayer, or replaces it when reset throws, then installs the source and
	 * listeners. It sets INIT before prepareAsync so that onPrepared accepts the result.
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

		// A failure returns to idle and raises the counter. At 3 or more, no further attempt is
		// scheduled. Otherwise one is posted on callbackHandler after 100 ms and runs only if the
		// state is still idle.
		if (!success) {
			state = STATE_IDLE;
			errorCount++;
			if (errorCount >= 3) {
				return;
			}

			callbackHandler.postDelayed(new Runnable() {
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
	 * The path is recorded before setDataSource. A setSurface failure is only logged. MediaPlayer
	 * looping is switched off, since the completion listener handles it.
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
		// Seeks to duration minus 1, for example 59999 for a 60000 ms clip, and marks the state
		// COMPLETED. startPosted stops start() from posting onStart for this.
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
		// Playable states seek at once after MathUtils.clamp with bounds 0 and duration minus 1.
		// INIT stores the position for onPrepared, and any other state drops it.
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
		// Only a changed value is stored, and it reaches the MediaPlayer only while one is loaded.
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
		// Mutes, then pauses, and only when the MediaPlayer reports it is playing. Outside STARTED
		// and PREPARED, it cancels a start that is waiting on preparation.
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
		// Deferred while preparing. After seekToEnd it restarts from 0. Otherwise it restores the
		// volume muted by pause, starts playback, and posts onStart once per preparation.
		if (state == STATE_INIT) {
			pendingStart = true;
		} else if (state == STATE_PREPARED || state == STATE_PAUSED
				|| state == STATE_COMPLETED) {
			if (seekingToEnd) {
				restart();
			} else {
				pendingStart = false;
				if (state == STATE_COMPLETED) {
					lastPosition = -1;
				}
				player.setVolume(volume, volume);
				player.start();
				if (!startPosted) {
					startPosted = true;
					mainHandler.post(startRunnable);
				}
				state = STATE_STARTED;
			}
		}
	}

	@Override
	public void restart() {
		// initialSeek silences the seek-to-0 completion, so the listener gets onStart but not
		// onReady.
		if (state == STATE_COMPLETED || state == STATE_STARTED || state == STATE_PAUSED) {
			seekingToEnd = false;
			initialSeek = true;
			lastPosition = -1;
			player.seekTo(0);
			player.setVolume(volume, volume);
			player.start();
			state = STATE_STARTED;
			mainHandler.post(startRunnable);
		}
	}

	public void stopPlayback() {
		// Only a paused MediaPlayer is stopped, so a started one is paused first. If it was not
		// actually playing, the state stays STARTED and nothing is stopped.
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
		// Must be called before open, reset or release, which all use player or callbackHandler.
		player = new MediaPlayer();
		callbackHandler = new Handler(Looper.myLooper());
		if (useFrameGrabber) {
			frameGrabber = new DecodeThread(context);
			frameGrabber.start();
		}
	}

	@Override
	public void reset() {
		// Clears queued attempts, per-source flags and MediaPlayer listeners before reset, so no
		// stale callback fires. The DecodeThread is asked to close its current source.
		callbackHandler.removeCallbacksAndMessages(null);
		resetState();
		clearPlayerListeners();
		try {
			player.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (frameGrabber != null) {
			frameGrabber.requestClose();
		}
		state = STATE_IDLE;
	}

	@Override
	public void release() {
		// Stops unless already stopped, releases the MediaPlayer, then quits the DecodeThread and
		// clears the reference, so getFrameData and reportProgress skip it afterwards.
		callbackHandler.removeCallbacksAndMessages(null);
		resetState();
		clearPlayerListeners();
		if (state != STATE_STOPED) {
			stopPlayback();
		}
		player.release();
		if (frameGrabber != null) {
			frameGrabber.quit();
			frameGrabber = null;
		}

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
			// Clears the failure count, and acts only in INIT, so a preparation that completes
			// after reset is ignored.
			errorCount = 0;
			if (state == STATE_INIT) {
				// A stored non-zero seek keeps initialSeek clear, so its completion reports
				// onReady. Otherwise the seek to 0 is marked silent, and startPosted is cleared so
				// the first start() posts onStart.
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
			// The DecodeThread follows every seek completion, including silent ones and loop
			// rewinds, before the listener logic runs.
			if (frameGrabber != null) {
				frameGrabber.seekToFrame(mp.getCurrentPosition());
			}
			// One branch per completion: an initial or restart seek passes silently, a loop rewind
			// reports onStart, and any other seek reports onReady.
			if (initialSeek) {
				initialSeek = false;
			} else if (replaying) {
				replaying = false;
				if (isMainThread()) {
					startRunnable.run();
				} else {
					mainHandler.post(startRunnable);
				}
			} else {
				if (isMainThread()) {
					readyRunnable.run();
				} else {
					mainHandler.post(readyRunnable);
				}
			}

		}
	};

	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true means MediaPlayer treats the error as handled and does not call
			// onCompletion after it.
			return true;
		}
	};

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// With looping on, the player rewinds and restarts, and replaying turns the next seek
			// completion into onStart. Otherwise the state becomes COMPLETED and onFinish is
			// delivered on the main thread.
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
					mainHandler.post(finishRunnable);
				}
			}
		}
	};

	private Runnable startRunnable = new Runnable() {

		@Override
		public void run() {
			// Takes one read of the listener, so a concurrent change cannot null it between the
			// check and the call.
			PlayListener listener = MediaPlayerEngine.this.listener;
			if (listener != null) {
				listener.onStart();
			}
		}
	};

	private Runnable finishRunnable = new Runnable() {

		@Override
		public void run() {
			PlayListener listener = MediaPlayerEngine.this.listener;
			if (listener != null) {
				listener.onFinish();
			}
		}
	};

	private Runnable readyRunnable = new Runnable() {

		@Override
		public void run() {
			PlayListener listener = MediaPlayerEngine.this.listener;
			if (listener != null) {
				listener.onReady(MediaPlayerEngine.this);
			}
		}
	};

	@Override
	public byte[][] getFrameData() {
		// Frames are only returned while STARTED; a paused, completed or preparing player, or one
		// without a DecodeThread, gets null.
		if (frameGrabber == null || state != STATE_STARTED) {
			return null;
		}
		return frameGrabber.getFrame();
	}

	@Override
	public void reportProgress() {
		if (frameGrabber != null) {
			// Passes the non-decreasing position from getCurrentPosition, cast to int; before
			// preparation that value is -1.
			frameGrabber.seekToFrame((int) getCurrentPosition());
		}
	}

}
