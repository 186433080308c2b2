/*
 * Layer numbers for filter drawing, from the camera at 0 up to the watermark at 11, with -1
 * marking an invalid filter.
 */
package com.elnenor.gldraw;

public class FilterDrawOrder
{
	public static final int FILTER_INVALID   =-1;
	public static final int FILTER_CAMERA    = 0;
	public static final int FILTER_BEAUTY    = 1; //美肤
	public static final int FILTER_FACE_COLOR    = 2; //肤色
	public static final int FILTER_FACE_ADJUST    = 3; //脸部调整
	public static final int FILTER_MAKEUP    = 4; //美妆
	public static final int FILTER_STICKER    = 5; //素材
	public static final int FILTER_SHAPE = 6;	//形状
	public static final int FILTER_BLUR = 7;	//模糊
	public static final int FILTER_COLOR = 8;	//滤镜
	public static final int FILTER_VIDEO_TEXTURE = 9;	//视频动效
	public static final int FILTER_SHOW_FACE_POINTS = 10;	//显示人脸轮廓
	public static final int FILTER_WATERMARK = 11;	//水印
	/**
	 * FILTER_ENDING and FILTER_MAX_LAYER share the value 12, one past the last real layer, which
	 * matches the twelve layers numbered 0 to 11.
	 */
	public static final int FILTER_ENDING    = 12; //结束
	public static final int FILTER_MAX_LAYER    = 12; //最大层数

}
