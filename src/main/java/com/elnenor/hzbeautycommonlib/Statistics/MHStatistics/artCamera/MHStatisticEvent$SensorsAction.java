package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics.artCamera;

/**
 * ACTION has ordinal 0 and FUNCTION has ordinal 1; reordering changes stored ordinals.
 */
public enum MHStatisticEvent$SensorsAction{
        //伪事件动作 action 和追加功能 function
        ACTION, FUNCTION;
        }
