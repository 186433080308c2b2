/*
 * Draws a tip badge: a filled rounded rectangle sized to the current text and centered
 * horizontally, with the text centered on it. setTipsText stores the text, rebuilds the rectangle
 * from the known view size and redraws; onSizeChanged stores the new size and rebuilds it, so text
 * set before layout gets its rectangle placed once the view has a size. Empty text draws nothing.
 */
package com.elnenor.album.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.elnenor.utils.ScreenAdapter;

public class SocialTipsView extends View
{
	private Paint bgPaint;
	private Paint textPaint;
	private int viewWidth;
	private int viewHeight;
	private RectF bgRect;
	private Rect textBounds;
	private String tipsText;
	private int textSize = 9;
	private int textColor = Color.WHITE;

	public SocialTipsView(Context context)
	{
		super(context);
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		bgRect = new RectF();
		textBounds = new Rect();
		applyTextStyle();
	}
	/**
	 * Width is the text width plus adaptWidth1080(32), cut to a whole number and never below
	 * adaptWidth1080(42); the rectangle spans the full view height.
	 */
	private void setRoundRect(String text)
	{
		float width = (int) (textPaint.measureText(text) + ScreenAdapter.adaptWidth1080(32));
		if (width <= ScreenAdapter.adaptWidth1080(42)) {
			width = ScreenAdapter.adaptWidth1080(42);
		}
		float left = (viewWidth - width) / 2.0f;
		bgRect.set(left, 0, left + width, viewHeight);
	}

	public void applyTextStyle() {
		// textSize is in dp and is converted to pixels for the current display.
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, getContext().getResources().getDisplayMetrics()));
		textPaint.setColor(textColor);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Null or empty text leaves the view blank.
		if (TextUtils.isEmpty(tipsText) || bgRect == null)
		{
			if (tipsText == null || tipsText.equals("")) {
				canvas.drawColor(Color.TRANSPARENT);
			}
			return;
		}
		int count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
		bgPaint.reset();
		bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setColor(Color.parseColor("#ff3c00"));
		canvas.drawRoundRect(bgRect, ScreenAdapter.adaptWidth1080(21), ScreenAdapter.adaptWidth1080(21), bgPaint);

		float x = (this.getMeasuredWidth() - textPaint.measureText(tipsText)) / 2;
		textPaint.getTextBounds(tipsText, 0, tipsText.length(), textBounds);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// Centers the ascent-to-descent box vertically. Example: height 60, ascent -24, descent 6
		// gives (60 - 30) / 2 + 24 = 39 as the baseline.
		float y = (this.getMeasuredHeight() - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent;
		canvas.drawText(tipsText, x, y, textPaint);
		canvas.restoreToCount(count);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		if (!TextUtils.isEmpty(tipsText)) setRoundRect(tipsText);
	}

	public void setTipsText(String tips)
	{
		// Null or empty input is stored as an empty string and redrawn blank.
		if (TextUtils.isEmpty(tips) || textPaint == null)
		{
			tipsText = "";
			invalidate();
			return;
		}
		tipsText = tips;
		setRoundRect(tips);
		invalidate();
	}

}
