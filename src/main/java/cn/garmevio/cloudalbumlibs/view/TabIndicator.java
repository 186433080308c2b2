/*
 * Draws a sliding underline segment for tabs; init places it and setProgress moves it.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TabIndicator extends View {
	private Paint paint;
	private float startX;
	private float lineSpan;
	private float lineLength;
	private float progress = 0;
	private int color;
	public TabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public TabIndicator(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void init(float begin, float end, int lineLength) {
		startX = begin;
		lineSpan = end - begin;
		this.lineLength = lineLength;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(color);
		// The left end is startX plus lineSpan times progress, so init(0, 200, 40) with progress
		// 0.5 draws from 100 to 140 along the top edge.
		canvas.drawLine(startX + lineSpan * progress, 0, startX +  lineSpan * progress + lineLength, 0, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Stroke width follows the view height.
		paint.setStrokeWidth(h);
	}

	public void setColor(int color) {
		// Does not invalidate, so the new color appears on the next redraw.
		this.color = color;
	}

	public void setProgress(float percent) {
		this.progress = percent;
		invalidate();
	}
}
