/*
 * Shows the device's album items in a three-column grid inside a FrameLayout and sends each tap to
 * a different presenter page, depending on which source flags are set. It also handles
 * multi-selection through three option buttons (edit, delete, a dialog action) and a delete
 * confirmation dialog that removes items from the list, the loader and storage. The expected call
 * order is: construct with a presenter and title view, set the special data and pick-photo flag,
 * call setSourceFlags (which fixes albumMode), call bindOptionButtons, then call loadPhotos, which
 * inflates the layout and builds the list. photoList and selectedList hold the shared state. The
 * static ScrollPosition keeps the last resting scroll position, and release tears everything down.
 */
package com.elnenor.album.ui;

import com.elnenor.album.R;

import android.app.Dialog;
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
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.AlbumPageForSlide;
import com.elnenor.album.AlbumHelper;
import com.elnenor.album.adapter.SystemPhotoAdapter;
import com.elnenor.album.site.AlbumActionHandler;
import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.album.customview.PhotoGridDivide;
import com.elnenor.album.customview.ScrollPosition;
import com.elnenor.album.tool.AlbumImageHelper;
import com.elnenor.album.tool.EasyTransitionOptions;
import com.elnenor.edit.EditPage;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.resource.ResType;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.elnenor.video.params.EditParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAlbumView extends FrameLayout implements SystemPhotoAdapter.OnSelectionListener, View.OnClickListener
{

    /**
     * Only onRelease acts. It dispatches on the view id across the three option buttons and the
     * empty-state action button.
     */
    private ScaleTouchListener touchListener = new ScaleTouchListener()
    {
        @Override
        public void onPress(View view, MotionEvent event)
        {

        }

        @Override
        public void onRelease(View view, MotionEvent event)
        {
            int id = view.getId();
            switch (id)
            {
                case R.id.album_option_button_1:
                {
                    // Editing needs exactly one selected item. The selected list itself is handed
                    // over, after its single entry has hasLocation cleared.
                    if (selectedList == null || selectedList.size() != 1) return;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("select_folder", selectedList);
                    params.put("key_is_from_camera", presenter.isFromCamera());
                    params.put("click_position", 0);
                    selectedList.get(0).hasLocation = false;
                    // The route uses this view's isFromCamera flag, while the parameter value
                    // comes from the presenter.
                    if (isFromCamera)
                    {
                        presenter.openCameraEdit(params);
                    }
                    else presenter.openEditPage(params);
                    break;
                }
                case R.id.album_option_button_2:
                {
                    // This only opens the confirmation; the actual removal runs in onClick when
                    // confirmButton is pressed.
                    showDeleteDialog();
                    break;
                }
                case R.id.album_option_button_3:
                {
                    for (ThumbnailCache.ThumbEntry entry : selectedList)
                    {
                        if (!TextUtils.isEmpty(entry.sourcePath))
                        {
                            File file = new File(entry.sourcePath);
                            if (file.isFile())
                            {
                                file.length();
                            }
                        }
                    }
                    // When the card is ready and storage is permitted, the photo dialog opens for
                    // the selection and the current total is reported. Otherwise the album dialog
                    // is shown instead. onPhotosChanged fires in both cases.
                    if (FileUtils2.isSdCardReady() && MediaAlbumLoader.isStoragePermitted())
                    {
                        AlbumImageHelper.showPhotoDialog(context, selectedList);
                        if (null != albumDelegate)
                        {
                            albumDelegate.onPhotoCountChanged(photoList.size()) ;
                        }
                    }
                    else
                    {
                        AlbumHelper.showAlbumDialog(context);
                    }
                    if (null != albumDelegate)
                    {
                        albumDelegate.onPhotosChanged();
                    }
                    break;
                }
                case R.id.album_button_action:
                {
                    HashMap<String, Object> params = new HashMap<>();
                    // The flag key depends on the presenter's camera state: one key when it is
                    // false, the other when it is true.
                    if (!presenter.isFromCamera())
                    {
                        params.put("key_is_from_my_album_empty", true);
                    }
                    else
                    {
                        params.put("key_is_from_my_album_not_empty", true);
                    }
                    presenter.openMyAlbumEntry(params);
                    break;
                }
            }
        }

        @Override
        public void onMove(View view, MotionEvent event)
        {

        }

        @Override
        public void onCancel(View view, MotionEvent event)
        {

        }
    };
    private boolean isFromEdit;
    private TextView cancelButton;
    private boolean isFromSelectPic;
    /**
     * Every loaded item, in grid order. The adapter is built on this list, and deletions remove
     * entries from it.
     */
    private List<ThumbnailCache.ThumbEntry> photoList = new ArrayList<>();
    private int selectedCount;
    private TextView titleView;
    private RecyclerView.OnScrollListener scrollListener;
    private SystemPhotoAdapter adapter;
    private TextView countView;
    private Dialog confirmDialog;
    private ImageView optionButton1, optionButton2, optionButton3;
    private TextView confirmButton, deleteHintView;
    private LinearLayout placeholderLayout, emptyLayout;
    private ImageView actionButton;
    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Mirrors the adapter's current selection and is replaced in full on each onSelectionChanged.
     */
    private List<ThumbnailCache.ThumbEntry> selectedList = new ArrayList<>();
    private Context context;
    private boolean isFromClipView, isFromMaterialShop, isFromTakeActivity, isFromCamera, isFromPickPhoto, isFromSpecial;
    /**
     * Passed to mediaLoader.getItemsByType in loadPhotos. Only setSourceFlags changes it; it is 0
     * until then.
     */
    private int albumMode = 0;
    private MediaAlbumLoader mediaLoader;
    private AlbumPageForSlide.AlbumListener albumDelegate;
    @Nullable
    private EditParams videoBean;
    private int artId;
    private ResType resType;
    private SpecialDetailBean.DataBean.ResultBean.DetailBean activityDetail;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean articleBean;
    private AlbumActionHandler presenter;

    /**
     * Only this constructor sets the presenter, title view and media loader that loadPhotos and
     * the tap handlers depend on.
     */
    public MyAlbumView(@NonNull Context context, AlbumActionHandler presenter, TextView titleView)
    {
        super(context);
        this.titleView = titleView;
        this.presenter = presenter;
        this.context = context;
        mediaLoader = MediaAlbumLoader.getInstance(this.context);
    }

    public MyAlbumView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyAlbumView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Read only by the material-shop branch of onItemClick. With a null resType, taps in that mode
     * do nothing.
     */
    public void setArtInfo(int artId, ResType resType)
    {
        this.artId = artId;
        this.resType = resType;
    }

    public void setSpecialData(SpecialDetailBean.DataBean.ResultBean.DetailBean activityDetail, SpecialDetailBean.DataBean.ResultBean.ArticleListBean bean)
    {
        this.activityDetail = activityDetail;
        this.articleBean = bean;
    }

    public void scrollToPosition(int position, int offset)
    {
        // The layout manager exists only after setupRecyclerView has found items, so this does
        // nothing before loading or when the album is empty.
        if (layoutManager != null)
        {
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * Detaches the adapter and scroll listener, drops references and removes the inflated root
     * view. bindOptionButtons must have run first, because option buttons 2 and 3 are dereferenced
     * without a check.
     */
    public void release()
    {
        if (adapter != null)
        {
            adapter.setClickListener(null);
            adapter = null;
        }
        if (recyclerView != null)
        {
            recyclerView.setAdapter(null);
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
        titleView = null;
        optionButton2.setOnClickListener(null);
        optionButton2 = null;
        optionButton3.setOnClickListener(null);
        optionButton3 = null;
        optionButton1 = null;
        presenter = null;
        albumDelegate = null;
        countView = null;
        removeView(rootView);
    }

    @Override
    public void onItemClick(View view, String path, int position)
    {
        // Rejects an empty list and any position outside 0 to size-1, for example position 5 when
        // the list has 5 items.
        if (photoList == null || photoList.size() <= 0 || position < 0 || position > photoList.size() - 1) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        ThumbnailCache.ThumbEntry entry = photoList.get(position);
        AppStatistics.trackClick(R.string.album_ids_photo_preview);
        // The first matching flag wins, in this order: clip view, material shop, edit, select
        // picture, camera or take activity, then plain preview. For example, with both clip view
        // and edit set, the tap goes to the clip view.
        if (isFromClipView)
        {
            // GIF files are refused in clip-view mode with a toast, and no page opens.
            if (AlbumHelper.isGifFile(path))
            {
                ToastUtil.showToast(context, "不能选择gif");
                return;
            }
            map.put("clip_view_file_path", path);
            presenter.openClipView(map);
        }
        else if (isFromMaterialShop)
        {
            if (resType != null)
            {
                List<ThumbnailCache.ThumbEntry> list = new ArrayList<>();
                // The edit page receives a one-item list holding a clone of the tapped entry, with
                // click_position 0 pointing at it.
                list.add(entry.clone());
                HashMap<String, Object> params = new HashMap<>();
                params.put("art_id", artId);
                params.put("resType", resType);
                params.put("click_position", 0);
                params.put("select_folder", list);
                if (isFromCamera)
                {
                    presenter.openCameraEdit(params);
                }
                else presenter.openEditPage(params);
            }
        }
        else if (isFromEdit)
        {
            map.clear();
            map.put("key_jumpType", 3);
            map.put(EditPage.KEY_PIC_PATH, path);
            presenter.openJumpPage(map);
        }
        else if (isFromSelectPic)
        {
            map.clear();
            map.put("key_select_pic_path", path);
            presenter.openSelectPicResult(map);
        }
        else if (isFromCamera || isFromTakeActivity)
        {
            List<ThumbnailCache.ThumbEntry> list = new ArrayList<>();
            list.add(entry.clone());
            HashMap<String, Object> params = new HashMap<>();
            params.put("click_position", 0);
            params.put("select_folder", list);

            // These extras are added only when setSpecialData supplied them.
            if (activityDetail != null)
            {
                params.put("activity_data", activityDetail);
            }
            if (articleBean != null)
            {
                params.put("pk_data", articleBean);
            }

            // In camera mode, taps with no special data open the transition preview, and taps with
            // special data open camera edit. Take-activity taps always open the edit page.
            if (isFromCamera)
            {
                if (activityDetail == null && articleBean == null)
                {
                    openPhotoPreview(view, position, entry, true);
                }
                else
                {
                    params.put("key_is_from_camera", true);
                    presenter.openCameraEdit(params);
                }
            }
            else
            {
                params.put("key_is_from_camera", true);
                presenter.openEditPage(params);
            }
        }
        else
        {
            openPhotoPreview(view, position, entry, false);
        }
    }

    private void openPhotoPreview(View view, int position, ThumbnailCache.ThumbEntry entry, boolean isFromCamera)
    {
        // Opens a page only when the entry has a path and that file exists; otherwise a toast is
        // shown and nothing opens.
        if (!TextUtils.isEmpty(entry.sourcePath) && new File(entry.sourcePath).exists())
        {
            //视频和图片混合显示，需判断点击项的类型
            if (entry.cached)
            {
                HashMap<String, Object> params = new HashMap<>();
                // With no params from setVideoData, a fresh object is made with enabled false.
                // Supplied params keep their fields, except outputPath, and threadCount becomes 4
                // only when they are not enabled.
                if (videoBean == null)
                {
                    videoBean = new EditParams();
                    videoBean.outputPath = entry.sourcePath;
                    videoBean.enabled = false;
                }
                else
                {
                    videoBean.outputPath = entry.sourcePath;
                    if (!videoBean.enabled)
                    {
                        videoBean.threadCount = 4;
                    }
                }
                params.put("key_videoBean", videoBean);
                ToastUtil.showToast(context, "视频");
                presenter.openVideoEdit(params);
            }
            else
            {
                GlideUtil_4_x.clearCache(getContext(), false);
                HashMap<String, Object> params = new HashMap<>();
                // The index is the tapped grid position, and the transition options are built from
                // the tapped cell view.
                params.put("key_photo_index", position);
                params.put("key_is_from_camera", presenter.isFromCamera());
                params.put("key_transition_options", EasyTransitionOptions.makeOptions(view));
                // This is the method parameter, which shadows the field of the same name;
                // onItemClick passes true only from its camera branch.
                if (isFromCamera)
                {
                    presenter.openTransitionDetail(params);
                }
                else
                {
                    presenter.openPhotoDetail(params);
                }
            }
        }
        else
        {
            ToastUtil.showToast(context, "图片不存在");
        }
    }

    @Override
    public void onSelectionChanged(List<ThumbnailCache.ThumbEntry> msgs, boolean hasChanged)
    {
        // The selection is rebuilt from the adapter's list rather than patched, so removals and
        // additions are both reflected.
        selectedList.clear();
        selectedList.addAll(msgs);
        if (selectedList != null && selectedList.size() > 0)
        {
            selectedCount = msgs.size();
            // Delete is enabled only for exactly one selection, while options 1 and 3 are enabled
            // for any non-empty selection. For example, with 3 selected, delete is dimmed to 0.2
            // and the title shows the count 3.
            if (selectedCount == 1)
            {
                optionButton2.setEnabled(true);
                optionButton2.setClickable(true);
                optionButton2.setAlpha(1f);
            }
            else
            {
                optionButton2.setEnabled(false);
                optionButton2.setAlpha(0.2f);
                optionButton2.setClickable(false);
            }
            optionButton1.setEnabled(true);
            optionButton1.setClickable(true);
            optionButton1.setAlpha(1f);
            optionButton3.setEnabled(true);
            optionButton3.setClickable(true);
            optionButton3.setAlpha(1f);
            titleView.setText(context.getString(R.string.mine_photo_photo_select_count, String.valueOf(selectedCount)));
            // The dialog's hint exists only after showDeleteDialog first built it; before that,
            // the count is written when the dialog is built.
            if (deleteHintView != null)
            {
                deleteHintView.setText(context.getString(R.string.mine_photo_photo_delete_tips, String.valueOf(selectedCount)));
            }
        }
        else
        {
            // An empty selection disables all three buttons at alpha 0.2 and shows a count of 0.
            setButtonsEnabled(false, 0.2f);
            titleView.setText(context.getString(R.string.mine_photo_photo_select_count, "0"));
        }
        if (null != albumDelegate)
        {
            // The delegate hears every selection change, including a change to an empty selection.
            albumDelegate.onPhotosUpdated(hasChanged);
        }
    }

    public void setButtonsEnabled(boolean enabled, float alpha)
    {
        optionButton1.setEnabled(enabled);
        optionButton1.setClickable(enabled);
        optionButton1.setAlpha(alpha);
        optionButton2.setEnabled(enabled);
        optionButton2.setClickable(enabled);
        optionButton2.setAlpha(alpha);
        optionButton3.setEnabled(enabled);
        optionButton3.setClickable(enabled);
        optionButton3.setAlpha(alpha);
    }

    public void setAlbumDelegate(AlbumPageForSlide.AlbumListener l)
    {
        albumDelegate = l;
    }

    public void setIsFromClipView(boolean isFromClipView)
    {
        this.isFromClipView = isFromClipView;
    }

    public void setIsFromMaterialShop(boolean isFromMaterialShop)
    {
        this.isFromMaterialShop = isFromMaterialShop;
    }

    public void setIsFromPickPhoto(boolean isFromPickPhoto)
    {
        this.isFromPickPhoto = isFromPickPhoto;
    }

    public void setIsFromTakeActivity(boolean isFromTakeActivity)
    {
        this.isFromTakeActivity = isFromTakeActivity;
    }

    public void setVideoData(EditParams params)
    {
        videoBean = params;
    }

    /**
     * Sets only the flag; albumMode is recomputed only by setSourceFlags.
     */
    public void setmIsFromCamera(boolean isFromCamera)
    {
        this.isFromCamera = isFromCamera;
    }

    /**
     * Must run before any selection callback, delete confirmation or release, because those
     * dereference these views.
     */
    public void bindOptionButtons(ImageView optionButton1, ImageView optionButton2, ImageView optionButton3, TextView countView)
    {
        this.optionButton1 = optionButton1;
        this.optionButton1.setOnTouchListener(touchListener);
        this.optionButton2 = optionButton2;
        this.optionButton2.setOnTouchListener(touchListener);
        this.optionButton3 = optionButton3;
        this.optionButton3.setOnTouchListener(touchListener);
        this.countView = countView;
    }

    public void refreshAdapter()
    {
        // The adapter is null until loadPhotos has created it from a non-empty list.
        if (adapter != null)
        {
            adapter.clearSelection();
        }
    }

    public boolean loadPhotos()
    {
        // Items are appended to photoList, and initView adds another root view on each call, so
        // each call builds on what is already there. The return value tells whether any item was
        // loaded.
        photoList.addAll(mediaLoader.getItemsByType(albumMode));
        initView();
        setupRecyclerView();
        return photoList.size() > 0;
    }

    private void setupRecyclerView()
    {
        if (photoList != null && photoList.size() > 0)
        {
            adapter = new SystemPhotoAdapter(photoList);
            adapter.setClickListener(this);
            // Three columns, scrolling vertically, not reversed.
            layoutManager = new GridLayoutManager(getContext(), 3, OrientationHelper.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            scrollListener = new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    {
                        //当recyclerview停止滑动的时候，记录当前第一个可见的view的位置
                        ScrollPosition.position = layoutManager.findFirstVisibleItemPosition();
                        //获得当前可见的第一个view
                        View topView = layoutManager.findViewByPosition(ScrollPosition.position);
                        if (topView != null)
                        {
                            //记录可见view距离recyclerview顶部的距离
                            ScrollPosition.offset = topView.getTop() - ShareData.PxToDpi_xxhdpi(132);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    //dy>0是向下滑动，dy<0是向上滑动
                    if (null != albumDelegate)
                    {
                        // Reports true for upward movement or a zero delta, and false only for dy
                        // greater than 0.
                        albumDelegate.onScrollUpdated(dy <= 0);
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
            PhotoGridDivide divide = new PhotoGridDivide(4, 4, false);
            recyclerView.addItemDecoration(divide);
        }
        else
        {
            // With no items, these sources get the placeholder and every other source gets the
            // empty state. Camera counts here only when activity data is set.
            if (isFromClipView || isFromMaterialShop || isFromTakeActivity ||
                    (isFromCamera && activityDetail != null) || isFromPickPhoto
                    || isFromEdit || isFromSelectPic)
            {
                showPlaceholder();
            }
            else
            {
                showEmptyState();
            }
        }
    }

    private void initView()
    {
        // Inflated without a parent, then added as this view's only content. The 132 top padding
        // with clipToPadding false lets grid items scroll through the padded area.
        rootView = LayoutInflater.from(context).inflate(R.layout.album_my_album_photo_list, null, false);
        this.addView(rootView);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setPadding(0, ScreenAdapter.adaptHeight1920(132), 0, 0);
        recyclerView.setClipToPadding(false);
        emptyLayout = rootView.findViewById(R.id.album_layout_empty);
        actionButton = emptyLayout.findViewById(R.id.album_button_action);
        actionButton.setOnTouchListener(touchListener);
        placeholderLayout = rootView.findViewById(R.id.album_placeholder);
    }

    private void showDeleteDialog()
    {
        // Built once and reused. Its hint text comes from selectedCount at build time, and
        // onSelectionChanged updates it afterwards.
        if (confirmDialog == null)
        {
            confirmDialog = new Dialog(context, R.style.My_Dialog_Style);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.album_delete_data_dialog, null, false);

            deleteHintView = view.findViewById(R.id.delete_dialog_hint);
            deleteHintView.setText("确定要删除这" + selectedCount + "项内容?");
            cancelButton = view.findViewById(R.id.delete_dialog_cancel);
            cancelButton.setOnClickListener(this);
            confirmButton = view.findViewById(R.id.delete_dialog_confirm);
            confirmButton.setOnClickListener(this);
            confirmDialog.setContentView(view);
        }
        confirmDialog.show();
    }

    public void stopRecyclerScroll()
    {
        if (recyclerView != null)
        {
            recyclerView.stopScroll();
        }
    }

    @Override
    public void onClick(View view)
    {
        // The option buttons act through touchListener, so clicks on them fall into this empty
        // branch.
        if (view == optionButton1 || view == optionButton2 || view == optionButton3)
        {
        }
        else if (view == cancelButton)
        {
            if (confirmDialog != null) confirmDialog.dismiss();
        }
        else if (view == confirmButton)
        {
            // Removes the selection from photoList, then from the adapter, the loader and storage,
            // and reports the new count three times. For example, with 10 items and 3 selected,
            // the callbacks receive 7.
            if (confirmDialog != null) confirmDialog.dismiss();
            if (selectedList.size() > 0)
            {
                photoList.removeAll(selectedList);
                adapter.setPhotos(photoList);
                mediaLoader.removeSelected(selectedList);
                AlbumImageHelper.removePhotos(context, selectedList);
                if (photoList.size() == 0)
                {
                    // Fewer flags are checked here than in setupRecyclerView, so for example a
                    // take-activity source gets the empty state after deleting everything.
                    if (isFromClipView || isFromMaterialShop || isFromPickPhoto)
                    {
                        showPlaceholder();
                    }
                    else
                    {
                        showEmptyState();
                    }
                    // countView is dereferenced without a null check here, unlike in
                    // showPlaceholder and showEmptyState.
                    countView.setVisibility(View.GONE);
                }
                if (albumDelegate != null)
                {
                    albumDelegate.onPhotosChanged();
                }
                if (albumDelegate != null)
                {
                    albumDelegate.onPhotoCountChanged(photoList.size());
                }
                if(null != albumDelegate)
                {
                    albumDelegate.onPickCountChanged(photoList.size());
                }
            }
        }
    }

    public void setUIEnable(boolean enabled)
    {

    }

    public boolean isScrolling()
    {
        // True while the list is being dragged or is settling after a fling.
        return recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Method to scroll recycler-view to the top
     */
    public void scrollToTop()
    {
        if (recyclerView != null && photoList != null && photoList.size() > 0)
        {
            recyclerView.scrollToPosition(0);
        }
        // The saved position is reset even when no scroll happened, for example when the list was
        // never built.
        ScrollPosition.position = 0;
        ScrollPosition.offset = 0;
        ScrollPosition.anchor = 0;
    }

    /**
     * Method to smooth scroll recycler-view to the top
     */
    public void smoothScrollToTop()
    {
        if (recyclerView != null && photoList != null && photoList.size() > 0)
        {
            // Unlike scrollToTop, this leaves ScrollPosition alone; the idle listener records the
            // new position once scrolling stops.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void showPlaceholder()
    {
        // Requires initView to have run, since the list and layouts are used without checks.
        recyclerView.setVisibility(GONE);
        if (countView != null)
        {
            countView.setVisibility(GONE);
        }
        placeholderLayout.setVisibility(VISIBLE);
    }

    public void showEmptyState()
    {
        recyclerView.setVisibility(GONE);
        if (countView != null)
        {
            countView.setVisibility(GONE);
        }
        emptyLayout.setVisibility(VISIBLE);
    }

    /**
     * Sets every source flag except pick photo, then derives albumMode. In camera mode, activity
     * data or pick photo gives 1, special gives 2, and otherwise 0. Outside camera mode, special
     * gives 2, and clip, material, take, pick or edit give 1; with none of these, the previous
     * mode is kept. Because it reads isFromPickPhoto and activityDetail, setIsFromPickPhoto and
     * setSpecialData must be called before this.
     */
    public void setSourceFlags(boolean fromClipView, boolean fromMaterialShop, boolean fromTakeActivity,
                               boolean isFromCamera, boolean fromSpecial, boolean isFromEdit, boolean isFromSelectPic)
    {
        this.isFromClipView = fromClipView;
        this.isFromMaterialShop = fromMaterialShop;
        this.isFromTakeActivity = fromTakeActivity;
        this.isFromCamera = isFromCamera;
        this.isFromSpecial = fromSpecial;
        this.isFromEdit = isFromEdit;
        this.isFromSelectPic = isFromSelectPic;

        if (this.isFromCamera)
        {
            if (this.activityDetail == null)
            {
                if (this.isFromPickPhoto)
                {
                    this.albumMode = 1;
                }
                else if (this.isFromSpecial)
                {
                    this.albumMode = 2;
                }
                else
                {
                    this.albumMode = 0;
                }
            }
            else
            {
                this.albumMode = 1;
            }
        }
        else
        {
            if (this.isFromSpecial)
            {
                this.albumMode = 2;
            }
            else
            {
                if (this.isFromClipView || this.isFromMaterialShop || this.isFromTakeActivity || this.isFromPickPhoto || this.isFromEdit)
                {
                    this.albumMode = 1;
                }
            }
        }
    }
}
