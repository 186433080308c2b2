/*
 * Shows a horizontal strip of video frames at the bottom of a FrameLayout. initViews sizes
 * everything from screen-scaled constants into one shared VideoFrameSize, then builds a
 * RecyclerView backed by a VideoFrameAdapter. setData is called after construction; it recomputes
 * spacing and side padding from that same config to center the strip's content, then turns the
 * videos into cover, divider and frame items for the adapter. The item decoration reads
 * frameConfig at layout time, so values set in setData change the gaps it adds.
 */
package com.elnenor.video.videoFilter.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.recyclerView.my.BaseAdapter;
import com.elnenor.camera.recyclerView.my.ListItem;
import com.elnenor.camera.recyclerView.video.VideoFrameAdapter;
import com.elnenor.camera.recyclerView.video.VideoFrameSize;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.sequenceMosaics.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoFrameShow extends FrameLayout {

    private RecyclerView recyclerView;
    private VideoFrameAdapter adapter;
    private VideoFrameSize frameConfig;
    private LinearLayoutManager layoutManager;

    public VideoFrameShow(@NonNull Context context) {
        super(context);
        initViews();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setData(List<VideoInfo> videoList) {
        // Null or empty input returns at once, so the padding and the adapter's earlier data stay
        // as they were.
        if (videoList == null || videoList.size() == 0) {
            return;
        }

        int videoSize = videoList.size();

        // A single video shows only the cover, so the cover is centered alone with no gaps; with
        // viewWidth 1080 and coverWidth 286, each side gets (1080 - 286) / 2 = 397.
        if (videoSize == 1) {
            frameConfig.itemSpacing = 0;
            frameConfig.paddingLeft = (int) ((frameConfig.viewWidth - frameConfig.coverWidth) / 2f);
            frameConfig.paddingRight = frameConfig.paddingLeft;
        } else {
            // at most three frames are taken into account when centering
            int visibleCount = videoSize;
            if (visibleCount > 3) {
                visibleCount = 3;
            }
            frameConfig.itemSpacing = ScreenAdapter.adaptWidth1080(72);
            // Padding centers the cover, the divider and up to three frames with their gaps. With
            // five videos, widths 1080, 286, 106 and 108, and spacing 72, visibleCount is 3 and
            // each side gets (1080 - 286 - 106 - 324 - 144) / 2 = 110. The spacing is scaled with
            // the 1080 helper, while the other sizes use the 1920 one.
            frameConfig.paddingLeft = (int) ((frameConfig.viewWidth - frameConfig.coverWidth - frameConfig.divideWidth - frameConfig.itemWidth * visibleCount - frameConfig.itemSpacing * (visibleCount - 1)) / 2f);
            frameConfig.paddingRight = frameConfig.paddingLeft;
        }

        recyclerView.setPadding(frameConfig.paddingLeft, frameConfig.paddingTop, frameConfig.paddingRight, frameConfig.paddingBottom);

        // For n ≥ 2 videos the list has n + 2 entries: the cover, the divider, then a frame for
        // every video including the first. A single video yields only the cover.
        ArrayList<ListItem> dataList = new ArrayList<>();
        for (int i = 0; i < videoSize; i++) {
            ListItem listItem = new ListItem();
            listItem.data = videoList.get(i).mPath;
            if (i == 0) {
                // cover item
                listItem.type = 0;
                List<String> list = new ArrayList<>();
                list.add(videoList.get(0).mPath);
                // The cover collects up to four paths: all of them for two to four videos,
                // otherwise the first two and the last two, so six videos give indices 0, 1, 4 and
                // 5.
                if (videoSize >= 2) {
                    list.add(videoList.get(1).mPath);
                    if (videoSize == 3) {
                        list.add(videoList.get(2).mPath);
                    } else if (videoSize == 4) {
                        list.add(videoList.get(2).mPath);
                        list.add(videoList.get(3).mPath);
                    } else if (videoSize > 4) {
                        list.add(videoList.get(videoSize - 2).mPath);
                        list.add(videoList.get(videoSize - 1).mPath);
                    }
                }
                listItem.data = list;
            } else if (i == 1) {
                // divider item
                ListItem listItem1 = new ListItem();
                listItem1.type = 1;
                listItem1.enabled = false;
                dataList.add(listItem1);

                ListItem listItem2 = new ListItem();
                listItem2.data = videoList.get(0).mPath;
                listItem2.type = 2;
                dataList.add(listItem2);

                listItem.type = 2;
            } else {
                listItem.type = 2;
            }
            dataList.add(listItem);
        }
        adapter.setDataList(dataList);
    }

    private void initViews() {
        this.frameConfig = new VideoFrameSize();
        this.frameConfig.viewWidth = ShareData.m_screenRealWidth;
        this.frameConfig.viewHeight = ScreenAdapter.adaptWidth1920(264);
        this.frameConfig.paddingTop = ScreenAdapter.adaptWidth1920(78);
        this.frameConfig.paddingBottom = ScreenAdapter.adaptWidth1920(78);
        this.frameConfig.coverWidth = ScreenAdapter.adaptWidth1920(286);
        this.frameConfig.coverHeight = ScreenAdapter.adaptWidth1920(108);
        this.frameConfig.divideWidth = ScreenAdapter.adaptWidth1920(106);
        this.frameConfig.divideHeight = ScreenAdapter.adaptWidth1920(108);

        this.frameConfig.itemWidth = ScreenAdapter.adaptWidth1920(108);
        this.frameConfig.itemHeight = ScreenAdapter.adaptWidth1920(108);

        adapter = new VideoFrameAdapter(this.getContext(), this.frameConfig);
        // 80 is the numeric value of Android's Gravity.BOTTOM.
        adapter.setItemGravity(80);
        adapter.setItemScale(0.85f);
        layoutManager = new LinearLayoutManager(this.getContext(), RecyclerView.HORIZONTAL, false);

        recyclerView = new RecyclerView(this.getContext());
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int pl = frameConfig.itemLeft;
                int pt = frameConfig.itemTop;
                int spacing = frameConfig.itemSpacing;
                int pb = frameConfig.itemBottom;
                int itemCount = parent.getAdapter().getItemCount();
                int currentPosition = parent.getChildAdapterPosition(view);

                // A right gap is added only after frame items: the cover (0), the divider (1) and
                // the last item get none, so with five entries only positions 2 and 3 get spacing.
                int right = currentPosition != 0 && currentPosition != 1 && currentPosition != itemCount - 1 ? spacing : 0;
                outRect.set(pl, pt, right, pb);
            }
        });
        // Padding is not clipped, so items scroll through the side padding instead of being cut
        // off at its edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerView(recyclerView);

        // The strip takes the full screen width and the configured height, and sits at the bottom
        // of this layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.frameConfig.viewWidth, this.frameConfig.viewHeight);
        params.gravity = Gravity.BOTTOM;
        this.addView(recyclerView, params);
    }
}
