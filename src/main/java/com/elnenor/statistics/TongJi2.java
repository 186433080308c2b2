package com.elnenor.statistics;

import android.content.Context;

import cn.garmevio.statisticlibs.AbsStatService;
import cn.garmevio.statisticlibs.StatUtils;

/**
 * Counts an event whose id is an integer resource: the count goes to the statistics service, which
 * stores it offline until it is sent with the next live count.
 */
public class TongJi2
{
	public static void AddCountByRes(Context context, int integerResId)
	{
		if(context == null) return;
		try
		{
			String id = String.valueOf(context.getResources().getInteger(integerResId));
			AbsStatService.PushOfflineCount2(context, TongJiService.class, id, null, StatUtils.TYPE_OFF_CLICK);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
}
