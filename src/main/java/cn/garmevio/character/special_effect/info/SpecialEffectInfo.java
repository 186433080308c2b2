/*
 * Groups a list of special elements and an optional background image into one effect. Start, end
 * and current-time updates and memory release are forwarded to each child. The effect's length is
 * the longest of its own element animation, the background and every element. It shows only when
 * its alpha is non-zero and at least one element shows.
 */
package cn.garmevio.character.special_effect.info;

import android.content.Context;

import java.util.ArrayList;

public class SpecialEffectInfo extends ISpecialInfo
{

	public ArrayList<ISpecialElementInfo> elements;
	public BgImageInfo mBgImageInfo;

	public SpecialEffectInfo()
	{
		cycle = 0;
		animation_id = 0;
	}

	private boolean hasBgImageFill(BgImageInfo info)
	{
		if(info != null)
		{
			if(info.bgImgFillV || info.bgImgFillH)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean checkShow()
	{
		// Zero alpha hides the effect regardless of its children. The background is not consulted,
		// and a null or empty element list means hidden.
		if(m_animAlpha == 0)
		{
			return false;
		}
		else if(elements != null)
		{
			for(ISpecialElementInfo info : elements)
			{
				if(info.checkShow())
				{
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Builds a new list each call in element order. It is empty when there are no character
	 * elements.
	 */
	public ArrayList<CharacterElementInfo> getCharInfos()
	{
		ArrayList<CharacterElementInfo> charInfos = new ArrayList<>();
		if(elements != null)
		{
			for(ISpecialElementInfo info : elements)
			{
				if(info instanceof CharacterElementInfo)
				{
					charInfos.add((CharacterElementInfo)info);
				}
			}
		}
		return charInfos;
	}

	@Override
	public long getDefaultAnimTime()
	{
		long animTime = this.getElementAnimTime();

		if(mBgImageInfo != null)
		{
			long tmp = mBgImageInfo.getDefaultAnimTime();
			// Ties go to the background's time, which leaves the value unchanged.
			if(animTime <= tmp)
			{
				animTime = tmp;
			}
		}
		if(elements != null)
		{
			for(ISpecialElementInfo info : elements)
			{
				long infoAnimTime = info.getDefaultAnimTime();
				if(animTime > infoAnimTime)
				{
					continue;
				}
				else
				{
					animTime = infoAnimTime;
				}
			}
		}
		return animTime;
	}

	/**
	 * True if the effect's own background or any character element's background fills vertically
	 * or horizontally. It stops at the first match.
	 */
	public boolean isFill()
	{
		boolean isFilled = hasBgImageFill(mBgImageInfo);

		if(!isFilled)
		{
			if(elements != null)
			{
				for(ISpecialElementInfo info : elements)
				{
					if(info instanceof CharacterElementInfo)
					{
						isFilled = hasBgImageFill(((CharacterElementInfo)info).mBgImageInfo);
						if(isFilled)
						{
							break;
						}
					}
				}
			}
		}

		return isFilled;
	}

	@Override
	public void releaseMem()
	{
		if(mBgImageInfo != null)
		{
			mBgImageInfo.releaseMem();
		}

		if(elements != null)
		{
			for(ISpecialElementInfo info : elements)
			{
				info.releaseMem();
			}
		}

	}

	/**
	 * The base time is set first, then each element, then the background.
	 */
	@Override
	public void setCurTime(Context context, long curTime, int w, int h)
	{
		super.setCurTime(context, curTime, w, h);
		if(elements != null)
		{
			for(ISpecialElementInfo info : elements)
			{
				info.setCurTime(context, curTime, w, h);
			}
		}

		if(mBgImageInfo != null)
		{
			mBgImageInfo.setCurTime(context, curTime, w, h);
		}
	}

	@Override
	public void setEndTime(long endTime)
	{
		super.setEndTime(endTime);
		if(elements != null)
		{
			for(ISpecialElementInfo info : elements)
			{
				info.setEndTime(endTime);
			}
		}

		if(mBgImageInfo != null)
		{
			mBgImageInfo.setEndTime(endTime);
		}
	}

	@Override
	public void setStartTime(long startTime)
	{
		super.setStartTime(startTime);
		if(elements != null)
		{
			for(ISpecialElementInfo info : elements)
			{
				info.setStartTime(startTime);
			}
		}

		if(mBgImageInfo != null)
		{
			mBgImageInfo.setStartTime(startTime);
		}
	}
}
