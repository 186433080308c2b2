/*
 * Draws a vertical list of numbered circles, each with a line of text to its right and a
 * connecting line from the previous circle. setListStr copies the strings into items, updates
 * itemCount and requests layout. onMeasure then sizes the view from the widest text and the item
 * count. onDraw lays out each row at a fixed vertical step of one circle diameter plus
 * itemSpacing.
 */
package com.elnenor.setting.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.R;

import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义View 用于 展示 Tip 进度效果
 */
public class ProgressTipView extends View {

	protected List<String>		items	= new ArrayList<String>();		//text list
	protected int				itemCount;								//text item count

	protected Paint textPaint;									//for draw text
	protected Paint circlePaint;								//for draw circle
	protected Paint.FontMetrics fontMetrics;						//for draw text

	protected int circleRadius;
	protected int itemSpacing; //竖向排列的 圆圈之间间距

	public ProgressTipView(Context context)
	{
		super(context);

		initPaints();
	}

	public ProgressTipView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);

		initPaints();
	}

	public ProgressTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		initPaints();
	}

	/**
	 * Sizes are scaled by ScreenAdapter against a 1080-wide design. fontMetrics is read from
	 * textPaint after its size is set, and it is used to centre both the item text and the order
	 * numbers.
	 */
	protected void initPaints() {
		circleRadius = ScreenAdapter.adaptWidth1080(19); // 圆的半径
		itemSpacing = ScreenAdapter.adaptWidth1080(40); // 圆圈之间的垂直距离

		//================
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
		textPaint.setColor(getResources().getColor(R.color.settings_progresstipview_textcolor));
		textPaint.setTextAlign(Paint.Align.LEFT);

		//================
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.parseColor("#222222"));
		circlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
		circlePaint.setTextAlign(Paint.Align.CENTER);

		//================
		fontMetrics = textPaint.getFontMetrics(); //math baseline
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(items == null || items.size() <= 0)
		{
			return;
		}

		for(int i = 0; i < items.size(); i++){
			// The row centre is r + i*(2r + spacing). With r=19 and spacing=40, the first two
			// centres are 19 and 97.
			int cy = circleRadius + i * 2 * circleRadius + i * itemSpacing; //垂直方向中心点
			//绘制 圆圈背景色
			circlePaint.setColor(Color.parseColor("#222222"));
			canvas.drawCircle(circleRadius, cy, circleRadius, circlePaint);
			//绘制 序列号 1 2 3 4
			circlePaint.setColor(getResources().getColor(R.color.settings_progresstipview_item_order_id_textcolor));
			// Subtracting half of ascent plus descent (ascent is negative) puts the text's visual
			// middle on cy.
			canvas.drawText(String.valueOf(i + 1), circleRadius, cy - (fontMetrics.ascent + fontMetrics.descent) / 2, circlePaint);
			//绘制 反馈 信息
			canvas.drawText(items.get(i), 2*circleRadius + itemSpacing, cy - (fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);
			//绘制圆圈之间的 连线 由下往上画
			if(i != 0) //第一个不用画线
				canvas.drawLine(circleRadius, cy - itemSpacing - circleRadius, circleRadius, cy - circleRadius, textPaint);
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textMaxWidth = 0;
		for (String item : items) {
			textMaxWidth = Math.max(textMaxWidth, textPaint.measureText(item));
		}
		float itemMaxWidth =  circleRadius * 2 + itemSpacing + textMaxWidth;
		setMeasuredDimension((int)itemMaxWidth, Math.max(0, circleRadius * itemCount * 2 + itemSpacing * (itemCount - 1)));
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 设置要展示的文字列表，列表非空时替换内容并重新布局
	 * @param listStr
	 */
	public void setListStr(List<String> listStr)
	{
		// Null or empty lists are ignored, so the current items stay on screen.
		if(listStr != null && listStr.size() > 0)
		{
			items.clear();
			items.addAll(listStr);

			itemCount = items.size();

			requestLayout();//重新测量
		}
	}
}
