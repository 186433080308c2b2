/*
 * Builds colour backgrounds that change while a view is pressed.
 */
package cn.garmevio.cloudalbumlibs.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Backgrounds for pressable views.
 */
public class DrawableUtils
{
	/**
	 * normalColor while idle, pressColor while pressed.
	 */
	public static Drawable pressColorDrawable(int normalColor, int pressColor)
	{
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressColor));
		// The empty state set matches any state, and a StateListDrawable takes its first match, so
		// this entry must stay after the pressed one or pressColor never shows.
		drawable.addState(new int[]{}, new ColorDrawable(normalColor));
		return drawable;
	}

	public static void setBackground(View view, Drawable drawable)
	{
		view.setBackground(drawable);
	}
}
