package cn.garmevio.tianutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Makes a new bitmap from another: turned, cut to an aspect ratio, and fitted to a size.
 */
public class MakeBmp
{
	/** CreateFixBitmap mode: fill the whole size, cutting off what is over (else fit inside). */
	public static final int FIX_CROP = 512;

	/**
	 * src turned by rotation degrees (a multiple of 90), cut in its middle to width/height ratio
	 * when ratio > 0, then scaled to fit inside w x h when both are > 0 (-1: keep).
	 */
	public static Bitmap CreateBitmap(Bitmap src, int w, int h, float ratio, int rotation, Bitmap.Config config)
	{
		return make(src, rotation, 0, ratio, w, h, config, 0);
	}

	/**
	 * A bitmap of exactly w x h with src in its middle: with FIX_CROP in mode it fills the size
	 * and what is over is cut off; else it fits inside and bgColor fills the rest.
	 */
	public static Bitmap CreateFixBitmap(Bitmap src, int w, int h, int mode, int bgColor, Bitmap.Config config)
	{
		if(src == null || w <= 0 || h <= 0) return null;
		Bitmap out = Bitmap.createBitmap(w, h, config != null ? config : Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		c.drawColor(bgColor);
		float sw = w / (float)src.getWidth(), sh = h / (float)src.getHeight();
		float s = (mode & FIX_CROP) != 0 ? Math.max(sw, sh) : Math.min(sw, sh);
		float dw = src.getWidth() * s, dh = src.getHeight() * s;
		RectF dst = new RectF((w - dw) / 2f, (h - dh) / 2f, (w + dw) / 2f, (h + dh) / 2f);
		c.drawBitmap(src, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/** Shared by MakeBmpV2: flip 1 mirrors left-right, 2 top-bottom; maxPixels 0 means no limit. */
	static Bitmap make(Bitmap src, int rotation, int flip, float ratio, int w, int h, Bitmap.Config config, long maxPixels)
	{
		if(src == null) return null;
		int sw = src.getWidth(), sh = src.getHeight();
		// the part of src to keep, in src's own orientation
		int cx = 0, cy = 0, cw = sw, ch = sh;
		rotation = ((rotation % 360) + 360) % 360;
		boolean turned = rotation == 90 || rotation == 270;
		if(ratio > 0)
		{
			float r = turned ? 1f / ratio : ratio;
			if(cw / (float)ch > r)
			{
				cw = Math.max(1, Math.round(ch * r));
				cx = (sw - cw) / 2;
			}
			else
			{
				ch = Math.max(1, Math.round(cw / r));
				cy = (sh - ch) / 2;
			}
		}
		float ow = turned ? ch : cw, oh = turned ? cw : ch;
		float s = 1f;
		if(w > 0 && h > 0) s = Math.min(w / ow, h / oh);
		if(maxPixels > 0 && ow * s * oh * s > maxPixels) s = (float)Math.sqrt(maxPixels / (double)(ow * oh));
		int outW = Math.max(1, Math.round(ow * s)), outH = Math.max(1, Math.round(oh * s));
		Matrix m = new Matrix();
		m.postTranslate(-cx - cw / 2f, -cy - ch / 2f);
		if(flip == 1) m.postScale(-1, 1);
		else if(flip == 2) m.postScale(1, -1);
		m.postRotate(rotation);
		m.postScale(s, s);
		m.postTranslate(outW / 2f, outH / 2f);
		Bitmap out = Bitmap.createBitmap(outW, outH, config != null ? config : Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
