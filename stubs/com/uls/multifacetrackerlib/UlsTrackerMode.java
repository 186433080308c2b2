/* Stand-in for the ULSee face tracker (com.uls.multifacetrackerlib): what the tracker follows. */
package com.uls.multifacetrackerlib;

public enum UlsTrackerMode {
    TRACK_FACE,
    TRACK_FACE_AND_POSE
}
