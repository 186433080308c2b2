/*
 * Displays an edit bitmap either alone (original mode, isOriginal) or under a template resource,
 * and turns drag, pinch and double-tap gestures into changes to a transform matrix. photoMatrix
 * places the bitmap and templateMatrix places the template; in template mode the photo is rebuilt
 * from the template's bounds by updateTemplateMatrix, so only templateMatrix is moved directly.
 * layoutDisplay and layoutResource build the base matrices and fitScale, onTouchEvent changes the
 * live matrix and on release picks an animation target, and animationRunnable steps a
 * MatrixTweener on a pool thread. onTouchEvent and drawContent are synchronized on the view, and
 * each animation step locks the same monitor before writing a matrix.
 */
package com.elnenor.edit.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import com.elnenor.album.tool.BitmapCropHelper;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ThreadPoolManager;

public class WhiteSpaceView3V2 extends WhiteSpaceView2
{
	/**
	 * X scale of the active base matrix, taken from getScale at layout time; onTouchEvent compares
	 * the live scale with it by exact float equality.
	 */
	protected float fitScale = 1.0f;//适应大小

	public WhiteSpaceView3V2(Context context)
	{
		super(context);
	}

	public WhiteSpaceView3V2(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WhiteSpaceView3V2(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 拖动功能
	 */
	/** 画面整体缩放矩阵 */
	private final Matrix photoMatrix = new Matrix();
	/**
	 * Maps the template resource (resWidth x resHeight) into view coordinates; in template mode it
	 * is the matrix gestures move.
	 */
	private final Matrix templateMatrix = new Matrix();
	/** 保存当前Matrix的数据 */
	private float[] matrixValues = new float[9];
	/** 照片底层矩阵 */
	private Matrix photoBaseMatrix = new Matrix();
	/**
	 * Copy of templateMatrix taken at the end of layoutResource; used as the reset target and as
	 * the starting point for zoomTo.
	 */
	private Matrix templateBaseMatrix = new Matrix();
	/** 保存当前缩放矩阵 */
	private Matrix tempMatrix = new Matrix();

	/**
	 * 获取缩放等级数值
	 */
	private float getScale()
	{
		// 获取矩阵当前数值
		if(isOriginal)
		{
			// Only MSCALE_X is read, so when layout gives different X and Y scales the Y scale
			// plays no part in zoom decisions.
			photoMatrix.getValues(matrixValues);
		}
		else
		{
			templateMatrix.getValues(matrixValues);
		}
		// 返回缩放值
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * 执行缩放到原始尺寸的动画
	 */
	private void animateToBaseScale()
	{
		// Both targets are passed; startAnimation only uses the one that matches the current mode.
		startAnimation(photoBaseMatrix, templateBaseMatrix, true);
	}

	/**
	 * 缩放到适宜倍数(最大倍数加上最小倍数除以2)
	 */
	private void zoomToMidScale()
	{
		// The value is a factor that zoomTo applies to the base matrix, not an absolute scale:
		// fitScale 0.5 and maxScale 3 give 1.75, so the base X scale 0.5 becomes 0.875.
		zoomTo((fitScale + maxScale) / 2);
	}

	/**
	 * 通知手势结束了
	 */
	private void notifyGestureEnd()
	{
		if(gestureListener != null)
		{
			// Reports false here, while animationRunnable reports true once an animation it was
			// asked to report on has ended.
			gestureListener.onStateChanged(false);
		}
	}

	protected boolean isDragging;
	protected boolean isPinching;//是否再缩放中
	/**
	 * Span is the larger of the horizontal and vertical distances between the two pointers, not
	 * the straight-line distance.
	 */
	private float lastSpan = 0;//上次两指跨度
	private float currentSpan = 0;//当前两指跨度
	protected float scaleFactor = 1.0f;//缩放比例
	/**
	 * Compared with the absolute matrix scale; zoomTo(maxScale / fitScale) turns it into a factor,
	 * e.g. fitScale 0.5 gives 6, and 0.5 × 6 = 3.
	 */
	protected float maxScale = 3;//最大缩放程度

	/**
	 * 拖动动画
	 */
	protected MatrixTweener photoAnimator = new MatrixTweener();
	protected MatrixTweener templateAnimator = new MatrixTweener();
	/**
	 * Keeps startAnimation from submitting animationRunnable again while its loop is still
	 * running; the runnable clears it when the loop ends.
	 */
	protected boolean isAnimating = false;

	protected RectF photoBounds = new RectF();
	protected RectF templateBounds = new RectF();

	/**
	 * 动画线程
	 */
	protected Runnable animationRunnable = new Runnable()
	{
		// Set when the sleep between steps is interrupted; stops the loops in run.
		private boolean interrupted = false;

		private void animateStep()
		{
			// Same monitor as the synchronized onTouchEvent and drawContent, so matrix writes from
			// this pool thread cannot interleave with touch updates or drawing.
			synchronized(WhiteSpaceView3V2.this)
			{
			if(isOriginal)
			{
				float[] values = photoAnimator.getPositions();
				photoMatrix.setValues(values);
				clampPhoto(photoMatrix);
			}
			else
			{
				float[] values = templateAnimator.getPositions();
				templateMatrix.setValues(values);
				clampTranslation(templateMatrix);
				// After each template step the photo must be placed again from the new template
				// bounds, or it would stay where it was.
				updateTemplateMatrix();
			}
			}
			// postInvalidate because this runs off the UI thread; the 20 ms sleep gives about 50
			// steps a second.
			postInvalidate();
			try
			{
				Thread.sleep(20);
			}
			catch(InterruptedException e)
			{
				interrupted = true;
			}
		}

		@Override
		public void run()
		{
			// The tweener is chosen by isOriginal once, when run starts, and the loop goes on
			// until that tweener reports finished.
			if(isOriginal)
			{
				while(!photoAnimator.isFinished() && !interrupted)
				{
					animateStep();
				}
			}
			else
			{
				while(!templateAnimator.isFinished() && !interrupted)
				{
					animateStep();
				}
			}
			isAnimating = false;
			if(callbackOnFinish)
			{
				// The listener is called through handler rather than from the pool thread.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(gestureListener != null)
						{
							gestureListener.onStateChanged(true);
						}
					}
				});
			}
		}
	};
	/**
	 * 动画完成后是否需要回调方法
	 */
	protected boolean callbackOnFinish;
	/**
	 * 触屏点位置
	 */
	protected float lastTouchX;
	protected float lastTouchY;

	/**
	 * 双击功能
	 */
	protected boolean isDoubleTap;

	protected MotionEvent lastDownEvent;
	protected MotionEvent lastUpEvent;
	/**
	 * 双击时用到
	 */
	private int doubleTapSlopSquared;
	/**
	 * In milliseconds; isDoubleTapEvent measures it from the previous ACTION_UP to the new
	 * ACTION_DOWN.
	 */
	protected int doubleTapTimeout;
	/**
	 * setPivot always writes the same midpoint into this pair and the tplPivot pair.
	 */
	private float pivotX;
	private float pivotY;

	/**
	 * 缩放时用到
	 */
	private float tplPivotX;
	private float tplPivotY;

	@Override
	protected void init()
	{
		super.init();
		int doubleTapSlop = ViewConfiguration.get(getContext()).getScaledDoubleTapSlop();
		// Squared so isDoubleTapEvent can compare squared distances without a square root.
		doubleTapSlopSquared = doubleTapSlop * doubleTapSlop;
		doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
	}

	/**
	 * 动画到最终位置
	 */
	protected void startAnimation(Matrix photoTarget, Matrix templateTarget, boolean notifyOnFinish)
	{
		// Shared by all calls, so if a newer call happens while a loop is running, that call's
		// flag decides whether the running loop reports at its end.
		callbackOnFinish = notifyOnFinish;

		// When a loop is already running no second runnable is submitted; the running loop keeps
		// polling the same tweener, which init and start below give a new start and target.
		cancelAnimations();

		if(isOriginal)
		{
			// The tween starts from the live matrix, so it runs from wherever the gesture left the
			// image.
			photoAnimator.init(photoMatrix, photoTarget);
			photoAnimator.start();
		}
		else
		{
			templateAnimator.init(templateMatrix, templateTarget);
			templateAnimator.start();
		}

		if(!isAnimating)
		{
			isAnimating = true;
			ThreadPoolManager.getInstance().executeNormal(animationRunnable);
		}
	}

	/**
	 * 取消拖动动画
	 */
	private void cancelAnimations()
	{
		photoAnimator.end();
		templateAnimator.end();
	}

	/**
	 * Maps the untransformed bounds (bitmap size for the photo, resource size for the template)
	 * through the matrix into rectF; callers pass the shared displayRect or resDisplayRect, which
	 * it overwrites.
	 */
	private void mapBounds(Matrix matrix, boolean photo, RectF rectF)
	{
		rectF.setEmpty();
		if(photo)
		{
			rectF.set(0, 0, bitmapWidth, bitmapHeight);
			matrix.mapRect(rectF);
		}
		else
		{
			rectF.set(0, 0, resWidth, resHeight);
			matrix.mapRect(rectF);
		}
	}

	@Override
	public void updateWatermarkLift(boolean lifted)
	{
		setBottomBarStatus(lifted);
		// Only applies when the template keeps the original ratio and the display ratio is 9:16 or
		// full vertical; otherwise only the bottom bar status changes.
		if(resBean.getRatio() == RES_RATIO.RATIO_ORIGINAL && ((ratio == RES_RATIO.RATIO_9_16) || (ratio ==
				RES_RATIO.RATIO_FULL_VERTICAL)))
		{
			watermarkLifted = lifted;
			float left = watermarkX;
			float top = watermarkY;
			// 应用图片矩阵
			mapBounds(photoMatrix, true, displayRect);
			// 水印缩放比例计算
			final float scale = BitmapCropHelper.getScaleFor(displayRect, watermarkBitmap);
			float width = watermarkBitmap.getWidth() * scale;
			float height = watermarkBitmap.getHeight() * scale;
			// 获得页面原始调整后的y
			if(lifted)
			{
				// The lift is baseHeight minus a 3:4 height built from baseWidth: 1080 wide and
				// 1920 high gives 1920 - 1440 = 480 upward.
				top = top - (baseHeight - baseWidth / 3 * 4);
				watermarkRect.set(left, top, left + width, top + height);
				watermarkHitRect.set(watermarkRect);
			}
			else
			{
				watermarkRect.set(left, top, left + width, top + height);
				watermarkHitRect.set(watermarkRect);
			}
			invalidate();
		}
	}

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event)
	{
		// Always returns true at the end, so the view keeps receiving the whole gesture.
		final int action = MotionEventCompat.getActionMasked(event);
		switch(action)
		{
			case MotionEvent.ACTION_POINTER_DOWN:
				float x1 = event.getX(0);
				float y1 = event.getY(0);
				float x2 = event.getX(1);
				float y2 = event.getY(1);
				float dx = Math.abs(x1 - x2);
				float dy = Math.abs(y1 - y2);
				currentSpan = dx < dy ? dy : dx;
				lastSpan = currentSpan;
				setPivot(x1, x2, y1, y2);
				// Moving to two fingers cancels the delayed message 1 that ACTION_DOWN schedules
				// at down time plus longPressTimeout, and ends drag and double-tap handling.
				handler.removeMessages(1);
				isDragging = false;
				isDoubleTap = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int pointerCount = event.getPointerCount();
				if(pointerCount == 1)
				{
					// Leaving the watermark or container drops its pressed flag, so ACTION_UP will
					// not treat the gesture as a click there.
					if(!watermarkHitRect.contains(event.getX(), event.getY()) && pressedOnWatermark)
					{
						pressedOnWatermark = false;
						handler.removeMessages(1);
					}
					if(!containerRect.contains(event.getX(), event.getY()) && pressedInContainer)
					{
						pressedInContainer = false;
						handler.removeMessages(1);
					}
					float scale = getScale();
					float eventX = event.getX();
					float eventY = event.getY();
					float deltaX = eventX - lastTouchX;
					float deltaY = eventY - lastTouchY;
					// Once movement passes touchSlop, isDragging keeps later small moves panning
					// too.
					if(Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop || isDragging)
					{
						isDragging = true;
						if(handler.hasMessages(1))
						{
							handler.removeMessages(1);
						}
						if(gestureListener != null)
						{
							gestureListener.onStateChanged(false);
						}
						if(isOriginal)
						{
							// 在原图坐标之间移动
							if(scale == fitScale)
							{
								photoMatrix.postTranslate(eventX - lastTouchX, 0);
							}
							else
							{
								photoMatrix.postTranslate(eventX - lastTouchX, eventY - lastTouchY);
								clampPhoto(photoMatrix);
							}
						}
						else
						{
							if(scale == fitScale)
							{
								// Both matrices shift by the same amount, so photo and template
								// stay aligned without calling updateTemplateMatrix.
								photoMatrix.postTranslate(eventX - lastTouchX, 0);
								templateMatrix.postTranslate(eventX - lastTouchX, 0);
							}
							else
							{
								templateMatrix.postTranslate(eventX - lastTouchX, eventY - lastTouchY);
								clampTranslation(templateMatrix);
								updateTemplateMatrix();
							}
						}
						// The reference point only moves once dragging starts, so before the slop
						// is passed the delta is measured from the down position.
						lastTouchX = eventX;
						lastTouchY = eventY;
						// Ends any running tween so it cannot overwrite the matrix the finger just
						// set.
						cancelAnimations();
						invalidate();
					}
				}
				else if(pointerCount == 2)
				{
					float x11 = event.getX(0);
					float y11 = event.getY(0);
					float x22 = event.getX(1);
					float y22 = event.getY(1);
					float _dx = Math.abs(x11 - x22);
					float _dy = Math.abs(y11 - y22);
					currentSpan = _dx >= _dy ? _dx : _dy;
					// Pinching starts once the span has changed by more than touchSlop since the
					// second finger went down; after that every move scales.
					if(Math.abs(currentSpan - lastSpan) > touchSlop || isPinching)
					{
						isPinching = true;
						// Relative to the previous move: a span going from 200 to 220 gives 1.1,
						// and lastSpan is then updated so steps multiply together.
						scaleFactor = currentSpan / lastSpan;
						if(isOriginal)
						{
							photoMatrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
							// 调整到适合位置!!!
							clampPhoto(photoMatrix);
						}
						else
						{
							templateMatrix.postScale(scaleFactor, scaleFactor, tplPivotX, tplPivotY);
							clampTranslation(templateMatrix);
							updateTemplateMatrix();
						}
						lastSpan = currentSpan;
						cancelAnimations();
						invalidate();
					}
				}

				break;
			case MotionEvent.ACTION_POINTER_UP:
				// When one finger lifts, the drag reference jumps to the remaining finger so the
				// next one-finger move does not cause a jump.
				int remainIndex = event.getActionIndex() == 0 ? 1 : 0;
				lastTouchX = event.getX(remainIndex);
				lastTouchY = event.getY(remainIndex);
				break;
			case MotionEvent.ACTION_DOWN:
				// A watermark press only counts in original mode with the bottom bar hidden;
				// otherwise a press in containerRect is recorded.
				if(watermarkHitRect.contains(event.getX(), event.getY()) && !bottomBarShown && isOriginal)
				{
					pressedOnWatermark = true;
				}
				else if(containerRect.contains(event.getX(), event.getY()))
				{
					pressedInContainer = true;
				}
				// 双击判定：与上一次按下的位置比较
				boolean doubleTap = lastDownEvent != null && lastUpEvent != null && isDoubleTapEvent(lastDownEvent,
						lastUpEvent, event);
				if(lastDownEvent != null)
				{
					lastDownEvent.recycle();
				}
				// A copy is kept because the framework may reuse the event object; the older copy
				// is recycled first.
				lastDownEvent = MotionEvent.obtain(event);
				if(lastDownEvent != null && doubleTap)
				{
					if(handler.hasMessages(1))
					{
						handler.removeMessages(1);
					}
					isDoubleTap = true;
				}
				else
				{
					// 普通touch
					handler.sendEmptyMessageAtTime(1, event.getDownTime() + longPressTimeout);
				}
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;
			// A cancel goes through the same click and settle logic as a normal release.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 点击事件
				if(pressedOnWatermark && watermarkHitRect.contains(event.getX(), event.getY()) && !longPressed)
				{
					if(gestureListener != null)
					{
						gestureListener.onWatermarkClick();
					}
				}
				else if(pressedInContainer && containerRect.contains(event.getX(), event.getY()) && !longPressed)
				{
					if(gestureListener != null)
					{
						gestureListener.onBackgroundClick();
					}
				}
				else if(longPressed)
				{
					// 长按原图松手了
					if(gestureListener != null)
					{
						gestureListener.onLongPressEnd();
					}
				}
				// The target depends on the gesture. After a drag, at or below fit scale it resets
				// to base, above max it zooms back, and in between it stays. After a double tap,
				// fit scale zooms to mid, otherwise it resets. After a pinch or tap, below fit it
				// resets, above max it zooms back, exactly fit does nothing, and anything else
				// only notifies.
				float scale = getScale();
				// 缩放动画
				if(isDragging)
				{
					// 拖动缩放
					if(scale == fitScale)
					{
						startAnimation(photoBaseMatrix, templateBaseMatrix, true);
					}
					else if(scale < fitScale)
					{
						// 缩小至原图
						startAnimation(photoBaseMatrix, templateBaseMatrix, true);
					}
					else if(scale > maxScale)
					{
						// 过度放大，执行动画
						zoomTo(maxScale / fitScale);
					}
				}
				else if(isDoubleTap)
				{
					// 双击缩放
					if(scale == fitScale)
					{
						// 原图=>中间倍数，执行缩放
						setPivot(lastDownEvent.getX(), event.getX(), lastDownEvent.getY(), event.getY());
						zoomToMidScale();
					}
					else
					{
						// 放大=>原图，执行动画
						animateToBaseScale();
					}
				}
				else
				{
					// 双指缩放后触发
					if(scale < fitScale)
					{
						//小于适宜比例，执行动画
						animateToBaseScale();
					}
					else if(scale > maxScale)
					{
						// 过度放大，执行动画
						zoomTo(maxScale / fitScale);
					}
					else if(scale == fitScale)
					{
						// 原图
					}
					else
					{
						notifyGestureEnd();
					}
				}
				if(lastUpEvent != null)
				{
					lastUpEvent.recycle();
				}
				// Kept so the next ACTION_DOWN can be checked as the second tap of a double tap.
				lastUpEvent = MotionEvent.obtain(event);
				// All per-gesture state is cleared here so the next ACTION_DOWN starts fresh.
				handler.removeMessages(1);
				pressedInContainer = false; // 容器点
				pressedOnWatermark = false; // 水印点
				longPressed = false;
				isDragging = false; // 拖动
				isPinching = false; // 缩放
				isDoubleTap = false; // 双击
				scaleFactor = 1f; // 缩放比例
				break;
		}
		return true;
	}

	/**
	 * 记录中心点
	 */
	protected void setPivot(float x1, float x2, float y1, float y2)
	{
		pivotX = (x1 + x2) / 2;
		pivotY = (y1 + y2) / 2;
		tplPivotX = (x1 + x2) / 2;
		tplPivotY = (y1 + y2) / 2;
	}

	/**
	 * 是否是一个双击事件
	 */
	private boolean isDoubleTapEvent(MotionEvent downEvent, MotionEvent upEvent, MotionEvent currentDownEvent)
	{
		// Time is measured from the previous up to the new down, distance from the previous down
		// to the new down with coordinates cut to ints; with a slop of 100 (squared 10000),
		// offsets 60 and 70 give 8500 and count as a double tap.
		if(currentDownEvent.getEventTime() - upEvent.getEventTime() > doubleTapTimeout)
		{
			// 1.是否在时间内
			return false;
		}
		else
		{
			// 2.是否在区域内
			int deltaX = (int) downEvent.getX() - (int) currentDownEvent.getX();
			int deltaY = (int) downEvent.getY() - (int) currentDownEvent.getY();
			// downEvent和currentDownEvent在规定区域内返回true
			return (deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquared);
		}
	}

	/**
	 * 将xy平移修正
	 */
	private void clampTranslation(Matrix matrix)
	{
		// An axis is only corrected when the content is larger than the view, and then any gap at
		// an edge is closed. Width 1500 in a 1080 view with left at 50 shifts by -50; with right
		// at 1000 it shifts by +80. Content smaller than the view is left where it is.
		float deltaX = 0;
		float deltaY = 0;
		mapBounds(matrix, false, resDisplayRect);
		float width = resDisplayRect.width();
		float height = resDisplayRect.height();

		if(width > viewWidth)
		{
			if(resDisplayRect.left > 0)
			{
				deltaX = 0 - resDisplayRect.left;
			}
			else if(resDisplayRect.right < viewWidth)
			{
				deltaX = viewWidth - resDisplayRect.right;
			}
		}
		if(height > viewHeight)
		{
			if(resDisplayRect.top > 0)
			{
				deltaY = 0 - resDisplayRect.top;
			}
			else if(resDisplayRect.bottom < viewHeight)
			{
				deltaY = viewHeight - resDisplayRect.bottom;
			}
		}
		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * 更新背景图偏移量
	 */
	private void clampPhoto(Matrix matrix)
	{
		// Same rule as clampTranslation but for the photo bounds, and it overwrites displayRect as
		// a side effect.
		float deltaX = 0;
		float deltaY = 0;
		// 获取变化后的图片范围
		mapBounds(matrix, true, displayRect);
		float width = displayRect.width();
		float height = displayRect.height();

		if(width > viewWidth)
		{
			if(displayRect.left > 0)
			{
				deltaX = 0 - displayRect.left;
			}
			else if(displayRect.right < viewWidth)
			{
				deltaX = viewWidth - displayRect.right;
			}
		}
		if(height > viewHeight)
		{
			if(displayRect.top > 0)
			{
				deltaY = 0 - displayRect.top;
			}
			else if(displayRect.bottom < viewHeight)
			{
				deltaY = viewHeight - displayRect.bottom;
			}
		}
		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Builds the target from the base matrix, not the live one, so scale is a factor over the
	 * fitted layout applied around the stored pivot. The target is clamped before animating, and
	 * notifyGestureEnd runs right away instead of when the tween ends.
	 */
	private void zoomTo(float scale)
	{
		if(isOriginal)
		{
			tempMatrix.reset();
			tempMatrix.set(photoBaseMatrix);
			tempMatrix.postScale(scale, scale, pivotX, pivotY);
			clampPhoto(tempMatrix);
			startAnimation(tempMatrix, tempMatrix, false);
		}
		else
		{
			tempMatrix.reset();
			tempMatrix.set(templateBaseMatrix);
			tempMatrix.postScale(scale, scale, tplPivotX, tplPivotY);
			clampTranslation(tempMatrix);
			startAnimation(tempMatrix, tempMatrix, false);
		}
		notifyGestureEnd();
	}

	/**
	 * 更新模板矩阵
	 */
	protected void updateTemplateMatrix()
	{
		// Sizes the photo with computeFitSize inside the template's on-screen rect and centres it.
		// For a 1000×1000 rect at (40,200), alpha 0.8 and a 4000×3000 bitmap: 800×600, scale 0.2,
		// placed at (140,400).
		mapBounds(templateMatrix, false, resDisplayRect);
		float[] size = computeFitSize(resDisplayRect);
		float width = size[0], height = size[1];
		// 中心对齐
		float l = resDisplayRect.left + (resDisplayRect.width() - width) / 2;
		float t = resDisplayRect.top + (resDisplayRect.height() - height) / 2;
		photoMatrix.reset();
		photoMatrix.postScale(width / editBitmap.getWidth(), height / editBitmap.getHeight());
		photoMatrix.postTranslate(l, t);
	}

	/**
	 * 水印位置
	 */
	@Override
	protected void layoutWatermark()
	{
		// updateTemplateRect places the watermark from the photo bounds; its top-left is stored as
		// watermarkX/Y, which updateWatermarkLift uses as the unlifted origin.
		updateTemplateRect();
		watermarkX = watermarkRect.left;
		watermarkY = watermarkRect.top;
	}

	/**
	 * 更新水印位置矩阵
	 */
	protected void updateTemplateRect()
	{
		mapBounds(photoMatrix, true, displayRect);
		watermarkMargin = BitmapCropHelper.getShortSidePadding(displayRect);
		float scale = BitmapCropHelper.getScaleFor(displayRect, watermarkBitmap);
		float width = watermarkBitmap.getWidth() * scale;
		float height = watermarkBitmap.getHeight() * scale;
		float left;
		if(watermarkInLeft)
		{
			// The watermark sits in the bottom-left or bottom-right corner of the photo rect,
			// inset by the short-side margin.
			left = displayRect.left + watermarkMargin;
		}
		else
		{
			left = displayRect.right - watermarkMargin - width;
		}
		float top = displayRect.bottom - watermarkMargin - height;
		if(watermarkLifted)
		{
			top = top - (baseHeight - baseWidth / 3 * 4);
		}
		watermarkHitRect.set(left, top, left + width, top + height);
		watermarkRect.set(watermarkHitRect);
	}

	/**
	 * 计算适应的长宽尺寸
	 */
	protected float[] computeFitSize(RectF rectF)
	{
		float[] sizes = new float[]{0, 0};
		// Landscape or square bitmaps fit the width and portrait ones fit the height, each scaled
		// by resBean.alpha and rounded up; the other side follows the bitmap aspect.
		if(editBitmap.getWidth() >= editBitmap.getHeight())
		{
			sizes[0] = (float) Math.ceil(rectF.width() * 1.0f * resBean.alpha);
			sizes[1] = sizes[0] * editBitmap.getHeight() / editBitmap.getWidth();
		}
		else
		{
			sizes[1] = (float) Math.ceil(rectF.height() * resBean.alpha);
			sizes[0] = sizes[1] * editBitmap.getWidth() / editBitmap.getHeight();
		}
		return sizes;
	}

	@Override
	protected void layoutDisplay()
	{
		// If ratio matches no case, the scale stays 1 and offsetX/offsetY keep earlier values.
		float scaleX = 1, scaleY = 1;
		if(ratio == RES_RATIO.RATIO_1_1)
		{
			offsetX = 0;
			offsetY = ScreenAdapter.adaptWidth1920(202);
			displayRect.set(offsetX, offsetY, offsetX + viewWidth, offsetY + viewWidth);
			scaleX = scaleY = viewWidth * 1.0f / editBitmap.getWidth();
		}
		else if(ratio == RES_RATIO.RATIO_3_4)
		{
			// For 3:4, 9:16 and full vertical the photo fills the view height and takes its width
			// from the bitmap aspect, centred horizontally: 3000×4000 in a 1440×1600 view is 1200
			// wide at offsetX 120, scale 0.4. scaleX holds the width until it is divided below.
			scaleX = editBitmap.getWidth() * viewHeight / editBitmap.getHeight();
			offsetX = (int) ((viewWidth - scaleX) / 2);
			offsetY = 0;
			displayRect.set(offsetX, offsetY, offsetX + scaleX, offsetY + viewHeight);
			scaleX = scaleX / editBitmap.getWidth();
			scaleY = viewHeight * 1.0f / editBitmap.getHeight();
		}
		else if(ratio == RES_RATIO.RATIO_4_3)
		{
			offsetX = 0;
			offsetY = (int) ((viewHeight - viewWidth * 1.0f / 4 * 3) / 2);
			displayRect.set(offsetX, offsetY, offsetX + viewWidth, offsetY + viewWidth * 1.0f / 4 * 3);
			scaleX = viewWidth * 1.0f / editBitmap.getWidth();
			scaleY = viewWidth * 1.0f / 4 * 3 / editBitmap.getHeight();
		}
		else if(ratio == RES_RATIO.RATIO_9_16)
		{
			scaleX = editBitmap.getWidth() * viewHeight / editBitmap.getHeight();
			offsetX = (int) ((viewWidth - scaleX) / 2);
			offsetY = 0;
			displayRect.set(offsetX, offsetY, offsetX + scaleX, offsetY + viewHeight);
			scaleX = scaleX / editBitmap.getWidth();
			scaleY = viewHeight * 1.0f / editBitmap.getHeight();
		}
		else if(ratio == RES_RATIO.RATIO_16_9)
		{
			offsetX = 0;
			offsetY = (viewHeight - viewWidth / 16 * 9) / 2;
			displayRect.set(offsetX, offsetY, offsetX + viewWidth, offsetY + viewWidth / 16 * 9);
			scaleX = viewWidth * 1.0f / editBitmap.getWidth();
			scaleY = viewWidth * 1.0f / 16 * 9 / editBitmap.getHeight();
		}
		else if(ratio == RES_RATIO.RATIO_FULL_VERTICAL)
		{
			scaleX = editBitmap.getWidth() * viewHeight / editBitmap.getHeight();
			offsetX = (int) ((viewWidth - scaleX) / 2);
			offsetY = 0;
			displayRect.set(offsetX, offsetY, offsetX + scaleX, offsetY + viewHeight);
			scaleX = scaleX / editBitmap.getWidth();
			scaleY = viewHeight * 1.0f / editBitmap.getHeight();
		}
		else if(ratio == RES_RATIO.RATIO_FULL_HORIZONTAL)
		{
			// Full horizontal is the reverse: full width, height from the aspect, centred
			// vertically; scaleY must be taken from the height before scaleX is overwritten.
			scaleX = editBitmap.getHeight() * viewWidth / editBitmap.getWidth();
			offsetX = 0;
			offsetY = (int) ((viewHeight - scaleX) / 2);
			displayRect.set(offsetX, offsetY, offsetX + viewWidth, offsetY + scaleX);
			scaleY = scaleX / editBitmap.getHeight();
			scaleX = viewWidth * 1.0f / editBitmap.getWidth();
		}
		photoBounds.set(displayRect);
		photoMatrix.reset();
		photoMatrix.postScale(scaleX, scaleY);
		photoMatrix.postTranslate(offsetX, offsetY);
		photoBaseMatrix.set(photoMatrix);
		// getScale reads templateMatrix when not in original mode, so here fitScale only comes
		// from the photo in original mode.
		fitScale = getScale();
		Log.w("lala", "Origin ratioX: " + scaleX + " ratioY: " + scaleY);
		// 更新水印位置
		layoutWatermark();
	}

	@Override
	protected void layoutResource()
	{
		// Same layout rules as layoutDisplay, applied to the template with resOffsetX/Y and
		// resWidth/resHeight.
		float ratioX = 1, ratioY = 1;
		switch(resBean.getRatio())
		{
			case RATIO_1_1:
				resOffsetX = 0;
				resOffsetY = ScreenAdapter.adaptWidth1920(202);
				resDisplayRect.set(resOffsetX, resOffsetY, resOffsetX + viewWidth, resOffsetY + viewWidth);
				ratioX = ratioY = viewWidth * 1.0f / resWidth;
				break;
			case RATIO_3_4:
				ratioX = resBitmap.getWidth() * viewHeight / resBitmap.getHeight();
				resOffsetX = (int) ((viewWidth - ratioX) / 2);
				resOffsetY = 0;
				resDisplayRect.set(resOffsetX, resOffsetY, resOffsetX + ratioX, resOffsetY + viewHeight);
				ratioX = ratioX / resWidth;
				ratioY = viewHeight * 1.0f / resHeight;
				break;
			case RATIO_4_3:
				resOffsetX = 0;
				resOffsetY = (int) ((viewHeight - viewWidth * 1.0f / 4 * 3) / 2);
				resDisplayRect.set(resOffsetX, resOffsetY, resOffsetX + viewWidth, resOffsetY + viewWidth *
						1.0f / 4 * 3);
				ratioX = viewWidth * 1.0f / resWidth;
				ratioY = viewWidth * 1.0f / 4 * 3 / resHeight;
				break;
			case RATIO_9_16:
				ratioX = resBitmap.getWidth() * viewHeight / resBitmap.getHeight();
				resOffsetX = (int) ((viewWidth - ratioX) / 2);
				resOffsetY = 0;
				resDisplayRect.set(resOffsetX, resOffsetY, resOffsetX + ratioX, resOffsetY + viewHeight);
				ratioX = ratioX / resWidth;
				ratioY = viewHeight * 1.0f / resHeight;
				break;
			case RATIO_16_9:
				resOffsetX = 0;
				resOffsetY = (int) ((viewHeight - viewWidth * 1.0f / 16 * 9) / 2);
				resDisplayRect.set(resOffsetX, resOffsetY, resOffsetX + viewWidth, resOffsetY + viewWidth *
						1.0f / 16 * 9);
				ratioX = viewWidth * 1.0f / resWidth;
				ratioY = viewWidth * 1.0f / 16 * 9 / resHeight;
				break;
			case RATIO_FULL_VERTICAL:
				ratioX = resBitmap.getWidth() * viewHeight / resBitmap.getHeight();
				resOffsetX = (int) ((viewWidth - ratioX) / 2);
				resOffsetY = 0;
				resDisplayRect.set(resOffsetX, resOffsetY, resOffsetX + ratioX, resOffsetY + viewHeight);
				ratioX = ratioX / resWidth;
				ratioY = viewHeight * 1.0f / resHeight;
				break;
			case RATIO_FULL_HORIZONTAL:
				ratioX = resBitmap.getHeight() * viewWidth / resBitmap.getWidth();
				resOffsetX = 0;
				resOffsetY = (int) ((viewHeight - ratioX) / 2);
				resDisplayRect.set(resOffsetX, resOffsetY, resOffsetX + viewWidth, resOffsetY + ratioX);
				ratioY = ratioX / resHeight;
				ratioX = viewWidth * 1.0f / resWidth;
				break;
		}
		Log.w("lala", "Templet ratioX: " + ratioX + " ratioY: " + ratioY);
		templateMatrix.reset();
		templateMatrix.postScale(ratioX, ratioY);
		templateMatrix.postTranslate(resOffsetX, resOffsetY);
		templateBaseMatrix.set(templateMatrix);
		templateBounds.set(resDisplayRect);
		fitScale = getScale();
		// 更新模板映射矩阵
		updateTemplateMatrix();
		// Run after updateTemplateMatrix, so the photo's reset target becomes the template-fitted
		// placement, not the one from layoutDisplay.
		photoBaseMatrix.set(photoMatrix);
	}

	@Override
	protected synchronized void drawContent(Canvas canvas)
	{
		if(bgGray)
		{
			paint.setColor(Color.parseColor("#1a1a1a"));
		}
		else
		{
			paint.setColor(Color.BLACK);
		}
		backgroundRect.set(0, 0, viewWidth, viewHeight);
		canvas.drawRect(backgroundRect, paint);
		// Flags 1 and 2 are Paint.ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, added to every draw
		// below.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
		// Both rects are rebuilt from the live matrices on every frame, so the watermark follows
		// any drag, pinch or animation step.
		mapBounds(templateMatrix, false, resDisplayRect);
		updateTemplateRect();
		if(showNoEditBmp && isOriginal && noEditBitmap != null)
		{
			canvas.drawBitmap(noEditBitmap, null, displayRect, paint);
		}
		else
		{
			if(!isOriginal)
			{
				// In template mode the photo rect is trimmed on one axis only, to the template's
				// width or height, and centred on that axis.
				if(displayRect.width() > resDisplayRect.width())
				{
					float padding = (displayRect.width() - resDisplayRect.width()) / 2f;
					displayRect.set(displayRect.left + padding, displayRect.top, resDisplayRect.width() +
							(displayRect.left + padding), displayRect.bottom);
				}
				else if(displayRect.height() > resDisplayRect.height())
				{
					float padding = (displayRect.height() - resDisplayRect.height()) / 2f;
					displayRect.set(displayRect.left, displayRect.top + padding, displayRect.right,
							resDisplayRect.height() + (displayRect.top + padding));
				}
			}
			canvas.drawBitmap(editBitmap, null, displayRect, paint);
		}
		if(isOriginal)
		{
			if(watermarkBitmap != null && !bgGray)
			{
				canvas.drawBitmap(watermarkBitmap, null, watermarkRect, paint);
			}
		}
		else
		{
			// The template is drawn last, over the photo; in original mode the watermark is drawn
			// instead, and only when bgGray is off.
			canvas.drawBitmap(resBitmap, null, resDisplayRect, paint);
		}
	}
}
