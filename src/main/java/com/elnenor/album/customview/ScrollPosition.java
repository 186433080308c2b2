package com.elnenor.album.customview;

/**
 * Where the album lists and the watermark lists were scrolled to and what they had selected, kept
 * across the pages that show them again.
 */
public class ScrollPosition
{
	public static int position;
	public static int offset;
	public static int anchor;
	public static int firstPosition;
	public static int firstOffset;
	public static int firstVisiblePosition;
	public static int firstVisibleOffset;
	public static int savedIndex;
	public static int savedPosition;
	public static int scrollDistance;
	public static int selectedIndex;
	public static int selectedPosition;
	public static int tabIndex;
	public static int watermarkIndex;
}
