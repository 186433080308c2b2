/*
 * Holds an image element whose bitmap is supplied from outside through setOutBmp. It reports its
 * size from the first frame of the first frame animation, or from that bitmap when there are no
 * frame animations. It counts as visible while its animated alpha is positive, and resetAnimAlpha
 * reloads that alpha from the first element animation entry.
 */
package cn.garmevio.character.special_effect.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Picture;

import cn.garmevio.character.videotext.ElementsAnimInfo;
import cn.garmevio.character.videotext.ImageAnimInfo;

import java.util.ArrayList;

public class ImageAnimElementInfo extends ISpecialElementInfo
{
	public ImageAnimInfo[] m_frameAnimInfos;
	private Bitmap outBmp;
	/**
	 * Index 0 is width and index 1 is height. The same array is refilled and returned by every
	 * getBmpSize call, so a caller holding an earlier result sees it change. Any branch that does
	 * not write it leaves the previous values, which start at 0.
	 */
	private int[] bmpSize = new int[2];
	public String tag;


	@Override
	public boolean checkShow()
	{
		if(m_animAlpha > 0)
		{
			return true;
		}
		return super.checkShow();
	}

	public Bitmap getBmp(Context context)
	{
		return outBmp;
	}

	/**
	 * If frame infos exist but the first one or its frames are null, the array keeps its old
	 * values and does not fall back to the bitmap.
	 */
	public int[] getBmpSize(Context context)
	{
		if(m_frameAnimInfos != null && m_frameAnimInfos.length > 0)
		{
			if(m_frameAnimInfos[0] != null && m_frameAnimInfos[0].m_frames != null)
			{
				bmpSize[0] = m_frameAnimInfos[0].m_frames[0].w;
				bmpSize[1] = m_frameAnimInfos[0].m_frames[0].h;
			}
		}
		else
		{
			Object bmp = getBmp(context);
			if(bmp instanceof Bitmap)
			{
				bmpSize[0] = ((Bitmap)bmp).getWidth();
				bmpSize[1] = ((Bitmap)bmp).getHeight();
			}
			else if(bmp instanceof Picture)
			{
				bmpSize[0] = ((Picture)bmp).getWidth();
				bmpSize[1] = ((Picture)bmp).getHeight();
			}
		}
		return bmpSize;
	}

	/**
	 * With no element animation entries, ANIM_TIME is used instead of the element animation time.
	 */
	@Override
	public long getDefaultAnimTime()
	{
		if(m_elementAnimInfo == null || m_elementAnimInfo.size() == 0)
		{
			return ANIM_TIME;
		}
		return this.getElementAnimTime();
	}

	public String getTag()
	{
		return tag;
	}

	@Override
	public void releaseMem()
	{
		super.releaseMem();
	}

	/**
	 * Only the first element animation entry is read. An empty list or a null entry leaves
	 * m_animAlpha unchanged.
	 */
	public void resetAnimAlpha()
	{
		if(m_elementAnimInfo != null && m_elementAnimInfo.size() > 0)
		{
			ElementsAnimInfo eInfo = m_elementAnimInfo.get(0);
			if(eInfo != null)
			{
				m_animAlpha = eInfo.m_alpha;
			}
		}
	}

	public void setOutBmp(Bitmap outBmp)
	{
		this.outBmp = outBmp;
	}
}
