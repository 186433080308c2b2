/*
 * Shows a three-column grid of media thumbnails of one show type, taken from the shared
 * MediaAlbumLoader, and drives selection controls and deletion for it. loadData fills photoList,
 * inflates the layout and builds the adapter, or shows one of two empty states; further pages are
 * fetched on a pool thread as the user scrolls near the end. The adapter reports taps and
 * selection changes back through this class. Those reports update selectedPhotos, the title and
 * the buttons that bindControls supplies. Deletion runs either through the in-view confirm dialog
 * handled in onClick or through requestDelete's helper dialog, which ends in refreshAfterDelete;
 * both keep photoList, the adapter, the loader and the page delegate in step. Expected call order
 * is the (Context, TextView) constructor, setShowType, bindControls, then loadData.
 */
package com.elnenor.album.ui;

import com.elnenor.album.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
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

import com.elnenor.album.AlbumHelper;
import com.elnenor.album.AlbumPageForSlide;
import com.elnenor.album.adapter.SystemPhotoAdapter;
import com.elnenor.album.customview.MediaAlbumLoader;
import cn.garmevio.cloudalbumlibs.view.MyViewPager;
import com.elnenor.album.customview.PhotoGridDivide;
import com.elnenor.album.customview.ScrollPosition;
import com.elnenor.album.site.RatioUtils;
import com.elnenor.album.tool.AlbumImageHelper;
import com.elnenor.album.tool.EasyTransitionOptions;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAlbumViewV2 extends FrameLayout implements SystemPhotoAdapter.OnSelectionListener, View.OnClickListener
{
    /**
     * Shared loader set only by the (Context, TextView) constructor; it supplies the first items,
     * later pages and the total count, and is told about every removal.
     */
    private MediaAlbumLoader photoManager;
    /**
     * The same list instance is passed to the adapter, so each change here is followed by
     * setPhotos or notifyDataSetChanged to keep the grid in step.
     */
    private List<ThumbnailCache.ThumbEntry> photoList = new ArrayList<>();
    private SystemPhotoAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    private TextView titleView;
    private TextView emptyHintView;
    private LinearLayout emptyViewLayout;
    private LinearLayout noPicLayout;
    private View rootView;
    private ImageView leftButton;
    private ImageView middleButton;
    private ImageView rightButton;
    private ImageView bottomActionButton;
    private AlbumPageForSlide.AlbumListener pageDelegate;
    private LinearLayoutManager layoutManager;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Set in onSelectionChanged only when the selection is non-empty and not reset when it clears;
     * used as the count in the delete dialog text.
     */
    private int selectedCount;
    /**
     * Replaced wholesale on every onSelectionChanged; a select-all requestDelete overwrites it
     * with the whole of photoList.
     */
    private List<ThumbnailCache.ThumbEntry> selectedPhotos = new ArrayList<>();
    private Dialog deleteDialog;
    private Dialog resultDialog;
    private TextView deleteMessageView;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Picks the empty state when there are no items: true shows noPicLayout, false shows
     * emptyViewLayout.
     */
    private boolean showNoPicLayout;
    /**
     * Type key passed to the loader for both the first load and paging, so it must be set before
     * loadData.
     */
    private int showType = 0;
    private LinearLayout bottomBarLayout;
    private ImageView bottomBarIcon;
    private TextView bottomBarLabel;
    /**
     * Allows only one page fetch at a time: set in onScrolled, then cleared on the handler thread
     * after an append, or on the worker thread when a fetch returns nothing.
     */
    private boolean loadingMore = false;
    private RatioUtils.AlbumAction albumAction;
    private ScaleTouchListener touchListener = new ScaleTouchListener()
    {
        @Override
        public void onPress(View v, MotionEvent event)
        {
        }

        @Override
        public void onMove(View v, MotionEvent event)
        {
        }

        @Override
        public void onCancel(View v, MotionEvent event)
        {
        }

        // Only a release acts; the view id decides which action runs, covering the buttons from
        // bindControls, the bottom bar and the empty-state camera button.
        @Override
        public void onRelease(View v, MotionEvent event)
        {
            switch(v.getId())
            {
                case R.id.iv_album_decorate:
                    // Preview only opens with exactly one item selected; that one-item list goes
                    // out with click_position 0, and its hasLocation flag is cleared before
                    // handing it over.
                    if(selectedPhotos != null && selectedPhotos.size() == 1)
                    {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("select_folder", selectedPhotos);
                        params.put("click_position", 0);
                        selectedPhotos.get(0).hasLocation = false;
                        if(albumAction != null)
                        {
                            albumAction.openPreview(params);
                        }
                    }
                    break;
                case R.id.iv_album_delete:
                    showDeleteDialog();
                    break;
                // Download button and bottom bar both call requestDelete with isFromSelectAll
                // false and showDialog true, so a successful delete ends with the result dialog.
                case R.id.iv_album_download:
                case R.id.new_bottom_linear_layout:
                    requestDelete(false, true);
                    break;
                case R.id.iv_album_empty_camera:
                    // The camera action gets an empty parameter map.
                    HashMap<String, Object> params = new HashMap<>();
                    if(albumAction != null)
                    {
                        albumAction.onCamera(params);
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing; the view keeps no enabled state of its own.
     */
    public void setUIEnable(boolean enable)
    {
    }

    public void setmIsFromCamera(boolean isFromCamera)
    {
    }

    /**
     * Always returns false; selection state lives in the adapter.
     */
    public boolean isSelectionMode()
    {
        return false;
    }

    /**
     * Passes through to the adapter's startMultiSelect; does nothing before setupAdapter has
     * created an adapter, which happens only when the first load found items.
     */
    public void recycleAdapter()
    {
        if(adapter != null)
        {
            adapter.startMultiSelect();
        }
    }

    /**
     * With isFromSelectAll every item is removed, otherwise only selectedPhotos. Then the delegate
     * gets the new size, and either the result dialog opens or the parent pager goes back to page
     * 0. onBackRequested and onPageScrollEnd are called last either way.
     */
    public void refreshAfterDelete(boolean isFromSelectAll, boolean showDialog)
    {
        if(adapter != null && photoManager != null)
        {
            if(isFromSelectAll)
            {
                // A copy is handed to removePhotos because photoList is cleared two lines later;
                // the copy is taken before the clear.
                AlbumImageHelper.removePhotos(context, new ArrayList<>(photoList));
                photoManager.removeSelected(photoList);
                photoList.clear();
                adapter.setPhotos(photoList);
            }
            else
            {
                // The removal from photoList happens before setPhotos so the adapter receives the
                // reduced list.
                photoList.removeAll(selectedPhotos);
                adapter.setPhotos(photoList);
                photoManager.removeSelected(selectedPhotos);
                AlbumImageHelper.removePhotos(context, selectedPhotos);
            }
        }
        if(pageDelegate != null)
        {
            pageDelegate.onAlbumIndexChanged(photoList.size());
        }
        // With showDialog, the pager reset is left to the result dialog's confirm button, which
        // checks whether photoList is empty. The dialog is built with true, so its text and
        // confirm handler follow the select-all case.
        if(showDialog)
        {
            showResultDialog(true);
        }
        else if(isFromSelectAll || photoList.size() == 0)
        {
            if(getParent() instanceof MyViewPager)
            {
                MyViewPager viewPager = (MyViewPager) getParent();
                viewPager.setCurrentItem(0);
            }
        }
        if(pageDelegate != null)
        {
            pageDelegate.onBackRequested();
        }
        if(pageDelegate != null)
        {
            pageDelegate.onPageScrollEnd(photoList.size());
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view; worker results are posted
     * through it so list and adapter changes happen there.
     */
    private Handler handler = new Handler();

    /**
     * 获取更多数据
     */
    private void getMoreData()
    {
        Runnable fetchTask = new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on a pool thread. The offset is the current list size: with 120 items
                // loaded it asks for items from index 120 onward.
                List<ThumbnailCache.ThumbEntry> moreList = photoManager.loadMediaSource(showType, photoList.size());
                if(moreList.size() > 0)
                {
                    // Appending and notifying happen together on the handler's thread, so the
                    // adapter never sees a size change it was not told about.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            photoList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            loadingMore = false;
                        }
                    });
                }
                else
                {
                    // An empty page just clears the flag; no new fetch starts until the next
                    // downward scroll passes the threshold.
                    loadingMore = false;
                }
            }
        };
        //开线程处理
        ThreadPoolManager.getInstance().executeNormal(fetchTask);
    }

    /**
     * 初始化适配器
     */
    private void setupAdapter()
    {
        // The grid is only built when the first load returned items; otherwise one empty state is
        // shown and no adapter, layout manager or scroll listener exists.
        if(photoList != null && photoList.size() > 0)
        {
            adapter = new SystemPhotoAdapter(photoList);
            adapter.setClickListener(this);
            // Three spans, orientation 1 (vertical), not reversed.
            layoutManager = new GridLayoutManager(getContext(), 3, 1, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            scrollListener = new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    if(newState == RecyclerView.SCROLL_STATE_IDLE)
                    {
                        // When scrolling stops, the first visible position and its top offset are
                        // stored in the static ScrollPosition fields for use outside this
                        // instance. The offset subtracts the same 132 design height used for the
                        // grid's top padding.
                        ScrollPosition.firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                        View firstView = layoutManager.findViewByPosition(ScrollPosition.firstVisiblePosition);
                        if(firstView != null)
                        {
                            ScrollPosition.firstVisibleOffset = firstView.getTop() - ShareData.PxToDpi_xxhdpi(132);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    if(pageDelegate != null)
                    {
                        // The delegate is told true when the scroll went up or did not move
                        // vertically (dy of zero or less).
                        pageDelegate.onPanelSlide(dy <= 0);
                    }
                    // Paging only starts on a downward scroll, only while fewer items are loaded
                    // than the loader's getSelectedCount total, and only once the last visible
                    // position is within the final six. With 60 loaded, position 54 or later
                    // triggers a fetch.
                    if(dy > 0)
                    {
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        int totalCount = photoManager.getSelectedCount();
                        if(photoList.size() < totalCount)
                        {
                            if(lastVisibleItem >= photoList.size() - 6 && !loadingMore)
                            {
                                loadingMore = true;
                                getMoreData();
                            }
                        }
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
            PhotoGridDivide divide = new PhotoGridDivide(4, 4, false);
            recyclerView.addItemDecoration(divide);
        }
        else
        {
            // Without items the recycler keeps its default state and only an empty layout is made
            // visible.
            if(showNoPicLayout)
            {
                showNoPicView();
            }
            else
            {
                showEmptyView();
            }
        }
    }

    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and then added, so the XML root's layout_* attributes are not
        // applied by inflate.
        rootView = inflater.inflate(R.layout.album_sys_photo_view, null, false);
        addView(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.photo_recycler_view);
        // Top padding with clipToPadding false starts the first row below a 132-design-height
        // header area while letting rows scroll through that area.
        recyclerView.setPadding(0, ScreenAdapter.adaptHeight1920(132), 0, 0);
        recyclerView.setClipToPadding(false);
        emptyViewLayout = (LinearLayout) rootView.findViewById(R.id.empty_view_layout);
        // The empty-state camera button shares the touch listener, whose onRelease sends its id to
        // albumAction.onCamera.
        bottomActionButton = (ImageView) emptyViewLayout.findViewById(R.id.iv_album_empty_camera);
        bottomActionButton.setOnTouchListener(touchListener);
        noPicLayout = (LinearLayout) rootView.findViewById(R.id.no_pic_tips_layout);
    }

    private void showDeleteDialog()
    {
        // Built once and reused. The message uses selectedCount at creation time; later counts
        // reach it through deleteMessageView in onSelectionChanged. Both buttons go to onClick.
        if(deleteDialog == null)
        {
            deleteDialog = new Dialog(context, R.style.POCO_Dialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.album_delete_dialog, null, false);
            deleteMessageView = (TextView) dialogView.findViewById(R.id.message);
            deleteMessageView.setText(String.format("确定要删除这%1$s项内容?", selectedCount));
            cancelButton = (TextView) dialogView.findViewById(R.id.cancel_btn);
            cancelButton.setOnClickListener(this);
            confirmButton = (TextView) dialogView.findViewById(R.id.confirm_btn);
            confirmButton.setOnClickListener(this);
            deleteDialog.setContentView(dialogView);
        }
        deleteDialog.show();
    }

    public void requestDelete(boolean isFromSelectAll, boolean showDialog)
    {
        AppStatistics.trackClick(R.string.album_app_find_PhotoDelete);
        long totalDelSize = 0L;
        for(ThumbnailCache.ThumbEntry item : selectedPhotos)
        {
            if(!TextUtils.isEmpty(item.sourcePath))
            {
                File tempFile = new File(item.sourcePath);
                if(tempFile.isFile())
                {
                    totalDelSize += tempFile.length();
                }
            }
        }
        // When storage is unavailable or not permitted, the album dialog is shown and the method
        // returns before the selection is touched.
        if(!FileUtils2.isStorageAvailable() || !MediaAlbumLoader.isStoragePermitted())
        {
            AlbumHelper.showAlbumDialog(context);
            return;
        }
        // For select-all, the selection is replaced by every loaded item, so the helper deletes
        // the whole list.
        if(isFromSelectAll)
        {
            selectedPhotos.clear();
            selectedPhotos.addAll(photoList);
        }
        // The helper shows its own dialog; only its success callback runs refreshAfterDelete, with
        // the same two flags.
        AlbumImageHelper.showPhotoDialogWithCallback(context, selectedPhotos, new AlbumImageHelper.SuccessCallback()
        {
            @Override
            public void onSuccess()
            {
                refreshAfterDelete(isFromSelectAll, showDialog);
            }
        });
    }

    public void setAlbumAction(RatioUtils.AlbumAction action)
    {
        this.albumAction = action;
    }

    /**
     * Drops listeners and references and removes the inflated root. middleButton and rightButton
     * are used without a null check, so bindControls must have run first.
     */
    public void release()
    {
        if(adapter != null)
        {
            adapter.setClickListener(null);
            adapter = null;
        }
        if(recyclerView != null)
        {
            recyclerView.setAdapter(null);
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
        titleView = null;
        middleButton.setOnClickListener(null);
        middleButton = null;
        rightButton.setOnClickListener(null);
        rightButton = null;
        leftButton = null;
        pageDelegate = null;
        emptyHintView = null;
        removeView(rootView);
    }

    /**
     * Passes through to the adapter's clearSelection when an adapter exists.
     */
    public void pauseImageLoading()
    {
        if(adapter != null)
        {
            adapter.clearSelection();
        }
    }

    /**
     * Passes through to the adapter's toggleSelectAll when an adapter exists.
     */
    public void resumeImageLoading()
    {
        if(adapter != null)
        {
            adapter.toggleSelectAll();
        }
    }

    public void resetScroll()
    {
        // The grid is only scrolled when it has items, but the shared ScrollPosition values are
        // zeroed in every case.
        if(recyclerView != null && photoList != null && photoList.size() > 0)
        {
            recyclerView.scrollToPosition(0);
        }
        ScrollPosition.firstVisiblePosition = 0;
        ScrollPosition.firstVisibleOffset = 0;
        ScrollPosition.savedPosition = 0;
    }

    public void smoothScrollToTop()
    {
        if(recyclerView != null && photoList != null && photoList.size() > 0)
        {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void stopScroll()
    {
        if(recyclerView != null)
        {
            recyclerView.stopScroll();
        }
    }

    public void setAlbumDelegate(AlbumPageForSlide.AlbumListener pageDelegate)
    {
        this.pageDelegate = pageDelegate;
    }

    public void setIsShowNoPicLayout(boolean isShowNoPicLayout)
    {
        this.showNoPicLayout = isShowNoPicLayout;
    }

    public void bindControls(ImageView leftBtn, ImageView centerBtn, ImageView rightBtn, TextView tipView, LinearLayout bottomLayout, ImageView iconView, TextView textView)
    {
        this.leftButton = leftBtn;
        this.leftButton.setOnTouchListener(touchListener);
        this.middleButton = centerBtn;
        this.middleButton.setOnTouchListener(touchListener);
        this.rightButton = rightBtn;
        this.rightButton.setOnTouchListener(touchListener);
        this.bottomBarLayout = bottomLayout;
        this.bottomBarLayout.setEnabled(false);
        this.bottomBarLayout.setOnTouchListener(touchListener);
        this.bottomBarIcon = iconView;
        this.bottomBarLabel = textView;
        this.emptyHintView = tipView;
    }

    /**
     * Appends the loader's items for showType without clearing photoList, then inflates and builds
     * the grid. It is meant to run once, since each call adds another root view. It returns
     * whether any items were loaded.
     */
    public boolean loadData()
    {
        List<ThumbnailCache.ThumbEntry> allItems = photoManager.getItemsByType(showType);
        photoList.addAll(allItems);
        initViews();
        setupAdapter();
        return photoList.size() > 0;
    }

    public boolean isScrolling()
    {
        return recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    public void setShowType(int type)
    {
        this.showType = type;
    }

    /**
     * An empty list gets an adapter notify, if an adapter exists, plus the chosen empty state. A
     * non-empty list is only notified. No adapter is created here, so a view that started empty
     * keeps its empty state.
     */
    public void refreshAdapter()
    {
        if(photoList == null || photoList.size() == 0)
        {
            if(adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            if(showNoPicLayout)
            {
                showNoPicView();
            }
            else
            {
                showEmptyView();
            }
        }
        else if(adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs initViews to have run, since recyclerView and noPicLayout are used directly; the
     * external tip view is hidden only if bindControls supplied one.
     */
    public void showNoPicView()
    {
        recyclerView.setVisibility(View.GONE);
        if(emptyHintView != null)
        {
            emptyHintView.setVisibility(View.GONE);
        }
        noPicLayout.setVisibility(View.VISIBLE);
    }

    public void showEmptyView()
    {
        recyclerView.setVisibility(View.GONE);
        if(emptyHintView != null)
        {
            emptyHintView.setVisibility(View.GONE);
        }
        emptyViewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示结果弹窗
     */
    private void showResultDialog(final boolean isFromSelectAll)
    {
        // Built once: the message and the confirm behaviour are fixed by the flag of the first
        // call, and later calls just show the same dialog.
        if(resultDialog == null)
        {
            resultDialog = new Dialog(context, R.style.POCO_Dialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.album_delete_dialog, null, false);
            TextView message = (TextView) dialogView.findViewById(R.id.message);
            TextView cancelBtn = (TextView) dialogView.findViewById(R.id.cancel_btn);
            cancelBtn.setVisibility(View.GONE);
            if(isFromSelectAll)
            {
                message.setText(R.string.poco_delete_empty);
            }
            else
            {
                message.setText(R.string.photos_deleted);
            }
            TextView confirmBtn = (TextView) dialogView.findViewById(R.id.confirm_btn);
            confirmBtn.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(resultDialog != null)
                    {
                        // In the select-all case, confirming returns the parent pager to page 0
                        // once nothing is left, then the dialog closes.
                        if(isFromSelectAll)
                        {
                            if(photoList == null || photoList.isEmpty())
                            {
                                if(getParent() instanceof MyViewPager)
                                {
                                    MyViewPager viewPager = (MyViewPager) getParent();
                                    viewPager.setCurrentItem(0);
                                }
                            }
                        }
                        resultDialog.dismiss();
                    }
                }
            });
            resultDialog.setContentView(dialogView);
        }
        resultDialog.show();
    }

    public void scrollToPosition(int position, int offset)
    {
        // Does nothing unless setupAdapter created the layout manager, which happens only when
        // loadData found items.
        if(layoutManager != null)
        {
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    public void onItemClick(View view, String itemName, int index)
    {
        // Accepts only indexes from 0 to size - 1; the full list and a transition taken from the
        // tapped view go to albumAction.
        if(photoList != null && photoList.size() > 0 && index >= 0 && index <= photoList.size() - 1)
        {
            HashMap<String, Object> params = new HashMap<>();
            ThumbnailCache.ThumbEntry targetItem = photoList.get(index);
            AppStatistics.trackClick(R.string.album_app_find_PhotoShow);
            if(albumAction != null)
            {
                EasyTransitionOptions transitionOptions = EasyTransitionOptions.fromView(view);
                albumAction.onPickResult(false, itemName, index, photoList, transitionOptions);
            }
        }
    }

    @Override
    public void onSelectionChanged(List<ThumbnailCache.ThumbEntry> selectedItems, boolean isCleared)
    {
        // Copies the adapter's list so later changes to it do not alter this selection.
        selectedPhotos.clear();
        selectedPhotos.addAll(selectedItems);
        if(selectedPhotos != null && selectedPhotos.size() > 0)
        {
            selectedCount = selectedItems.size();
            bottomBarLayout.setBackgroundColor(Color.parseColor("#1f2db6"));
            bottomBarLayout.setEnabled(true);
            bottomBarIcon.setImageResource(R.drawable.album_btn_pull_up);
            bottomBarLabel.setTextColor(Color.parseColor("#ffffff"));
            // The middle (decorate) button is enabled only for exactly one selected item, matching
            // the one-item rule in onRelease. With three selected it is disabled at alpha 0.2
            // while the left and right buttons stay enabled, and the title shows 3.
            if(selectedCount == 1)
            {
                middleButton.setEnabled(true);
                middleButton.setClickable(true);
                middleButton.setAlpha(1f);
            }
            else
            {
                middleButton.setEnabled(false);
                middleButton.setAlpha(0.2f);
                middleButton.setClickable(false);
            }
            leftButton.setEnabled(true);
            leftButton.setClickable(true);
            leftButton.setAlpha(1f);
            rightButton.setEnabled(true);
            rightButton.setClickable(true);
            rightButton.setAlpha(1f);
            titleView.setText(context.getString(R.string.mycenter_selectitemcount, String.valueOf(selectedCount)));
            // The delete dialog text is only updated if the dialog has already been built once.
            if(deleteMessageView != null)
            {
                deleteMessageView.setText(context.getString(R.string.photo_delete_tips, String.valueOf(selectedCount)));
            }
        }
        else
        {
            // An empty selection disables all three buttons at alpha 0.2, shows a count of 0 and
            // disables the bottom bar.
            setControlsEnabled(false, 0.2f);
            titleView.setText(context.getString(R.string.mycenter_selectitemcount, "0"));
            bottomBarLayout.setBackgroundColor(Color.parseColor("#000000"));
            bottomBarLayout.setEnabled(false);
            bottomBarIcon.setImageResource(R.drawable.album_btn_pull_down);
            bottomBarLabel.setTextColor(Color.parseColor("#808080"));
        }
        // The delegate is notified for both empty and non-empty selections, with the adapter's
        // isCleared flag.
        if(pageDelegate != null)
        {
            pageDelegate.onTitleModeChanged(isCleared);
        }
    }

    /**
     * Applies one enabled flag and one alpha to the left, middle and right buttons alike.
     */
    public void setControlsEnabled(boolean isEnabled, float alpha)
    {
        leftButton.setEnabled(isEnabled);
        leftButton.setClickable(isEnabled);
        leftButton.setAlpha(alpha);
        middleButton.setEnabled(isEnabled);
        middleButton.setClickable(isEnabled);
        middleButton.setAlpha(alpha);
        rightButton.setEnabled(isEnabled);
        rightButton.setClickable(isEnabled);
        rightButton.setAlpha(alpha);
    }

    @Override
    public void onClick(View v)
    {
        // Only the delete dialog's two buttons are handled here; other views register touch
        // listeners instead.
        if(v == cancelButton)
        {
            if(deleteDialog != null)
            {
                deleteDialog.dismiss();
            }
        }
        else if(v == confirmButton)
        {
            if(deleteDialog != null)
            {
                deleteDialog.dismiss();
            }
            // Confirm removes the selection from photoList, the adapter, the loader and storage at
            // once, without requestDelete's storage check or helper dialog.
            if(selectedPhotos.size() > 0)
            {
                photoList.removeAll(selectedPhotos);
                adapter.setPhotos(photoList);
                photoManager.removeSelected(selectedPhotos);
                AlbumImageHelper.removePhotos(context, selectedPhotos);
                // When nothing is left, the chosen empty state is shown and the tip view is
                // hidden.
                if(photoList.size() == 0)
                {
                    if(showNoPicLayout)
                    {
                        showNoPicView();
                    }
                    else
                    {
                        showEmptyView();
                    }
                    emptyHintView.setVisibility(GONE);
                }
                // The delegate is called in this order: onBackRequested, then the new size through
                // onAlbumIndexChanged and onPageScrollEnd.
                if(pageDelegate != null)
                {
                    pageDelegate.onBackRequested();
                }
                if(pageDelegate != null)
                {
                    pageDelegate.onAlbumIndexChanged(photoList.size());
                }
                if(pageDelegate != null)
                {
                    pageDelegate.onPageScrollEnd(photoList.size());
                }
            }
        }
    }

    /**
     * Only this constructor sets context, the title view and the loader. loadData, the dialogs and
     * onSelectionChanged all depend on them.
     */
    public MyAlbumViewV2(@NonNull Context context, TextView titleHint)
    {
        super(context);
        this.titleView = titleHint;
        this.context = context;
        this.photoManager = MediaAlbumLoader.getInstance(context);
    }

    /**
     * Inflation constructor; it leaves context, photoManager and titleView unset.
     */
    public MyAlbumViewV2(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyAlbumViewV2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
