/*
 * Groups the decoder windows of one channel and track into a primary and a secondary list.
 */
package com.elnenor.videotemplatelibs.rhythm.provider.data;

import com.elnenor.videotemplatelibs.rhythm.provider.DecoderWindow;

import java.util.List;

public class Timeline
{
	public int channel;
	public int trackIndex;
	public List<DecoderWindow> primaryItems;
	public List<DecoderWindow> secondaryItems;

	private boolean hasSecondaryItems()
	{
		return secondaryItems != null && !secondaryItems.isEmpty();
	}

	private boolean hasPrimaryItems()
	{
		return primaryItems != null && !primaryItems.isEmpty();
	}

	/**
	 * Takes the end index of the last item in each list and keeps the larger, never below 0; for
	 * example primary ending at 120 and secondary at 90 gives 120, and two empty lists give 0.
	 */
	public int getDuration() {
		int max = 0;
		if (primaryItems != null && primaryItems.size() > 0) {
			max = Math.max(primaryItems.get(primaryItems.size() - 1).getEndIndex(), 0);
		}
		if (secondaryItems != null && secondaryItems.size() > 0) {
			max = Math.max(secondaryItems.get(secondaryItems.size() - 1).getEndIndex(), max);
		}
		return max;
	}

	public boolean hasItems()
	{
		return hasSecondaryItems() || hasPrimaryItems();
	}
}
