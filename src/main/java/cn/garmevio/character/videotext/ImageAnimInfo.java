/*
 * Cuts frames out of one source picture by offset and size, and caches the last frame built; both
 * index accessors share that cache under the object lock.
 */
package cn.garmevio.character.videotext;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ImageAnimInfo
{
	public int imageW;
	public int imageH;
	public String imageName;
	//保存所有帧的相对原图的偏移值；w，h:帧图的大小，以及时长
	public AnimFrameInfo[] m_frames;
	private int frameIndex = -1;
	private Bitmap cachedFrameBmp;

	public synchronized Bitmap GetPicByIndex(Bitmap picture, int index)
	{
		Bitmap bm = null;
		if(m_frames != null && index < m_frames.length)
		{
			if(frameIndex == index && cachedFrameBmp != null)
			{
				bm = cachedFrameBmp;
			}
			else
			{
				cachedFrameBmp = makeFrameBmp(m_frames[index], picture);
				bm = cachedFrameBmp;
			}
			// Set even if no bitmap was built; the null cache then forces a rebuild on the next
			// call.
			frameIndex = index;
		}

		return bm;
	}

	public synchronized AnimFrameInfo getAnimFrameInfoByIndex(int index)
	{
		AnimFrameInfo frame = null;
		{
			if(m_frames != null && index < m_frames.length)
			{
				frame = m_frames[index];
				// Switching index here drops the cached bitmap, so GetPicByIndex rebuilds it.
				if(frameIndex != index)
				{
					cachedFrameBmp = null;
				}
				frameIndex = index;
			}
		}

		return frame;
	}

	protected Bitmap makeFrameBmp(AnimFrameInfo frame, Bitmap picture)
	{
		Bitmap bm = null;

		if(picture != null && !picture.isRecycled() && frame != null)
		{
			bm = Bitmap.createBitmap(frame.w, frame.h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			// Moves source point (x, y) to the origin: x=10, y=20, w=30, h=40 copies source pixels
			// 10..39 by 20..59.
			canvas.translate(-frame.x, -frame.y);
			canvas.drawBitmap(picture, 0, 0, null);
		}

		return bm;
	}
	public void releaseMem()
	{
		if(cachedFrameBmp != null)
		{
			cachedFrameBmp = null;
		}
	}
}
