package com.elnenor.videotemplatelibs.rhythm.provider.data;

/**
 * Plain holder of a time with its label and name; nothing is checked.
 */
public class TimelineItem
{
	public int time;
	public String label;
	public String name;
}
