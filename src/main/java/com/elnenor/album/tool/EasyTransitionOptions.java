package com.elnenor.album.tool;

import android.view.View;

import java.util.ArrayList;

/**
 * Where the given views stand on screen, taken when a page is opened from them; the opened page
 * animates its views with the same ids from there (TransitionAnimHelper).
 */
public class EasyTransitionOptions
{
	private final ArrayList<ViewAttrs> viewAttrs = new ArrayList<>();

	public static class ViewAttrs
	{
		public int viewId;
		public float targetX;
		public float targetY;
		public float targetWidth;
		public float targetHeight;

		public ViewAttrs(int viewId, float targetX, float targetY, float targetWidth, float targetHeight)
		{
			this.viewId = viewId;
			this.targetX = targetX;
			this.targetY = targetY;
			this.targetWidth = targetWidth;
			this.targetHeight = targetHeight;
		}
	}

	public static EasyTransitionOptions makeOptions(View... views)
	{
		EasyTransitionOptions options = new EasyTransitionOptions();
		for(View view : views)
		{
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			options.viewAttrs.add(new ViewAttrs(view.getId(), location[0], location[1], view.getWidth(), view.getHeight()));
		}
		return options;
	}

	public static EasyTransitionOptions fromView(View... views)
	{
		return makeOptions(views);
	}

	public ArrayList<ViewAttrs> getViewAttrs()
	{
		return viewAttrs;
	}
}
