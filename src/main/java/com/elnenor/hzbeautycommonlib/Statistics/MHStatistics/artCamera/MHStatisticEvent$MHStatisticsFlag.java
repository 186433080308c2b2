package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.artCamera;

/**
 * Event has ordinal 0 and Page has ordinal 1; reordering changes any stored ordinal.
 */
public enum MHStatisticEvent$MHStatisticsFlag{
        //总事件 和 页面事件
        Event, Page;
        }
