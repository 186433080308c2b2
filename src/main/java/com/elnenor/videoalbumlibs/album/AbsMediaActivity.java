/*
 * Runs a full-screen picker where the user fills an ordered row of slots with photos and videos
 * from the device. A three-column grid shows the media of the album chosen in AlbumFolderView, and
 * MediaCenter loads both the albums and the paged media. Each slot is an item in a
 * subclass-supplied BaseRhythmAdapter, and sceneDurations holds its duration in seconds, index by
 * index. Tapping a cell fills or adds a slot and flies a thumbnail toward it. On confirm, the
 * filled slots become Image objects with probed size, rotation and duration, handed to
 * onImagesChosen. onCreate calls the subclass hooks in order: parseIntent, setConfirmListener,
 * createRhythmAdapter, bindMediaCenter and finally onContentReady.
 */
package com.elnenor.videoalbumlibs.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.paging.MediaCenter;
import cn.garmevio.paging.model.Album;
import cn.garmevio.paging.model.Media;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.videoalbumlibs.R;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.xx.entity.CoverFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply the slot adapter, the confirm control, intent parsing and the count display,
 * and may switch off dynamic mode to keep a fixed slot count.
 */
public abstract class AbsMediaActivity extends ModuleBaseActivity {
    /**
     * Handed to the subclass through setConfirmListener; the subclass calls onConfirm from its own
     * confirm control to collect the chosen media.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    private MediaCenter mediaCenter;
    protected FrameLayout rootLayout;
    protected int topOffset;
    private RecyclerView recyclerView;
    private View emptyView;
    protected int bottomOffset;
    private MediaAdapter mediaAdapter;
    private BaseRhythmAdapter rhythmAdapter;
    /**
     * Albums from MediaCenter, plus an images-only album at index 1 and a videos-only album at
     * index 2 whenever allTypeNames is set, so an index also selects a media type.
     */
    private ArrayList<Album> albumList = new ArrayList<>();
    private AlbumFolderView albumFolderView;
    private ImageView flyImageView;
    public MusicRhythmData musicData;
    protected boolean fromMusic = false;
    /**
     * Slot durations in seconds, one per adapter item in the same order; dynamic mode appends 0f
     * when a slot is added and removes the entry when a slot is deleted.
     */
    protected ArrayList<Float> sceneDurations;
    /**
     * Images passed in through musicData; they prefill the slots and are returned unchanged by
     * onExit.
     */
    private ArrayList<Image> selectedImages = new ArrayList<>();
    /**
     * Maps an original path to its resize path for incoming images whose two paths differ; confirm
     * copies these back onto the outgoing images.
     */
    protected HashMap<String, String> resizePaths = new HashMap<>();
    /**
     * Picking an album scrolls the grid to the top, sets the media type from the album index and
     * reloads that album's media from offset 0.
     */
    private final AlbumFolderView.FolderListener albumSelectListener = new AlbumFolderView.FolderListener() {
        @Override
        public void onAlbumSelected(Album album, int index) {
            if (album == null) {
                return;
            }
            selectedAlbumIndex = index;
            recyclerView.scrollToPosition(0);
            selectedAlbumIndex = index;

            // Indexes 1 and 2 are the all-images and all-videos albums only when allTypeNames is
            // set, because albumUpdateListener inserts them at exactly those positions.
            if (allTypeNames != null) {
                if (selectedAlbumIndex == 1) {//全部图片
                    mediaCenter.setMediaType(1);
                } else if (selectedAlbumIndex == 2) {//全部视频
                    mediaCenter.setMediaType(2);
                } else {//其他
                    mediaCenter.setMediaType(3);
                }
            }
            mediaCenter.loadMedia(album, 0);
        }

        @Override
        public void onIconClick() {
            onExit();
        }
    };

    /**
     * Display names for the two extra albums, set in onCreate only when MediaCenter loads every
     * media type; while null, no extra albums are inserted and the media type stays 3.
     */
    protected String[] allTypeNames;

    private final AbsDragAdapter.OnDragCallBack dragCallBack = new AbsDragAdapter.OnDragCallBack() {
        @Override
        public void onDragStart(AbsDragAdapter.ItemInfo item, int fromPosition) {
        }

        @Override
        public void onItemDelete(AbsDragAdapter.ItemInfo item, int position) {
            BaseRhythmAdapter.ItemInfo info = (BaseRhythmAdapter.ItemInfo) item;
            info.setMedia(null);
            if (!isDynamicMode()) {
                ArrayList<BaseRhythmAdapter.MediaInfo> mediaInfos = new ArrayList<>();
                ArrayList<Image> mediaImgs = new ArrayList<>();
                for (int i = position; i < rhythmAdapter.getInfoList().size(); i++) {
                    BaseRhythmAdapter.ItemInfo info1 = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getInfoList().get(i);
                    if (info1.getMedia() != null) {
                        mediaInfos.add(info1.getMedia());
                        mediaImgs.add(info1.getImage());
                        info1.setMedia(null);
                        info1.setImage(null);
                    }
                }
                for (int i = position; i < rhythmAdapter.getInfoList().size(); i++) {
                    BaseRhythmAdapter.ItemInfo itemInfo = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getInfoList().get(i);
                    if (i - position < mediaInfos.size()) {
                        itemInfo.setMedia(mediaInfos.get(i - position));
                        itemInfo.setImage(mediaImgs.get(i - position));
                    } else {
                        break;
                    }
                }
                // If the deleted slot was the selected one, or nothing was selected, select the
                // first empty slot. Otherwise move the selection back one when the slot before it
                // is now empty.
                if (rhythmAdapter.GetSelectIndex() == position || rhythmAdapter.GetSelectIndex() < 0) {
                    for (int i = 0; i < rhythmAdapter.getInfoList().size(); i++) {
                        if (((BaseRhythmAdapter.ItemInfo) rhythmAdapter.getInfoList().get(i)).getMedia() == null) {
                            rhythmAdapter.selectItem(i);
                            break;
                        }
                    }
                } else if (rhythmAdapter.GetSelectIndex() - 1 >= 0 && ((BaseRhythmAdapter.ItemInfo) rhythmAdapter.getInfoList().get(rhythmAdapter.GetSelectIndex() - 1)).getMedia() == null) {
                    rhythmAdapter.SetSelectByIndex(rhythmAdapter.GetSelectIndex() - 1, false, false);
                }
                rhythmAdapter.notifyItemRangeChanged(position, rhythmAdapter.getInfoList().size());
            } else {
                // Dynamic mode removes the slot and its duration, except when only one slot is
                // left; that slot stays and is only redrawn empty, so at least one slot always
                // remains.
                if (sceneDurations.size() > 1) {
                    sceneDurations.remove(position);
                    rhythmAdapter.DeleteItemByIndex(position);
                } else {
                    rhythmAdapter.notifyItemChanged(position);
                }
            }
            updateCount();
            onItemsChanged();
        }

        @Override
        public void onItemMove(AbsDragAdapter.ItemInfo item, int fromPosition, int toPosition) {
            onItemMoved();
        }

        @Override
        public void onDragEnd(AbsDragAdapter.ItemInfo item, int position) {
            int min = Math.min(sceneDurations.size(), rhythmAdapter.getInfoList().size());
            for (int i = 0; i < min; i++) {
                BaseRhythmAdapter.ItemInfo async_itemInfo = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getInfoList().get(i);
                async_itemInfo.setSceneDurationSecond(sceneDurations.get(i));
            }
            rhythmAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Only a completed click refreshes the count, because tapping a slot can change the selected
     * index passed to updateCount.
     */
    private final AbsAdapter.OnItemClickListener itemClickListener = new AbsAdapter.OnItemClickListener() {
        @Override
        public void OnItemDown(AbsAdapter.ItemInfo item, int index) {

        }

        @Override
        public void OnItemUp(AbsAdapter.ItemInfo item, int index) {

        }

        @Override
        public void OnItemClick(AbsAdapter.ItemInfo item, int index) {
            updateCount();
        }
    };

    /**
     * Counts the slots that hold media and reports them with the slot total and the current
     * selection. Example: four slots with two filled and slot 3 selected gives updateCount(2, 4,
     * 3).
     */
    private void updateCount() {
        int count = 0;
        for (int i = 0; i < rhythmAdapter.getInfoList().size(); i++) {
            if (((BaseRhythmAdapter.ItemInfo) rhythmAdapter.getInfoList().get(i)).getMedia() != null) {
                count++;
            }
        }
        updateCount(count, rhythmAdapter.getInfoList().size(), rhythmAdapter.GetSelectIndex());
    }

    protected abstract void updateCount(int count, int max, int index);

    private final MediaAdapter.OnMediaItemClickListener cellClickListener = new MediaAdapter.OnMediaItemClickListener() {
        @Override
        public void onItemClick(@NonNull AlbumCell cell, int position, @NonNull Media data) {
            // In dynamic mode a video is refused with a toast when VideoFormatChecker does not
            // accept its path.
            if (data.isVideo() && isDynamicMode() && !VideoFormatChecker.isSupportedVideo(data.path)) {
                Toast.makeText(AbsMediaActivity.this, "只支持mp4格式", Toast.LENGTH_SHORT).show();
                return;
            }
            int addIndex = -1;
            int selectIndex = rhythmAdapter.GetSelectIndex();
            BaseRhythmAdapter.ItemInfo info = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.GetItemInfoByIndex(selectIndex);
            // The selected slot takes the media, replacing any it already held, and the selection
            // then moves to the first empty slot. Selection is cancelled in dynamic mode, or when
            // an empty slot was filled and no empty slot remains. Replacing media in a full row
            // keeps the selection on that slot.
            if (info != null) {//如果有默认选择
                boolean showToast = info.getMedia() == null;
                info.setMedia(BaseRhythmAdapter.MediaInfo.fromMedia(data));
                rhythmAdapter.notifyItemChanged(selectIndex);//更新UI
                boolean over = true;
                for (int i = 0; i < rhythmAdapter.getInfoList().size(); i++) {//判断是否全部都有选择
                    if (((BaseRhythmAdapter.ItemInfo) rhythmAdapter.getInfoList().get(i)).getMedia() == null) {
                        rhythmAdapter.selectItem(i);
                        over = false;
                        break;
                    }
                }
                if ((showToast && over) || isDynamicMode()) {
                    rhythmAdapter.CancelSelect();
                }
                addIndex = selectIndex;
            } else {//没有默认选择
                // Here the tapped media is not placed; addIndex stays -1, so the tap only selects
                // the first free slot, or shows the limit toast and clears the selection when
                // every slot is full.
                if (!isDynamicMode()) {//不可动态改变数量，选择第一个空位
                    boolean over = true;
                    for (int i = 0; i < rhythmAdapter.getInfoList().size(); i++) {//判断是否全部都有选择
                        if (((BaseRhythmAdapter.ItemInfo) rhythmAdapter.getInfoList().get(i)).getMedia() == null) {
                            rhythmAdapter.SetSelectByIndex(i, false, false);
                            over = false;
                            break;
                        }
                    }
                    if (over) {//没有地方放了
                        rhythmAdapter.CancelSelect();
                        Toast.makeText(AbsMediaActivity.this, R.string.album_out_of_limit, Toast.LENGTH_SHORT).show();
                    }
                } else {//添加到数据最后
                    boolean added = false;
                    // A lone empty slot is filled in place. Otherwise a slot with duration 0 is
                    // appended together with a matching 0f in sceneDurations. Either way the
                    // filled slot is the last one, so addIndex is size - 1.
                    if (sceneDurations.size() == 1) {//可动态改变数量，第一个可以没有
                        info = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.GetItemInfoByIndex(0);
                        if (info.getMedia() == null) {//把第0个添加上
                            info.setMedia(BaseRhythmAdapter.MediaInfo.fromMedia(data));
                            rhythmAdapter.notifyItemChanged(0);
                            added = true;
                        }
                    }
                    if (!added) {//添加新的数据
                        sceneDurations.add(0f);
                        info = new BaseRhythmAdapter.ItemInfo(0f);
                        info.setMedia(BaseRhythmAdapter.MediaInfo.fromMedia(data));
                        rhythmAdapter.AddItem(rhythmAdapter.getInfoList().size(), info);
                    }
                    addIndex = rhythmAdapter.getInfoList().size() - 1;
                }
            }
            // Resets flyImageView, which may be faded from an earlier flight, shows the cell's
            // thumbnail, and for 250 ms moves it from the cell's screen position to the slot's.
            // Screen coordinates are used directly as translations.
            if (addIndex >= 0) {
                onMediaTypeChanged(data.isVideo());
                updateCount();
                flyImageView.setScaleX(1);
                flyImageView.setScaleY(1);
                flyImageView.setAlpha(1f);
                flyImageView.setImageDrawable(cell.getThumbnailDrawable());
                int[] cellPos = new int[]{0, 0};
                cell.getLocationOnScreen(cellPos);
                int[] rhythmPos = rhythmAdapter.getItemScreenPosition(addIndex);
                AnimatorSet set = new AnimatorSet();
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                valueAnimator.setDuration(250);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // Side length runs from a third of the screen width down to the slot
                        // width. Example: screen 1080 and def_item_w 150 at value 0.5 gives 360 +
                        // 0.5 × (150 − 360) = 255.
                        int size = (int) (ShareData.m_screenWidth / 3 + value * (rhythmAdapter.m_config.def_item_w - ShareData.m_screenWidth / 3));
                        ViewGroup.LayoutParams params = flyImageView.getLayoutParams();
                        params.width = size;
                        params.height = size;
                        flyImageView.setLayoutParams(params);
                    }
                });
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(flyImageView, "translationX", cellPos[0], rhythmPos[0]);
                animator1.setDuration(250);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(flyImageView, "translationY", cellPos[1], rhythmPos[1]);
                animator2.setDuration(250);
                // Alpha starts at 200 ms and lasts 50 ms, so the thumbnail vanishes in the last 50
                // ms of the 250 ms flight.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(flyImageView, "alpha", 1, 0);
                alphaAnimator.setStartDelay(200);
                alphaAnimator.setDuration(50);
                set.playTogether(valueAnimator, animator1, animator2, alphaAnimator);
                set.start();
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the flight ends, the selected slot is redrawn.
                        rhythmAdapter.notifyItemChanged(rhythmAdapter.GetSelectIndex());//更新UI
                    }
                });

            }
        }
    };

    /**
     * Hook called with whether the media just placed is a video, before the count is refreshed.
     */
    protected void onMediaTypeChanged(boolean video) {

    }

    /**
     * Stays -1 until the first album update. After that it keeps the user's choice across album
     * reloads, unless it falls outside the new list.
     */
    private int selectedAlbumIndex = -1;
    private final MediaCenter.OnAlbumUpdateListener albumUpdateListener = new MediaCenter.OnAlbumUpdateListener() {
        @Override
        public void onUpdated(@NonNull List<Album> albums) {
            // An empty album list hides the folder title and returns early, leaving the previous
            // albums and grid as they were.
            if (albums.isEmpty()) {
                albumFolderView.setTitleVisibility(View.GONE);
                return;
            } else {
                albumFolderView.setTitleVisibility(View.VISIBLE);
            }
            albumList.clear();
            albumList.addAll(albums);

            if (allTypeNames != null) {
                // Inserting at index 1 needs at least one album already in the list, which the
                // empty check above ensures; after that insert, index 2 is also valid.
                albumList.add(1, mediaCenter.getImageAlbum(AbsMediaActivity.this, allTypeNames[0]));
                albumList.add(2, mediaCenter.getVideoAlbum(AbsMediaActivity.this, allTypeNames[1]));
            }
            // On the first load, the album whose display name equals albumName is preselected.
            // Indexes outside the album list fall back to 0.
            if (selectedAlbumIndex == -1) {//第一次
                // albumName is the same string that onCreate passes to setAllAlbumName, so the
                // first load lands on the album with that display name.
                String bucketName = albumName;
                for (int i = 0; i < albumList.size(); i++) {
                    Album album = albumList.get(i);
                    if (album.displayName.equals(bucketName)) {
                        selectedAlbumIndex = i;
                        break;
                    }
                }
            }
            if (selectedAlbumIndex < 0 || selectedAlbumIndex > albumList.size() - 1) {
                selectedAlbumIndex = 0;
            }
            // Sets the media type from the final index before loading, as albumSelectListener
            // does, so the grid shows the right type from the first load.
            if (allTypeNames != null) {
                if (selectedAlbumIndex == 1) {//全部图片
                    mediaCenter.setMediaType(1);
                } else if (selectedAlbumIndex == 2) {//全部视频
                    mediaCenter.setMediaType(2);
                } else {//其他
                    mediaCenter.setMediaType(3);
                }
            }
            albumFolderView.setAlbums(albumList, selectedAlbumIndex);
            mediaCenter.loadMedia(albumList.get(selectedAlbumIndex), 0);
        }
    };
    private final MediaCenter.OnMediaUpdateListener mediaUpdateListener = new MediaCenter.OnMediaUpdateListener() {
        @Override
        public void onUpdated(@NonNull PagedList<Media> pagedList) {
            if (mediaAdapter != null) {
                mediaAdapter.submitList(pagedList);
            }
            if (pagedList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    };

    protected abstract void setConfirmListener(AbsMediaActivity.ConfirmListener listener);

    /**
     * Builds the result list from the slots; MediaMeta caches probe results per file path for one
     * confirm.
     */
    private final AbsMediaActivity.ConfirmListener confirmListener = new AbsMediaActivity.ConfirmListener() {
        private long lastClickTime;

        @Override
        public void onConfirm() {
            // A tap within 1500 ms of the previous one is ignored. The timestamp is updated even
            // then, so a steady run of quick taps keeps being ignored.
            long now = System.currentTimeMillis();
            if (now - lastClickTime < 1500) {
                lastClickTime = now;
                return;
            }
            lastClickTime = now;
            ArrayList<Image> images = new ArrayList<>();
            HashMap<String, MediaMeta> medias = new HashMap<>();
            // Slots are read in order and reading stops at the first empty slot. Example: slots
            // [A,_,C] return only A.
            for (int i = 0; i < rhythmAdapter.getInfoList().size(); i++) {
                BaseRhythmAdapter.ItemInfo itemInfo = (BaseRhythmAdapter.ItemInfo) rhythmAdapter.getInfoList().get(i);
                BaseRhythmAdapter.MediaInfo mediaInfo = itemInfo.getMedia();
                if (mediaInfo == null) {
                    break;
                }

                Image image;
                // An Image already attached to the slot is reused as it is. Otherwise a new one is
                // built with type 1 for video and 0 for photo, and the file is probed once per
                // path, so a file used in several slots is read once.
                if (itemInfo.getImage() != null) {
                    image = itemInfo.getImage();
                } else {
                    image = new Image(itemInfo.getPath(), (itemInfo.getMedia().isVideo() ? 1 : 0), new CoverFrame());
                    MediaMeta mediaMeta;
                    if (medias.containsKey(itemInfo.getPath())) {
                        mediaMeta = medias.get(itemInfo.getPath());
                    } else {
                        mediaMeta = new MediaMeta();
                        if (mediaInfo.isVideo()) {
                            // Fields are filled in the order width, height, rotation, duration
                            // (milliseconds). If a value is missing or unparsable the exception is
                            // printed, and every field from that one on stays 0.
                            MediaMetadataRetriever retr = new MediaMetadataRetriever();
                            try {
                                retr.setDataSource(mediaInfo.getPath());
                                String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                                String durationStr = String.valueOf(duration);
                                mediaMeta.width = Integer.valueOf(width);
                                mediaMeta.height = Integer.valueOf(height);
                                mediaMeta.rotate = Integer.valueOf(rotation);
                                mediaMeta.duration = Long.valueOf(durationStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try { retr.release(); } catch (Exception ignored) { }
                            }
                        } else {
                            // With inJustDecodeBounds only the header is read for the dimensions;
                            // no pixel data is decoded.
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            //读取图片中相关属性
                            BitmapFactory.decodeFile(itemInfo.getPath(), options);
                            mediaMeta.width = options.outWidth;
                            mediaMeta.height = options.outHeight;
                            //是否jpeg
                            String outMimeType = options.outMimeType;
                            // Only JPEG files are checked for an EXIF orientation; its tag is
                            // converted by CommonUtils.DecodeExifTag and element 0 becomes the
                            // rotation. Other formats keep rotation 0.
                            if (outMimeType != null && outMimeType.equals("image/jpeg")) {
                                try {
                                    ExifInterface exif = new ExifInterface(itemInfo.getPath());
                                    String orientationstr = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                                    if (orientationstr != null && orientationstr.length() > 0) {
                                        int orientation = Integer.parseInt(orientationstr);
                                        int orientations[] = CommonUtils.DecodeExifTag(orientation);
                                        mediaMeta.rotate = orientations[0];
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        medias.put(itemInfo.getPath(), mediaMeta);
                    }
                    image.setWidth(mediaMeta.width);
                    image.setHeight(mediaMeta.height);
                    image.setRotate(mediaMeta.rotate);
                    image.setDuration((int) mediaMeta.duration);
                }
                // The stored resize path is applied to both reused and newly built images.
                if (resizePaths.containsKey(image.getPath())) {
                    image.setResizePath(resizePaths.get(image.getPath()));
                }
                images.add(image);
            }
            // The template data carries the new picks before the list goes to the subclass and the
            // forward slide transition plays.
            if (musicData != null) {
                musicData.images = images;
            }
            onImagesChosen(images);
            overridePendingTransition(R.anim.translation_right_in, R.anim.translation_left_out);
        }

        // Probe result for one file; any field a probe does not reach stays at its default of 0.
        class MediaMeta {
            int width;
            int height;
            int rotate;
            long duration;
        }
    };

    /**
     * Called with the confirmed list, and from onExit in music mode with the images originally
     * passed in.
     */
    protected abstract void onImagesChosen(ArrayList<Image> images);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        if (getIntent() != null) {
            if (musicData == null)
                musicData = (MusicRhythmData) getIntent().getSerializableExtra("musicTemplate");
            fromMusic = getIntent().getBooleanExtra("music_from", false);
            getIntent().getIntExtra("musicTemplateIndex", 0);
            parseIntent(getIntent());
        }
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(0xff0E0E0E);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        setContentView(rootLayout);
        // Top and bottom margins of the grid are xhdpi pixel sizes scaled to the screen; on a
        // notched screen the status bar height is added to the top margin.
        topOffset = ShareData.PxToDpi_xhdpi(88);
        bottomOffset = ShareData.PxToDpi_xhdpi(334);
        if (ShareData.m_HasNotch) {
            topOffset += ShareData.m_realStatusBarHeight;
        }

        emptyView = new TextView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        emptyView.setLayoutParams(params);
        rootLayout.addView(emptyView);
        emptyView.setVisibility(View.GONE);

        recyclerView = new RecyclerView(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, ShareData.PxToDpi_xhdpi(2)));
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        params.topMargin = topOffset;
        params.bottomMargin = bottomOffset;
        recyclerView.setLayoutParams(params);
        rootLayout.addView(recyclerView);

        mediaAdapter = new MediaAdapter();
        recyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setOnItemClickListener(cellClickListener);
        setConfirmListener(confirmListener);

        //节奏布局
        rhythmAdapter = createRhythmAdapter();
        rhythmAdapter.setOnDragCallBack(dragCallBack);
        rhythmAdapter.setOnItemClickListener(itemClickListener);

        //专辑
        albumFolderView = new AlbumFolderView(this, topOffset) {
            @Override
            public int getToggleIconRes() {
                return AbsMediaActivity.this.getBackIconRes();
            }
        };
        albumFolderView.setOnFolderListener(albumSelectListener);

        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(albumFolderView, params);


        //媒体中心
        albumName = getString(R.string.album);
        mediaCenter = new MediaCenter(this);
        mediaCenter.isExcludeGif(true);
        mediaCenter.isExcludeBigRatio(true);
        mediaCenter.setBigRatio(4f);
        mediaCenter.setAllAlbumName(albumName);
        mediaCenter.addAlbumListener(albumUpdateListener);
        mediaCenter.addMediaListener(mediaUpdateListener);
        mediaCenter.setMediaType(3);
        // The subclass can configure MediaCenter here, before isLoadAllMediaType is checked and
        // the first album load starts.
        bindMediaCenter(mediaCenter);
        if (mediaCenter.isLoadAllMediaType()) {
            allTypeNames = new String[2];
            allTypeNames[0] = getString(R.string.album_all_image);
            allTypeNames[1] = getString(R.string.album_all_video);
        }
        mediaCenter.loadAlbum();

        // Builds the slots. A fixed mode template with scenes gets one slot per scene in seconds
        // (2500 ms gives 2.5) and selects slot 0. Otherwise there is one slot of duration 0 per
        // incoming image, or a single empty slot. Example: no musicData gives one empty slot
        // selected at 0; three images in dynamic mode give three filled slots and no selection.
        int defaultSelectIndex = 0;
        sceneDurations = new ArrayList<>();
        if (musicData != null) {
            if (musicData.images != null) {
                selectedImages.addAll(musicData.images);
            }
            defaultSelectIndex = -1;
            if (!isDynamicMode()) {
                if (musicData.templateData != null && musicData.templateData.sceneList != null) {
                    for (int i = 0; i < musicData.templateData.sceneList.size(); i++) {
                        sceneDurations.add(musicData.templateData.sceneList.get(i).getDurationMillisecond() / 1000f);
                    }
                    defaultSelectIndex = 0;
                }
            }
        }
        if (sceneDurations.size() == 0) {
            for (int i = 0; i < selectedImages.size(); i++) {
                sceneDurations.add(0f);
            }
            if (sceneDurations.size() == 0) {
                sceneDurations.add(0f);
            } else {
                defaultSelectIndex = -1;
            }
        }
        //初始化数据
        ArrayList infoList = new ArrayList<>();
        for (int i = 0; i < sceneDurations.size(); i++) {
            BaseRhythmAdapter.ItemInfo info = new BaseRhythmAdapter.ItemInfo(sceneDurations.get(i));
            infoList.add(info);
        }

        // Images beyond the slot count are dropped and slots beyond the image count stay empty.
        // Video is taken to be image type 1.
        int min = Math.min(selectedImages.size(), infoList.size());
        for (int i = 0; i < min; i++) {
            Image image = selectedImages.get(i);
            if (image.getPath() != null && !image.getPath().equals(image.getResizePath()))
                resizePaths.put(image.getPath(), image.getResizePath());
            BaseRhythmAdapter.ItemInfo info = (BaseRhythmAdapter.ItemInfo) infoList.get(i);
            info.setMedia(BaseRhythmAdapter.MediaInfo.create(image.getPath(), image.getDuration(), image.getImageType() == 1));
        }
        rhythmAdapter.SetData(infoList);
        rhythmAdapter.notifyDataSetChanged();
        rhythmAdapter.SetSelectByIndex(defaultSelectIndex);
        updateCount();
        // Added last so it draws above every other view. It is a third of the screen width square
        // and shows nothing until the first tap gives it a drawable.
        flyImageView = new ImageView(this);
        params = new FrameLayout.LayoutParams(ShareData.m_screenWidth / 3, ShareData.m_screenWidth / 3);
        rootLayout.addView(flyImageView, params);
        // The subclass receives the root layout to add its own views, such as the view for the
        // slot adapter, which this class never adds.
        onContentReady(rootLayout);
    }

    protected abstract BaseRhythmAdapter createRhythmAdapter();

    protected void onItemMoved() {
    }

    protected void onItemsChanged() {
    }

    protected abstract void onContentReady(ViewGroup contentLayout);

    protected abstract void bindMediaCenter(MediaCenter mediaCenter);

    private String albumName;


    /**
     * Dynamic mode lets the slot count grow and shrink; a subclass returning false keeps a fixed
     * count taken from the template scenes.
     */
    protected boolean isDynamicMode() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases MediaCenter after the superclass teardown; mediaCenter is always assigned in
        // onCreate.
        mediaCenter.release();
    }

    public int getBackIconRes() {
        return R.drawable.back_icon;
    }

    protected abstract void parseIntent(Intent intent);

    /**
     * In music mode the images originally passed in are returned, so changes made in this session
     * are dropped. Otherwise the activity simply finishes. Both paths play the backward slide.
     */
    protected void onExit() {
        if (fromMusic) {
            if (musicData != null) {
                musicData.images = selectedImages;
            }
            onImagesChosen(selectedImages);
            overridePendingTransition(R.anim.translation_left_in, R.anim.translation_right_out);
        } else {
            finish();
            overridePendingTransition(R.anim.translation_left_in, R.anim.translation_right_out);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to onExit, bypassing the default back handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onExit();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
