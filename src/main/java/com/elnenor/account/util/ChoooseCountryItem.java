/*
 * Builds a vertical list row in code from two stacked blocks. The first is a row 42 scaled units
 * high, with a name text between one-pixel top and bottom dividers. The second is a block 112
 * units high, with a top divider, a country name at the left and a calling code at the right. All
 * sizes except the one-pixel lines go through ShareData.PxToDpi_xhdpi. Most child views are public
 * fields, so outside code can set their text and appearance directly.
 */
package com.elnenor.account.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

public class ChoooseCountryItem extends LinearLayout
{
	private Context context;
	public TextView countryName;
	public TextView nameText;
	public TextView callingCode;
	public View topDivider;
	public View codeDivider;
	public FrameLayout codeContainer;
	public RelativeLayout countryRow;

	public ChoooseCountryItem (Context context)
	{
		super(context);
		this.context = context;
		// Orientation must be set before initViews so the two blocks stack top to bottom in the
		// order they are added.
		this.setOrientation(LinearLayout.VERTICAL);
		initViews();
	}


	/**
	 * Private, unlike the other dividers, so only this class can reach the bottom line of the
	 * first row.
	 */
	private View bottomDivider ;
	private void initViews()
	{

		setBackgroundColor(0xFFFFFFFF);

		// Both blocks get weight 1, so any extra height the parent gives is shared equally on top
		// of their scaled base heights.
		LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(42));
		param.weight = 1;
		countryRow = new RelativeLayout(context);
		addView(countryRow, param);

		// A height of 1 is a raw pixel and is not scaled, so the divider stays one pixel thick at
		// every density.
		RelativeLayout.LayoutParams topParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		topParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topDivider = new View(context);
		countryRow.addView(topDivider,topParam);

		// Fills the row so that CENTER_VERTICAL gravity can centre the text in the 42-unit height,
		// indented 44 scaled units from the left.
		RelativeLayout.LayoutParams contryNameParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contryNameParam.leftMargin = ShareData.PxToDpi_xhdpi(44);
		nameText = new TextView(context);
		countryRow.addView(nameText,contryNameParam);
		nameText.setGravity(Gravity.CENTER_VERTICAL);
		nameText.setTextColor(0xFF333333);
		nameText.setTextSize(13.5f);

		RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomDivider = new View(context);
		countryRow.addView(bottomDivider,bottomParam);



		LinearLayout.LayoutParams topCodeParam = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(112));
		codeContainer = new FrameLayout(context);
		topCodeParam.weight = 1;
		topCodeParam.gravity = Gravity.CENTER_VERTICAL;
		addView(codeContainer, topCodeParam);
		// This left padding of 90 units shifts the divider and country name right; the code text's
		// 58-unit right margin sits inside the container's right edge.
		codeContainer.setPadding(ShareData.PxToDpi_xhdpi(90), 0,0,0);


		FrameLayout.LayoutParams topDividerParam = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		topDividerParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		codeDivider = new View(context);
		codeContainer.addView(codeDivider, topDividerParam);

		FrameLayout.LayoutParams countryParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		countryParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		countryName = new TextView(context);
		codeContainer.addView(countryName, countryParam);
		countryName.setTextColor(0xFF707070);
		countryName.setTextSize(15.5f);



		FrameLayout.LayoutParams codeParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		codeParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		codeParam.rightMargin = ShareData.PxToDpi_xhdpi(58);
		callingCode = new TextView(context);
		codeContainer.addView(callingCode, codeParam);
		callingCode.setTextColor(0xFF535F56);
		callingCode.setTextSize(13.5f);
		// Initial text, shown until someone sets another value.
		callingCode.setText("+86");


	}


}
