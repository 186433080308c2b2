/*
 * Maps a transition type to a speed segment and adjusts or checks clip durations for it. Types 1
 * and 2 have their own segments; any other type gets the default one.
 */
package com.elnenor.videotemplatelibs.rhythm.provider.data;

import app.media.export.SpeedSegment;

public class TransitionUtils
{
	/**
	 * 转场配置，包含时间和速度
	 */
    public static SpeedSegment getTransitionConfig(int type) {
        switch (type) {
            case 1:
                return new SpeedSegment(6, 500);
            case 2:
                return new SpeedSegment(0.5f, 1000);
            default:
                return new SpeedSegment(1, 1000);
        }
    }

	/**
	 * Unlike addTransitionDuration, other types leave the duration as it is instead of applying
	 * the default segment.
	 */
	public static int subtractTransitionDuration(int type, int duration) {
		switch (type) {
			case 1:
				return duration - new SpeedSegment(6, 500).getLength();
			case 2:
				return duration - new SpeedSegment(0.5f, 1000).getLength();
			default:
				return duration;
		}
	}

	public static int addTransitionDuration(int type, int duration) {
		SpeedSegment speedSegment = getTransitionConfig(type);
		int d = duration + speedSegment.getLength();
		// A sum of zero or less falls back to the input duration.
		if (d <= 0) {
			return duration;
		}
		return d;
	}

	/**
	 * Type 1 needs at least 3000 and type 2 at least 1000; any other type never qualifies.
	 */
	public static boolean canTransition(int type, int duration) {
		switch (type) {
			case 1:
				return duration >= 3000;
			case 2:
				return duration >= 1000;
		}
		return false;
	}
}
