package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.artCamera;

/**
 * The kinds and actions of the statistics events.
 */
public class MHStatisticEvent
{
	/**
	 * Event has ordinal 0 and Page has ordinal 1; reordering changes any stored ordinal.
	 */
	public enum MHStatisticsFlag
	{
		//总事件 和 页面事件
		Event, Page;
	}

	/**
	 * start has ordinal 0 and end has ordinal 1; inserting values shifts them.
	 */
	public enum PageAction
	{
		//页面事件动作 进入和退出
		start, end;
	}

	/**
	 * ACTION has ordinal 0 and FUNCTION has ordinal 1; reordering changes stored ordinals.
	 */
	public enum SensorsAction
	{
		//伪事件动作 action 和追加功能 function
		ACTION, FUNCTION;
	}
}
