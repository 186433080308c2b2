package com.elnenor.image;

import android.graphics.Bitmap;

/**
 * The frosted-glass effect under the name the selfie page calls it; BitmapEffects does the work.
 */
public class ImageProcessor
{
	public static Bitmap applyFakeGlass(Bitmap src, int color)
	{
		return BitmapEffects.applyFakeGlass(src, color);
	}
}
