/*
 * Stacks a horizontal list of frames along the bottom, with a full-size DragView on top of it.
 * updateCrop hands one crop item to both: the adapter loads that item's frames and the drag view
 * applies its range. Drag events reach the outside only through the listener passed to
 * setVideoSelectListen.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.previewedit.adapter.VideoSelectViewAdapter;
import com.elnenor.videologlibs.previewedit.adapter.WrapContentLinearLayoutManager;

public class VideoSelectView extends RelativeLayout
{


    private RecyclerView recyclerView;
    private DragView dragView;

    private RelativeLayout.LayoutParams listParams;

    private VideoSelectViewAdapter adapter;

    public VideoSelectView(Context context)
    {
        super(context);
        initViews();

    }

    public void initViews()
    {
        recyclerView = new RecyclerView(getContext());
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoSelectViewAdapter();
        recyclerView.setAdapter(adapter);
        // The list is 512 by 96 units, centred horizontally and 4 units above the bottom edge.
        listParams = new LayoutParams(ShareData.getRealPixel_720P(512), ShareData.getRealPixel_720P(96));
        listParams.addRule(ALIGN_PARENT_BOTTOM);
        listParams.addRule(CENTER_HORIZONTAL);
        listParams.bottomMargin = ShareData.getRealPixel_720P(4);
        addView(recyclerView, listParams);

        // Added after the list and sized to the whole view, so it draws above the list and gets
        // touches first.
        dragView = new DragView(getContext());
        listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(dragView, listParams);


    }

    public void setVideoSelectListen(DragView.DragViewListener dragViewListener)
    {
        // The listener goes to the DragView, which initViews has already created in the
        // constructor.
        if (dragView != null)
        dragView.setDragViewListen(dragViewListener);
    }

    public void updateCrop(CropView.CropItem item)
    {
        // Frames are loaded first and then the drag range is applied, both from the same item.
        // adapter and dragView exist from construction.
        adapter.loadFrames(item);
        dragView.applyCropRange(item);
    }
}
