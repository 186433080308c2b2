/*
 * Page site built with id -1 whose MakePage returns null; applyParams accepts parameters and a
 * context but stores nothing.
 */
package com.elnenor.video.videoMusic.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.HashMap;

/**
 * 自定义页面站点
 */
public class MusicPickSite extends BaseSite
{
	public MusicPickSite()
	{
		super(-1);
	}

	@Override
	public IPage MakePage(Context context)
	{
		return null;
	}

	public void applyParams(HashMap<String, Object> params, Context context)
	{
	}

}
