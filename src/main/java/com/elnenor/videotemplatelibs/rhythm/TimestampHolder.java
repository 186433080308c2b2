/*
 * Wraps a volatile timestamp, so getTimestamp returns the latest written value to any thread.
 */
package com.elnenor.videotemplatelibs.rhythm;

public final class TimestampHolder {
    private volatile long timestamp;

    public TimestampHolder(boolean managerInfinit, long timestamp) {
    }

    public long getTimestamp() {
        return timestamp;
    }
}
