/*
 * Draws up to two bitmaps stretched over the whole view and cross-fades from the previous one to
 * the newest when a new bitmap is set. setImageBmp shifts the bitmaps along: the new one becomes
 * old, and the one before is recycled. A shared ValueAnimator drives the two paints' alpha and
 * redraws each frame. When roundCorners is on, each layer is drawn through an offscreen mask so
 * that only the corners selected in cornerMask are rounded.
 */
package com.elnenor.home.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class FakeImageView extends View{

	/**
	 * The view recycles these bitmaps itself, so callers must not use a bitmap after it has been
	 * pushed out or after recycleBitmaps has run.
	 */
	protected Bitmap newBitmap;
	protected Bitmap oldBitmap;

	protected Paint oldPaint;
	protected Paint newPaint;

	/**
	 * Rounded-corner settings read by drawLayer; cornerMask bits 1, 2, 4 and 8 mark top-left,
	 * top-right, bottom-left and bottom-right as rounded.
	 */
	protected boolean roundCorners;
	protected int cornerMask;
	protected float cornerRadius;

	protected ValueAnimator animator;
	protected PorterDuffXfermode xfermode;

	/**
	 * Fade length in ms, applied when the animator is created and again by setAnimTime.
	 */
	protected int animDuration = 300;

	protected Rect dstRect = new Rect();
	protected RectF dstRectF = new RectF();

	public FakeImageView(Context context) {
		this(context, null);
	}

	public FakeImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FakeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	/**
	 * Recycles and clears both bitmaps; onDraw then draws nothing until a new bitmap is set.
	 */
	public void recycleBitmaps() {
		if (oldBitmap != null) {
			oldBitmap.recycle();
			oldBitmap = null;
		}
		if (newBitmap != null) {
			newBitmap.recycle();
			newBitmap = null;
		}
	}

	protected void initPaints() {
		newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		newPaint.setFilterBitmap(true);
		newPaint.setDither(true);
		oldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		oldPaint.setFilterBitmap(true);
		oldPaint.setDither(true);
		animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float alpha = (float) animation.getAnimatedValue();
				// newPaint goes from 0 to 255 as the animated value goes from 0 to 1.
				newPaint.setAlpha((int) (alpha * 255));
				oldPaint.setAlpha((int) (255 - alpha));
				invalidate();
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				newPaint.setAlpha(255);
				oldPaint.setAlpha(0);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.setDuration(animDuration);
		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}

	protected void startAnimation() {
		if (animator != null) {
			animator.start();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (oldBitmap != null) {
			drawLayer(canvas, oldBitmap, oldPaint);
		}

		if (newBitmap != null) {
			drawLayer(canvas, newBitmap, newPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Both bitmaps are scaled to this full-view rect regardless of their aspect ratio.
		dstRect.set(0, 0, w, h);
		dstRectF.set(dstRect);
	}

	public void setAnimTime(int time) {
		animDuration = time;
		if (animator != null) {
			animator.setDuration(animDuration);
		}
	}

	/**
	 * A null bitmap is ignored. The first bitmap is drawn straight away with newPaint's default
	 * full alpha; from the second on, the previous new bitmap becomes the old one and the fade
	 * starts. Example: after A, B and C, A has been recycled, B is old and C is new.
	 */
	public void setImageBmp(Bitmap bmp) {
		if (bmp != null) {
			if (oldBitmap != null) {
				oldBitmap.recycle();
				oldBitmap = null;
			}
			oldBitmap = newBitmap;
			newBitmap = bmp;
			if (oldBitmap != null) {
				startAnimation();
			} else {
				invalidate();
			}
		}
	}

	protected void drawLayer(Canvas canvas, Bitmap layer, Paint paint) {
		if (layer != null) {
			if (roundCorners) {
				int flag = Canvas.ALL_SAVE_FLAG;
				// An offscreen layer lets the mask and the bitmap composite with each other rather
				// than with what is already on the canvas.
				int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, flag);
				canvas.drawRoundRect(dstRectF, cornerRadius, cornerRadius, paint);
				// Squares off each corner whose bit is clear in cornerMask: with cornerMask 0x3,
				// maskTmp is 0xC, so the two bottom corners are filled square and only the top
				// ones stay rounded.
				int maskTmp = cornerMask ^ 0xF;
				if ((maskTmp & 0x01) != 0) {
					canvas.drawRect(0, 0, cornerRadius, cornerRadius, paint);
				}
				if ((maskTmp & 0x02) != 0) {
					canvas.drawRect(dstRectF.right - cornerRadius, 0, dstRectF.right, cornerRadius, paint);
				}
				if ((maskTmp & 0x04) != 0) {
					canvas.drawRect(0, dstRectF.bottom - cornerRadius, cornerRadius, dstRectF.bottom, paint);
				}
				if ((maskTmp & 0x08) != 0) {
					canvas.drawRect(dstRectF.right - cornerRadius, dstRectF.bottom - cornerRadius, dstRectF.right, dstRectF.bottom, paint);
				}
				// SRC_IN keeps the bitmap only where the mask was painted in this layer; the
				// xfermode is cleared afterwards so the shared paint draws normally next time.
				paint.setXfermode(xfermode);
				canvas.drawBitmap(layer, null, dstRect, paint);
				paint.setXfermode(null);
				canvas.restoreToCount(layerId);
			} else {
				canvas.drawBitmap(layer, null, dstRect, paint);
			}
		}
	}
}
