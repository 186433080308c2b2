/*
 * Mutable record of one split: an index, a time, and a pixel span from startX to endX, which the
 * two-argument constructor leaves at 0.
 */
package com.elnenor.videosupportlibs.videosplit;

public class SplitPoint {
    public int index;
    public long time;
    public int startX;
    public int endX;

    public SplitPoint(int index, long time) {
        this.index = index;
        this.time = time;
    }

    public SplitPoint(int index, long time, int startX, int endX) {
        this.index = index;
        this.time = time;
        this.startX = startX;
        this.endX = endX;
    }
}
