/*
 * Relative layout holding one white TextView, a third of the screen wide, full height and centred,
 * showing a fixed literal text.
 */
package com.elnenor.new_strategy.weight;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

public class LoadView extends RelativeLayout
{
	private final Context context;

	public LoadView(Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews()
	{
		// The width comes from ShareData's screen width, not from this view's own size.
		LayoutParams params = new LayoutParams(ShareData.getScreenW() / 3, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setText("55555555555555");
		addView(tv, params);
	}
}
