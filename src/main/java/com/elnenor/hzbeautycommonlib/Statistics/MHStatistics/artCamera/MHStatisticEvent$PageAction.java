package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.artCamera;

/**
 * start has ordinal 0 and end has ordinal 1; inserting values shifts them.
 */
public enum MHStatisticEvent$PageAction{
        //页面事件动作 进入和退出
        start, end;
        }
