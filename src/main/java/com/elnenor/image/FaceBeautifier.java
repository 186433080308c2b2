/*
 * Applies face-beauty effects to ARGB_8888 bitmaps and changes them in place. Each public method
 * checks the bitmap, reads landmark arrays from PocoFaceInfo and scales them to pixel coordinates.
 * Most of them do this with BitmapEffects.fillScaledCoords, while teeth whitening scales by hand.
 * It then builds a parameter array and calls a PocoNativeFilter routine only when that class's
 * LOADED flag is set. Every method returns the bitmap it was given, changed or not. A level is
 * divided by 100 to get the effect strength. Skin and teeth whitening load a drawable lookup image
 * for each call and recycle it afterwards.
 */
package com.elnenor.image;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.image.R;

import java.util.Arrays;

public class FaceBeautifier
{
	/**
	 * Passed as the mode argument of NewManBeauty; nothing in this class changes it.
	 */
	private static int beautyMode = 1;
	//addBeauty
	public static Bitmap applyNewManBeauty(Bitmap inBitmap, PocoFaceInfo[] faceInfos, int type)
	{
		if (inBitmap != null && inBitmap.getConfig() == Bitmap.Config.ARGB_8888 && !inBitmap.isRecycled())
		{
			// 10 face-rectangle values and 86 feature values, matching the counts given to
			// fillScaledCoords below.
			int[] pointsEx = new int[10];
			int[] beautyMask = new int[86];
			// With null or empty face data both arrays stay all zero, and the native call still
			// runs with them.
			if(faceInfos == null)
			{
				Arrays.fill(pointsEx, 0);
				Arrays.fill(beautyMask, 0);
			}
			else if(faceInfos.length > 0)
			{
				//多人脸时选取面积最大的人脸
				int nFace = 0;
				// Float.MIN_VALUE is the smallest positive float, so a face with zero or negative
				// area never wins. If no rectangle qualifies, nFace stays 0.
				float nMaxSize = Float.MIN_VALUE;
				for(int k = 0; k < faceInfos.length; k++)
				{
					float[] rect = faceInfos[k].getFaceRect();
					// Only rectangles of exactly 10 values count. The third and fourth values are
					// multiplied as the area; for example 100×120 = 12000 beats 80×90 = 7200.
					if (rect != null && rect.length == 10)
					{
						float faceSize = rect[2] * rect[3];
						if (faceSize > nMaxSize)
						{
							nMaxSize = faceSize;
							nFace = k;
						}
					}
				}
				// If no rectangle was valid, this falls back to face 0 even though its rectangle
				// failed the check.
				float[] faceRect = faceInfos[nFace].getFaceRect();
				float[] features = faceInfos[nFace].getMakeUpFeatures();
				BitmapEffects.fillScaledCoords(inBitmap.getWidth(), inBitmap.getHeight(), pointsEx, faceRect, 10);
				BitmapEffects.fillScaledCoords(inBitmap.getWidth(), inBitmap.getHeight(), beautyMask, features, 86);
			}
			if (PocoNativeFilter.LOADED) PocoNativeFilter.NewManBeauty(inBitmap, pointsEx, beautyMask, beautyMode,type);
		}
		return inBitmap;
	}

	//脸型调整
	private static Bitmap applyFaceShape(Bitmap inBitmap, PocoFaceInfo faceInfos, int type, int level)
	{
		// Types 3 to 6 reach here from applyFaceReshape and use the 8-value parameter builders.
		float[] srcFloatPoints = null;
		int[] desPoint = null;
		if (inBitmap != null && inBitmap.getConfig() == Bitmap.Config.ARGB_8888)
		{
			srcFloatPoints = faceInfos.getPoints();
			if (srcFloatPoints == null)
			{
				return inBitmap;
			}
			float[] srcOptions = null;
			// For example, a level of 50 gives 0.5, and -100 gives -1.
			float fLevel = 1f * level / 100;

			// Maps type 3 to cheek, 4 to jaw, 5 to V-line and 6 to slim. Any other type returns
			// the bitmap unchanged.
			switch (type)
			{
				case 4:
					srcOptions = buildJawParams(fLevel);
					break;
				case 5:
					srcOptions = buildVLineParams(fLevel);
					break;
				case 3:
					srcOptions = buildCheekParams(fLevel);
					break;
				case 6:
					srcOptions = buildFaceSlimParams(fLevel);
					break;
				default:
					return inBitmap;
			}
			if (srcOptions == null)
			{
				return inBitmap;
			}
			int w = inBitmap.getWidth();
			int h = inBitmap.getHeight();
			int len = srcFloatPoints.length;
			desPoint = new int[len];
			// Every landmark value is scaled, and the full count is passed to the native call as
			// the number of points.
			BitmapEffects.fillScaledCoords(w, h, desPoint, srcFloatPoints, len);
			if (PocoNativeFilter.LOADED) PocoNativeFilter.manFaceShape1(inBitmap, type, desPoint, len, srcOptions);
		}
		return inBitmap;
	}

	/**
	 * 从特征点数组中选取小脸所需的18个坐标值
	 */
	public static float[] selectSmallFacePoints(float[] points)
	{
		// Copies nine x,y pairs (18 values) from fixed indices. The input needs at least 86
		// values, since the highest index is 85.
		return new float[] {
				points[84], points[85],
				points[82], points[83],
				points[38], points[39],
				points[42], points[43],
				points[52], points[53],
				points[64], points[65],
				points[4], points[5],
				points[0], points[1],
				points[2], points[3]
		};
	}

	//美白
	public static Bitmap applySkinWhitening(Bitmap inBitmap, Context context, int level)
	{
		if (inBitmap != null && inBitmap.getConfig() == Bitmap.Config.ARGB_8888 && !inBitmap.isRecycled())
		{
			// A level of 0 returns before any lookup image is loaded.
			if (level == 0)
			{
				return inBitmap;
			}
			Bitmap lutBitmap;
			// Clamps the level to the range -100 to 100; for example, 150 becomes 100.
			if (level > 100)
			{
				level = 100;
			}
			else if (level < -100)
			{
				level = -100;
			}
			// The sign picks the lookup image and the magnitude becomes the strength. For example,
			// -30 uses skin_black at strength 30.
			if (level > 0)
			{
				lutBitmap = BitmapEffects.loadBitmapResource(context, R.drawable.skin_white);
			}
			else
			{
				lutBitmap = BitmapEffects.loadBitmapResource(context, R.drawable.skin_black);
			}
			if (lutBitmap != null)
			{
				if (PocoNativeFilter.LOADED) PocoNativeFilter.lookUpTable64(inBitmap, lutBitmap, Math.abs(level));
				// The lookup image is recycled right after use, so every call loads it again.
				lutBitmap.recycle();
			}
		}
		return inBitmap;
	}

	//美型
	public static Bitmap applyFaceReshape(Bitmap inBitmap, PocoFaceInfo faceInfo, int type, int level)
	{
		if (inBitmap != null && inBitmap.getConfig() == Bitmap.Config.ARGB_8888 && !inBitmap.isRecycled())
		{
			// Types 3 to 6 are delegated to applyFaceShape. Every other type uses the 86
			// makeup-feature values with a 6-value parameter array.
			switch (type)
			{
				case 3:
				case 4:
				case 5:
				case 6:
				{
					applyFaceShape(inBitmap, faceInfo, type, level);
					break;
				}
				default:
				{
					float[] noChangeFeatures = faceInfo.getMakeUpFeatures();
					if(noChangeFeatures == null)
					{
						return inBitmap;
					}
					float[] options = null;
					float scale = 1.f * level / 100;
					// Only types 0, 1 and 2 build parameters. Any other type leaves options null
					// and returns below.
					switch (type)
					{
						case 0:
							options = buildBigEyeParams(scale);
							break;
						case 1:
							options = buildNoseParams(scale);
							break;
						case 2:
							options = buildChinParams(scale);
							break;
					}
					if (options == null)
					{
						return inBitmap;
					}

					int w = inBitmap.getWidth();
					int h = inBitmap.getHeight();
					int outLen = 86;
					int[] outFPoints = new int[outLen];
					BitmapEffects.fillScaledCoords(w, h, outFPoints, noChangeFeatures, outLen);
					// Unlike manFaceShape1, this native call also receives the scale itself.
					if (PocoNativeFilter.LOADED) PocoNativeFilter.manFaceShape(inBitmap, type, outFPoints, outFPoints.length, options,scale);
				}
			}
		}
		return inBitmap;
	}

	/**
	 * 根据自身需求，挑选嘴巴区域点
	 */
	public static float[] selectMouthPoints(float[] points)
	{
		// Takes 16 x,y pairs (32 values) from indices 46 to 81, skipping pairs 60-61 and 68-69.
		final float[] resPoints = new float[] {
				points[46], points[47],
				points[48], points[49],
				points[50], points[51],
				points[52], points[53],
				points[54], points[55],
				points[56], points[57],
				points[58], points[59],
				points[62], points[63],
				points[64], points[65],
				points[66], points[67],
				points[70], points[71],
				points[72], points[73],
				points[74], points[75],
				points[76], points[77],
				points[78], points[79],
				points[80], points[81]
		};
		return resPoints;
	}

	//小脸
	public static Bitmap applySmallFace(Bitmap inBitmap, PocoFaceInfo[] faceInfos, int level)
	{
		if (inBitmap != null && inBitmap.getConfig() == Bitmap.Config.ARGB_8888 && faceInfos != null && level != 0)
		{
			// Faces are processed one after another on the same bitmap.
			for (PocoFaceInfo faceInfo : faceInfos)
			{
				float[] features = faceInfo.getMakeUpFeatures();
				if (features == null)
				{
					// A face without features ends the loop, but faces already processed keep
					// their effect.
					return inBitmap;
				}
				int w = inBitmap.getWidth();
				int h = inBitmap.getHeight();
				float[] srcPoints = selectSmallFacePoints(features);
				int len = srcPoints.length;
				int[] desPoints = new int[len];
				BitmapEffects.fillScaledCoords(w, h, desPoints, srcPoints, len);
				//关键点无效时不处理
				if (desPoints[0] == 0 && desPoints[2] == 0)
				{
					return inBitmap;
				}
				if (PocoNativeFilter.LOADED) PocoNativeFilter.RealtimeSmallFace(inBitmap, desPoints, len, level);
			}
		}
		return inBitmap;
	}

	//美牙
	public static Bitmap applyTeethWhitening(Bitmap inBitmap, Context context, PocoFaceInfo[] faces, int level)
	{
		if (inBitmap != null && Bitmap.Config.ARGB_8888 == inBitmap.getConfig() && faces != null && faces.length >= 1)
		{
			if (level == 0)
			{
				return inBitmap;
			}

			// Loaded once and shared by all faces, then recycled after the loop.
			Bitmap teethBitmap = BitmapEffects.loadBitmapResource(context, R.drawable.teethwhite);
			int l = 0;
			int r = 0;
			int t = 0;
			int b = 0;
			for(int idx = 0; idx < faces.length; idx++) {
				float[] data = faces[idx].getMakeUpFeatures();
				if (data == null) {
					return inBitmap;
				}
				float[] srcPoints = selectMouthPoints(data);
				int[] desPoints = new int[srcPoints.length];
				// The bounds start inverted (left and top at the bitmap size, right and bottom at
				// 0), so the min and max calls below shrink them onto the mouth's box.
				float left = inBitmap.getWidth();
				float top = inBitmap.getHeight();
				float right, bottom;
				right = bottom = 0;

				for (int n = 0; n < srcPoints.length / 2; n++) {
					// Mouth points are scaled straight from normalized values; the int cast
					// truncates toward zero.
					desPoints[n * 2] = (int) (srcPoints[n * 2] * inBitmap.getWidth());
					desPoints[n * 2 + 1] = (int) (srcPoints[n * 2 + 1] * inBitmap.getHeight());

					left = Math.min(left, desPoints[n * 2]);
					right = Math.max(right, desPoints[n * 2]);
					top = Math.min(top, desPoints[n * 2 + 1]);
					bottom = Math.max(bottom, desPoints[n * 2 + 1]);
				}

				// Adds a 3-pixel margin and clamps it inside the bitmap. For example, a mouth
				// spanning x 100 to 160 in a 640-wide image gives left 97, right 163 and width 67.
				l = (int) left - 3;
				left = l < 0 ? 0 : l;
				r = (int) right + 3 > inBitmap.getWidth() - 1 ? (inBitmap.getWidth() - 1) : (int) right + 3;
				t = (int) top - 3 < 0 ? 0 : (int) top - 3;
				b = (int) bottom + 3 > inBitmap.getHeight() - 1 ? (inBitmap.getHeight() - 1) : (int) bottom + 3;

				int width = r - (int) left + 1;
				int height = b - (int) top + 1;
				// Points become relative to the box origin, which is how whiteTeeth receives them
				// along with the box.
				for (int p = 0; p < srcPoints.length / 2; p++) {
					desPoints[p * 2] -= (int) left;
					desPoints[p * 2 + 1] -= (int) top;
				}

				if (teethBitmap != null && !teethBitmap.isRecycled()) {
					if (PocoNativeFilter.LOADED) PocoNativeFilter.whiteTeeth(inBitmap, teethBitmap, (int) left, (int) top, width, height, desPoints, level);
				}
			}
			if (teethBitmap != null && !teethBitmap.isRecycled())
			{
				teethBitmap.recycle();
			}
		}
		return inBitmap;
	}

	/**
	 * Each builder stores four pairs. The first value of a pair is fixed and the second scales
	 * with fLevel × 0.4. At fLevel 1, this gives -4, 0, -4.8 and -4.8.
	 */
	private static float[] buildFaceSlimParams(float fLevel)
	{
		float[] options = new float[8];
		options[0] = 0.6f;
		options[1] = -10.f * fLevel * 0.4f;
		options[2] = 0.7f;
		options[3] = 0.f * fLevel * 0.4f;
		options[4] = 0.7f;
		options[5] = -12.f * fLevel * 0.4f;
		options[6] = 0.4f;
		options[7] = -12f * fLevel * 0.4f;
		return options;
	}

	private static float[] buildVLineParams(float fLevel)
	{
		float[] options = new float[8];
		options[0] = 0.5f;
		options[1] = 8.f * fLevel * 0.4f;
		options[2] = 0.65f;
		options[3] = 6.f * fLevel * 0.4f;
		options[4] = 0.65f;
		options[5] = 4.f * fLevel * 0.4f;
		options[6] = 0.6f;
		// The last pair uses a 0.2 factor instead of 0.4; at fLevel 1 it gives -4.8.
		options[7] = -24.f * fLevel * 0.2f;
		return options;
	}

	private static float[] buildJawParams(float fLevel)
	{
		float[] options = new float[8];
		options[0] = 0.45f;
		options[1] = 0 * fLevel * 0.4f;
		options[2] = 0.6f;
		options[3] = -8.f * fLevel * 0.4f;
		options[4] = 0.6f;
		options[5] = -16.f * fLevel * 0.4f;
		options[6] = 0.4f;
		options[7] = 16.f * fLevel * 0.4f;
		return options;
	}

	private static float[] buildBigEyeParams(float fLevel)
	{
		float[] options = new float[6];
		options[0] = 53.0f;
		options[1] = 75.0f * fLevel;
		options[2] = 48.0f;
		options[3] = 105.0f * fLevel;
		options[4] = 30.0f;
		// Grows from 25 by up to 10, so it is 35 at fLevel 1 and 15 at fLevel -1.
		options[5] = 25.f + 10.0f * fLevel;
		return options;
	}

	private static float[] buildNoseParams(float fLevel)
	{
		float[] options = new float[6];
		options[0] = 71.0f;
		options[1] = 83 * fLevel;
		options[2] = 33.f;
		options[3] = 69 * fLevel;
		options[4] = 24.0f;
		options[5] = 25.f + 27.0f * fLevel;
		return options;
	}

	private static  float[] buildCheekParams(float fLevel)
	{
		float[] options = new float[8];
		options[0] = 0.45f;
		options[1] = -18.f * fLevel * 0.4f;
		options[2] = 0.65f;
		options[3] = -24.f * fLevel * 0.4f;
		options[4] = 0.65f;
		options[5] = 4.f * fLevel * 0.4f;
		options[6] = 0.5f;
		options[7] = 4.f * fLevel * 0.2f;
		return options;
	}

	private static float[] buildChinParams(float fLevel)
	{
		float[] options = new float[6];
		options[0] = 47.0f;
		options[1] = 40.f * fLevel;
		options[2] = 25.0f;
		options[3] = 90.f * fLevel;
		options[4] = 30.0f;
		// Falls as the level rises: it is 3 at fLevel 1 and 47 at fLevel -1.
		options[5] = 25.f - 22.0f * fLevel;
		return options;
	}
}
