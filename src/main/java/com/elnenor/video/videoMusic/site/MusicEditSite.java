/*
 * Page site built with id -1 whose MakePage returns null; the parameter, time and index setters
 * accept values but keep nothing, so calling them changes no state.
 */
package com.elnenor.video.videoMusic.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.HashMap;

/**
 * 自定义页面站点
 */
public class MusicEditSite extends BaseSite
{
	public MusicEditSite()
	{
		super(-1);
	}

	@Override
	public IPage MakePage(Context context)
	{
		return null;
	}

	public void applyParams(HashMap<String, Object> params)
	{
	}

	public void setStartTime(float startTime)
	{
	}

	public void setEndTime(float endTime)
	{
	}

	public void setSelectedIndex(int selectedIndex) {

	}
}
