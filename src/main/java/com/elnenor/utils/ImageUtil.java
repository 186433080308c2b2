package com.elnenor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.tianutils.MakeBmp;

/**
 * Decoding of a photo for processing at a working size, and cutting it to a ratio.
 */
public class ImageUtil
{
	/**
	 * Decodes the file at a size whose part of the layout's ratio (7 square, 4 is 4:3, 5 is 16:9,
	 * each in the photo's own orientation; other layouts keep the photo's ratio) is at least size
	 * on its longer side where the file allows, and takes at most memScale of the app's memory.
	 * Null when the file can't be read.
	 */
	public static Bitmap decodeFileWithLayout(String path, int layoutMode, int size, float memScale)
	{
		BitmapFactory.Options opts = bounds(path);
		if(opts == null) return null;
		double r = opts.outWidth / (double)opts.outHeight;
		switch(layoutMode)
		{
			case 7:
				r = 1.0;
				break;
			case 4:
				r = r > 1 ? 4.0 / 3.0 : 3.0 / 4.0;
				break;
			case 5:
				r = r > 1 ? 16.0 / 9.0 : 9.0 / 16.0;
				break;
		}
		return decodeFileWithRatio(path, r, size, memScale);
	}

	/**
	 * Decodes the whole file with the largest power-of-two sample that keeps the middle part of
	 * width/height ratio (either way round) at least size on its longer side, and the bitmap
	 * within memScale of the app's memory. Null when the file can't be read.
	 */
	public static Bitmap decodeFileWithRatio(String path, double ratio, int size, float memScale)
	{
		BitmapFactory.Options opts = bounds(path);
		if(opts == null) return null;
		int w = opts.outWidth, h = opts.outHeight;
		double r = ratio > 0 ? Math.max(ratio, 1 / ratio) : 1;
		// the longer side of the part kept at that ratio
		double keep = Math.min(Math.max(w, h), Math.min(w, h) * r);
		long maxPixels = (long)(Runtime.getRuntime().maxMemory() * memScale / 4);
		int sample = 1;
		while(keep / (sample * 2) >= size) sample *= 2;
		while(maxPixels > 0 && (long)(w / sample) * (h / sample) > maxPixels) sample *= 2;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}

	/**
	 * The middle part of src at width/height ratio (in src's own orientation), turned by rotation
	 * degrees and fitted inside size x size.
	 */
	public static Bitmap createBitmap(Bitmap src, double ratio, int size, int rotation)
	{
		if(src == null) return null;
		// MakeBmp takes the ratio of the turned result
		float out = (float)(rotation % 180 != 0 ? 1 / ratio : ratio);
		return MakeBmp.CreateBitmap(src, size, size, out, rotation, Bitmap.Config.ARGB_8888);
	}

	private static BitmapFactory.Options bounds(String path)
	{
		if(path == null) return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts.outWidth > 0 && opts.outHeight > 0 ? opts : null;
	}
}
