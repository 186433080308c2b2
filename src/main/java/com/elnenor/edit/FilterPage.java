/*
 * Lets the user preview a filter on the photo at the current editor history step, then writes the
 * filtered photo as a JPEG and hands it back to the site. SetData loads the bitmap, and initData
 * starts a worker HandlerThread whose FilterProcessor posts results to ResultHandler. Picking a
 * filter, by list, swipe or random button, runs a chain of blur, then vignette, then filter. Each
 * stage is queued with a message code, and ResultHandler resumes the chain from that code. The
 * stages share the preview, effect and blur bitmaps. The confirming flag decides whether the last
 * stage saves or only previews.
 */
package com.elnenor.edit;

import com.elnenor.mancamera2017.R;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.filter.FilterListHelper;
import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.camera.recyclerView.FilterPositionMap;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.camera.widget.FilterProcessor;
import com.elnenor.camera.widget.FilterView;
import com.elnenor.edit.site.FilterPageSite;
import com.elnenor.edit.widget.FilterShowView;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.ResType;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ManCameraProgressbar;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Filter page for applying visual effects to photos.
 */
public class FilterPage extends IPage {
    private Context context;
    private RelativeLayout rootLayout;
    private RelativeLayout.LayoutParams layoutParams;

    // Top bar
    private RelativeLayout topLayout;
    private ImageView backButton;
    private ImageView applyButton;

    // Preview area
    private RelativeLayout previewLayout;
    private FilterShowView filterShowView;
    private ImageView holdCompareButton;
    private int previewHeight;

    // Bottom bar
    private RelativeLayout bottomLayout;
    private ImageView randomButton;
    private FilterView filterView;
    private FilterIntroduce introduceView;

    // Dimensions
    private int titleHeight;
    private int bottomHeight;

    // State
    private boolean isBusy = false;
    /**
     * Decides at exit whether the result carries the edited bitmap and path. updateCompareButton
     * recomputes it, and onBack forces it false so leaving takes the unedited path.
     */
    private boolean isEdited = false;
    private int selectedIndex;

    // Filter data
    private ArrayList<FilterAdapter.ItemInfo> itemList;
    private FilterPositionMap itemManager;
    private FilterRes currentRes;
    private int currentResId;

    // Touch handling
    private float touchDownX;
    private float touchDownY;

    // Threading
    private ResultHandler resultHandler;
    private HandlerThread workerThread;
    /**
     * Runs blur, vignette and filter work on the worker thread's looper. It reports each result to
     * resultHandler, using the code it was queued with as the message's what.
     */
    private FilterProcessor effectProcessor;

    // Bitmaps
    private Bitmap thumbBitmap;
    /**
     * Cached blur output, kept so later selections that also use blur skip the blur stage. Confirm
     * clears it so blur is recomputed on the full-size image.
     */
    private Bitmap blurBitmap;
    /**
     * Base image drawn under the effect overlay. It holds the vignette output when a vignette is
     * on, otherwise a copy of the blur or source image.
     */
    private Bitmap previewBitmap;
    /**
     * Filter output blended over previewBitmap at the resource's alpha. For an id of 0 with no
     * vignette, it is the same object as previewBitmap.
     */
    private Bitmap effectBitmap;
    /**
     * Source for every effect. It is preview-sized while browsing, reloaded at full size on
     * confirm, and replaced by the masked output once saved.
     */
    private Bitmap currentBitmap;

    // Save
    private String savedPath;
    private HashMap<String, Object> editResult;
    private ManCameraProgressbar progressBar;

    // Data
    private String picPath;
    private int initialGroupId;
    /**
     * Stays -1 until the first swipe, which sets it to the position map's size.
     */
    private int itemCount = -1;

    // Site
    protected FilterPageSite baseSite;

    // Filter callback
    private FilterView.FilterCallback filterCallback = new FilterView.FilterCallback() {
        @Override
        public void onMoreClick() {
            HashMap<String, Object> params = new HashMap<>();
            params.put("resType", ResType.FILTER);
            params.put("typeOnly", true);
            baseSite.launchFromShopItem(getContext(), params);
        }

        @Override
        public void onLockedItemClick(FilterRes res) {
            showIntroduce(res);
        }

        @Override
        public void onHeadSelected(FilterRes res) {
            // Starts the chain at the blur stage. The watermark mask and progress bar are left as
            // applyFilter last set them.
            currentRes = res;
            if (currentRes != null) {
                currentResId = currentRes.m_id;
                applyBlurEffect();
            }
        }

        @Override
        public void onFilterSelected(FilterRes res) {
            currentRes = res;
            if (currentRes != null) {
                currentResId = currentRes.m_id;
                applyFilter(currentRes, true);
            }
        }

        @Override
        public void onRateTouch(int state) {
            // State 0 claims the shared press slot with the page's own id, so no button can start
            // a press while the rate control is touched. Any other state frees the slot.
            if (state == 0) {
                pressedViewId = getId();
            } else {
                pressedViewId = 0;
            }
        }

        @Override
        public void onRecommendClick(int groupId) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("", groupId);
            baseSite.launchFromShopCategory(getContext(), params);
        }

        @Override
        public void onAlphaChanged(FilterRes res) {
            // Redraws the overlay with the current resource's alpha, without reprocessing, then
            // re-checks whether the compare button should show.
            if (filterShowView != null) {
                filterShowView.setOverlay(previewBitmap, effectBitmap, currentRes.m_filterAlpha);
                updateCompareButton();
            }
        }
    };

    // Random filter candidates
    private ArrayList<FilterRes> randomCandidates = new ArrayList<>();
    /**
     * Set only by confirmEdit and never cleared. From then on every chain ends in the save code
     * instead of the preview code, and processEffect drops the blur cache.
     */
    private boolean confirming = false;

    // Touch listener for buttons
    private PressScaleTouchListener buttonListener = new PressScaleTouchListener() {
        @Override
        public boolean canPress(View v, MotionEvent event) {
            // Only one view may hold a press at a time. A second finger on another button is
            // refused while pressedViewId is non-zero. The compare button starts showing the
            // original on press.
            if (pressedViewId == 0) {
                pressedViewId = v.getId();
                if (filterView != null) {
                    filterView.setUILock(true);
                }
                if (v == holdCompareButton) {
                    startCompare();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onTouchReleased(View v, MotionEvent event) {
            // Only the view holding the press can release the filter list's UI lock and clear the
            // slot. Letting go of the compare button restores the edited view.
            if (v.getId() == pressedViewId) {
                if (filterView != null) {
                    filterView.setUILock(false);
                }
                if (v == holdCompareButton) {
                    stopCompare();
                }
                pressedViewId = 0;
            }
        }

        @Override
        public void onClick(View v) {
            // Ignores a click from a view that does not hold the press, for example a button
            // touched while the rate control held the slot.
            if (v.getId() != pressedViewId) {
                return;
            }

            switch (v.getId()) {
                case R.id.filter_back_btn: // back button
                    onBack();
                    break;

                case R.id.filter_apply_btn: // apply/confirm button
                    AppStatistics.trackClick(R.string.filter_page_click_059f);
                    confirmEdit();
                    break;

                case R.id.filter_shuffle_btn: // random filter button
                    AppStatistics.trackClick(R.string.filter_page_click_05a5);
                    applyRandomFilter();
                    break;
                case R.id.filter_swipe_compare_btn:
                    stopCompare();
                    break;
                default:
                    break;
            }
            pressedViewId = 0;
            if (filterView != null) {
                filterView.setUILock(false);
            }
        }
    };
    /**
     * Id of the view that currently owns touch input, or 0 when none does. Buttons, the preview
     * area and the rate control all claim and free it.
     */
    public int pressedViewId = 0;

    public FilterPage(Context context, BaseSite site) {
        super(context, site);
        // Track page start
        StatService.onPageStart(context, this.getResources().getResourceEntryName(R.integer.filter_page_event_0129));
        AppStatistics.trackPageStart(R.string.filter_page_page_0560);
        this.context = context;
        // The site must be a FilterPageSite; any other BaseSite makes this cast throw.
        baseSite = (FilterPageSite) site;
    }

    @Override
    public void SetData(HashMap<String, Object> data) {
        // Edit picture path
        picPath = EditPage.pathList.get(EditPage.historyIndex);
        if (data != null) {
            if (data.get("mCurBitmap") != null) {
                this.currentBitmap = (Bitmap) data.get("mCurBitmap");
            }
            if (data.containsKey("")) {
                this.initialGroupId = (Integer) data.get("");
            }
        }
        if (this.currentBitmap == null) {
            // When no bitmap is passed in, the photo is decoded with its size bounded by an
            // adapted 1440 minus the navigation bar height, which keeps the browsing image small.
            int maxSide = ScreenAdapter.adaptWidth1920(1440) - ShareData.getDeviceNavigationBarHeight(this.context);
            this.currentBitmap = BitmapUtils.loadImage(this.context, this.picPath, true, maxSide);
        }
        if (currentBitmap != null) {
            // A mutable ARGB_8888 copy, so effects never draw into currentBitmap. If decoding
            // failed, previewBitmap stays null.
            previewBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        this.initData();
    }

    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. It closes the introduce panel if shown, is ignored while busy,
        // and otherwise leaves the page.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onActivityKeyDown(keyCode, event);
        }

        if (introduceView != null && introduceView.getVisibility() == VISIBLE) {
            this.hideIntroduce();
        } else if (!isBusy) {
            onBack();
        }
        return true;
    }

    @Override
    public void onBack() {
        if (introduceView != null && introduceView.getVisibility() == VISIBLE) {
            hideIntroduce();
        } else {
            // Blocks touches during the exit animation. Clearing isEdited makes the animation end
            // return "not edited", whatever was previewed.
            isBusy = true;
            isEdited = false;
            toggleLayers(false);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Track page end
        StatService.onPageEnd(this.context, this.getResources().getResourceEntryName(R.integer.filter_page_event_0129));

        // Releases the processor and then quits the worker looper, which drops any jobs still
        // queued. Both references are nulled, so a second close does nothing.
        if (workerThread != null) {
            if (effectProcessor != null) {
                effectProcessor.release();
                effectProcessor = null;
            }
            workerThread.quit();
            workerThread = null;
        }

        if (itemList != null) {
            itemList.clear();
            itemList = null;
            thumbBitmap = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.isBusy) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void onPageResult(int requestCode, HashMap<String, Object> data) {
        super.onPageResult(requestCode, data);
        if (data != null) {
            // need_refresh true refreshes the list and keeps the selection. A payment flag is only
            // read when need_refresh is present but false, and then only the current item is
            // refreshed.
            if (data.containsKey("need_refresh")) {
                if (((Boolean) data.get("need_refresh")) && filterView != null) {
                    filterView.refreshWithSelection();
                } else if (data.containsKey("res_pay_state")) {
                    if ((Boolean) data.get("res_pay_state")) {
                        if (this.filterView != null) {
                            filterView.refreshCurrentItem();
                        }
                    }
                }
            }
            // A group id returned under the empty key moves the list selection to that group.
            if (filterView != null && data.containsKey("")) {
                int groupId = (Integer) data.get("");
                filterView.setSelbyGroUri(groupId);
            }
        }
    }

    private void processEffect(int filterType) {
        // With no resource there is nothing to process, so the progress bar is dismissed, which
        // also clears isBusy.
        if (currentRes == null) {
            dismissProgress();
            return;
        }

        // The filter is applied on top of the cached blur when the resource uses blur, otherwise
        // on the source. Either way it gets a fresh copy, so the cached and source bitmaps stay
        // untouched.
        if (currentRes.m_isHasBlur && blurBitmap != null) {
            effectBitmap = blurBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            effectBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        // While confirming, the blur cache is dropped once its copy is taken, because the
        // full-size result is saved and the page then closes.
        if (confirming) {
            blurBitmap = null;
        }
        // The processor's reply arrives at ResultHandler with filterType as its code, choosing
        // between saving and previewing.
        effectProcessor.queueFilter(effectBitmap, currentRes, false, filterType);
    }

    private void reportFilterStat() {
        if (currentRes != null) {
            StatEnumUtils.ConmmonSwicht blurStat;
            StatEnumUtils.ConmmonSwicht vignetteStat;

            // Blur and vignette each send a separate event when on. Their open or close state, the
            // group's id and the alpha also go into one picture-filter record.
            if (currentRes.m_isHasBlur) {
                StatService.onEvent(this.context, String.valueOf(getResources().getInteger(R.integer.filter_page_event_0128)), this.getResources().getResourceEntryName(R.integer.filter_page_event_0128));
                blurStat = StatEnumUtils.ConmmonSwicht.OPEN;
            } else {
                blurStat = StatEnumUtils.ConmmonSwicht.CLOSE;
            }

            if (currentRes.m_isHasvignette) {
                StatService.onEvent(this.context, String.valueOf(getResources().getInteger(R.integer.filter_page_event_0126)), this.getResources().getResourceEntryName(R.integer.filter_page_event_0126));
                vignetteStat = StatEnumUtils.ConmmonSwicht.OPEN;
            } else {
                vignetteStat = StatEnumUtils.ConmmonSwicht.CLOSE;
            }

            BaseRes group = FilterListHelper.findThemeByUri(itemList, currentRes.m_id);
            // Empty when the resource belongs to no theme in the list.
            String groupId = group == null ? "" : group.m_tjId + "";
            AppStatistics.trackPictureFilter(groupId, currentRes.m_tjId + "", currentRes.m_filterAlpha, blurStat, vignetteStat);
        }
    }

    // ==================== Filter Application ====================

    private void applyBlurEffect() {
        if (currentRes != null) {
            // Blur is computed only when needed and not cached. Its result, code 16, continues to
            // the vignette stage. Otherwise the chain goes straight to vignette and reuses any
            // cached blur.
            if (currentRes.m_isHasBlur && blurBitmap == null) {
                previewBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
                // 16: blur result message
                effectProcessor.queueBlur(previewBitmap, currentRes, 16);
            } else {
                applyVignetteEffect();
            }
        }
    }

    private void applyVignetteEffect() {
        if (currentRes == null) {
            return;
        }

        // The vignette is drawn on the cached blur when present, else on the source. Code 18 then
        // leads to processEffect, which starts again from blur or source, not from the vignette
        // output.
        if (currentRes.m_isHasvignette) {
            if (blurBitmap == null) {
                previewBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                previewBitmap = blurBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            // 18: vignette result message
            effectProcessor.queueVignette(previewBitmap, currentRes, 18);
            return;
        }

        // An id of 0 with no vignette skips the processor. Preview and effect are the same bitmap,
        // either the blur output or the source. When confirming, that bitmap is saved directly.
        if (currentRes.m_id == 0) {
            if (currentRes.m_isHasBlur) {
                previewBitmap = blurBitmap;
            } else {
                previewBitmap = currentBitmap;
            }
            effectBitmap = previewBitmap;

            if (confirming) {
                saveEditedBitmap();
            } else {
                filterShowView.setOverlay(previewBitmap, effectBitmap, currentRes.m_filterAlpha);
                updateCompareButton();
                dismissProgress();
            }
        } else {
            // A non-zero id still rebuilds previewBitmap from blur or source. The 65282 handler
            // later draws this as the base beneath the filter output.
            if (currentRes.m_isHasBlur && blurBitmap != null) {
                previewBitmap = blurBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                previewBitmap = currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            // 65281: filter result to be saved, 65282: preview only
            int filterType = 65281;
            if (!confirming) {
                filterType = 65282;
            }

            this.processEffect(filterType); // queue actual filter effect processing
        }
    }

    private boolean updateCompareButton() {
        // Sets isEdited when the filter will visibly change the image, or when blur or vignette is
        // on. For example, a non-zero id with alpha 0 and neither toggle counts as unedited and
        // hides the compare button.
        if (currentRes != null && currentRes.m_id != 0 && currentRes.m_filterAlpha != 0) {
            isEdited = true;
        } else if (currentRes != null && (currentRes.m_isHasBlur || currentRes.m_isHasvignette)) {
            isEdited = true;
        } else {
            isEdited = false;
        }

        if (isEdited) {
            holdCompareButton.setVisibility(VISIBLE);
        } else {
            holdCompareButton.setVisibility(GONE);
        }
        return isEdited;
    }

    private void hideIntroduce() {
        // Slides the panel out only when it is visible. hideIntroduce is called from back handling
        // and the panel's close callback.
        if (introduceView != null && introduceView.getVisibility() == VISIBLE) {
            introduceView.slide(false);
        }
    }

    private void stopCompare() {
        if (filterShowView != null && filterShowView.showingOriginal) {
            filterShowView.showEdited();
        }
    }

    private void dismissProgress() {
        // isBusy is cleared only if a bar is actually showing. The bar is discarded, and
        // showProgress builds a new one next time.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.hide();
            isBusy = false;
            progressBar = null;
        }
    }

    // ==================== Save ====================

    private void saveEditedBitmap() {
        // The saved image is the effect blended over the preview through the current watermark
        // mask. The file name uses the current time and the next history number, at JPEG quality
        // 100.
        currentBitmap = filterShowView.applyMask(previewBitmap, effectBitmap);
        savedPath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + "_edit_" + (EditPage.historyIndex + 1) + ".jpg";
        ImageUtils.WriteJpg(currentBitmap, 100, savedPath);
        dismissProgress();
        // Keeps touches blocked while the bars animate out. Their animation end passes
        // currentBitmap and savedPath to the site.
        isBusy = true;
        toggleLayers(false);
    }

    // ==================== Initialization ====================

    private void initData() {
        // The handler is built without a looper, so it belongs to the calling UI thread. The
        // processor's results are therefore handled there while the work itself runs on the worker
        // thread.
        resultHandler = new ResultHandler();
        editResult = new HashMap<>();
        workerThread = new HandlerThread("beauty_thread");
        workerThread.start();
        effectProcessor = new FilterProcessor(workerThread.getLooper(), context, resultHandler);
        // A fixed 264-by-264 RGB_565 thumbnail of the photo becomes the original item's preview
        // image.
        thumbBitmap = MakeBmp.CreateFixBitmap(currentBitmap, ScreenAdapter.adaptWidth1080(264), ScreenAdapter.adaptWidth1920(264), 512, 0, Bitmap.Config.RGB_565);

        if (itemList == null) {
            itemList = FilterListHelper.buildFilterItems((Activity) context, false, true, false);
        }

        // The page starts on the list's original item, and that item's resource becomes the
        // initial selection.
        FilterAdapter.ItemInfo originalItem = itemList.get(FilterListHelper.originalIndex);
        if (originalItem instanceof FilterAdapter.OriginalItemInfo) {
            ((FilterAdapter.OriginalItemInfo) originalItem).m_thumb = thumbBitmap;
        }

        currentRes = (FilterRes) originalItem.m_ex;
        this.initLayout();
    }

    private void initPreview() {
        previewLayout = new RelativeLayout(context);
        previewLayout.setBackgroundColor(getResources().getColor(R.color.adjust_image_container_color));
        previewLayout.setId(R.id.filter_swipe_listener);
        // The preview fills what the title bar, bottom bar and navigation bar leave, minus the
        // status bar on notch screens. For example, 2000 − 140 − 320 − 100 = 1440 pixels.
        previewHeight = ShareData.m_screenRealHeight - titleHeight - bottomHeight - ShareData.getNavigationBarHeight(getContext());
        if (ShareData.m_HasNotch) {
            previewHeight -= ShareData.m_realStatusBarHeight;
        }

        RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, previewHeight);
        previewParams.topMargin = titleHeight;
        rootLayout.addView(previewLayout, previewParams);

        previewLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float currentX = event.getX();
                float currentY = event.getY();

                // The listener returns false for every event, so the long-click listener below
                // still fires.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = currentX;
                        touchDownY = currentY;
                        if (pressedViewId == 0) {
                            pressedViewId = v.getId();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        if (v.getId() == pressedViewId) {
                            boolean shouldMove = true;

                            // When the rate view is open, lifting the finger only closes it and no
                            // swipe is taken.
                            if (filterView != null && filterView.rateVisible) {
                                filterView.hideRateView();
                                shouldMove = false;
                            }

                            if (shouldMove) {
                                float diff = touchDownX - currentX;
                                // The swipe must pass an adapted 55-pixel horizontal distance, and
                                // it is ignored while the original is being shown.
                                if (Math.abs(diff) > ScreenAdapter.adaptWidth1080(55) && !filterShowView.showingOriginal) {
                                    switchFilterBySwipe(currentX);
                                }
                            }
                            // Every release on the preview returns to the edited view, which ends
                            // a long-press compare.
                            stopCompare();
                            pressedViewId = 0;
                        }
                        break;
                }
                return false;
            }
        });

        previewLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Compare starts only when the press began on the preview itself, not while a
                // button or the rate control holds the slot.
                if (pressedViewId == v.getId()) {
                    AppStatistics.trackClick(R.string.filter_page_click_05a4);
                    startCompare();
                }
                return false;
            }
        });

        // Hold to compare button
        holdCompareButton = new ImageView(context);
        holdCompareButton.setId(R.id.filter_swipe_compare_btn);
        holdCompareButton.setImageResource(R.drawable.adjust_toggle_button);
        holdCompareButton.setOnTouchListener(buttonListener);
        holdCompareButton.setPadding(ScreenAdapter.adaptWidth1080(32), ScreenAdapter.adaptWidth1920(32), ScreenAdapter.adaptWidth1080(32), ScreenAdapter.adaptWidth1920(32));
        // Hidden until updateCompareButton finds a visible edit.
        holdCompareButton.setVisibility(GONE);
        RelativeLayout.LayoutParams compareParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        compareParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        previewLayout.addView(holdCompareButton, compareParams);

        filterShowView = new FilterShowView(context, previewBitmap);
        filterShowView.updateSize(ShareData.m_screenRealWidth, previewHeight);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Inserted at index 0 so the compare button draws above the image.
        previewLayout.addView(filterShowView, 0, layoutParams);
    }

    private void initFilterView() {
        filterView = new FilterView(context, false, currentResId);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bottomLayout.addView(filterView, layoutParams);
        filterView.setData(itemList);
        filterView.setIsNeedSpecialEffectFilter(false);
        filterView.setFilterCallback(filterCallback);
    }

    private void initLayout() {
        rootLayout = new RelativeLayout(context);
        rootLayout.setId(R.id.filter_root_rl);
        FrameLayout.LayoutParams rootParams;

        if (ShareData.m_HasNotch) {
            // On notch screens the root is shortened by the status bar and pushed below it.
            rootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.m_screenRealHeight - ShareData.m_realStatusBarHeight);
            rootParams.topMargin = ShareData.m_realStatusBarHeight;
        } else {
            rootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        addView(rootLayout, rootParams);

        titleHeight = ScreenAdapter.adaptWidth1920(132);
        bottomHeight = ScreenAdapter.adaptWidth1920(310);

        // The bottom bar is placed below the preview by id. initBottomBar creates filterView,
        // which must exist before the initial group selection below.
        initTopBar(titleHeight);
        initPreview();
        initBottomBar(bottomHeight);

        // A group id of 0 means none was requested.
        if (initialGroupId != 0) {
            filterView.setSelbyGroUri(initialGroupId);
        }

        toggleLayers(true);
    }

    private void finishWithoutEdit() {
        AppStatistics.trackClick(R.string.filter_page_click_05a2);
        isBusy = true;
        // Reuses the result map when one exists, so earlier entries are cleared before only the
        // unedited flag is sent.
        if (editResult == null) {
            editResult = new HashMap<>();
        } else {
            editResult.clear();
        }
        editResult.put("key_is_edited", false);
        baseSite.launch(context, editResult);
    }

    private void showProgress() {
        isBusy = true;
        if (progressBar == null) {
            progressBar = new ManCameraProgressbar(getContext(), this);
        }
        progressBar.showAtBottom();
    }

    private void applyRandomFilter() {
        filterView.hideRateView();
        // Filters are drawn without repeats from the unlocked pool, which is rebuilt when it runs
        // out. With 3 candidates, drawing index 1 leaves 2, and the fourth press refills the pool.
        if (randomCandidates.size() == 0) {
            randomCandidates = FilterListHelper.collectUnlockedFilters(itemList, context);
        }

        final int size = randomCandidates.size();
        if (size > 0) {
            final int randomIndex = (new Random()).nextInt(size);
            final int randomId = randomCandidates.get(randomIndex).m_id;
            randomCandidates.remove(randomIndex);
            filterView.selectUri(randomId, true);
        }
    }

    // ==================== Confirm Edit ====================

    private void confirmEdit() {
        // Nothing happens when the free-space check fails. The page stays open and idle.
        if (FileUtils2.checkFreeSpace(context, 20, true)) {
            isBusy = true;
            confirming = true;
            updateCompareButton();
            // For a real edit, the photo is reloaded at full size and the blur cache is cleared.
            // The whole chain then reruns with confirming set, so its last stage saves instead of
            // previewing.
            if (isEdited && currentRes != null) {
                showProgress();
                reportFilterStat();
                blurBitmap = null;
                currentBitmap = BitmapUtils.loadImage(context, picPath, false, -1);
                previewBitmap = currentBitmap;
                applyFilter(currentRes, false);
            } else {
                // With no visible edit, the bars animate out and the page reports that nothing
                // changed.
                toggleLayers(false);
            }
        }
    }

    private void startCompare() {
        if (filterShowView != null && !filterShowView.showingOriginal) {
            filterShowView.showOriginal();
        }
    }

    private void initTopBar(int height) {
        topLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        rootLayout.addView(topLayout, topParams);

        backButton = new ImageView(context);
        backButton.setId(R.id.filter_back_btn);
        backButton.setImageResource(R.drawable.adjust_back_button);
        backButton.setOnTouchListener(buttonListener);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
        topLayout.addView(backButton, backParams);

        applyButton = new ImageView(context);
        applyButton.setId(R.id.filter_apply_btn);
        applyButton.setImageResource(R.drawable.adjust_confirm_button);
        applyButton.setOnTouchListener(buttonListener);
        RelativeLayout.LayoutParams applyParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        applyParams.addRule(RelativeLayout.CENTER_VERTICAL);
        applyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        applyParams.setMargins(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
        topLayout.addView(applyButton, applyParams);

        TextView titleText = new TextView(context);
        titleText.setId(R.id.filter_title_tv);
        titleText.setText(R.string.filter_page_title_text_text);
        titleText.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topLayout.addView(titleText, titleParams);
    }

    private void initBottomBar(int height) {
        bottomLayout = new RelativeLayout(context);
        bottomLayout.setId(R.id.filter_bottom_bar_rl);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        bottomParams.addRule(RelativeLayout.BELOW, R.id.filter_swipe_listener);
        rootLayout.addView(bottomLayout, bottomParams);

        initFilterView();

        // Random filter button
        randomButton = new ImageView(context);
        randomButton.setId(R.id.filter_shuffle_btn);
        randomButton.setImageResource(R.drawable.ic_random);
        randomButton.setOnTouchListener(buttonListener);
        randomButton.setPadding(ScreenAdapter.adaptWidth1080(22), ScreenAdapter.adaptWidth1920(22), ScreenAdapter.adaptWidth1080(22), ScreenAdapter.adaptWidth1920(22));
        RelativeLayout.LayoutParams randomParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        randomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        randomParams.addRule(RelativeLayout.ABOVE, R.id.filter_bottom_bar_rl);
        rootLayout.addView(randomButton, randomParams);
    }

    // ==================== Filter Switching ====================

    private void switchFilterBySwipe(float endX) {
        if (itemList != null && itemList.size() > 1) {
            // The position map is a shared singleton, filled from the item list on the first swipe
            // only.
            if (itemManager == null) {
                itemManager = FilterPositionMap.getInstance();
                itemManager.clear();
                itemManager.fill(itemList);
            }

            selectedIndex = itemManager.findPosition(currentResId);

            // Determine swipe direction
            if (touchDownX - endX < 0.0F) { // swipe right
                --selectedIndex;
            } else if (touchDownX - endX > 0.0F) { // swipe left
                ++selectedIndex;
            }

            itemCount = itemManager.size();

            // Wraps around the list ends. With 10 items, stepping forward from index 9 gives 10,
            // which becomes 0, and stepping back from 0 gives 9.
            if (selectedIndex >= itemCount) {
                selectedIndex = 0;
            } else if (selectedIndex < 0) {
                selectedIndex = itemCount - 1;
            }

            if (itemCount != 0 && selectedIndex < itemCount && selectedIndex >= 0) {
                currentResId = itemManager.getUri(selectedIndex);
                currentRes = FilterListHelper.findFilterRes(itemList, currentResId);

                if (filterView != null && currentRes != null) {
                    filterView.selectUri(currentResId, false);
                    // The list's current blur and dark toggles are written onto the resource, so
                    // the chain honours them.
                    currentRes.m_isHasBlur = filterView.selectBlur;
                    currentRes.m_isHasvignette = filterView.selectDark;
                }

                if (currentRes != null) {
                    applyFilter(currentRes, true);
                }
            }
        }
    }

    private void toggleLayers(boolean show) {
        int duration = 100;

        if (show) {
            // Slide in top and bottom layers
            AnimationHelper.slideFadeIn(topLayout, duration, 0.0f, 1.0f, -ScreenAdapter.adaptWidth1920(174), 0.0f, null);
            AnimationHelper.slideFadeIn(bottomLayout, duration, 0.0f, 1.0f, ScreenAdapter.adaptWidth1920(174), 0.0f, null);
        } else {
            // Animate alpha when not edited
            if (!isEdited && filterShowView != null && currentRes != null) {
                filterShowView.animateAlpha(150, currentRes.m_filterAlpha, 0);
            }

            // Slide out top and bottom layers
            AnimationHelper.slideFadeIn(topLayout, 150L, 1.0f, 0.0f, 0.0f, -ScreenAdapter.adaptWidth1920(174), null);
            // The site is launched only after the bottom bar's exit animation ends, with the
            // edited bitmap and path if isEdited is set, otherwise with the unedited result.
            AnimationHelper.slideFadeIn(bottomLayout, 150L, 1.0f, 0.0f, 0.0f, ScreenAdapter.adaptWidth1920(174), new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animator) {
                }

                public void onAnimationEnd(Animator animator) {
                    if (isEdited) {
                        editResult.clear();
                        editResult.put("key_is_edited", true);
                        editResult.put("key_edit_bmp", currentBitmap);
                        editResult.put("key_edit_path", savedPath);
                        baseSite.launch(context, editResult);
                    } else {
                        finishWithoutEdit();
                    }
                }

                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
    }

    private void applyFilter(FilterRes res, boolean b) {
        showProgress();
        // Resources with a watermark image get it as the preview's mask, and any others clear it.
        // The saved image is blended through this same mask.
        if (currentRes.m_WaterMark_Pic != null && !currentRes.m_WaterMark_Pic.equals("")) {
            Bitmap maskBitmap = BitmapUtils2.decodeImage(context, currentRes.m_WaterMark_Pic, 0, -1.0F, -1, -1);
            filterShowView.setMask(picPath, maskBitmap);
        } else {
            filterShowView.setMask((String) null, (Bitmap) null);
        }

        // Picks the first needed stage: blur leads on to vignette, vignette leads on to the
        // filter, and with neither the filter runs at once.
        if (res.m_isHasBlur) {
            applyBlurEffect();
        } else if (res.m_isHasvignette) {
            applyVignetteEffect();
        } else {
            int filterType = 65282;
            if (confirming) {
                filterType = 65281;
            }
            this.processEffect(filterType);
        }
    }

    private void showIntroduce(FilterRes res) {
        // Built on first use off-screen to the right. The slide-in is posted so that it runs after
        // the view has been added. Later calls reuse the panel with new data.
        if (introduceView == null) {
            introduceView = new FilterIntroduce(context, res);
            introduceView.setTranslationX(ShareData.getScreenW());
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rootLayout.addView(introduceView, layoutParams);
            introduceView.setFilterCallback(new FilterIntroduce.FilterCallback() {
                @Override
                public void onUnlocked() {
                    // Unlocking hides the panel without its slide-out and refreshes the list so
                    // the item shows as unlocked.
                    if (introduceView != null && filterView != null) {
                        introduceView.setVisibility(GONE);
                        filterView.refresh();
                    }
                }

                @Override
                public void onClosed() {
                    hideIntroduce();
                }
            });
            resultHandler.post(() -> introduceView.slide(true));
        } else {
            introduceView.setData(res);
            introduceView.setVisibility(VISIBLE);
            introduceView.slide(true);
        }
    }

    // ==================== Result Handler ====================

    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each code comes from a stage queued in this page, and msg.obj carries that stage's
            // output bitmap. Blur continues to vignette, vignette continues to the filter, and the
            // two filter codes end the chain.
            switch (msg.what) {
                case 65281: // filter applied, save result
                    effectBitmap = (Bitmap) msg.obj;
                    saveEditedBitmap();
                    break;

                case 65282: // show preview without save
                    effectBitmap = (Bitmap) msg.obj;
                    filterShowView.setOverlay(previewBitmap, effectBitmap, currentRes.m_filterAlpha);
                    updateCompareButton();
                    dismissProgress();
                    break;

                case 16: // blur applied
                    // Caches the blur, so later selections with blur skip straight to the vignette
                    // stage.
                    blurBitmap = (Bitmap) msg.obj;
                    previewBitmap = blurBitmap;
                    applyVignetteEffect();
                    break;

                case 18: // vignette applied
                    previewBitmap = (Bitmap) msg.obj;
                    int filterType = 65282;
                    if (confirming) {
                        filterType = 65281;
                    }
                    processEffect(filterType);
                    break;
            }
        }
    }
}
