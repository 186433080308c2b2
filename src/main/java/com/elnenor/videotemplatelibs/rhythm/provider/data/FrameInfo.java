/*
 * Serializable record of one frame to draw: its payload, location, blend and rotation values,
 * filter ids and border ratio, with drawFilter starting true.
 */
package com.elnenor.videotemplatelibs.rhythm.provider.data;

import com.elnenor.videotemplatelibs.xx.entity.FrameBase;

import java.io.Serializable;
import java.util.List;

public class FrameInfo implements Serializable
{
	private static final long serialVersionUID = 6638121691860378625L;
	public Object data;
	public Object extraData;
	public int id;
	public FrameLocation location;
	public int blendType;
	public List<Integer> filters;
	public int rotate;
	public FrameBase frameBase;
	public boolean drawFilter = true;
	public float borderRatio;
}
