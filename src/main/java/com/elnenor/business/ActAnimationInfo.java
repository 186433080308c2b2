/*
 * Holds a frame animation: an ordered frame list, each frame with its duration (100 by default),
 * plus alignment and placement strings.
 */
package com.elnenor.business;

import java.util.ArrayList;

public class ActAnimationInfo
{
	public ArrayList<ActAnimationFrame> frames = new ArrayList<ActAnimationFrame>();

	public static class ActAnimationFrame
	{
		public int time = 100;//每一帧时长
		public boolean stop = false;//是否至此
		public String url_img; //图片地址
		public Object img; //图片
	}

	public String align = "center";
	public String place;//动画位置
}
