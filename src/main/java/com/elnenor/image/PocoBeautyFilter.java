/*
 * Applies face-based beauty effects in place to ARGB_8888 bitmaps through PocoNativeFilter: eye
 * retouching, default real-time beauty, skin cleaning, skin tone, face reshaping and face
 * slimming. Each public method checks the bitmap and reads relative face data from PocoFaceInfo.
 * It then lets filter.convertRelp2Absp fill int arrays using the bitmap's width and height, and
 * hands them to one native call. Native calls are skipped when PocoNativeFilter.LOADED is false,
 * which leaves the pixels unchanged.
 */
package com.elnenor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.image.R;

import java.util.Arrays;

public class PocoBeautyFilter
{
	public static Bitmap remove_circle(Bitmap destBmp, PocoFaceInfo[] faceInfo, int opacity)
	{
		Bitmap bmp = null;
		// Only a non-null ARGB_8888 bitmap is edited; anything else, null included, comes back as
		// given. A null faceInfo or an opacity of zero also returns the bitmap untouched.
		if(destBmp != null && Bitmap.Config.ARGB_8888 == destBmp.getConfig())
		{
			bmp = destBmp;
		}
		else
		{
			return destBmp;
		}
		if(faceInfo != null && opacity != 0)
		{
			for(int i = 0; i < faceInfo.length; i++)
			{
				float[] detectInfo = faceInfo[i].getFaceRect();
				if(detectInfo == null)
				{
					// A face with no rect ends the whole loop, so the faces after it are left
					// unedited.
					return bmp;
				}
				int width = bmp.getWidth();
				int height = bmp.getHeight();
				// Indices 4 to 7 of the rect are relative positions scaled to pixels. With width
				// 800 and detectInfo[4] of 0.25, lEyex is (int)(800 * 0.25) = 200.
				int lEyex = (int)(width * detectInfo[4]);
				int lEyey = (int)(height * detectInfo[5]);
				int rEyex = (int)(width * detectInfo[6]);
				int rEyey = (int)(height * detectInfo[7]);
				if (PocoNativeFilter.LOADED) PocoNativeFilter.remove_circle(bmp, lEyex, lEyey, rEyex, rEyey, opacity);
			}
		}
		return bmp;
	}

	public static Bitmap brightEye(Bitmap destBmp, PocoFaceInfo[] faceInfo, int opacity)
	{
		Bitmap bmp = null;
		if(destBmp != null && Bitmap.Config.ARGB_8888 == destBmp.getConfig())
		{
			bmp = destBmp;
		}
		else
		{
			return destBmp;
		}

		if(faceInfo != null && 0 != opacity)
		{
			for(int i = 0; i < faceInfo.length; i++)
			{
				float[] detectInfo = faceInfo[i].getFaceRect();
				if(detectInfo == null)
				{
					// Uses the same early stop and coordinate scaling as remove_circle; only the
					// native effect differs.
					return bmp;
				}
				int width = bmp.getWidth();
				int height = bmp.getHeight();
				int lEyex = (int)(width * detectInfo[4]);
				int lEyey = (int)(height * detectInfo[5]);
				int rEyex = (int)(width * detectInfo[6]);
				int rEyey = (int)(height * detectInfo[7]);
				if (PocoNativeFilter.LOADED) PocoNativeFilter.brightEye(bmp, lEyex, lEyey, rEyex, rEyey, opacity);
			}
		}
		return bmp;
	}

	public static Bitmap RealTimeBeautyDefault(Bitmap destBmp, float[] facePointRel, float[] featureRel)
	{
		Bitmap bmp = null;
		if(destBmp != null && destBmp.getConfig() == Config.ARGB_8888)
		{
			bmp = destBmp;
		}
		else
		{
			// Here a bitmap that fails the check yields null rather than being returned.
			return bmp;
		}

		int[] facePoint = new int[10];
		filter.convertRelp2Absp(bmp.getWidth(), bmp.getHeight(), facePoint, facePointRel, facePoint.length);
		int[] feature = new int[86];
		// If any of the ten converted points is 0, the feature points are never converted and stay
		// all zero. The native call then gets a face with no features.
		if(facePoint[0] == 0 || facePoint[1] == 0 || facePoint[2] == 0 || facePoint[3] == 0 || facePoint[4] == 0 || facePoint[5] == 0 || facePoint[6] == 0
				|| facePoint[7] == 0 || facePoint[8] == 0 || facePoint[9] == 0)
		{
			for(int i = 0; i < feature.length; ++i)
			{
				feature[i] = 0;
			}
		}
		else
		{
			filter.convertRelp2Absp(bmp.getWidth(), bmp.getHeight(), feature, featureRel, feature.length);
		}

		int isMR = 1;
		if (PocoNativeFilter.LOADED) PocoNativeFilter.realtimeDefault(bmp, facePoint, feature, isMR);
		return bmp;
	}


	//美肤
	private static int beautyAutoIsOn = 1;


	public static Bitmap FaceCleanDefault(Bitmap dest, PocoFaceInfo[] info, int opacity)
	{
		if(dest != null && dest.getConfig() == Config.ARGB_8888 && !dest.isRecycled())
		{
			int[] facePoint = new int[10];
			int[] feature = new int[86];
			// With null info, or with an empty array, both arrays stay zero and the native call
			// runs with no face data.
			if(info == null)
			{
				Arrays.fill(facePoint, 0);
				Arrays.fill(feature, 0);
			}
			else if(info.length > 0)
			{
				int idx = 0;
				// Float.MIN_VALUE is the smallest positive float, so a rect whose [2] * [3]
				// product is zero or negative is never chosen. If no rect qualifies, idx stays 0.
				float maxArea = Float.MIN_VALUE;
				for(int i = 0; i < info.length; i++)
				{
					float[] facePointRel = info[i].getFaceRect();
					// 若facePointRel为null，或长度不为10，直接跳过，不再进行判断
					if(facePointRel != null && facePointRel.length == 10)
					{
						// Keeps the largest product: rects giving 0.04 and 0.09 leave idx on the
						// second face.
						if(facePointRel[2] * facePointRel[3] > maxArea)
						{
							idx = i;
							maxArea = facePointRel[2] * facePointRel[3];
						}
					}
				}
				float[] facePointRel = info[idx].getFaceRect();
				float[] featureRel = info[idx].getFaceFeaturesMakeUp();

				int faceWidth = dest.getWidth();
				int faceHeight = dest.getHeight();
				filter.convertRelp2Absp(faceWidth, faceHeight, facePoint, facePointRel, 10);
				filter.convertRelp2Absp(faceWidth, faceHeight, feature, featureRel, 86);
			}

			// beautyAutoIsOn is 1, and no code in this class changes it.
			if (PocoNativeFilter.LOADED) PocoNativeFilter.NewManBeauty(dest, facePoint, feature, beautyAutoIsOn, opacity);
		}

		return dest;
	}
	public static Bitmap SkinColorAdjust(Bitmap destBmp, Context context, int val)
	{
		if(destBmp != null && destBmp.getConfig() == Config.ARGB_8888 && !destBmp.isRecycled())
		{
			if(val != 0)
			{
				// Clamped to -100..100, so 150 acts like 100. The sign picks the mask: positive
				// uses the white skin drawable, negative the black one.
				if(val > 100)
				{
					val = 100;
				}
				else if(val < -100)
				{
					val = -100;
				}
				Bitmap mask = null;
				if(val > 0)
				{
					mask = filter.decodeBmpARGB(context, R.drawable.skin_white);
				}
				else
				{
					mask = filter.decodeBmpARGB(context, R.drawable.skin_black);
				}
				if(mask != null)
				{
					// The mask filter runs on a mutable copy, and the copy is then blended back
					// over the original. destBmp itself must therefore be mutable, or the Canvas
					// cannot be built on it.
					Bitmap tmp = destBmp.copy(Config.ARGB_8888, true);
					if (PocoNativeFilter.LOADED) PocoNativeFilter.LoadfilterWithNoMask(tmp, mask);
					Canvas canvas = new Canvas(destBmp);
					Paint pt = new Paint();
					// Blend alpha grows with strength: val -40 gives (int)(255 * 0.4) = 102, and
					// val 100 gives 255.
					pt.setAlpha((int)(255 * ((float)Math.abs(val) / 100)));
					canvas.drawBitmap(tmp, new Matrix(), pt);
					if(tmp != null && !tmp.isRecycled())
					{
						tmp.recycle();
					}
					mask.recycle();
				}
			}
		}
		return destBmp;
	}


	/**
	 * 圆脸
	 */
	private static float[] getSquareFaceParam(float rate)
	{
		// Six values, three of them scaled by rate. With rate 0.5 this gives {47, 20, 25, 45, 30,
		// 14}.
		float[] param = {
				47, rate * 40, 25,
				rate * 90, 30, 25 - rate * 22
		};
		return param;
	}

	/**
	 * 椭圆脸
	 */
	private static float[] getEllipseFaceParam(float rate)
	{
		// Same layout as the square table; rate 0.5 gives {53, 37.5, 48, 52.5, 30, 30}.
		float[] param = {
				53, rate * 75, 48,
				rate * 105, 30, 25 + rate * 10
		};
		return param;
	}

	/**
	 * 心型脸
	 */
	private static float[] getHeartFaceParam(float rate)
	{
		float[] param = {
				71, rate * 83, 33,
				rate * 69, 24, 25 + rate * 27
		};
		return param;
	}

	/**
	 * These are the values passed as type to faceShapeType. Types 0 to 2 use the six-value tables
	 * with manFaceShape, and types 3 to 6 go to faceShapeTypeV2.
	 */
	public static class faceType
	{
		public static final int EllipseFace  = 0;
		public static final int HeartFace    = 1;
		public static final int SquareFace   = 2;
		public static final int RectangleFace = 3;
		public static final int DiamondFace   = 4;
		public static final int CircularFace   = 5;
		public static final int AngleFace    = 6;

	}


	public static Bitmap faceShapeType(Bitmap destBmp, PocoFaceInfo faceInfo, int type, int val)
	{
		Bitmap bmp = null;
		if(destBmp != null && Bitmap.Config.ARGB_8888 == destBmp.getConfig() && !destBmp.isRecycled())
		{
			bmp = destBmp;
			// faceInfo is dereferenced on both branches, so it must not be null. A type outside 0
			// to 6 matches no table, leaves Data null and changes nothing.
			if(type == faceType.RectangleFace || type == faceType.DiamondFace || type == faceType.AngleFace || type == faceType.CircularFace)
			{
				faceShapeTypeV2(bmp, faceInfo, type, val);
			}
			else
			{
				float[] faceFeatures = faceInfo.getFaceFeaturesMakeUp();
				if(faceFeatures != null)
				{
					float[] Data = null;
					// val is treated as a percentage: val 60 gives rate 0.6, which goes into the
					// table and to the native call.
					float rate = (float)val / 100;
					switch(type)
					{
						case faceType.EllipseFace:
							Data = getEllipseFaceParam(rate);
							break;
						case faceType.HeartFace:
							Data = getHeartFaceParam(rate);
							break;
						case faceType.SquareFace:
							Data = getSquareFaceParam(rate);
							break;
					}
					if(Data != null)
					{
						int width = bmp.getWidth();
						int height = bmp.getHeight();
						// Fixed at 86 entries here, whereas the V2 path sizes its array from
						// getFaceFeaturesAll.
						int[] feature = new int[86];
						filter.convertRelp2Absp(width, height, feature, faceFeatures, feature.length);
						if (PocoNativeFilter.LOADED) PocoNativeFilter.manFaceShape(bmp, type, feature, feature.length, Data, rate);
					}
				}
			}
		}
		return destBmp;
	}

	/**
	 * 方形脸
	 */
	private static float[] getRectangleFaceParam(float rate)
	{
		// Eight values in four pairs, with the second of each pair scaled by rate. Rate 1 gives
		// {0.45, -7.2, 0.65, -9.6, 0.65, 1.6, 0.5, 0.8}.
		float[] param = {
				0.45f, -18*rate *0.4f, 0.65f, -24*rate *0.4f,
				0.65f,  4*rate *0.4f, 0.5f,  4*rate *0.2f
		};
		return param;
	}

	/**
	 * 菱形脸
	 */
	private static float[] getDiamondFaceParam(float rate)
	{
		float[] param = {
				0.45f, 0*rate *0.4f, 0.6f, -8*rate *0.4f,
				0.6f, -16*rate *0.4f, 0.4f,  16*rate *0.4f
		};
		return param;
	}

	/**
	 * 凸圆脸
	 */
	private static float[] getCircularFaceParam(float rate)
	{
		float[] param = {
				0.5f, 8*rate *0.4f, 0.65f, 6*rate *0.4f,
				0.65f,  4*rate *0.4f, 0.6f, -24*rate *0.2f
		};
		return param;
	}

	/**
	 * 尖角脸
	 */
	private static float[] getAngleFaceParam(float rate)
	{
		float[] param = {
				0.6f, -10*rate *0.4f, 0.7f, 0*rate *0.4f,
				0.7f, -12*rate *0.4f, 0.4f, -12*rate *0.4f
		};
		return param;
	}
	private static Bitmap faceShapeTypeV2(Bitmap destBmp, PocoFaceInfo faceInfo, int type, int val)
	{
		Bitmap bmp = null;
		if(destBmp != null && Bitmap.Config.ARGB_8888 == destBmp.getConfig())
		{
			bmp = destBmp;

			float[] faceFeatures = faceInfo.getFaceFeaturesAll();
			if(faceFeatures != null)
			{
				float[] Data = null;
				float rate = (float)val / 100;
				switch(type)
				{
					case faceType.RectangleFace:
						Data = getRectangleFaceParam(rate);
						break;
					case faceType.DiamondFace:
						Data = getDiamondFaceParam(rate);
						break;
					case faceType.CircularFace:
						Data = getCircularFaceParam(rate);
						break;
					case faceType.AngleFace:
						Data = getAngleFaceParam(rate);
						break;
				}
				if(Data != null)
				{
					int width = bmp.getWidth();
					int height = bmp.getHeight();
					int[] feature = new int[faceFeatures.length];
					filter.convertRelp2Absp(width, height, feature, faceFeatures,feature.length);
					if (PocoNativeFilter.LOADED) PocoNativeFilter.manFaceShape1(bmp,type, feature, feature.length, Data);
				}
			}
		}
		return destBmp;
	}


	public static float[] getRealtimeSmallFacePoint(float[] facePoints)
	{
		// Copies nine x, y pairs from the makeup feature array into fixed positions. The source
		// needs at least 86 values, since index 85 is read.
		float[] point = new float[18];
		point[0] = facePoints[84];	// 左下颌
		point[1] = facePoints[85];
		point[2] = facePoints[82];	// 右下颌
		point[3] = facePoints[83];
		point[4] = facePoints[38];	// 左颧骨
		point[5] = facePoints[39];
		point[6] = facePoints[42];	// 右颧骨
		point[7] = facePoints[43];
		point[8] = facePoints[52];	// 左脸腮
		point[9] = facePoints[53];
		point[10] = facePoints[64];	// 右脸腮
		point[11] = facePoints[65];
		point[12] = facePoints[4];	// 鼻子中间点
		point[13] = facePoints[5];
		point[14] = facePoints[0];	// 左眼
		point[15] = facePoints[1];
		point[16] = facePoints[2];	// 右眼
		point[17] = facePoints[3];
		return point;
	}

	public static Bitmap RealtimeSmallFace(Bitmap destBmp, PocoFaceInfo[] faceInfo, int val)
	{
		if(destBmp != null && Bitmap.Config.ARGB_8888 == destBmp.getConfig() && faceInfo != null && val != 0)
		{
			int faceNum = faceInfo.length;
			for(int i = 0; i < faceNum; ++i)
			{

				float[] facePoints = faceInfo[i].getFaceFeaturesMakeUp();
				if(facePoints == null)
				{
					// Missing features on any face stop work on that face and on all later ones.
					return destBmp;
				}
				int width = destBmp.getWidth();
				int height = destBmp.getHeight();
				// 获取点集
				float[] pts = getRealtimeSmallFacePoint(facePoints);
				int len = pts.length;
				int[] features = new int[len];
				filter.convertRelp2Absp(width, height, features, pts, len);
				// If both converted x values are 0, the points count as unusable and the loop
				// ends.
				if(features[0] == 0 && features[2] == 0)
				{
					return destBmp;
				}

				if (PocoNativeFilter.LOADED) PocoNativeFilter.RealtimeSmallFace(destBmp, features, len, val);
			}
		}
		return destBmp;
	}


}
