package com.elnenor.videologlibs.resource;

/**
 * 主题类型
 */
public @interface Type$Theme
{
	//背景
	String Background="background";

	//滤镜
	String Video_Filer="video_filter";

	//音乐
	String Video_Music="music";

}
