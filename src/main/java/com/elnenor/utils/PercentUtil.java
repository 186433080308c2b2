package com.elnenor.utils;

import cn.garmevio.tianutils.ShareData;

/**
 * Sizes from the designs on this screen: Pxx for the 1080 x 1920 design, Px for 720 x 1280.
 */
public class PercentUtil
{
	public static int WidthPxxToPercent(int px)
	{
		return Math.round(px * width() / 1080f);
	}

	public static int HeightPxxToPercent(int px)
	{
		return Math.round(px * height() / 1920f);
	}

	public static int WidthPxToPercent(int px)
	{
		return Math.round(px * width() / 720f);
	}

	public static int HeightPxToPercent(int px)
	{
		return Math.round(px * height() / 1280f);
	}

	private static float width()
	{
		return ShareData.m_screenWidth > 0 ? ShareData.m_screenWidth : 1080;
	}

	private static float height()
	{
		return ShareData.m_screenHeight > 0 ? ShareData.m_screenHeight : 1920;
	}
}
