/*
 * Describes one image to be turned into a texture: raw bytes or a Bitmap, plus its size, rotation,
 * flip and size limits. decodeIfNeeded fills in missing dimensions by reading only the bounds of
 * encoded bytes. It then calls downscale, which replaces source with a resized Bitmap whose long
 * edge fits the limit. If that fails, it clears the source and sets both sizes to 0. getOutputSize
 * works out the final output size from the current fields without changing them.
 */
package com.elnenor.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class ImageSource
{
	public int width;
	public int height;
	public Object source; //格式：byte[]格式为RGBA或者Bitmap
	public int rotation;
	public int flipMode; // 0：无；1：水平镜像；2：垂直镜像；3：旋转180
	public int maxTextureSize = 4096; //最大纹理贴图尺寸
	public int transposed; //是否已经为原生的长宽，0：未交换1：已交换
	public int decoded; //0：未解码；1：解码同时等比放大
	public int quality;
	public int maxSize; //设定对应image的真实最大的像素值
	public float maxAspectRatio;//最大长宽比
	public float scaleX;
	public float scaleY;

	//是否解码
	public final void decodeIfNeeded()
	{
		// Only untransposed images with a source are handled. A known width and height skip the
		// bounds read.
		if (transposed == 0 && source != null)
		{
			//全图的放大缩小在这里做
			if (width > 0 && height > 0)
			{
				downscale();
			}
			else if (source instanceof byte[] && ((byte[]) source).length > 0)
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				// inJustDecodeBounds makes BitmapFactory report only outWidth and outHeight
				// without decoding pixels.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray((byte[]) source, 0, ((byte[]) source).length, opts);
				opts.inJustDecodeBounds = false;
				width = opts.outWidth;
				height = opts.outHeight;
				downscale();
			}
		}
	}

	//缩小到最大纹理尺寸以内：
	private void downscale()
	{
		int longEdge = Math.max(width, height);
		// Images whose long edge already fits are left alone, and a maxTextureSize of 0 or less
		// turns the limit off.
		if (maxTextureSize > 0 && longEdge > maxTextureSize)
		{
			int size = maxTextureSize;

			if (maxSize > 0)
			{
				// maxSize can only lower the target below maxTextureSize.
				size = Math.min(maxSize, maxTextureSize);
			}
			// For example, 6000×4000 with a limit of 4096 gives a ratio of about 0.683, producing
			// 4096×2730.
			float ratio = 1.0f * size / longEdge;
			int newWidth = (int) (width * ratio);
			int newHeight = (int) (height * ratio);
			// The scale is derived from the truncated new width, so the matrix matches the stored
			// width.
			float scale = newWidth * 1.0f / width;
			Bitmap srcBitmap = null;
			if (source instanceof byte[] && ((byte[]) source).length > 0)
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				try
				{
					// A decode failure is caught and leaves srcBitmap null, which clears the image
					// below.
					srcBitmap = BitmapFactory.decodeByteArray((byte[]) source, 0, ((byte[]) source).length, opts);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (source instanceof Bitmap)
			{
				srcBitmap = (Bitmap) source;
			}
			if (srcBitmap != null)
			{
				Matrix matrix = new Matrix();
				matrix.setScale(scale, scale);
				Bitmap resizedBitmap = null;
				try
				{
					resizedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if (resizedBitmap != null)
				{
					source = resizedBitmap;
					width = newWidth;
					height = newHeight;
				}
				else
				{
					source = null;
					width = 0;
					height = 0;
				}
			}
			else
			{
				source = null;
				width = 0;
				height = 0;
			}
		}
	}

	//获取输出尺寸信息，计算到宽的尺寸数据，如果长大于宽则根据宽来调整到最长；如果长小于宽则根据长来调整到最短；
	public final int[] getOutputSize()
	{
		int origWidth = width;
		int origHeight = height;
		// Swaps width and height without a temporary variable. For example, 1920×1080 becomes a
		// sum of 3000, then height 1920 and width 1080.
		if (transposed == 1 || (rotation == 90 || rotation == 270))
		{
			origWidth = width + height;
			origHeight = origWidth - origHeight;
			origWidth = origWidth - origHeight;
		}
		int newWidth = origWidth;
		int newHeight = origHeight;
		if (maxSize > 0)
		{
			// A ratio above 1 means portrait, where the height is capped; otherwise the width is
			// capped. For example, 1080×1920 with a maxSize of 1280 gives 720×1280.
			float change = 1.0f * origHeight / origWidth;
			if (change > 1.0f)
			{
				if (newHeight > maxSize)
				{
					newHeight = maxSize;
					newWidth = Math.round(1.0f * maxSize / change);
				}
			}
			else
			{
				if (newWidth > maxSize)
				{
					newWidth = maxSize;
					newHeight = Math.round(1.0f * maxSize * change);
				}
			}
		}
		int[] size = {newWidth, newHeight};
		// For decoded images with a ratio wider than 16:9, the height is recomputed from the
		// width. For example, 720 with a ratio of 2.0 gives 1440.
		if (decoded == 1 && maxAspectRatio != 0 && maxAspectRatio > 16.0f / 9)
		{
			size[1] = Math.round(size[0] * maxAspectRatio);
		}
		return size;
	}
}
