package cn.garmevio.tianutils;

import android.graphics.Bitmap;

/**
 * MakeBmp with a flip, and with the result held to a share of the app's memory (MEM_SCALE).
 */
public class MakeBmpV2
{
	/** The share of the app's maximum memory that one made bitmap may take. */
	public static float MEM_SCALE = 0.25f;

	/**
	 * src turned by rotation degrees, flipped (1 left-right, 2 top-bottom), cut to ratio when
	 * ratio > 0, and scaled to fit inside w x h when both are > 0.
	 */
	public static Bitmap CreateBitmapV2(Bitmap src, int rotation, int flip, float ratio, int w, int h, Bitmap.Config config)
	{
		int bpp = config == Bitmap.Config.RGB_565 ? 2 : 4;
		long maxPixels = (long)(Runtime.getRuntime().maxMemory() * MEM_SCALE / bpp);
		return MakeBmp.make(src, rotation, flip, ratio, w, h, config, maxPixels);
	}

	/** As above, then made exactly w x h as MakeBmp.CreateFixBitmap does with mode. */
	public static Bitmap CreateBitmapV2(Bitmap src, int rotation, int flip, float ratio, int mode, int w, int h, Bitmap.Config config)
	{
		Bitmap turned = CreateBitmapV2(src, rotation, flip, ratio, -1, -1, config);
		return MakeBmp.CreateFixBitmap(turned, w, h, mode, 0, config);
	}
}
