/*
 * A full-screen panel that lets the user reorder the media of a MusicRhythmData and trim its video
 * clips. loadImages builds one CropItem per Image, either on a background thread or from an
 * earlier backup, copies them into the working list cropItems and selects the first entry.
 * Selecting an entry feeds it to the DragPlayer and the VideoSelectView, and the drag callbacks
 * write the trimmed range back into the current item. Confirming runs doCrop, which queues export
 * work for each trimmed video on a TaskPool, rewrites musicData.images in the sorted order, backs
 * the list up and reports through CropViewListener. setCropViewVisible animates the panel in and
 * out, and the animating flag blocks clicks and back presses while it runs.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.export.ExportRequest;
import app.video.export.ExportTask;

import task.pool.ProgressListener;
import task.pool.Task;
import task.pool.TaskPool;

import cn.garmevio.resource.AbsDownloadMgr;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.adapter.CropViewSortAdapter;
import com.elnenor.videologlibs.previewedit.adapter.ItemDragCallback;
import com.elnenor.videologlibs.previewedit.base.PreviewEditMarker;
import com.elnenor.videologlibs.previewedit.task.CropTask;
import com.elnenor.videologlibs.previewedit.view.dragplayer.DragPlayer;
import com.elnenor.videologlibs.utils.MediaFileUtils;
import com.elnenor.videologlibs.utils.TimeFormatUtils;
import com.elnenor.videologlibs.utils.WHView;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

public class CropView extends RelativeLayout implements PreviewEditMarker {
    private RelativeLayout.LayoutParams layoutParams;
    private VLogLoadView vlogLoadView;
    private DragPlayer dragPlayer;
    private RelativeLayout container;
    private TextView cancelView;
    private TextView titleView;
    private TextView okView;
    private View divider;
    private TextView tipView;
    private RecyclerView recyclerView;
    private CropViewSortAdapter sortAdapter;
    private CropLoadView cropLoadView;
    private VideoSelectView videoSelectView;
    private MusicRhythmData musicData;
    /**
     * Set true when a show or hide animation starts and false when the container's translate
     * animation ends; the click listener and handleBack ignore input while it is true.
     */
    private volatile boolean animating = false;
    /**
     * Set on the loader thread after every item has been built; once true, later loadImages calls
     * reuse the backup list instead of decoding the media again.
     */
    private volatile boolean loaded = false; // 图片是否加载完成

    /**
     * 图片临时信息
     */
    public static class CropItem {
        /**
         * Position of the source Image in musicData.images; doCrop uses it to look up that Image
         * and to rebuild the list in the user's new order.
         */
        public int index = 0;
        public String path = ""; // 选中的图片路径
        public String resizePath = ""; // 选中的图片压缩后路径
        /**
         * 1 for a video and 0 for a picture; doCrop skips every entry with 0.
         */
        public int isVideo = 0;
        public Bitmap bitmap;
        /**
         * loadImages starts the range at 0 and ends it at the probed duration, onDragEnd
         * overwrites both, and doCrop sends cropStart as startMs and cropEnd minus cropStart as
         * durationMs.
         */
        public int cropStart = 0; // 裁剪起始点
        public int cropEnd = 0; // 裁剪结束点
        public int width = 0;
        public int height = 0;
        public int duration = 0;
        public int rotation = 0; // 旋转角度

        /**
         * Set only by onDragEnd, and doCrop exports only videos that have it; clone does not copy
         * it, so every backed-up or restored item starts uncropped.
         */
        public boolean cropped = false;

        /**
         * Field-by-field copy into a new item; the bitmap reference is shared with the original,
         * not duplicated.
         */
        @Override
        protected Object clone() {
            CropItem item = new CropItem();

            item.index = index;
            item.path = path;
            item.resizePath = resizePath;
            item.isVideo = isVideo;
            item.cropStart = cropStart;
            item.cropEnd = cropEnd;
            item.width = width;
            item.height = height;
            item.duration = duration;
            item.rotation = rotation;
            item.bitmap = bitmap;
            return item;
        }
    }

    /**
     * Backup list: filled once by the loader thread, replaced by backupItems after each confirmed
     * crop, and copied into cropItems by restoreItems.
     */
    private ArrayList<CropItem> items = new ArrayList<>();

    /**
     * Replaces the backup with clones of the working list, so the next loadImages restores the
     * confirmed order and crop ranges instead of the original ones.
     */
    private void backupItems() {
        items.clear();
        for (CropItem item : cropItems) {
            CropItem clone = (CropItem) item.clone();
            items.add(clone);
        }
    }

    /**
     * Posted to the UI thread because loadImages can call it from its loader thread; the adapter
     * always gets the list, and on an empty list nothing is selected.
     */
    private void selectFirstAfterLoad() {
        post(() -> {
            sortAdapter.setItems(cropItems);
            if (cropItems == null || cropItems.isEmpty()) {
                return;
            }
            CropItem item = null;
            // Reads the first entry while holding the list's monitor.
            synchronized (cropItems) {
                if (cropItems.size() > 0) {
                    item = cropItems.get(0);
                }
            }
            if (item != null) {
                selectItem(item);
            }
        });
    }

    /**
     * Becomes true on the first doCrop and is never cleared in this class.
     */
    private boolean hasCrop = false;

    public boolean getHasCrop() {
        return hasCrop;
    }

    public interface CropViewListener {
        void onMusicDataReady(MusicRhythmData musicData);

        void onCropStateChanged(boolean show); // true: 裁剪完成; false: 取消裁剪
    }

    private CropViewListener listener;

    public void setCropViewListen(CropViewListener listen) {
        listener = listen;
    }

    private View.OnClickListener clickListener;
    private DragView.DragViewListener dragListener;
    // 排序rv
    private ItemDragCallback.OnItemMoveListener itemMoveListener;

    // 当前显示的图片
    private CropItem currentItem;
    private DragPlayer.DragPlayerCallback dragPlayerListener;
    private CropViewSortAdapter.OnItemClickListener itemClickListener;

    /**
     * Listeners must exist before initViews, which hands them to the player, the drag view, the
     * adapter and the touch helper; creating the views first would register null listeners.
     */
    public CropView(Context context) {
        super(context);
        initListeners();
        initViews();
    }

    // 初始化事件
    private void initListeners() {
        // Cancel stops the player, clears the selection and reports false; OK starts doCrop, which
        // reports true only after its work finishes.
        clickListener = v -> {
            if (animating) {
                return;
            }
            if (v == cancelView) {
                VlogStatMgr.getInstance().onClick(getContext(), 119);
                // 取消裁剪
                setDragPlayerCropping(true);
                onHide();
                if (listener != null) {
                    listener.onCropStateChanged(false);
                }
            } else if (v == okView) {
                // 确认
                VlogStatMgr.getInstance().onClick(getContext(), 120);
                doCrop();
            }
        };

        // 拖拽框
        dragListener = new DragView.DragViewListener() {
            @Override
            public void onStartChanged(float startSec, float endSec) {
                // Seeking to the handle being moved lets the preview show the frame at the new
                // start.
                dragPlayer.seekTo(startSec);
            }

            @Override
            public void onEndChanged(float startSec, float endSec) {
                dragPlayer.seekTo(endSec);
            }

            @Override
            public void showTip(String tip) {
                tipView.setText(tip);
            }

            @Override
            public void onDragReset() {
                tipView.setText("");
            }

            @Override
            public void onDragBegin() {
                dragPlayer.pause();
            }

            @Override
            public void onMiddleDrag(float startSec, float endSec) {
                dragPlayer.seekTo(startSec);
            }

            // Seconds are truncated to int before being stored, e.g. a drag ending at 3.7 s to 8.2
            // s stores cropStart 3 and cropEnd 8; currentItem must already have been set by
            // selectItem.
            @Override
            public void onDragEnd(float startSec, float endSec) {
                // 拖动裁剪结束,设置播放区间
                dragPlayer.setPlayRange(startSec, endSec);
                // 保存裁剪
                currentItem.cropped = true;
                currentItem.cropStart = (int) startSec;
                currentItem.cropEnd = (int) endSec;
            }

            @Override
            public void onFullDuration(float durationSec) {
                // The duration is cast to long first, so fractional seconds are dropped before
                // formatting.
                String time = TimeFormatUtils.formatSecDecimal((long) durationSec);
                tipView.setText(getContext().getString(R.string.vlog_preview_edit_crop_max_tip, time));
            }

            @Override
            public void onLimitHit(float limitSec) {
                String time = TimeFormatUtils.formatSecDecimal((long) limitSec);
                tipView.setText(getContext().getString(R.string.vlog_preview_edit_crop_min_tip, time));
            }
        };

        dragPlayerListener = new DragPlayer.DragPlayerCallback() {
            @Override
            public void onPrepare() {

            }

            // Hides the loading overlay that selectItem and loadImages show, once the player
            // reports its first frame.
            @Override
            public void onShown() {
                vlogLoadView.hide();
            }
        };

        // Moves the entry by adjacent swaps so that the entries in between shift by one, e.g.
        // dragging position 0 to 2 turns [A, B, C] into [B, C, A] rather than [C, B, A]; index
        // fields are left alone so each item still points at its original Image.
        itemMoveListener = (fromPosition, target) -> {
            if (fromPosition < target) {
                for (int i = fromPosition; i < target; i++) {
                    Collections.swap(cropItems, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > target; i--) {
                    Collections.swap(cropItems, i, i - 1);
                }
            }
            sortAdapter.notifyItemMoved(fromPosition, target);
        };

        // Negative positions are ignored; any other position selects that entry of the working
        // list.
        itemClickListener = position -> {
            VlogStatMgr.getInstance().onClick(getContext(), 118);
            if (position > -1) {
                CropItem item = cropItems.get(position);
                selectItem(item);
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        setClickable(true);

        // 顶部视频播放控件
        dragPlayer = new DragPlayer(getContext());
        dragPlayer.setDragPlayerCallback(dragPlayerListener);
        dragPlayer.setVisibility(INVISIBLE);
        // The player's height is the view height minus two scaled amounts; the container's
        // topMargin subtracts the same two, so the panel begins exactly where the player ends.
        int viewHeight = (int) (WHView.getViewHeight(getContext()) - ShareData.getRealPixel_720P(87) - ShareData.getRealPixel_720P(456));
        dragPlayer.setViewSize(ShareData.m_screenWidth, viewHeight);

        layoutParams = new RelativeLayout.LayoutParams(ShareData.m_screenWidth, viewHeight);
        addView(dragPlayer, layoutParams);

        // 容器
        container = new RelativeLayout(getContext());
        container.setClipChildren(false);
        container.setBackgroundColor(-15461356);
        container.setVisibility(GONE);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Equal to the player's height, so the bottom panel sits directly below the player.
        layoutParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ShareData.getRealPixel_720P(456) - ShareData.getRealPixel_720P(87));
        addView(container, layoutParams);

        // 顶部按钮区
        RelativeLayout topView = new RelativeLayout(getContext());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(88));
        container.addView(topView, layoutParams);

        cancelView = new TextView(getContext());
        cancelView.setText(R.string.vlog_preview_edit_crop_cancel);
        cancelView.setPadding(ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16),
                ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16));
        cancelView.setOnClickListener(clickListener);
        cancelView.setTextColor(-1711276033);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ShareData.getRealPixel_720P(20);
        layoutParams.addRule(CENTER_VERTICAL);
        topView.addView(cancelView, layoutParams);

        titleView = new TextView(getContext());
        titleView.setText(R.string.vlog_preview_edit_crop_title);
        titleView.setTextColor(-865835932);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        topView.addView(titleView, layoutParams);

        okView = new TextView(getContext());
        okView.setText(R.string.vlog_preview_edit_crop_ok);
        okView.setPadding(ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16),
                ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16));
        okView.setOnClickListener(clickListener);
        okView.setTextColor(-15110401);
        okView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ShareData.getRealPixel_720P(20);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(CENTER_VERTICAL);
        topView.addView(okView, layoutParams);

        // 分隔线
        divider = new View(getContext());
        divider.setBackgroundColor(234881023);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(1));
        // Matches the 88-unit height of the button bar, placing the line right under it.
        layoutParams.topMargin = ShareData.getRealPixel_720P(88);
        container.addView(divider, layoutParams);

        // 裁剪时间提示文字
        tipView = new TextView(getContext());
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipView.setTextColor(Color.WHITE);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.topMargin = ShareData.getRealPixel_720P(109);
        container.addView(tipView, layoutParams);

        // 拖拽控件
        videoSelectView = new VideoSelectView(getContext());
        videoSelectView.setVideoSelectListen(dragListener);
        layoutParams = new RelativeLayout.LayoutParams(ShareData.getRealPixel_720P(580), ShareData.getRealPixel_720P(139));
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.bottomMargin = ShareData.getRealPixel_720P(243);
        container.addView(videoSelectView, layoutParams);

        TextView tipView2 = new TextView(getContext());
        tipView2.setTextColor(1728053247);
        tipView2.setText(R.string.vlog_preview_edit_crop_tip);
        tipView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.bottomMargin = ShareData.getRealPixel_720P(157);
        container.addView(tipView2, layoutParams);

        // 图片排序View
        recyclerView = new RecyclerView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ShareData.getRealPixel_720P(80));
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = ShareData.getRealPixel_720P(42);
        layoutParams.leftMargin = ShareData.getRealPixel_720P(19);
        container.addView(recyclerView, layoutParams);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a scaled 19-unit gap to the right of every thumbnail; onDraw only delegates to the
        // default.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = ShareData.getRealPixel_720P(19);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        sortAdapter = new CropViewSortAdapter(getContext());
        sortAdapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(sortAdapter);
        // The callback's move events go to itemMoveListener, which gives drag-to-reorder on the
        // thumbnail strip.
        ItemDragCallback callback = new ItemDragCallback();
        callback.setOnItemMoveListener(itemMoveListener);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        // Both loading overlays are added last so they draw above the player and the panel;
        // handleBack treats either being shown as busy.
        vlogLoadView = new VLogLoadView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(vlogLoadView, layoutParams);

        cropLoadView = new CropLoadView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(cropLoadView, layoutParams);
    }

    // 执行裁剪
    private void doCrop() {
        hasCrop = true;
        cropLoadView.show();
        setDragPlayerCropping(false);
        Queue<Task> tasks = new LinkedList<>();
        for (int i = 0; i < cropItems.size(); i++) {
            CropItem item = cropItems.get(i);
            if (item.isVideo == 0) { // 图片
                continue;
            }
            if (!item.cropped) { // 视频但未裁剪
                continue;
            }
            // Looks the Image up by its original position, which stays valid after reordering
            // because swaps never change index.
            Image image = musicData.images.get(item.index);
            if (image == null) {
                return;
            }
            if (image.getResizePath() == null) {
                tasks.offer(new CropTask(getContext(), image, item));
            } else {
                // 裁剪视频
                ExportRequest request = new ExportRequest();
                request.sourcePath = item.path;
                request.targetSize = 720;
                request.outputPath = VlogGlobalConfig.getEditFolder()
                        + File.separator + "resize_" + image.hashCode() + AbsDownloadMgr.GetFileName(item.path);
                request.startMs = item.cropStart;
                // For example cropStart 2 and cropEnd 9 give startMs 2 and durationMs 7.
                request.durationMs = item.cropEnd - request.startMs;
                ExportTask task = new ExportTask(getContext(), request);
                task.setTaskListener(new ProgressListener() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onComplete(boolean succeed) {
                        if (succeed) {
                            image.setPath(request.outputPath);
                            image.setResizePath(request.outputPath);
                        }
                    }
                });
                tasks.offer(task);
            }
        }
        // With nothing to export, the pool is skipped, but the list is still rebuilt because a
        // reorder on its own must reach the listener.
        if (tasks.size() == 0) {
            cropLoadView.setProgress(1);
            // Rebuilds the list in the working order; e.g. if the entry with index 2 was dragged
            // to the front of three, the new list holds the Images at 2, 0 and 1.
            ArrayList<Image> newImages = new ArrayList<>();
            for (int i = 0, l = cropItems.size(); i < l; i++) {
                newImages.add(musicData.images.get(cropItems.get(i).index));
            }
            musicData.images = newImages;
            backupItems();
            post(() -> {
                if (listener != null) {
                    listener.onMusicDataReady(musicData);
                }
                if (listener != null) {
                    listener.onCropStateChanged(true);
                }
                cropLoadView.hide();
                dragPlayer.showMask();
            });
            return;
        }
        // Started with the queued tasks; its progress is scaled down by 100 for the overlay, e.g.
        // 50 becomes 0.5.
        TaskPool pool = new TaskPool(tasks, 3);
        pool.start();
        pool.setOnProgressListener(new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (cropLoadView != null) {
                    cropLoadView.setProgress(progress / 100f);
                }
            }

            @Override
            public void onComplete(boolean b) {
                ArrayList<Image> newImages = new ArrayList<>();
                for (int i = 0, l = cropItems.size(); i < l; i++) {
                    newImages.add(musicData.images.get(cropItems.get(i).index));
                }
                musicData.images = newImages;
                backupItems();
                post(() -> {
                    if (listener != null) {
                        listener.onMusicDataReady(musicData);
                    }
                    if (listener != null) {
                        listener.onCropStateChanged(true);
                    }
                    cropLoadView.setProgress(1);
                    cropLoadView.hide();
                    dragPlayer.showMask();
                });
            }
        });
    }

    private ArrayList<CropItem> cropItems = new ArrayList<>();

    /**
     * Replaces the working list with clones of the backup, so reordering and trimming done in a
     * session that ends without doCrop are discarded.
     */
    private void restoreItems() {
        cropItems.clear();
        for (CropItem item : items) {
            CropItem clone = (CropItem) item.clone();
            cropItems.add(clone);
        }
    }

    /**
     * Shows the loader first. The first call builds items on a new thread: videos are probed for
     * size, duration and rotation and one frame is decoded at 240, while pictures are decoded
     * downsampled. Later calls skip decoding and renumber the backup.
     */
    public void loadImages(MusicRhythmData data) {
        vlogLoadView.show();
        this.musicData = data;
        sortAdapter.setSelectedPosition(0);
        if (!loaded) {
            new Thread(() -> {
                for (int i = 0, l = data.images.size(); i < l; ++i) {
                    CropItem cropItem = new CropItem();
                    if (data.images.get(i).isVideo()) {
                        AVInfo info = MediaFileUtils.probeAVInfo(data.images.get(i).getPath(), false);
                        cropItem.index = i;
                        Bitmap bitmap;
                        // A failed frame decode leaves the thumbnail null instead of stopping the
                        // loop.
                        try {
                            bitmap = AVUtils.avDecodeOneFrame(data.images.get(i).getPath(), 1, true, true, 240);
                        } catch (Exception e) {
                            bitmap = null;
                        }
                        cropItem.bitmap = bitmap;
                        cropItem.path = data.images.get(i).getPath();
                        cropItem.resizePath = data.images.get(i).getResizePath();
                        cropItem.isVideo = 1;
                        cropItem.cropStart = 0;
                        // Without probe info, the end, size, duration and rotation all fall back
                        // to 0.
                        cropItem.cropEnd = info != null ? info.duration : 0;
                        cropItem.width = info != null ? info.width : 0;
                        cropItem.height = info != null ? info.height : 0;
                        cropItem.duration = info != null ? info.duration : 0;
                        cropItem.rotation = info != null ? info.videoRotation : 0;
                    } else {
                        cropItem.index = i;
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // Each side is decoded at one eighth, e.g. 4000x3000 becomes 500x375, and
                        // RGB_565 stores 2 bytes per pixel.
                        opts.inSampleSize = 8;
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                        cropItem.bitmap = BitmapFactory.decodeFile(data.images.get(i).getPath(), opts);
                        cropItem.isVideo = 0;
                        cropItem.path = data.images.get(i).getPath();
                    }
                    items.add(cropItem);
                }
                // Set only after every item is in the backup, before it is copied into the working
                // list.
                loaded = true;
                restoreItems();
                selectFirstAfterLoad();
            }).start();
        } else {
            // Indexes become 0..n-1 in the backup's order, which is the order doCrop last wrote
            // into musicData.images.
            for (int i = 0, l = items.size(); i < l; i++) {
                items.get(i).index = i;
            }
            restoreItems();
            selectFirstAfterLoad();
        }
    }

    /**
     * Returns true (consumed) while animating or while a loader is shown; while visible it cancels
     * the same way as the cancel button; false only when hidden.
     */
    public boolean handleBack() {
        if (animating) {
            return true;
        }
        if (vlogLoadView.isShowing() || cropLoadView.isShowing()) {
            return true;
        }
        if (getVisibility() == VISIBLE) {
            setDragPlayerCropping(true);
            onHide();
            if (listener != null) {
                listener.onCropStateChanged(false);
            }
            return true;
        }

        return false;
    }

    /**
     * Pause and resume act only while the panel is visible, so a hidden panel's player is left as
     * it is.
     */
    public void pausePlayer() {
        if (getVisibility() == View.VISIBLE) {
            dragPlayer.pause();
        }
    }

    public void releasePlayer() {
        if (dragPlayer != null) {
            dragPlayer.release();
        }
    }

    public void resumePlayer() {
        if (getVisibility() == View.VISIBLE) {
            dragPlayer.resume();
        }
    }

    /**
     * -1 means nothing is selected; selectItem ignores a request for the entry already shown, and
     * setDragPlayerCropping resets this to -1.
     */
    private int currentIndex = -1;

    /**
     * Shows the loader, which the player's onShown hides; the drag view gets the item's range
     * before the player gets the source.
     */
    private void selectItem(CropItem item) {
        if (currentIndex == item.index) {
            return;
        }
        vlogLoadView.show();
        currentItem = item;
        videoSelectView.setVisibility(VISIBLE);
        videoSelectView.updateCrop(item);
        dragPlayer.setSource(item);
        currentIndex = item.index;
    }

    private void setDragPlayerCropping(boolean onlyStop) {
        if (dragPlayer != null) {
            dragPlayer.resetPlayer(onlyStop);
        }
        currentIndex = -1;
    }

    /**
     * When animated, showing slides the player's top margin from a scaled 87 to 0 over 180 ms
     * while the container slides up from its own height over 360 ms, and hiding reverses both. The
     * non-animated paths switch visibility at once and do not change the player's visibility.
     */
    public void setCropViewVisible(boolean visible, boolean animated) {
        if (visible) {
            setVisibility(VISIBLE);
            // Kept INVISIBLE until the translate starts so the panel does not flash in its final
            // place.
            container.setVisibility(INVISIBLE);
            if (animated) {
                animating = true;
                // Built with ofInt, so the animated value is read as an int; the hide branch uses
                // ofFloat and casts.
                ValueAnimator animator = ObjectAnimator.ofInt(
                        ShareData.getRealPixel_720P(87), 0);
                animator.addUpdateListener(animation -> {
                    int s = (int) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dragPlayer.getLayoutParams();
                    lp.topMargin = s;
                    dragPlayer.setLayoutParams(lp);
                });
                animator.setDuration(180);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The player is created INVISIBLE in initViews and is only revealed here.
                        dragPlayer.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0
                );
                animation.setDuration(360);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        container.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animating = false;
                    }
                });
                container.startAnimation(animation);
            } else {
                container.setVisibility(VISIBLE);
            }
        } else {
            if (!animated) {
                setVisibility(GONE);
                container.setVisibility(GONE);
            } else {
                animating = true;
                // Float animation; the value is truncated to int for the margin.
                ValueAnimator animator = ObjectAnimator.ofFloat(
                        0, ShareData.getRealPixel_720P(87));
                animator.addUpdateListener(animation -> {
                    float s = (float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dragPlayer.getLayoutParams();
                    lp.topMargin = (int) s;
                    dragPlayer.setLayoutParams(lp);
                });
                animator.setDuration(180);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dragPlayer.setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1
                );
                animation.setDuration(360);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    // The panel becomes GONE only after the slide-down ends, and this is also
                    // where animating is cleared.
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        setVisibility(GONE);
                        container.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animating = false;
                    }
                });
                container.startAnimation(animation);
            }
        }
    }

    /**
     * Resets every Image's frame base first, then copies path and resize path from the backup by
     * position; Images beyond the backup's size are left unchanged, and an empty list on either
     * side returns after the reset.
     */
    public void applyCropPaths(ArrayList<Image> images) {
        for (Image item : images) {
            item.getFrameBase().reset();
        }
        if (items.size() == 0 || images.size() == 0) {
            return;
        }
        for (int i = 0, l = images.size(); i < l; ++i) {
            if (items.size() > i) {
                images.get(i).setPath(items.get(i).path);
                images.get(i).setResizePath(items.get(i).resizePath);
            }
        }
    }

    private void onHide() {
    }
}
