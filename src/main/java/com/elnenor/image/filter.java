/*
 * Static forwarders that keep the names their callers use. Each method passes its arguments to a
 * BitmapEffects method in the same order and returns its result unchanged. The class holds no
 * state.
 */
package com.elnenor.image;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.image.PocoFaceInfo;

/**
 * The effect calls under the names their callers use; BitmapEffects does the work.
 */
public class filter
{
	/**
	 * Same work as ImageProcessor.applyFakeGlass; both reach BitmapEffects.applyFakeGlass.
	 */
	public static Bitmap fakeGlass(Bitmap src, int color)
	{
		return BitmapEffects.applyFakeGlass(src, color);
	}

	public static Bitmap changeBrightness(Bitmap src, float value)
	{
		return BitmapEffects.adjustContrastBright(src, value);
	}

	public static Bitmap changeContrast_p(Bitmap src, int value)
	{
		return BitmapEffects.adjustContrast(src, value);
	}

	public static Bitmap changeSaturation(Bitmap src, int value)
	{
		return BitmapEffects.adjustSaturation(src, value);
	}

	public static Bitmap sharpen(Bitmap src, int value)
	{
		return BitmapEffects.sharpenImage(src, value);
	}

	public static Bitmap whiteBalance_p(Bitmap src, float value)
	{
		return BitmapEffects.adjustWhiteBalance(src, value);
	}

	public static Bitmap oneKeyRetinexAdjust(Bitmap src, int value)
	{
		return BitmapEffects.adjustRetinex(src, value);
	}

	public static Bitmap AdjustShadowHighLight(Bitmap src, float highLight, float shadow)
	{
		return BitmapEffects.adjustHighlightShadow(src, highLight, shadow);
	}

	public static Bitmap AdjustFade(Bitmap src, float value)
	{
		return BitmapEffects.adjustFade(src, value);
	}

	public static Bitmap AdjustDarkenCorner(Bitmap src, float value)
	{
		return BitmapEffects.applyCornerDarken(src, value);
	}

	public static Bitmap AdjustGranule(Bitmap src, int value)
	{
		return BitmapEffects.adjustNoise(src, value);
	}

	public static Bitmap HighLightTint(Bitmap src, int color, int value)
	{
		return BitmapEffects.applyHighlightTint(src, color, value);
	}

	public static Bitmap ShadowTint(Bitmap src, int color, int value)
	{
		return BitmapEffects.applyShadowTint(src, color, value);
	}

	public static Bitmap remove_blemish_continuous(Bitmap src, float[] points, float[] sizes, int count)
	{
		return BitmapEffects.removeBlemish(src, points, sizes, count);
	}

	public static Bitmap circleBlur_v2(Bitmap src, Context context, PocoFaceInfo[] faces)
	{
		return BitmapEffects.applyFaceCircleBlur(src, context, faces);
	}

	public static Bitmap darkCorner_v2(Bitmap src, Context context)
	{
		return BitmapEffects.applyDarkenOverlay(src, context);
	}

	/**
	 * Takes no source picture; the lines are drawn for the faces on a width x height canvas.
	 */
	public static Bitmap GenerateCompositionline(PocoFaceInfo[] faces, int width, int height)
	{
		return BitmapEffects.drawCompositionLines(faces, width, height);
	}

	/**
	 * Returns nothing: src is drawn into dst, the first argument, at dst's size.
	 */
	public static void resizeBitmap(Bitmap dst, Bitmap src)
	{
		BitmapEffects.drawScaled(dst, src);
	}

	public static Bitmap decodeBmpARGB(Context context, int resId)
	{
		return BitmapEffects.loadBitmapResource(context, resId);
	}

	/**
	 * dst is filled by fillScaledCoords from the first len entries of src, and its int result is
	 * passed back as is.
	 */
	public static int convertRelp2Absp(int w, int h, int[] dst, float[] src, int len)
	{
		return BitmapEffects.fillScaledCoords(w, h, dst, src, len);
	}
}
