/*
 * Plain mutable holder of export settings. Fields are public with no checks, and they stay null,
 * zero or false unless assigned, except the two volumes.
 */
package com.elnenor.video.save;

import android.graphics.Bitmap;
import android.util.Pair;
import android.util.SparseArray;

import cn.garmevio.character.videotext.VideoText;
import cn.garmevio.graphics.ShapeEx;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.resource.FilterRes;
import com.elnenor.video.effect.gl.VideoRenderer;
import com.elnenor.videosupportlibs.draft.model.DraftItem;
import com.elnenor.videosupportlibs.player.Slot;

import java.util.List;

public class VideoSaveParams
{
    public int cappedDuration;

    /**
     * SparseArray fields are keyed by int; the meaning of the keys is set by whoever fills them.
     */
    public SparseArray<VideoRenderer.AdjustParams> effectItems;
    public int musicStartTime;
    public String savePath;
    public String textTjId;
    public SparseArray<FilterRes> filters;
    /**
     * Defaults unless set: musicVolume 0.6 and videoVolume 1.
     */
    public float musicVolume = 0.6f;
    public float videoVolume = 1f;
    public int playRatio;
    public long totalDuration;
    public SparseArray<BeautyShapeBean> beautyShapes;
    public int textStartTime;
    public int logoResId;

    public Bitmap thumbnail;
    public String logoPath;
    public String musicTjId;
    public String musicPath;
    public boolean hasEndScreen;
    public String json;
    public List<DraftItem> drafts;
    public List<Pair<Slot,Slot> >offsetPairs;
    public VideoText videoText;
    public ShapeEx shape;
}
