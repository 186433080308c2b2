package com.elnenor.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.garmevio.tianutils.CommonUtils;

import gif.decoder.GifDecodeListener;
import gif.decoder.GifDecoder;
import gif.decoder.GifFrame;

/**
 * An image view that also plays a GIF file: SetImageRes takes a file path (a GIF plays its frames,
 * any other image is shown still) or a drawable id. With auto play on, the frames play once the
 * file is decoded (else the first frame shows); without looping they stop on the last frame.
 * ClearAll stops and drops the frames.
 */
public class GifImageView extends ImageView
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private GifDecoder mDecoder;
	private boolean mAutoPlay;
	private boolean mCanLoop = true;
	private int mFrameCount;
	private int mShown;

	private final Runnable mNextFrame = new Runnable()
	{
		@Override
		public void run()
		{
			GifFrame frame = mDecoder == null ? null : mDecoder.nextFrame();
			if(frame == null) return;
			setImageBitmap(frame.getImage());
			mShown++;
			if(mAutoPlay && (mCanLoop || mShown < mFrameCount))
			{
				mHandler.postDelayed(this, Math.max(frame.delay, 20));
			}
		}
	};

	public GifImageView(Context context)
	{
		super(context);
	}

	public void setAutoPlay(boolean autoPlay)
	{
		mAutoPlay = autoPlay;
	}

	public void setCanLoop(boolean canLoop)
	{
		mCanLoop = canLoop;
	}

	public void SetImageRes(Object res)
	{
		ClearAll();
		if(res instanceof Integer)
		{
			setImageResource((Integer)res);
			return;
		}
		if(!(res instanceof String)) return;
		String path = (String)res;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if(!"image/gif".equals(opts.outMimeType))
		{
			Bitmap bmp = BitmapFactory.decodeFile(path);
			if(bmp != null) setImageBitmap(bmp);
			return;
		}
		byte[] data = CommonUtils.ReadFile(path);
		if(data == null) return;
		final GifDecoder[] self = new GifDecoder[1];
		self[0] = new GifDecoder(data, new GifDecodeListener()
		{
			private int mDecoded;

			@Override
			public void onDecodeResult(final boolean success, int sum)
			{
				if(sum > 0)
				{
					mDecoded = sum;
					return;
				}
				// sum -1: the whole file is decoded
				final int count = mDecoded;
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(mDecoder != self[0] || !success || count <= 0) return;
						mFrameCount = count;
						mShown = 0;
						mNextFrame.run();
					}
				});
			}
		});
		mDecoder = self[0];
		mDecoder.start();
	}

	/** Stops the frames and drops them; the last shown image stays until replaced. */
	public void ClearAll()
	{
		mHandler.removeCallbacks(mNextFrame);
		if(mDecoder != null)
		{
			mDecoder.free();
			mDecoder = null;
		}
		mFrameCount = 0;
		mShown = 0;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		mHandler.removeCallbacks(mNextFrame);
		super.onDetachedFromWindow();
	}
}
