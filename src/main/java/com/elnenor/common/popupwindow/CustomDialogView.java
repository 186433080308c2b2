/*
 * Builds a white rounded card in code: a centred title, and below it a row of two equal-width
 * buttons. Each button stays hidden until its setter gives it text and a listener. Lengths are
 * given for a 1080 px design and scaled to the screen's shorter side by toScreenPx, while text
 * sizes stay in dp. The setters return this, so calls can be chained.
 */
package com.elnenor.common.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The content of a PopupDialog: a title and a negative and a positive button side by side.
 */
public class CustomDialogView extends LinearLayout
{
	private final TextView mTitle;
	private final TextView mNegative;
	private final TextView mPositive;

	public CustomDialogView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(toScreenPx(context, 24));
		setBackground(bg);
		int pad = toScreenPx(context, 60);
		mTitle = new TextView(context);
		mTitle.setTextColor(0xff333333);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setPadding(pad, pad, pad, pad);
		addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(HORIZONTAL);
		mNegative = button(context, 0xff999999);
		mPositive = button(context, 0xff0067ff);
		// Zero width with weight 1 splits the row evenly. A GONE button takes no space, so a
		// single visible button fills the row.
		buttons.addView(mNegative, new LayoutParams(0, toScreenPx(context, 140), 1));
		buttons.addView(mPositive, new LayoutParams(0, toScreenPx(context, 140), 1));
		addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** A length given on a 1080 px wide screen, in this screen's pixels. */
	private static int toScreenPx(Context context, int designPx)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The shorter side keeps the scale the same in portrait and landscape. On a 720×1280
		// screen, 60 design px become round(60 × 720 / 1080) = 40 px.
		return Math.round(designPx * Math.min(dm.widthPixels, dm.heightPixels) / 1080f);
	}

	private static TextView button(Context context, int color)
	{
		TextView tv = new TextView(context);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		tv.setGravity(Gravity.CENTER);
		// Both start hidden, so a dialog that sets one button shows only that one.
		tv.setVisibility(GONE);
		return tv;
	}

	public CustomDialogView setTitle(String title)
	{
		mTitle.setText(title);
		return this;
	}

	public CustomDialogView setNegativeButton(String text, View.OnClickListener listener)
	{
		mNegative.setText(text);
		mNegative.setOnClickListener(listener);
		mNegative.setVisibility(VISIBLE);
		return this;
	}

	public CustomDialogView setPositiveButton(String text, View.OnClickListener listener)
	{
		mPositive.setText(text);
		mPositive.setOnClickListener(listener);
		mPositive.setVisibility(VISIBLE);
		return this;
	}
}
