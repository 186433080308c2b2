package com.elnenor.videotemplatelibs.rhythm.provider.data;

/**
 * The sound track of a timeline built for export: the clips' own sound put end to end, the
 * template's music looped over them, and how long the clips play (ms). Nothing is checked.
 */
public class TimelineItem
{
	public int duration;
	public String musicPath;
	public String sourcePath;
}
