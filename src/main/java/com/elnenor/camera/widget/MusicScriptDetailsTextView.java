/*
 * Draws a vertical list of numbered text groups, each marked by a circle holding its 1-based index
 * and joined to the previous group's circle by a line, using paints whose vertical gradients fade
 * content in near the top and out near the bottom. setTexts stores the list and calls
 * measureContent, which splits each entry on the escaped break marker, cuts long pieces into equal
 * character chunks, and totals contentHeight. onMeasure turns that total into the view height, and
 * onDraw walks the same wrapped lines to place baselines. setGradientBounds rebuilds all six
 * paints so their shaders match a new fade band, and the paints must exist before measureContent
 * runs because it measures with textPaintBottom.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public class MusicScriptDetailsTextView extends View
{
	private List<String> texts;
	/**
	 * One list of display lines per non-empty input entry, filled by measureContent and read by
	 * onDraw.
	 */
	private ArrayList<ArrayList<String>> mWrappedLines;
	private Paint textPaintTop, numberPaintTop, circlePaintTop;
	private Paint textPaintBottom, numberPaintBottom, circlePaintBottom;
	private int circleRadius;
	private int circleX;
	private int maxLineWidth;
	private int lineHeight;
	private int lineSpacing;
	private int topPadding;
	private int bottomPadding;
	private int measuredWidth;
	private int measuredHeight;
	private float textSize;

	private int topSpacing = ScreenAdapter.adaptHeight1920(100);
	private int bottomSpacing = ScreenAdapter.adaptHeight1920(100);
	/**
	 * Height of all wrapped lines plus line and group spacing, without topSpacing, bottomSpacing
	 * or padding, which onMeasure adds.
	 */
	private float contentHeight;

	private String solidColor = "#ffffffff";
	private String transparentColor = "#00ffffff";
	private int groupSpacing;
	/**
	 * Y bounds of the fade bands; both stay 0 until setGradientBounds is called, so the paints
	 * built in the constructor fade around y 0.
	 */
	private int gradientTop;
	private int gradientBottom;
	private int textLeft;

	public MusicScriptDetailsTextView(Context context)
	{
		super(context);
		textLeft = ScreenAdapter.adaptWidth1080(184);
		circleRadius = ScreenAdapter.adaptWidth1080(60) / 2;
		circleX = ScreenAdapter.adaptWidth1080(118);
		maxLineWidth = ScreenAdapter.adaptWidth1080(838);
		lineSpacing = ScreenAdapter.adaptHeight1920(20);
		groupSpacing = ScreenAdapter.adaptHeight1920(100);

		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
		initPaints();
	}

	/**
	 * Each shader spans topSpacing pixels: top shaders run from gradientTop down to gradientTop +
	 * topSpacing, going from transparent to the paint's end colour, and bottom shaders end at
	 * gradientBottom going the other way; CLAMP keeps the edge colours outside that band. The
	 * text, circle and number paints differ only in their end alpha.
	 */
	private void initPaints() {
		int colorArr[] = {Color.parseColor(transparentColor), Color.parseColor(solidColor)};
		LinearGradient textShaderTop = new LinearGradient(0, gradientTop, 0, gradientTop + topSpacing, colorArr,new float[]{0.1F, 2f}, Shader.TileMode.CLAMP);
		textPaintTop = new Paint();
		textPaintTop.setStyle(Paint.Style.FILL);
		textPaintTop.setShader(textShaderTop);
		textPaintTop.setAntiAlias(true);
		textPaintTop.setColor(Color.WHITE);
		textPaintTop.setTextSize(textSize);

		colorArr = new int[]{Color.parseColor("#00ffffff"), Color.parseColor("#19ffffff")};
		LinearGradient circleShaderTop = new LinearGradient(0, gradientTop, 0, gradientTop + topSpacing, colorArr,new float[]{0.1F, 2f}, Shader.TileMode.CLAMP);
		circlePaintTop = new Paint();
		circlePaintTop.setStyle(Paint.Style.FILL);
		circlePaintTop.setShader(circleShaderTop);
		circlePaintTop.setColor(Color.WHITE);
		circlePaintTop.setAntiAlias(true);
		circlePaintTop.setStrokeWidth(4);
		circlePaintTop.setTextSize(textSize);

		colorArr = new int[]{Color.parseColor("#00ffffff"), Color.parseColor("#80ffffff")};
		LinearGradient numberShaderTop = new LinearGradient(0, gradientTop, 0, gradientTop + topSpacing, colorArr,new float[]{0.1F, 2f}, Shader.TileMode.CLAMP);
		numberPaintTop = new Paint();
		numberPaintTop.setStyle(Paint.Style.FILL);
		numberPaintTop.setShader(numberShaderTop);
		numberPaintTop.setColor(Color.WHITE);
		numberPaintTop.setAntiAlias(true);
		numberPaintTop.setStrokeWidth(4);
		numberPaintTop.setTextSize(textSize);

		colorArr = new int[]{Color.parseColor(solidColor), Color.parseColor(transparentColor)};
		LinearGradient textShaderBottom = new LinearGradient(0, gradientBottom - topSpacing, 0, gradientBottom, colorArr,new float[]{0.1F, 2f}, Shader.TileMode.CLAMP);
		textPaintBottom = new Paint();
		textPaintBottom.setStyle(Paint.Style.FILL);
		textPaintBottom.setShader(textShaderBottom);
		textPaintBottom.setAntiAlias(true);
		textPaintBottom.setColor(Color.WHITE);
		textPaintBottom.setTextSize(textSize);

		colorArr = new int[]{Color.parseColor("#19ffffff"), Color.parseColor("#00ffffff")};
		LinearGradient circleShaderBottom = new LinearGradient(0, gradientBottom - topSpacing, 0, gradientBottom, colorArr,new float[]{0.1F, 2f}, Shader.TileMode.CLAMP);
		circlePaintBottom = new Paint();
		circlePaintBottom.setStyle(Paint.Style.FILL);
		circlePaintBottom.setShader(circleShaderBottom);
		circlePaintBottom.setColor(Color.WHITE);
		circlePaintBottom.setAntiAlias(true);
		circlePaintBottom.setStrokeWidth(4);
		circlePaintBottom.setTextSize(textSize);

		colorArr = new int[]{Color.parseColor("#80ffffff"), Color.parseColor("#00ffffff")};
		LinearGradient numberShaderBottom = new LinearGradient(0, gradientBottom - topSpacing, 0, gradientBottom, colorArr,new float[]{0.1F, 2f}, Shader.TileMode.CLAMP);
		numberPaintBottom = new Paint();
		numberPaintBottom.setStyle(Paint.Style.FILL);
		numberPaintBottom.setShader(numberShaderBottom);
		numberPaintBottom.setColor(Color.WHITE);
		numberPaintBottom.setAntiAlias(true);
		numberPaintBottom.setStrokeWidth(4);
		numberPaintBottom.setTextSize(textSize);
	}

	/**
	 * Rebuilds mWrappedLines and contentHeight from texts. A piece at least maxLineWidth wide is
	 * cut into equal runs of characters, not at word boundaries; widths come from textPaintBottom,
	 * which has the same textSize as every other paint.
	 */
	private void measureContent() {
		contentHeight = 0;

		if (texts != null && texts.size() > 0) {
			mWrappedLines = new ArrayList<>();
			for (int i = 0; i < texts.size(); i++) {
				String s = texts.get(i);
				if (TextUtils.isEmpty(s)) {
					continue;
				}
				String lines[] = s.split("&lt;br rel=auto&gt;");
				if (lines != null && lines.length > 0) {
					ArrayList<String> lineArr = new ArrayList<>();

					for (String line : lines) {
						Rect rect = new Rect();
						textPaintBottom.getTextBounds(line, 0, line.length(), rect);
						if (rect.width() < maxLineWidth) {
							lineArr.add(line);
						} else {
							// The piece count is the ratio's integer part plus one when its
							// decimal form holds a point, so a ratio of 1.5 gives 2, and 2.0,
							// printed as "2.0", gives 3.
							float i2 = (float) rect.width() / maxLineWidth;
							int ceil = 0;
							if (("" + i2).contains(".")) {
								ceil = Integer.parseInt(("" + i2).substring(0, ("" + i2).indexOf("."))) + 1;
							} else {
								ceil = (int) i2;
							}

							// Chunk size in characters; e.g. a 31-character piece split into 2
							// gives size 15 and chunks of 15, 15 and 1, since the loop keeps
							// cutting until nothing is left.
							int size = line.length() / ceil;
							while (!TextUtils.isEmpty(line)) {
								if (line.length() < size) {
									line = line.substring(0, line.length());
									lineArr.add(line);
									// Setting line to null ends the loop, because
									// TextUtils.isEmpty treats null as empty.
									line = null;
								} else {
									lineArr.add(line.substring(0, size));
									line = line.substring(size);
								}
							}
						}
					}

					mWrappedLines.add(lineArr);
				}
			}
			if (mWrappedLines != null && mWrappedLines.size() > 0) {
				for (int i = 0; i < mWrappedLines.size(); i++) {
					ArrayList<String> strings = mWrappedLines.get(i);
					String s = strings.get(0);
					if (!TextUtils.isEmpty(s)) {
						Rect rect = new Rect();
						textPaintBottom.getTextBounds(s, 0, s.length(), rect);
						// lineHeight comes from the group's first line when that line is
						// non-empty; otherwise the previous value is kept, and the last value set
						// is the one onDraw uses for every line.
						lineHeight = rect.height();
					}

					contentHeight = contentHeight + lineHeight * strings.size() + lineSpacing * (strings.size() - 1);//计算文字高度

					// Group spacing is added only for groups that are neither first nor last, so
					// three groups add one groupSpacing here.
					if (i > 0 && i < mWrappedLines.size() - 1) {
						contentHeight += groupSpacing;
					}
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// startY is a text baseline that is advanced by lineHeight before each line is drawn, so
		// the first baseline sits one lineHeight below topPadding + topSpacing.
		int startY = topPadding + topSpacing;

		if (mWrappedLines != null && mWrappedLines.size() > 0) {
			int circleY = 0;
			int startCircleY = 0;

			for (int i = 0; i < mWrappedLines.size(); i++) {
				ArrayList<String> strings = mWrappedLines.get(i);

				for (int h = 0; h < strings.size(); h++) {
					String line = strings.get(h);
					// Empty lines are skipped here and add no vertical space.
					if (!TextUtils.isEmpty(line)) {
						startY += lineHeight;
						if (h > 0 && h < strings.size()) {
							startY += lineSpacing;
						}

						// Lines whose baseline is above half the measured height take the fade-in
						// top paints, and the rest take the fade-out bottom paints.
						Paint textPaint, numberPaint, circlePaint;
						if (startY < measuredHeight / 2) {
							textPaint = textPaintTop;
							numberPaint = numberPaintTop;
							circlePaint = circlePaintTop;
						} else {
							textPaint = textPaintBottom;
							numberPaint = numberPaintBottom;
							circlePaint = circlePaintBottom;
						}
						canvas.drawText(line, textLeft, startY, textPaint);
						if (h == 0) {
							// The circle centre sits near the middle of the first line's glyph
							// box, nudged down 5 pixels.
							circleY = startY - lineHeight / 2 + 5;
							canvas.drawCircle(circleX, circleY, circleRadius, circlePaint);

							String num = (i + 1) + "";
							// The number is centred horizontally on circleX by its measured width,
							// with its baseline about half a text size below circleY minus 8.
							float numWidth = numberPaint.measureText(num.trim());
							canvas.drawText(num, circleX - numWidth / 2, circleY - 8 + numberPaint.getTextSize() / 2, numberPaint);//drawText baseLine 围绕它偏下一些

							if (i != 0) {//第一组文字不用画线
								// The connector runs from the bottom of the previous group's
								// circle, whose centre is startCircleY, to the top of this one.
								canvas.drawLine(circleX, startCircleY + circleRadius, circleX, circleY - circleRadius, circlePaint);
							}
							startCircleY = circleY;
						}
					}
				}

				if (i < mWrappedLines.size() - 1) {//最后一组之后不加组间距
					startY += groupSpacing;
				}

			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width is the spec size whatever the mode, and the height spec is ignored: height is
		// contentHeight plus the top and bottom spacing and padding, so contentHeight must be
		// current before layout.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		measuredWidth = widthSize;

		topPadding = getPaddingTop();
		bottomPadding = getPaddingBottom();

		measuredHeight = (int) (topSpacing + contentHeight + topPadding + bottomPadding + bottomSpacing);//文字高度加上上下留白和内边距
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * A null or empty list skips measureContent, so the earlier wrapped lines and contentHeight
	 * stay and are drawn again; otherwise the view re-measures first, then invalidate and
	 * requestLayout let onMeasure pick up the new height.
	 */
	public void setTexts(List<String> texts)
	{
		this.texts = texts;
		if (this.texts != null && this.texts.size() > 0) {
			measureContent();
		}
		this.invalidate();
		this.requestLayout();
	}

	/**
	 * Bounds are y values in this view's drawing coordinates; all paints are recreated because
	 * each LinearGradient fixes its geometry when it is built.
	 */
	public void setGradientBounds(int top, int bottom) {
		gradientTop = top;
		gradientBottom = bottom;
		initPaints();
		invalidate();
	}
}
