/*
 * Builds and transforms bitmaps for display: a circular crop with an optional ring, a
 * colour-tinted frosted background, screen-fitted or rotated image loading, a centred crop and a
 * horizontal mirror, plus a colour-filter tint and an alpha helper. Most methods draw through an
 * anti-aliased, filtered Canvas into a fresh ARGB_8888 bitmap. loadImage reads rotation with
 * CommonUtils.GetImgInfo, decodes with BitmapUtils2, then rotates or resizes with MakeBmp.
 */
package com.elnenor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.widget.ImageView;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.image.BitmapEffects;

public class BitmapUtils
{
	/**
	 * 生成默认背景图
	 */
	public static Bitmap createDefaultBackground(Bitmap source, int w, int h)
	{
		// The first colour is painted over the glass result; the second goes to applyFakeGlass as
		// its alpha argument.
		return createBackgroundBitmap(source, w, h, 0x60ffffff, 0x90ffffff);
	}

	/**
	 * The output is a square whose side is the smaller padded dimension: a 100x80 bitmap with
	 * borderSize 4 pads to 108x88, giving an 88x88 canvas and a circle of radius 44 - 4 = 40. A
	 * null bitmap returns null.
	 */
	public static Bitmap createCircleBitmap(Bitmap bmp, int borderSize, int borderColor)
	{
		Bitmap output = null;
		if(bmp != null)
		{
			int width = bmp.getWidth() + borderSize * 2;
			int height = bmp.getHeight() + borderSize * 2;
			int minSize = 0;
			if(width > height)
			{
				minSize = height;
			}
			else
			{
				minSize = width;
			}
			output = Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			final Paint paint = new Paint();

			paint.setAntiAlias(true);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);

			// This filled circle only acts as a mask: the SRC_IN draw below keeps bitmap pixels
			// just where it was painted, so it must come first.
			canvas.drawCircle(minSize / 2f, minSize / 2f, minSize / 2f - borderSize, paint);
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			Matrix matrix = new Matrix();
			// The offset centres the bitmap in the square; for a square bitmap it equals borderSize.
			matrix.postTranslate((minSize - bmp.getWidth()) / 2f, (minSize - bmp.getHeight()) / 2f);
			canvas.drawBitmap(bmp, matrix, paint);

			// The ring is stroked on the same radius, so half its width lies over the photo edge
			// and half outside, still within the canvas.
			if(borderSize > 0)
			{
				paint.reset();
				paint.setColor(borderColor);
				paint.setStrokeWidth(borderSize);
				paint.setStyle(Paint.Style.STROKE);
				paint.setAntiAlias(true);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				canvas.drawCircle(minSize / 2f, minSize / 2f, minSize / 2f - borderSize, paint);
			}
		}
		return output;
	}

	public static Bitmap createBackgroundBitmap(Bitmap source, int w, int h, int color, int alpha)
	{
		Bitmap result = null;
		if(source != null)
		{
			// MakeBmp receives half the requested size and the w/h aspect ratio; the frosted
			// effect is then applied to its result in place, and the colour is drawn over all of
			// it.
			result = MakeBmp.CreateBitmap(source, w / 2, h / 2, w / (float)h, 0, Bitmap.Config.ARGB_8888);
			BitmapEffects.applyFakeGlass(result, alpha);
			Canvas cvs = new Canvas(result);
			cvs.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			cvs.drawColor(color);
		}
		return result;
	}

	/**
	 * 着色
	 */
	public static void tintImageView(Context context, ImageView iv, int colorid)
	{
		if(iv != null)
		{
			iv.setColorFilter(colorid, PorterDuff.Mode.SRC_IN);
		}
	}

	public static Bitmap loadImage(Context context, Object info, boolean isFullScreen, int fullScreenHeight)
	{
		Bitmap bmp = null;

		int rotate = 0;
		// Rotation is only read for file paths; any other source is decoded with rotation 0.
		if(info instanceof String)
		{
			rotate = CommonUtils.GetImgInfo((String)info)[0];
		}

		if(isFullScreen)
		{
			Bitmap resBmp = BitmapUtils2.decodeImage(context, info, rotate, -1.0f, ShareData.getScreenW(), fullScreenHeight);
			bmp = MakeBmp.CreateBitmap(resBmp, ShareData.getScreenW(), fullScreenHeight, -1.0f, rotate, Bitmap.Config.ARGB_8888);
			if(bmp != null)
			{
				int w = bmp.getWidth();
				int h = bmp.getHeight();
				// Fit-inside scaling by the smaller ratio: with a 1080-wide screen,
				// fullScreenHeight 1920 and a 540x1200 bitmap, the ratios are 2.0 and 1.6, so 1.6
				// gives 864x1920.
				float scale = (ShareData.getScreenW() * 1.0f) / w;
				float temp = (fullScreenHeight * 1.0f) / h;
				if(!(scale < temp))
				{
					scale = temp;
				}
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				bmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
			}
		}
		else
		{
			bmp = BitmapUtils2.decodeImage(context, info, rotate, -1.0f, -1, -1);
			if(rotate != 0)
			{
				bmp = MakeBmp.CreateBitmap(bmp, -1, -1, -1.0f, rotate, Bitmap.Config.ARGB_8888);
			}
		}

		return bmp;
	}

	/**
	 * 读取照片，路径
	 */
	public static Bitmap loadImageFromPath(Context context, String path)
	{
		int[] rot = CommonUtils.GetImgInfo(path);
		// As in loadImage, the first element is the rotation; the second is forwarded unchanged.
		// The context must be an Activity or the cast throws.
		return Utils.DecodeShowImage((Activity)context, path, rot[0], -1.0f, rot[1]);
	}

	/**
	 * 按比例截取居中区域，图像本身不缩放
	 */
	public static Bitmap scaleBitmap(Bitmap srcSample, float sample)
	{
		Bitmap ret = null;
		if(srcSample != null)
		{
			// Each side is multiplied by sample, and the source is shifted so its centre meets the
			// output centre at 1:1: 200x100 with 0.5 gives 100x50 shifted by (-50, -25).
			int w = (int)(srcSample.getWidth() * sample);
			int h = (int)(srcSample.getHeight() * sample);
			ret = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Matrix matrix = new Matrix();
			float x = -(srcSample.getWidth() - w) / 2.0f;
			float y = -(srcSample.getHeight() - h) / 2.0f;
			matrix.postTranslate(x, y);
			Canvas cvs = new Canvas(ret);
			cvs.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			cvs.drawBitmap(srcSample, matrix, paint);
		}
		return ret;
	}

	/**
	 * 镜像改变
	 */
	public static Bitmap mirrorBitmap(Bitmap origin)
	{
		int w = origin.getWidth();
		int h = origin.getHeight();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cvs = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		Matrix matrix = new Matrix();
		// Scaling x by -1 about the centre flips left to right while keeping the image in place;
		// origin must not be null.
		matrix.postScale(-1.0f, 1.0f, w / 2.0f, h / 2.0f);
		cvs.drawBitmap(origin, matrix, paint);

		return bmp;
	}
	public static int applyAlpha(int color, float alpha)
	{
		// Replaces the top byte with alpha mapped from 0..1 to 0..255: 0xFF112233 with 0.5 becomes
		// 0x7F112233, since 0.5 * 255 truncates to 127.
		int alphaColor = (color & 0x00ffffff) | (((int)(alpha * 255)) << 24);
		return alphaColor;
	}

}
