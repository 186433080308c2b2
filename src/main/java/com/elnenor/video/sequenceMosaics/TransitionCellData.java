package com.elnenor.video.sequenceMosaics;

/**
 * What one cell of the clip strip shows: the clip's cover, title and length, and the transitions
 * at its two ends. Filled from the clip's VideoInfo by VideoProgressLayoutAdapter.
 */
public class TransitionCellData {
    public VideoInfo videoInfo;
    public int id;
    public String videoPath;
    public String coverPath;
    public String title;
    public long clipTime;
    public float curProgress;
    public int width;
    public int height;
    public boolean selected;
    public boolean isDragging;
    public boolean hideTransitions;
    public TransitionDataInfo frontTransition;
    public TransitionDataInfo backTransition;
    public boolean frontTransitionSelected;
    public boolean backTransitionSelected;
}
