/*
 * Page site built with id -1; MakePage returns null and initView does nothing with the context.
 */
package com.elnenor.video.videoMusic.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

public class MusicPreviewSite extends BaseSite
{
	public MusicPreviewSite()
	{
		super(-1);
	}

	@Override
	public IPage MakePage(Context context)
	{
		return null;
	}

	public void initView(Context context)
	{
	}
}
