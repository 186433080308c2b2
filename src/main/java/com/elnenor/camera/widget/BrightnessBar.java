/*
 * Draws a vertical brightness slider: a white line with an icon that the finger drags along it,
 * plus a signed value label left of the line while a drag is under way. onTouchEvent and setDy
 * both feed setProgress. setProgress clamps the icon centre and turns its offset from the view
 * centre into an integer in [-maxProgress, maxProgress]. It then recolours the paints, updates the
 * label text and notifies the ProgressListener. Lifting the finger starts fadeOut, whose end
 * callback hides the view through setBarVisibility, and a new touch cancels that pending fade.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.MakeBmp;

import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.mancamera2017.R;

/**
 * 相机云台亮度调节组件
 */
public class BrightnessBar extends View
{
	/**
	 * 进度改变监听器
	 */
	public interface ProgressListener
	{
		/**
		 * 进度改变时执行的方法
		 *
		 * @param progress 当前进度, 范围[-maxProgress, maxProgress]
		 * @param from     设置进度的来源
		 */
		void onProgressChanged(int progress, int from);
	}

	/**
	 * Fixed size given to the constructor; onMeasure reports exactly these values and all geometry
	 * in init derives from them.
	 */
	public int width;
	public int height;
	public Context context;

	private Bitmap bitmap;
	private Paint bitmapPaint;
	private Paint linePaint;
	private Paint textPaint;
	/**
	 * Top-left of the icon. bitmapX stays fixed at the centre of the strip right of barLeft, while
	 * bitmapY follows the finger.
	 */
	public float bitmapX;
	public float bitmapY;
	private float lineStartX;
	private float lineStartY;
	private float lineEndX;
	private float lineEndY;
	private float textX;
	private float textY;
	private int shadowRadius; // 阴影半径
	/**
	 * Equals height minus the icon height. The line therefore runs from half an icon height below
	 * the top to half an icon height above the bottom, the same range setProgress allows for the
	 * icon centre.
	 */
	private int barBottom; // 云台底部的位置
	/**
	 * Signed value in [-maxProgress, maxProgress], positive when the icon is above the vertical
	 * centre.
	 */
	public int progress;
	public String progressText;

	private int barLeft = ScreenAdapter.adaptWidth1080(200); // 可触摸区域的左边界
	private ProgressListener progressListener;
	/**
	 * -1 means no drag is in progress. It is taken from the first pointer on ACTION_DOWN and
	 * cleared on ACTION_UP.
	 */
	private int activePointerId = -1; // 当前拖动手指的id
	private int maxProgress = 12;
	public boolean isTouching=false;

	public BrightnessBar(Context context, int width, int height)
	{
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		init();
	}

	private void init()
	{
		CommonUtils.CancelViewGPU(this);
		bitmap = Utils.DecodeImage(context, R.drawable.ic_brightness, 0, -1, -1, -1);
		bitmap = MakeBmp.CreateBitmap(bitmap, ScreenAdapter.adaptWidth1080(83),
				ScreenAdapter.adaptWidth1920(83), -1, 0, Bitmap.Config.ARGB_8888);
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		// Centres the icon horizontally between barLeft and the right edge, the same x that the
		// line uses.
		bitmapX = barLeft + (width - barLeft) / 2F - bitmap.getWidth() / 2F;
		bitmapY = height / 2F - bitmap.getHeight() / 2F;
		shadowRadius = ScreenAdapter.adaptWidth1080(3);
		barBottom = height - bitmap.getHeight();

		// 画Bar竖线
		lineStartX = barLeft + (width - barLeft) / 2F;
		lineStartY = bitmap.getHeight() / 2F;
		lineEndX = lineStartX;
		lineEndY = lineStartY + barBottom;
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setFilterBitmap(true);
		linePaint.setColor(Color.WHITE);
		linePaint.setShadowLayer(shadowRadius, 0, 0, getResources().getColor(R.color.p2c_brightness_bar_0059));
		linePaint.setStrokeWidth(shadowRadius);

		// 画Bar显示数据
		textPaint = new Paint();
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.WHITE);
		textPaint.setShadowLayer(shadowRadius, 0, 0, getResources().getColor(R.color.p2c_brightness_bar_0059));
		updateText();
	}

	/**
	 * 更新Bar显示的数据
	 */
	private String updateText()
	{
		if(progress > 0)
		{
			progressText = "+" + progress;
		}
		else
		{
			progressText = "" + progress;
		}
		// Right-aligns the label so its end sits 94 adapted units left of barLeft, since both use
		// adaptWidth1080(200), keeping it clear of the line.
		textX = ScreenAdapter.adaptWidth1080(200) - ScreenAdapter.adaptWidth1080(94) - textPaint.measureText(progressText);
		return progressText;
	}

	/**
	 * 根据手指位置设置云台位置及进度
	 *
	 * @param y 云台中心的y坐标
	 */
	private void setProgress(float y)
	{
		isTouching =true;
		// Clamps the icon centre so the whole icon stays inside the view.
		if(y < bitmap.getHeight() / 2F)
		{
			y = bitmap.getHeight() / 2F;
		}
		else if(y > height - bitmap.getHeight() / 2F)
		{
			y = height - bitmap.getHeight() / 2F;
		}
		bitmapY = y - bitmap.getHeight() / 2F;
		float maxDy = height / 2F - bitmap.getHeight() / 2F;
		float minDy = height / 2F - y;
		// Takes the offset from centre as a fraction of the largest possible offset, scales it to
		// maxProgress, rounds it and gives it the sign of minDy. Example with height 600, icon 80
		// and maxProgress 12: maxDy is 260, y 170 gives minDy 130 and progress +6, and y 590 is
		// clamped to 560 and gives -12. At the exact centre 0/0 is NaN in float arithmetic, and
		// the int cast turns NaN into 0.
		int diff = (int)(Math.round(Math.abs((minDy / maxDy) * (maxProgress))) * Math.abs(minDy) / minDy);
		this.progress = diff;
		// Progress 0 selects the yellow tint; any other value selects white.
		updateColors(diff);
		updateText();
		if(this.progressListener != null)
		{
			this.progressListener.onProgressChanged(this.progress, 0);
		}
		invalidate(); // 更新Bar
	}

	/**
	 * 开启组件隐藏动画
	 */
	public void fadeOut()
	{
		isTouching =false;
		// Hides the view once the fade finishes. onTouchEvent removes this listener before
		// clearing the animation when a new touch begins.
		AnimationHelper.fadeView(this, 400, 1000, 1.0f, 0.0f, false, new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				setBarVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// This local shadows the field, so a zero progress draws the icon at the centre without
		// changing the stored position.
		float bitmapY;
		if(progress != 0)
		{
			bitmapY = this.bitmapY;
		}
		else
		{
			bitmapY = (height - bitmap.getHeight()) / 2F; // 进度为0时直接将云台放到中央
		}

		canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, linePaint);
		canvas.drawBitmap(bitmap, bitmapX, bitmapY, bitmapPaint);

		if (isTouching)
		{
			// Puts the label baseline about half a text size below the icon centre, so the text
			// lines up beside the icon.
			textY = bitmapY + bitmap.getHeight() / 2F + textPaint.getTextSize() / 2F;
			canvas.drawText(progressText, textX, textY, textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float y = event.getY();
		// Touches left of barLeft are not consumed, so they stay free for the views underneath;
		// a lift there still ends the current drag.
		if(event.getX() < barLeft && event.getAction() != MotionEvent.ACTION_UP)
		{
			return false;
		}

		int action = event.getAction();
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
				// 禁止动画监听器
				if(getAnimation() != null)
				{
					// The listener is dropped before clearAnimation, so a running fade-out cannot
					// reach its end callback and set the bar GONE in the middle of a drag.
					getAnimation().setAnimationListener(null);
				}
				clearAnimation();
				isTouching =true;
				// 设置当前的手指Id
				activePointerId = event.getPointerId(0);
				setProgress(y);
				break;

			case MotionEvent.ACTION_MOVE:
				// Follows only moves whose first pointer is the one that started the drag.
				if(event.getPointerId(0) == activePointerId)
				{
					setProgress(y);
				}
				break;

			case MotionEvent.ACTION_UP:
				isTouching =false;
				activePointerId = -1;
				invalidate(); // 更新UI
				fadeOut(); // 组件隐藏动画
				break;

			// Unlike ACTION_UP, this only hides the label: no fade-out starts and activePointerId
			// keeps its value.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				isTouching =false;
				invalidate(); // 更新UI
		}
		return true;
	}

	/**
	 * 通过增量改变Bar的位置及进度
	 *
	 * @param dy 云台位置改变增量
	 */
	public void setDy(float dy)
	{
		// Turns the stored top-left back into the icon centre before adding dy, so the step is
		// relative to the current position.
		setProgress(bitmapY + bitmap.getHeight() / 2F + dy);
	}

	/**
	 * 设置Bar的最大值
	 *
	 * @param max 最大值
	 */
	public void setMax(int max)
	{
		// Changes only the scale used by later setProgress calls; the current progress and label
		// are not recomputed.
		maxProgress = max;
	}

	/**
	 * 设置Bar的最小值
	 *
	 * @param min 最小值
	 */
	public void setMin(int min)
	{
	}

	/**
	 * 设置监听器
	 *
	 * @param progressListener
	 */
	public void setOnProgressListener(ProgressListener progressListener)
	{
		this.progressListener = progressListener;
	}

	/**
	 * 外部设置Bar显示或隐藏
	 *
	 * @param visibility GONE、INVISIBLE、VISIBLE
	 */
	public void setBarVisibility(int visibility)
	{
		if(visibility == View.VISIBLE) // 组件进行显示时调用, 用于复位云台颜色
		{
			// Passing a non-zero state restores white paints and removes the icon tint.
			updateColors(1);
			invalidate();
		}

		setVisibility(visibility);
	}

	/**
	 * 更改云台颜色
	 */
	public void updateColors(int state)
	{
		// State is compared only with 0. Zero tints the line, the text and the icon yellow, the
		// icon through an SRC_IN colour filter.
		if(state == 0)
		{
			int color = 0xFFFFE500;
			linePaint.setColor(color);
			textPaint.setColor(color);
			bitmapPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		}
		else
		{
			linePaint.setColor(Color.WHITE);
			textPaint.setColor(Color.WHITE);
			bitmapPaint.setColorFilter(null);
		}
	}
}
