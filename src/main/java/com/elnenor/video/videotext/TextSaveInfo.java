package com.elnenor.video.videotext;

import com.elnenor.resource.VideoTextRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The video text of an edit: which text resource (mUri), the words typed into it, where it sits
 * (offset, scale, angle) and when it shows (mStartTime..mEndTime in ms; mDisplayType 0 at the
 * start, 1 the whole video, 2 at the end, other values where the user placed it). Kept in drafts;
 * the resource itself is looked up again from mUri.
 */
public class TextSaveInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mUri;
    public transient VideoTextRes mTextRes;
    public List<String> mTextList = new ArrayList<>();
    public float mOffX;
    public float mOffY;
    public float mScale = 1.0f;
    public float mDegree;
    public long mStartTime;
    public long mEndTime;
    public int mDisplayType;
}
