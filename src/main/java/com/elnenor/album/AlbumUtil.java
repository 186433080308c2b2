package com.elnenor.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.elnenor.statistics.StatEnumUtils;

/**
 * The album helpers under the names other pages call them by; AlbumHelper does the work.
 */
public class AlbumUtil
{
	public static Bitmap captureView(View v)
	{
		return AlbumHelper.captureView(v);
	}

	/**
	 * The whole window, status bar included.
	 */
	public static Bitmap captureWithStatusBar(Activity activity)
	{
		return AlbumHelper.captureView(activity.getWindow().getDecorView());
	}

	public static Bitmap captureWithoutStatusBar(Activity activity)
	{
		return AlbumHelper.captureActivityScreen(activity);
	}

	/**
	 * The standard ratio (1, 3:4 or 4:3) the size has, or -1 for any other.
	 */
	public static float getLineSizeRate(int width, int height)
	{
		return AlbumHelper.getStandardRatio(width, height);
	}

	public static StatEnumUtils.BlogType getBlogType(int type)
	{
		return AlbumHelper.getBlogType(type);
	}

	public static Bitmap getWaterMarkBtp(Context context, int resId)
	{
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * The newest photo of the phone, or null.
	 */
	public static String getAlbumThumb(Context context)
	{
		return AlbumHelper.getSelectedPhotoPath(context);
	}

	/**
	 * A picture could not be saved: tells the user why (no storage permission, or the album).
	 */
	public static void handleSaveUnavailable(Context context)
	{
		AlbumHelper.showAlbumDialog(context);
	}
}
