/*
 * Builds solid-color drawables in code: a pressed/normal color state list, and filled rectangles
 * with any chosen corners rounded by one radius.
 */
package com.elnenor.videologlibs.utils;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * Drawable的一些处理
 */
public class DrawableUtils2
{
	public static StateListDrawable createStateColorDrawable(int normal,int pressed)
	{
		StateListDrawable stateList = new StateListDrawable();
		// The pressed entry is added first because the first matching state wins; a view that is
		// disabled and not pressed matches neither entry.
		stateList.addState(new int[]{android.R.attr.state_pressed},
				new ColorDrawable(pressed));
		stateList.addState(new int[]{android.R.attr.state_enabled},
				new ColorDrawable(normal));

		return stateList;
	}

	public static ShapeDrawable createAllCornersDrawable(int color,int radius)
	{
		return createRoundRectDrawable(true, true, true, true, color,radius);
	}
	public static ShapeDrawable createRoundRectDrawable(boolean topLeftRound,boolean topRightRound,boolean bottomRightRound,boolean bottomLeftRound,int color,int radius)
	{
		// Eight values, as x/y radius pairs for the top-left, top-right, bottom-right and
		// bottom-left corners in that order; a corner passed as false keeps 0 and stays square.
		float[] radiusRects = new float[8];
		if(topLeftRound) {
			radiusRects[0] = radius;
			radiusRects[1] = radius;
		}
		if(topRightRound) {
			radiusRects[2] = radius;
			radiusRects[3] = radius;
		}
		if(bottomRightRound) {
			radiusRects[4] = radius;
			radiusRects[5] = radius;
		}
		if(bottomLeftRound) {
			radiusRects[6] = radius;
			radiusRects[7] = radius;
		}

		// With no inset rectangle and no inner radii, the shape is filled solid rather than drawn
		// as a ring.
		RoundRectShape roundRectShape = new RoundRectShape(radiusRects,null,null);
		ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
		shapeDrawable.getPaint().setColor(color);
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL);// 设置填充样式
		return shapeDrawable;
	}
}
