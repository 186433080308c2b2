/*
 * Combines a horizontal RecyclerView of thumbnails with a GraySlidingView overlay to form one
 * slider. setupViews builds both at sizes read from the layout attributes. setVideoPath starts
 * loading the thumbnails, and setBitmap updates the frame shown in the selection box. Progress
 * from the overlay is forwarded to the registered SlidingListener.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.widght;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.adapter.SlidingRecyclerAdapter;

public class SlidingView extends RelativeLayout
{
    private GraySlidingView grayView;
    private RecyclerView recyclerView;
    private SlidingRecyclerAdapter adapter;
    private int viewHeight;
    private int viewWidth;
    /**
     * Thumbnail count; it also sets the adapter's item width and the overlay's box width, so
     * changing it changes both together.
     */
    public static int FRAME_COUNT = 6;
    private Context context;
    private SlidingListener listener;

    public interface SlidingListener
    {
        void onProgress(float progress);
    }

    public SlidingListener getiSlidingCallBack()
    {
        return listener;
    }

    public SlidingView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.layout_width, android.R.attr.layout_height
        });
        // Sizes come from layout_width and layout_height read as pixel dimensions, with -1 when
        // absent; they are needed here because the children are built before any measuring
        // happens.
        viewWidth = ta.getDimensionPixelSize(0, -1);
        viewHeight = ta.getDimensionPixelSize(1, -1);
        ta.recycle();
        setupViews();
    }

    public void setBitmap(Bitmap bitmap)
    {
        grayView.setBitmap(bitmap);
    }

    public void setVideoPath(String videoPath)
    {
        if (adapter != null)
        {
            adapter.loadFrames(videoPath);
        }
    }

    public void setiSlidingCallBack(SlidingListener listener)
    {
        this.listener = listener;
    }

    public void setupViews()
    {
        recyclerView = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The strip is 8 px smaller in each direction and centered, which leaves a 4 px margin all
        // around it.
        adapter = new SlidingRecyclerAdapter(context, viewWidth - 8, viewHeight - 8);
        recyclerView.setAdapter(adapter);
        RelativeLayout.LayoutParams lp = new LayoutParams(viewWidth - 8, viewHeight - 8);
        lp.addRule(CENTER_IN_PARENT);
        addView(recyclerView, lp);

        grayView = new GraySlidingView(context, viewWidth, viewHeight);
        grayView.setiGraySlidingCallBack(new GraySlidingView.GraySlidingListener()
        {
            @Override
            public void onProgress(float progress)
            {
                // listener is read on each event, so a listener set after construction through
                // setiSlidingCallBack still receives progress.
                if (listener != null)
                {
                    listener.onProgress(progress);
                }
            }
        });
        // Added last, so the overlay is drawn above the strip and is offered touches before it.
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(grayView, lp);
    }
}
