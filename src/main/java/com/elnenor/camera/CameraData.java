/*
 * Holds one captured photo's raw bytes with its rotation, flip, scale and preview geometry, and
 * turns them into a bitmap. SetData must run before getBitmap, because it fills every field
 * getBitmap reads and fixes the quality mode from the stored setting.
 */
package com.elnenor.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;

import com.elnenor.edit.resBean.BeautyInfo;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.utils.PercentUtil;
import com.elnenor.utils.Utils;

public class CameraData
{
	private byte[] m_data;
	private int m_degree;
	private int mPictureSizeRatio = 0; // 照片分辨率
	private int m_flip = 0;
	private float m_scale = -1;
	public Bitmap orgBmp;
	public String m_cachePath;
	public BeautyInfo mBeautyInfo;
	public String mFilterWaterPath;
	public boolean isNotNeedSave = false; //为true时编辑完成时不用保存图片到本地
	private int mCameraRealWidth; // 预览宽度
	private int mCameraRealHeight; // 预览高度
	private int mCameraHeadMaskH; // 头部距离顶部位置
	private int mCameraBottomMaskH; // 取景框底部距离顶部位置
	private int mCurrentCameraPreviewRatio; // 预览画幅比例
	public synchronized void SetData(Context context, byte[] data, int degree, int flip, float scale, int cameraRealWidth, int cameraRealHeight, int head, int bottom, int radio)
	{
		m_data = data;
		m_degree = degree;
		// Integer division rounds the angle toward zero to a multiple of 90: 100 becomes 90, and
		// 359 becomes 270.
		m_degree = m_degree / 90 * 90;
		m_flip = flip;
		m_scale = scale;
		mCameraRealWidth = cameraRealWidth;
		mCameraRealHeight = cameraRealHeight;
		mCameraHeadMaskH = head;
		mCameraBottomMaskH = bottom;
		mCurrentCameraPreviewRatio = radio;

		//图片分辨率
		String value = SettingTagMgr.GetTagValue(context, "cmr_img_quality");
		// Only the exact value "1" picks the full-size mode; an empty or any other value keeps the
		// preview-size mode.
		if(!TextUtils.isEmpty(value) && value.equals("1"))
		{
			mPictureSizeRatio = 1;
		}
		else
		{
			mPictureSizeRatio = 0;
		}
	}
	public static final int Picture_preradio_9_16 = 0;
	public static final int Picture_preradio_3_4 = 1;
	public static final int Picture_preradio_1_1 = 2;

	public Bitmap getBitmap(Context context)
	{
		Bitmap out;
		// Mode 0 decodes and scales to the preview size; mode 1 passes -1 for the size to the
		// decoder and targets 2048, converted through PercentUtil, for both sides.
		if(mPictureSizeRatio == 0)
		{
			out = Utils.DecodeImage(context, m_data, m_degree, -1, mCameraRealWidth, mCameraRealHeight);
			out = MakeBmpV2.CreateBitmapV2(out, m_degree, m_flip, m_scale, mCameraRealWidth, mCameraRealHeight, Bitmap.Config.ARGB_8888);
		}
		else
		{
			out = Utils.DecodeImage(context, m_data, m_degree, -1, -1, -1);
			out = MakeBmpV2.CreateBitmapV2(out, m_degree, m_flip, m_scale, PercentUtil.WidthPxxToPercent(2048), PercentUtil.WidthPxxToPercent(2048), Bitmap.Config.ARGB_8888);
		}

		//如果预览画幅时1：1的，那么覆盖时同样做1：1截取
		if(mCurrentCameraPreviewRatio == Picture_preradio_1_1)
		{
			if(out != null)
			{
				// Crops to a square, using the width for both sides, only when the preview was 1:1
				// and decoding produced a bitmap.
				out = MakeBmp.CreateFixBitmap(out, out.getWidth(), out.getWidth(), 2, 0, Bitmap.Config.ARGB_8888);
			}
		}

		return out;

	}

	public void ClearAll()
	{
		// Drops only the raw bytes; orgBmp and the other fields keep their values.
		m_data = null;
	}

}
