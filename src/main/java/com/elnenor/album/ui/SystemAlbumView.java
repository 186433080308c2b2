/*
 * Hosts a three-column grid of album thumbnails that are read from MediaAlbumLoader a page at a
 * time. Callers set the photo store, flags and extra data, then call setAlbumType to load the
 * first page and showAndGetPickMode to inflate the layout and attach the adapter. pickMode,
 * derived from the flags, goes into every store query. A tapped item goes to a destination on
 * AlbumActionHandler chosen by the flags. The grid position is saved in static ScrollPosition
 * fields so the next display can restore it, and release detaches the adapter, scroll listener and
 * handler.
 */
package com.elnenor.album.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.AlbumHelper;
import com.elnenor.album.AlbumPageForSlide;
import com.elnenor.album.adapter.SystemPhotoAdapter;
import com.elnenor.album.customview.AlbumInfo;
import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.album.customview.PhotoGridDivide;
import com.elnenor.album.customview.ScrollPosition;
import com.elnenor.album.site.AlbumActionHandler;
import com.elnenor.edit.EditPage;
import com.elnenor.mancamera2017.R;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.resource.ResType;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.elnenor.video.params.EditParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemAlbumView extends FrameLayout implements View.OnClickListener, SystemPhotoAdapter.OnSelectionListener {

    private Context context;
    /**
     * Set only by the handler constructor; the attribute constructors leave it and context null,
     * while initViews and onItemClick use both.
     */
    private AlbumActionHandler actionHandler;


    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout emptyView;
    private LinearLayout loadingView;
    private ImageView backBtn;
    private SystemPhotoAdapter photoAdapter;
    /**
     * Loaded thumbnails, grown page by page; it is handed to the adapter, which is notified after
     * each growth.
     */
    private List<ThumbnailCache.ThumbEntry> photoList = new ArrayList<>();
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Blocks a second page load from starting while one is in progress inside the scroll callback.
     */
    protected boolean loadingMore = false;

    private AlbumPageForSlide.AlbumListener slideDelegate;//下滑监听

    private boolean fromClipView;
    private boolean fromMaterialShop;
    private boolean fromTemplate;
    private boolean fromCamera;
    private boolean fromSpecial;
    private boolean fromEditPage;
    private boolean fromSelectPic;
    private boolean fromPickPhoto;//图片拾取器
    private SpecialDetailBean.DataBean.ResultBean.DetailBean specialDetail;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean articleList;
    private int artId;
    private ResType resType;
    private MediaAlbumLoader photoStore;
    private AlbumInfo photoSource;


    private EditParams videoBean;

    private int albumType;

    /**
     * Value computed by setPickFlags and passed to every photoStore query; it stays 0 unless a
     * flag combination there changes it.
     */
    private int pickMode = 0;

    private View rootView;


    public SystemAlbumView(@NonNull Context context, AlbumActionHandler handler) {
        super(context);
        this.actionHandler = handler;
        this.context = context;

    }

    public SystemAlbumView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }


    public SystemAlbumView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.album_page_system, null, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Top padding leaves room above the first row; clipToPadding false lets cells scroll
        // through that area.
        recyclerView.setPadding(0, ScreenAdapter.adaptHeight1920(132), 0, 0);
        recyclerView.setClipToPadding(false);
        // Three columns; the field's LinearLayoutManager type still gives access to the
        // visible-position queries used below.
        layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);



        //页面滑动监听
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                //判断滑动方向
                if (dy > 0) {
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Loads more only when scrolling down, when the store holds more items than
                    // are loaded, and when the last visible cell is within 6 of the end. With 60
                    // loaded, 200 in the album and last visible 54, 54 ≥ 54, so the page starting
                    // at offset 60 is fetched.
                    if (photoSource.getCount() > photoList.size() && lastVisiblePosition >= photoList.size() - 6) {
                        if (!loadingMore) {
                            loadingMore = true;
                            //加载更多
                            List<ThumbnailCache.ThumbEntry> more = photoStore.getItemsPage(photoSource.getAlbumId(), photoList.size(), photoStore.getPageSize(), pickMode);
                            if (more.size() > 0) {
                                int size = photoList.size();
                                photoList.addAll(more);
                                photoAdapter.notifyDataSetChanged();
                            }
                            loadingMore = false;
                        }
                    }
                }

                //把滑动方向通知给AlbumPageForSlide
                if (slideDelegate != null) {
                    // Reports true for upward scrolling or no vertical movement, and false for
                    // downward.
                    slideDelegate.onScrollDirection(dy <= 0);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, saves the first visible cell and its top minus the top
                    // padding; refreshPhotoList replays these with scrollToPositionWithOffset.
                    ScrollPosition.firstPosition = layoutManager.findFirstVisibleItemPosition();
                    View view = layoutManager.findViewByPosition(ScrollPosition.firstPosition);
                    if (view != null) {
                        ScrollPosition.firstOffset = view.getTop() - ShareData.PxToDpi_xxhdpi(132);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //使用自定义分割线，设置图片的边距
        PhotoGridDivide divide = new PhotoGridDivide(4, 4, false);
        recyclerView.addItemDecoration(divide);

        emptyView = rootView.findViewById(R.id.layout_empty);
        backBtn = emptyView.findViewById(R.id.btn_back);
        // The back button inside the empty layout is handled in touchListener.onRelease.
        backBtn.setOnTouchListener(touchListener);
        loadingView = rootView.findViewById(R.id.layout_loading);
        // The layout was inflated without a parent, so it is attached here; release removes it.
        addView(rootView);
    }

    public void setVideoData(EditParams bean) {
        this.videoBean = bean;
    }

    private ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPress(View v, MotionEvent event) {

        }

        @Override
        public void onMove(View v, MotionEvent event) {

        }

        @Override
        public void onRelease(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.btn_back:
                    // Uses actionHandler, which release sets to null.
                    actionHandler.onBack(null);
                    break;
            }
        }

        @Override
        public void onCancel(View v, MotionEvent event) {

        }
    };

    private void showEmptyView() {
        // Only hides the grid; the loading layout keeps whatever visibility it had.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showLoadingView() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void setIsFromClipView(boolean fromClipView) {
        this.fromClipView = fromClipView;
    }

    public void setIsFromMaterialShop(boolean fromMaterialShop) {
        this.fromMaterialShop = fromMaterialShop;
    }

    public void setmIsFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
    }

    public void setIsFromPickPhoto(boolean fromPickPhoto) {
        this.fromPickPhoto = fromPickPhoto;
    }

    public void setPhotoStore(MediaAlbumLoader photoStore) {
        this.photoStore = photoStore;
    }

    public void setAlbumDelegate(AlbumPageForSlide.AlbumListener albumListener) {
        this.slideDelegate = albumListener;
    }


    /**
     * Sets pickMode by priority. From the camera with specialDetail set gives 1; from the camera
     * without it gives 1 for the picker, 2 for special and otherwise 0. Not from the camera,
     * special gives 2 and any of clip, shop, template, picker or edit gives 1; with none of these,
     * pickMode keeps its value. It reads fromPickPhoto and specialDetail, so those setters must
     * run first to count.
     */
    public void setPickFlags(boolean fromClipView, boolean fromMaterialShop, boolean fromTemplate, boolean fromCamera, boolean fromSpecial, boolean fromEditPage, boolean fromSelectPic) {
        this.fromClipView = fromClipView;
        this.fromMaterialShop = fromMaterialShop;
        this.fromTemplate = fromTemplate;
        this.fromCamera = fromCamera;
        this.fromSpecial = fromSpecial;
        this.fromEditPage = fromEditPage;
        this.fromSelectPic = fromSelectPic;
        if (fromCamera) {
            if (specialDetail == null) {
                if (fromPickPhoto) {//如果是拾取器的操作
                    pickMode = 1;
                } else if (fromSpecial) {
                    pickMode = 2;
                } else {
                    pickMode = 0;
                }
            } else {
                pickMode = 1;
            }
        } else if (fromSpecial) {
            pickMode = 2;
        } else if (fromClipView || fromMaterialShop || fromTemplate || fromPickPhoto || fromEditPage) {
            pickMode = 1;
        }
    }

    public void setSpecialData(SpecialDetailBean.DataBean.ResultBean.DetailBean specialDetail, SpecialDetailBean.DataBean.ResultBean.ArticleListBean articleList) {
        this.specialDetail = specialDetail;
        this.articleList = articleList;
    }

    public void setArtIdAndResType(int artId, ResType resType) {
        this.artId = artId;
        this.resType = resType;
    }

    /**
     * Needs photoStore and a settled pickMode. It replaces the list with the first query at offset
     * 0 and scrolls to the top only if the grid exists.
     */
    public void setAlbumType(int type) {
        albumType = type;
        photoSource = photoStore.getAlbumItem(pickMode, albumType);
        photoList.clear();
        photoList.addAll(photoStore.queryItems(photoSource.getAlbumId(), 0, pickMode));
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
        smoothScrollToTop();
    }


    /**
     * Inflates and adds the layout on each call, then fills the grid, and returns the pickMode the
     * queries used.
     */
    public int showAndGetPickMode() {
        initViews();
        refreshPhotoList();
        return pickMode;
    }

    public void release() {
        if (photoAdapter != null) {
            // Releases the adapter before the grid drops it, so no cell keeps the old adapter.
            photoAdapter.release();
            photoAdapter = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
        slideDelegate = null;
        actionHandler = null;
        removeView(rootView);
    }


    private void refreshPhotoList() {
        if (photoList != null && photoList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            // Loads extra pages so at least 15 cells follow the restored position. With
            // firstPosition 40, 30 loaded, page size 30 and 100 total: 55 ≥ 30 loads to 60, and 55
            // < 60 stops the loop.
            int initCount = 15;
            if (initCount < photoSource.getCount() && (ScrollPosition.firstPosition + initCount) >= photoList.size()) {
                while ((ScrollPosition.firstPosition + initCount) >= photoList.size() && (ScrollPosition.firstPosition < photoSource.getCount())) {
                    List<ThumbnailCache.ThumbEntry> more = photoStore.getItemsPage(photoSource.getAlbumId(), photoList.size(), photoStore.getPageSize(), pickMode);
                    if (more.size() == 0) {
                        break;
                    }
                    // A page that would pass the album count is cut. With 90 loaded, a page of 30
                    // and 100 total, only 10 are added and loading stops.
                    if ((photoList.size() + more.size()) > photoSource.getCount()) {
                        int remain = photoSource.getCount() - photoList.size();
                        for (int i = 0; i < remain; i++) {
                            photoList.add(more.get(i));
                        }
                        break;
                    }
                    photoList.addAll(more);
                }
            }
            // A new adapter is built on each refresh over the shared list.
            photoAdapter = new SystemPhotoAdapter(photoList);
            photoAdapter.setClickListener(this);
            recyclerView.setAdapter(photoAdapter);

            layoutManager.scrollToPositionWithOffset(ScrollPosition.firstPosition, ScrollPosition.firstOffset);
        } else if (fromClipView || fromMaterialShop || fromTemplate || fromEditPage || fromSelectPic) {
            showLoadingView();
        } else {
            showEmptyView();
        }

    }


    public boolean isScrolling() {
        if (recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        }
        return false;
    }

    /**
     * Clears the saved static position, including savedIndex, so the next display starts at the
     * top even if the grid does not exist.
     */
    public void resetScrollPosition() {
        if (recyclerView != null && photoList != null && photoList.size() > 0) {
            recyclerView.scrollToPosition(0);
        }
        ScrollPosition.firstPosition = 0;
        ScrollPosition.firstOffset = 0;
        ScrollPosition.savedIndex = 0;
    }

    public void smoothScrollToTop() {
        if (recyclerView != null && photoList != null && photoList.size() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void stopScrolling() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(View v, String path, int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position > photoList.size() - 1) {
            return;
        }
        ThumbnailCache.ThumbEntry entry = photoList.get(position);
        // The entry's file must exist as a regular file; otherwise an error toast is shown and
        // nothing opens.
        if (TextUtils.isEmpty(entry.sourcePath) || !new File(entry.sourcePath).exists() || !new File(entry.sourcePath).isFile()) {
            ToastUtil.showToast(context, context.getString(R.string.unknown_error));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        AppStatistics.trackClick(R.string.event_cell_album);
        // The first true flag wins, in the order clip, shop, edit page, select picture. Template
        // and special have no branch of their own and fall to the last one.
        if (fromClipView) {
            if (AlbumHelper.isGifFile(path)) {//不能选GIF
                ToastUtil.showToast(context, "不能选择gif");
                return;
            }
            map.put("clip_view_file_path", path);
            actionHandler.jumpToClipView(map);
        } else if (fromMaterialShop) {
            //素材流程
            if (resType != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("art_id", artId);
                params.put("resType", resType);
                params.put("click_position", position);
                // The unfiltered list goes with the position, so indices match the grid.
                params.put("select_folder", photoList);
                if (fromCamera) {
                    actionHandler.jumpToPreviewFromCamera(params);
                } else {
                    actionHandler.jumpToPreview(params);
                }
            }

        } else if (fromEditPage) {
            //图片后期页
            map.clear();
            map.put("key_jumpType", 3);
            map.put(EditPage.KEY_PIC_PATH, path);
            actionHandler.jumpToEditPage(map);

        } else if (fromSelectPic) {
            //选择图片后期页
            map.clear();
            map.put("key_select_pic_path", path);
            actionHandler.onSelectPicture(map);
        } else {

            // Entries with cached set go to video editing. A videoBean from setVideoData is reused
            // with only outputPath replaced; otherwise a new one is made with enabled false.
            if (entry.cached) {
                ToastUtil.showToast(context, "视频");
                HashMap<String, Object> params = new HashMap<>();
                if (videoBean == null) {
                    videoBean = new EditParams();
                    videoBean.outputPath = entry.sourcePath;
                    videoBean.enabled = false;
                } else {
                    videoBean.outputPath = entry.sourcePath;
                }
                params.put("key_videoBean", videoBean);

                actionHandler.jumpToVideoEdit(params);
            } else {
                // Builds the list of entries without cached set and finds the tapped entry's index
                // in it by sourcePath. With [P0, V1, P2, P3] and P3 tapped, the list is [P0, P2,
                // P3] and cutPosition is 2; if several entries share a path, the last match wins.
                int cutPosition = 0;
                List<ThumbnailCache.ThumbEntry> list = new ArrayList<>();
                for (ThumbnailCache.ThumbEntry thumbEntry : photoList) {
                    if (!thumbEntry.cached) {
                        list.add(thumbEntry);
                        if (thumbEntry.sourcePath.equals(entry.sourcePath)) {
                            cutPosition = list.size() - 1;
                        }
                    }
                }
                map.put("click_position", cutPosition);
                map.put("select_folder", list);
                map.put("key_is_from_camera", actionHandler.isFromCamera());

                //模式为图片的时候
                if (fromCamera) {
                    if (specialDetail != null) {
                        map.put("activity_data", specialDetail);
                    }
                    if (articleList != null) {
                        map.put("pk_data", articleList);
                    }
                    actionHandler.jumpToPreviewFromCamera(map);
                } else {

                    if (specialDetail != null) {
                        map.put("activity_data", specialDetail);
                    }
                    if (articleList != null) {
                        map.put("pk_data", articleList);
                    }
                    actionHandler.jumpToPreview(map);
                }
            }
        }
    }

    @Override
    public void onPhotoListChanged(List<ThumbnailCache.ThumbEntry> photoList, boolean isWobble) {

    }

    public void setUIEnable(boolean b) {

    }
}
