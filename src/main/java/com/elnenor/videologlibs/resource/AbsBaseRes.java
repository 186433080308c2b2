/*
 * Abstract resource model on top of BaseRes that adds share and unlock text fields and exposes
 * getters and setters for these and for the inherited m_id, m_name, m_thumb, m_tjId and m_type.
 * Subclasses supply the download hooks and the save folder. GetResSaveFolderPath returns null here
 * until a subclass overrides it, as BackgroundRes and FilterRes do by appending the id to their
 * save parent path.
 */
package com.elnenor.videologlibs.resource;

import cn.garmevio.resource.BaseRes;

import com.elnenor.videologlibs.resource.data.IData;

public abstract class AbsBaseRes extends BaseRes implements IData
{
	public String shareTitle;
	public String shareStr;
	public String shareUrl;
	public String shareImg;
	public int statShareId;
	/**
	 * Unlock mode string; AbsThemeRes compares it against "free", "share_weixin" and "5star", and
	 * FilterRes hands it out unchanged as its unlock type.
	 */
	public String unlock;
	public String unlockTitle;
	public String unlockStr;
	public String unlockUrl;
	public String unlockImg;

	public AbsBaseRes(int type)
	{
		super(type);
	}

	public int getId()
	{
		return m_id;
	}

	public String getName()
	{
		return m_name;
	}

	public String getShareImg()
	{
		return shareImg;
	}

	public String getShareStr()
	{
		return shareStr;
	}

	public String getShareTitle()
	{
		return shareTitle;
	}

	public String getShareUrl()
	{
		return shareUrl;
	}

	public int getStatShareId()
	{
		return statShareId;
	}

	/**
	 * The thumb is an untyped Object, so callers must cast it to whatever type was stored through
	 * setThumb.
	 */
	public Object getThumb()
	{
		return m_thumb;
	}

	public int getTjId()
	{
		return m_tjId;
	}

	public int getType()
	{
		return m_type;
	}

	public String getUnlock()
	{
		return unlock;
	}

	public String getUnlockImg()
	{
		return unlockImg;
	}

	public String getUnlockStr()
	{
		return unlockStr;
	}

	public String getUnlockTitle()
	{
		return unlockTitle;
	}

	public String getUnlockUrl()
	{
		return unlockUrl;
	}

	public void setId(int id)
	{
		m_id = id;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public void setShareImg(String shareImg)
	{
		this.shareImg = shareImg;
	}

	public void setShareStr(String shareStr)
	{
		this.shareStr = shareStr;
	}

	public void setShareTitle(String shareTitle)
	{
		this.shareTitle = shareTitle;
	}

	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public void setStatShareId(int statShareId)
	{
		this.statShareId = statShareId;
	}

	public void setThumb(Object thumb)
	{
		m_thumb = thumb;
	}

	public void setTjId(int tjId)
	{
		m_tjId = tjId;
	}

	/**
	 * Changing m_type affects the download hooks: BackgroundRes and FilterRes move a resource from
	 * type 4 to type 2 once its files are built.
	 */
	public void setType(int type)
	{
		m_type = type;
	}

	public void setUnlock(String unlock)
	{
		this.unlock = unlock;
	}

	public void setUnlockImg(String unlockImg)
	{
		this.unlockImg = unlockImg;
	}

	public void setUnlockStr(String unlockStr)
	{
		this.unlockStr = unlockStr;
	}

	public void setUnlockTitle(String unlockTitle)
	{
		this.unlockTitle = unlockTitle;
	}

	public void setUnlockUrl(String unlockUrl)
	{
		this.unlockUrl = unlockUrl;
	}

	public String GetResSaveFolderPath()
	{
		return null;
	}
}
