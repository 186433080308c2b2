/*
 * Plays one video path through a MediaPlayer that draws into a TextureView, with a black cover
 * view layered on top. Playback starts from the texture callbacks: once the texture is available
 * it is wrapped in a Surface and setDataSource resets the player, attaches the shared listeners
 * and prepares asynchronously. The listeners and the pause, resume and stop methods all move the
 * shared integer playState through the states listed at its declaration. When the texture is
 * destroyed the position is saved and the player released, so the next available texture reopens
 * the same path and seeks back to it. The cover is hidden once frames arrive.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class SimpleVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener
{
	private FrameLayout container;
	private TextureView textureView;
	private View coverView;
	private MediaPlayer mediaPlayer;
	private Surface surface;
	private String dataSource;
	/**
	 * Milliseconds from getCurrentPosition, saved when the texture is destroyed and applied in
	 * onPrepared; stop sets it to 0 so the next preparation starts at the beginning.
	 */
	private int seekPosition;
	/**
	 * The error listener also sets -1, which is outside the listed states and matches no branch of
	 * pause or resume.
	 */
	private int playState = 0; //0	停止 	1	初始化状态	2   准备好的状态  3 开始播放	4	暂停		5	缓冲开始	6	缓冲暂停		7	播放完成

	/**
	 * Acts once: when false, onPrepared leaves the player paused in state 4 and sets this back to
	 * true, so only the next preparation is affected.
	 */
	private boolean playWhenPrepared = true;

	public SimpleVideoPlayer(@NonNull Context context)
	{
		super(context);
		initListeners();
		initViews();
	}

	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;
	private MediaPlayer.OnInfoListener infoListener;
	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;

	/**
	 * Each listener is built only while null, so every resetMediaPlayer reuses the same instances;
	 * this is called only from the constructor, so after clearListeners they stay null.
	 */
	private void initListeners()
	{
		if (preparedListener == null)
		{
			preparedListener = new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer mp)
				{
					playState = 2;
					try
					{
						// Seeking before start resumes where the destroyed texture left off; 0
						// means play from the beginning.
						if (seekPosition > 0)
						{
							mp.seekTo(seekPosition);
						}
						if (playWhenPrepared)
						{
							mp.start();
							playState = 3;
						}
						else
						{
							playState = 4;
							playWhenPrepared = true;
						}
					}
					catch (IllegalStateException e)
					{
						e.printStackTrace();
					}
				}
			};
		}
		if (completionListener == null)
		{
			completionListener = new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					playState = 7;
				}
			};
		}
		if (errorListener == null)
		{
			errorListener = new MediaPlayer.OnErrorListener()
			{
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra)
				{
					playState = -1;
					// Returning false makes MediaPlayer also call the completion listener, which
					// then sets playState to 7.
					return false;
				}
			};
		}
		if (infoListener == null)
		{
			infoListener = new MediaPlayer.OnInfoListener()
			{
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra)
				{
					switch (what)
					{
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						// Buffering that begins while paused keeps the paused variant, so
						// BUFFERING_END returns to pause and not to playing: 4 goes to 6 and back
						// to 4, while 3 goes to 5 and back to 3.
						if (playState == 4 || playState == 6)
						{
							playState = 6;
						}
						else
						{
							playState = 5;
						}
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						if (playState == 5)
						{
							playState = 3;
						}
						if (playState == 6)
						{
							playState = 4;
						}
						break;

					case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
						break;
					default:
						break;
					}
					return false;
				}
			};
		}
		if (videoSizeListener == null)
		{
			videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener()
			{
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
				{

				}
			};
		}

		if (bufferingListener == null)
		{
			bufferingListener = new MediaPlayer.OnBufferingUpdateListener()
			{
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent)
				{

				}
			};
		}
	}

	/**
	 * reset returns an existing player to the idle state so setDataSource may be called on it
	 * again; the audio setup and listeners must be reapplied after it.
	 */
	private void resetMediaPlayer()
	{
		if (mediaPlayer == null)
		{
			mediaPlayer = new MediaPlayer();
		}
		else
		{
			mediaPlayer.reset();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			AudioAttributes mediaAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
					.build();
			mediaPlayer.setAudioAttributes(mediaAttributes);
		}
		else
		{
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		// At the end of the media, playback restarts from the beginning instead of stopping.
		mediaPlayer.setLooping(true);
		// surface is still null if a path is set before the texture is available;
		// onSurfaceTextureAvailable then calls setDataSource again and prepares with the real
		// surface.
		mediaPlayer.setSurface(surface);
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.setOnInfoListener(infoListener);
		mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
		mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
	}

	/**
	 * The cover is added to this view after the container, so it is drawn over the video; it
	 * starts GONE.
	 */
	private void initViews()
	{
		container = new FrameLayout(getContext());
		container.setBackgroundColor(Color.BLACK);
		LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(container, containerParams);

		textureView = new TextureView(getContext());
		textureView.setSurfaceTextureListener(this);
		LayoutParams playerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.addView(textureView, playerParams);

		coverView = new View(getContext());
		coverView.setBackgroundColor(Color.BLACK);
		coverView.setVisibility(GONE);
		LayoutParams coverParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(coverView, coverParams);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
	{
		// The Surface is reused while non-null; onSurfaceTextureDestroyed and clearListeners null
		// it, so the next texture gets a new wrapper.
		if (this.surface == null)
		{
			this.surface = new Surface(surface);
		}
		// Reopens the last path; with no path set yet, the empty check in setDataSource makes this
		// do nothing.
		setDataSource(dataSource);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
	{

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
	{
		this.surface = null;
		playState = 0;
		try
		{
			if (mediaPlayer != null)
			{
				// Read before release, since the released player can no longer report its
				// position.
				seekPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	/**
	 * Frames seen since the cover was last shown, counted up to 2; setCoverVisible(true) resets it
	 * to 0.
	 */
	private int updateCount;

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface)
	{
		if (updateCount < 2)
		{
			if (updateCount == 0)
			{
				//首帧到来1秒后若遮罩仍显示则隐藏
				if (coverView != null)
				{
					coverView.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							// If the cover was shown again within the second, the count is back at
							// 0 and this delayed hide does nothing.
							if (updateCount > 0 && coverView != null)
							{
								if (coverView.getVisibility() == VISIBLE)
								{
									setCoverVisible(false);
								}
							}
						}
					}, 1000);

				}
			}
			updateCount++;
			if (updateCount == 2)
			{
				if (coverView != null && coverView.getVisibility() == VISIBLE)
				{
					setCoverVisible(false);
				}
			}
		}
	}

	/**
	 * A null or empty path is ignored and the previous path is kept; errors from setDataSource or
	 * prepareAsync are only printed, leaving playState unchanged.
	 */
	public void setDataSource(String path)
	{
		if (!TextUtils.isEmpty(path))
		{
			this.dataSource = path;
			resetMediaPlayer();
			try
			{
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepareAsync();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void setPlayWhenPrepared(boolean playWhenPrepared)
	{
		this.playWhenPrepared = playWhenPrepared;
	}

	public void setSize(Rect rect)
	{
		if (textureView != null)
		{
			FrameLayout.LayoutParams layoutParams = (LayoutParams) textureView.getLayoutParams();
			layoutParams.width = rect.width();
			layoutParams.height = rect.height();
			// For Rect(10, 20, 110, 220) this gives a 100 by 200 texture with margins of 10, 20,
			// 110 and 220 on the left, top, right and bottom.
			layoutParams.setMargins(rect.left, rect.top, rect.right, rect.bottom);
			textureView.requestLayout();
		}
	}

	/**
	 * Only the playing states 3 and 5 are changed; a call in any other state does nothing.
	 */
	public void pause()
	{
		if (playState == 3)
		{
			playState = 4;
			if (mediaPlayer != null)
			{
				mediaPlayer.pause();
			}
		}
		else if (playState == 5)
		{
			playState = 6;
			if (mediaPlayer != null)
			{
				mediaPlayer.pause();
			}
		}
	}

	/**
	 * Mirrors pause: only 4 and 6 are changed, to 3 and 5.
	 */
	public void resume()
	{
		if (playState == 4)
		{
			playState = 3;
			if (mediaPlayer != null)
			{
				mediaPlayer.start();
			}
		}
		else if (playState == 6)
		{
			playState = 5;
			if (mediaPlayer != null)
			{
				mediaPlayer.start();
			}
		}
	}

	/**
	 * The player is released but not prepared again; playback resumes only after another
	 * setDataSource or a new texture.
	 */
	public void stop()
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		seekPosition = 0;
		playState = 0;
		setCoverVisible(true);
	}

	public boolean isPlaying()
	{
		// Reports the player's own state, not playState.
		if (mediaPlayer != null)
		{
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	private void setCoverVisible(boolean visible)
	{
		if (coverView != null)
		{
			if (visible)
			{
				updateCount = 0;
			}
			coverView.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	/**
	 * Afterwards resetMediaPlayer installs null listeners, because initListeners does not run
	 * again.
	 */
	public void clearListeners()
	{
		preparedListener = null;
		completionListener = null;
		errorListener = null;
		infoListener = null;
		videoSizeListener = null;
		bufferingListener = null;
		surface = null;
		if (mediaPlayer != null)
		{
			mediaPlayer.setOnPreparedListener(null);
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.setOnInfoListener(null);
			mediaPlayer.setOnVideoSizeChangedListener(null);
			mediaPlayer.setOnBufferingUpdateListener(null);
		}
	}
}
