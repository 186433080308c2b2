/*
 * Draws a horizontal progress bar in three layers: a row of small black ticks spreading out from
 * the center, a colored line built from consecutive sections, and white markers at the section
 * boundaries. Each section is stored as a fraction of the view width. Callers change the sections
 * through addSection, setProgress and removeLastSection. Adding or removing can animate the last
 * section through animateLastSection, which shares activeIndex and targetValue with those methods
 * and sets inAnimation while it runs. setSection switches the markers from cumulative boundaries
 * (section 1) to an evenly spaced grid, which pulse enlarges briefly.
 */
package com.elnenor.camera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.communityplayer.R;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;

public class VideoProgressView extends View
{
	private Context context;
	private int width;
	private int height;
	private Paint paint;
	private Paint linePaint;
	/**
	 * Fractions of width. For example, 0.25 at a width of 800 draws 200 pixels.
	 */
	private ArrayList<Float> sections;
	private int section = 1;
	//四边两边的宽度
	private float segmentWidth;
	//两边的高度
	private float segmentHeight;
	//两边上下距离，用于居中
	private float segmentTop;
	private float barHeight;
	private RectF trackRect;
	private float tickSpacing;
	private float lineTop;
	private float lineBottom;
	private float touchDownX;
	private ValueAnimator animator;
	/**
	 * Scale applied to the grid markers; pulse drives it from 1 up to 3 and back.
	 */
	private float animScale = 1;
	/**
	 * Index of the last section, or -1 when there are no sections; animateLastSection refuses to
	 * run at -1.
	 */
	private int activeIndex = -1;
	private float targetValue;
	private RectF tempRect;
	private boolean inAnimation = false;

	public boolean getIsInAnm()
	{
		return inAnimation;
	}

	public int getSection()
	{
		return section;
	}

	public VideoProgressView(Context context, Handler handler, int width, int height)
	{
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		initDimensions();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		drawEdgeTicks(canvas);
		drawProgressLines(canvas);
		drawSegments(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Size comes only from the constructor arguments; the measure specs are ignored.
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				touchDownX = x;
				break;
			case MotionEvent.ACTION_UP:
				float temp = 0;
				// An ACTION_UP within 40 units of the ACTION_DOWN position counts as a tap. The
				// loop adds up section widths until the running total passes x. It receives
				// ACTION_UP only because this method returns true for ACTION_DOWN.
				if (Math.abs(x - touchDownX) < ScreenAdapter.adaptWidth1080(40) && sections.size() > 0)
				{
					// find the tapped section
					for (int i = 0; i < sections.size(); i++)
					{
						temp += sections.get(i) * width;
						if (x < temp)
						{

							break;
						}
					}
				}
				break;
		}
		return true;
	}

	public void setProgress(ArrayList<Float> progress)
	{
		if (sections != null)
		{
			sections.clear();
			sections.addAll(progress);
			// Replaces all sections at once, without animation.
			activeIndex = sections.size() - 1;
			invalidate();
		}
	}

	public void setSection(int section)
	{
		if (section == this.section) return;
		this.section = section;
		// For example, with section 4 and width 800, the grid markers fall at 200, 400 and 600.
		if (this.section != 1)
		{
			pulse();
		} else
		{
			invalidate();
		}
	}

	private void initDimensions()
	{
		sections = new ArrayList<>();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1f);
		paint.setStyle(Paint.Style.FILL);
		segmentWidth = ScreenAdapter.adaptWidth1080(6);
		barHeight = segmentWidth;
		float barTop = (height - barHeight) / 2f;
		float barLeft = (width - segmentWidth) / 2f;
		// The track rectangle is a small square of segmentWidth, centered in the view;
		// drawEdgeTicks repeats it outward on both sides.
		trackRect = new RectF(barLeft, barTop, barLeft + segmentWidth, barTop + barHeight);
		segmentHeight = ScreenAdapter.adaptWidth1080(20);
		segmentTop = (height - segmentHeight) / 2f;
		tempRect = new RectF();
		tickSpacing = ScreenAdapter.adaptWidth1080(12);
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(ScreenAdapter.adaptHeight1920(8));
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setColor(0xFF1F2DB6);
		lineTop = height / 2;
		lineBottom = lineTop;
	}

	private void drawSegments(Canvas canvas)
	{
		paint.setColor(context.getResources().getColor(R.color.white));
		if (section == 1)
		{
			float temp = 0;
			for (int i = 0; i < sections.size(); i++)
			{
				// While the last section is animating, its end marker is skipped so that it
				// doesn't slide along as the section grows or shrinks.
				if (inAnimation && i == sections.size() - 1)
				{
					break;
				}
				// Markers sit at cumulative ends. For example, sections 0.2 and 0.3 at width 1000
				// put markers at 200 and 500.
				temp += sections.get(i) * width;
				canvas.drawRect(temp - segmentWidth / 2f, segmentTop, temp + segmentWidth / 2f, segmentTop + segmentHeight, paint);
			}
		} else
		{
			float averageSectionSize = width * 1f / section;
			for (int i = 1; i < this.section; i++)
			{
				float left = averageSectionSize * i;
				tempRect.left = left - segmentWidth / 2f * animScale;
				// The top is recomputed from the scaled height so the marker stays vertically
				// centered while it grows up to three times its size.
				tempRect.top = (height - segmentHeight * animScale) / 2f;
				tempRect.right = left + segmentWidth / 2f * animScale;
				tempRect.bottom = tempRect.top + segmentHeight * animScale;
				canvas.drawRect(tempRect, paint);
			}
		}
	}

	public void pulse()
	{
		// The animator is created once and reused. A repeat call cancels it, resets the scale, and
		// plays the 1 to 3 to 1 curve again from the start.
		if (animator != null)
		{
			animator.cancel();
			animScale = 1f;
			animator.start();
			return;
		}
		animator = ValueAnimator.ofFloat(1f, 3f, 1f);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float cur = (Float) animation.getAnimatedValue();
				animScale = cur;
				invalidate();
			}
		});
		animator.setDuration(300);
		animator.start();
	}

	private void drawProgressLines(Canvas canvas)
	{
		float startX = 0;
		for (int i = 0; i < sections.size(); i++)
		{
			float endX = startX + width * sections.get(i);
			canvas.drawLine(startX, lineTop, endX, lineBottom, linePaint);
			startX = endX;
		}
	}

	/**
	 * 添加一段
	 */
	public void addSection(float progress, boolean needAnm, long deley)
	{
		if (needAnm)
		{
			// A 0 placeholder is appended and grows to the given progress. The growth is done by
			// scaling targetValue from 0 to 1 after the delay.
			sections.add(0f);
			activeIndex = sections.size() - 1;
			targetValue = progress;
			animateLastSection(0f, 1f, deley);
		} else
		{
			sections.add(progress);
			activeIndex = sections.size() - 1;
			invalidate();
		}
	}

	private void drawEdgeTicks(Canvas canvas)
	{
		paint.setColor(context.getResources().getColor(R.color.black_000));
		canvas.drawRect(trackRect, paint);
		float count = 0;
		float temp = 1;
		// The loop test uses the previous offset, so one more pair is drawn after the last one
		// that fits. With spacing 12 and width 6, offsets run 18, 36, 54 and so on.
		while (trackRect.left - count >= 0)
		{
			count = temp++ * (tickSpacing + segmentWidth);
			canvas.drawRect(trackRect.left - count, trackRect.top, trackRect.left - count + segmentWidth, trackRect.bottom, paint);
			canvas.drawRect(trackRect.right + count - segmentWidth, trackRect.top, trackRect.right + count, trackRect.bottom, paint);
		}
	}

	/**
	 * 删除最后一段
	 */
	public void removeLastSection(boolean nead)
	{
		if (sections.size() <= 0) return;
		// The current length of the last section becomes the value that the animation scales down
		// from 1 to 0.
		targetValue = sections.get(sections.size() - 1);
		if (nead)
		{
			animateLastSection(1f, 0f, 0);
		} else
		{
			sections.remove(sections.size() - 1);
			activeIndex = sections.size() - 1;
			invalidate();
		}
	}

	public void animateLastSection(float start, final float target, long dly)
	{
		// A call is ignored while an animation runs or when no section exists.
		if (inAnimation) return;
		if (activeIndex == -1) return;
		// The index and value are captured now, so later changes to activeIndex or targetValue
		// don't affect this animation.
		final int index = activeIndex;
		final float value = targetValue;
		ValueAnimator enlargeAnm = ValueAnimator.ofFloat(start, target);
		enlargeAnm.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				// inAnimation turns true only on the first update, so it stays false during any
				// start delay.
				inAnimation = true;
				float cur = (Float) animation.getAnimatedValue();
				sections.set(index, value * cur);
				// This relies on ValueAnimator reporting the exact end value on its final frame.
				// For a removal, that frame drops the section and resets activeIndex.
				if (cur == target)
				{
					inAnimation = false;
					//说明是删除操作
					if (target == 0)
					{
						sections.remove(index);
						activeIndex = sections.size() - 1;
					}
				}
				invalidate();
			}
		});
		enlargeAnm.setDuration(150);
		enlargeAnm.setStartDelay(dly);
		enlargeAnm.start();
	}
}
