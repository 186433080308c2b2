/*
 * Mutable record of one watermark bitmap with its position, alpha, rotation and scale.
 */
package cn.garmevio.character.save;

import android.graphics.Bitmap;

public class BitmapInfo 
{
	public Bitmap bitmap;
	public float x;
	public float y;
	public int alpha;
	public float degree;
	public float scaleX;
	public float scaleY;
}
