package cn.garmevio.imagecore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.MakeBmpV2;

/**
 * Image decoding for showing and for saving: a drawable id, a file or asset path, or the bytes,
 * turned, flipped (1 left-right, 2 top-bottom), cut to a ratio and fitted to a size.
 */
public class Utils
{
	public static Bitmap DecodeImage(Context context, Object src, int degree, float ratio, int maxW, int maxH)
	{
		return com.elnenor.utils.Utils.DecodeImage(context, src, degree, ratio, maxW, maxH);
	}

	/** Decoded to fit the screen of the activity. */
	public static Bitmap DecodeShowImage(Activity activity, Object src, int degree, float ratio, int flip)
	{
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return DecodeFinalImage(activity, src, degree, ratio, flip, dm.widthPixels, dm.heightPixels);
	}

	/** Decoded to fit inside maxW x maxH (both > 0, else the full size). */
	public static Bitmap DecodeFinalImage(Context context, Object src, int degree, float ratio, int flip, int maxW, int maxH)
	{
		Bitmap bmp = DecodeImage(context, src, 0, -1, maxW, maxH);
		if(bmp == null || (degree % 360 == 0 && flip == 0 && ratio <= 0 && (maxW <= 0 || maxH <= 0))) return bmp;
		Bitmap out = MakeBmpV2.CreateBitmapV2(bmp, degree, flip, ratio, maxW, maxH, Bitmap.Config.ARGB_8888);
		if(out != bmp) bmp.recycle();
		return out;
	}

	/** A photo file with its longer side at most maxSide; exif turns it upright when rotate is set. */
	public static Bitmap DecodeFinalImage(boolean rotate, Context context, String path, int maxSide)
	{
		int[] info = rotate ? CommonUtils.GetImgInfo(path) : null;
		int degree = info != null ? info[0] : 0;
		int flip = info != null ? info[1] : 0;
		return DecodeFinalImage(context, path, degree, -1, flip, maxSide, maxSide);
	}
}
