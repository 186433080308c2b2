/*
 * Serializable per-item state for a theme: a lock flag and lock type, a download state, the theme
 * resource, its resource type and a progress value. setThemeItemInfoData works out the lock from
 * the theme's unlock value and the stored unlock flags. For video filter themes it then works out
 * the download state from the filters loaded locally. updateThemeItemInfoData reruns it with the
 * stored resource and type.
 */
package com.elnenor.videologlibs.activity;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.config.PropertyTagStorage;
import com.elnenor.videologlibs.resource.AbsThemeRes;
import com.elnenor.videologlibs.resource.FilterRes;
import com.elnenor.videologlibs.resource.FilterResMgr;
import com.elnenor.videologlibs.resource.ResDownloadHelper;
import com.elnenor.videologlibs.resource.ResType;
import com.elnenor.videologlibs.resource.Type;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeItemInfo implements Serializable
{
	private volatile boolean m_lock = false;
	private volatile String m_lock_type = "free";//一般为"share_weixin","5star","free" 等
	/**
	 * Starts as Need_download and keeps that value for non-filter themes until something calls
	 * setState.
	 */
	private volatile Type.State m_state = Type.State.Need_download;
	public volatile AbsThemeRes m_themeRes;
	public ResType m_type;
	public int m_progress = 0;

	public synchronized void clearLockState()
	{
		m_lock = false;
	}

	/**
	 * Never returns null; an empty lock type comes back as "".
	 */
	public String getLockType()
	{
		String ret = "";
		if(TextUtils.isEmpty(m_lock_type)) {}
		else
		{
			ret = m_lock_type;
		}
		return ret;
	}

	public synchronized Type.State getState()
	{
		return m_state;
	}

	public synchronized boolean isLock()
	{
		return m_lock;
	}

	public synchronized void setState(Type.State state)
	{
		m_state = state;
	}

	/**
	 * Returns the resulting state. For themes that are not video filters, m_state is left as it
	 * was, so only the lock fields change.
	 */
	public Type.State setThemeItemInfoData(@NonNull Context context, final AbsThemeRes themeRes, final ResType type)
	{
		m_themeRes = themeRes;
		m_type = type;
		if(m_themeRes != null)
		{
			//init lock
			{
				String lock = m_themeRes.getUnlock();
				// "share_weixin" and "5star" lock the theme unless PropertyTagStorage reports its
				// id as unlocked. Any other value is treated as free.
				if(!TextUtils.isEmpty(lock))
				{
					if(lock.equals("share_weixin"))
					{
						m_lock_type = "share_weixin";
						m_lock = !PropertyTagStorage.isThemeUnlocked(context, m_themeRes.getId());
					}
					else if(lock.equals("5star"))
					{
						m_lock_type = "5star";
						m_lock = !PropertyTagStorage.isThemeUnlocked(context, m_themeRes.getId());
					}
					else
					{
						//无效值或"free"
						m_lock_type = "free";
						m_lock = false;
					}
				}
				else
				{
					m_lock_type = "free";
					m_lock = false;
				}
			}
			//local download state, update resArr
			if(!TextUtils.isEmpty(m_themeRes.getThemeType()) && "video_filter".equals(m_themeRes.getThemeType()))
			{
				if(m_themeRes.getFilterIds() != null && m_themeRes.getFilterIds().length > 0)
				{
					ArrayList<FilterRes> formatter = FilterResMgr.getInstance().loadFilters(context, m_themeRes.getFilterIds());
					// Every id must load. For example, 3 ids with only 2 filters loaded gives
					// Need_download.
					if(formatter.size() != m_themeRes.getFilterIds().length)
					{
						//Filter数据不存在或者有错误，按未下载处理
						m_state = Type.State.Need_download;
					}
					else
					{
						// ResDownloadHelper decides one state for the whole set of loaded filters.
						m_state = ResDownloadHelper.getDownloadState(formatter, null);

						if(m_state == Type.State.Normal && formatter.size() > 0)
						{
							// resArr is replaced only when all filters are present and the state
							// is Normal.
							m_themeRes.setResArr(formatter);

							//未解锁时按未下载处理
							if(m_lock)
							{
								// A locked theme is reported as Need_download even when its
								// filters are already local.
								m_state = Type.State.Need_download;
							}
						}
					}
				}
				else
				{
					//Filter数据不存在或者有错误，按未下载处理
					m_state = Type.State.Need_download;
				}
			}
		}
		else
		{
			//主题数据不存在，按未下载处理
			m_state = Type.State.Need_download;
		}
		return m_state;
	}

	public Type.State updateThemeItemInfoData(@NonNull Context context)
	{
		return setThemeItemInfoData(context, m_themeRes, m_type);
	}
}
