package com.elnenor.videosupportlibs.player;

/**
 * The duration has a setter; the id is read-only here.
 */
public interface Slot {
	void setDuration(int duration);

	int getDuration();

	int getId();

	boolean isInstant();
}
