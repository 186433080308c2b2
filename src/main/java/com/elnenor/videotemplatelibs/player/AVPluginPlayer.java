/*
 * Plays a controller's audio and video streams in step and shows the video on a TextureView hosted
 * inside this layout. Public commands such as prepare, play, pause, seek and setController run on
 * the calling thread, set an Action and post requests to four HandlerThread tasks (video prepare,
 * audio prepare, video decode, audio decode) and, with a texture, to RenderThread2. Their
 * callbacks update per-stream Status and the shared VideoState and AudioState. Once both streams
 * agree, they post a code to messageHandler on the main looper, whose handlers clear the Action,
 * call the controller's listeners and replay commands that PendingMessageQueue held back.
 * Lifecycle pause, resume and destroy and controller reconnects go through CyclicBarriers, so the
 * main thread acts only after every worker has arrived; init must run after construction and
 * setDataSources before prepare.
 */
package com.elnenor.videotemplatelibs.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import lib.media.video.render.frame.compose.RenderPipeline;

import cn.garmevio.tianutils.ImageUtils;

import com.elnenor.videotemplatelibs.player.port.FrameInfo2;
import com.elnenor.videotemplatelibs.player.port.ILife;
import com.elnenor.videotemplatelibs.player.port.ControllerHolder;
import com.elnenor.videotemplatelibs.player.port.Decoder;
import com.elnenor.videotemplatelibs.player.port.EventSource;
import com.elnenor.videotemplatelibs.player.port.FrameStatus;
import com.elnenor.videotemplatelibs.player.port.ParamSupplier;
import com.elnenor.videotemplatelibs.player.port.ParamsProvider;
import com.elnenor.videotemplatelibs.player.port.Playable;
import com.elnenor.videotemplatelibs.player.port.PlayerComponent;
import com.elnenor.videotemplatelibs.player.port.PlayerPort;
import com.elnenor.videotemplatelibs.player.port.RenderInfo;
import com.elnenor.videotemplatelibs.player.port.StateProvider;
import com.elnenor.videotemplatelibs.player.port.ValueProvider;
import com.elnenor.videotemplatelibs.xx.entity.FrameBase;

import java.util.Iterator;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extends ConstraintLayout so the TextureView made in initTextureView can fill it, and implements
 * ILife so init can register it as a lifecycle observer of a FragmentActivity host.
 */
public final class AVPluginPlayer extends ConstraintLayout implements
		Playable,
		ILife
{
	/**
	 * Session taken from the controller's getValue. setAudioData is fed when prepare finishes,
	 * setVideoData with every audio frame through setAudioSource, and resetBuffers on prepared,
	 * seek end and replay. release runs when the reconnect barrier trips, and hasBuffer and
	 * getAudioPosition serve as the clock in syncPlayback.
	 */
	public interface DecoderSession {
		void setVideoData(@Nullable Object videoData);
		void setAudioData(Object audioData);
		void release();
		void resetBuffers();

		boolean hasBuffer();

		long getAudioPosition();
	}
	/**
	 * Target taken from the controller's getResult; gesture handling reads its frame listener and
	 * frame, and on reconnect the renderer is attached to the new controller's target.
	 */
	public interface RenderTarget {
		void clearSurface();

		void startRender();

		void setSize(int width, int height);

		void setRenderData(@Nullable Object data);

		RenderPipeline getFrameListener();

		FrameBase getFrame();

		void onRelease();
	}


	/**
	 * Taken from the controller's getParam and called on the main thread once a reconnect
	 * completes, or after lifecycle resume if the reconnect completed while busy.
	 */
	public interface ConnectListener
	{
		void onConnected();
	}

	/**
	 * Taken from the controller's getParams and called only from main-thread handlers; onStarted
	 * receives the timestamp of the frame that triggered it.
	 */
	public interface PlaybackListener
	{
		void onEnd(Playable ap);

		void onPrepared(Playable ap);

		void onStarted(int position);

		void onPause();
	}

	/**
	 * Taken from the controller's getState; onSeekComplete follows once the streams report seek
	 * end.
	 */
	public interface SeekListener
	{
		void onSeekComplete(Playable ap);
	}

	/**
	 * Taken from the controller's getEvent; what and extra receive ErrorInfo's errorCode and
	 * endCode.
	 */
	public interface ErrorListener
	{
		void onError(int what, int extra);
	}

	/**
	 * Touch hooks called from GestureHandler: onStart on the first finger down, onDrag on a move
	 * beyond touch slop, onClick from a scale step and onEnd on lift.
	 */
	public interface GestureCallback
	{
		void onStart();

		void onDrag();

		void onClick();

		void onEnd();
	}

	//------------------------------------------------------------------------------------------
	// 主线程消息
	//------------------------------------------------------------------------------------------
	private static final int MSG_PREPARED = 7776;
	/**
	 * Codes for messageHandler on the main looper, posted by decode callbacks and barrier actions;
	 * they form a separate set from the Action values stored in messageQueue.
	 */
	private static final int MSG_PAUSED = 7777;
	private static final int MSG_STARTED = 7778;
	private static final int MSG_COMPLETED = 7779;
	private static final int MSG_SEEK_END = 7780;
	private static final int MSG_RECONNECTED = 7781;
	private static final int MSG_ERROR = 7783;
	private static final int MSG_DESTROYED = 8886;
	private static final int MSG_RESUMED = 8887;
	private static final int MSG_PAUSE_DONE = 8888;

	/**
	 * Player-level status seen by commands and listeners; written under stateLock, read without
	 * it, and changed mostly by main-thread handlers.
	 */
	private volatile Status state;

	/**
	 * Per-stream statuses set by the decode callbacks on their own threads. onBothPrepared,
	 * onSeekBothEnd and onAudioVideoCompleted compare the pair to decide when a main-thread code
	 * is due, then move both back to idle or paused.
	 */
	private volatile Status videoDecodeState;

	private volatile Status audioDecodeState;

	/**
	 * Command in flight. While it is not none, new commands are queued instead of run; the
	 * matching main-thread handler clears it. Only the main thread should write it.
	 */
	private Action action;
	//------------------------------------------------------------------------------------------
	// 播异步通知消息
	//------------------------------------------------------------------------------------------
	private PendingMessageQueue.MessageConsumer messageCallback;
	/**
	 * Holds commands deferred while busy or while another action runs, as Messages whose what is
	 * an Action value; processNext hands the next one to messageCallback, which calls the command
	 * again.
	 */
	private PendingMessageQueue messageQueue;
	//------------------------------------------------------------------------------------------
	// 辅助线程和通信对象
	//------------------------------------------------------------------------------------------
	private CyclicBarrier destroyBarrier;
	/**
	 * These barriers are created in initHandlers with one party per worker that reports lifecycle
	 * steps. Each barrier's action posts a main-thread code, and that handler resets the barrier
	 * before its next use.
	 */
	private CyclicBarrier prepareBarrier;
	private volatile CyclicBarrier pauseBarrier;
	private volatile CyclicBarrier resumeBarrier;

	private Handler messageHandler;

	/**
	 * Only created when useTexture is set; every use checks for null.
	 */
	private volatile RenderThread2 renderer;

	private VideoDecodeTask videoDecodeTask;

	private HandlerThread videoDecodeThread;

	private AudioDecodeTask audioDecodeTask;

	private HandlerThread audioDecodeThread;
	/**
	 * Prepare chain for video: requestSeek runs on videoPrepareThread, VideoPrepareCallbackImpl
	 * packs the result into a VideoState and posts it to videoDecodeTask, whose onResult callback
	 * applies it. The audio chain mirrors this with FrameFetchTask and AudioState.
	 */
	private PlayerMessageHandler videoPrepareTask;

	private HandlerThread videoPrepareThread;

	private FrameFetchTask audioPrepareTask;

	private HandlerThread audioPrepareThread;

	//------------------------------------------------------------------------------------------
	// 记录时间戳，实现固定时间同步
	//------------------------------------------------------------------------------------------

	private volatile long baseSeconds;

	/**
	 * Clock for syncPlayback: startNanos stays zero until the first paced video frame sets it, and
	 * completion, seek end, prepare and replay reset it to zero. baseSeconds holds the prepare or
	 * seek position and is scaled by 1000 alongside frame timestamps.
	 */
	private volatile long startNanos;

	/**
	 * Set when video flushes on pause; the next syncPlayback pass adds the gap to pausedTotalNanos
	 * so paused time is left out of elapsed time.
	 */
	private volatile long pauseNanos;

	private long pausedTotalNanos;
	//------------------------------------------------------------------------------------------
	// 播放时长记录,用于判别音频是否是主流
	//------------------------------------------------------------------------------------------
	private long durationMs;

	/**
	 * Filled in handlePreparedMsg from the controller's two streams; all stay zero when no
	 * controller is attached.
	 */
	private long audioDurationMs;

	private long videoDurationMs;
	private boolean lifeCycleEnabled;
	private boolean destroyed;
	private TextureView textureView;
	private volatile boolean lifecycleSuspended;
	private volatile PlayerComponent controller;
	private volatile PlayerComponent pendingController;
	/**
	 * Set by onResume when the TextureView has no surface yet; onSurfaceTextureAvailable then
	 * finishes the resume and restores savedVisibility.
	 */
	private boolean waitingSurface;
	private GestureCallback gestureCallback;
	private TouchGestureHandler gestureDetector;
	private ResumeEvent resumeEvent;
	private boolean useTexture;
	private int savedVisibility = 0;
	private volatile VideoState videoState;
	private volatile AudioState audioState;
	private volatile ErrorInfo errorInfo;
	/**
	 * Set by every releaseIfIdle call and consumed once by takePendingPlay, which then requests
	 * one more render.
	 */
	private volatile boolean pendingPlay;
	private volatile boolean debugMode;
	/**
	 * True when audio has a positive duration at least as long as video; then audio frames post
	 * MSG_STARTED, and video frames stop posting it while audio's ended flag is set.
	 */
	private boolean audioLeads;
	/**
	 * Guard so tryStartDecoders stops the decoders only once per error; handleError clears it.
	 */
	private volatile boolean decodeStarted;
	/**
	 * Each controller that setController acts on is added here and released in releaseResources.
	 */
	private ArraySet<PlayerComponent> controllerSet;
	private PlayData playData;
	private final float touchSlop;
	/**
	 * Guards writes to state in setState.
	 */
	private final Object stateLock;

	/**
	 * Command kinds; value is the Message.what used in messageQueue and in peekWhat comparisons.
	 */
	private enum Action
	{
		none(0),
		prepare(1),

		play(3),

		pause(5),

		seek(8),

		reconnect(6),

		stop(10);

		private int value;

		Action(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}

		/**
		 * Linear scan over values; an unknown code maps to none, which messageCallback ignores.
		 */
		@NonNull
		public static Action getAction(int value)
		{
			for (Action r : values())
			{
				if (r.getValue() == value)
					return r;
			}
			return none;
		}
	}

	private enum Status
	{
		idle,

		prepared,

		playing,

		paused,

		seek,

		seekEnd,

		completed,

		stopped,

		error,
	}

	/**
	 * Counts lifecycle pauses: onPause acts only at zero and increments it, and handleResumeMsg
	 * decrements it and finishes resuming only once it is back at zero.
	 */
	private AtomicInteger pauseCount;

	/**
	 * Video flags shared by the video and audio decode threads and the main thread; a fresh
	 * instance also carries the prepare result to the decode thread. With paused set, frames are
	 * paced by syncPlayback and the audio thread waits on video's first frame; with it clear,
	 * syncPlayback returns at once.
	 */
	private static class VideoState implements Cloneable
	{
		private volatile boolean seekDone;
		private volatile boolean forceWait;
		private volatile boolean paused;
		private volatile Object data;
		private volatile boolean flagC;

		private boolean isNotSeekDone()
		{
			return !seekDone;
		}

		private boolean isForceWait()
		{
			return forceWait;
		}

		private Object getData()
		{
			return data;
		}

		private void setSeekDone(boolean seekDone)
		{
			this.seekDone = seekDone;
		}

		private void setForceWait(boolean forceWait)
		{
			this.forceWait = forceWait;
		}

		private void setData(Object data)
		{
			this.data = data;
		}

		private void setFlagC(boolean flagC)
		{
			this.flagC = flagC;
		}

		private boolean isFlagC()
		{
			return flagC;
		}

		private boolean isNotPaused()
		{
			return !paused;
		}

		private void setPaused(boolean paused)
		{
			this.paused = paused;
		}

		/**
		 * Clears data and three flags but leaves flagC, which callers set themselves.
		 */
		private void reset()
		{
			this.data = null;
			this.paused = false;
			this.seekDone = false;
			this.forceWait = false;
		}
	}

	/**
	 * Audio flags shared with the video thread. ended comes from the prepare result and, when set,
	 * lets the sink act as clock and makes video wait for audio's first frame. paused turns true
	 * once audio reaches its last frame, and timestamp keeps the last audio frame time.
	 */
	private static class AudioState
	{
		private volatile Object data;
		private volatile boolean seekDone;
		private volatile boolean paused;
		private volatile boolean ended;
		private volatile int timestamp;

		boolean isEnded()
		{
			return ended;
		}

		void setEnded(boolean ended)
		{
			this.ended = ended;
		}

		public Object getData()
		{
			return data;
		}

		public int getTimestamp()
		{
			return timestamp;
		}

		public void setData(Object data)
		{
			this.data = data;
		}

		boolean isPaused()
		{
			return paused;
		}

		void setPaused(boolean paused)
		{
			this.paused = paused;
		}

		public void setTimestamp(int timestamp)
		{
			this.timestamp = timestamp;
		}

		boolean isNotSeekDone()
		{
			return !seekDone;
		}

		void setSeekDone(boolean seekDone)
		{
			this.seekDone = seekDone;
		}

		/**
		 * Leaves timestamp untouched.
		 */
		void reset()
		{
			this.ended = false;
			this.paused = false;
			this.seekDone = false;
			this.data = null;
		}
	}

	/**
	 * Callbacks run on videoDecodeThread.
	 */
	private class VideoDecodeCallbackImpl implements VideoDecodeTask.VideoDecodeCallback
	{
		/**
		 * Applies the VideoState built by VideoPrepareCallbackImpl: the shared one is reset and
		 * refilled, and when paused is set and a frame exists it is drawn at once. Any other info
		 * still marks video prepared, so the pair check can fire.
		 */
		@Override
		public void onResult(Object info)
		{
			logDebug("prepared-2: V");
			if (info instanceof  VideoState) {
				videoState.reset();

				boolean paused = ((VideoState) info).paused;
				videoState.setPaused(paused);
				videoState.setSeekDone(!paused);
				videoState.setFlagC(!paused);
				videoState.setForceWait(paused);
				videoState.setData(((VideoState) info).data);

				if (paused && videoState.getData() != null) {
					resumeDecoding();
				}
			}
			setVideoDecodeState(Status.prepared);
			onBothPrepared();
		}

		/**
		 * Reconnect step for video: waits at prepareBarrier with the audio thread and, with a
		 * texture, the renderer; the barrier action then releases the sink and posts
		 * MSG_RECONNECTED.
		 */
		@Override
		public void onRelease()
		{
			logDebug("reconnect-2: V");
			awaitBarrier(prepareBarrier);
		}

		@Override
		public void onDestroy()
		{
			logDebug("onDestroy: V");
			awaitBarrier(destroyBarrier);
		}

		@Override
		public void onError()
		{
			logDebug("error: V");
			setVideoDecodeState(Status.error);
			onBothError();
		}

		@Override
		public void onPause()
		{
			logDebug("onPause: V");
			awaitBarrier(pauseBarrier);
		}

		@Override
		public void onResume()
		{
			logDebug("onResume: V");
			awaitBarrier(resumeBarrier);
		}

		/**
		 * Called per seek step; a non-null frame is drawn right away, and only the last step marks
		 * seekEnd and checks whether audio is done too.
		 */
		@Override
		public void onFrameSeek(FrameStatus status, boolean last) {
			videoState.setData(status);
			if (status != null) {
				resumeDecoding();
			}
			if (last) {
				logDebug("seek end: V");
				setVideoDecodeState(Status.seekEnd);
				onSeekBothEnd();
			} else {
				setVideoDecodeState(Status.seek);
			}
		}

		/**
		 * Main video loop step. A null or end frame means completion. Otherwise the thread may
		 * wait for audio's first frame, is paced by syncPlayback, reports the frame time to the
		 * main thread, draws the frame and asks for the next one, so each frame triggers the
		 * following request.
		 */
		@Override
		public void onFrame(FrameStatus frameStatus)
		{
			// A negative frame error makes errorInfo report an error, which tryStartDecoders then
			// acts on.
			errorInfo.setErrorCode(frameStatus != null ? frameStatus.getError() : 0);

			boolean last = (frameStatus == null || frameStatus.isEnd());

			int frameTime = (frameStatus != null ? frameStatus.getTimestamp() : 0);
			videoState.setFlagC(last);
			if (!last)
			{
				if (videoState.isNotSeekDone()) videoState.setSeekDone(true);

				// 等待音频首帧就绪
				boolean audioEnded;
				boolean waitAudio;
				boolean actionChanged;
				// Busy-waits only while audio's ended flag is set and audio has neither delivered
				// its first frame nor reached its last; a command other than play, a lifecycle
				// pause or destroy ends the wait early.
				do
				{
					audioEnded = audioState.isEnded();
					waitAudio = audioState.isNotSeekDone() && !audioState.isPaused();
					actionChanged = getAction() != Action.none && getAction() != Action.play;
				}
				while (audioEnded && waitAudio && !actionChanged && !isBusy());

				videoState.setData(frameStatus);

				// Blocks this thread until the frame is due; forceWait comes from the prepare
				// result.
				syncPlayback(frameTime, videoState.isForceWait());

				if (!audioLeads || !audioState.isEnded())
				{
					// Earlier MSG_STARTED codes are removed first, so only the newest start
					// position stays queued.
					messageHandler.removeMessages(MSG_STARTED);
					Message.obtain(messageHandler, MSG_STARTED, frameTime).sendToTarget();
				}

				// The next frame is requested only while not busy and no other command runs;
				// otherwise the loop stops here until a later request. When an error is found,
				// tryStartDecoders stops both decoders instead.
				boolean canRender = getAction() == Action.none || (getAction() == Action.play);
				if (!isBusy() && canRender)
				{
					resumeDecoding();
					if (!tryStartDecoders()) videoDecodeTask.requestFrame();
				}

				setVideoDecodeState(Status.playing);
			}
			else
			{
				logDebug("completed: V");

				setVideoDecodeState(Status.completed);

				onAudioVideoCompleted();
			}
		}

		/**
		 * Pause acknowledgement for video: pauseNanos marks when pacing stopped so syncPlayback
		 * can skip the gap.
		 */
		@Override
		public void onFlush()
		{
			logDebug("paused: V");

			setVideoDecodeState(Status.paused);

			pauseNanos = System.nanoTime();

			notifyPausedIfNeeded();
		}
	}

	/**
	 * Posts MSG_COMPLETED only after both streams reported completed; clock and first-frame flags
	 * are reset so a replay starts from a clean state.
	 */
	private void onAudioVideoCompleted()
	{
		if (getAudioDecodeState() == Status.completed && getVideoDecodeState() == Status.completed)
		{
			setAudioDecodeState(Status.idle);
			setVideoDecodeState(Status.idle);
			resetAudioFlags();
			resetDecodeFlags();
            /* 重置开始时间和结束时间 */
			startNanos = 0;
			baseSeconds = 0;
			Message.obtain(messageHandler, MSG_COMPLETED).sendToTarget();
		}
	}

	/**
	 * Reports an error only after both decoders failed; either alone just records its status.
	 */
	private void onBothError()
	{
		if (getVideoDecodeState() == Status.error && getAudioDecodeState() == Status.error) {
			Message.obtain(messageHandler, MSG_ERROR, errorInfo).sendToTarget();
		}
	}

	/**
	 * Chooses which stream must have flushed before MSG_PAUSED is posted: both when video is paced
	 * and audio's ended flag is set, only video when just video is paced, otherwise audio. For
	 * example with video's paused flag set and audio's ended flag clear, video's onFlush alone
	 * posts the code.
	 */
	private void notifyPausedIfNeeded() {
		// 暂停广播
		boolean videoPaused = !videoState.isNotPaused();
		boolean audioEnded = audioState.isEnded();
		if (videoPaused && audioEnded) {
			if (getAudioDecodeState() == Status.paused && getVideoDecodeState() == Status.paused) {
				Message.obtain(messageHandler, MSG_PAUSED).sendToTarget();
			}
		} else if (videoPaused) {
			if (getVideoDecodeState() == Status.paused) {
				Message.obtain(messageHandler, MSG_PAUSED).sendToTarget();
			}
		} else if (getAudioDecodeState() == Status.paused) {
			Message.obtain(messageHandler, MSG_PAUSED).sendToTarget();
		}
	}

	/**
	 * Fires once both prepare results have arrived, returning both statuses to idle; a negative
	 * code collected in errorInfo during prepare turns the result into MSG_ERROR.
	 */
	private void onBothPrepared()
	{
		if (getAudioDecodeState() == Status.prepared && getVideoDecodeState() == Status.prepared)
		{
			/* 重置解码线程的信息 */
			setAudioDecodeState(Status.idle);
			setVideoDecodeState(Status.idle);

			if (errorInfo.isError()) {
				setState(Status.error);
				Message.obtain(messageHandler, MSG_ERROR, errorInfo).sendToTarget();
			} else {
				Message.obtain(messageHandler, MSG_PREPARED).sendToTarget();
			}
		}
	}

	/**
	 * Callbacks run on audioDecodeThread.
	 */
	private class AudioDecodeCallbackImpl implements AudioDecodeTask.AudioDecodeCallback
	{
		/**
		 * The local paused takes the prepared state's ended value, and the shared paused flag is
		 * set to its negation, so a stream with ended set starts neither paused nor seek-done.
		 * Without a prepared state the sink gets null audio data.
		 */
		@Override
		public void onResult(Object info)
		{
			logDebug("prepared-2: A");
			DecoderSession sink = getMediaSink();
			if (info instanceof AudioState) {
				audioState.reset();
				boolean paused = ((AudioState) info).ended;
				audioState.setEnded(paused);
				audioState.setPaused(!paused);
				audioState.setSeekDone(!paused);
				if (sink != null) {
					sink.setAudioData(((AudioState) info).getData());
				}
			} else {
				if (sink != null) {
					sink.setAudioData(null);
				}
			}
			setAudioDecodeState(Status.prepared);
			onBothPrepared();
		}

		@Override
		public void onRelease()
		{
			logDebug("reconnect-2: A");
			awaitBarrier(prepareBarrier);
		}

		@Override
		public void onDestroy()
		{
			logDebug("onDestroy: A");
			awaitBarrier(destroyBarrier);
		}

		@Override
		public void onError()
		{
			logDebug("error: A");
			setAudioDecodeState(Status.error);
			onBothError();
		}

		@Override
		public void onPause()
		{
			logDebug("onPause: A");
			awaitBarrier(pauseBarrier);
		}

		@Override
		public void onResume()
		{
			logDebug("onResume: A");
			awaitBarrier(resumeBarrier);
		}

		/**
		 * Only a true skip counts as audio seek end; false is ignored.
		 */
		@Override
		public void onSkipChanged(boolean skip) {
			if (skip) {
				logDebug("seek end: A");
				setAudioDecodeState(Status.seekEnd);
				onSeekBothEnd();
			}
		}

		/**
		 * Audio loop step. A non-end frame records its time, may wait on video's first frame, is
		 * written to the sink under the render lock and requests the next frame; an end frame
		 * marks completion once.
		 */
		@Override
		public void onFrame(FrameStatus frameStatus)
		{
			// Audio errors go to endCode, so either stream can make errorInfo report an error.
			errorInfo.setEndCode(frameStatus != null ? frameStatus.getError() : 0);

			// 获取当前帧的数据的时间戳
			int frameTime = (frameStatus != null ? frameStatus.getTimestamp() : 0);

			boolean last = (frameStatus == null || frameStatus.isEnd());

			// paused here means audio reached its last frame; video's wait loop and syncPlayback's
			// audio clock read it.
			audioState.setPaused(last);
			if (!last)
			{
				if (audioState.isNotSeekDone()) audioState.setSeekDone(true);
				audioState.setTimestamp(frameTime);

				// 等待视频首帧就绪
				boolean videoPaused;
				boolean waitVideo;
				boolean actionChanged;
				// Spins on the audio decode thread while video's paused flag is set and it has
				// neither seek-done nor set flagC. Any action other than none or play, or a lifecycle
				// pause or destroy, breaks out.
				do
				{
					videoPaused = !videoState.isNotPaused();
					waitVideo = videoState.isNotSeekDone() && !videoState.isFlagC();
					actionChanged = getAction() != Action.none && getAction() != Action.play;
				}
				while (videoPaused && waitVideo && !actionChanged && !isBusy());

				// Re-checked after the wait, since the action may have changed while spinning.
				actionChanged = getAction() != Action.none && getAction() != Action.play;
				// tryLockRender does not block; when the lock is held elsewhere, this frame is
				// neither written nor followed by a next-frame request from here.
				if (!isBusy() && !actionChanged && PlayerLocks.tryLockRender())
				{
					try
					{
						setAudioSource(frameStatus);

						if (audioLeads)
						{
							messageHandler.removeMessages(MSG_STARTED);
							Message.obtain(messageHandler, MSG_STARTED, frameTime).sendToTarget();
						}
					}
					finally
					{
						PlayerLocks.unlockRender();
					}

					if (!tryStartDecoders()) audioDecodeTask.requestFrame();
				}

				setAudioDecodeState(Status.playing);
			}
			else
			{
				logDebug("completed: A");
				Status status = getAudioDecodeState();
				// A second end frame does not repeat the completion check.
				if (status != Status.completed)
				{
					setAudioDecodeState(Status.completed);
					onAudioVideoCompleted();
				}
				// When audio leads with its ended flag set and video is paced without flagC, the
				// last audio timestamp is posted as the start position and another audio frame is
				// requested unless an error stopped decoding.
				if (audioLeads && audioState.isEnded() && !videoState.isNotPaused() && !videoState.isFlagC())
				{
					messageHandler.removeMessages(MSG_STARTED);
					Message.obtain(messageHandler, MSG_STARTED, audioState.getTimestamp()).sendToTarget();

					if (!tryStartDecoders()) audioDecodeTask.requestFrame();
				}
			}
		}

		@Override
		public void onFlush()
		{
			logDebug("paused: A");
			setAudioDecodeState(Status.paused);

			notifyPausedIfNeeded();
		}
	}

	/**
	 * Callbacks run on videoPrepareThread.
	 */
	private class VideoPrepareCallbackImpl implements PlayerMessageHandler.PlayerCallback
	{
		/**
		 * Builds a fresh VideoState, which the video decode thread copies into the shared one in
		 * onResult. errorCode starts at zero and takes the frame index, so a negative index marks
		 * an error.
		 */
		@Override
		public void onSeekDone(RenderInfo frameInfo, Object data)
		{
			logDebug("prepared-1: V");
			VideoState videoState = new VideoState();
			errorInfo.setErrorCode(0);
			if (frameInfo != null) {
				boolean paused = frameInfo.isValid();
				videoState.setPaused(paused);
				videoState.setSeekDone(!paused);
				videoState.setFlagC(!paused);
				videoState.setForceWait(paused);
				videoState.setData(data);
				errorInfo.setErrorCode(frameInfo.getIndex());
			}
			if (videoDecodeTask != null) videoDecodeTask.postResult(videoState);
		}

		@Override
		public void onReleased()
		{
			logDebug("reconnect-1: V");
			// The renderer attaches the new controller's render target first, and the decoder
			// release then leads to the prepareBarrier wait.
			if (renderer != null) renderer.requestAttach(pendingController.getResult());
			if (videoDecodeTask != null) videoDecodeTask.requestRelease();
		}
	}

	/**
	 * Callbacks run on audioPrepareThread; onFetched mirrors the video side, with isReady giving
	 * ended and getSize going to endCode.
	 */
	private class AudioPrepareCallbackImpl implements FrameFetchTask.FrameFetchCallback
	{
		@Override
		public void onFetched(FrameInfo2 frameInfo)
		{
			logDebug("prepared-1: A");
			AudioState audioState = new AudioState();
			errorInfo.setEndCode(0);
			if (frameInfo != null) {
				boolean end = frameInfo.isReady();
				audioState.setEnded(end);
				audioState.setPaused(!end);
				audioState.setSeekDone(!end);
				audioState.setData(frameInfo.getData());
				errorInfo.setEndCode(frameInfo.getSize());
			}
			if (audioDecodeTask != null) audioDecodeTask.postResult(audioState);
		}

		/**
		 * Audio side of a reconnect: the release leads the audio decode thread to prepareBarrier.
		 */
		@Override
		public void onStopped()
		{
			logDebug("reconnect-1: A");
			if (audioDecodeTask != null) audioDecodeTask.requestRelease();
		}
	}

	/**
	 * Feeds surface events to the renderer and completes a resume that waited for a surface.
	 */
	private class SurfaceListener implements TextureView.SurfaceTextureListener {/*
TextureView提供了4个回调接口，分别是:
1 onSurfaceTextureAvailable：当一个可用的SurfaceTexuture可用时被调用。
2 onSurfaceTextureDestroyed：当SurfaceTexture即将被销毁时回调，在这个方法中需要释放你想要释放的资源。
如果此方法返回false，则由调用者手动调用release来释放，如果返回true，则表示已经释放。
3 onSurfaceTextureSizeChanged：SurfaceTexture大小发生变化时被调用。
4 onSurfaceTextureUpdated：当SurfaceTexture通过updateTexImage更新自己时被调用。
   */
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
		{
			// A resume is pending: the visibility saved by onResume is put back (VISIBLE needs
			// nothing) and the resume finishes through notifySurface, which also resumes the
			// decoders.
			if (waitingSurface)
			{
				waitingSurface = false;

				switch (savedVisibility)
				{
					case View.INVISIBLE: setVisibility(INVISIBLE); break;

					case View.GONE: setVisibility(GONE); break;
				}
				savedVisibility = View.VISIBLE;

				notifySurface(surfaceTexture, width, height);
			}
			else if (renderer != null)
			{
				// Otherwise the renderer is marked not ready and handed the new surface and its
				// size.
				renderer.setReady(false);
				renderer.requestSurface(surfaceTexture);
				renderer.requestSize(width, height,videoState);
			}
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
		{
			if (renderer != null) renderer.requestRefresh();
			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width,
												int height)
		{
			logDebug(
					"onSurfaceTextureSizeChanged: TextureView 生命方法");
			if (renderer != null) {
				renderer.requestSize(width, height,videoState.getData());
			}

		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
		{
		}
	}

	/**
	 * Maps touch gestures onto the controller's render pipeline and gestureCallback; click
	 * handling is turned off during drags and multi-touch and restored on lift.
	 */
	private class GestureHandler implements TouchGestureHandler.GestureListener
	{
		@Override
		public void onUp()
		{
			setClickable(true);
			setLongClickable(true);
			if (gestureCallback != null) gestureCallback.onEnd();
			RenderPipeline listener = getFrameListener();
			if (listener != null) {
				listener.onTouchEnd(true,getCurrentFrame());
			}
		}

		@Override
		public void onDown()
		{
			if (gestureCallback != null) gestureCallback.onStart();
			RenderPipeline listener = getFrameListener();
			if (listener != null) {
				listener.onTouchStart();
			}
		}

		@Override
		public void onPointerChanged() {
			RenderPipeline listener = getFrameListener();
			if (listener != null) {
				listener.onPointerChanged(getCurrentFrame());
			}
		}


		@Override
		public void onSecondPointerDown()
		{
			setClickable(false);
			setLongClickable(false);
			RenderPipeline listener = getFrameListener();
			if (listener != null) {
				listener.onMultiTouchStart(getCurrentFrame());
			}
		}

		@Override
		public void onMove(float x, float y)
		{
			// Moves within touch slop are ignored. x and y are scaled by 2 over the measured size,
			// so x of 540 on a view 1080 pixels wide gives 1.0.
			if (ImageUtils.Spacing(x, y) <= touchSlop) return;
			setClickable(false);
			setLongClickable(false);
			if (gestureCallback != null) gestureCallback.onDrag();
			RenderPipeline listener = getFrameListener();
			if (listener != null) {
				listener.onMove(x * 2.0f / getMeasuredWidth(), y * 2.0f / getMeasuredHeight());
			}
		}

		@Override
		public void onScale(float dz)
		{
			if (gestureCallback != null) gestureCallback.onClick();
			RenderPipeline listener = getFrameListener();
			if (listener != null) {
				listener.onScale(dz);
			}
		}
	}

	boolean isLifeCycleEnabled() {
		return this.lifeCycleEnabled;
	}

	private boolean isDestroyed() {
		return this.destroyed;
	}
	/**
	 * True during a lifecycle pause or after destroy; commands are then queued and handlers skip
	 * listener calls.
	 */
	private boolean isBusy()
	{
		return lifecycleSuspended || destroyed;
	}
	//------------------------------------------------------------------------------------------
	//生命周期 ->起因
	//------------------------------------------------------------------------------------------

	private void handleDestroyedMsg()
	{
		// Runs on the main thread after every worker reached destroyBarrier; the barrier is reset
		// before resources are released.
		destroyBarrier.reset();
		releaseResources();
		logDebug("onDestroyMsg: 完成内部资源释放");
	}
	/**
	 * Main-thread end of a lifecycle pause. The state captured before the pause picks the event
	 * replayed on resume: playing requests frames again, seek or seekEnd re-reports the seek, and
	 * prepared just becomes paused. setResumeEvent keeps the event because the player is busy at
	 * this point.
	 */
	private void handlePauseDoneMsg()
	{
		pauseBarrier.reset();

		//必须基于保存的上一阶段的状态
		Status localState = getState();
		if (localState == Status.prepared)
		{
			setState(Status.paused);
		}
		else if (localState == Status.playing || localState == Status.seekEnd || localState == Status.seek)
		{
			setState(Status.paused);
			setResumeEvent(localState == Status.playing ? restoreResumeEvent : seekResumeEvent);
		}

		logDebug("onPauseMsg: 完成 onPause 逻辑");
	}
	/**
	 * Main-thread end of a lifecycle resume.
	 */
	private void handleResumeMsg()
	{
		resumeBarrier.reset();

		// If pauses are still outstanding after this decrement, the player stays suspended.
		if (pauseCount.get() > 0 && pauseCount.decrementAndGet() > 0)
		{
			logDebug("onResumeMsg: 仍处于 onPause 状态，提前结束 onResume 逻辑");
			return;
		}

		lifecycleSuspended = false;

		// 如果是重新连接，需要独立调用onResume逻辑
		boolean connect = messageQueue.peekWhat() == Action.reconnect.getValue();
		// A queued reconnect takes priority: the resume event is dropped and the queue is drained
		// so setController runs.
		if (connect)
		{
			logDebug("onResumeMsg: 需重新连接 control，提前结束 onResume 逻辑");
			resumeEvent = null;

			flushPlayback();
			return;
		}

		// Replays the notification held back during the pause, then redraws the stored frame.
		if (resumeEvent != null)
		{
			logDebug("onResumeMsg: 需恢复播放状态，提前结束 onResume 逻辑");
			resumeEvent.run();
			resumeEvent = null;

			resumeDecoding();
		}
		else
		{
			logDebug("onResumeMsg: 完成 onResume 逻辑");

			Status state = getState();

			// In paused or completed state the current frame is redrawn, unless a pending
			// releaseIfIdle request is consumed instead.
			if ((state == Status.paused || state == Status.completed) && !takePendingPlay()) resumeDecoding();

			flushPlayback();
		}
	}

	/**
	 * ResumeEvents replay, after a lifecycle resume, what a handler would have done had the player
	 * not been busy; most end by draining the queue, where a command may be waiting.
	 */
	private ResumeEvent seekResumeEvent = new ResumeEvent()
	{
		@Override
		public void run()
		{
			setState(Status.paused);
			startNanos = 0;

			DecoderSession sink = getMediaSink();
			if (sink != null) sink.resetBuffers();

			SeekListener listener = getSeekListener();
			if (listener != null)
			{
				logDebug("onResumeMsg: 播放器完成seekTo逻辑，通知随时可以播放");
				listener.onSeekComplete(AVPluginPlayer.this);
			}

			flushPlayback();
		}
	};

	private interface ResumeEvent
	{void run();}

	/**
	 * Used when playback was running at pause; asks both decoders to continue their frame loops.
	 */
	private ResumeEvent restoreResumeEvent = new ResumeEvent()
	{
		@Override
		public void run()
		{
			logDebug("onResumeMsg: 播放器恢复播放状态");
			videoDecodeTask.requestFrame();
			audioDecodeTask.requestFrame();
		}
	};

	private ResumeEvent pauseResumeEvent = new ResumeEvent()
	{
		@Override
		public void run()
		{
			setState(Status.paused);

			PlaybackListener listener = getPlaybackListener();
			if (listener != null)
			{
				logDebug("onResumeMsg: 播放器通知暂停");
				listener.onPause();
			}
			flushPlayback();
		}
	};

	private ResumeEvent reconnectResumeEvent = new ResumeEvent()
	{
		@Override
		public void run()
		{
			setState(Status.idle);

			logDebug("onResumeMsg: 播放器 reconnect control");
			ConnectListener listener = getConnectListener();
			if (listener != null) listener.onConnected();
		}
	};

	/**
	 * Replays handlePreparedMsg's outcome: prepared and onPrepared, or idle with the queue cleared
	 * when an error stopped decoding.
	 */
	private ResumeEvent playResumeEvent = new ResumeEvent()
	{
		@Override
		public void run()
		{
			if (!tryStartDecoders()) {
				setState(Status.paused);
				PlaybackListener listener = getPlaybackListener();
				if (listener != null) {
					logDebug("onResumeMsg: 播放器通知已经准备好");
					listener.onPrepared(AVPluginPlayer.this);
				}
			} else {
				setState(Status.idle);
				messageQueue.clear();
			}
			flushPlayback();
		}
	};
	private ResumeEvent completeResumeEvent = new ResumeEvent()
	{
		@Override
		public void run()
		{
			setState(Status.completed);
			logDebug("onResumeMsg: 播放器通知完成一次完整播放");
			PlaybackListener listener = getPlaybackListener();
			if (listener != null)
			{
				listener.onEnd(AVPluginPlayer.this);
			}
			flushPlayback();
		}
	};

	/**
	 * Main-thread end of pause(). pauseResumeEvent is kept only when busy, so onPause can still
	 * reach the listener after a lifecycle resume.
	 */
	private void handlePausedMsg()
	{
		setState(Status.paused);
		//改对应行为的状态即可
		if (getAction() == Action.pause) setAction(Action.none);

		setResumeEvent(pauseResumeEvent); // 暂停完毕，下一阶段回调 onPause

		// onPause is reported only when no other command took over and the player was not stopped;
		// the next queued command runs only if the action is none.
		boolean canCallOnPause = getAction() == Action.none && getState() != Status.stopped;
		PlaybackListener listener = getPlaybackListener();
		if (!isBusy())
		{
			if (!videoState.isNotPaused()) takePendingPlay();
			if (canCallOnPause && listener != null)
			{
				logDebug("pausedMsg: 回调onPause()");
				listener.onPause();
			}

			flushOrWait(false);
		}
	}

	/**
	 * Main-thread end of prepare: sets the clock base from the prepare position, derives durations
	 * and audio lead, resets the sink and switches rendering back on after prepare turned it off.
	 */
	private void handlePreparedMsg()
	{
		//改对应行为的状态即可
		if (getAction() == Action.prepare) setAction(Action.none);

		resetAudioFlags();
		resetDecodeFlags();

		// 设置开始时间和结束时间
		baseSeconds = playData.getTimestamp();
		startNanos = 0;
		durationMs = 0;
		audioDurationMs = 0;
		videoDurationMs = 0;
		audioLeads = true;
		ControllerHolder holder = getPlayerController();
		if (holder != null)
		{
			//双流时长记录，用于判别音频是否是主流
			PlayerPort ap = (PlayerPort) holder.getPrimary();
			Decoder vh = (Decoder) holder.getSecondary();

			long audioDuration = ap != null ? ap.getDuration() : 0;
			long videoDuration = vh != null ? vh.getDuration() : 0;
			// For example audio 30000 and video 20000 give audioLeads true and durationMs 30000;
			// audio 0 gives false whatever video is.
			audioLeads = audioDuration > 0 && audioDuration >= videoDuration;

			durationMs = Math.max(audioDuration, videoDuration);
			videoDurationMs = videoDuration;
			audioDurationMs = audioDuration;
		}
		DecoderSession sink = getMediaSink();
		if (sink != null) sink.resetBuffers();

		setResumeEvent(playResumeEvent); // 播放状态就绪，下一阶段回调 OnPrepared
		videoDecodeTask.setSkipRender(false);
		audioDecodeTask.setSkipRender(false);

		// 队列中还有待执行的 prepare 指令
		boolean playOnly = (messageQueue.peekWhat() == Action.prepare.getValue());

		// onPrepared is skipped when another command is in flight or a further prepare waits at
		// the head of the queue.
		boolean playAction = (getAction() == Action.none);

		boolean canCallOnPrepare = playAction && !playOnly;

		if (!isBusy())
		{
			// The else belongs to the inner if: with onPrepared allowed but an error found, state
			// goes to idle and queued commands are dropped; when onPrepared is not allowed nothing
			// changes here. The queue is drained either way.
			if (canCallOnPrepare) if (!tryStartDecoders()) {
				setState(Status.prepared);

				PlaybackListener listener = getPlaybackListener();
				if (listener != null) {
					logDebug("preparedMsg: 回调onPrepare()");
					listener.onPrepared(this);
				}
			} else {
				setState(Status.idle);
				messageQueue.clear();
			}

			flushPlayback();
		}
	}

	/**
	 * Main-thread end of playback. onEnd is skipped when stopped, seeking, or another command is
	 * in flight; completed state lets play restart from the beginning.
	 */
	private void handleCompletedMsg()
	{
		//改对应行为的状态即可
		if (getAction() == Action.play) setAction(Action.none);

		setResumeEvent(completeResumeEvent); // 播放完毕，下一阶段回调 onEnd

		boolean needPlay = (getAction() != Action.none);
		boolean canCallOnEnd = (getState() != Status.stopped && getState() != Status.seek && !needPlay);
		if (!isBusy())
		{
			if (canCallOnEnd) // 播放完一次
			{
				// 最后一次播放完毕
				setState(Status.completed);

				if (!videoState.isNotPaused()) takePendingPlay();
				PlaybackListener listener = getPlaybackListener();
				if (listener != null)
				{
					logDebug("completedMsg: onEnd()");
					listener.onEnd(this);
				}
			}

			flushOrWait(false);
		}
	}

	private void handleError(ErrorInfo error)
	{
		// Runs even after destroy but then skips the listener; clearing decodeStarted lets a later
		// error stop the decoders again.
		boolean canCallOnError = (getState() != Status.stopped);
		if (!isDestroyed() && canCallOnError)
		{
			setState(Status.error);

			ErrorListener listener = getErrorListener();
			if (listener != null)
			{
				logDebug("errorMsg: 回调onError()");
				listener.onError(error.errorCode, error.endCode);
			}
		}
		decodeStarted = false;
	}


	/**
	 * Main-thread end of a final seek step. With no other command in flight, state becomes paused
	 * at the new position, the clock restarts and sink buffers are dropped before onSeekComplete.
	 */
	private void handleSeekEndMsg()
	{
		//改对应行为的状态即可
		if (getAction() == Action.seek) setAction(Action.none);

		boolean otherAction = (getAction() != Action.none);

		boolean c = !otherAction;

		if (!isBusy())
		{
			if (c)
			{
				setState(Status.paused);
				if (!videoState.isNotPaused()) takePendingPlay();
				startNanos = 0;

				DecoderSession sink = getMediaSink();
				if (sink != null) sink.resetBuffers();

				SeekListener listener = getSeekListener();
				if (listener != null)
				{
					logDebug("seekEndMsg: 回调onSeek()");
					listener.onSeekComplete(this);
				}
			}

			flushOrWait(false);
		}
	}

	/**
	 * Main-thread end of a reconnect, after all barrier parties arrived and the barrier action
	 * released the outgoing controller's sink. Only now does the pending controller replace the
	 * current one; while busy, the connect notice is kept for resume.
	 */
	private void handleReconnectedMsg()
	{
		prepareBarrier.reset();

		//改对应行为的状态即可
		if (getAction() == Action.reconnect) setAction(Action.none);

		boolean notBusy = !isBusy();
		if (notBusy) setState(Status.idle);
		else setResumeEvent(reconnectResumeEvent);
		controller = pendingController; // 重新关联
		pendingController = null;

		logDebug("reconnectedMsg: 播放器重新关联 control");
		ConnectListener listener = getConnectListener();
		if (listener != null && notBusy)
		{
			logDebug("reconnectedMsg: 回调onConnect()");
			listener.onConnected();
		}

		flushPlayback();
	}

	/**
	 * position is the timestamp of the frame that posted MSG_STARTED; state becomes playing only
	 * if no other command is in flight.
	 */
	private void handleStartedMsg(int position)
	{
		//改对应行为的状态即可
		if (getAction() == Action.play) setAction(Action.none);

		boolean canCallOnStarted = (getAction() == Action.none);
		if (!isBusy())
		{
			if (canCallOnStarted)
			{
				setState(Status.playing);

				PlaybackListener listener = getPlaybackListener();
				if (listener != null) listener.onStarted(position);
			}
			flushPlayback();
		}
	}
	//------------------------------------------------------------------------------------------
	//
	// 成员方法声明
	//
	//------------------------------------------------------------------------------------------

	public AVPluginPlayer(Context context)
	{
		this(context, true);
	}

	/**
	 * With useTexture false no TextureView or renderer is made and barriers wait for two parties.
	 * Threads and queues are not started here; init does that.
	 */
	public AVPluginPlayer(
		Context context, boolean useTexture)
	{
		super(context);

		PlayerLocks.init();

		pauseCount = new AtomicInteger();
		stateLock = new Object();
		gestureDetector = new TouchGestureHandler();
		gestureDetector.setListener(new GestureHandler());
		// false enables the detector, since setGestureDetectorStatus inverts its argument.
		setGestureDetectorStatus(false);
		setClickable(true);
		setLongClickable(true);
		setLifeCycle(true);
		controllerSet = new ArraySet<PlayerComponent>();

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		if (useTexture)
		{
			this.useTexture = true;
			initTextureView(context);
		}
	}

	/**
	 * Same stream choice as notifyPausedIfNeeded, applied to seekEnd; once met, both streams go to
	 * paused, the first-frame handshake is rearmed and MSG_SEEK_END is posted.
	 */
	private void onSeekBothEnd()
	{
		boolean videoPaused = !videoState.isNotPaused();
		boolean audioEnded = audioState.isEnded();
		boolean seekDone = (videoPaused && audioEnded ?
				(getAudioDecodeState() == Status.seekEnd && getVideoDecodeState() == Status.seekEnd) :
				(videoPaused ? getVideoDecodeState() == Status.seekEnd : getAudioDecodeState() == Status.seekEnd));

		if (seekDone)
		{
			setAudioDecodeState(Status.paused);
			setVideoDecodeState(Status.paused);
			resetAudioFlags();
			resetDecodeFlags();
			Message.obtain(messageHandler, MSG_SEEK_END).sendToTarget();
		}
	}

	/**
	 * Builds the barriers, the command replay callback, the main-looper handler, the four worker
	 * threads with their tasks and the renderer, then sets all statuses to idle. Needs videoState
	 * from init, as initRenderer passes it on.
	 */
	private void initHandlers() {
		/* 生命周期同步屏障: 全部工作线程到达后再发消息到主线程处理 */
		int barrierTokens = this.useTexture ? 3 : 2;  // (渲染线程)+视频解码线程+音频解码线程

		// Parties are the video and audio decode threads plus the renderer when present, so 3 with
		// a texture. The action runs on the last thread to arrive, releases the sink of the
		// controller still current and posts MSG_RECONNECTED.
		this.prepareBarrier = new CyclicBarrier(barrierTokens, new Runnable()
		{
			@Override
			public void run()
			{
				DecoderSession sink = getMediaSink();
				if (sink != null)
				{
					sink.release();
				}
				Message.obtain(messageHandler, MSG_RECONNECTED).sendToTarget();
			}
		});

		/*destroy*/
		this.destroyBarrier = new CyclicBarrier(barrierTokens, new Runnable()
		{@Override public void run() { Message.obtain(messageHandler, MSG_DESTROYED).sendToTarget(); }});

		/*pause*/
		this.pauseBarrier = new CyclicBarrier(barrierTokens, new Runnable()
		{@Override public void run() { Message.obtain(messageHandler, MSG_PAUSE_DONE).sendToTarget(); }});

		/*resume*/
		this.resumeBarrier = new CyclicBarrier(barrierTokens, new Runnable()
		{@Override public void run() { Message.obtain(messageHandler, MSG_RESUMED).sendToTarget(); }});

		// 处理缓存在消息队列中的指令
		this.messageCallback = new PendingMessageQueue.MessageConsumer()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				// Replays a deferred command through its public method, which runs it or queues it
				// again; arg1 carries the position and arg2 is 1 for a last seek.
				Action action = Action.getAction(msg.what);
				logDebug("MsgPool 消息处理: " + action);
				switch (action)
				{
					case prepare:
						prepare(msg.arg1);
						break;

					case play:
						play();
						break;

					case pause:
						pause();
						break;

					case seek:
						seek(msg.arg1, msg.arg2 == 1);
						break;

					case reconnect:
					{
						// pendingController is taken and cleared first so setController can set it
						// again for a real switch.
						PlayerComponent control = pendingController;
						pendingController = null;
						setController(control);
						break;
					}
					default:
				}
				return true;
			}
		};

		// Runs on the main looper; MSG_STARTED carries the frame time boxed as an Integer and
		// MSG_ERROR the shared ErrorInfo.
		this.messageHandler = new Handler(Looper.getMainLooper(),
        msg -> {
        	switch (msg.what)
	        {
	        	case MSG_PREPARED:
	        		handlePreparedMsg();
	        		break;
		        case MSG_PAUSED:
		        	handlePausedMsg();
		        	break;
		        case MSG_STARTED:
		        	handleStartedMsg((Integer)msg.obj);
		        	break;
		        case MSG_COMPLETED:
		        	handleCompletedMsg();
		        	break;
		        case MSG_ERROR:
		        	handleError((ErrorInfo)msg.obj);
		        	break;
			    case MSG_SEEK_END:
				    handleSeekEndMsg();
				    break;
		        case MSG_RECONNECTED:
		        	handleReconnectedMsg();
		        	break;
			    case MSG_DESTROYED:
				    handleDestroyedMsg();
				    break;
			    case MSG_RESUMED:
				    handleResumeMsg();
				    break;
			    case MSG_PAUSE_DONE:
				    handlePauseDoneMsg();
				    break;
			    default:
				    break;
	        }
			return true;
		});

		// Each task gets its own looper thread, so prepare and decode work for the two streams run
		// in parallel.
		videoPrepareThread = new HandlerThread("video_prepare_thread");
		videoPrepareThread.start();

		audioPrepareThread = new HandlerThread("audio_prepare_thread");
		audioPrepareThread.start();

		videoDecodeThread = new HandlerThread("video_decode_thread");
		videoDecodeThread.start();

		audioDecodeThread = new HandlerThread("audio_decode_thread");
		audioDecodeThread.start();

        this.videoPrepareTask = new PlayerMessageHandler(videoPrepareThread.getLooper(), this, new VideoPrepareCallbackImpl());

		this.audioPrepareTask = new FrameFetchTask(audioPrepareThread.getLooper(), this, new AudioPrepareCallbackImpl());

		this.videoDecodeTask = new VideoDecodeTask(videoDecodeThread.getLooper(), this, new VideoDecodeCallbackImpl());

		this.audioDecodeTask = new AudioDecodeTask(audioDecodeThread.getLooper(), this, new AudioDecodeCallbackImpl());

		initRenderer();

		setState(Status.idle);
		setAudioDecodeState(Status.idle);
		setVideoDecodeState(Status.idle);
		setAction(Action.none);
	}

	/**
	 * No-op after destroy or once initialized; releaseResources clears initialized. Must run
	 * before any command, since messageQueue and the tasks are created here; VideoState,
	 * AudioState and ErrorInfo come first because initHandlers uses them.
	 */
	public void init()
	{
		if (isDestroyed() || initialized) return;
		initialized = true;
		videoState = new VideoState();
		audioState = new AudioState();
		errorInfo = new ErrorInfo();
		initHandlers();

		messageQueue = new PendingMessageQueue(messageCallback);

		//订阅 生命周期监听
		Context context = getContext();
		// Registers only when lifecycle is enabled and the context is a FragmentActivity;
		// otherwise onPause, onResume and onDestroy run only when called directly.
		if (isLifeCycleEnabled() && context instanceof FragmentActivity)
		{
			FragmentActivity fa = (FragmentActivity) context;
			fa.getLifecycle().addObserver(this);
		}
	}


	/**
	 * 准备播放
	 *
	 */
	public void prepare(int position)
	{
		// Deferred when busy, when commands are queued, or while another action runs, so commands
		// keep their order.
		if (isDestroyed()) return;
		if (isBusy())
		{
			logDebug("缓存 prepare 指令 to pool");
			postActionMessage(Action.prepare, null, position, 0);
			return;
		}

		int pendingCount = messageQueue.size();
		Action action = getAction();

		if (pendingCount > 0 || action != Action.none)
		{
			logDebug("缓存 prepare 指令 to pool");
			postActionMessage(Action.prepare, null, position, 0);
			return;
		}

		logDebug("prepare 指令");

		setAction(Action.prepare);
		// playData is created only in setDataSources, which must run before prepare. The stored
		// start time is clamped at 0 and becomes baseSeconds in handlePreparedMsg.
		playData.setTimestamp(Math.max(0, position));
		// Rendering is skipped until handlePreparedMsg switches it back on.
		videoDecodeTask.setSkipRender(true);
		audioDecodeTask.setSkipRender(true);

		// The callers pass the decoder's data (an Image or the template) second and the port's
		// first, so the video prepare task, which asks the decoder, takes getAudioData.
		videoPrepareTask.requestSeek(playData.getAudioData(), position);
		audioPrepareTask.requestFetch(playData.getVideoData(), position);
	}

	/**
	 * 开始播放
	 */
	@Override
	public void play()
	{
		// Deferred like prepare. From completed, both decoders restart with a reset clock and
		// sink; from any other state except playing, both frame loops are asked to continue; while
		// already playing nothing happens and no callback follows.
		if (isDestroyed()) return;
		if (isBusy())
		{
			logDebug("缓存 play 指令 to pool");

			postAction(Action.play);
			return;
		}

		int pendingCount = messageQueue.size();
		Action action = getAction();
		Status state = getState();
		if (pendingCount > 0 || action != Action.none)
		{
			logDebug("缓存 play 指令 to pool");

			postAction(Action.play);
			return;
		}

		if (state == Status.completed)
		{
			logDebug("replay 指令");

			setAction(Action.play);
			startNanos = 0;

			DecoderSession sink = getMediaSink();
			if (sink != null) sink.resetBuffers();

			audioDecodeTask.requestRestart();
			videoDecodeTask.requestRestart();
		}
		else if (state != Status.playing)
		{
			logDebug("play 指令");

			setAction(Action.play);

			audioDecodeTask.requestFrame();
			videoDecodeTask.requestFrame();
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause()
	{
		// From a state other than paused both decoders flush, and their onFlush callbacks lead to
		// MSG_PAUSED; when already paused MSG_PAUSED is posted directly so the listener still gets
		// onPause.
		if (isDestroyed()) return;
		if (isBusy())
		{
			logDebug("缓存 pause 指令 to pool");

			postAction(Action.pause);
			return;
		}

		int pendingCount = messageQueue.size();
		Action action = getAction();
		Status state = getState();
		if (pendingCount > 0 || action != Action.none)
		{
			logDebug("缓存 pause 指令 to pool");

			postAction(Action.pause);
			return;
		}

		if (state != Status.paused)
		{
			logDebug("pause 暂停");

			setAction(Action.pause);

			audioDecodeTask.requestFlush();
			videoDecodeTask.requestFlush();
		}
		else
		{
			Message.obtain(messageHandler, MSG_PAUSED).sendToTarget();
		}
	}

	/**
	 * 跳转到位置
	 *
	 */
	public void seekTo(int position) {
		// Treated as the final seek step.
		seek(position, true);
	}


	/**
	 * 恢复渲染
	 */
	public void resumeDecoding()
	{
		// Draws the frame stored in videoState again; it does not restart the decoders.
		requestRenderSync(true);
	}
	/**
	 * 切换播放源
	 *
	 */
	public void setController(PlayerComponent newController)
	{
		// Ignored for null, for the current controller, or after destroy. While busy the queue is
		// cleared and a reconnect is queued with the new controller.
		if (newController != null && controller != newController && !isDestroyed())
  		{
			if (isBusy())
			{
				messageQueue.clear();
				pendingController = newController; // 携带播放器参数
				postAction(Action.reconnect);
			}
			else
			{
				setAction(Action.reconnect);
				setState(Status.idle);

				messageQueue.clear();

				// The first controller attaches at once and the action returns to none, so no
				// prepare thread is involved.
				if (controller == null)
				{
					controller = newController;

					setAction(Action.none);
				}
				else if (controller != newController)
				{
					pendingController = newController; // 携带播放器参数
				}

				if (controllerSet != null) controllerSet.add(newController);

				newController.init(getContext());

				// Switching controllers: the video prepare task's onReleased attaches the renderer
				// to the new target and releases video decoding, the audio prepare task stops, and
				// both decode threads plus the renderer meet at prepareBarrier before
				// handleReconnectedMsg swaps controllers. Queued commands were dropped above.
				if (getAction() == Action.reconnect)
				{
					videoPrepareTask.postStart();
					audioPrepareTask.requestStop();
				}
			}
		}
	}

	public void seekToStart()
	{
		// A prepare from position zero, not a seek.
		prepare(0);
	}

	/**
	 * 释放渲染
	 */
	public void releaseIfIdle()
	{
		// When paused, completed or prepared and not busy, requestRenderSync(false) runs now;
		// pendingPlay is set in any case, so the next pause, completion, seek end or resume
		// handling requests it once more.
		boolean idle = getState() == Status.paused || getState() == Status.completed || getState() == Status.prepared;
		if (!isBusy() && idle)
		{
			requestRenderSync(false);
		}
		this.pendingPlay = true;
	}

	/**
	 * 获取当前播放帧的位图
	 */
	public Bitmap getTextureBitmap()
	{
		// Null without a TextureView or before its surface exists.
		return textureView != null && textureView.isAvailable() ? textureView.getBitmap() : null;
	}

	/**
	 * 获取PlayData总时长
	 */
	public long getDuration()
	{
		return this.durationMs;
	}

	/**
	 * 获取音频时长
	 * 判断主次流用
	 */
	public long getAudioDuration() {
		return audioDurationMs;
	}

	/**
	 * 获取视频时长
	 * 判断主次流用
	 */
	public long getVideoDuration() {
		return videoDurationMs;
	}

	/**
	 * 清除此播放器内的资源引用
	 */
	@Override
	public void onDestroy()
	{
		logDebug("onDestroy: 生命方法");

		// Set first so every command becomes a no-op; the stop path below runs only once.
		destroyed = true;

		Context context = getContext();
		if (isLifeCycleEnabled() && context instanceof FragmentActivity)
		{
			FragmentActivity fa = (FragmentActivity) context;
			fa.getLifecycle().removeObserver(this);
		}
		if (getAction() == Action.stop || getState() == Status.stopped) return;
		setAction(Action.stop);
		setState(Status.stopped);
		// Each decode thread and the renderer then wait at destroyBarrier; its action posts
		// MSG_DESTROYED, where releaseResources runs on the main thread.
		messageQueue.release();
		audioDecodeTask.onDestroy();
		videoDecodeTask.onDestroy();

		if (renderer != null) { renderer.requestDestroy(); }
	}
	@Override
	public void onPause()
	{
		// Only the first pause acts; it marks the player busy, and each worker waits at
		// pauseBarrier, leading to handlePauseDoneMsg.
		if (pauseCount.get() > 0) return;

		pauseCount.set(0);

		logDebug("onPause: 生命方法");
		lifecycleSuspended = true;

		pauseCount.incrementAndGet();
		if (videoDecodeTask != null) videoDecodeTask.onPause();

		if (audioDecodeTask != null) audioDecodeTask.onPause();

		if (renderer != null) renderer.requestPause();
	}
	@Override
	public void onResume()
	{
		// Returns unless a pause is recorded; notifySurface resumes the renderer and decoders, and
		// their arrival at resumeBarrier leads to handleResumeMsg.
		if (pauseCount.get() <= 0) return;

		if (useTexture) // 重新显示之
		{
			if (textureView != null && textureView.isAvailable())
			{
				notifySurface(
					textureView.getSurfaceTexture(), textureView.getMeasuredWidth(),
					textureView.getMeasuredHeight());
			}
			else
			{
				waitingSurface = true;

				// The view is made visible until the surface arrives, when
				// onSurfaceTextureAvailable restores the saved visibility.
				savedVisibility = getVisibility();
				setVisibility(VISIBLE);
				logDebug(
					"onResume: 需要等待 onSurfaceTextureAvailable()");
			}
		}
		else
		{
			logDebug("onResume: ");
			// Without a texture there is no surface to wait for, so the decoders resume straight
			// away.
			notifySurface(null, 0, 0);
		}
	}

	/**
	 * Any listener passed in is dropped, so touches always go through onTouchEvent to the gesture
	 * detector.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l)
	{
		// 屏蔽下方触摸响应
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{ // 此处的事件最后定会传递到gestureDetector
		// super runs first for click and long-click handling; its result is returned whatever the
		// detector does.
		boolean r = super.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return r;
	}

	/**
	 * 设置触控开关
	 *
	 */
	public void setGestureDetectorStatus(boolean status)
	{
		// Inverted: true disables the detector and false enables it.
		gestureDetector.setEnabled(!status);
	}

	public void setGestureListener(GestureCallback callback)
	{
		this.gestureCallback = callback;
	}

	/**
	 * 设置生命周期回调
	 */
	public void setLifeCycle(boolean  lifeCycle)
	{
		this.lifeCycleEnabled = lifeCycle;
	}


	/**
	 * 打开或关闭调试
	 */
	public void setDebugMode(boolean  enable)
	{
		this.debugMode = enable;
	}

	//------------------------------------------------------------------------------------------
	// 直接操作播放器的私有方法
	//------------------------------------------------------------------------------------------

	private void setState(Status status)
	{
		// Only writes take the lock; getState reads the volatile field directly.
		synchronized (stateLock)
		{
			this.state = status;
		}
	}

	@MainThread
	private void setAction(
		Action action)
	{
		this.action = action;
	}

	private Status getState()
	{
		return this.state;
	}

	private Action getAction()
	{
		return action;
	}

	private void setResumeEvent(ResumeEvent event) {
    // Events only matter for replay after a lifecycle resume, so outside a busy period any stored
    // event is cleared.
    this.resumeEvent = ! this.isBusy() ? null : event;
	}

	private void setVideoDecodeState(Status state) {
		this.videoDecodeState = state;
	}

	private Status getVideoDecodeState() {
		return videoDecodeState;
	}

	private void setAudioDecodeState(Status state) {
		this.audioDecodeState = state;
	}

	private Status getAudioDecodeState() {
		return audioDecodeState;
	}

	private boolean takePendingPlay()
	{
		// Consumes the flag set by releaseIfIdle; returns whether it was set, after requesting the
		// render again.
		boolean pending = pendingPlay;
		pendingPlay = false;
		if (pending){
			requestRenderSync(false);
		}
		return pending;
	}

	private void resetAudioFlags()
	{
		// Rearms audio for the next run: a stream with ended set starts not paused, and one
		// without it counts as paused.
		audioState.setPaused(!audioState.isEnded());
	}

	private void resetDecodeFlags()
	{
		// Rearms the first-frame handshake: an active stream loses seekDone so the other decode
		// thread's wait loop holds until its first frame, while an inactive one counts as done so
		// nothing waits on it.
		audioState.setSeekDone(!audioState.isEnded());
		videoState.setSeekDone(videoState.isNotPaused());
	}

	/**
	 * 出错时停止解码，返回是否出错
	 */
	private boolean tryStartDecoders()
	{
		// Returns true when errorInfo holds a negative code and stops both decoders once per
		// error; callers keep requesting frames only on false.
		if (errorInfo.isError())
		{
			if (!decodeStarted)
			{
				decodeStarted = true;
				videoDecodeTask.stopDecoding();
				audioDecodeTask.stopDecoding();
			}
			return true;
		}
		return false;
	}

	private void releaseResources()
	{
		// Runs on the main thread after destroy: each controller is released and removed, threads
		// quit, shared state is cleared and initialized is dropped.
		logDebug("release: 释放资源");
		ArraySet<PlayerComponent> controllers = this.controllerSet;
		if (controllers != null)
		{
			Iterator<PlayerComponent> iterator = controllers.iterator();
			while (iterator.hasNext())
			{
				iterator.next().release();
				iterator.remove();
			}
		}
		gestureCallback = null;
		if (gestureDetector != null) gestureDetector.setListener(null);
		quitThreads();
		resetState();
		useTexture = false;
		initialized = false;
	}

	private void resetState() {
		controller = null;
		pendingController = null;
		if (videoState != null) videoState.reset();
		if (audioState != null) audioState.reset();
		if (playData != null) playData.reset();
		if (messageQueue != null) messageQueue.clear();
		resumeEvent = null;
	}

	private void quitThreads() {
		if (audioPrepareThread != null) {
			// quitSafely lets messages already due finish before each looper stops; the tasks are
			// then released or detached and pending main-thread codes dropped.
			audioPrepareThread.quitSafely();
		}
		if (videoPrepareThread != null) {
			videoPrepareThread.quitSafely();
		}
		if (audioDecodeThread != null) {
			audioDecodeThread.quitSafely();
		}
		if (videoDecodeThread != null) {
			videoDecodeThread.quitSafely();
		}
		if (videoPrepareTask != null) {
			videoPrepareTask.release();
		}
		if (audioPrepareTask != null) {
			audioPrepareTask.release();
		}
		if (videoDecodeTask != null) {
			videoDecodeTask.detach();
		}
		if (audioDecodeTask != null) {
			audioDecodeTask.detach();
		}
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
		if (textureView != null) {
			textureView.setSurfaceTextureListener(null);
		}
	}

	private void initTextureView(Context context) {
		textureView = new TextureView(context);
		textureView.setId(View.generateViewId());
		textureView.setSurfaceTextureListener(new SurfaceListener());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(textureView, params);
	}

	/**
	 * 发布缓存消息
	 *
	 */
	private void flushOrWait(boolean ignoreAction)
	{
		// Drains one queued command; with ignoreAction it runs even while an action is in flight,
		// otherwise only when the action is none.
		if (messageQueue != null && (ignoreAction || getAction() == Action.none))
		{
			messageQueue.processNext();
		}
	}

	private void postAction(Action action)
	{
		postActionMessage(action, null, 0, 0);
	}

	private void flushPlayback()
	{
		flushOrWait(true);
	}

	private void setAudioSource(Object dat)
	{
		DecoderSession sink = getMediaSink();
		if (sink != null && dat != null)
		{
			// A sink is configured through setAudioData at prepare; each frame is written
			// through setVideoData.
			sink.setVideoData(dat);
		}
	}
	private void notifySurface(Object surfaceTexture, int width, int height) {
		// Hands the surface to the renderer and resumes both decoders; each then waits at
		// resumeBarrier.
		if (renderer != null)
		{
			renderer.postSurface(surfaceTexture, width, height);
		}
		if (videoDecodeTask != null) videoDecodeTask.onResume();
		if (audioDecodeTask != null) audioDecodeTask.onResume();
	}


	/**
	 * 同步视频帧与播放时钟(音频为主流时以音频位置为准)
	 */
	private void syncPlayback(long targetRelativeMs, boolean forceWait)
	{
		// Busy-waits on the video decode thread until the frame at targetRelativeMs is due,
		// returning at once when video is not paced, when busy, or when another command is in
		// flight. Frame times are scaled by 1000 and compared with elapsed nanoseconds divided by
		// 1000.
		boolean audioClock;
		boolean hasAudioBuffer;
		DecoderSession sink;
		do
		{
			Action action = getAction();
			boolean actionChanged = action != Action.none && getAction() != Action.play;
			if (videoState.isNotPaused() || isBusy() || actionChanged)
			{
				return;
			}
			// The first paced frame after a reset starts the clock and clears the pause
			// bookkeeping.
			if (startNanos == 0)
			{
                /* 重置开始时间和结束时间 */
				startNanos = System.nanoTime();

				pauseNanos = 0;
				pausedTotalNanos = 0;
			}

			if (pauseNanos != 0)
			{ // 暂停结束, 累计暂停时间
				pausedTotalNanos += System.nanoTime() - pauseNanos;
				pauseNanos = 0;
			}

			// Audio serves as clock while its ended flag is set and it has not reached its last
			// frame, and only if the sink has buffered data.
			audioClock = audioState.isEnded() && !audioState.isPaused();
			sink = getMediaSink();
			hasAudioBuffer = sink != null && sink.hasBuffer();
		}
		// Audio clock: waits while target minus audio position plus base exceeds 20000; target
		// 5000, base 0 and position 4970000 leave 30000 so it waits, and 4985000 leaves 15000 so
		// it returns. Wall clock: with forceWait it waits while the gap exceeds 2000, so target
		// 1000 with 997000 elapsed leaves 3000; without forceWait the loop ends only through the
		// early return.
		while (audioClock && hasAudioBuffer
				? targetRelativeMs * 1000 - (sink.getAudioPosition() + baseSeconds * 1000) > 20 * 1000
				: !forceWait || targetRelativeMs * 1000
						- ((System.nanoTime() - pausedTotalNanos - startNanos) / 1000 + baseSeconds * 1000) > 2000);
	}

	private void awaitBarrier(CyclicBarrier barrier)
	{
		// Blocks until every party arrives; a broken or interrupted wait is only printed, and the
		// thread carries on.
		if (barrier != null)
		{
			try
			{
				barrier.await();
			}
			catch (BrokenBarrierException | InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	protected void logDebug(String content)
	{
		// Logs at error level, only in debug mode.
		if(debugMode)
			Log.e(AVPluginPlayer.class.getName(), content);
	}

	/**
	 * 创建渲染线程(mainThread)
	 */
	private void initRenderer()
	{
		// Runs once per player with a texture; renderer lifecycle steps join the same barriers as
		// the decode threads, making up the third party.
		if (useTexture && renderer == null)
		{
			renderer = new RenderThread2(this);

			renderer.setReconnectListener(new RenderThread2.ReconnectListener()
			{
				@Override
				public void onReconnect()
				{
					logDebug("reconnected: RenderThread");
					awaitBarrier(prepareBarrier);
				}
			});

			renderer.setLifeListener(new RenderThread2.LifeListener()
			{
				@Override
				public void onDestroy()
				{
					logDebug("onDestroy: RenderThread");
					awaitBarrier(destroyBarrier);
				}

				@Override
				public void onPause()
				{
					logDebug("onPause: RenderThread");
					awaitBarrier(pauseBarrier);
				}

				@Override
				public void onResume()
				{
					logDebug("onResume: RenderThread");
					awaitBarrier(resumeBarrier);
				}
			});

			renderer.start();
			renderer.getHandler();

			// If the surface already exists it is handed over here directly.
			if (textureView != null && textureView.isAvailable())
			{
				renderer.requestSurface(textureView.getSurfaceTexture());
				renderer.requestSize(textureView.getMeasuredWidth(), textureView.getMeasuredHeight(), videoState);
			}
		}
	}

	private DecoderSession getMediaSink()
	{
		// Each listener or session comes from a different controller accessor and is cast to the
		// expected type; all return null without a controller.
		ValueProvider holder = getPlayerController();
		return holder != null ? (DecoderSession) holder.getValue() : null;
	}

	private ConnectListener getConnectListener()
	{
		ParamSupplier holder = getPlayerController();
		return holder != null ? (ConnectListener) holder.getParam() : null;
	}

	private PlaybackListener getPlaybackListener()
	{
		ParamsProvider holder = getPlayerController();
		return holder != null ? (PlaybackListener) holder.getParams() : null;
	}

	private SeekListener getSeekListener()
	{
		StateProvider holder = getPlayerController();
		return holder != null ? (SeekListener) holder.getState() : null;
	}

	private ErrorListener getErrorListener()
	{
		EventSource source = getPlayerController();
		return source != null ? (ErrorListener) source.getEvent() : null;
	}

	/**
	 * 获取PlayerController的值
	 *
	 */
	PlayerComponent getPlayerController()
	{
		return controller;
	}

	private RenderPipeline getFrameListener()
	{
		// Null without a controller or render target; gestures then reach only gestureCallback.
		if (controller != null) {
			RenderTarget renderTarget = controller.getResult();
			if (renderTarget != null) {
				return renderTarget.getFrameListener();
			}
		}
		return null;
	}

	private FrameBase getCurrentFrame()
	{
		if (controller != null) {
			RenderTarget renderTarget = controller.getResult();
			if (renderTarget != null) {
				return renderTarget.getFrame();
			}
		}
		return null;
	}

	/**
	 * 缓存指令到消息队列
   * @param what 指令value
   * @param dat 一般传null
   * @param fstArg 一般是seek time
   * @param secArg 一般是seek end
   */
	private void postActionMessage(Action what, Object dat, int fstArg, int secArg)
	{
		// The Message is built against messageHandler but held in messageQueue rather than sent;
		// before init the command is dropped.
		if (messageQueue != null)
		{
			Message message = Message.obtain(messageHandler);
			message.what = what.getValue();
			message.obj = dat;
			message.arg1 = fstArg;
			message.arg2 = secArg;
			messageQueue.enqueue(message);
		}
	}

	/**
	 * Created by setDataSources, which resets it before storing both sources; prepare writes the
	 * clamped start position.
	 */
	private static class PlayData
	{
		private Object videoData;
		private Object audioData;
		private int timestamp;

		private int getTimestamp()
		{
			return timestamp;
		}

		private Object getAudioData()
		{
			return audioData;
		}

		private Object getVideoData()
		{
			return videoData;
		}

		private void setVideoData(Object videoData)
		{
			this.videoData = videoData;
		}

		private void setAudioData(Object audioData)
		{
			this.audioData = audioData;
		}

		private void setTimestamp(int timestamp)
		{
			this.timestamp = timestamp;
		}

		private void reset() {
			this.videoData = null;
			this.audioData = null;
			this.timestamp = 0;
		}
	}
	// 设置播放数据
	public void setDataSources(Object videoData,
		Object audioData)
	{
		// New sources replace earlier ones and the timestamp returns to zero until the next
		// prepare.
		if (playData == null) playData = new PlayData();

		playData.reset();
		playData.setVideoData(videoData);
		playData.setAudioData(audioData);
	}

	private volatile boolean initialized;
	/**
	 * Two codes, one per stream; either negative counts as an error. The prepare callbacks write
	 * the frame index and size, and the decode callbacks each frame's error.
	 */
	public static class ErrorInfo {
		private volatile int errorCode;
		private volatile int endCode;

		private void setEndCode(int endCode) {
			this.endCode = endCode;
		}

		private void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}

		private boolean isError() {
			return errorCode < 0 || endCode < 0;
		}
	}

	private void requestRenderSync(boolean playOrPause)
	{
		// Asks the renderer to draw videoState's stored data with no delay; its flag is the
		// negation of playOrPause, so resumeDecoding passes false while releaseIfIdle and
		// takePendingPlay pass true. Does nothing without a renderer or before init.
		if (renderer != null && videoState != null)
		{
			renderer.requestDelayedFrame(videoState.getData(), !playOrPause, 0);
		}
	}

  public void seek(int timestamp, boolean last)
  {
  	// Deferred when busy, or when something is pending unless the current action is already seek;
  	// the queue size is also compared with the seek action's value. A seek during a seek runs at
  	// once, so seek steps follow each other directly.
  	if (isDestroyed()) return;
    if (isBusy())
    {
      logDebug("缓存 seek 指令 to pool");
			postActionMessage(Action.seek, null, timestamp, last ? 1 : 0);
      return;
    }

  	int siz = messageQueue.size();
		Action act = getAction();
		if ((siz > 0 || act != Action.none) && siz != Action.seek.getValue() && act != Action.seek)
		{
			logDebug("缓存 seek 指令 to pool");
			postActionMessage(Action.seek, null, timestamp, last ? 1 : 0);
			return;
		}

		setAction(Action.seek);
		// A non-last step puts the player in seek; the last one reaches handleSeekEndMsg once both
		// streams report it. baseSeconds moves to the target so syncPlayback's clock continues
		// from there.
		setState(!last ? Status.seek : Status.seekEnd);
		baseSeconds = timestamp;

		audioDecodeTask.requestSeek(timestamp, last);
		videoDecodeTask.requestSeek(timestamp, last);
  }
}
