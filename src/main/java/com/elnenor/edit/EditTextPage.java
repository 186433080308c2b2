/*
 * Lets the user lay one text resource over the current edit image, set its opacity, drag it onto a
 * delete target to remove it, and confirm to save a composited JPEG. SetData loads the bitmap and
 * then initHandlers builds a UI handler, a background HandlerThread and all views. A list click
 * stores selectedRes and sends message 1044481 to the worker, whose applyTextRes swaps the pendant
 * and sends 1044481 back to the UI handler to refresh. Confirm sends 1044482 to the worker, where
 * saveEditedImage writes the file and sends 1044482 to the UI handler; that runs the exit
 * animation, whose end hands the result to the site. pendantList keeps one shape per resource id,
 * and the finishing flag blocks touches while work is in flight.
 */
package com.elnenor.edit;

import com.elnenor.mancamera2017.R;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.filter.FilterListHelper;
import com.elnenor.camera.filter.TextResourceLoader;
import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.camera.recyclerView.FilterBaseView;
import com.elnenor.camera.recyclerView.FilterConfig;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.camera.widget.RateView;
import com.elnenor.edit.site.EditTextPageSite;
import com.elnenor.edit.widget.Text.EditableTextView;
import com.elnenor.edit.widget.Text.TextAssetLoader;
import com.elnenor.edit.widget.Text.TextPendant;
import com.elnenor.edit.widget.Text.TextPendantParser;
import com.elnenor.edit.widget.Text.TextShape;
import com.elnenor.edit.widget.lightEffect.BeautifyViewV3;
import com.elnenor.resource.MyLogoRes;
import com.elnenor.resource.ResType;
import com.elnenor.resource.TextGroupRes;
import com.elnenor.resource.TextRes;
import com.elnenor.resource.TextResStore;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * SetData must run before the page is used, because it is where the handlers and the whole view
 * tree are created.
 */
public class EditTextPage extends IPage {
    protected EditTextPageSite site;
    private HashMap<String, Object> params;

    private Context context;
    /**
     * Set true while a text is being applied or the page is exiting; onInterceptTouchEvent
     * swallows every touch while it is true, and the UI handler clears it after an apply finishes.
     */
    private boolean finishing = false;
    private String imagePath;
    /**
     * Image shown for editing, taken from the "mCurBitmap" entry of SetData or decoded from
     * imagePath; computePreviewSize reads its dimensions.
     */
    private Bitmap sourceBitmap;
    /**
     * Filled by MakeOutputImg and drawn by saveEditedImage as the background of the saved image.
     */
    private Bitmap baseBitmap;
    /**
     * Composite of baseBitmap and the text layer, passed to the site under "key_edit_bmp" when the
     * exit animation ends.
     */
    private Bitmap resultBitmap;
    private String savedPath;
    /**
     * Read when the exit animation ends to choose between returning the result and
     * exitWithoutSave; onBack forces it to false.
     */
    private boolean edited = false;
    /**
     * Resource uri to preselect in the list, read from SetData or from a page result.
     */
    private int artId;

    private RelativeLayout contentLayout;
    private RelativeLayout topBar;
    private ImageView backButton;
    private ImageView confirmButton;
    private RelativeLayout textLayer;
    private FrameLayout.LayoutParams frameParams;
    /**
     * Reused as scratch layout params by every view builder, so its value only matters right after
     * it is assigned.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout filterArea;
    private FilterBaseView filterView;
    private RelativeLayout.LayoutParams filterParams;
    private FilterAdapter filterAdapter;
    private RateView rateView;
    private FilterIntroduce introduceView;
    private ArrayList<FilterAdapter.ItemInfo> filterItems;
    private FilterConfig filterConfig;
    private ImageView deleteHint;
    private ImageView randomButton;
    private EditableTextView editableText;
    private EditableTextView previewText;
    /**
     * Cache of shapes taken off editableText, at most one per TextRes id, so that choosing a
     * resource again restores its earlier shape instead of building a new one.
     */
    private ArrayList<ShapeEx> pendantList;

    /**
     * Height of the editing area, computed in createEditLayer; previewText and computePreviewSize
     * both depend on it.
     */
    private int editHeight;
    private int topMargin;
    private int bottomHeight;
    private int previewWidth;
    private int previewHeight;
    /**
     * Selection before the latest click, used to roll the list back when a locked resource is
     * tapped.
     */
    private int previousUri;
    /**
     * Uri of the applied text; 0 means none, which updateEditedFlag treats as unedited.
     */
    private int selectedUri;
    /**
     * Adapter position of the last clicked recommendation item, refreshed by refreshSelectedItem
     * after a purchase.
     */
    private int selectedPosition;
    /**
     * Uri of a locked resource the user tapped, selected again by refreshAfterIntro once it is
     * unlocked.
     */
    private int lastAppliedUri;

    /**
     * Center of the dragged text in content-layout coordinates (top bar height included), set by
     * setMoveText and used to aim the delete animation.
     */
    private float pendantCenterX;
    private float pendantCenterY;
    private float deleteCenterX;
    private float deleteCenterY;
    private float deleteOffsetX;
    /**
     * Shrink factor applied to the text as it flies into the delete target, in the range 0 to 1.
     */
    private float deleteScale;
    private float deleteOffsetY;

    private EditHandler uiHandler;
    /**
     * Runs applyTextRes and saveEditedImage off the UI thread; each posts back to uiHandler when
     * done.
     */
    private Handler workHandler;
    private HandlerThread workThread;

    /**
     * Shared by the back, confirm and random buttons; rateListener turns its touches off while the
     * opacity slider is dragged.
     */
    private final PressScaleTouchListener topBarListener = new PressScaleTouchListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_btn:
                    onBack();
                    break;
                case R.id.confirm_button:
                    AppStatistics.trackClick(R.string.N_1040);
                    onConfirm();
                    break;
                case R.id.random_button:
                    AppStatistics.trackClick(R.string.N_1060);
                    pickRandomRes();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Supplies bitmaps to editableText for the image and for pendants drawn from resources.
     */
    protected BeautifyViewV3.BeautifyCallback beautifyCallback = new BeautifyViewV3.BeautifyCallback() {
        @Override
        public void TouchImage(boolean result) {
        }

        @Override
        public Bitmap MakeShowImg(Object object, int width, int height) {
            return null;
        }

        @Override
        public Bitmap MakeOutputImg(Object object, int width, int height) {
            // The full image loaded here is also kept in baseBitmap so saveEditedImage can draw it
            // under the text layer.
            baseBitmap = BitmapUtils.loadImage(context, object, false, -1);
            return baseBitmap;
        }

        @Override
        public Bitmap MakeShowBK(Object object, int width, int height) {
            return MakeOutputBK(object, width, height);
        }

        @Override
        public Bitmap MakeOutputBK(Object object, int width, int height) {
            // Decodes the background at the requested width and builds an ARGB_8888 bitmap from
            // it; the intermediate decode is recycled once the result exists.
            Bitmap temp = BitmapUtils2.decodeImage(getContext(), object, 0, -1.0F, width, -1);
            Bitmap dest = MakeBmp.CreateBitmap(temp, width, -1, -1.0F, 0, Bitmap.Config.ARGB_8888);
            temp.recycle();
            return dest;
        }

        @Override
        public Bitmap MakeShowFrame(Object object, int width, int height) {
            return null;
        }

        @Override
        public Bitmap MakeOutputFrame(Object object, int width, int height) {
            return null;
        }

        @Override
        public Bitmap MakeShowPendant(Object object, int width, int height) {
            // Only image TextPendants and MyLogoRes are decoded, at half the requested size for
            // display; a JSON TextPendant or any other object yields null.
            if (object != null && (object instanceof TextPendant)) {
                TextPendant pendant = (TextPendant) object;
                if (!pendant.isJson) {
                    return BitmapUtils2.decodeImage(context, pendant.pic, 0, -1.0F, width / 2, height / 2);
                }
            } else if (object != null && (object instanceof MyLogoRes)) {
                MyLogoRes res = (MyLogoRes) object;
                return BitmapUtils2.decodeImage(context, res.m_res, 0, -1.0F, width / 2, height / 2);
            }
            return null;
        }

        @Override
        public Bitmap MakeOutputPendant(Object object, int width, int height) {
            // Same choice as MakeShowPendant but decoded at the full requested size for output.
            if (object != null && (object instanceof TextPendant)) {
                TextPendant pendant = (TextPendant) object;
                if (!pendant.isJson) {
                    return BitmapUtils2.decodeImage(context, pendant.pic, 0, -1.0F, width, height);
                }
            } else if (object != null && (object instanceof MyLogoRes)) {
                MyLogoRes res = (MyLogoRes) object;
                return BitmapUtils2.decodeImage(context, res.m_res, 0, -1.0F, width, height);
            }
            return null;
        }

        @Override
        public void SelectPendant(int index) {
            if (editableText != null && editableText instanceof EditableTextView) {
                ShapeEx shapeEx = editableText.GetCurrentSelPendantItem();
                if (shapeEx != null && shapeEx.m_ex instanceof TextPendant
                        && !(shapeEx instanceof TextShape)) {
                    TextPendant pendant = (TextPendant) shapeEx.m_ex;
                }
            }
        }
    };

    /**
     * Listener shared by editableText and previewText; the drag callbacks drive the delete-target
     * flow together with resetTextState and updateDeleteZone.
     */
    protected EditableTextView.OnMotifyListener editCallback = new EditableTextView.OnMotifyListener() {
        @Override
        public void onClick(String result, float offset) {
            hideAdjustBar();
        }

        @Override
        public void onPendantMove(ShapeEx shape, int pos, float x, float y, boolean quick) {
            // A pos of -1 is ignored, so only drags on an actual pendant start the move.
            if (pos != -1) {
                previewText.isMoving = true;
                startPendantMove(shape, x, y);
            }
        }

        @Override
        public void onPendantUp() {
            previewText.isMoving = false;
            pendingDelete = true;
            resetTextState();
        }

        @Override
        public void onMoveAnimEnd() {
            // Completes a deletion deferred from onPendantUp; moveInProgress is cleared either way
            // so the next release deletes immediately.
            if (pendingDelete) {
                pendingDelete = false;
                deleteZoneActive = false;
                editableText.setTextIsOnDelete(deleteZoneActive);
                deleteCurrentText();
            }
            moveInProgress = false;
        }

        @Override
        public void onChooseColor(boolean result, int alpha, int offset) {
        }

        @Override
        public void onDevide() {
        }

        @Override
        public void onSave(ShapeEx shape, Object object) {
        }

        @Override
        public void onDelete(ShapeEx shape, int pos) {
        }
    };

    private boolean deleteZoneActive = false;
    private boolean moveInProgress = false;
    private boolean pendingDelete = false;
    /**
     * Tolerance around the delete hint bounds; at 0 the drop test uses the hint's exact rectangle.
     */
    private float touchSlop = 0;
    /**
     * Copied into filterConfig.unlocked when the list is built.
     */
    private boolean filterEnabled = false;

    /**
     * The first uri of an item marks its kind: 0 is ignored, -13 does nothing, -14 opens the text
     * shop list, -15 is a recommendation that opens its shop category, and any other value is a
     * group whose child at index is a text resource.
     */
    private BaseExAdapter.OnItemClickListener filterClickListener = new BaseExAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(BaseExAdapter.ItemInfo info, int position, int index) {
            if (info.m_uris[0] == 0) {
                return;
            }
            switch (info.m_uris[0]) {
                case -13: {
                }
                break;
                case -14:
                    AppStatistics.trackClick(R.string.edit_text_click_058d);
                    params.clear();
                    params.put("typeOnly", true);
                    params.put("resType", ResType.TEXT);
                    site.launchFromShopItem(context, params);
                    break;
                case -15:
                    selectedPosition = position;
                    int recId = ((FilterAdapter.RecommendItemInfo) info).m_resIds[0];
                    // If the id was in the limited-free set it is removed and the cell is redrawn
                    // so its badge updates.
                    if (FilterListHelper.limitFreeIds.remove("" + recId)) {
                        filterAdapter.notifyItemChanged(position);
                    }
                    params.clear();
                    params.put("art_id", recId);
                    site.launchFromShopCategory(context, params);
                    break;
                default:
                    // Index 0 is the group header, so only indexes 1 to length-1 select a child.
                    if (index > 0 && index < info.m_uris.length) {
                        TextRes targetRes;
                        // A different uri is a new selection; tapping the already selected uri
                        // toggles the opacity bar instead.
                        if (selectedUri != info.m_uris[index]) {
                            AppStatistics.trackClick(R.string.N_1080);
                            previousUri = selectedUri;
                            selectedUri = info.m_uris[index];
                            targetRes = null;
                            if (info instanceof FilterAdapter.ItemInfo) {
                                Object exRes = ((FilterAdapter.ItemInfo) info).m_ex;
                                if (exRes != null && (exRes instanceof TextGroupRes)
                                        && ((TextGroupRes) exRes).m_group != null) {
                                    // Child indexes are one-based in m_uris but zero-based in
                                    // m_group, so index 2 reads m_group.get(1).
                                    targetRes = ((TextGroupRes) exRes).m_group.get(index - 1);
                                }
                            }
                            if (targetRes == null) {
                                // Falls back to a store lookup when the item carries no group
                                // data.
                                targetRes = TextResStore.getTextById(context, selectedUri);
                            }
                            BaseRes themeRes = ((FilterAdapter.ItemInfo) info).themeRes;
                            String parentId = themeRes == null ? "0" : "" + themeRes.m_tjId;
                            AppStatistics.trackMaterialChoose(StatEnumUtils.ResourceType.TextRes,
                                    parentId, "" + targetRes.m_tjId);
                            // Resources unlocked by "5star" or "share_weixin" show the
                            // introduction instead of being applied; the list selection goes back
                            // to previousUri and the tapped uri is kept in lastAppliedUri for
                            // refreshAfterIntro.
                            if (targetRes.m_unlock != null && (targetRes.m_unlock.equals("5star")
                                    || targetRes.m_unlock.equals("share_weixin"))) {
                                selectedRes = targetRes;
                                showIntroduce(targetRes);
                                filterAdapter.SetSelectByUri(previousUri, false, false, false);
                                lastAppliedUri = selectedUri;
                                selectedUri = previousUri;
                                break;
                            } else {
                                selectedRes = targetRes;
                                // Touches stay blocked until the UI handler reports that the
                                // worker has applied the text.
                                finishing = true;
                                workHandler.sendEmptyMessage(1044481);
                                break;
                            }
                        } else if (rateShown) {
                            hideAdjustBar();
                            rateShown = false;
                            break;
                        } else {
                            showAdjustBar();
                            rateShown = true;
                        }
                    }
                    break;
            }
        }

        @Override
        public void OnItemDown(BaseExAdapter.ItemInfo info, int position, int index) {
        }

        @Override
        public void OnItemUp(BaseExAdapter.ItemInfo info, int position, int index) {
        }

        @Override
        public void OnItemClick(AbsAdapter.ItemInfo info, int position) {
        }

        @Override
        public void OnItemDown(AbsAdapter.ItemInfo info, int position) {
        }

        @Override
        public void OnItemUp(AbsAdapter.ItemInfo info, int position) {
        }
    };

    /**
     * Pool for the random button, drawn without replacement and refilled from the unlockable texts
     * once empty.
     */
    private ArrayList<TextRes> randomCandidates = new ArrayList<>();
    private TextRes selectedRes;
    private boolean rateShown = false;
    /**
     * Maps a slider step to alpha as round(to / (m_adjustCount - 1) * 255); with m_adjustCount 13
     * and step 6 that is 6/12*255 + 0.5 = 128.
     */
    RateView.RateChangeListener rateListener = new RateView.RateChangeListener() {
        @Override
        public void onValueChanged(int from, int to) {
            if (selectedRes != null) {
                selectedRes.m_alpha = (int) ((to * 1.0f / (selectedRes.m_adjustCount - 1)) * 255 + 0.5f);
                // editableText takes an integer alpha from 0 to 255, previewText a float from 0 to
                // 1.
                editableText.setAlpha(selectedRes.m_alpha);
                previewText.setAlpha(selectedRes.m_alpha / 255.0f);
            }
        }

        @Override
        public void onAction(int what) {
            // what 0 locks the top bar buttons and the list while the slider moves; any other
            // value unlocks them.
            if (what == 0) {
                topBarListener.setTouchDisabled(true);
                if (filterView != null) {
                    filterView.setUILock(true);
                }
            } else {
                topBarListener.setTouchDisabled(false);
                if (filterView != null) {
                    filterView.setUILock(false);
                }
            }
        }
    };

    public EditTextPage(Context context, BaseSite baseSite) {
        super(context, baseSite);
        // Only page statistics are recorded here; views are built later by SetData through
        // initHandlers.
        StatService.onPageStart(context, getResources().getResourceEntryName(R.layout.producer_spc_annex_panal));
        AppStatistics.trackPageStart(R.string.P_edittext);
        this.context = context;
        this.site = (EditTextPageSite) baseSite;
    }

    private void onConfirm() {
        // Nothing happens when FileUtils2.checkPermission fails.
        if (!FileUtils2.checkPermission(context, 20, true)) {
            return;
        }
        finishing = true;
        updateEditedFlag();
        // An edited image is reported and saved on the worker, whose completion starts the exit
        // animation; otherwise the exit animation starts now and ends in exitWithoutSave.
        if (edited) {
            reportUsage();
            workHandler.sendEmptyMessage(1044482);
        } else {
            animatePanels(false);
        }
    }

    /**
     * Called when the finger lifts. Inside the delete zone the text is removed now if its fly-in
     * animation is over; if not, pendingDelete stays set and onMoveAnimEnd removes it. Outside the
     * zone the preview is reset to the current text and the delete hint gives way to the list.
     */
    private void resetTextState() {
        if (deleteZoneActive) {
            if (!moveInProgress) {
                deleteCurrentText();
                pendingDelete = false;
                deleteZoneActive = false;
                editableText.setTextIsOnDelete(deleteZoneActive);
            }
        } else {
            if (editableText.GetPendantByIndex(0) != null) {
                previewText.setShowItem(editableText.GetPendantByIndex(0));
            }
            deleteHint.clearAnimation();
            deleteHint.setVisibility(View.GONE);
            filterArea.setVisibility(View.VISIBLE);
            randomButton.setVisibility(View.VISIBLE);
            pendingDelete = false;
        }
    }

    /**
     * The center is the midpoint of the first and third points returned by GetShapeRealPoints (x
     * at 0 and 4, y at 1 and 5); the top bar height is added because previewText and the delete
     * hint sit in contentLayout, below the bar.
     */
    private void setMoveText(ShapeEx shape) {
        previewText.setShowItem(shape);
        float[] verts = editableText.GetShapeRealPoints(new Canvas(), shape, false);
        pendantCenterX = (verts[0] + verts[4]) / 2.0f + 0.5f;
        pendantCenterY = (verts[1] + verts[5]) / 2.0f;
        pendantCenterY += topBar.getHeight() + 0.5f;
        previewText.setVisibility(View.VISIBLE);
    }

    @Override
    public void SetData(HashMap<String, Object> data) {
        // The image path is the current entry of EditPage's history list.
        imagePath = EditPage.pathList.get(EditPage.historyIndex);
        if (data != null && data.get("mCurBitmap") != null) {
            if (data.get("mCurBitmap") != null) {
                sourceBitmap = (Bitmap) data.get("mCurBitmap");
            }
            // art_id is read only when a bitmap came with the data.
            if (data.containsKey("art_id")) {
                artId = (int) data.get("art_id");
            }
        }
        if (sourceBitmap == null) {
            // With no bitmap passed in, the image is decoded from the path, limited by an adapted
            // 1440 minus the device navigation bar height.
            sourceBitmap = BitmapUtils.loadImage(context, imagePath, true,
                    ScreenAdapter.adaptWidth1920(1440) - ShareData.getDeviceNavigationBarHeight(context));
        }
        // Must run last, since the views it builds read sourceBitmap and artId.
        initHandlers();
    }

    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onActivityKeyDown(keyCode, event);
        }
        // Back closes a visible introduction first; while finishing it is ignored. The key is
        // consumed in every case.
        if (introduceView != null && introduceView.getVisibility() == View.VISIBLE) {
            hideIntroduce();
        } else if (!finishing) {
            onBack();
        }
        return true;
    }

    @Override
    public void onBack() {
        if (introduceView != null && introduceView.getVisibility() == View.VISIBLE) {
            hideIntroduce();
            return;
        }
        // Clearing edited makes the exit animation end in exitWithoutSave, dropping any applied
        // text.
        finishing = true;
        edited = false;
        animatePanels(false);
    }

    @Override
    public void onClose() {
        super.onClose();
        StatService.onPageEnd(context, getResources().getResourceEntryName(R.layout.producer_spc_annex_panal));
        // Quitting the looper stops the worker, so a message still queued there is not handled.
        if (workThread != null) {
            workThread.quit();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every event keeps touches from child views while an apply or exit is in
        // progress.
        if (finishing) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onPageResult(int requestCode, HashMap<String, Object> res) {
        super.onPageResult(requestCode, res);
        if (res != null) {
            // need_refresh true reloads the whole list; when it is false, a true res_pay_state
            // only redraws the purchased recommendation item.
            if (res.containsKey("need_refresh")) {
                boolean needRefresh = (boolean) res.get("need_refresh");
                if (needRefresh) {
                    refreshFilterList();
                } else if (res.containsKey("res_pay_state")) {
                    boolean paid = (boolean) res.get("res_pay_state");
                    if (paid) {
                        refreshSelectedItem();
                    }
                }
            }
            // A returned art_id becomes the new list selection.
            if (filterAdapter != null && res.containsKey("art_id")) {
                artId = (int) res.get("art_id");
                filterAdapter.SetSelectByUri(artId, 1);
            }
        }
    }

    private void refreshAlpha() {
        if (selectedRes == null) {
            return;
        }
        // Reads the alpha back from the TextShape so that the slider and the preview match the
        // text as drawn.
        ShapeEx shape = editableText.GetPendantByIndex(0);
        if (shape != null && shape instanceof TextShape) {
            selectedRes.m_alpha = ((TextShape) shape).textAlpha;
            previewText.setAlpha(selectedRes.m_alpha / 255.0f);
        }
        if (rateView != null) {
            // Converts alpha back to a step as round(alpha / 255 * (m_adjustCount - 1)); alpha 128
            // with 13 steps gives 128/255*12 + 0.5, which truncates to 6.
            rateView.setRate(selectedRes.m_adjustCount, selectedRes.m_adjustZeroPos,
                    (int) (selectedRes.m_alpha / 255.0f * (selectedRes.m_adjustCount - 1) + 0.5f));
            rateView.invalidate();
        }
    }

    private void pickRandomRes() {
        hideAdjustBar();
        // The pool is rebuilt only once it is empty; each pick is removed, so no resource repeats
        // until every candidate has been used.
        if (randomCandidates.size() == 0) {
            randomCandidates = TextResourceLoader.getUnlockableTexts(filterItems, context);
        }
        int remaining = randomCandidates.size();
        if (remaining <= 0) {
            return;
        }
        // Selection goes through the adapter, the same path the list uses.
        Random picker = new Random();
        int idx = picker.nextInt(remaining);
        int uri = randomCandidates.get(idx).m_id;
        randomCandidates.remove(idx);
        filterAdapter.SetSelectByUri(uri, true, true, true);
    }

    private void showAdjustBar() {
        // The slider is built on first use.
        if (rateView == null) {
            createRateView();
        }
        refreshAlpha();
        // The list slides down by an adapted 130 to uncover the slider, which sits beneath it in
        // filterArea; nothing animates if the slider is already shown.
        if (rateView.getVisibility() == View.GONE) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(filterView, "translationY",
                    0, ScreenAdapter.adaptWidth1920(130));
            anim.setDuration(100);
            anim.start();
            rateView.setVisibility(View.VISIBLE);
        }
    }

    private void reportUsage() {
        if (selectedRes != null) {
            // The group statistics id is that of the theme holding the uri, or "0" when none is
            // found.
            BaseRes uriMatch = FilterListHelper.findThemeByUri(filterItems, selectedRes.m_id);
            String GroupTJId = uriMatch == null ? "0" : ("" + uriMatch.m_tjId);
            AppStatistics.trackTaiduEdit(GroupTJId, "" + selectedRes.m_tjId, selectedRes.m_alpha);
        }
    }

    private void updateEditedFlag() {
        // No selection (uri 0) or a fully transparent text (alpha 0) counts as unedited, so
        // confirm then exits without saving.
        if (selectedUri == 0 || (selectedRes != null && selectedRes.m_alpha == 0)) {
            edited = false;
        } else {
            edited = true;
        }
    }

    private void hideAdjustBar() {
        // Reverses showAdjustBar, and only when the slider is visible.
        if (rateView != null && rateView.getVisibility() == View.VISIBLE) {
            rateView.setVisibility(View.GONE);
            rateShown = false;
            ObjectAnimator anim = ObjectAnimator.ofFloat(filterView, "translationY",
                    ScreenAdapter.adaptWidth1920(130), 0);
            anim.setDuration(100);
            anim.start();
        }
    }

    private void hideIntroduce() {
        if (introduceView != null && introduceView.getVisibility() == View.VISIBLE) {
            introduceView.slide(false);
        }
    }

    private void deleteCurrentText() {
        AppStatistics.trackClick(R.string.N_1070);
        // Dropping the cached shape means choosing this resource again builds it fresh instead of
        // restoring the deleted one.
        pendantList.remove(editableText.GetPendantByIndex(0));
        editableText.DelAllPendant();
        editableText.UpdateUI();
        previewText.moveMatrix.reset();
        deleteZoneActive = false;
        editableText.setTextIsOnDelete(deleteZoneActive);
        filterAdapter.CancelSelect();
        // With selectedUri at 0, a later confirm counts as unedited.
        selectedUri = 0;
        previewText.setVisibility(View.GONE);
        deleteHint.clearAnimation();
        deleteHint.setVisibility(View.GONE);
        filterArea.setVisibility(View.VISIBLE);
        randomButton.setVisibility(View.VISIBLE);
        hideAdjustBar();
    }

    /**
     * Runs on the worker thread. Stretches baseBitmap to the size of the rendered text layer,
     * draws the text on top with selectedRes alpha, writes a quality-100 JPEG and then tells the
     * UI handler to start the exit animation. With no pendant on editableText nothing is written
     * or posted.
     */
    private void saveEditedImage() {
        if (editableText.GetPendantByIndex(0) != null) {
            Paint renderPaint = new Paint();
            renderPaint.setAntiAlias(true);
            renderPaint.setFilterBitmap(true);
            Bitmap textLayer = editableText.renderTextBitmap(ScreenAdapter.adaptWidth1080(2304));
            resultBitmap = Bitmap.createBitmap(textLayer.getWidth(),
                    textLayer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas composer = new Canvas(resultBitmap);
            composer.drawBitmap(baseBitmap, null, new Rect(0, 0, resultBitmap.getWidth(),
                    resultBitmap.getHeight()), renderPaint);
            renderPaint.setAlpha(selectedRes.m_alpha);
            composer.drawBitmap(textLayer, 0, 0, renderPaint);
            // Name is the current time in milliseconds plus "_edit_" plus the one-based history
            // position; historyIndex 2 gives "<millis>_edit_3.jpg".
            savedPath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis()
                    + "_edit_" + (EditPage.historyIndex + 1) + ".jpg";
            ImageUtils.WriteJpg(resultBitmap, 100, savedPath);
            uiHandler.sendEmptyMessage(1044482);
        }
    }

    private void initHandlers() {
        // uiHandler binds to the looper of the calling thread, and the worker gets its own looper
        // from the HandlerThread.
        uiHandler = new EditHandler();
        workThread = new HandlerThread("beauty_thread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 1044481 applies selectedRes and 1044482 saves; each result is reported to
                // uiHandler with the same code.
                switch (msg.what) {
                    case 1044481:
                        applyTextRes(selectedRes);
                        break;
                    case 1044482:
                        saveEditedImage();
                        break;
                    default:
                        break;
                }
            }
        };
        // params is created before the views because the list and exit paths reuse it for every
        // site launch.
        params = new HashMap<>();
        initViews();
    }

    private void createEditLayer() {
        textLayer = new RelativeLayout(context);
        textLayer.setBackgroundColor(getResources().getColor(R.color.edit_panel));
        textLayer.setId(R.id.edit_area);
        // Whatever the top bar, the bottom area and the navigation bar leave; for example a 1920
        // px screen with a 132 px bar, a 310 px bottom area and no navigation bar gives 1478, less
        // the status bar on notched screens.
        editHeight = ShareData.m_screenRealHeight - topMargin - bottomHeight - ShareData.getNavigationBarHeight(getContext());
        if (ShareData.m_HasNotch) {
            editHeight -= ShareData.m_realStatusBarHeight;
        }
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, editHeight);
        layoutParams.topMargin = topMargin;
        contentLayout.addView(textLayer, layoutParams);
        // editableText comes first because previewText's size calculation uses editHeight and the
        // same source bitmap.
        createEditableText();
        createPreviewText();
    }

    private void createEditableText() {
        // Interactive text layer covering the whole edit area; the image and its pendants are
        // drawn through beautifyCallback.
        editableText = new EditableTextView(context, ShareData.m_screenRealWidth, editHeight);
        editableText.InitData(beautifyCallback);
        editableText.SetOperateMode(8);
        editableText.setOnMotifyListener(editCallback);
        editableText.CreateViewBuffer();
        editableText.setShowMode(1);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textLayer.addView(editableText, layoutParams);
        // The cache is created here, before any text can be applied.
        pendantList = new ArrayList<>();
        editableText.SetImg(imagePath, sourceBitmap);
    }

    private void createPreviewText() {
        // Overlay for dragging, sized to the screen minus the navigation bar and the adapted 132
        // top bar; it lives in contentLayout so the text can move over the list area toward the
        // delete hint.
        previewText = new EditableTextView(context, ShareData.m_screenRealWidth,
                ShareData.m_screenRealHeight
                        - ShareData.getDeviceNavigationBarHeight(context)
                        - ScreenAdapter.adaptWidth1920(132));
        previewText.CreateViewBuffer();
        previewText.setShowMode(2);
        previewText.setOnMotifyListener(editCallback);
        previewText.setVisibility(View.GONE);
        computePreviewSize();
        // The image rectangle is centered horizontally and within editHeight, matching how
        // editableText fits the image.
        previewText.setImageRect((int) ((ShareData.m_screenRealWidth - previewWidth) / 2.0F), (int) ((editHeight - previewHeight) / 2.0F), previewWidth, previewHeight);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = ScreenAdapter.adaptWidth1920(132);
        contentLayout.addView(previewText, layoutParams);
    }

    private void createRateView() {
        // The 13 passed here is the slider's own construction value; the opacity mapping uses
        // selectedRes.m_adjustCount.
        rateView = new RateView(context, ShareData.m_screenRealWidth,
                ScreenAdapter.adaptWidth1920(185),
                ScreenAdapter.adaptWidth1080(56),
                ScreenAdapter.adaptWidth1080(56), 13, 0, 12);
        // Inserted at index 0 so the slider sits below filterView, which slides away to reveal it.
        filterArea.addView(rateView, 0);
        rateView.setVisibility(View.GONE);
        rateView.setIsMoveCallback(true);
        rateView.setOnChangeListener(rateListener);
    }

    private void createFilterList() {
        // Items come from TextResourceLoader and are also the source for random picks and group
        // statistics lookups.
        filterItems = TextResourceLoader.getTextItems((Activity) context);
        filterConfig = new FilterConfig();
        filterConfig.unlocked = this.filterEnabled;
        filterConfig.layoutType = 2;
        filterAdapter = new FilterAdapter(filterConfig);
        filterAdapter.SetData(filterItems);
        filterAdapter.setOnItemClickListener(filterClickListener);
        filterAdapter.setAnimDuration(80);
        filterAdapter.setAminScale(0.95f);
        filterView = new FilterBaseView(getContext(), filterAdapter);
        filterParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        filterArea.addView(filterView, filterParams);
    }

    private void computePreviewSize() {
        // Fits the bitmap inside the edit area using the larger of the two shrink ratios; a
        // 3000x2000 image in 1080x1478 gives ratios 2.78 and 1.35, so the preview is 1080x720.
        float scaleW = sourceBitmap.getWidth() * 1.0f / ShareData.m_screenRealWidth;
        float scaleH = sourceBitmap.getHeight() * 1.0f / editHeight;
        float ratio = scaleW > scaleH ? scaleW : scaleH;
        previewWidth = (int) (sourceBitmap.getWidth() / ratio + 0.5);
        previewHeight = (int) (sourceBitmap.getHeight() / ratio + 0.5);
    }

    private void initViews() {
        contentLayout = new RelativeLayout(context);
        contentLayout.setId(R.id.right_layout);
        // On notched screens the content starts below the status bar and is shortened by its
        // height.
        if (ShareData.m_HasNotch) {
            frameParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ShareData.m_screenRealHeight - ShareData.m_realStatusBarHeight);
            frameParams.topMargin = ShareData.m_realStatusBarHeight;
        } else {
            frameParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addView(contentLayout, frameParams);
        topMargin = ScreenAdapter.adaptWidth1920(132);
        bottomHeight = ScreenAdapter.adaptWidth1920(310);
        // Order matters: the edit layer needs topMargin and bottomHeight, and the filter area is
        // laid out below the edit area's id.
        createTopBar(topMargin);
        createEditLayer();
        createFilterArea(bottomHeight);
        // Preselection can only happen once the adapter exists.
        if (artId != 0) {
            filterAdapter.SetSelectByUri(artId, 1);
        }
        animatePanels(true);
    }

    private void exitWithoutSave() {
        // Hands the site "key_is_edited" false so the caller keeps its image.
        AppStatistics.trackClick(R.string.N_1050);
        finishing = true;
        params.clear();
        params.put("key_is_edited", false);
        site.launch(context, params);
    }

    private void refreshFilterList() {
        // Rebuilds the list after a shop visit and keeps the current text selected.
        filterItems = TextResourceLoader.getTextItems((Activity) context);
        filterAdapter.SetData(filterItems);
        filterAdapter.notifyDataSetChanged();
        filterAdapter.SetSelectByUri(selectedUri, true, false, false);
    }

    public void refreshAfterIntro() {
        // Rebuilds the list so the unlocked item loses its lock, then selects the uri the user
        // originally tapped.
        filterItems = TextResourceLoader.getTextItems((Activity) context);
        filterAdapter.SetData(filterItems);
        filterAdapter.notifyDataSetChanged();
        filterAdapter.SetSelectByUri(lastAppliedUri, true, true, true);
    }

    public void refreshSelectedItem() {
        if (filterAdapter != null) {
            filterAdapter.notifyItemChanged(selectedPosition);
        }
    }

    private void createTopBar(int barHeight) {
        // The bar's height is the adapted 132 also used as topMargin and as previewText's top
        // margin, which the coordinate shifts elsewhere depend on.
        topBar = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        contentLayout.addView(topBar, layoutParams);
        backButton = new ImageView(context);
        backButton.setId(R.id.back_btn);
        backButton.setImageResource(R.drawable.framework_back);
        backButton.setOnTouchListener(topBarListener);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(ScreenAdapter.adaptWidth1080(30),
                ScreenAdapter.adaptWidth1920(24),
                ScreenAdapter.adaptWidth1080(30),
                ScreenAdapter.adaptWidth1920(24));
        topBar.addView(backButton, layoutParams);
        confirmButton = new ImageView(context);
        confirmButton.setId(R.id.confirm_button);
        confirmButton.setImageResource(R.drawable.framework_forward);
        confirmButton.setOnTouchListener(topBarListener);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(ScreenAdapter.adaptWidth1080(30),
                ScreenAdapter.adaptWidth1920(24),
                ScreenAdapter.adaptWidth1080(30),
                ScreenAdapter.adaptWidth1920(24));
        topBar.addView(confirmButton, layoutParams);
        TextView heading = new TextView(context);
        heading.setId(R.id.top_heading);
        heading.setText(R.string.text_edit);
        heading.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        heading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topBar.addView(heading, layoutParams);
    }

    private void animatePanels(boolean enter) {
        // Entry slides the top bar in from above and the filter area from below over 100 ms.
        if (enter) {
            AnimationHelper.slideFadeIn(topBar, 100, 0.0F, 1.0F, -ScreenAdapter.adaptWidth1920(174), 0.0F, null);
            AnimationHelper.slideFadeIn(filterArea, 100, 0.0F, 1.0F, ScreenAdapter.adaptWidth1920(174), 0.0F, null);
        } else {
            // When leaving unedited with a visible, non-transparent text, the text moves to
            // previewText and fades from its alpha to 0 while editableText is cleared.
            if (!edited && editableText != null && editableText.m_pendantArr.size() > 0) {
                if (selectedRes == null || selectedRes.m_alpha == 0) {
                } else {
                    previewText.setShowItem(editableText.m_pendantArr.get(0));
                    previewText.setVisibility(View.VISIBLE);
                    editableText.DelAllPendant();
                    editableText.UpdateUI();
                    AnimationHelper.fadeView(previewText, 150, 0, selectedRes.m_alpha / 255.0f, 0.0F, true, null);
                }
            }
            AnimationHelper.slideFadeIn(topBar, 150, 1.0F, 0.0F, 0.0F, -ScreenAdapter.adaptWidth1920(174), null);
            // Leaving is finished from the filter area's animation end: the result goes to the
            // site if edited, otherwise exitWithoutSave runs.
            AnimationHelper.slideFadeIn(filterArea, 150, 1.0F, 0.0F, 0.0F, ScreenAdapter.adaptWidth1920(174), new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (edited) {
                        params.clear();
                        params.put("key_is_edited", true);
                        params.put("key_edit_bmp", resultBitmap);
                        params.put("key_edit_path", savedPath);
                        site.launch(context, params);
                    } else {
                        exitWithoutSave();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Linear search of the cache by resource id; returns null for a null res or no match.
     */
    private synchronized ShapeEx findPendantByRes(TextRes res) {
        ShapeEx target = null;
        if (res != null) {
            int count = pendantList.size();
            for (int idx = 0; idx < count; idx++) {
                BaseRes innerRes = (TextRes) ((TextPendant) pendantList.get(idx).m_ex).res;
                if (res.m_id == innerRes.m_id) {
                    target = pendantList.get(idx);
                    break;
                }
            }
        }
        return target;
    }

    /**
     * Runs on the worker thread. A cached JSON shape is reused as is; a cached image shape is
     * reused, upgraded to a JSON pendant when the resource is editable and its JSON reads; with no
     * cache a new JSON or image pendant is built. Each path moves the current last pendant into
     * the cache before adding the new one.
     */
    protected void applyTextRes(TextRes res) {
        if (res == null) {
            return;
        }
        TextPendant pendant;
        ShapeEx cachedShape = findPendantByRes(res);
        if (cachedShape != null && cachedShape.m_ex != null
                && (cachedShape.m_ex instanceof TextPendant)
                && ((TextPendant) cachedShape.m_ex).isJson) {
            // The outgoing text is cached so choosing it again restores it.
            cacheShape(editableText.DelPendantByIndex(editableText.GetPendantLen() - 1));
            editableText.AddPendant3(cachedShape);
            editableText.SetSelPendant(-1);
            // The UI handler refreshes the view, positions the preview and clears finishing.
            uiHandler.sendEmptyMessage(1044481);
            return;
        }
        pendant = null;
        if (cachedShape != null && cachedShape.m_ex != null
                && (cachedShape.m_ex instanceof TextPendant)
                && !((TextPendant) cachedShape.m_ex).isJson) {
            if (res.m_editable == 1 && res.m_imageZip != null && res.m_imageZip.length() > 0) {
                // The JSON entry is named after the archive file; "texts/abc.zip" gives start 6
                // and end 9, so "abc.json" is read.
                int start = res.m_imageZip.lastIndexOf("/") + 1;
                int end = res.m_imageZip.indexOf(".img");
                if (end == -1) {
                    end = res.m_imageZip.indexOf(".zip");
                }
                String jsonName = res.m_imageZip.substring(start, end) + ".json";
                byte[] jsonBytes = TextAssetLoader.read(getContext(), res.m_imageZip, jsonName);
                if (jsonBytes != null && jsonBytes.length > 0) {
                    pendant = TextPendantParser.parse(new String(jsonBytes));
                    if (pendant != null) {
                        pendant.isJson = true;
                        pendant.zipPath = res.m_imageZip;
                        pendant.res = res;
                    }
                }
                // If the JSON cannot be read or parsed, pendant is still null at this point and
                // the cached image pendant is kept.
                if (pendant != null) {
                    cachedShape.m_ex = pendant;
                }
            }
            cacheShape(editableText.DelPendantByIndex(editableText.GetPendantLen() - 1));
            editableText.AddPendant3(cachedShape);
            editableText.SetSelPendant(-1);
            uiHandler.sendEmptyMessage(1044481);
            return;
        }
        // No cached shape: an editable resource with an archive becomes a JSON pendant, otherwise
        // a resource with m_pic becomes an image pendant.
        if (cachedShape == null) {
            pendant = null;
            if (res.m_editable == 1 && res.m_imageZip != null && res.m_imageZip.length() > 0) {
                int start = res.m_imageZip.lastIndexOf("/") + 1;
                int end = res.m_imageZip.lastIndexOf(".img");
                if (end == -1) {
                    end = res.m_imageZip.lastIndexOf(".zip");
                }
                String jsonName = res.m_imageZip.substring(start, end) + ".json";
                byte[] jsonBytes = TextAssetLoader.read(getContext(), res.m_imageZip, jsonName);
                if (jsonBytes != null && jsonBytes.length > 0) {
                    pendant = TextPendantParser.parse(new String(jsonBytes));
                    if (pendant != null) {
                        pendant.isJson = true;
                        pendant.zipPath = res.m_imageZip;
                        pendant.res = res;
                    }
                }
            } else if (res.m_pic != null && res.m_pic.length() > 0) {
                // Image pendants carry the resource's picture, alignment and offsets.
                pendant = new TextPendant();
                pendant.pic = res.m_pic;
                pendant.align = res.m_align;
                pendant.offsetX = res.m_offsetX;
                pendant.offsetY = res.m_offsetY;
                pendant.isJson = false;
                pendant.res = res;
            }
            // If no pendant could be built, editableText is left unchanged and no UI message is
            // sent.
            if (pendant != null && editableText != null) {
                cacheShape(editableText.DelPendantByIndex(editableText.GetPendantLen() - 1));
                editableText.AddPendant(pendant, null);
                editableText.SetSelPendant(-1);
                uiHandler.sendEmptyMessage(1044481);
            }
        }
    }

    private void startPendantMove(ShapeEx shape, float dx, float dy) {
        // Outside the delete zone each move repositions the preview and hides the list and random
        // button; the delete hint fades in only the first time it appears.
        if (!deleteZoneActive) {
            setMoveText(shape);
            randomButton.setVisibility(View.GONE);
            filterArea.setVisibility(View.GONE);
            if (deleteHint.getVisibility() != View.VISIBLE) {
                deleteHint.clearAnimation();
                deleteHint.setVisibility(View.VISIBLE);
                AnimationHelper.fadeView(deleteHint, 300, 0, 0.0F, 1.0F, false, null);
            }
        }
        updateDeleteZone(shape, dx, dy);
    }

    private void createFilterArea(int areaHeight) {
        filterArea = new RelativeLayout(context);
        filterArea.setId(R.id.scroller_area);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, areaHeight);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.edit_area);
        contentLayout.addView(filterArea, layoutParams);
        // The delete hint sits in contentLayout where the list is and starts invisible, so the
        // drop test always reads real layout bounds.
        deleteHint = new ImageView(context);
        deleteHint.setId(R.id.delete_hint);
        deleteHint.setImageResource(R.drawable.edit_text_delete_hint);
        deleteHint.setVisibility(View.INVISIBLE);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.edit_area);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ScreenAdapter.adaptHeight1920(30);
        contentLayout.addView(deleteHint, layoutParams);
        createFilterList();
        randomButton = new ImageView(context);
        randomButton.setId(R.id.random_button);
        randomButton.setImageResource(R.drawable.edit_text_random);
        randomButton.setOnTouchListener(topBarListener);
        randomButton.setPadding(ScreenAdapter.adaptWidth1080(22),
                ScreenAdapter.adaptWidth1920(22),
                ScreenAdapter.adaptWidth1080(22),
                ScreenAdapter.adaptWidth1920(22));
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The random button floats above the list area at the right edge.
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.scroller_area);
        contentLayout.addView(randomButton, layoutParams);
    }

    /**
     * 显示特效介绍页
     */
    private void showIntroduce(TextRes res) {
        // The introduction view is created once, placed off-screen by one screen width, and reused
        // with new data afterwards.
        if (introduceView == null) {
            introduceView = new FilterIntroduce(context, res);
            introduceView.setTranslationX(ShareData.getScreenW());
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.addView(introduceView, layoutParams);
            introduceView.setFilterCallback(new FilterIntroduce.FilterCallback() {
                @Override
                public void onUnlocked() {
                    // After unlocking, the introduction hides and the list reloads with the tapped
                    // resource selected.
                    if (introduceView != null) {
                        introduceView.setVisibility(View.GONE);
                        refreshAfterIntro();
                    }
                }

                @Override
                public void onClosed() {
                    hideIntroduce();
                }
            });
        } else {
            introduceView.setData(res);
            introduceView.setVisibility(View.VISIBLE);
        }
        // The slide-in is posted so it runs after the view has been added and laid out.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                introduceView.slide(true);
            }
        });
    }


    private synchronized void cacheShape(ShapeEx shape) {
        // Only shapes whose pendant holds a TextRes are cached; anything else, including null, is
        // ignored.
        if (shape == null || shape.m_ex == null
                || !(shape.m_ex instanceof TextPendant)
                || !(((TextPendant) shape.m_ex).res instanceof TextRes)) {
            return;
        }
        // The font paint of a TextShape is cleared before the shape is stored.
        if (shape instanceof TextShape) {
            ((TextShape) shape).ClearFontPaint();
        }
        TextRes target = (TextRes) ((TextPendant) shape.m_ex).res;
        int count = pendantList.size();
        int foundIdx = -1;
        for (int idx = 0; idx < count; idx++) {
            TextRes existingRes = (TextRes) ((TextPendant) pendantList.get(idx).m_ex).res;
            if (target.m_id == existingRes.m_id) {
                foundIdx = idx;
                break;
            }
        }
        // An existing entry with the same id is replaced, so the cache holds at most one shape per
        // resource.
        if (foundIdx == -1) {
            pendantList.add(shape);
        } else {
            pendantList.set(foundIdx, shape);
        }
    }

    /**
     * 判断拖动中的文字是否落在删除图标区域内
     */
    private boolean updateDeleteZone(ShapeEx shape, float touchX, float touchY) {
        // Touch coordinates are in editableText space, so the top bar height is added to y to
        // compare with the hint's bounds in contentLayout.
        int left = deleteHint.getLeft();
        int top = deleteHint.getTop();
        if (touchX - left >= -touchSlop && touchX - (left + deleteHint.getWidth()) <= touchSlop
                && touchY + topBar.getHeight() - top >= -touchSlop
                && touchY + topBar.getHeight() - (top + deleteHint.getHeight()) <= touchSlop) {
            // On entering the zone, the text's shrink factor is the hint size minus an adapted 20,
            // divided by twice the shape's center coordinate times its scale, capped at 1 on each
            // axis, the smaller of the two taken and floored at 0; a 180 px target over 600 px of
            // text gives 0.3.
            if (!deleteZoneActive) {
                deleteZoneActive = true;
                editableText.setTextIsOnDelete(deleteZoneActive);
                float factorW, factorH;
                factorW = (deleteHint.getWidth() - ScreenAdapter.adaptWidth1080(20))
                        * 1.0f / (shape.m_centerX * 2 * shape.m_scaleX);
                if (factorW > 1.0f) factorW = 1.0f;
                factorH = (deleteHint.getHeight() - ScreenAdapter.adaptWidth1920(20))
                        * 1.0f / (shape.m_centerY * 2 * shape.m_scaleY);
                if (factorH > 1.0f) factorH = 1.0f;
                deleteScale = factorW < factorH ? factorW : factorH;
                if (deleteScale < 0.0f) deleteScale = 0.0f;
                deleteCenterX = left + deleteHint.getWidth() / 2.0f;
                // Offsets run from the text center to the hint center, both in content
                // coordinates.
                deleteOffsetX = deleteCenterX - pendantCenterX;
                deleteCenterY = top + deleteHint.getHeight() / 2.0f;
                deleteOffsetY = deleteCenterY - pendantCenterY;
                AnimationHelper.scaleView(deleteHint, 1.0f, 1.1f, 150, true, null);
                moveInProgress = true;
                // The stored center and the hint center are shifted back by the top bar height
                // into previewText coordinates, which start below the bar.
                pendantCenterY -= topBar.getHeight();
                previewText.startDeleteAnim(deleteOffsetX, deleteOffsetY, deleteScale, deleteCenterX, deleteCenterY - topBar.getHeight());
            }
            return deleteZoneActive;
        }
        // Leaving the zone undoes the highlight, the preview animation and the hint enlargement.
        if (deleteZoneActive) {
            deleteZoneActive = false;
            editableText.setTextIsOnDelete(deleteZoneActive);
            previewText.resetDeleteAnim();
            moveInProgress = false;
            AnimationHelper.scaleView(deleteHint, 1.1f, 1.0f, 150, true, null);
        }
        return deleteZoneActive;
    }

    /**
     * Handles results from the worker on the thread that called SetData.
     */
    private class EditHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1044482:
                    animatePanels(false);
                    break;
                case 1044481:
                    if (editableText != null) {
                        editableText.UpdateUI();
                    }
                    // After an apply, the preview is placed over the new first pendant and the
                    // slider is synced to its alpha before touches are re-enabled.
                    setMoveText(editableText.GetPendantByIndex(0));
                    refreshAlpha();
                    finishing = false;
                    break;
                default:
                    break;
            }
        }
    }
}
