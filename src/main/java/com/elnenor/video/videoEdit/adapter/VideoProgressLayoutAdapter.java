/*
 * Backs a drag-reorderable strip of video clips and keeps two lists in step: videos holds the
 * source VideoInfo objects, and the inherited itemList holds a TransitionCellData per clip built
 * from them. setVideos rebuilds every cell, moveItem moves the entry in both lists, and updateItem
 * or replaceItemAndRefreshNeighbor rebuild single cells. Binding sizes each cell, queues a
 * background cover extraction when no cached cover file exists, and shows both transitions on the
 * last clip but only the front one elsewhere. Clicks on a cover or its transition icons are
 * reported through OnItemActionListener. CoverDragShadow draws the dragged cell's cover into a
 * proxy image during drags.
 */
package com.elnenor.video.videoEdit.adapter;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.draglistview.DragItemAdapter;
import com.elnenor.draglistview.FlyAnimator;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.sequenceMosaics.CoverExtractTask;
import com.elnenor.video.sequenceMosaics.TransitionCellData;
import com.elnenor.video.sequenceMosaics.VideoInfo;
import com.elnenor.video.utils.FileUtils;
import com.elnenor.video.videoEdit.view.VideoCoverCell;
import com.elnenor.videosupportlibs.ProcessMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoProgressLayoutAdapter extends DragItemAdapter<TransitionCellData, VideoProgressLayoutAdapter.VPViewHolder> {
    private ExecutorService executor;
    /**
     * Replaced by scaled design sizes in the constructor.
     */
    private int coverWidth = ShareData.PxToDpi_xxhdpi(70);
    private int coverHeight = ShareData.PxToDpi_xxhdpi(112);
    private Context context;
    private OnItemActionListener itemListener;

    private List<VideoInfo> videos = new ArrayList<>();

    public VideoProgressLayoutAdapter(Context context) {
        super(true);
        this.context = context;
        // Stable ids come from each VideoInfo's mUri via buildItem, so clips sharing an mUri share
        // an id.
        setHasStableIds(true);
        // A single thread runs cover extractions one at a time, in submission order.
        executor = Executors.newSingleThreadExecutor();
        // Cells default to 268 by 110 px on a 1080-wide design; setVideos may make them square.
        coverWidth = ScreenAdapter.adaptWidth1080(268);
        coverHeight = ScreenAdapter.adaptWidth1080(110);
    }

    public void SetOnItemClickListener(OnItemActionListener listener){
        itemListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return itemList.get(position).id;
    }

    private void rebuildItems() {
        itemList.clear();
        for (VideoInfo info : videos) {
            // Since itemList was just cleared, buildItem finds no cell at this index and makes a
            // new one; if an equal element appears earlier, indexOf returns that earlier index,
            // and the earlier cell is reused and added again.
            int position = videos.indexOf(info);
            TransitionCellData data = buildItem(info, position);
            itemList.add(data);
        }
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // The base call moves the entry in itemList; the same move is then applied to videos, but
        // only when both indices are within videos.
        super.moveItem(fromPosition, toPosition);
        if (fromPosition >= 0 && toPosition >= 0 && fromPosition < videos.size() && toPosition < videos.size()) {
            videos.add(toPosition, videos.remove(fromPosition));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }

    @Override
    public VPViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The whole cell is passed as the drag handle, so a drag can start anywhere on it.
        FrameLayout view = new VideoCoverCell(parent.getContext(),coverWidth,coverHeight);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new VPViewHolder(view, view);
    }

    public void setVideos(ArrayList<VideoInfo> videos) {
        this.videos.clear();
        this.videos.addAll(videos);

        // Example: 4 clips give 110 by 110 cells, while 3 clips give 268 by 110. Cells pick up the
        // new size when bound, through data.width and data.height.
        if (this.videos.size() > 3) {
            //3个以上 每个Cell为正方形
            coverWidth = coverHeight;
        } else {
            //如果小于等于3个，那照长宽
            coverWidth =  ScreenAdapter.adaptWidth1080(268);
        }
        rebuildItems();
        if(itemListener != null){
            // Reports the size of the list passed in.
            itemListener.onVideosCounted(videos == null ? 0 : videos.size());
        }
    }

    private TransitionCellData buildItem(VideoInfo v, int position) {
        // Reuses the cell already at this index, which keeps fields set during binding such as
        // width, height and coverPath; every field taken from VideoInfo is overwritten below.
        TransitionCellData data = position >= 0 && position < itemList.size() ? itemList.get(position) : null;
        if (data == null) {
            data = new TransitionCellData();
        }
        data.videoInfo = v;
        data.videoPath = v.getVideoPath(ProcessMode.Normal);
        data.id = v.mUri;
        data.backTransition = v.mBackTransition;
        data.frontTransition = v.mFrontTransition;
        data.clipTime = v.getClipTime();
        data.selected = v.mIsSelected;
        data.frontTransitionSelected = v.isFrontTransitionSelected();
        data.backTransitionSelected = v.isBackTransitionSelected();
        data.title = v.getTitleText(this.context);
        data.curProgress = v.mCurProgress;

        return data;

    }

    @Override
    public void onBindViewHolder(VPViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TransitionCellData data = itemList.get(position);
        data.width = coverWidth;
        data.height = coverHeight;
        VideoCoverCell itemView = (VideoCoverCell) holder.itemView;
        if (data.videoPath != null) {

            // The cover cache path is derived from the video path; if no file exists there yet, a
            // task extracts the cover and then rebinds the row.
            data.coverPath = FileUtils.getCoverCachePath(data.videoPath);
            if (!FileUtils2.exists(data.coverPath) && executor != null) {
                executor.submit(new CoverExtractTask(context, data.videoPath, position, 0, data.coverPath, new CoverExtractTask.Callback() {
                    @Override
                    public void onComplete(int index) {
                        // Uses the position captured when this row was bound, not where the row is
                        // when extraction finishes.
                        notifyItemChanged(position);
                    }
                }));
            }
        }

        // The last clip shows both of its transitions; every other clip shows only the one at its
        // beginning.
        if (position == itemList.size() - 1) {
            itemView.bindTransition(data, VideoCoverCell.State.ShowAllTransition);
        } else {
            itemView.bindTransition(data, VideoCoverCell.State.ShowBeginTransition);
        }
    }

    /**
     * Rebuilds one cell and the neighbour whose transition touches it, resetting that neighbour's
     * progress to 0. For position 0 the neighbour is the last cell. Example with 4 clips: position
     * 0 refreshes rows 0 and 3, while position 2 refreshes rows 1 and 2.
     */
    public void replaceItemAndRefreshNeighbor(int position, VideoInfo info) {
        // Only the upper bound is checked; callers must pass a non-negative position.
        if (position < itemList.size()) {
            TransitionCellData itemInfo = buildItem(info, position);
            itemList.set(position, itemInfo);
            if (position == 0) {
                if (itemList.size() > 1) {
                    int lastPosition = itemList.size() - 1;
                    // Indexes videos with an itemList position, which relies on both lists having
                    // the same length and order.
                    VideoInfo lastVideoInfo = videos.get(lastPosition);
                    lastVideoInfo.mCurProgress = 0;
                    TransitionCellData lastItem = buildItem(lastVideoInfo, lastPosition);
                    itemList.set(lastPosition, lastItem);
                    notifyItemChanged(position);
                    notifyItemChanged(lastPosition);
                } else {
                    notifyItemChanged(position);
                }
            } else {

                int prevPosition = position - 1;
                VideoInfo prevVideoInfo = videos.get(prevPosition);
                prevVideoInfo.mCurProgress = 0;
                TransitionCellData prevItem = buildItem(prevVideoInfo, prevPosition);
                itemList.set(prevPosition, prevItem);
                notifyItemRangeChanged(prevPosition, 2);
            }
        }
    }

    /**
     * Rebuilds and redraws only this cell, leaving its neighbours unchanged.
     */
    public void updateItem(int position, VideoInfo info) {
        if (position < itemList.size()) {
            TransitionCellData itemInfo = buildItem(info, position);
            itemList.set(position, itemInfo);
            notifyItemChanged(position);
        }
    }


    /**
     * Drag proxy that shows a snapshot of the dragged cell's cover, sized to match the cell.
     */
    public static class CoverDragShadow extends FlyAnimator {
        /**
         * When true, the drop animation fades the proxy out over 250 ms instead of running the
         * base animation.
         */
        protected boolean useFadeAnimation = false;

        public CoverDragShadow(Context context) {
            super(context);
            proxyView = new ImageView(context);
            ((ImageView) proxyView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public void setSnapshotBackground(View startView, View proxyView) {
            if (startView instanceof VideoCoverCell) {
                VideoCoverCell cell = (VideoCoverCell) startView;
                // The cover must already be laid out with a non-zero size, because
                // Bitmap.createBitmap rejects zero width or height.
                Bitmap bitmap = Bitmap.createBitmap(cell.getCover().getWidth(), cell.getCover().getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                cell.getCover().draw(canvas);
                if (proxyView instanceof ImageView) {
                    ((ImageView) this.proxyView).setImageBitmap(bitmap);
                } else {
                    // View.setBackground exists from API 16; older devices use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        proxyView.setBackground(new BitmapDrawable(startView.getResources(), bitmap));
                    } else {

                        proxyView.setBackgroundDrawable(new BitmapDrawable(startView.getResources(), bitmap));
                    }
                }
            }
        }

        @Override
        public void matchSize(View startView, View proxyView) {
            if (startView instanceof VideoCoverCell) {
                VideoCoverCell cover = (VideoCoverCell) startView;
                int videoWidth = cover.cellWidth;
                int videoHeight = cover.cellHeight;
                // Exact measure specs give the proxy the cell's size before any layout pass.
                proxyView.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight));
                proxyView.measure(View.MeasureSpec.makeMeasureSpec(videoWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(videoHeight, View.MeasureSpec.EXACTLY));
            }
        }

        @Override
        public void onEnd(View startView) {
            // Restores full opacity on the dragged cell when the animation ends.
            startView.setAlpha(1f);
        }

        @Override
        protected void animateTo(final View startView, View proxyView, AnimatorListenerAdapter animatorListener) {
            if (useFadeAnimation) {
                if (this.proxyView != null) {
                    // Keyframes 1, 0, 0 bring alpha to 0 by the midpoint of the interpolated
                    // fraction and hold it there.
                    final PropertyValuesHolder fadeOut = PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 0f);
                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(this.proxyView,
                            fadeOut);

                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setDuration(250);
                    anim.addListener(animatorListener);
                    anim.start();
                }
            } else {
                super.animateTo(startView, proxyView, animatorListener);
            }
        }
    }

    /**
     * Inner, non-static class so its listeners can read itemList, videos, itemListener and
     * context.
     */
    public class VPViewHolder extends DragItemAdapter.ViewHolder {

        public VPViewHolder(View itemView, View dragOnView) {
            super(itemView, dragOnView);

            if (itemView instanceof VideoCoverCell) {
                VideoCoverCell cell = (VideoCoverCell) itemView;

                // Listeners are set once per holder, and the position is read at click time. The
                // selected flag is set only on the cell and is overwritten from VideoInfo the next
                // time buildItem runs for it.
                cell.getBackTransitionIv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            int position = getAdapterPosition();
                            if (position >= 0 && position < itemList.size()) {
                                TransitionCellData data = itemList.get(position);
                                data.backTransitionSelected = true;
                                itemListener.onBackTransitionClick(v,data,position);
                            }
                        }
                    }
                });

                cell.getFrontTransitionIv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            int position = getAdapterPosition();
                            if (position >= 0 && position < itemList.size()) {
                                TransitionCellData data = itemList.get(position);
                                data.frontTransitionSelected = true;
                                itemListener.onFrontTransitionClick(v,data,position);
                            }
                        }
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            int position = getAdapterPosition();
                            // Marks only the clicked clip as selected in videos; a position of -1
                            // clears every flag. Cells are not rebuilt here, so their selected
                            // field changes only after a later buildItem.
                            for (int i = 0; i < videos.size(); i++) {
                                VideoInfo info = videos.get(i);
                                if (i == position) {
                                    info.mIsSelected = true;
                                } else {
                                    info.mIsSelected = false;
                                }
                            }

                            if (position >= 0 && position < itemList.size()) {
                                TransitionCellData data = itemList.get(position);
                                itemListener.onCoverClick(v,data,position);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public boolean onItemTouch(View v, MotionEvent event) {
            return true;
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Gives a 30 ms vibration before the base class handles the long press.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(30);
            }
            return super.onItemLongClicked(view);
        }

        @Override
        public void onItemClicked(View v) {
            super.onItemClicked(v);
        }
    }

    public interface OnItemActionListener{
        /**
         * Called from setVideos with the new clip count.
         */
        public void onVideosCounted(int  size);
        public void onFrontTransitionClick(View view,TransitionCellData data,int position);
        public void onBackTransitionClick(View view,TransitionCellData data,int position);
        public void onCoverClick(View view,TransitionCellData data,int position);
    }
}
