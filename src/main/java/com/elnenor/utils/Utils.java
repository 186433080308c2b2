package com.elnenor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;

import cn.garmevio.tianutils.ImageUtils;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.NetCore2;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;

/**
 * Image decoding and saving, statistics links, and small view sums.
 */
public class Utils
{
	/**
	 * Decodes an image (a drawable id, a file path or an asset path, or the bytes), turned by
	 * degree, cut to ratio when ratio > 0 and fitted inside maxW x maxH when both are > 0.
	 */
	public static Bitmap DecodeImage(Context context, Object src, int degree, float ratio, int maxW, int maxH)
	{
		if(src == null) return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(context, src, opts);
		if(opts.outWidth <= 0 || opts.outHeight <= 0) return null;
		int sample = 1;
		if(maxW > 0 && maxH > 0)
		{
			int w = degree % 180 == 0 ? opts.outWidth : opts.outHeight;
			int h = degree % 180 == 0 ? opts.outHeight : opts.outWidth;
			while(w / (sample * 2) >= maxW && h / (sample * 2) >= maxH) sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		opts.inScaled = false;
		opts.inMutable = true; // the callers draw on it
		Bitmap bmp = decode(context, src, opts);
		if(bmp == null) return null;
		if(degree % 360 == 0 && ratio <= 0 && (maxW <= 0 || maxH <= 0)) return bmp;
		return MakeBmp.CreateBitmap(bmp, maxW, maxH, ratio, degree, Bitmap.Config.ARGB_8888);
	}

	private static Bitmap decode(Context context, Object src, BitmapFactory.Options opts)
	{
		try
		{
			if(src instanceof Integer) return BitmapFactory.decodeResource(context.getResources(), (Integer)src, opts);
			if(src instanceof byte[]) return BitmapFactory.decodeByteArray((byte[])src, 0, ((byte[])src).length, opts);
			if(src instanceof String)
			{
				String path = (String)src;
				if(path.startsWith(FileUtils2.ASSET_PREFIX))
				{
					try(InputStream in = context.getAssets().open(path.substring(FileUtils2.ASSET_PREFIX.length())))
					{
						return BitmapFactory.decodeStream(in, null, opts);
					}
				}
				return BitmapFactory.decodeFile(path, opts);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/** Saves the bitmap as a JPEG at path; notify adds it to the phone's album. The path, or null. */
	public static String SaveImg(Context context, Bitmap bmp, String path, int quality, boolean notify)
	{
		if(bmp == null || path == null || ImageUtils.WriteJpg(bmp, quality, path) != 0) return null;
		if(notify) FileScan(context, path);
		return path;
	}

	public static String SaveImgPng(Context context, Bitmap bmp, String path, int quality, boolean notify)
	{
		if(bmp == null || path == null || ImageUtils.WritePng(bmp, quality, path) != 0) return null;
		if(notify) FileScan(context, path);
		return path;
	}

	/** Tells the phone's media store about a new file. */
	public static void FileScan(Context context, String path)
	{
		if(context == null || path == null) return;
		MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}

	/** Calls each statistics link once, in the background. */
	public static void SendTj(Context context, final String[] urls)
	{
		if(urls == null || urls.length == 0) return;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				NetCore2 net = new NetCore2();
				for(String url : urls)
				{
					if(FileUtils2.isValidUrl(url)) net.HttpGet(url);
				}
			}
		}).start();
	}

	/** A link as the app's pages carry it (URL-encoded), decoded; itself when it is no encoding. */
	public static String PocoDecodeUrl(Context context, String url)
	{
		if(url == null) return null;
		try
		{
			return url.contains("%") ? URLDecoder.decode(url, "UTF-8") : url;
		}
		catch(Exception e)
		{
			return url;
		}
	}

	/** True when the screen point (x, y) lies on the view. */
	public static boolean inRangeOfView(View view, float x, float y)
	{
		if(view == null) return false;
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		return x >= loc[0] && x <= loc[0] + view.getWidth() && y >= loc[1] && y <= loc[1] + view.getHeight();
	}

	public static double calculateDistance(float x1, float y1, float x2, float y2)
	{
		return Math.hypot(x2 - x1, y2 - y1);
	}
}
