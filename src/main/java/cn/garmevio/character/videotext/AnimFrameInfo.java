/*
 * Plain data for one frame: its offset in the source image, size, duration and file name.
 */
package cn.garmevio.character.videotext;

//每帧的信息
public class AnimFrameInfo
{
	//x,y:相对原图的偏移值；w，h:帧图的大小
	public int x, y, w, h, duration;
	public String fileName;
}
