/*
 * Serializable result of one render step, exposed through FrameStatus as error, timestamp (pts)
 * and end flag, carrying the current, next, background and foreground frames with transition and
 * filter ids.
 */
package com.elnenor.videotemplatelibs.rhythm.provider.data;

import com.elnenor.videotemplatelibs.player.port.FrameStatus;

import java.io.Serializable;
import java.util.List;

public class RenderData implements Serializable, FrameStatus
{
	private static final long serialVersionUID = 8642674901121172537L;
	public boolean end; public int error;
	public int pts, transitionId, filterId;
	public FrameInfo next, current, bg;
	public List<FrameInfo> fgs;
	public float transitionProgress;

	/**
	 * Needs a positive transitionId and a next frame that holds data.
	 */
	public boolean drawTransition()
	{
		return transitionId > 0 && next != null && next.data != null;
	}

    @Override
    public int getError() {
        return error;
    }

    @Override
    public int getTimestamp() {
        return pts;
    }

    @Override
    public boolean isEnd() {
        return end;
    }

}
