/*
 * Shows one album's photos as a three-column grid with an optional "my album" header, loads
 * further pages as the user scrolls, and reports picks back through AlbumAction. Data comes from a
 * MediaAlbumLoader: pageInfo holds the current album's id and total count, and photos holds what
 * has been loaded so far and is the same list handed to the adapter, so appending to it and
 * notifying is how pages appear. The expected order is setPhotoStore and the other setters, then
 * initAndRefresh to inflate the layout, then reload or updatePhotoIndex to fill it; release tears
 * the grid down. The scroll position lives in ScrollPosition's static fields, so it outlives this
 * view and is shared with anything else reading them.
 */
package com.elnenor.album.ui;

import com.elnenor.album.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.AlbumPageForSlide;
import com.elnenor.album.adapter.SystemPhotoAdapter;
import com.elnenor.album.customview.AlbumInfo;
import com.elnenor.album.customview.MediaAlbumLoader;
import cn.garmevio.cloudalbumlibs.view.MyViewPager;
import com.elnenor.album.customview.PhotoGridDivide;
import com.elnenor.album.customview.ScrollPosition;
import com.elnenor.album.site.RatioUtils.AlbumAction;
import com.elnenor.common.headeradpter.HeaderAndFooterWrapper;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.setting.SettingCache;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemAlbumViewV2 extends FrameLayout implements SystemPhotoAdapter.OnSelectionListener,
        View.OnClickListener {
    private Context context;
    private AlbumAction albumAction;

    private RecyclerView recyclerView;
    private SystemPhotoAdapter photoAdapter;
    /**
     * Loaded thumbnails in display order; once the adapter exists it is built on this same list,
     * so the list is cleared and refilled rather than replaced.
     */
    private List<ThumbnailCache.ThumbEntry> photos = new ArrayList<>();
    /**
     * Album index passed to getAlbumItem to choose which album pageInfo describes.
     */
    private int photoIndex = 0;

    private LinearLayout emptyLayout;
    private TextView emptyText;
    private LinearLayout errorLayout;
    private View rootView;
    private ImageView backButton;
    /**
     * Keeps onScrolled from starting a second page load while one is in progress.
     */
    protected boolean loadingMore = false;
    /**
     * Passed to every loader query to choose what kind of media is listed.
     */
    private int showType = 0;
    private TextView myAlbumEntry;
    private TextView titleText;
    private View headerView;
    private String title;
    private HeaderAndFooterWrapper headerAdapter;
    private AlbumPageForSlide.AlbumListener delegate;
    private LinearLayoutManager layoutManager;
    private RecyclerView.OnScrollListener scrollListener;

    private boolean showNoPicLayout; //是否显示没有图片时的界面

    /**
     * Set in setPhotoStore from the stored my_album_close setting and the store's total size, and
     * again by applyMyAlbumClose.
     */
    private boolean myAlbumClosed; //默认情况下，如果有图展示我的相册，没图不展示
    private boolean forceMyAlbumClose; //强制不显示我的相册条目

    private MediaAlbumLoader photoStore;
    /**
     * Current album's id and item count; null until reload or updatePhotoIndex sets it, and the
     * paging code reads it without checking.
     */
    private AlbumInfo pageInfo;

    public SystemAlbumViewV2(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public SystemAlbumViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SystemAlbumViewV2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private ScaleTouchListener touchListener = new ScaleTouchListener() {

        @Override
        public void onPress(View v, MotionEvent e) {

        }

        @Override
        public void onMove(View v, MotionEvent e) {

        }

        // Actions fire on finger release: the back button on the error layout hands control to
        // albumAction, and the my-album entry switches the enclosing pager to its second page when
        // this view sits directly inside a MyViewPager.
        @Override
        public void onRelease(View v, MotionEvent e) {
            switch (v.getId()) {
                case R.id.album_success_back:
                    if (albumAction != null) {
                        albumAction.onBack(null);
                    }
                    break;
                case R.id.layout_my_album:
                    AppStatistics.trackClick(R.string.pop71);
                    if (getParent() instanceof MyViewPager) {
                        ((MyViewPager) getParent()).setCurrentItem(1);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCancel(View v, MotionEvent e) {

        }
    };

    /**
     * Builds the grid once; it reads title, so setPhotoStore should run first, and every later
     * method that touches recyclerView depends on this having run.
     */
    private void initView() {
        //初始化布局
        rootView = LayoutInflater.from(this.context).inflate(R.layout.page_system_album_v2, null, false);
        recyclerView = rootView.findViewById(R.id.recyclerview);

        // Top padding with clipping off keeps the first row below the top 132 design units at rest
        // while still letting rows scroll through that area.
        recyclerView.setPadding(0, ScreenAdapter.adaptHeight1920(132), 0, 0);
        recyclerView.setClipToPadding(false);

        // The header is inflated separately and only attached to the adapter wrapper in
        // refreshContent or setForceMyAlbumClose.
        headerView = LayoutInflater.from(this.context).inflate(R.layout.item_my_album_entrance, null);
        myAlbumEntry = headerView.findViewById(R.id.layout_my_album);
        titleText = headerView.findViewById(R.id.tv_top_info);
        titleText.setText(title);

        layoutManager = new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 记录第一个可见条目的位置和偏移
                        ScrollPosition.firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        View topView = layoutManager.findViewByPosition(ScrollPosition.firstVisiblePosition);
                        if (topView != null) {
                            ScrollPosition.firstVisibleOffset = topView.getTop() - ShareData.PxToDpi_xxhdpi(132);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0) {
                    // 接近底部时加载下一页
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Loads the next page only while scrolling down, when more items exist than
                    // are loaded, and when the last visible position is within six of the end:
                    // with 60 of 200 loaded, reaching position 54 requests a page starting at
                    // offset 60.
                    if (pageInfo.getCount() > photos.size() && lastVisibleItem >= photos.size() - 6 && !loadingMore) {
                        loadingMore = true;
                        // The page is fetched and appended within this callback, and loadingMore
                        // is reset before the callback returns.
                        List<ThumbnailCache.ThumbEntry> data = photoStore.getItemsPage(pageInfo.getAlbumId(), photos.size(),
                                photoStore.getPageSize(), showType);
                        if (data.size() > 0) {
                            photos.size();
                            photos.addAll(data);
                            if (SystemAlbumViewV2.this.recyclerView != null) {
                                RecyclerView.Adapter adapter = SystemAlbumViewV2.this.recyclerView.getAdapter();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        loadingMore = false;
                    }
                }
                // The delegate gets true for upward or zero vertical movement and false for
                // downward movement.
                if (delegate != null) {
                    delegate.onPanelSlide(dy <= 0);
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        PhotoGridDivide dividerDecoration = new PhotoGridDivide(4, 4, false);
        //添加分割线
        recyclerView.addItemDecoration(dividerDecoration);

        errorLayout = rootView.findViewById(R.id.fail_layout);
        backButton = errorLayout.findViewById(R.id.album_success_back);
        backButton.setOnTouchListener(touchListener);
        myAlbumEntry.setOnTouchListener(touchListener);

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyText = emptyLayout.findViewById(R.id.empty_text);
        addView(rootView);

    }

    private void showEmptyView() {
        recyclerView.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
        // The alternate empty text is shown only when albumAction reports itself enabled;
        // albumAction is read here without a null check.
        if (albumAction.isEnabled()) {
            emptyText.setText(R.string.delete_empty_text_5_13);
        }
    }

    private void showErrorView() {
        recyclerView.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
    }

    /**
     * Shows the grid when photos exist, otherwise the empty or error layout depending on
     * showNoPicLayout; it touches recyclerView directly, so initView must have run.
     */
    private void refreshContent() {
        if (photos != null && photos.size() > 0) {
            recyclerView.setVisibility(VISIBLE);
            emptyLayout.setVisibility(GONE);
            errorLayout.setVisibility(GONE);

            // 预先加载足够的数据，以便恢复到上次的滚动位置
            if (15 < pageInfo.getCount() && ScrollPosition.firstVisiblePosition + 15 >= photos.size()) {
                while (ScrollPosition.firstVisiblePosition + 15 >= photos.size()
                        && ScrollPosition.firstVisiblePosition < pageInfo.getCount()) {
                    List<ThumbnailCache.ThumbEntry> data = photoStore
                            .getItemsPage(pageInfo.getAlbumId(), photos.size(), photoStore.getPageSize(), showType);
                    if (data.size() != 0) {
                        // A page that would overshoot the album's count is trimmed: with count 100
                        // and 90 loaded, a 20-item page contributes only its first 10 and loading
                        // stops.
                        if (photos.size() + data.size() > pageInfo.getCount()) {
                            int remaining = pageInfo.getCount() - photos.size();
                            for (int i = 0; i < remaining; i++) {
                                photos.add(data.get(i));
                            }
                            break;
                        }
                        photos.addAll(data);
                    } else {
                        break;
                    }
                }
            }

            // The adapter and header wrapper are created once; later calls only notify, since the
            // adapter already holds photos.
            if (photoAdapter == null) {
                photoAdapter = new SystemPhotoAdapter(photos);
                photoAdapter.setClickListener(this);
                //添加头部布局
                headerAdapter = new HeaderAndFooterWrapper(photoAdapter);
                // The header is attached only when neither the stored setting, an empty store, nor
                // setForceMyAlbumClose has turned it off.
                if (!myAlbumClosed && headerView != null && !forceMyAlbumClose) {
                    headerAdapter.addHeaderView(headerView);
                }
                recyclerView.setAdapter(headerAdapter);
            } else {
                recyclerView.getAdapter().notifyDataSetChanged();
            }

            // Restores the saved scroll position, which is 0 and 0 after scrollToTop.
            layoutManager.scrollToPositionWithOffset(ScrollPosition.firstVisiblePosition, ScrollPosition.firstVisibleOffset);

        } else {
            if (showNoPicLayout) {
                showEmptyView();
            } else {
                showErrorView();
            }
        }
    }

    /**
     * Refills from the first page of the album at MediaAlbumLoader.loadCount; when getAlbumItem
     * returns null, photos stays empty and the screen is not refreshed.
     */
    public void reload() {
        if (photos != null) {
            photos.clear();
        }else {
            photos = new ArrayList<>();
        }
        photoIndex = MediaAlbumLoader.loadCount;
        //重新加载第一页数据
        pageInfo = photoStore.getAlbumItem(showType, photoIndex);
        if (pageInfo != null) {
            photos.addAll(photoStore.queryItems(pageInfo.getAlbumId(), 0, showType));
            refreshContent();
        }

    }

    public void stopScroll() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    public void setAlbumAction(AlbumAction albumAction) {
        this.albumAction = albumAction;
    }

    public void setAlbumDelegate(AlbumPageForSlide.AlbumListener delegate) {
        this.delegate = delegate;
    }

    public void setUIEnable(boolean enable) {
    }

    /**
     * Only ever adds the header: passing true does not remove one already attached, and nothing is
     * added before refreshContent has created headerAdapter.
     */
    public void setForceMyAlbumClose(boolean forceClose) {
        forceMyAlbumClose = forceClose;
        if (!myAlbumClosed && headerView != null && !forceMyAlbumClose) {
            if (headerAdapter != null) {
                headerAdapter.addHeaderView(headerView);
                headerAdapter.notifyDataSetChanged();
            }
        }
    }

    //是否显示没有图片时的界面
    public void setIsShowNoPicLayout(boolean b) {
        this.showNoPicLayout = b;
    }

    public void setmIsFromCamera(boolean b) {
    }

    /**
     * Besides storing the loader, this sets title and decides myAlbumClosed: a stored "0" hides
     * the entry only while the store is empty, and any other stored value hides it.
     */
    public void setPhotoStore(MediaAlbumLoader store) {
        this.photoStore = store;
        if (this.photoStore != null) {
            this.title = this.photoStore.getTotalSizeText();
        }
        boolean isEmpty = false;
        if ("0".equals(SettingCache.getString(context, "my_album_close", "0"))) {
            if (this.photoStore != null) {
                isEmpty = this.photoStore.getTotalSize() == 0L;
                this.myAlbumClosed = isEmpty;
            }
        } else {
            this.myAlbumClosed = true;
        }
    }

    public void setShowType(int type) {
        this.showType = type;
    }

    /**
     * close 0 removes the header now and stores "1" so later setPhotoStore calls also hide it;
     * other values only clear the flag and do not re-add the header. The adapter refresh is posted
     * to run after the current message.
     */
    public void applyMyAlbumClose(int close) {
        this.myAlbumClosed = close == 0;
        if (this.myAlbumClosed) {
            if (this.headerAdapter != null) {
                this.headerAdapter.clearHeaderViews();
            }
            if (this.context != null) {
                SettingCache.putString(this.context, "my_album_close", "1");
                SettingCache.save(this.context);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                refreshAdapter();
            }
        });
    }

    /**
     * Must come after setPhotoStore so the title is known; returns showType unchanged.
     */
    public int initAndRefresh() {
        initView();
        refreshContent();
        return showType;
    }

    public boolean isAtTop() {
        // canScrollVertically(-1) is false when the list cannot move further up, meaning the top
        // of the content is in place.
        return recyclerView != null && !recyclerView.canScrollVertically(-1);
    }

    /*
    是否滚动中
     */
    public boolean isScrolling() {
        return recyclerView != null &&
                recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    /*
    刷新adapter
     */
    public void refreshAdapter() {
        // Strips the header again whenever myAlbumClosed is set, before notifying the wrapper.
        if (myAlbumClosed && headerAdapter != null){
            headerAdapter.clearHeaderViews();
        }
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /*
    刷新Title
     */
    public void refreshTitle() {
        if (photoStore != null) {
            title = photoStore.getTotalSizeText();
        }

        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Leaves recyclerView null; methods that check for that become no-ops, while refreshContent
     * and reload expect it to be set.
     */
    public void release() {
        if (photoAdapter != null) {
            photoAdapter.release();
            photoAdapter = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
        delegate = null;
        removeView(rootView);
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        if (recyclerView != null && photos != null && photos.size() > 0) {
            recyclerView.scrollToPosition(0);
        }
        // The saved position is reset even when there is nothing to scroll, so the next
        // refreshContent starts at the top.
        ScrollPosition.firstVisiblePosition = 0;
        ScrollPosition.firstVisibleOffset = 0;
        ScrollPosition.scrollDistance = 0;
    }

    /**
     * 平滑滚动到顶部
     */
    public void smoothScrollToTop() {
        if (recyclerView != null && photos != null && photos.size() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * 切换相册后重新加载第一页数据
     */
    public void updatePhotoIndex(int index) {
        // Switches albums by index and reloads the first page; photoStore must be set and
        // getAlbumItem must find the album. Unlike reload, it only notifies the adapter and
        // smooth-scrolls up, without switching between grid, empty and error layouts.
        this.photoIndex = index;
        this.pageInfo = this.photoStore.getAlbumItem(showType, photoIndex);
        photos.clear();
        photos.addAll(photoStore.queryItems(pageInfo.getAlbumId(), 0, showType));
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        smoothScrollToTop();
    }

    @Override
    public void onItemClick(View v, String path, int position) {
        // Ignores positions outside the loaded list, and refuses items whose source path is empty,
        // missing, or not a regular file, showing a toast instead.
        if (position < 0 || position > photos.size() - 1)
            return;
        ThumbnailCache.ThumbEntry file = photos.get(position);
        if (TextUtils.isEmpty(file.sourcePath) || !new File(file.sourcePath).exists() || !new File(file.sourcePath).isFile()) {
            ToastUtil.showToast(context, context.getString(R.string.img_did_not_exist));
            return;
        }
        AppStatistics.trackClick(R.string.pop72);
        if (albumAction != null) {
            // The whole loaded list and the clicked position go to the listener, with path as the
            // adapter supplied it.
            albumAction.onPickResult(true, path, position, this.photos, null);
        }
    }

    @Override
    public void onSelectionChanged(List<ThumbnailCache.ThumbEntry> onLinePhotoList, boolean needForce) {
    }

    @Override
    public void onClick(View v) {

    }
}
