package com.elnenor.home.customview.CamBanner_3_3_2.hypotenuseplayer;

import android.content.Context;
import android.widget.FrameLayout;

import com.elnenor.home.customview.BeautyVideoView;

/**
 * The video of a banner card: its file plays muted and over again while the card shows (the
 * card's mask is drawn above it by the banner).
 */
public class HypotenusePlayer extends FrameLayout
{
	private BeautyVideoView mVideoView;
	private String mSrc;

	public HypotenusePlayer(Context context)
	{
		super(context);
		mVideoView = new BeautyVideoView(context);
		addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mVideoView.setVideoMute(true);
		mVideoView.setVideoCallback(new BeautyVideoView.VideoCallback()
		{
			@Override
			public void onStart()
			{
			}

			@Override
			public void onComplete()
			{
				// the banner's video loops
				if(mVideoView != null) mVideoView.play();
			}
		});
	}

	/** The video file to play; it starts at once. */
	public void setSrc(String path)
	{
		mSrc = path;
		if(mVideoView != null)
		{
			mVideoView.setVideoPath(path);
			mVideoView.play();
		}
	}

	public void pause()
	{
		if(mVideoView != null) mVideoView.pause();
	}

	public void resume()
	{
		if(mVideoView != null && mSrc != null) mVideoView.resume();
	}

	public void release()
	{
		if(mVideoView != null)
		{
			mVideoView.release();
			removeView(mVideoView);
			mVideoView = null;
		}
	}
}
