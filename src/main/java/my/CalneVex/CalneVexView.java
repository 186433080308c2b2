/*
 * Shows a photo with a selective blur: a sharp source bitmap, a fully blurred copy, and a
 * composite in which CalneVexProcess masks the blur with a circle (mode 0) or a straight band
 * (mode 1); mode 2 shows the source alone. Loading decodes on the calling thread, then a
 * background thread builds the blur and composite while a progress bar covers the top page, and
 * results return to the UI thread through the view's Handler. The first draw after each load turns
 * the normalised defaults held in CalneVexProcess into view-pixel mask geometry. Drags move the
 * mask, two-finger pinches resize it and turn the band, and a timer fades the guide overlay.
 * createBitmap decodes the file again and applies the same mask settings to produce the output
 * image.
 */
package my.CalneVex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.edit.AdjustPage;
import com.elnenor.framework.MyFramework;
import com.elnenor.image.filter;
import com.elnenor.utils.ImageUtil;
import com.elnenor.utils.ManCameraProgressbar;

public class CalneVexView extends View
{
	/**
	 * Source as displayed, about 1024 px on its longer side when decoded here. In mode 2 mDrawBmp
	 * points at this same object.
	 */
	private Bitmap mSrcBmp = null;
	/**
	 * The whole source blurred at the current strength. The masked composites start from this
	 * bitmap, and onDraw draws nothing while it is null.
	 */
	private Bitmap mBlurBmp = null;
	/**
	 * What onDraw shows when no gesture is in progress: the source with the masked blur drawn over
	 * it, or the plain source in mode 2.
	 */
	private Bitmap mDrawBmp = null;
	/**
	 * Blur strength before scaling. updateBlurBitmap and updateBlurVal multiply it by the longer
	 * source side and divide by 480.
	 */
	private int mBlurVal = 3;
	/**
	 * Touch anchor in view pixels. Drags measure their offset from this point.
	 */
	private int mPreX = 0;
	private int mPreY = 0;
	/**
	 * Circle mask in view pixels. The radius is the inner size, and mCircleSpace is the extra
	 * width out to the outer edge (circleMask gets radius and radius + space).
	 */
	private int mCircleCenX = 0;
	private int mCircleCenY = 0;
	private int mCircleRadius = 0;
	private int mCircleSpace = 0;
	/**
	 * Band centre in view pixels. processLinearMove keeps it on the line through the image centre
	 * along (sin angle, cos angle).
	 */
	private int mLinearCenX = 0;
	private int mLinearCenY = 0;
	/**
	 * The point the user dragged. The band centre is this point projected onto the band's normal
	 * through the image centre.
	 */
	private int mLinearPosX = 0;
	private int mLinearPosY = 0;
	/**
	 * Band widths in view pixels. mLinearInner is the full width of the clear middle, and
	 * mLinearOuter is the fade width on each side.
	 */
	private int mLinearInner = 0;
	private int mLinearOuter = 0;
	/**
	 * Band angle in radians. Pinching adds the finger rotation modulo 2π, so the value can be
	 * negative.
	 */
	private float mLinearAngle = 0.0f;
	/**
	 * On-screen rectangle of the image, set by every onDraw. All view-pixel geometry is converted
	 * to fractions of this rectangle.
	 */
	private int mBmpW = 0;
	private int mBmpH = 0;
	private int mBmpX = 0;
	private int mBmpY = 0;
	/**
	 * Pixel size of mSrcBmp, used to scale view distances into source pixels.
	 */
	private int mSrcW = 0;
	private int mSrcH = 0;	
	private final int ALPHA_MOVING = 230;
	private OnZoomChangeListener mZoomChangeListener;
	/**
	 * Range of the outer-size slider: a quarter of the shorter displayed side, set on the first
	 * draw. It is 0 until that draw.
	 */
	private int mOuterLimit = 0;
	/**
	 * Values saved when a pinch starts. Later pinch frames add the change in finger spread or
	 * angle to them.
	 */
	private int mPreOffset = 0;
	private int mPreInner = 0;
	private int mPreRadius = 0;
	/**
	 * mInflating is set while pinching and mMoving while dragging. Either flag makes onDraw show
	 * the unblurred source, so the composite is not rebuilt on every move.
	 */
	private boolean mInflating = false;
	private boolean mMoving = false;
	/**
	 * Alpha of the guide overlay, from 0 to 230. Gestures and mode changes set it back to 230, and
	 * timerListener counts it down.
	 */
	private int mAlpha = 230;
	private Handler mHandler;
	/**
	 * Id of the running fade timer, or -1 when no timer runs.
	 */
	private int mTimer = -1;
	/**
	 * 0 is the circle mask, 1 the linear band, and 2 no mask. Every branch in this class tests
	 * these three values.
	 */
	private int mMode = 2;
	private float mPreTouchAngle = 0.0f;
	private float mPreAngle = 0.0f;
	/**
	 * False from each new load until the first onDraw has computed the mask geometry. Touch
	 * handling and rotate do nothing while it is false.
	 */
	private boolean mInitialized = false;
	/**
	 * The progress bar shared by all background jobs. A job creates one only when none is up, and
	 * its UI-thread callback hides it and sets the field back to null.
	 */
	private ManCameraProgressbar mProgressDialog = null;
	/**
	 * The layout code used when cropping. 7 forces a square, 4 forces 4:3 or 3:4, 5 forces 16:9 or
	 * 9:16, and any other value keeps the photo's own ratio.
	 */
	private int mLayoutMode = -1;
	private boolean mIsWorking;
	/**
	 * Rotation in degrees, kept modulo 360. It can be negative, and every rotation % 180 test
	 * still finds the quarter turns.
	 */
	private int mRotation = 0;

	public CalneVexView(Context context)
	{
		super(context);
		intialize();
	}

	public CalneVexView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		intialize();
	}

	public CalneVexView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		intialize();
	}
	
	/**
	 * Creates the Handler on the thread that builds the view, so the background jobs post their UI
	 * work to that thread. It also picks up the blur, angle and mode last stored in
	 * CalneVexProcess's static fields.
	 */
	private void intialize()
	{		
		if(mHandler == null)
		{
			mHandler = new Handler();
		}
		mBlurVal = CalneVexProcess.sBlur;
		mLinearAngle = CalneVexProcess.sLinearAngle;
		mMode = CalneVexProcess.sMode;
		setClickable(true);
	}
	
	/**
	 * Returns true until the first draw after a load, and also while the asynchronous createBitmap
	 * runs.
	 */
	public boolean isWorking()
	{
		return !mInitialized || mIsWorking;
	}
	
	public static interface OnCreateBitmapFinish
	{
		public void onCreateBitmapFinish(Bitmap bmp);
	}
	
	/**
	 * Renders on a new thread and passes the result to listener on the thread that called this
	 * method, which therefore needs a Looper. mIsWorking is cleared right after posting, so it can
	 * be false before the listener has run.
	 */
	public void createBitmap(final OnCreateBitmapFinish listener)
	{
		final Handler handler = new Handler();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				mIsWorking = true;
				final Bitmap bmp = createBitmap();
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onCreateBitmapFinish(bmp);
					}
				});
				mIsWorking = false;
			}
		}).start();
	}
		
	/**
	 * Builds the output image from the file. The bitmap is decoded again with the layout crop and
	 * rotation, then CalneVexProcess.process applies the mask to it. The geometry is sent as
	 * fractions of the on-screen rectangle (mBmpX/Y/W/H), so at least one onDraw must have
	 * happened first. Mode 2 returns the cropped bitmap without processing.
	 */
	public Bitmap createBitmap()
	{
		System.gc();
		int photoSize = 1024;
		Bitmap bmpSrc = ImageUtil.decodeFileWithLayout(mImg.pic, mLayoutMode, photoSize, 0.25f);
		int w = bmpSrc.getWidth();
		int h = bmpSrc.getHeight();		
		System.gc();
		
		// r1 is measured in the orientation after rotation, so the layout decides between
		// landscape and portrait as the user sees it. Example: a 3000x4000 photo turned 90° gives
		// r1 = 0.75, then 1.333. Layout 5 makes that 16/9, and the second inversion turns it into
		// 9/16.
		double r1 = w / (double) h;
		if(mRotation % 180 != 0) r1 = 1 / r1;
		
		//按比例截图
		switch (mLayoutMode)
		{
		case 7:
			r1 = 1.0;		
			break;
		case 4:
			if(r1 > 1)
				r1 = 4.0 / 3.0;
			else
				r1 = 3.0 / 4.0;
			break;
		case 5:
			if(r1 > 1)
				r1 = 16.0 / 9.0;
			else
				r1 = 9.0 / 16.0;
			break;
		}
		
		if(mRotation % 180 != 0) r1 = 1 / r1;
		bmpSrc = ImageUtil.createBitmap(bmpSrc, r1, photoSize, mRotation);
		System.gc();
		
		//处理
		if(mMode == 0)
		{
			// Converts to fractions of the displayed image. Example: a centre at view x 540 with
			// mBmpX 0 and mBmpW 1080 gives 0.5.
			double cenx = (double)(mCircleCenX - mBmpX) / mBmpW;
			double ceny = (double)(mCircleCenY - mBmpY) / mBmpH;				
			CalneVexProcess.setMode(0);
			CalneVexProcess.setBlur(mBlurVal);
			int i = mBmpW > mBmpH ? mBmpW : mBmpH;
			// The radius is stored as a fraction of the width and the spacing as a fraction of the
			// longer side, which matches what createBlurBitmap(double, …) stores.
			CalneVexProcess.setCircelInfo((float)cenx, (float)ceny, (float)mCircleRadius / mBmpW, (float)mCircleSpace / i);
			CalneVexProcess.process(bmpSrc);
			
		}
		else if(mMode == 1)
		{
			CalneVexProcess.setMode(1);
			CalneVexProcess.setBlur(mBlurVal);
			CalneVexProcess.setLinearInfo(
												(float)(mLinearCenX - mBmpX) / mBmpW, (float)(mLinearCenY - mBmpY) / mBmpH, 
												(float)mLinearOuter / mBmpH, (float)mLinearInner / mBmpH, mLinearAngle
											);
			CalneVexProcess.process(bmpSrc);
			
		}
		
		return bmpSrc;
	}
	
	/**
	 * Stores the strength. Once an image is loaded, it rebuilds the blurred copy and the composite
	 * on a background thread. updateBlurVal is synchronized, so overlapping calls run one after
	 * another.
	 */
	public void setBlurVal(int val)
	{
		mBlurVal = val;
		if(mInitialized && mSrcBmp != null)
		{
			if(mProgressDialog == null)
			{
				mProgressDialog = new ManCameraProgressbar(this.getContext(), MyFramework.GetTopPage(this.getContext()));
				mProgressDialog.show(true);
				((AdjustPage)MyFramework.GetTopPage(this.getContext())).isReturnAllEven = true;
			}
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					updateBlurVal();
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if(mProgressDialog != null)
							{
								mProgressDialog.hide();
								((AdjustPage)MyFramework.GetTopPage(getContext())).isReturnAllEven = false;
								mProgressDialog = null;
							}
						}
					});
				}
			}).start();
		}
	}
	
	public int getBlurVal()
	{
		return mBlurVal;
	}
	
	/**
	 * val is a fraction of mOuterLimit. Example: limit 200 and val 0.5 give 100 px. Only the view
	 * geometry and the overlay change here; the composite is rebuilt by update(). Mode 2 ignores
	 * the call.
	 */
	public void setOuterVal(float val)
	{
		int outerVal = (int)(mOuterLimit * val);
		switch (mMode)
		{
		case 0:
			mCircleSpace = outerVal;
			break;
		case 1:
			mLinearOuter = outerVal;
			break;
		}
		mAlpha = 230;
		invalidate();
	}
	
	/**
	 * The inverse of setOuterVal. Before the first draw mOuterLimit is 0, so the float division
	 * gives Infinity or NaN and does not throw.
	 */
	public float getOuterVal()
	{
		float outerVal = 0.0f;
		
		switch (mMode)
		{
		case 0:
			outerVal = (float)mCircleSpace / mOuterLimit;
			break;
		case 1:
			outerVal = (float)mLinearOuter / mOuterLimit;
			break;
		}
		return outerVal;
	}

	/**
	 * Shows the overlay again and schedules its fade one second later. Mode 2 resets
	 * CalneVexProcess and shows the source. Modes 0 and 1 first draw the plain source into the
	 * composite, then apply the mask from the current view geometry to the existing mBlurBmp.
	 */
	public void setMode(int mode)
	{
		mAlpha = 230;
		mHandler.removeCallbacks(mHideLayerRunnable);
		mHandler.postDelayed(mHideLayerRunnable, 1000);
		mMode = mode;
		if(mSrcBmp != null)
		{
			if(mMode == 2)
			{	
				CalneVexProcess.reset();
				mDrawBmp = mSrcBmp;
				postInvalidate();
			}
			else if(mMode == 0)
			{
				if(mProgressDialog == null)
				{
					mProgressDialog = new ManCameraProgressbar(this.getContext(), MyFramework.GetTopPage(this.getContext()));
					mProgressDialog.show(true);
					((AdjustPage)MyFramework.GetTopPage(this.getContext())).isReturnAllEven = true;
				}
				new Thread(new Runnable()
				{					
					@Override
					public void run()
					{
						createBlurBitmap();
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if(mProgressDialog != null && mProgressDialog.isShowing())
								{
									mProgressDialog.hide();
									((AdjustPage)MyFramework.GetTopPage(getContext())).isReturnAllEven = false;
									mProgressDialog = null;
								}
							}
						});
						
						// mBmpW stays 0 until the first onDraw, so the masked build is skipped
						// before layout. View pixels are scaled to source pixels. Example: radius
						// 200 with mSrcW 1024 and mBmpW 1080 gives 189.
						if(mBmpW != 0 && mBmpH != 0)
						{
							double cenx = (double)(mCircleCenX - mBmpX) / mBmpW;
							double ceny = (double)(mCircleCenY - mBmpY) / mBmpH;
							int radius = mCircleRadius * mSrcW / mBmpW;
							int space = mCircleSpace * mSrcW / mBmpW;
							createBlurBitmap(cenx, ceny, radius, space);
						}
					}
				}).start();
			}
			else if(mMode == 1)
			{
				if(mProgressDialog == null)
				{
					mProgressDialog = new ManCameraProgressbar(this.getContext(), MyFramework.GetTopPage(this.getContext()));
					mProgressDialog.show(true);
					((AdjustPage)MyFramework.GetTopPage(this.getContext())).isReturnAllEven = true;
				}
				new Thread(new Runnable()
				{					
					@Override
					public void run()
					{
						createBlurBitmap();
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if(mProgressDialog != null && mProgressDialog.isShowing())
								{
									mProgressDialog.hide();
									((AdjustPage)MyFramework.GetTopPage(getContext())).isReturnAllEven = false;
									mProgressDialog = null;
								}
							}
						});
						
						if(mBmpW != 0 && mBmpH != 0)
						{
							float cenx = (float)(mLinearCenX - mBmpX) / mBmpW;
							float ceny = (float)(mLinearCenY - mBmpY) / mBmpH;
							// The outer width scales by the height ratio and the inner width by
							// the width ratio.
							int outer = mLinearOuter * mSrcH / mBmpH;
							int inner = mLinearInner * mSrcW / mBmpW;						
							createBlurBitmap(cenx, ceny, mLinearAngle, outer, inner);
						}
					}
				}).start();
			}
		}
	}
	
	public int getMode()
	{
		return mMode;
	}
	
	/**
	 * Ignored before initialisation and for whole turns. The new rotation reloads and crops the
	 * image from the file, which resets the mask to the defaults.
	 */
	public void rotate(int angle)
	{
		if(isInitialized() && angle % 360 != 0)
		{				
			mRotation = (mRotation + angle) % 360;
			loadImage();
		}
	}
	
	/**
	 * Rebuilds the composite on the calling thread from the current view geometry, then restarts
	 * the overlay fade.
	 */
	public void update()
	{
		if(mMode == 0)
		{
			double cenx = (double)(mCircleCenX - mBmpX) / mBmpW;
			double ceny = (double)(mCircleCenY - mBmpY) / mBmpH;
			int radius = mCircleRadius * mSrcW / mBmpW;
			int space = mCircleSpace * mSrcW / mBmpW;
			createBlurBitmap(cenx, ceny, radius, space);
		}
		else if(mMode == 1)
		{
			float cenx = (float)(mLinearCenX - mBmpX) / mBmpW;
			float ceny = (float)(mLinearCenY - mBmpY) / mBmpH;
			int outer = mLinearOuter * mSrcH / mBmpH;
			int inner = mLinearInner * mSrcW / mBmpW;						
			createBlurBitmap(cenx, ceny, mLinearAngle, outer, inner);
		}
		TimerFactory.killTimer(mTimer);
		mTimer = TimerFactory.setTimer(timerListener, 5);
	}
	
	public void setOnZoomChangeListener(OnZoomChangeListener l)
	{
		mZoomChangeListener = l;
	}
	
	/**
	 * Posted with a one-second delay after interaction ends. It kills any running timer first so
	 * that only one fade runs.
	 */
	private Runnable mHideLayerRunnable = new Runnable()
	{
		public void run()
		{			
			TimerFactory.killTimer(mTimer);
			mTimer = TimerFactory.setTimer(timerListener, 5);
		}		
	};
	
	/**
	 * The pointer count seen on the last MOVE. When it changes, the anchor resets, so adding or
	 * lifting a finger does not make the mask jump.
	 */
	private int mPtCount = 0;
	
	/**
	 * Takes the caller's bitmap as the source with no crop or rotation. The blur is built on a
	 * background thread, and mInitialized is cleared so the next draw lays out the mask again.
	 */
	public void setBitmap(Bitmap bmp)
	{
		mBlurVal = CalneVexProcess.sBlur;
		mLinearAngle = CalneVexProcess.sLinearAngle;
		mMode = CalneVexProcess.sMode;		
		mSrcBmp = bmp;
		mSrcW = mSrcBmp.getWidth();
		mSrcH = mSrcBmp.getHeight();
		mInitialized = false;
		if(mMode == 0 || mMode == 1)
		{
			if(mProgressDialog == null)
			{
				mProgressDialog = new ManCameraProgressbar(this.getContext(), MyFramework.GetTopPage(this.getContext()));
				mProgressDialog.show(true);
				((AdjustPage)MyFramework.GetTopPage(this.getContext())).isReturnAllEven = true;
			}
		}
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				updateBlurBitmap();
				if(mMode == 2)
				{					
					mDrawBmp = mSrcBmp;
					postInvalidate();
				}
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(mProgressDialog != null && mProgressDialog.isShowing())
						{
							mProgressDialog.hide();
							((AdjustPage)MyFramework.GetTopPage(getContext())).isReturnAllEven = false;
							mProgressDialog = null;
						}
						
						if(mAlpha > 0)
						{
							mHandler.removeCallbacks(mHideLayerRunnable);
							mHandler.postDelayed(mHideLayerRunnable, 1000);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The file-backed source. loadImage and createBitmap need it to decode the picture again.
	 */
	private RotationImg mImg = null;
	
	/**
	 * The mode comes from CalneVexProcess.sMode and the rotation from the image.
	 */
	public void setBitmap(RotationImg img, int mode, int layout)
	{
		mImg = img;
		mLayoutMode = layout;
		mBlurVal = CalneVexProcess.sBlur;
		mLinearAngle = CalneVexProcess.sLinearAngle;
		mMode = CalneVexProcess.sMode;	
		mRotation = mImg.rotation;
		loadImage();
	}
	
	/**
	 * Decodes on the calling thread and throws if decoding fails. On a background thread it
	 * applies brightness, then sharpen, then white balance to a mutable ARGB_8888 copy before
	 * building the blur.
	 */
	public void setBitmap(RotationImg img, int layout, final float brightness, final float constrast, final float staturation, final float whiteBalance,final float sharpen)
	{
		mImg = img;
		System.gc();
		mLayoutMode = layout;
		mBlurVal = CalneVexProcess.sBlur;
		mLinearAngle = CalneVexProcess.sLinearAngle;
		mMode = CalneVexProcess.sMode;	
		mRotation = mImg.rotation;
		mSrcBmp = decodeImage(mImg, mRotation, 1024);
		
		if(mSrcBmp == null) throw new RuntimeException("微缩解图失败");
		
		mSrcW = mSrcBmp.getWidth();
		mSrcH = mSrcBmp.getHeight();
		mInitialized = false;
		if(mProgressDialog == null)
		{
			mProgressDialog = new ManCameraProgressbar(this.getContext(), MyFramework.GetTopPage(this.getContext()));
			mProgressDialog.show(true);
			((AdjustPage)MyFramework.GetTopPage(this.getContext())).isReturnAllEven = true;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if(!mSrcBmp.isMutable())
				{
					mSrcBmp = mSrcBmp.copy(Bitmap.Config.ARGB_8888, true);		
				}
				mSrcBmp = filter.changeBrightness(mSrcBmp, brightness);
				mSrcBmp = filter.sharpen(mSrcBmp, (int)sharpen);
				mSrcBmp = filter.whiteBalance_p(mSrcBmp, whiteBalance);
				updateBlurBitmap();
				if(mMode == 2)
				{					
					mDrawBmp = mSrcBmp;
					postInvalidate();
				}
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(mProgressDialog != null && mProgressDialog.isShowing())
						{
							mProgressDialog.hide();
							((AdjustPage)MyFramework.GetTopPage(getContext())).isReturnAllEven = false;								
						}
						
						if(mAlpha > 0)
						{
							mHandler.removeCallbacks(mHideLayerRunnable);
							mHandler.postDelayed(mHideLayerRunnable, 1000);
						}
						mProgressDialog = null;
					}
				});
			}
		}).start();
	}
	
	public boolean isInitialized()
	{
		return mInitialized;
	}
	
	/**
	 * In mode 2, mDrawBmp and mSrcBmp are the same object. The isRecycled checks stop the second
	 * recycle call. Afterwards onDraw returns early because both bitmaps are null.
	 */
	public void clearUI()
	{
		if(mDrawBmp != null && !mDrawBmp.isRecycled())
		{
			mDrawBmp.recycle();
		}
		if(mBlurBmp != null && !mBlurBmp.isRecycled())
		{
			mBlurBmp.recycle();
		}
		if(mSrcBmp != null && !mSrcBmp.isRecycled())
		{
			mSrcBmp.recycle();
		}
		mDrawBmp = null;
		mBlurBmp = null;
		mSrcBmp = null;
	}
	
	public void clear()
	{
		clearUI();
	}
	
	/**
	 * Drops the old bitmaps before System.gc so they can be collected before the new decode. The
	 * decode runs on the calling thread, and the blur build runs on a background thread as in
	 * setBitmap.
	 */
	private void loadImage()
	{
		mSrcBmp = null;
		mBlurBmp = null;
		mDrawBmp = null;
		mInitialized = false;
		System.gc();
		mSrcBmp = decodeImage(mImg, mRotation, 1024);
		
		if(mSrcBmp == null) throw new RuntimeException("微缩解图失败");
		
		mSrcW = mSrcBmp.getWidth();
		mSrcH = mSrcBmp.getHeight();
		if(mProgressDialog == null)
		{
			mProgressDialog = new ManCameraProgressbar(this.getContext(), MyFramework.GetTopPage(this.getContext()));
			mProgressDialog.show(true);
			((AdjustPage)MyFramework.GetTopPage(this.getContext())).isReturnAllEven = true;
		}
				
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				updateBlurBitmap();
				if(mMode == 2)
				{					
					mDrawBmp = mSrcBmp;
					postInvalidate();
				}
				
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(mProgressDialog != null && mProgressDialog.isShowing())
						{
							mProgressDialog.hide();
							((AdjustPage)MyFramework.GetTopPage(getContext())).isReturnAllEven = false;								
						}
						
						if(mAlpha > 0)
						{
							mHandler.removeCallbacks(mHideLayerRunnable);
							mHandler.postDelayed(mHideLayerRunnable, 1000);
						}
						mProgressDialog = null;
					}
				});
			}
		}).start();
	}
	
	/**
	 * Reads only the bounds first, to get the aspect ratio without decoding pixels. The target
	 * size is the screen height for portrait results and the width otherwise, capped at limitSize.
	 * Example: a 1080x1920 screen and a 3000x4000 photo give r1 0.75, so 1920 is capped to 1024.
	 * Returns null if decoding fails.
	 */
	private Bitmap decodeImage(RotationImg img, int rotation, int limitSize)
	{
		int disW = ShareData.getScreenW();
		int disH = ShareData.getScreenH();
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(img.pic, opts);
		double r1 = opts.outWidth / (double) opts.outHeight;
		if(rotation % 180 != 0) r1 = 1 / r1;
		int actualSize = r1 < 1 ? disH : disW;
		if(actualSize > limitSize) actualSize = limitSize;
		
		switch (mLayoutMode)
		{
		case 7:
			r1 = 1.0;		
			break;
		case 4:
			if(r1 > 1)
				r1 = 4.0 / 3.0;
			else
				r1 = 3.0 / 4.0;
			break;
		case 5:
			if(r1 > 1)
				r1 = 16.0 / 9.0;
			else
				r1 = 9.0 / 16.0;
			break;
		}
		
		// Unlike createBitmap, this decode gets the ratio in the orientation after rotation. It is
		// inverted only for the ImageUtil.createBitmap step.
		Bitmap srcBmp = ImageUtil.decodeFileWithRatio(img.pic, r1, actualSize, 0.25f);
		if(srcBmp != null)
		{
			if(rotation % 180 != 0) r1 = 1 / r1;
			srcBmp = ImageUtil.createBitmap(srcBmp, r1, actualSize, rotation);
		}	
		return srcBmp;
	}
	
	/**
	 * Re-blurs the source at the new strength and reapplies the mask from the current view
	 * geometry. Mode 2 does nothing. Example: strength 3 on a 1024 px long side gives 3 * 1024 /
	 * 480 = 6.
	 */
	private synchronized void updateBlurVal()
	{
		if(mMode != 2)
		{	
			int bmpW = mSrcBmp.getWidth();
			int bmpH = mSrcBmp.getHeight();
			
			int [] pixelsBlur = new int[bmpW * bmpH];
			mSrcBmp.getPixels(pixelsBlur, 0, bmpW, 0, 0, bmpW, bmpH);
			int bigOne = 0;
			bigOne = mSrcW > mSrcH ? mSrcW : mSrcH;
			int blurVal = mBlurVal * bigOne / 480;
			CalneVexProcess.blur(pixelsBlur, bmpW, bmpH, 5, blurVal);
			mBlurBmp = Bitmap.createBitmap(pixelsBlur, bmpW, bmpH, Bitmap.Config.ARGB_8888);
			
			if(mMode == 0)
			{
				double cenx = (double)(mCircleCenX - mBmpX) / mBmpW;
				double ceny = (double)(mCircleCenY - mBmpY) / mBmpH;
				int radius = mCircleRadius * bmpW / mBmpW;
				int space = mCircleSpace * bmpW / mBmpW;
				createBlurBitmap(cenx, ceny, radius, space);
			}
			else if(mMode == 1)
			{
				float cenx = (float)(mLinearCenX - mBmpX) / mBmpW;
				float ceny = (float)(mLinearCenY - mBmpY) / mBmpH;
				int outer = mLinearOuter * bmpH / mBmpH;
				int inner = mLinearInner * bmpH / mBmpH;						
				createBlurBitmap(cenx, ceny, mLinearAngle, outer, inner);
			}
		}
	}
	
	/**
	 * Runs after each load, before onDraw has measured the new image. For that reason the mask
	 * uses the normalised defaults in CalneVexProcess rather than the view geometry.
	 */
	private synchronized void updateBlurBitmap()
	{
		int bmpW = mSrcBmp.getWidth();
		int bmpH = mSrcBmp.getHeight();
		// The default radius comes from the width and the spacing from the longer side.
		int radius = (int)(CalneVexProcess.sCircleRadius * bmpW);
		int space = bmpW > bmpH ? (int)(CalneVexProcess.sCircleSpace * bmpW) : (int)(CalneVexProcess.sCircleSpace * bmpH);
		
		int [] pixelsBlur = new int[bmpW * bmpH];
		mSrcBmp.getPixels(pixelsBlur, 0, bmpW, 0, 0, bmpW, bmpH);
		int bigOne = 0;
		bigOne = mSrcW > mSrcH ? mSrcW : mSrcH;
		int blurVal = mBlurVal * bigOne / 480;
		CalneVexProcess.blur(pixelsBlur, bmpW, bmpH, 5, blurVal);
		mBlurBmp = Bitmap.createBitmap(pixelsBlur, bmpW, bmpH, Bitmap.Config.ARGB_8888);
		
		if(mMode == 0)
		{
			createBlurBitmap(CalneVexProcess.sCircleCenX, CalneVexProcess.sCircleCenY, radius, space);
		}
		else if(mMode == 1)
		{
			createBlurBitmap(CalneVexProcess.sLinearCenX, CalneVexProcess.sLinearCenY, mLinearAngle, (int)(bmpH * CalneVexProcess.sLinearOuter), (int)(bmpH * CalneVexProcess.sLinearInner));
		}
	}
		
	/**
	 * radius1 and space are in pixels of mBlurBmp, and cenx/ceny are fractions. Before masking,
	 * the same settings are stored in CalneVexProcess in normalised form for createBitmap. The
	 * masked blur is then drawn over the source into a new mDrawBmp. Nothing happens if either
	 * bitmap is missing. postInvalidate lets this run on any thread.
	 */
	private synchronized void createBlurBitmap(double cenx, double ceny, int radius1, int space)
	{
		if(mSrcBmp != null && mBlurBmp != null)
		{
			int bmpW = mBlurBmp.getWidth();
			int bmpH = mBlurBmp.getHeight();
			
			int [] pixelsBlur = new int[bmpW * bmpH];
			mBlurBmp.getPixels(pixelsBlur, 0, bmpW, 0, 0, bmpW, bmpH);
			
			CalneVexProcess.setMode(0);
			CalneVexProcess.setBlur(mBlurVal);
			CalneVexProcess.setCircelInfo((float)cenx, (float)ceny, (float)radius1 / bmpW, (float)space / (bmpW > bmpH ? bmpW : bmpH));
			CalneVexProcess.circleMask(pixelsBlur, bmpW, bmpH, radius1, radius1 + space, (int)(bmpW * cenx), (int)(bmpH * ceny));
			Bitmap blurBitmap = Bitmap.createBitmap(pixelsBlur, bmpW, bmpH, Bitmap.Config.ARGB_8888);
			mDrawBmp = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mDrawBmp);
	        Paint paint = new Paint();
			canvas.drawBitmap(mSrcBmp, 0.0f, 0.0f, paint);
			canvas.drawBitmap(blurBitmap, 0.0f, 0.0f, paint);			
			postInvalidate();
		}
	}
	
	/**
	 * The band version. Both widths are stored as fractions of the height. Every caller passes
	 * mLinearAngle as angle.
	 */
	private synchronized void createBlurBitmap(float cenx, float ceny, float angle, int outer, int inner)
	{
		if(mSrcBmp != null && mBlurBmp != null)
		{
			int bmpW = mBlurBmp.getWidth();
			int bmpH = mBlurBmp.getHeight();
			
			int [] pixelsBlur = new int[bmpW * bmpH];
			mBlurBmp.getPixels(pixelsBlur, 0, bmpW, 0, 0, bmpW, bmpH);
			
			CalneVexProcess.setMode(1);
			CalneVexProcess.setBlur(mBlurVal);
			CalneVexProcess.setLinearInfo(cenx, ceny, (float)outer / bmpH, (float)inner / bmpH, mLinearAngle);			
			
			CalneVexProcess.linearMask(pixelsBlur, bmpW, bmpH, inner, outer, angle, (int)(bmpW * cenx), (int)(bmpH * ceny));
			Bitmap blurBitmap = Bitmap.createBitmap(pixelsBlur, bmpW, bmpH, Bitmap.Config.ARGB_8888);
			mDrawBmp = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mDrawBmp);	        
	        Paint paint = new Paint();
			canvas.drawBitmap(mSrcBmp, 0.0f, 0.0f, paint);
			canvas.drawBitmap(blurBitmap, 0.0f, 0.0f, paint);
			postInvalidate();
		}
	}
	
	/**
	 * Puts CalneVexProcess in mode 2 and copies the source unmasked into mDrawBmp. setMode calls
	 * this before the masked build, which sets the process mode back to 0 or 1.
	 */
	private synchronized void createBlurBitmap()
	{
		if(mSrcBmp != null)
		{
			int bmpW = mSrcBmp.getWidth();
			int bmpH = mSrcBmp.getHeight();
			
			int [] pixelsBlur = new int[bmpW * bmpH];
			mSrcBmp.getPixels(pixelsBlur, 0, bmpW, 0, 0, bmpW, bmpH);
			CalneVexProcess.setMode(2);						
			mDrawBmp = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mDrawBmp);
	        Paint paint = new Paint();
	        canvas.drawBitmap(mSrcBmp, 0.0f, 0.0f, paint);			
			postInvalidate();
		}
	}
	
    /**
     * The image is only scaled down, never up, and is centred. Example: a 1024x1365 bitmap in a
     * 1080x1200 view has r1 0.75 below r2 0.9. That gives mBmpH 1200, mBmpW 900 and mBmpX 90.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
    	if(mDrawBmp == null || mBlurBmp == null) return;
        Paint paint = new Paint();
        int sw = getMeasuredWidth();
        int sh = getMeasuredHeight();
        int bw = mDrawBmp.getWidth();
        int bh = mDrawBmp.getHeight();
        double r1 = bw / (double)bh;
        double r2 = sw / (double)sh;
        mBmpW = bw;
        mBmpH = bh;
        
        if(bw > sw || bh > sh)
        {
        	if(r1 < r2)
        	{
        		mBmpH = sh;
        		mBmpW = (int)(sh * r1);
        	}
        	else
        	{
        		mBmpW = sw;
        		mBmpH = (int)(sw / r1);
        	}
        }
        mBmpX = (sw - mBmpW) / 2; 
        mBmpY = (sh - mBmpH) / 2;
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The source is drawn using mDrawBmp's size as the source rectangle. Both come from the
        // same source, so the sizes match.
        if(mMoving || mInflating)
        {
        	canvas.drawBitmap(mSrcBmp, new Rect(0, 0, bw, bh), new Rect(mBmpX, mBmpY, mBmpX + mBmpW, mBmpY + mBmpH), paint);
        }
        else
        {
        	canvas.drawBitmap(mDrawBmp, new Rect(0, 0, bw, bh), new Rect(mBmpX, mBmpY, mBmpX + mBmpW, mBmpY + mBmpH), paint);
        }        
        
        // Runs once after each new image. It turns the normalised defaults in CalneVexProcess
        // into view pixels, so mask coordinates are only valid from the first draw on.
        if(!mInitialized)
        {
        	mInitialized = true;
        	// Example: a 900x1200 display gives mOuterLimit 225. The listener receives the current
        	// outer size as a fraction of this limit.
        	int smallOne = mBmpH < mBmpW ? mBmpH : mBmpW;        	
        	mOuterLimit = smallOne / 4;
        	mCircleRadius = (int)(mBmpW * CalneVexProcess.sCircleRadius); 
        	mCircleSpace = (int)((mBmpW > mBmpH ? mBmpW : mBmpH) * CalneVexProcess.sCircleSpace);
        	mCircleCenX = mBmpX + (int)(CalneVexProcess.sCircleCenX * mBmpW);
        	mCircleCenY = mBmpY + (int)(CalneVexProcess.sCircleCenY * mBmpH);
        	
        	mLinearCenX = mBmpX + (int)(CalneVexProcess.sLinearCenX * mBmpW);
        	mLinearCenY = mBmpY + (int)(CalneVexProcess.sLinearCenY * mBmpH);
        	mLinearPosX = mLinearCenX;
        	mLinearPosY = mLinearCenY;
        	mLinearOuter = (int)(CalneVexProcess.sLinearOuter * mBmpH);        	
        	mLinearInner = (int)(CalneVexProcess.sLinearInner * mBmpH);
        	if(mZoomChangeListener != null)
        	{
	        	switch (mMode)
				{
				case 0:
					mZoomChangeListener.onZoomChange(mMode, (float)mCircleSpace / mOuterLimit);
					break;
				case 1:
					mZoomChangeListener.onZoomChange(mMode, (float)mLinearOuter / mOuterLimit);
					break;
				}
        	}
        }
                
        // The paint alpha fades the whole overlay. With a shader set, the gradient supplies the
        // colours and the LTGRAY colour is not used.
        if(mAlpha > 0)
        {
	        paint.setColor(Color.LTGRAY);
	        paint.setAlpha(mAlpha);
	        
	        if(mMode == 0)
	        {
	        	int[] colors = new int[]{0x00FFFFFF, 0xFFFFFFFF};
	        	// The gradient is transparent out to the radius and turns white at radius + space.
	        	// CLAMP keeps everything beyond that white. Example: radius 200 and space 100 give
	        	// f 0.667.
	        	float f = (float)mCircleRadius / (mCircleRadius + mCircleSpace);
	            RadialGradient radialGradient = new RadialGradient(mCircleCenX, mCircleCenY, mCircleRadius + mCircleSpace, colors, new float[]{f, 1.0f}, Shader.TileMode.CLAMP);
	            paint.setShader(radialGradient);	            
	            canvas.drawRect(new Rect(mBmpX, mBmpY, mBmpX + mBmpW, mBmpY + mBmpH), paint);
	        }
	        else if(1 == mMode)
	        {
	        	drawReferenceLine(canvas, paint, mBmpX, mBmpY, mBmpW, mBmpH);
	        }
        }
    }
    
    /**
     * Draws the gradient along the band's normal, (sin a, cos a), across the length inner + 2 *
     * outer. It is white at both ends and clear in the middle inner pixels. Example: inner 200 and
     * outer 100 give r1 200, f 0.25, and a clear stripe from 100 to 300 along the 400 px line.
     */
    private void drawReferenceLine(Canvas canvas, Paint paint, int x, int y, int sw, int sh)
    {
	    int r1 = mLinearInner / 2 + mLinearOuter;
	    int rox1 = (int)(r1 * Math.sin(mLinearAngle));
	    int roy1 = (int)(r1 * Math.cos(mLinearAngle));
	    int x1 = mLinearCenX - rox1;
	    int y1 = mLinearCenY - roy1;
	    int x3 = mLinearCenX + rox1;
	    int y3 = mLinearCenY + roy1;
	
	    int[] colors = new int[]{0xFFFFFFFF, 0x00FFFFFF, 0x00FFFFFF, 0xFFFFFFFF};
	    float f = (float)mLinearOuter / (mLinearInner + mLinearOuter * 2);
	    LinearGradient linearGradient = new LinearGradient(x1, y1, x3, y3, colors, new float[]{0.0f, f, 1.0f - f, 1.0f}, Shader.TileMode.CLAMP);
	    paint.setShader(linearGradient);
	    canvas.drawRect(new Rect(x, y, x + sw, y + sh), paint);
    }
	
	/**
	 * The centre follows the drag offset from the position saved when the drag began, clamped to
	 * the displayed image edges.
	 */
	private void processCircleMove(int x, int y)
	{
		mCircleCenX = mPreCircleCenX + (x - mPreX);
        mCircleCenY = mPreCircleCenY + (y - mPreY);
        if(mCircleCenX < mBmpX) mCircleCenX = mBmpX;
        if(mCircleCenX > mBmpX + mBmpW) mCircleCenX = mBmpX + mBmpW;
        if(mCircleCenY < mBmpY) mCircleCenY = mBmpY;
        if(mCircleCenY > mBmpY + mBmpH) mCircleCenY = mBmpY + mBmpH;
	}
	
	/**
	 * Keeps the band centre on its normal through the image centre. The dragged point's offset
	 * from the centre is projected onto (sin a, cos a). a1 is the offset's angle from vertical,
	 * and each quadrant's angle gives d * cos(angle) as the signed projection. If the band would
	 * leave the image, both the point and the centre revert.
	 */
	private void processLinearMove(int x, int y)
	{
		int savePosX = mLinearPosX;
		int savePosY = mLinearPosY;
		
		int saveCenX = mLinearCenX;
		int saveCenY = mLinearCenY;
		
		mLinearPosX = mPreLinearPosX + (x - mPreX);
		mLinearPosY = mPreLinearPosY + (y - mPreY);
		
		int quadrant = getQuadrant(mLinearPosX, mLinearPosY, mBmpX + mBmpW / 2, mBmpY + mBmpH / 2);
		
		int ox = Math.abs(mLinearPosX - mBmpX - mBmpW / 2);
		int oy = Math.abs(mLinearPosY - mBmpY - mBmpH / 2);
		int diagonal1 = (int)Math.sqrt(ox * ox + oy * oy);
		// A drag exactly onto the centre would divide by zero in the acos below.
		if(diagonal1 == 0) diagonal1 = 1;
		
		float a1 = (float)Math.acos(oy / (double)diagonal1);
		float angle = 0.0f;
		float angle_c = (float) (Math.PI - mLinearAngle);
		switch (quadrant)
		{
		case 1:
			angle = angle_c - a1;
			break;
		case 2:
			angle = mLinearAngle - a1;
			break;
		case 3:
			angle = angle_c - a1;
			break;
		case 4:
			angle = mLinearAngle - a1;
			break;
		}
		
		int diagonal2 = (int)(diagonal1 * Math.cos(angle));
		
		switch (quadrant)
		{
		case 1:
			mLinearCenY = (int) (mBmpY + mBmpH / 2 + diagonal2 * Math.cos(mLinearAngle));
			mLinearCenX = (int) (mBmpX + mBmpW / 2 + diagonal2 * Math.sin(mLinearAngle));
			break;
		case 2:
			mLinearCenY = (int) (mBmpY + mBmpH / 2 - diagonal2 * Math.cos(mLinearAngle));
			mLinearCenX = (int) (mBmpX + mBmpW / 2 - diagonal2 * Math.sin(mLinearAngle));		
			break;
		case 3:
			mLinearCenY = (int) (mBmpY + mBmpH / 2 - diagonal2 * Math.cos(mLinearAngle));
			mLinearCenX = (int) (mBmpX + mBmpW / 2 - diagonal2 * Math.sin(mLinearAngle));	
			break;
		case 4:
			mLinearCenY = (int) (mBmpY + mBmpH / 2 + diagonal2 * Math.cos(mLinearAngle));
			mLinearCenX = (int) (mBmpX + mBmpW / 2 + diagonal2 * Math.sin(mLinearAngle));	
			break;
		}
		
		if(isOutOfRange())
		{
			mLinearPosX = savePosX;
			mLinearPosY = savePosY;
			mLinearCenX = saveCenX;
			mLinearCenY = saveCenY;
		}
	}
	
	/**
	 * Gives the angle of the line between two fingers in radians. Pinching uses only changes in
	 * this value. Example: (0,0),(100,0) gives 0 and (0,0),(0,100) gives π/2. Fingers at the same
	 * point give NaN.
	 */
	private float getAngle(int x1, int y1, int x2, int y2)
	{
        int ly, ry;
		int ox = Math.abs(x1 - x2);
		int oy = Math.abs(y1 - y2);
		int diagonal = (int)Math.sqrt(ox * ox + oy * oy);
		
		if(x1 < x2)
		{
			ly = y1;
			ry = y2;
		}
		else
		{
			ly = y2;
			ry = y1;
		}
		
		float radian = 0.0f;
		if(ly < ry)
		{
			radian = (float)(Math.PI / 2 + Math.acos(oy / (double)diagonal));
		}
		else
		{
			radian = (float)Math.acos(ox / (double)diagonal);
		}
		
		if(y2 < y1) radian += Math.PI;
		
		return radian;
	}
	
	/**
	 * The largest inner width allowed while pinching: the diagonal of the box around the band's
	 * centre line, clamped to the image. Example: at angle 0, offsetx is 0 and offsety clamps to
	 * the full height, so the result is mBmpH.
	 */
	private int getRange()
	{
		int offsetx = (int) ((mBmpH / 2.0) * Math.tan(mLinearAngle));
        int offsety = (int) ((mBmpW / 2.0) * Math.tan(1.5707963 - mLinearAngle));
        int limitx1 = mBmpW / 2 - offsetx;
        if(limitx1 < 0) limitx1 = 0;
        int limitx2 = mBmpW / 2 + offsetx;
        if(limitx2 > mBmpW) limitx2 = mBmpW;
        int limity1 = mBmpH / 2 - offsety;
        if(limity1 < 0) limity1 = 0;
        int limity2 = mBmpH / 2 + offsety;
        if(limity2 > mBmpH) limity2 = mBmpH;        
        int ox = limitx2 - limitx1;
        int oy = limity2 - limity1;
        return (int)Math.sqrt(ox * ox + oy * oy);
	}
	
	/**
	 * True when the band's middle stripe lies wholly outside the displayed image. Angles near 0
	 * test only the vertical extent, and angles near π/2 test only the horizontal extent, where
	 * tan would blow up. Other angles compare the stripe's two ends against limits built like
	 * getRange's.
	 */
	private boolean isOutOfRange()
	{			
		float angle = Math.abs(mLinearAngle);
		
		if(angle < 0.005)
		{
			return mLinearCenY + mLinearInner / 2 < mBmpY || mLinearCenY - mLinearInner / 2 > mBmpY + mBmpH;
		}
		else if(angle > 1.56576)
		{
			return mLinearCenX + mLinearInner / 2 < mBmpX || mLinearCenX - mLinearInner / 2 > mBmpX + mBmpW;
		}
		
		float angle1 = angle;
	    float angle2 = (float) (Math.PI / 2 - angle);
	    int offsetx = (int) ((mBmpH / 2.0) * Math.tan(angle1));
	    int offsety = (int) ((mBmpW / 2.0) * Math.tan(angle2));
	    
	    int limitx1 = 0;
	    int limitx2 = 0;
	    int limity1 = 0;
	    int limity2 = 0;
	    if(mLinearAngle < 0)
	    {
	        limitx1 = mBmpW / 2 + offsetx;
	        limitx2 = mBmpW / 2 - offsetx;
	        limity1 = mBmpH / 2 - offsety;
	        limity2 = mBmpH / 2 + offsety;
	        
	        if(limitx2 < 0) limitx2 = 0;
	        if(limitx1 > mBmpW) limitx1 = mBmpW;
	        if(limity1 < 0) limity1 = 0;
	        if(limity2 > mBmpH) limity2 = mBmpH;
	    }
	    else
	    {
	        limitx1 = mBmpW / 2 - offsetx;
	        limitx2 = mBmpW / 2 + offsetx;
	        limity1 = mBmpH / 2 - offsety;
	        limity2 = mBmpH / 2 + offsety;
	        
	        if(limitx1 < 0) limitx1 = 0;
	        if(limitx2 > mBmpW) limitx2 = mBmpW;
	        if(limity1 < 0) limity1 = 0;
	        if(limity2 > mBmpH) limity2 = mBmpH;
	    }
	    
	    limitx1 += mBmpX;
	    limitx2 += mBmpX;
	    limity1 += mBmpY;
	    limity2 += mBmpY;
	    
	    int r2 = mLinearInner / 2;
	    int rox2 = (int)(r2 * Math.sin(mLinearAngle));
	    int roy2 = (int)(r2 * Math.cos(angle));        
	    int x2 = mLinearCenX - rox2;
	    int y2 = mLinearCenY - roy2;
	    int x4 = mLinearCenX + rox2;
	    int y4 = mLinearCenY + roy2;
	    
	    if(mLinearAngle >= 0)
	    {	        
	        if(x4 < limitx1 || y4 < limity1) return true;
	        if(x2 > limitx2 || y2 > limity2) return true;
	    }
	    else
	    {	        
	        if(x4 > limitx1 || y4 < limity1) return true;
	        if(x2 < limitx2 || y2 > limity2) return true;
	    }
	    return false;
	}
    
    /**
     * Screen y grows downward, so quadrant 1 is the upper right. Points on an axis go to the first
     * quadrant that matches, so the centre itself is 1.
     */
    int getQuadrant(int x, int y, int cenX, int cenY)
    {
        return x >= cenX && y <= cenY ? 1 :
        		x <= cenX && y <= cenY ? 2 :
				x <= cenX && y >= cenY ? 3 :
				x >= cenX && y >= cenY ? 4 : -1;
    }

	/**
	 * The mask positions saved when a drag begins. Each move adds the finger offset to them.
	 */
	private int mPreCircleCenX, mPreCircleCenY;
    private int mPreLinearPosX, mPreLinearPosY;
    /**
     * Stays true from DOWN until the finger moves past the threshold or a second finger lands. A
     * lift while it is still true is a tap, which moves the mask centre to the tap point.
     */
    private boolean mIsPress = false;
    /**
     * Handles gestures only after initialisation and outside mode 2, and always passes the event
     * to super so clicks still work. On the final lift, the composite is rebuilt on the UI thread
     * from the current geometry.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
    	int act = event.getAction(); 
    	if(mInitialized && mMode != 2)
    	{
	    	if(act == MotionEvent.ACTION_DOWN)
	    	{
	    		mPreX = (int)event.getX();
	    		mPreY = (int)event.getY();
	    		mInflating = false;
	    		mMoving = false;
	    		mIsPress = true;
	    	}
	    	int pcount = event.getPointerCount();
	    	int x = (int)event.getX();
	    	int y = (int)event.getY();
	    	if(act == MotionEvent.ACTION_UP && pcount == 1)
	    	{
	    		mHandler.removeCallbacks(mHideLayerRunnable);
	        	mHandler.postDelayed(mHideLayerRunnable, 1000);
	        	if(mMode == 0)
	    		{    	
	    			if(mIsPress) 
	    			{
	    				mAlpha = ALPHA_MOVING;
	    				mCircleCenX = x;
	    				mCircleCenY = y;
						TimerFactory.killTimer(mTimer);
						mTimer = -1;
	    			}
	    			invalidate();
	    			double cenx = (double)(mCircleCenX - mBmpX) / mBmpW;
	    			double ceny = (double)(mCircleCenY - mBmpY) / mBmpH;
	    			int radius = mCircleRadius * mSrcW / mBmpW;
	    			int space = mCircleSpace * mSrcW / mBmpW;
	    			createBlurBitmap(cenx, ceny, radius, space);
	    		}
	    		else if(mMode == 1)
	    		{
	    			if(mIsPress)
	    			{
	    				mAlpha = ALPHA_MOVING;
	    				mLinearCenX = x;
	    				mLinearPosX = mLinearCenX;
	    				mLinearCenY = y;
	    				mLinearPosY = mLinearCenY;
						TimerFactory.killTimer(mTimer);
						mTimer = -1;
	    			}
	    			invalidate();
	    			float cenx = (float)(mLinearCenX - mBmpX) / mBmpW;
	    			float ceny = (float)(mLinearCenY - mBmpY) / mBmpH;
	    			int outer = mLinearOuter * mSrcH / mBmpH;
	    			int inner = mLinearInner * mSrcW / mBmpW;
	    			createBlurBitmap(cenx, ceny, mLinearAngle, outer, inner);
	    		}
	    		mInflating = false;
	    		mMoving = false;
	    		mPreX = (int)event.getX();
	    		mPreY = (int)event.getY();
	    	}
	    	if(act == MotionEvent.ACTION_MOVE)
	    	{
	    		if(mPtCount != pcount)
	    		{
	    			mPreX = (int)event.getX();
	    			mPreY = (int)event.getY();
	    		}
	    		mPtCount = pcount;
	    		if(pcount == 1)
	    		{		
	        		// At the start of a drag, the anchor resets to the current point so the mask
	        		// does not jump by the threshold distance.
	        		if(Math.abs(x - mPreX) > ShareData.PxToDpi_xxhdpi(5) || Math.abs(y - mPreY) > ShareData.PxToDpi_xxhdpi(5))
	        		{
	        			mIsPress = false;
		        		if(!mMoving)
		        		{
		        			mMoving = true;
		        			mAlpha = ALPHA_MOVING;
		        			mHandler.removeCallbacks(mHideLayerRunnable);
		        			TimerFactory.killTimer(mTimer);
		        			mTimer = -1;
		        			mPreX = x;
		        			mPreY = y;
		        			mPreLinearPosX = mLinearPosX;
		        			mPreLinearPosY = mLinearPosY;
		        			mPreCircleCenX = mCircleCenX;
		        			mPreCircleCenY = mCircleCenY;
		        		}
	        		}
	        		
	        		if(mMoving)
		    		{
		    			if(mMode == 0)
			    		{
			    			processCircleMove(x, y);
			    		}
			    		else if(mMode == 1)
			    		{
			    			processLinearMove(x, y);
			    		}
		    		}
	    		}
	    		else
	    		{
	    			// Uses the first two pointers. The spread is the larger of the x and y
	    			// distances, not the straight-line distance.
	    			mIsPress = false;
	    			int x1 = (int)event.getX(0);
	        		int y1 = (int)event.getY(0);
	        		int x2 = (int)event.getX(1);
	        		int y2 = (int)event.getY(1);     		
	        		int xoffset = Math.abs(x1 - x2);
	        		int yoffset = Math.abs(y1 - y2);
	        		int offset = xoffset > yoffset ? xoffset : yoffset;
	        		
	        		float angle = getAngle(x1, y1, x2, y2);
	        		
	        		if(mInflating)
	        		{
	        			if(mMode == 0)
		        		{
		        			// The start value is radius + 2 * space, changed by the change in
		        			// spread, then divided by 3. Example: radius 100 and space 100 give
		        			// 300; spreading 60 px more gives 360 / 3 = 120 for both. The result
		        			// is clamped between 20 and half the longer side.
		        			int radius = mPreRadius + (offset - mPreOffset);
		        			mCircleRadius = radius / 3;
		        			int max = mBmpW > mBmpH ? mBmpW / 2 : mBmpH / 2;
		        			if(mCircleRadius > max) mCircleRadius = max;
		        			if(mCircleRadius < 20) mCircleRadius = 20;
		        			mCircleSpace = mCircleRadius;
		        		}
		        		else if(mMode == 1)
		        		{
		        			int radius = mPreInner + (offset - mPreOffset);
		        			mLinearInner = radius / 3;
		        			int max = getRange();
		        			if(mLinearInner > max) mLinearInner = max;
		        			if(mLinearInner < 20) mLinearInner = 20;
		        			// The band turns by the change in finger angle since the pinch began.
		        			// The remainder operator keeps the sign.
		        			mLinearAngle = (float)((mPreAngle + (angle - mPreTouchAngle)) % (Math.PI * 2));
		        			mLinearOuter = mLinearInner;
		        		}
	        		}
	        		// On the first two-finger frame mInflating is still false, so the block above
	        		// is skipped and this block records the start values.
	        		if(!mInflating)
	        		{	
	        			mInflating = true;
	        			mAlpha = ALPHA_MOVING;
	        			mHandler.removeCallbacks(mHideLayerRunnable);
	        			TimerFactory.killTimer(mTimer);
	        			mTimer = -1;
	        			mPreRadius = mCircleRadius + mCircleSpace * 2;
	        			mPreOffset = offset;
	        			mPreTouchAngle = angle;
	        			mPreAngle = mLinearAngle;
	        			mPreInner = mLinearInner + mLinearOuter * 2;
	        		}
	    		}
	    		invalidate();
	    	}
    	}
    	return super.dispatchTouchEvent(event);
    }
    
    /**
     * Each tick lowers the overlay alpha by 3, so it takes 77 ticks to go from 230 to 0. The timer
     * stops itself at 0.
     */
    TimerFactory.OnTimerListener timerListener = new TimerFactory.OnTimerListener()
    {
    	@Override
    	public void OnTimer()
    	{
    		mAlpha -= 3;
    		if(mAlpha < 0)
    		{
    			mAlpha = 0;
    		}
    		invalidate();
    		
    		if(mAlpha <= 0)
    		{
    			TimerFactory.killTimer(mTimer);
    			mTimer = -1;
    		}
    	}
    };
    
    /**
     * ratio is the outer size divided by mOuterLimit, on the same scale that setOuterVal accepts.
     */
    public static interface OnZoomChangeListener
    {
    	public void onZoomChange(int mode, float ratio);
    }
}
