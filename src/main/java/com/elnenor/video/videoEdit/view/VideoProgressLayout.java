/*
 * Shows a horizontal strip of video clip cells, built on a DragListView, in which the user can tap
 * a clip or its transitions and drag clips into a new order. It keeps its own list of clips and a
 * selected index, and hands that list to a VideoProgressLayoutAdapter each time it refreshes.
 * initViews, run from the constructor, builds the list and creates the adapter. setData must then
 * be called to install the click listener and attach the adapter. Taps, drags and refreshes are
 * reported to an optional VideoProgressCallback, and the selected index is shifted whenever items
 * are moved or removed.
 */
package com.elnenor.video.videoEdit.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.draglistview.DragItemRecyclerView;
import com.elnenor.draglistview.DragListView;
import com.elnenor.video.sequenceMosaics.TransitionCellData;
import com.elnenor.video.sequenceMosaics.TransitionDataInfo;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.videoEdit.adapter.VideoProgressLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoProgressLayout extends FrameLayout {
    public DragListView dragListView;
    private RecyclerView recyclerView;
    private RecyclerView.ItemAnimator itemAnimator;
    private VideoProgressLayoutAdapter adapter;
    /**
     * Holds references to the caller's VideoInfo objects. Selection and progress changes made here
     * mutate those shared objects.
     */
    private ArrayList<VideoInfo> videoList = new ArrayList<>();
    /**
     * Position of the selected clip. Taps, drags, removals and setVideosAt all rewrite it.
     */
    private int selectedIndex = 0;
    /**
     * Last position that setProgress scrolled to, so the strip only scrolls again when playback
     * reaches a different clip.
     */
    private int scrollPosition;
    private VideoProgressLayoutAdapter.CoverDragShadow dragItemView;
    private VideoProgressCallback callback;


    public VideoProgressLayoutAdapter getAdapter() {
        return adapter;
    }

    public int getSelectVideoIndex() {
        return selectedIndex;
    }

    /**
     * Copies the clips, then installs the listener and feeds the adapter before attaching it, so
     * the first bind already sees the data and handlers.
     */
    public void setData(List<VideoInfo> data) {
        videoList.clear();
        videoList.addAll(data);
        initItemClickListener();
        adapter.setVideos(videoList);
        dragListView.setAdapter(adapter, true);
    }

    /**
     * Clears every clip's progress and marks only the clip at index as selected. If index is out
     * of range, nothing is selected and selectedIndex is left unchanged. It redraws without
     * scrolling and without onRefreshed.
     */
    public void setSelectedVideo(int index) {
        for (int i = 0; i < videoList.size(); i++) {
            VideoInfo VideoInfo = videoList.get(i);
            VideoInfo.mCurProgress = 0;
            if (i == index) {
                VideoInfo.mIsSelected = true;
                setSelectedVideoIndex(i);
            } else {
                VideoInfo.mIsSelected = false;
            }
        }
        refreshList(false, false);
    }

    public void setSelectedVideoIndex(int index) {
        this.selectedIndex = index;
    }

    public VideoProgressLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public void setVideoProgressLayoutCallback(VideoProgressCallback callback) {
        this.callback = callback;
    }

    /**
     * Whether a drag may start is left to the callback's canDrag; without a callback, dragging is
     * always allowed and a drop is accepted at any position.
     */
    private DragListView.DragListCallback dragCallback = new DragListView.DragListCallback() {
        @Override
        public boolean canDragItemAtPosition(int i) {
            if (callback != null) {
                return callback.canDrag();
            }
            return true;
        }

        @Override
        public boolean canDropItemAtPosition(int i) {
            return true;
        }
    };

    private void initItemClickListener() {
        adapter.SetOnItemClickListener(new VideoProgressLayoutAdapter.OnItemActionListener() {
            @Override
            public void onFrontTransitionClick(View view, TransitionCellData transitionCellData, int position) {
                selectedIndex = position;
                if (callback != null) {
                    TransitionDataInfo frontTransition = transitionCellData.frontTransition;
                    callback.onFrontTransitionClick(position, frontTransition);
                }
            }

            @Override
            public void onBackTransitionClick(View view, TransitionCellData transitionCellData, int position) {
                selectedIndex = position;
                if (callback != null) {
                    TransitionDataInfo backTransition = transitionCellData.backTransition;
                    callback.onBackTransitionClick(position, backTransition);
                }
            }

            // setSelectedVideo also resets playback progress on every clip. With 4 clips, tapping
            // position 3 reports isLast true.
            @Override
            public void onCoverClick(View view, TransitionCellData transitionCellData, int position) {
                selectedIndex = position;
                setSelectedVideo(position);
                if (callback != null) {
                    boolean isLast = selectedIndex == videoList.size() - 1;
                    callback.onLastItemSelected(selectedIndex, isLast);
                }
            }

            @Override
            public void onVideosCounted(int count) {
                // few items: centre the list horizontally, otherwise let it fill the width
                if (count < 3) {
                    FrameLayout.LayoutParams recLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    recLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    recyclerView.setLayoutParams(recLp);
                } else {
                    FrameLayout.LayoutParams recLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    recLp.gravity = Gravity.BOTTOM;
                    recyclerView.setLayoutParams(recLp);
                }
            }
        });
    }

    /**
     * The drag list fills this view while its recycler is pinned to the bottom. clipToPadding
     * false lets cells scroll under the side padding. The adapter is created here but stays
     * detached until setData.
     */
    private void initViews() {
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlp.gravity = Gravity.CENTER;
        dragListView = new DragListView(getContext());
        addView(dragListView, rlp);
        dragItemView = new VideoProgressLayoutAdapter.CoverDragShadow(getContext());
        dragListView.setCustomDragItem(dragItemView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        dragListView.setLayoutManager(linearLayoutManager);
        dragListView.setCanDragHorizontally(true);
        DragItemRecyclerView dragItemRecyclerView = (DragItemRecyclerView) dragListView.getRecyclerView();
        // The library's auto-scroll is off, and onItemDragging scrolls right by itself instead.
        dragItemRecyclerView.setAutoScrollEnabled(false);
        dragListView.setDragListCallback(dragCallback);
        dragListView.setDragListListener(dragListener);
        recyclerView = dragListView.getRecyclerView();
        FrameLayout.LayoutParams listLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        recyclerView.setLayoutParams(listLp);
        recyclerView.setPadding(ShareData.PxToDpi_xxhdpi(30), 0, ShareData.PxToDpi_xxhdpi(30), 0);
        recyclerView.setClipToPadding(false);
        itemAnimator = new DefaultItemAnimator();
        // The animator is kept aside and installed only for the length of a drag, so ordinary
        // refreshes do not animate.
        recyclerView.setItemAnimator(null);
        adapter = new VideoProgressLayoutAdapter(getContext());
    }

    private DragListView.DragListListener dragListener = new DragListView.DragListListener() {
        @Override
        public void onItemDragStarted(int position) {
            recyclerView.setItemAnimator(itemAnimator);
            if (callback != null && position >= 0) {
                callback.onIndexSelected(position);
            }
            // Flags every cell as dragging, so the adapter can see that a drag is in progress.
            for (TransitionCellData data : adapter.getItemList()) {
                data.isDragging = true;
            }
        }

        @Override
        public void onItemDragging(int position, float x, float y) {
            // While the finger is within 300 scaled pixels of the screen's right edge, each drag
            // event scrolls 300 pixels further right.
            if (x >= ShareData.m_screenWidth - ShareData.PxToDpi_xxhdpi(300)) {
                recyclerView.smoothScrollBy(300, 0);
            }
        }

        @Override
        public void onItemDragEnded(int from, int to) {
            for (TransitionCellData data : adapter.getItemList()) {
                data.isDragging = false;
            }
            if (callback != null) {
                // onItemMoved is reported even when the item was dropped back where it started.
                callback.onItemMoved(from, to);
            }
            recyclerView.setItemAnimator(null);
            if (from == to) return;
            // Keeps the same clip selected after the move. Example with from=1, to=4: selection 1
            // becomes 4, selection 3 shifts down to 2, selection 0 stays. With from=4, to=1:
            // selection 2 shifts up to 3.
            if (selectedIndex == from) {
                selectedIndex = to;
            } else if (selectedIndex > from && selectedIndex <= to) {
                selectedIndex = --selectedIndex;
            } else if (selectedIndex < from && selectedIndex >= to) {
                selectedIndex = ++selectedIndex;
            }
            if (callback != null) {
                callback.onItemMovedWithSelection(from, to, selectedIndex);
            }
        }
    };

    /**
     * Clears progress, selection and both transition selections on every clip, then pushes the
     * list to the adapter.
     */
    private void resetVideos() {
        for (VideoInfo VideoInfo : videoList) {
            VideoInfo.mCurProgress = 0;
            VideoInfo.mIsSelected = false;
            VideoInfo.setFrontTransitionSelected(false);
            VideoInfo.setBackTransitionSelected(false);
        }
        adapter.setVideos(videoList);
    }

    public void updateVideo(int index, VideoInfo VideoInfo) {
        adapter.updateItem(index, VideoInfo);
    }

    public void scrollByOffset(int offset) {
        if (recyclerView != null) recyclerView.scrollBy(offset, 0);
    }

    public void refresh(boolean isNeedScrollToEnd) {
        refreshList(isNeedScrollToEnd, true);
    }

    /**
     * With isNeedScrollToEnd, it saves the horizontal offset and swaps the adapter out and back,
     * which resets the scroll to the start. After the next layout it scrolls back by the saved
     * offset once, then removes the listener. Otherwise it only notifies the adapter. onRefreshed
     * fires only when needCallback is true.
     */
    public void refreshList(boolean isNeedScrollToEnd, boolean needCallback) {
        adapter.setVideos(videoList);
        if (isNeedScrollToEnd) {
            final int offset = recyclerView.computeHorizontalScrollOffset();
            recyclerView.setAdapter(null);
            recyclerView.setAdapter(adapter);
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.scrollBy(offset, 0);
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
        if (needCallback && callback != null) {
            callback.onRefreshed(isNeedScrollToEnd);
        }
    }

    public void setVideos(List<VideoInfo> videos) {
        if (adapter != null) {
            videoList.clear();
            videoList.addAll(videos);
            refresh(false);
        }
    }

    public void setVideosAt(int position, List<VideoInfo> videos, boolean isNeedScrollToEnd) {
        // Clamps the selection to the last clip: with 3 videos and position 5, selectedIndex
        // becomes 2. An empty list gives -1.
        selectedIndex = position >= videos.size() ? videos.size() - 1 : position;
        videoList.clear();
        videoList.addAll(videos);
        refresh(isNeedScrollToEnd);
    }

    /**
     * Selects the clip before the removed one, or the first clip: removing index 2 selects 1, and
     * removing index 0 selects 0. It refreshes with offset restore and returns the new index.
     */
    public int removeVideo(int index) {
        videoList.remove(index);
        selectedIndex = index - 1;
        selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;
        for (VideoInfo VideoInfo : videoList) {
            VideoInfo.mIsSelected = false;
        }
        videoList.get(selectedIndex).mIsSelected = true;
        refresh(true);
        return selectedIndex;
    }

    public void refreshAll() {
        resetVideos();
        adapter.notifyDataSetChanged();
    }

    /**
     * Progress is stored only for valid positions. The adapter also redraws the neighbouring
     * cells.
     */
    public void setProgress(int position, float progress) {
        if (position >= 0 && position < videoList.size()) {
            VideoInfo VideoInfo = videoList.get(position);
            VideoInfo.mCurProgress = progress;
            adapter.replaceItemAndRefreshNeighbor(position, VideoInfo);
        }
        // Scrolls only when the position changes, so repeated progress ticks on one clip don't
        // restart the smooth scroll.
        if (position != scrollPosition) {
            scrollPosition = position;
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Lets the host react to refreshes, drags, reorders, clip taps and taps on front or back
     * transitions.
     */
    public interface VideoProgressCallback {
        void onRefreshed(boolean isRefreshWithScroll);

        boolean canDrag();

        void onItemMovedWithSelection(int from, int to, int selectIndex);

        void onItemMoved(int from, int to);

        void onIndexSelected(int position);

        void onLastItemSelected(int selectedIndex, boolean isLastItemSelected);

        void onFrontTransitionClick(int position, TransitionDataInfo info);

        void onBackTransitionClick(int position, TransitionDataInfo info);
    }
}
