package cn.garmevio.imagecore;

import android.graphics.Bitmap;

import com.elnenor.image.BitmapEffects;

/**
 * Bitmap effects applied in place.
 */
public class ImageProcessJni
{
	/** Frosted glass over the (mutable) bitmap; value is the effect's strength. */
	public static void fakeGlass(Bitmap bmp, int value)
	{
		BitmapEffects.applyFakeGlass(bmp, value);
	}
}
