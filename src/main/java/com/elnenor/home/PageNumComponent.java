package com.elnenor.home;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The page number of the home carousel.
 */
public class PageNumComponent extends TextView
{
	public PageNumComponent(Context context)
	{
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}
}
