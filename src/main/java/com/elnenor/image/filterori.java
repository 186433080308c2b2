package com.elnenor.image;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.image.PocoFaceInfo;

/**
 * The filter call under the name its caller uses; FaceRetouchHelper does the work.
 */
public class filterori
{
	public static Bitmap loadFilterV2_rs(Bitmap src, Context context, Bitmap lookUpTable, Bitmap[] masks, int[] offsetX, int[] offsetY, PocoFaceInfo[] faces, boolean isEdit)
	{
		return FaceRetouchHelper.applyFaceEffects(src, context, lookUpTable, masks, offsetX, offsetY, faces, isEdit);
	}
}
