package com.elnenor.statistics;

import android.content.Context;

import cn.garmevio.statisticlibs.AbsStatService;
import cn.garmevio.statisticlibs.IStat;

import com.elnenor.system.AppInterface;

/**
 * The app's statistics service: counts are kept in the local offline store and the live count is
 * sent with the app's statistics settings (AppInterface).
 */
public class TongJiService extends AbsStatService
{
	@Override
	protected IStat GetIStat(Context context)
	{
		return AppInterface.GetInstance(context);
	}
}
