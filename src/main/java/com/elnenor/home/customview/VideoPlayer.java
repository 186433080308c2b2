/*
 * Plays a list of paths in turn. Each play() releases the previous ExoPlayer and builds a fresh
 * one for the current path. The Surface is kept in mSurface, so a player made later attaches to it
 * and a surface that arrives later reaches the live player. When a path ends, next() either plays
 * the following one or resets to the first and reports onFinish. Call setTextureView and
 * setVideoPath before play().
 */
package com.elnenor.home.customview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

/**
 * The player behind BeautyVideoView: plays the given paths one after another on an ExoPlayer into
 * a TextureView, and tells its listener when playing starts, the first frame shows, the size is
 * known, the last path ends, or loading fails.
 */
public class VideoPlayer
{
	public interface VideoPlayerListener
	{
		void onFinish();

		void onStart();

		void onLoadError();

		void onRenderedFirstFrame();

		void onPlayerError(ExoPlaybackException error);

		void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelWidthHeightRatio);
	}

	private final Context mContext;
	private SimpleExoPlayer mPlayer;
	private VideoPlayerListener mListener;
	private Surface mSurface;
	private String[] mPaths;
	private int mIndex;
	private float mVolume = 1f;
	/**
	 * Tracks whether playing is wanted, not whether frames are actually moving; isPlaying reads
	 * it.
	 */
	private boolean mPlayWhenReady;

	public VideoPlayer(Context context)
	{
		// Prefers the application context and falls back to the given one when that is null.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setVideoPlayerListener(VideoPlayerListener listener)
	{
		mListener = listener;
	}

	public void setTextureView(TextureView view)
	{
		// onSurfaceTextureAvailable is not called for a texture that is already available, so the
		// surface is made here at once.
		if(view.isAvailable()) setSurface(new Surface(view.getSurfaceTexture()));
		view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener()
		{
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture texture, int w, int h)
			{
				setSurface(new Surface(texture));
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int w, int h)
			{
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture texture)
			{
				setSurface(null);
				// Returning true lets the TextureView release the SurfaceTexture itself.
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture texture)
			{
			}
		});
	}

	private void setSurface(Surface surface)
	{
		mSurface = surface;
		if(mPlayer != null) mPlayer.setVideoSurface(surface);
	}

	/** The paths to play in turn; playing starts with play(). */
	public void setVideoPath(String... paths)
	{
		// Stopping keeps the player object; the next play() replaces it.
		stop();
		mPaths = paths;
		mIndex = 0;
	}

	/** Starts the current path from its beginning. */
	public void play()
	{
		// A missing list, an index past the end or an empty path reports onLoadError and returns
		// without touching the current player.
		if(mPaths == null || mIndex >= mPaths.length || TextUtils.isEmpty(mPaths[mIndex]))
		{
			if(mListener != null) mListener.onLoadError();
			return;
		}
		releasePlayer();
		mPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(mContext),
				new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())), new DefaultLoadControl());
		mPlayer.setVideoSurface(mSurface);
		mPlayer.setVolume(mVolume);
		mPlayer.addVideoListener(new VideoListener()
		{
			@Override
			public void onVideoSizeChanged(int width, int height, int rotation, float pixelRatio)
			{
				if(mListener != null) mListener.onVideoSizeChanged(width, height, rotation, pixelRatio);
			}

			@Override
			public void onRenderedFirstFrame()
			{
				if(mListener != null) mListener.onRenderedFirstFrame();
			}
		});
		mPlayer.addListener(new Player.EventListener()
		{
			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int state)
			{
				// Ending one path moves on to the next one.
				if(state == Player.STATE_ENDED) next();
			}

			@Override
			public void onPlayerError(ExoPlaybackException error)
			{
				if(mListener != null) mListener.onPlayerError(error);
			}
		});
		String path = mPaths[mIndex];
		Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path));
		mPlayer.prepare(new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, mContext.getPackageName()))).createMediaSource(uri));
		mPlayWhenReady = true;
		mPlayer.setPlayWhenReady(true);
		if(mListener != null) mListener.onStart();
	}

	private void next()
	{
		// With two paths, the first ending gives index 1 and the second is played. The second
		// ending gives index 2, which resets to 0 and reports onFinish; the finished player stays
		// until the next play or release.
		mIndex++;
		if(mPaths != null && mIndex < mPaths.length)
		{
			play();
		}
		else
		{
			mIndex = 0;
			mPlayWhenReady = false;
			if(mListener != null) mListener.onFinish();
		}
	}

	public void pause()
	{
		mPlayWhenReady = false;
		if(mPlayer != null) mPlayer.setPlayWhenReady(false);
	}

	public void resume()
	{
		mPlayWhenReady = true;
		if(mPlayer != null) mPlayer.setPlayWhenReady(true);
	}

	public void stop()
	{
		mPlayWhenReady = false;
		if(mPlayer != null) mPlayer.stop();
	}

	/** Back to the first path, stopped. */
	public void reset()
	{
		releasePlayer();
		mIndex = 0;
	}

	/** Ends playing now, as if the last path had ended. */
	public void complete()
	{
		releasePlayer();
		mIndex = 0;
		if(mListener != null) mListener.onFinish();
	}

	public void setVolume(float volume)
	{
		mVolume = volume;
		if(mPlayer != null) mPlayer.setVolume(volume);
	}

	public boolean isPlaying()
	{
		// True right after play() even while the media is still loading, because it reads the
		// wanted state.
		return mPlayer != null && mPlayWhenReady;
	}

	public void release()
	{
		releasePlayer();
		mListener = null;
		mPaths = null;
		// After release the surface is gone; setTextureView has to be called again before any
		// playing.
		if(mSurface != null) mSurface.release();
		mSurface = null;
	}

	private void releasePlayer()
	{
		if(mPlayer != null)
		{
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		mPlayWhenReady = false;
	}
}
