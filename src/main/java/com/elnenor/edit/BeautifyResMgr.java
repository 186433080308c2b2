/*
 * Supplies resources for the photo-editing screens: a softened background bitmap built from a
 * source image, and ready-made lists of crop-ratio options. MakeBkBmp works on its own, while the
 * two init methods each build a fresh list from parallel arrays of ratio, label, icon and title
 * data. AdjustData only pairs an adjustment type with a float value.
 */
package com.elnenor.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import cn.garmevio.tianutils.MakeBmp;

import com.elnenor.camera.util.BeautyAdjustType;
import com.elnenor.edit.resBean.ClipScaleRes;
import com.elnenor.image.filter;
import com.elnenor.mancamera2017.R;

import java.util.ArrayList;

public class BeautifyResMgr
{


	public static class AdjustData
	{
		public BeautyAdjustType m_type;
		public float m_value = 0.0f;

		public AdjustData(BeautyAdjustType type, float value)
		{
			this.m_type = type;
			this.m_value = value;
		}

	}

	/**
	 * Returns null when src is null. Otherwise it asks MakeBmp for a bitmap at half the requested
	 * size with the requested width-to-height ratio, so 1080x1920 becomes 540 and 960 with ratio
	 * 0.5625. It then applies fakeGlass with glassColor, and paints fillColor over the whole
	 * result.
	 */
	public static Bitmap MakeBkBmp(Bitmap src, int desWidth, int desHeight, int fillColor, int glassColor)
	{
		Bitmap result = null;
		if (src != null)
		{
			result = MakeBmp.CreateBitmap(src, desWidth / 2, desHeight / 2, (float)desWidth / (float)desHeight, 0, Bitmap.Config.ARGB_8888);
			filter.fakeGlass(result, glassColor);
			Canvas canvas = new Canvas(result);
			PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			canvas.setDrawFilter(pfd);
			// drawColor uses the default source-over blend, so a translucent fillColor tints the
			// glass effect and an opaque one hides it completely.
			canvas.drawColor(fillColor);
		}
		return result;
	}

	/**
	 * Builds eight options, ordered from landscape to portrait around 1:1.
	 */
	public static ArrayList<ClipScaleRes> initClipResData()
	{
		ArrayList<ClipScaleRes> datas = new ArrayList<ClipScaleRes>();
		// Each ratio is width over height, so 4:3 is about 1.333 and 9:16 is 0.5625. The -1.0f
		// entry goes with the Free label and icons.
		float scales[] = new float[] 	   {-1.0f	  ,4.0f / 3.0f, 3.0f / 2.0f, 16.0f / 9.0f, 1.0f	   , 3.0f / 4.0f, 2.0f / 3.0f, 9.0f / 16.0f};
		int str[] = new int[]    	   {R.string.照片美化_照片裁剪_剪裁_free, R.string.照片美化_照片裁剪_剪裁_4_3, R.string.照片美化_照片裁剪_剪裁_3_2, R.string.照片美化_照片裁剪_剪裁_16_9, R.string.照片美化_照片裁剪_剪裁_1_1, R.string.照片美化_照片裁剪_剪裁_3_4, R.string.照片美化_照片裁剪_剪裁_2_3, R.string.照片美化_照片裁剪_剪裁_9_16};
		int overRess[] = new int[]{R.drawable.beauty_clip_free_over , R.drawable.beauty_clip_4_3_over, R.drawable.beauty_clip_3_2_over, R.drawable.beauty_clip_16_9_over, R.drawable.beauty_clip_1_1_over, R.drawable.beauty_clip_3_4_over, R.drawable.beauty_clip_2_3_over, R.drawable.beauty_clip_9_16_over};
		int outRess[] = new int[]{R.drawable.beauty_clip_free_out, R.drawable.beauty_clip_4_3_out, R.drawable.beauty_clip_3_2_out, R.drawable.beauty_clip_16_9_out, R.drawable.beauty_clip_1_1_out, R.drawable.beauty_clip_3_4_out, R.drawable.beauty_clip_2_3_out, R.drawable.beauty_clip_9_16_out};
		String titles[] = new String[]{"Free", "4:3", "3:2", "16:9", "1:1", "3:4", "2:3", "9:16"};
		ClipScaleRes res = null;
		// The arrays are read by shared index and the loop is bounded by scales.length, so every
		// array must keep the same length and order; a shorter one throws
		// ArrayIndexOutOfBoundsException.
		for(int i = 0; i < scales.length; i++)
		{
			res = new ClipScaleRes(scales[i], str[i], overRess[i], outRess[i], titles[i]);
			datas.add(res);
		}

		return datas;
	}

	/**
	 * The same construction as initClipResData, limited to the 4:3, 1:1 and 3:4 entries.
	 */
	public static ArrayList<ClipScaleRes> initActivityClipResData()
	{
		ArrayList<ClipScaleRes> datas = new ArrayList<ClipScaleRes>();
		float scales[] = new float[] 	   {4.0f / 3.0f, 1.0f	 , 3.0f / 4.0f};
		int str[] = new int[]    	   {R.string.照片美化_照片裁剪_剪裁_4_3, R.string.照片美化_照片裁剪_剪裁_1_1, R.string.照片美化_照片裁剪_剪裁_3_4};
		int overRess[] = new int[]{R.drawable.beauty_clip_4_3_over, R.drawable.beauty_clip_1_1_over, R.drawable.beauty_clip_3_4_over};
		int outRess[] = new int[]{R.drawable.beauty_clip_4_3_out, R.drawable.beauty_clip_1_1_out, R.drawable.beauty_clip_3_4_out};
		String titles[] = new String[]{"4:3", "1:1", "3:4"};
		ClipScaleRes res = null;
		for(int i = 0; i < scales.length; i++)
		{
			res = new ClipScaleRes(scales[i], str[i], overRess[i], outRess[i], titles[i]);
			datas.add(res);
		}

		return datas;
	}
}
