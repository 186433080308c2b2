/*
 * An empty class; its public no-argument constructor does nothing.
 */
package com.elnenor.hzbeautycommonlib.Statistics.MHStatistics;

public class MHStatisticsStub {
    public MHStatisticsStub(){

    }
}
