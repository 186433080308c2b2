package com.elnenor.edit.resBean;

/**
 * 做因针对人脸数据的处理
 *
 */
public class AnceInfo
{
	/**
	 * face point
	 */
	public float[] points;
	/**
	 * Rect scale
	 */
	public float[] rScale;
	/**
	 * face point count
	 */
	public int size;

	/**
	 * Keeps the given arrays by reference, so later changes to them show up here.
	 */
	public AnceInfo(float[] points, float[] rScale, int size)
	{
		this.points = points;
		this.rScale = rScale;
		this.size = size;
	}
}
