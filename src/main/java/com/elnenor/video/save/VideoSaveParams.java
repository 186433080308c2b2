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

/**
 * Plain holder of save settings with public fields and no behaviour of its own.
 */
public class VideoSaveParams
{
    public int flag;

    /**
     * Effect, filter and beauty settings are kept in SparseArrays keyed by int.
     */
    public SparseArray<VideoRenderer.AdjustParams> effectItems;
    public int orderIndex;
    public String tag;
    public String name;
    public SparseArray<FilterRes> filters;
    /**
     * Defaults unless set: scaleA 0.6 and scaleB 1.
     */
    public float scaleA = 0.6f;
    public float scaleB = 1f;
    public int rotation;
    public long timeStamp;
    public SparseArray<BeautyShapeBean> beautyShapes;
    public int widthValue;
    public int heightValue;

    public Bitmap thumbnail;
    public String pathA;
    public String pathB;
    public String pathC;
    public boolean enabled;
    public String json;
    public List<DraftItem> drafts;
    public List<Pair<Slot,Slot> >offsetPairs;
    public VideoText videoText;
    public ShapeEx shape;
}
