package com.elnenor.videosupportlibs.player;

/**
 * The index has a setter; the id is read-only here.
 */
public interface Slot {
	void setIndex(int index);

	int getIndex();

	int getId();

	boolean isSelected();
}
