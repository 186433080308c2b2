/*
 * Runs a photo touch-up page with two level sliders, seven shape types (0 to 6) that can be set
 * per face, and blemish strokes with undo and redo, and hands the result to ModifiedFacePageSite
 * as a bitmap plus a written JPEG. Rendering is sent to a FilterProcessor running on its own
 * HandlerThread. Results come back to ResultHandler, which stores msg.obj as
 * editState.outputBitmap and refreshes the views according to the message code. Most edits render
 * onto a fresh copy of editState.maskBitmap, so maskBitmap stays the base every render starts
 * from. SetData has to run first, because it builds editState, then the processor, the views and
 * face detection, in that order.
 */
package com.elnenor.edit;

import com.elnenor.mancamera2017.R;
import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.camera.widget.FilterProcessor;
import com.elnenor.camera.widget.RateView;
import com.elnenor.camera.widget.RateView2;
import com.elnenor.edit.resBean.Bounds;
import com.elnenor.edit.resBean.EditResource;
import com.elnenor.edit.resBean.MeshData;
import com.elnenor.edit.site.ModifiedFacePageSite;
import com.elnenor.edit.widget.face.BeautyCommonViewEx;
import com.elnenor.edit.widget.face.FaceFeatureCache;
import com.elnenor.edit.widget.face.FacesTipsView;
import com.elnenor.edit.widget.portrait.AcneViewEx;
import com.elnenor.edit.widget.portrait.SonWindow;
import com.elnenor.image.BitmapEffects;
import com.elnenor.setting.SettingCache;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ManCameraProgressbar;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * editState.mode selects which panel is live: beauty, slim or face. editState.enabled is set true
 * only by ResultHandler when detection finds more than one face; it switches shape editing from
 * one shared processor entry to per-face entries in faceEffects. All views are built in code, and
 * some are built only the first time their panel opens. Most buttons share viewListener, which
 * lets one view at a time own a press through activeTouchId.
 */
public class ModifiedFacePage extends IPage {
    /**
     * Holds sourceBitmap (the unedited image, used for compare and for the no-edit exit),
     * maskBitmap (the base each render copies), outputBitmap (the latest rendered result), plus
     * mode, enabled and dirty. It is created in SetData, and the methods below assume it is set.
     */
    private EditResource editState;
    // Layout metrics
    private int topBarHeight;
    private int bottomBarHeight;
    /**
     * Height of the preview area, computed in initPreview. computePreviewSize fits the image into
     * it, and SetData and saveEdit pass it to BitmapUtils.loadImage.
     */
    private int contentHeight;
    /**
     * Row of shape icons, created by initFaceShapeList the first time a mode switch needs it. It
     * is hidden outside face mode and while a face still has to be picked.
     */
    private HorizontalScrollView faceShapeScroll;
    /**
     * Path of the photo being edited, taken from EditPage's path list at its history index.
     * saveEdit reloads this file to check whether the preview bitmap has the full image size.
     */
    private String sourcePath;
    private ImageView noneIcon;
    /**
     * Last shape Bounds read from the processor's effect map under key 19. closeTypeSelector
     * re-applies it on cancel, and clearFaceShape compares its face id (bottom) with currentFaceId
     * to decide whether the current face has a shape to remove.
     */
    private Bounds pendingFaceEffect;
    private ImageView typeTwoIcon;
    /**
     * Handler that receives render results. It is created before the processor because the
     * processor is constructed with it.
     */
    private ResultHandler resultHandler;
    private ImageView typeZeroIcon;
    private ImageView typeOneIcon;
    private ImageView typeFourIcon;
    private ImageView typeThreeIcon;
    /**
     * Target JPEG path, set by saveEdit. The file is written either directly in saveEdit or by
     * ResultHandler's 65281 branch, and the path is returned to the site as key_edit_path.
     */
    private String outputPath;
    private ImageView typeFiveIcon;
    /**
     * Background thread whose looper drives faceProcessor. onClose releases the processor before
     * it quits this thread.
     */
    private HandlerThread processingThread;
    private ImageView typeSixIcon;
    /**
     * Does the rendering. Its effect map holds key 13 from applyBeautyLevel, key 14 from
     * applySmoothLevel and key 19 for the shape Bounds being edited. overlayQueue holds the
     * blemish strokes of the open acne session; each stroke is a map with its MeshData under key
     * 15.
     */
    private FilterProcessor faceProcessor;
    private TextView noneLabel;
    private RelativeLayout rootLayout;
    private TextView typeTwoLabel;
    /**
     * Scratch layout params reused across the init methods. Each addView receives a newly built
     * instance, so reassigning this field does not touch views that were already added.
     */
    private RelativeLayout.LayoutParams params;
    private TextView typeZeroLabel;
    /**
     * Container for every preview layer. A press on it shows the original outside multi-face face
     * mode, and the click that follows shows the edited image again.
     */
    private RelativeLayout previewLayout;
    private TextView typeOneLabel;
    /**
     * Hidden copy of the unedited image, placed under resultImageView. closePage makes it visible
     * when the page is left without edits, while the result view fades out above it.
     */
    private ImageView sourceImageView;
    private TextView typeFourLabel;
    private ImageView resultImageView;
    private TextView typeThreeLabel;
    private ImageView overlayImageView;
    private TextView typeFiveLabel;
    /**
     * Face picker and zoom view, used when several faces are found. It reports the chosen face
     * through beautyListener, not through viewListener.
     */
    private BeautyCommonViewEx beautyView;
    private TextView typeSixLabel;
    /**
     * Hint shown in face mode when detection found no face. While noFaces is set, shape taps pulse
     * this hint instead of editing.
     */
    private LinearLayout handHintLayout;
    /**
     * Held to show the original: canPress swaps in sourceBitmap and onTouchReleased puts the
     * result back. updateEditedState and switchToFaceMode show or hide it according to hasEdits.
     */
    private ImageView compareButton;
    private int previewWidth;
    private int previewHeight;
    private RelativeLayout toolbarLayout;
    /**
     * Level of the shape being adjusted, or -1 when there is none. rateChangeListener writes it
     * live, and applyTypeSelection copies it into the matching per-type level field when the panel
     * is confirmed.
     */
    private int currentLevel;
    /**
     * Result map given to site.launch. It is created in initBeautyProcessor and cleared before
     * each reuse.
     */
    private HashMap<String, Object> resultExtras;
    private ImageView backButton;
    private RelativeLayout typeSelectLayout;
    /**
     * Header strip of the shape adjust panel. onClick compares views against it by identity to
     * open the shop category, as it does for titleBar.
     */
    LinearLayout typeListLayout;
    private ImageView saveButton;
    private RelativeLayout bottomPanel;
    private RateView typeRateView;
    /**
     * Stroke that renderBitmapEffect draws next. The worker threads in redo and undo set it inside
     * a block synchronized on the page, so each assignment and its render run together.
     * renderPending also sets it before each render.
     */
    private MeshData acneParams;
    private LinearLayout beautyTab;
    private TextView typeTitleText;
    private LinearLayout slimTab;
    private TextView leftTabText;
    /**
     * Stroke canvas shown instead of resultImageView while the acne panel is open. It reports
     * points, drags and magnifier frames through acneListener.
     */
    private AcneViewEx acneView;
    private LinearLayout faceTab;
    private TextView rightTabText;
    /**
     * Magnifier window, fed with frames by acneListener.onMagnify.
     */
    private SonWindow sonWindow;
    private LinearLayout acneButton;
    private ImageView acneIcon;
    /**
     * Progress overlay. Every ResultHandler message hides it and sets it to null, and the next
     * showProgress call creates a new one.
     */
    private ManCameraProgressbar progressBar;
    private TextView acneLabel;
    /**
     * Copy of outputBitmap taken when the acne panel opens. finishAcneEditing restores it as
     * outputBitmap when the session is discarded.
     */
    private Bitmap acneBackupBitmap;
    private RelativeLayout rateLayout;
    /**
     * Last value passed to applySmoothLevel; collectSlimStats reports it when effect key 14 is
     * set. beautyLevel plays the same role for key 13 in collectBeautyStats.
     */
    private int smoothLevel;
    /**
     * Faces returned by detection, stored only when at least one face was found. switchToFaceMode
     * checks its length to decide whether the face picker is needed.
     */
    private PocoFaceInfo[] faceInfos;
    private RateView leftRateView;
    private int beautyLevel;
    private TextView multiFaceHint;
    private RateView rightRateView;
    /**
     * Returns from a zoomed face to the face picker. It is shown once a face is picked, and hidden
     * again when the user goes back to the picker.
     */
    private ImageView faceToggleButton;
    private RelativeLayout overlayLayout;
    private RelativeLayout adjustLayout;
    /**
     * Result stored by ResultHandler's 65285 branch. In multi-face mode applyFaceShape draws the
     * current face on a copy of it with refresh false, so the shapes already drawn there stay.
     */
    private Bitmap lastEditBitmap;
    private LinearLayout acneRateLayout;
    private ImageView undoButton;
    private ImageView typeSelectIcon;
    private ImageView redoButton;
    private ImageView typeArrowIcon;
    private TextView leftAdjustText;
    private TextView rightAdjustText;
    private FacesTipsView tipsView;
    private RateView2 acneRateView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * True while acneView reports state 1. onRelease adds a stroke only in that state.
     */
    private boolean acneDragging;
    private TextView titleText;
    private LinearLayout titleBar;
    /**
     * onBack and closeWithoutEdit also set this flag, and they leave it set because the page is
     * closing.
     */
    private boolean isExiting = false;
    /**
     * Whether there is anything to save or compare. updateEditedState recomputes it,
     * applyFaceShape sets it, and onBack clears it so that closePage takes the no-edit exit.
     */
    private boolean hasEdits = false;
    private boolean isSaving = false;
    /**
     * Committed blemish strokes from finished acne sessions, in the order they were applied. At
     * save time renderPending replays entries 0 to historyIndex onto the full-size image.
     */
    private ArrayList<HashMap<Integer, Object>> undoHistory = new ArrayList<>();
    /**
     * Index of the last committed stroke in undoHistory, or -1 when there is none. It is reset to
     * -1 after a save.
     */
    private int historyIndex = -1;
    /**
     * Shape Bounds per face, keyed by face id (Bounds.bottom). In multi-face mode every face's
     * shape is re-rendered from this map as a list; renderPending and collectFaceStats read it
     * too. canPress can store a Bounds of three zeros and the face id for a face with no shape.
     */
    private HashMap<Integer, Object> faceEffects = new HashMap<>();
    /**
     * Shape type that ResultHandler's 65285 branch should add for the current face after the other
     * faces have rendered. The value -1 means the current face's shape was removed, so that branch
     * only shows the result.
     */
    private int pendingType = -1;
    /**
     * Set while a list of face shapes is being re-applied, by renderPending and by ResultHandler's
     * default branch. The 65285 branch then shows the new image and returns.
     */
    private boolean isRendering = false;
    /**
     * Set from the detection result when no face was found. Shape taps then pulse the hand hint,
     * and a tap on none is ignored.
     */
    private boolean noFaces = false;

    /**
     * Shared press handler for nearly every button. canPress runs on touch down and claims
     * activeTouchId. onClick runs on a completed tap, and onTouchReleased runs on release; each of
     * these frees the claim and unlocks the sliders.
     */
    private PressScaleTouchListener viewListener = new PressScaleTouchListener() {
        // Dispatches by view id first. It then handles views that have no id case, by identity,
        // and its tail frees activeTouchId and the slider locks.
        @Override
        public void onClick(View v) {
            // Only the view that claimed the press in canPress may click. A tap that started while
            // another view held the claim is dropped here.
            if (v.getId() != activeTouchId) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_ance_next: {
                    redo();
                    break;
                }
                case R.id.iv_ance_pre: {
                    undo();
                    break;
                }
                case R.id.iv_back: {
                    onBack();
                    break;
                }
                // All shape icons share this flow, shown here for type 6. A tap on a type whose
                // level is -1 applies that type at level 6. The next tap on it, once its title is
                // current, opens the adjust panel with the slider on the stored level.
                case R.id.iv_contour_angle: {
                    if (noFaces) {
                        AnimationHelper.pulseView(handHintLayout);
                        break;
                    }
                    // Level -1 marks a type that has not been applied. Example: typeSixLevel goes
                    // from -1 to 6 and every other type goes back to -1.
                    if (typeSixLevel == -1) {
                        faceProcessor.setOverlayEnabled(Boolean.valueOf(false));
                        typeSixLevel = 6;
                        typeTwoLevel = -1;
                        typeZeroLevel = -1;
                        typeOneLevel = -1;
                        typeFiveLevel = -1;
                        typeThreeLevel = -1;
                        typeFourLevel = -1;
                        // With one face, the shape renders at once through applyTypeSix. With
                        // several faces, currentLevel is set for ResultHandler's 65285 branch, the
                        // other faces render, and pendingType tells that branch to add type 6 for
                        // the current face.
                        if (!editState.enabled) {
                            showProgress();
                            applyTypeSix(typeSixLevel);
                        } else {
                            currentLevel = 6;
                            applyFaceEffects(typeSixLevel, 6);
                            pendingType = 6;
                        }
                    }
                    // Second tap on the current type opens the adjust panel. In multi-face mode
                    // the shape is sent again, so the panel opens on a fresh render of the current
                    // face.
                    if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0006))) {
                        showTypeSelector();
                        if (typeRateView != null) {
                            typeRateView.setRate(13, 0, typeSixLevel);
                            typeRateView.invalidate();
                        }
                        if (editState.enabled) {
                            applyFaceEffects(typeSixLevel, 6);
                        }
                        break;
                    }
                    // The current type was a different one, so type 6 becomes current;
                    // refreshTabIcons updates the title, icons, arrows and tip.
                    selectTypeSix();
                    break;
                }
                // Same flow as the type 6 case, using type 5 and typeFiveLevel.
                case R.id.iv_contour_circular: {
                    if (noFaces) {
                        AnimationHelper.pulseView(handHintLayout);
                        break;
                    }
                    if (typeFiveLevel == -1) {
                        faceProcessor.setOverlayEnabled(Boolean.valueOf(false));
                        typeFiveLevel = 6;
                        typeTwoLevel = -1;
                        typeZeroLevel = -1;
                        typeOneLevel = -1;
                        typeSixLevel = -1;
                        typeThreeLevel = -1;
                        typeFourLevel = -1;
                        if (!editState.enabled) {
                            showProgress();
                            applyTypeFive(typeFiveLevel);
                        } else {
                            currentLevel = 6;
                            applyFaceEffects(typeFiveLevel, 5);
                            pendingType = 5;
                        }
                    }
                    if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0014))) {
                        showTypeSelector();
                        if (typeRateView != null) {
                            typeRateView.setRate(13, 0, typeFiveLevel);
                            typeRateView.invalidate();
                        }
                        if (editState.enabled) {
                            applyFaceEffects(typeFiveLevel, 5);
                        }
                        break;
                    }
                    selectTypeFive();
                    break;
                }
                // Same flow as the type 6 case, using type 4 and typeFourLevel.
                case R.id.iv_contour_diamond: {
                    if (noFaces) {
                        AnimationHelper.pulseView(handHintLayout);
                        break;
                    }
                    if (typeFourLevel == -1) {
                        faceProcessor.setOverlayEnabled(Boolean.valueOf(false));
                        typeFourLevel = 6;
                        typeTwoLevel = -1;
                        typeZeroLevel = -1;
                        typeOneLevel = -1;
                        typeSixLevel = -1;
                        typeThreeLevel = -1;
                        typeFiveLevel = -1;
                        if (!editState.enabled) {
                            showProgress();
                            applyTypeFour(typeFourLevel);
                        } else {
                            currentLevel = 6;
                            applyFaceEffects(typeFourLevel, 4);
                            pendingType = 4;
                        }
                    }
                    if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0013))) {
                        showTypeSelector();
                        if (typeRateView != null) {
                            typeRateView.setRate(13, 0, typeFourLevel);
                            typeRateView.invalidate();
                        }
                        if (editState.enabled) {
                            applyFaceEffects(typeFourLevel, 4);
                        }
                        break;
                    }
                    selectTypeFour();
                    break;
                }
                // Same flow as the type 6 case, using type 1 and typeOneLevel.
                case R.id.iv_contour_heart: {
                    if (noFaces) {
                        AnimationHelper.pulseView(handHintLayout);
                        break;
                    }
                    if (typeOneLevel == -1) {
                        faceProcessor.setOverlayEnabled(Boolean.valueOf(false));
                        typeOneLevel = 6;
                        typeTwoLevel = -1;
                        typeZeroLevel = -1;
                        typeSixLevel = -1;
                        typeFiveLevel = -1;
                        typeThreeLevel = -1;
                        typeFourLevel = -1;
                        if (!editState.enabled) {
                            showProgress();
                            applyTypeOne(typeOneLevel);
                        } else {
                            currentLevel = 6;
                            applyFaceEffects(typeOneLevel, 1);
                            pendingType = 1;
                        }
                    }
                    if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0005))) {
                        showTypeSelector();
                        if (typeRateView != null) {
                            typeRateView.setRate(13, 0, typeOneLevel);
                            typeRateView.invalidate();
                        }
                        if (editState.enabled) {
                            applyFaceEffects(typeOneLevel, 1);
                        }
                        break;
                    }
                    selectTypeOne();
                    break;
                }
                // The none icon clears the shape through selectNone, whose refreshTabIcons call
                // runs clearFaceShape. When no face was found, the tap does nothing, not even the
                // hint pulse.
                case R.id.iv_contour_none: {
                    if (noFaces) {
                        break;
                    }
                    selectNone();
                    break;
                }
                // Same flow as the type 6 case, using type 0 and typeZeroLevel.
                case R.id.iv_contour_oval: {
                    if (noFaces) {
                        AnimationHelper.pulseView(handHintLayout);
                        break;
                    }
                    if (typeZeroLevel == -1) {
                        faceProcessor.setOverlayEnabled(Boolean.valueOf(false));
                        typeZeroLevel = 6;
                        typeTwoLevel = -1;
                        typeOneLevel = -1;
                        typeSixLevel = -1;
                        typeFiveLevel = -1;
                        typeThreeLevel = -1;
                        typeFourLevel = -1;
                        if (!editState.enabled) {
                            showProgress();
                            applyTypeZero(typeZeroLevel);
                        } else {
                            currentLevel = 6;
                            applyFaceEffects(typeZeroLevel, 0);
                            pendingType = 0;
                        }
                    }
                    if (currentTitle.equals(getResources().getString(R.string.face_edit_string_000f))) {
                        showTypeSelector();
                        if (typeRateView != null) {
                            typeRateView.setRate(13, 0, typeZeroLevel);
                            typeRateView.invalidate();
                        }
                        if (editState.enabled) {
                            applyFaceEffects(typeZeroLevel, 0);
                        }
                        break;
                    }
                    selectTypeZero();
                    break;
                }
                // Same flow as the type 6 case, using type 3 and typeThreeLevel.
                case R.id.iv_contour_rectangle: {
                    if (noFaces) {
                        AnimationHelper.pulseView(handHintLayout);
                        break;
                    }
                    if (typeThreeLevel == -1) {
                        faceProcessor.setOverlayEnabled(Boolean.valueOf(false));
                        typeThreeLevel = 6;
                        typeTwoLevel = -1;
                        typeZeroLevel = -1;
                        typeOneLevel = -1;
                        typeSixLevel = -1;
                        typeFourLevel = -1;
                        typeFiveLevel = -1;
                        if (!editState.enabled) {
                            showProgress();
                            applyTypeThree(typeThreeLevel);
                        } else {
                            currentLevel = 6;
                            applyFaceEffects(typeThreeLevel, 3);
                            pendingType = 3;
                        }
                    }
                    if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0012))) {
                        showTypeSelector();
                        if (typeRateView != null) {
                            typeRateView.setRate(13, 0, typeThreeLevel);
                            typeRateView.invalidate();
                        }
                        if (editState.enabled) {
                            applyFaceEffects(typeThreeLevel, 3);
                        }
                        break;
                    }
                    selectTypeThree();
                    break;
                }
                // Same flow as the type 6 case, using type 2 and typeTwoLevel.
                case R.id.iv_contour_square: {
                    if (noFaces) {
                        AnimationHelper.pulseView(handHintLayout);
                        break;
                    }
                    if (typeTwoLevel == -1) {
                        faceProcessor.setOverlayEnabled(Boolean.valueOf(false));
                        typeTwoLevel = 6;
                        typeZeroLevel = -1;
                        typeOneLevel = -1;
                        typeSixLevel = -1;
                        typeFiveLevel = -1;
                        typeThreeLevel = -1;
                        typeFourLevel = -1;
                        if (!editState.enabled) {
                            showProgress();
                            applyTypeTwo(typeTwoLevel);
                        } else {
                            currentLevel = 6;
                            applyFaceEffects(typeTwoLevel, 2);
                            pendingType = 2;
                        }
                    }
                    if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0016))) {
                        showTypeSelector();
                        if (typeRateView != null) {
                            typeRateView.setRate(13, 0, typeTwoLevel);
                            typeRateView.invalidate();
                        }
                        if (editState.enabled) {
                            applyFaceEffects(typeTwoLevel, 2);
                        }
                        break;
                    }
                    selectTypeTwo();
                    break;
                }
                case R.id.iv_finish: {
                    // isSaving blocks repeat taps. saveEdit sets it and clears it only when free
                    // space is short, so save otherwise runs at most once per page.
                    if (!isSaving) {
                        showProgress();
                        saveEdit();
                    }
                    break;
                }
                // A completed tap on compare restores the edited image, because the press showed
                // the original in canPress.
                case R.id.iv_to_showOrigiBmp: {
                    showEditedPreview();
                    break;
                }
                // The mode tabs switch the panel only when the mode actually changes, so a repeat
                // tap on the active tab does not run the switch again.
                case R.id.ll_clean: {
                    AppStatistics.trackClick(R.string.face_edit_click_0576);
                    if (editState.mode != EditResource.MODE_BEAUTY) {
                        switchToBeautyMode();
                    }
                    break;
                }
                case R.id.ll_color: {
                    AppStatistics.trackClick(R.string.face_edit_click_0574);
                    if (editState.mode != EditResource.MODE_SLIM) {
                        switchToSlimMode();
                    }
                    break;
                }
                case R.id.ll_contour: {
                    AppStatistics.trackClick(R.string.face_edit_click_0575);
                    if (editState.mode != EditResource.MODE_FACE) {
                        switchToFaceMode();
                    }
                    break;
                }
                // Opens the blemish panel; showAcnePanel builds it the first time.
                case R.id.ll_to_acne: {
                    showAcnePanel();
                    break;
                }
                // Cancel in the acne panel discards the session. The progress bar appears only
                // when strokes exist, because only then does finishAcneEditing start a re-render.
                case R.id.tv_ance_cancel: {
                    if (faceProcessor.overlayQueue.size() != 0) {
                        showProgress();
                    }
                    finishAcneEditing(Boolean.valueOf(true));
                    v.setAlpha(1.0F);
                    break;
                }
                // Confirm in the acne panel. When strokes exist, cancelEdit commits them and bakes
                // the result into maskBitmap. When there are none, the discard path closes the
                // panel and puts the backed-up output back.
                case R.id.tv_ance_finish: {
                    if (faceProcessor.overlayQueue.size() != 0) {
                        showProgress();
                        cancelEdit();
                    } else {
                        finishAcneEditing(Boolean.valueOf(true));
                    }
                    v.setAlpha(1.0F);
                    break;
                }
                // Cancel in the shape panel renders the state from before the slider moved;
                // confirm keeps the new level. Both buttons restore the alpha that canPress
                // dimmed.
                case R.id.tv_contour_cancel: {
                    closeTypeSelector();
                    v.setAlpha(1.0F);
                    break;
                }
                case R.id.tv_contour_finish: {
                    applyTypeSelection();
                    v.setAlpha(1.0F);
                    break;
                }
                default:
                    break;
            }
            // Views with no id case in the switch (beautyView, previewLayout, typeListLayout and
            // titleBar) are handled here by identity.
            if (v == beautyView) {
                showEditedPreview();
            }
            // A tap on the preview undoes the original that canPress showed. It is skipped in acne
            // mode, where acneView owns the image.
            if (v == previewLayout && !inAcneMode) {
                showEditedPreview();
            }
            // The title strip and the panel header open the shop category for the current shape,
            // passed under key_fasesShape. The tip is hidden, and faces_shape_inter is saved as
            // "1".
            if (v == typeListLayout || v == titleBar) {
                HashMap<String, Object> extras = new HashMap<>();
                extras.put("key_fasesShape", currentTitle);
                StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0062)), getResources().getResourceEntryName(R.integer.face_edit_event_0062));
                site.launchFromShopCategory(context, extras);
                if (tipsView != null) {
                    tipsView.setVisibility(View.GONE);
                    SettingCache.putString(context, "faces_shape_inter", "1");
                    SettingCache.save(context);
                }
            }
            // Frees the press and unlocks every slider that exists. A slider is null until its
            // panel has been built.
            activeTouchId = 0;
            if (acneRateView != null) acneRateView.setUILock(false);
            if (leftRateView != null) leftRateView.setUILock(false);
            if (rightRateView != null) rightRateView.setUILock(false);
            if (typeRateView != null) typeRateView.setUILock(false);
        }

        // Runs on touch down. The first press claims activeTouchId and locks every slider, so a
        // second finger cannot start another control. Later presses return true without doing
        // anything while the claim is held.
        @Override
        public boolean canPress(View v, MotionEvent event) {
            if (activeTouchId == 0) {
                activeTouchId = v.getId();
                if (acneRateView != null) acneRateView.setUILock(true);
                if (leftRateView != null) leftRateView.setUILock(true);
                if (rightRateView != null) rightRateView.setUILock(true);
                if (typeRateView != null) typeRateView.setUILock(true);
                // The four panel text buttons dim to half alpha while pressed; onClick or
                // onTouchReleased sets them back to full alpha.
                if (v.getId() == R.id.tv_ance_cancel || v.getId() == R.id.tv_ance_finish || v.getId() == R.id.tv_contour_cancel || v.getId() == R.id.tv_contour_finish) {
                    v.setAlpha(0.5F);
                }
                // Compare shows the original for as long as the press lasts.
                if (v == compareButton) {
                    resetPreview();
                    AppStatistics.trackClick(R.string.face_edit_click_0577);
                }
                // Goes back to the face picker. A zoomed view zooms out; otherwise beautyView gets
                // mode 8, the same value the detection branch uses. The shape controls stay hidden
                // until another face is picked.
                if (v == faceToggleButton) {
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0043)), getResources().getResourceEntryName(R.integer.face_edit_event_0043));
                    faceSelected = false;
                    if (beautyView.isZoomed()) {
                        compareButton.setVisibility(View.GONE);
                        beautyView.zoomOutToMode();
                        multiFaceHint.setVisibility(View.VISIBLE);
                    } else {
                        beautyView.setMode(8);
                    }
                    faceShapeScroll.setVisibility(View.GONE);
                    faceToggleButton.setVisibility(View.GONE);
                    // Saves the current face's shape before leaving it. The processor's key-19
                    // entry moves into faceEffects under its face id and is removed from the
                    // processor. If there is no such entry, a Bounds of three zeros and the face
                    // id records that this face has no shape.
                    if (faceProcessor.getEffectParams().containsKey(19)) {
                        pendingFaceEffect = (Bounds) faceProcessor.getEffectParams().get(19);
                        faceEffects.put(pendingFaceEffect.bottom, pendingFaceEffect);
                        faceProcessor.getEffectParams().remove(Integer.valueOf(19));
                        pendingFaceEffect = null;
                    } else {
                        faceEffects.put(currentFaceId, new Bounds(0, 0, 0, currentFaceId));
                    }
                }
                // For the preview, a press shows the original unless multi-face face mode is
                // active, where beautyView handles taps. false is returned in both cases.
                if (v == previewLayout) {
                    if (editState.mode != EditResource.MODE_FACE || !editState.enabled) {
                        resetPreview();
                    }
                    return false;
                }
            }
            return true;
        }

        // Runs when a press ends, and only the view that claimed the press can release it. Compare
        // puts the edited image back here.
        @Override
        public void onTouchReleased(View v, MotionEvent event) {
            if (v.getId() != activeTouchId) return;
            activeTouchId = 0;
            if (v.getId() == R.id.tv_ance_cancel || v.getId() == R.id.tv_ance_finish || v.getId() == R.id.tv_contour_cancel || v.getId() == R.id.tv_contour_finish) {
                v.setAlpha(1.0F);
            }
            if (v == compareButton) {
                showEditedPreview();
            }
            if (acneRateView != null) acneRateView.setUILock(false);
            if (leftRateView != null) leftRateView.setUILock(false);
            if (rightRateView != null) rightRateView.setUILock(false);
            if (typeRateView != null) typeRateView.setUILock(false);
        }
    };

    /**
     * Id of the view or slider that owns the current press, 0 when free. viewListener,
     * acneRateListener and rateChangeListener claim and free it, and viewListener.onClick ignores
     * any view that is not the owner.
     */
    public int activeTouchId = 0;
    /**
     * Pen size for blemish strokes. acneRateListener replaces it whenever the size slider moves.
     */
    private int acneSize = ScreenAdapter.adaptWidth1080(11);
    /**
     * Whether blemish strokes count toward hasEdits. A new stroke or a redo sets it; undo at -1 or
     * a discarded session clears it.
     */
    private boolean hasAcneEdits = false;

    /**
     * Receives acneView's touch callbacks. onPoint keeps the latest point, and onRelease turns
     * that point into a stroke queued on the processor.
     */
    AcneViewEx.AcneListener acneListener = new AcneViewEx.AcneListener() {
        float first;
        float second;
        float third;

        @Override
        public void onPoint(float first, float second, float third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        // A stroke is added only after the slide-in animation has set inAcneMode, and only while
        // acneView reports a drag.
        @Override
        public void onRelease() {
            if (inAcneMode && acneDragging) {
                // An all-zero point counts as no point, so nothing is added.
                if (first == 0.0F && second == 0.0F && third == 0.0F) {
                    return;
                }
                float[] xValues = {first, second};
                float[] yValues = {third};
                // acneIndex -1 means every stroke was undone, so the queue starts again empty.
                if (acneIndex == -1) {
                    faceProcessor.overlayQueue.clear();
                }
                int last = faceProcessor.overlayQueue.size() - 1;
                // Example: with a queue of 4 and acneIndex 1, entries 3 and then 2 are removed, so
                // the new stroke lands at index 2.
                if (acneIndex < last) {
                    // Drop redo entries beyond the current position
                    for (; last > acneIndex; last--) {
                        if (last > acneIndex) {
                            faceProcessor.overlayQueue.remove(last);
                        }
                    }
                }
                // Each stroke renders on the latest output, so strokes stack on one another.
                // maskBitmap is used only when there is no output yet.
                Bitmap baseBitmap = editState.outputBitmap != null
                        ? editState.outputBitmap.copy(Bitmap.Config.ARGB_8888, true)
                        : editState.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
                MeshData meshData = new MeshData(xValues, yValues, 1);
                showProgress();
                faceProcessor.addOverlay(baseBitmap, meshData);
                // The new stroke becomes the current one, and the undo and redo buttons are
                // updated to match.
                acneIndex = faceProcessor.overlayQueue.size() - 1;
                setpreAndnextAcne(acneIndex);
                hasAcneEdits = true;
            }
        }

        @Override
        public void onMagnify(Bitmap bitmap, int x, int y) {
            if (sonWindow != null) {
                sonWindow.showMagnifier(bitmap, x, y);
            }
        }

        @Override
        public void onStateChange(int state) {
            if (state == 1) {
                acneDragging = true;
            } else {
                acneDragging = false;
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Pen-size slider of the acne panel; each change is pushed to acneView. State 0 claims
     * activeTouchId so that buttons ignore taps during the drag, and state 1 reports the change
     * and frees the claim.
     */
    private RateView2.DotChangeListener acneRateListener = new RateView2.DotChangeListener() {
        @Override
        public void onDotChanged(int index, int value, int state) {
            acneSize = value;
            acneView.setPenSize(acneSize);
            if (state == 0) {
                activeTouchId = acneRateView.getId();
                AppStatistics.trackClick(R.string.face_edit_click_057b);
            } else if (state != 2 && state == 1) {
                StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0025)), getResources().getResourceEntryName(R.integer.face_edit_event_0025));
                activeTouchId = 0;
            }
        }
    };

    /**
     * True from the end of the acne panel's slide-in until finishAcneEditing. It decides whether
     * strokes are accepted and which view ResultHandler's default branch refreshes.
     */
    private boolean inAcneMode = false;
    /**
     * Index of the last applied stroke in overlayQueue, or -1 when none. Undo and redo move it and
     * then replay strokes 0 to acneIndex from maskBitmap.
     */
    private int acneIndex = -1;
    /**
     * Per-type levels for shape types 2, 0, 1, 4, 3, 5 and 6. The value -1 means the type is not
     * applied, and the first tap on a type sets its level to 6.
     */
    private int typeTwoLevel = -1;
    private int typeZeroLevel = -1;
    private int typeOneLevel = -1;
    private int typeFourLevel = -1;
    private int typeThreeLevel = -1;
    private int typeFiveLevel = -1;
    private int typeSixLevel = -1;
    /**
     * The selected shape type is kept as its display string and compared against the string
     * resources throughout this page. face_edit_string_033f means no shape is selected.
     */
    private String currentTitle = getResources().getString(R.string.face_edit_string_033f);
    /**
     * Set when the shape slider moves, so that cancelling the adjust panel re-renders the earlier
     * state. It is cleared when the panel closes, whether by cancel or confirm.
     */
    private boolean pendingUpdate = false;

    /**
     * Shared by the three level sliders; editState.mode decides what a value means.
     */
    private RateView.RateChangeListener rateChangeListener = new RateView.RateChangeListener() {
        @Override
        public void onValueChanged(int index, int value) {
            // Each change starts a render, so the progress bar blocks touches until the result
            // arrives.
            showProgress();
            faceProcessor.setOverlayEnabled(Boolean.valueOf(false));
            if (editState.mode == EditResource.MODE_BEAUTY) {
                StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_008d)), getResources().getResourceEntryName(R.integer.face_edit_event_008d));
                AppStatistics.trackClick(R.string.face_edit_click_057c);
                applyBeautyLevel(value);
            } else if (editState.mode == EditResource.MODE_SLIM) {
                StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_001a)), getResources().getResourceEntryName(R.integer.face_edit_event_001a));
                AppStatistics.trackClick(R.string.face_edit_click_0579);
                applySmoothLevel(value);
            } else if (editState.mode == EditResource.MODE_FACE) {
                StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0026)), getResources().getResourceEntryName(R.integer.face_edit_event_0026));
                AppStatistics.trackClick(R.string.face_edit_click_057a);
                // In face mode the value replaces currentLevel and is applied to the current type,
                // which is found by matching its title.
                currentLevel = value;
                if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0016))) {
                    pendingUpdate = true;
                    applyTypeTwo(value);
                } else if (currentTitle.equals(getResources().getString(R.string.face_edit_string_000f))) {
                    pendingUpdate = true;
                    applyTypeZero(value);
                } else if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0005))) {
                    pendingUpdate = true;
                    applyTypeOne(value);
                } else if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0006))) {
                    pendingUpdate = true;
                    applyTypeSix(value);
                } else if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0014))) {
                    pendingUpdate = true;
                    applyTypeFive(value);
                } else if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0013))) {
                    pendingUpdate = true;
                    applyTypeFour(value);
                } else if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0012))) {
                    pendingUpdate = true;
                    applyTypeThree(value);
                }
            }
            activeTouchId = 0;
        }

        // State 0 marks the start of a slider drag and claims activeTouchId, so buttons ignore
        // taps until another state frees it.
        @Override
        public void onAction(int state) {
            if (state == 0) {
                activeTouchId = getId();
            } else {
                activeTouchId = 0;
            }
        }
    };

    /**
     * Face being edited. It is -1 until detection, 0 when exactly one face is found, and otherwise
     * the index picked in beautyView. It is the key used in faceEffects.
     */
    private int currentFaceId = -1;
    /**
     * Whether a face is picked in multi-face mode. While it is false, switchToFaceMode shows the
     * picker again instead of the shape controls.
     */
    private boolean faceSelected = false;

    BeautyCommonViewEx.CommonViewListener beautyListener = new BeautyCommonViewEx.CommonViewListener() {
        @Override
        public void OnClick() {
            resetPreview();
        }

        // Zooms to the picked face, restores that face's shape selection from faceEffects, and
        // shows the shape row, toggle and compare controls for it.
        @Override
        public void onCellClick(int faceId) {
            beautyView.selectedIndex = faceId;
            int selectedIndex = beautyView.selectedIndex;
            beautyView.zoomToSelected();
            currentFaceId = faceId;
            faceSelected = true;
            // Restores the selector state from the face's stored Bounds. setTypeFromEffect maps
            // every type back, and types 0, 1 and 2 are also mapped by the branches below.
            if (faceEffects != null) {
                if (faceEffects.containsKey(currentFaceId)) {
                    Bounds effect = (Bounds) faceEffects.get(currentFaceId);
                    setTypeFromEffect(effect.left, effect);
                    if (effect.left == 1) {
                        currentTitle = getResources().getString(R.string.face_edit_string_0005);
                        typeOneLevel = effect.top;
                        typeTwoLevel = -1;
                        typeZeroLevel = -1;
                        currentLevel = typeOneLevel;
                    }
                    if (effect.left == 0) {
                        currentTitle = getResources().getString(R.string.face_edit_string_000f);
                        typeZeroLevel = effect.top;
                        typeOneLevel = -1;
                        typeTwoLevel = -1;
                        currentLevel = typeZeroLevel;
                    }
                    if (effect.left == 2) {
                        currentTitle = getResources().getString(R.string.face_edit_string_0016);
                        typeTwoLevel = effect.top;
                        typeOneLevel = -1;
                        typeZeroLevel = -1;
                        currentLevel = typeTwoLevel;
                    }
                    // A stored Bounds with left 0 and right 0, such as the one canPress records,
                    // is reset to no shape.
                    if (effect.left == 0 && effect.right == 0) {
                        setTypeFromEffect(-1, null);
                        currentTitle = getResources().getString(R.string.face_edit_string_033f);
                        typeTwoLevel = -1;
                        typeOneLevel = -1;
                        typeZeroLevel = -1;
                        currentLevel = -1;
                    }
                    refreshTabIcons();
                } else {
                    // A face with no entry in faceEffects starts with no shape.
                    setTypeFromEffect(-1, null);
                    currentTitle = getResources().getString(R.string.face_edit_string_033f);
                    typeTwoLevel = -1;
                    typeOneLevel = -1;
                    typeZeroLevel = -1;
                    currentLevel = -1;
                    refreshTabIcons();
                }
            }
            faceToggleButton.setVisibility(View.VISIBLE);
            compareButton.setVisibility(View.VISIBLE);
            faceShapeScroll.setVisibility(View.VISIBLE);
            multiFaceHint.setVisibility(View.GONE);
            ((LinearLayout) faceTab.getParent()).setVisibility(View.VISIBLE);
        }

        @Override
        public void onTouchEnd() {
            showEditedPreview();
        }

        @Override
        public void onAnimationEnd() {
        }
    };

    private Context context;
    protected ModifiedFacePageSite site;

    /**
     * Starts the page-time statistics. No views or bitmaps exist until SetData runs.
     */
    public ModifiedFacePage(Context context, BaseSite site) {
        super(context, site);
        StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.face_edit_event_0093));
        this.context = context;
        this.site = (ModifiedFacePageSite) site;
        AppStatistics.trackPageStart(R.string.face_edit_page_054d);
        AppStatistics.trackPageStart(R.string.face_edit_page_0550);
    }

    /**
     * Entry point with the caller's data. maskBitmap becomes a mutable ARGB_8888 copy, so
     * maskBitmap and sourceBitmap are separate bitmaps and renders based on the mask leave the
     * original shown by compare untouched.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        sourcePath = EditPage.pathList.get(EditPage.historyIndex);
        editState = new EditResource();
        Bitmap source;
        // A caller bitmap under mCurBitmap takes priority over loading sourcePath from disk.
        if (params != null && params.get("mCurBitmap") != null) {
            source = (Bitmap) params.get("mCurBitmap");
            editState.sourceBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            source = null;
        }
        if (source == null) {
            source = BitmapUtils.loadImage(context, sourcePath, true, contentHeight);
        }
        if (source != null) {
            editState.sourceBitmap = source;
            editState.maskBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Processor setup, layout and detection come only after editState has its bitmaps, because
        // initPreview sizes the preview from sourceBitmap.
        initBeautyProcessor();
    }

    /**
     * The back key closes the innermost open panel first: the acne panel, discarding its strokes,
     * then the shape panel, as a cancel, and only then the page. While isExiting is set, the key
     * is consumed with no action. Other keys go to IPage.
     */
    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (!isExiting) {
                    // A visibility of 0 is View.VISIBLE.
                    if (adjustLayout != null && adjustLayout.getVisibility() == 0) {
                        if (faceProcessor.overlayQueue.size() != 0) {
                            showProgress();
                        }
                        finishAcneEditing(Boolean.valueOf(true));
                        leftAdjustText.setAlpha(1.0F);
                    } else if (typeSelectLayout != null && typeSelectLayout.getVisibility() == 0) {
                        closeTypeSelector();
                        leftTabText.setAlpha(1.0F);
                    } else {
                        onBack();
                    }
                }
                break;
            }
            default: {
                return super.onActivityKeyDown(keyCode, event);
            }
        }
        return true;
    }

    /**
     * Leaves without saving. Clearing hasEdits makes closePage fade back to the original and
     * report key_is_edited false.
     */
    @Override
    public void onBack() {
        isExiting = true;
        hasEdits = false;
        AppStatistics.trackClick(R.string.face_edit_click_0578);
        closePage(false);
    }

    /**
     * Releases what the page owns. The processor is released before its thread quits, because it
     * runs on that thread's looper; the tip animation and acneView follow.
     */
    @Override
    public void onClose() {
        StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.face_edit_event_0093));
        AppStatistics.trackPageEnd(R.string.face_edit_page_054d);
        FaceFeatureCache.clear();
        beautyView.release();
        if (processingThread != null) {
            if (faceProcessor != null) {
                faceProcessor.release();
                faceProcessor = null;
            }
            processingThread.quit();
            processingThread = null;
        }
        if (tipsView != null) {
            tipsView.stopAnimation();
        }
        if (acneView != null) {
            acneView.release();
            acneListener = null;
        }
        super.onClose();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While isExiting is true, every touch on the page is consumed here. showProgress and
        // saveEdit set it. ResultHandler's face-detection, 65285 and default branches clear it, as
        // do the out-of-range branch of redo and a failed free-space check in saveEdit. Any new path that
        // calls showProgress needs a result that clears it again, or the page keeps swallowing
        // touches.
        if (isExiting) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onPageResult(int siteId, HashMap<String, Object> params) {
        super.onPageResult(siteId, params);
    }

    /**
     * Dims undo or redo to 0.3 alpha when there is nothing to step to. Example with 3 strokes:
     * index 2 dims redo, index -1 dims undo, and index 1 leaves both lit. An empty queue dims
     * both.
     */
    public void setpreAndnextAcne(int index) {
        int size = faceProcessor.overlayQueue.size();
        if (size != 0) {
            if (index < 0) {
                redoButton.setAlpha(1.0F);
                undoButton.setAlpha(0.3F);
            } else if (index >= --size) {
                redoButton.setAlpha(0.3F);
                undoButton.setAlpha(1.0F);
            } else {
                redoButton.setAlpha(1.0F);
                undoButton.setAlpha(1.0F);
            }
        } else {
            redoButton.setAlpha(0.3F);
            undoButton.setAlpha(0.3F);
        }
    }

    /**
     * Builds the acne panel on first open. It has a black title strip over the top bar and a black
     * panel over the bottom bar holding undo, redo, the pen-size slider, and cancel and confirm.
     */
    private void initAcnePanel() {
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The overlay is added last to toolbarLayout, and adjustLayout last to bottomPanel, so
        // each covers the normal bar while the panel is open.
        overlayLayout = new RelativeLayout(context);
        overlayLayout.setBackgroundColor(Color.BLACK);
        toolbarLayout.addView(overlayLayout, params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView acneTitle = new TextView(context);
        acneTitle.setText(R.string.face_edit_acne_title_text);
        acneTitle.setTextColor(Color.WHITE);
        acneTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        overlayLayout.addView(acneTitle, params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adjustLayout = new RelativeLayout(context);
        adjustLayout.setBackgroundColor(Color.BLACK);
        bottomPanel.addView(adjustLayout, params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1920(185));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        LinearLayout adjustToolbar = new LinearLayout(context);
        adjustToolbar.setGravity(Gravity.CENTER_VERTICAL);
        adjustLayout.addView(adjustToolbar, params);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(3), ScreenAdapter.adaptWidth1920(48));
        dividerParams.rightMargin = ScreenAdapter.adaptWidth1080(36);
        View divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.face_edit_divider_color));
        // The divider takes part in layout but stays invisible, which keeps the spacing before
        // undo.
        divider.setVisibility(View.INVISIBLE);
        adjustToolbar.addView(divider, dividerParams);
        LinearLayout.LayoutParams undoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        undoParams.rightMargin = ScreenAdapter.adaptWidth1080(52);
        undoButton = new ImageView(context);
        undoButton.setId(R.id.iv_ance_pre);
        undoButton.setImageResource(R.drawable.edit_prev_view);
        adjustToolbar.addView(undoButton, undoParams);
        LinearLayout.LayoutParams redoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        redoParams.rightMargin = ScreenAdapter.adaptWidth1080(54);
        redoButton = new ImageView(context);
        redoButton.setId(R.id.iv_ance_next);
        redoButton.setImageResource(R.drawable.edit_next_view);
        adjustToolbar.addView(redoButton, redoParams);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(185));
        acneRateLayout = new LinearLayout(context);
        acneRateLayout.setId(R.id.ll_ance_rate);
        acneRateLayout.setOrientation(LinearLayout.HORIZONTAL);
        adjustLayout.addView(acneRateLayout, params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(150));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout adjustPanel = new LinearLayout(context);
        adjustPanel.setOrientation(LinearLayout.HORIZONTAL);
        adjustLayout.addView(adjustPanel, params);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(0), LinearLayout.LayoutParams.MATCH_PARENT);
        leftParams.weight = 1.0F;
        leftAdjustText = new TextView(context);
        leftAdjustText.setId(R.id.tv_ance_cancel);
        leftAdjustText.setGravity(Gravity.CENTER);
        leftAdjustText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        leftAdjustText.setTextColor(getResources().getColor(R.color.adjust_text_view_color));
        leftAdjustText.setText(R.string.cancel);
        adjustPanel.addView(leftAdjustText, leftParams);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(0), LinearLayout.LayoutParams.MATCH_PARENT);
        rightParams.weight = 1.0F;
        rightAdjustText = new TextView(context);
        rightAdjustText.setId(R.id.tv_ance_finish);
        rightAdjustText.setGravity(Gravity.CENTER);
        rightAdjustText.setTextColor(Color.WHITE);
        rightAdjustText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        rightAdjustText.setText(R.string.graffiti_confirm_text_text);
        adjustPanel.addView(rightAdjustText, rightParams);
        // Undo and redo start dimmed; setpreAndnextAcne updates them when the panel opens and
        // after each step.
        undoButton.setOnTouchListener(viewListener);
        undoButton.setAlpha(0.3F);
        redoButton.setOnTouchListener(viewListener);
        redoButton.setAlpha(0.3F);
        leftAdjustText.setOnTouchListener(viewListener);
        rightAdjustText.setOnTouchListener(viewListener);
        acneRateView = new RateView2(context, ScreenAdapter.adaptWidth1080(750), ScreenAdapter.adaptWidth1920(185), ScreenAdapter.adaptWidth1080(56), ScreenAdapter.adaptWidth1080(72), 5, 0);
        acneRateView.setOnChangeLitener(acneRateListener);
        acneRateLayout.addView(acneRateView);
    }

    /**
     * Builds the shape adjust panel on first use. It has a header over the top bar showing the
     * current type name, and a bottom panel with cancel, confirm and the level slider
     * typeRateView.
     */
    private void initTypeAdjustPanel() {
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        typeListLayout = new LinearLayout(context);
        typeListLayout.setId(R.id.rl_adjust_contour_head);
        typeListLayout.setBackgroundColor(Color.BLACK);
        typeListLayout.setGravity(Gravity.CENTER);
        toolbarLayout.addView(typeListLayout, params);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.rightMargin = ScreenAdapter.adaptWidth1080(12);
        typeSelectIcon = new ImageView(context);
        typeSelectIcon.setId(R.id.ic_light);
        typeSelectIcon.setImageResource(R.drawable.face_edit_type_select_icon);
        typeListLayout.addView(typeSelectIcon, iconParams);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        typeTitleText = new TextView(context);
        typeTitleText.setId(R.id.tv_contour_type);
        typeTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        typeTitleText.setTextColor(Color.WHITE);
        typeListLayout.addView(typeTitleText, titleParams);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = ScreenAdapter.adaptWidth1080(12);
        typeArrowIcon = new ImageView(context);
        typeArrowIcon.setImageResource(R.drawable.face_edit_type_arrow_icon);
        typeListLayout.addView(typeArrowIcon, arrowParams);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        typeSelectLayout = new RelativeLayout(context);
        typeSelectLayout.setBackgroundColor(Color.BLACK);
        bottomPanel.addView(typeSelectLayout, params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(150));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout tabContainer = new RelativeLayout(context);
        tabContainer.setClickable(true);
        typeSelectLayout.addView(tabContainer, params);
        params = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(540), RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout leftTab = new RelativeLayout(context);
        tabContainer.addView(leftTab, params);
        params = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(200), ScreenAdapter.adaptWidth1920(110));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        leftTabText = new TextView(context);
        leftTabText.setId(R.id.tv_contour_cancel);
        leftTabText.setGravity(Gravity.CENTER);
        leftTabText.setTextColor(getResources().getColor(R.color.adjust_text_view_color));
        leftTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        leftTabText.setText(R.string.cancel);
        leftTab.addView(leftTabText, params);
        params = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(540), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout rightTab = new RelativeLayout(context);
        tabContainer.addView(rightTab, params);
        params = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(200), ScreenAdapter.adaptWidth1920(110));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightTabText = new TextView(context);
        rightTabText.setId(R.id.tv_contour_finish);
        rightTabText.setTextColor(Color.WHITE);
        rightTabText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        rightTabText.setGravity(Gravity.CENTER);
        rightTabText.setText(R.string.graffiti_confirm_text_text);
        rightTab.addView(rightTabText, params);
        typeListLayout.setOnTouchListener(viewListener);
        leftTabText.setOnTouchListener(viewListener);
        rightTabText.setOnTouchListener(viewListener);
        typeRateView = new RateView(context, ShareData.m_screenRealWidth, ScreenAdapter.adaptWidth1920(140), ScreenAdapter.adaptWidth1080(56), ScreenAdapter.adaptWidth1080(56), 13, 0, 3);
        typeRateView.setOnChangeListener(rateChangeListener);
        typeSelectLayout.addView(typeRateView);
    }

    /**
     * Builds the preview layers in z order, later ones drawn on top: the hidden original, the
     * result, the face picker, the stroke canvas, the no-face hint, a hidden extra image view, the
     * magnifier, and then the face toggle and compare buttons.
     */
    private void initPreview() {
        previewLayout = new RelativeLayout(context);
        previewLayout.setBackgroundColor(getResources().getColor(R.color.adjust_image_container_color));
        previewLayout.setId(R.id.rl_body);
        // The preview gets the height left between the bars. Example: a real height of 2000 px,
        // bars of 132 and 310 px and no navigation bar give 1558.
        contentHeight = ShareData.m_screenRealHeight - topBarHeight - bottomBarHeight - ShareData.getNavigationBarHeight(getContext());
        // On notched screens initLayout starts the root below the status bar, so the status bar
        // height is subtracted here as well.
        if (ShareData.m_HasNotch) {
            contentHeight -= ShareData.m_realStatusBarHeight;
        }
        RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
        previewParams.topMargin = topBarHeight;
        rootLayout.addView(previewLayout, previewParams);
        previewLayout.setOnTouchListener(viewListener);
        // computePreviewSize must run after contentHeight is set, because the fit depends on it.
        computePreviewSize();
        params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Made visible only by closePage when the page is left without edits.
        sourceImageView = new ImageView(context);
        sourceImageView.setId(R.id.iv_pic_temp);
        sourceImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        sourceImageView.setVisibility(View.GONE);
        sourceImageView.setImageBitmap(editState.sourceBitmap);
        previewLayout.addView(sourceImageView, params);
        params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Starts on sourceBitmap; ResultHandler and showEditedPreview later swap in outputBitmap.
        resultImageView = new ImageView(context);
        resultImageView.setId(R.id.iv_pic);
        resultImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        resultImageView.setImageBitmap(editState.sourceBitmap);
        previewLayout.addView(resultImageView, params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Hidden until multi-face mode needs the picker.
        beautyView = new BeautyCommonViewEx(context);
        beautyView.setVisibility(View.GONE);
        beautyView.setListener(beautyListener);
        previewLayout.addView(beautyView, params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The stroke canvas reports through acneListener and stays hidden until the acne panel
        // opens.
        acneView = new AcneViewEx(context, acneListener);
        acneView.setImage(editState.sourceBitmap);
        acneView.setVisibility(View.GONE);
        previewLayout.addView(acneView, params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        handHintLayout = new LinearLayout(context);
        handHintLayout.setId(R.id.ll_not_face);
        handHintLayout.setGravity(Gravity.CENTER);
        handHintLayout.setOrientation(LinearLayout.VERTICAL);
        handHintLayout.setVisibility(View.GONE);
        previewLayout.addView(handHintLayout, params);
        LinearLayout.LayoutParams handParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView handImage = new ImageView(context);
        handImage.setImageResource(R.drawable.face_edit_hand_image);
        handHintLayout.addView(handImage, handParams);
        LinearLayout.LayoutParams handTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        handTextParams.topMargin = ScreenAdapter.adaptWidth1920(42);
        TextView handText = new TextView(context);
        handText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        handText.setTextColor(Color.WHITE);
        handText.setVisibility(View.GONE);
        params = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(240), ScreenAdapter.adaptWidth1920(240));
        params.topMargin = ScreenAdapter.adaptWidth1920(18);
        overlayImageView = new ImageView(context);
        overlayImageView.setId(R.id.iv_magnifier);
        overlayImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        overlayImageView.setVisibility(View.GONE);
        previewLayout.addView(overlayImageView, params);
        sonWindow = new SonWindow(getContext());
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.m_screenWidth / 3);
        frameParams.gravity = 8388659;
        sonWindow.setLayoutParams(frameParams);
        previewLayout.addView(sonWindow);
        RelativeLayout.LayoutParams toggleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        faceToggleButton = new ImageView(context);
        faceToggleButton.setImageResource(R.drawable.face_edit_face_toggle_button);
        faceToggleButton.setVisibility(View.GONE);
        toggleParams.rightMargin = ScreenAdapter.adaptWidth1080(12);
        toggleParams.bottomMargin = ScreenAdapter.adaptWidth1080(384) - ScreenAdapter.adaptWidth1080(372);
        toggleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        toggleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        faceToggleButton.setOnTouchListener(viewListener);
        previewLayout.addView(faceToggleButton, toggleParams);
        RelativeLayout.LayoutParams compareParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        compareButton = new ImageView(context);
        compareButton.setOnTouchListener(viewListener);
        compareButton.setImageResource(R.drawable.adjust_toggle_button);
        compareButton.setId(R.id.iv_to_showOrigiBmp);
        compareButton.setVisibility(View.GONE);
        compareParams.leftMargin = ScreenAdapter.adaptWidth1920(32);
        compareParams.bottomMargin = ScreenAdapter.adaptWidth1920(32);
        compareParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        previewLayout.addView(compareButton, compareParams);
        compareButton.setOnTouchListener(viewListener);
    }

    /**
     * Only the beauty slider is built at start; the slim slider is built by initSlimRateView on
     * the first switch to slim mode.
     */
    private void initRateViews() {
        initBeautyRateView();
    }

    private void initBeautyRateView() {
        leftRateView = new RateView(context, ScreenAdapter.adaptWidth1080(770), ScreenAdapter.adaptWidth1920(140), ScreenAdapter.adaptWidth1080(56), ScreenAdapter.adaptWidth1080(56), 9, 0, 0);
        leftRateView.setOnChangeListener(rateChangeListener);
        rateLayout.addView(leftRateView);
    }

    private void initSlimRateView() {
        rightRateView = new RateView(context, ShareData.m_screenRealWidth, ScreenAdapter.adaptWidth1920(140), ScreenAdapter.adaptWidth1080(56), ScreenAdapter.adaptWidth1080(56), 13, 6, 6);
        rightRateView.setOnChangeListener(rateChangeListener);
        rateLayout.addView(rightRateView);
    }

    /**
     * Builds the horizontal row with the none icon and seven type icons, plus the multi-face hint.
     * Each type icon's id selects its case in viewListener.onClick, and the labels only show the
     * names.
     */
    private void initFaceShapeList() {
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        faceShapeScroll = new HorizontalScrollView(context);
        faceShapeScroll.setHorizontalScrollBarEnabled(false);
        faceShapeScroll.setVisibility(View.GONE);
        bottomPanel.addView(faceShapeScroll, params);
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(140));
        scrollParams.leftMargin = ScreenAdapter.adaptWidth1080(51);
        scrollParams.rightMargin = ScreenAdapter.adaptWidth1080(51);
        LinearLayout shapeContainer = new LinearLayout(context);
        shapeContainer.setOrientation(LinearLayout.HORIZONTAL);
        faceShapeScroll.addView(shapeContainer, scrollParams);

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(120), LinearLayout.LayoutParams.MATCH_PARENT);
        itemParams.rightMargin = ScreenAdapter.adaptWidth1080(120);
        LinearLayout noneItem = new LinearLayout(context);
        noneItem.setGravity(Gravity.CENTER_HORIZONTAL);
        noneItem.setOrientation(LinearLayout.VERTICAL);
        shapeContainer.addView(noneItem, itemParams);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = ScreenAdapter.adaptWidth1080(20);
        noneLabel = new TextView(context);
        noneLabel.setText(R.string.face_edit_none_label_text);
        noneLabel.setTextColor(-16776961);
        noneLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
        noneItem.addView(noneLabel, labelParams);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.topMargin = ScreenAdapter.adaptWidth1080(10);
        noneIcon = new ImageView(context);
        noneIcon.setId(R.id.iv_contour_none);
        noneIcon.setImageResource(R.drawable.face_edit_none_icon);
        noneItem.addView(noneIcon, iconParams);

        LinearLayout.LayoutParams itemParams2 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(120), LinearLayout.LayoutParams.MATCH_PARENT);
        itemParams2.rightMargin = ScreenAdapter.adaptWidth1080(120);
        LinearLayout typeZeroItem = new LinearLayout(context);
        typeZeroItem.setGravity(Gravity.CENTER_HORIZONTAL);
        typeZeroItem.setOrientation(LinearLayout.VERTICAL);
        shapeContainer.addView(typeZeroItem, itemParams2);
        LinearLayout.LayoutParams labelParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams2.topMargin = ScreenAdapter.adaptWidth1080(20);
        typeZeroLabel = new TextView(context);
        typeZeroLabel.setId(R.id.tv_contour_oval);
        typeZeroLabel.setText(R.string.face_edit_string_000f);
        typeZeroLabel.setTextColor(getResources().getColor(R.color.adjust_text_view_color));
        typeZeroLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
        typeZeroItem.addView(typeZeroLabel, labelParams2);
        LinearLayout.LayoutParams iconParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams2.topMargin = ScreenAdapter.adaptWidth1080(10);
        typeZeroIcon = new ImageView(context);
        typeZeroIcon.setId(R.id.iv_contour_oval);
        typeZeroIcon.setImageResource(R.drawable.face_edit_type_zero_icon);
        typeZeroItem.addView(typeZeroIcon, iconParams2);

        LinearLayout.LayoutParams itemParams3 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(120), LinearLayout.LayoutParams.MATCH_PARENT);
        itemParams3.rightMargin = ScreenAdapter.adaptWidth1080(120);
        LinearLayout typeOneItem = new LinearLayout(context);
        typeOneItem.setGravity(Gravity.CENTER_HORIZONTAL);
        typeOneItem.setOrientation(LinearLayout.VERTICAL);
        shapeContainer.addView(typeOneItem, itemParams3);
        LinearLayout.LayoutParams labelParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams3.topMargin = ScreenAdapter.adaptWidth1080(20);
        typeOneLabel = new TextView(context);
        typeOneLabel.setText(R.string.face_edit_string_0005);
        typeOneLabel.setTextColor(getResources().getColor(R.color.adjust_text_view_color));
        typeOneLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
        typeOneItem.addView(typeOneLabel, labelParams3);
        LinearLayout.LayoutParams iconParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams3.topMargin = ScreenAdapter.adaptWidth1080(10);
        typeOneIcon = new ImageView(context);
        typeOneIcon.setId(R.id.iv_contour_heart);
        typeOneIcon.setImageResource(R.drawable.face_edit_type_one_icon);
        typeOneItem.addView(typeOneIcon, iconParams3);

        LinearLayout.LayoutParams itemParams4 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(120), LinearLayout.LayoutParams.MATCH_PARENT);
        itemParams4.rightMargin = ScreenAdapter.adaptWidth1080(120);
        LinearLayout typeTwoItem = new LinearLayout(context);
        typeTwoItem.setGravity(Gravity.CENTER_HORIZONTAL);
        typeTwoItem.setOrientation(LinearLayout.VERTICAL);
        shapeContainer.addView(typeTwoItem, itemParams4);
        LinearLayout.LayoutParams labelParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams4.topMargin = ScreenAdapter.adaptWidth1080(20);
        typeTwoLabel = new TextView(context);
        typeTwoLabel.setText(R.string.face_edit_string_0016);
        typeTwoLabel.setTextColor(getResources().getColor(R.color.adjust_text_view_color));
        typeTwoLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
        typeTwoItem.addView(typeTwoLabel, labelParams4);
        LinearLayout.LayoutParams iconParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams4.topMargin = ScreenAdapter.adaptWidth1080(10);
        typeTwoIcon = new ImageView(context);
        typeTwoIcon.setId(R.id.iv_contour_square);
        typeTwoIcon.setImageResource(R.drawable.face_edit_type_two_icon);
        typeTwoItem.addView(typeTwoIcon, iconParams4);

        LinearLayout.LayoutParams itemParams5 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(120), LinearLayout.LayoutParams.MATCH_PARENT);
        itemParams5.rightMargin = ScreenAdapter.adaptWidth1080(120);
        LinearLayout typeThreeItem = new LinearLayout(context);
        typeThreeItem.setGravity(Gravity.CENTER_HORIZONTAL);
        typeThreeItem.setOrientation(LinearLayout.VERTICAL);
        shapeContainer.addView(typeThreeItem, itemParams5);
        LinearLayout.LayoutParams labelParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams5.topMargin = ScreenAdapter.adaptWidth1080(20);
        typeThreeLabel = new TextView(context);
        typeThreeLabel.setText(R.string.face_edit_string_0012);
        typeThreeLabel.setTextColor(getResources().getColor(R.color.adjust_text_view_color));
        typeThreeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
        typeThreeItem.addView(typeThreeLabel, labelParams5);
        LinearLayout.LayoutParams iconParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams5.topMargin = ScreenAdapter.adaptWidth1080(10);
        typeThreeIcon = new ImageView(context);
        typeThreeIcon.setId(R.id.iv_contour_rectangle);
        typeThreeIcon.setImageResource(R.drawable.face_edit_type_three_icon);
        typeThreeItem.addView(typeThreeIcon, iconParams5);

        LinearLayout.LayoutParams itemParams6 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(120), LinearLayout.LayoutParams.MATCH_PARENT);
        itemParams6.rightMargin = ScreenAdapter.adaptWidth1080(120);
        LinearLayout typeFourItem = new LinearLayout(context);
        typeFourItem.setGravity(Gravity.CENTER_HORIZONTAL);
        typeFourItem.setOrientation(LinearLayout.VERTICAL);
        shapeContainer.addView(typeFourItem, itemParams6);
        LinearLayout.LayoutParams labelParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams6.topMargin = ScreenAdapter.adaptWidth1080(20);
        typeFourLabel = new TextView(context);
        typeFourLabel.setText(R.string.face_edit_string_0013);
        typeFourLabel.setTextColor(getResources().getColor(R.color.adjust_text_view_color));
        typeFourLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
        typeFourItem.addView(typeFourLabel, labelParams6);
        LinearLayout.LayoutParams iconParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams6.topMargin = ScreenAdapter.adaptWidth1080(10);
        typeFourIcon = new ImageView(context);
        typeFourIcon.setId(R.id.iv_contour_diamond);
        typeFourIcon.setImageResource(R.drawable.face_edit_type_four_icon);
        typeFourItem.addView(typeFourIcon, iconParams6);

        LinearLayout.LayoutParams itemParams7 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(120), LinearLayout.LayoutParams.MATCH_PARENT);
        itemParams7.rightMargin = ScreenAdapter.adaptWidth1080(120);
        LinearLayout typeFiveItem = new LinearLayout(context);
        typeFiveItem.setGravity(Gravity.CENTER_HORIZONTAL);
        typeFiveItem.setOrientation(LinearLayout.VERTICAL);
        shapeContainer.addView(typeFiveItem, itemParams7);
        LinearLayout.LayoutParams labelParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams7.topMargin = ScreenAdapter.adaptWidth1080(20);
        typeFiveLabel = new TextView(context);
        typeFiveLabel.setText(R.string.face_edit_string_0014);
        typeFiveLabel.setTextColor(getResources().getColor(R.color.adjust_text_view_color));
        typeFiveLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
        typeFiveItem.addView(typeFiveLabel, labelParams7);
        LinearLayout.LayoutParams iconParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams7.topMargin = ScreenAdapter.adaptWidth1080(10);
        typeFiveIcon = new ImageView(context);
        typeFiveIcon.setId(R.id.iv_contour_circular);
        typeFiveIcon.setImageResource(R.drawable.face_edit_type_five_icon);
        typeFiveItem.addView(typeFiveIcon, iconParams7);

        LinearLayout.LayoutParams itemParams8 = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(120), LinearLayout.LayoutParams.MATCH_PARENT);
        itemParams8.rightMargin = ScreenAdapter.adaptWidth1080(120);
        LinearLayout typeSixItem = new LinearLayout(context);
        typeSixItem.setGravity(Gravity.CENTER_HORIZONTAL);
        typeSixItem.setOrientation(LinearLayout.VERTICAL);
        shapeContainer.addView(typeSixItem, itemParams8);
        LinearLayout.LayoutParams labelParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams8.topMargin = ScreenAdapter.adaptWidth1080(20);
        typeSixLabel = new TextView(context);
        typeSixLabel.setText(R.string.face_edit_string_0006);
        typeSixLabel.setTextColor(getResources().getColor(R.color.adjust_text_view_color));
        typeSixLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0F);
        typeSixItem.addView(typeSixLabel, labelParams8);
        LinearLayout.LayoutParams iconParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams8.topMargin = ScreenAdapter.adaptWidth1080(10);
        typeSixIcon = new ImageView(context);
        typeSixIcon.setId(R.id.iv_contour_angle);
        typeSixIcon.setImageResource(R.drawable.face_edit_type_six_icon);
        typeSixItem.addView(typeSixIcon, iconParams8);

        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1920(189));
        hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        multiFaceHint = new TextView(context);
        multiFaceHint.setText(R.string.face_edit_multi_face_hint_text);
        multiFaceHint.setGravity(Gravity.CENTER);
        multiFaceHint.setVisibility(View.GONE);
        bottomPanel.addView(multiFaceHint, hintParams);
        // Only the icons receive touches; the labels and item containers do not.
        noneIcon.setOnTouchListener(viewListener);
        typeTwoIcon.setOnTouchListener(viewListener);
        typeZeroIcon.setOnTouchListener(viewListener);
        typeOneIcon.setOnTouchListener(viewListener);
        typeFourIcon.setOnTouchListener(viewListener);
        typeThreeIcon.setOnTouchListener(viewListener);
        typeFiveIcon.setOnTouchListener(viewListener);
        typeSixIcon.setOnTouchListener(viewListener);
    }

    /**
     * Fits the image into the screen width by contentHeight while keeping its aspect ratio. The
     * larger of the two size ratios is used, so the image touches one pair of edges. Example:
     * 3000x4000 into 1080x1500 gives ratios 2.78 and 2.67; 2.78 is used and the preview is
     * 1080x1440.
     */
    private void computePreviewSize() {
        float scale = editState.sourceBitmap.getWidth() * 1.0F / ShareData.m_screenRealWidth;
        float scaleH = editState.sourceBitmap.getHeight() * 1.0F / contentHeight;
        if (!(scale > scaleH)) {
            scale = scaleH;
        }
        // Adding 0.5 before the cast rounds to the nearest pixel.
        previewWidth = (int) (editState.sourceBitmap.getWidth() / scale + 0.5);
        previewHeight = (int) (editState.sourceBitmap.getHeight() / scale + 0.5);
    }

    /**
     * Builds the root, top bar, preview and bottom panel in that order. initPreview needs both bar
     * heights, and the bottom panel is placed below rl_body, the id that initPreview gives the
     * preview. closePage(true) then plays the slide-in.
     */
    private void initLayout() {
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams rootParams;
        // On notched screens the root is shortened by the status bar height and pushed down below
        // it.
        if (ShareData.m_HasNotch) {
            rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.m_screenRealHeight - ShareData.m_realStatusBarHeight);
            rootParams.topMargin = ShareData.m_realStatusBarHeight;
        } else {
            rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        addView(rootLayout, rootParams);
        topBarHeight = ScreenAdapter.adaptWidth1920(132);
        bottomBarHeight = ScreenAdapter.adaptWidth1920(310);
        initTopBar(topBarHeight);
        initPreview();
        initBottomPanel(bottomBarHeight);
        closePage(true);
    }

    /**
     * Steps forward one stroke. Strokes draw in place, so the image is rebuilt on a worker thread
     * by replaying strokes 0 to the new index onto a copy of maskBitmap, then sent to
     * ResultHandler like any other render. Example: acneIndex 0 with 3 strokes becomes 1, and
     * strokes 0 and 1 are replayed.
     */
    private void redo() {
        acneIndex++;
        if (acneIndex <= faceProcessor.overlayQueue.size() - 1) {
            hasAcneEdits = true;
            // maskBitmap is copied on the main thread before the worker starts.
            final Bitmap baseBitmap = editState.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            showProgress();
            final int index = acneIndex;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Synchronized on the page, so replays from undo and redo do not interleave on
                    // the shared acneParams field.
                    synchronized (ModifiedFacePage.this) {
                        for (int i = 0; i <= index; i++) {
                            acneParams = (MeshData) faceProcessor.overlayQueue.get(i).get(15);
                            renderBitmapEffect(baseBitmap);
                        }
                    }
                    // The button alpha is changed on the main thread through a Handler on the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            setpreAndnextAcne(index);
                        }
                    });
                    // A new Message has what 0, so it reaches ResultHandler's default branch. That
                    // branch hides the progress bar, stores the bitmap as outputBitmap and, in
                    // acne mode, shows it in acneView.
                    Message message = new Message();
                    message.obj = baseBitmap;
                    resultHandler.sendMessage(message);
                }
            }).start();
        } else {
            // Nothing to redo: the progress bar is hidden if it is showing, and acneIndex is
            // pulled back to the last stroke.
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.hide();
                progressBar = null;
                isExiting = false;
            }
            acneIndex = faceProcessor.overlayQueue.size() - 1;
        }
    }

    /**
     * Reports key_is_edited false to the site. closePage's exit animation calls it when hasEdits
     * is false.
     */
    private void closeWithoutEdit() {
        isExiting = true;
        if (resultExtras == null) {
            resultExtras = new HashMap<>();
        } else {
            resultExtras.clear();
        }
        resultExtras.put("key_is_edited", false);
        site.launch(context, resultExtras);
    }

    /**
     * Steps back one stroke and rebuilds the image the same way redo does. At -1 no stroke is
     * replayed and the plain maskBitmap copy is sent, so the image returns to how it looked before
     * this session's strokes.
     */
    private void undo() {
        acneIndex--;
        // Stepping back past the first stroke stays at -1, and strokes stop counting as edits.
        if (acneIndex < 0) {
            acneIndex = -1;
            hasAcneEdits = false;
        }
        final int index = acneIndex;
        final Bitmap baseBitmap = editState.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                // The progress bar is posted to the main thread because this code runs on the
                // worker, and it is shown only when there are strokes to replay.
                if (index >= 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showProgress();
                        }
                    });
                    synchronized (ModifiedFacePage.this) {
                        for (; i <= index; i++) {
                            acneParams = (MeshData) faceProcessor.overlayQueue.get(i).get(15);
                            renderBitmapEffect(baseBitmap);
                        }
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        setpreAndnextAcne(index);
                    }
                });
                Message message = new Message();
                message.obj = baseBitmap;
                resultHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Shows the blocking progress bar. The same instance is reused until a ResultHandler message
     * hides it and drops it.
     */
    private void showProgress() {
        isExiting = true;
        if (progressBar == null) {
            progressBar = new ManCameraProgressbar(getContext(), this);
        }
        progressBar.show(true);
    }

    /**
     * Opens the blemish panel. It builds the panel on first use, switches the preview to acneView,
     * updates undo and redo, and slides both strips in. Strokes are accepted only once the
     * slide-in ends and sets inAcneMode.
     */
    private void showAcnePanel() {
        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0024)), getResources().getResourceEntryName(R.integer.face_edit_event_0024));
        compareButton.setVisibility(View.GONE);
        if (adjustLayout == null) {
            initAcnePanel();
        }
        startAcneEditing();
        setpreAndnextAcne(acneIndex);
        overlayLayout.setVisibility(View.VISIBLE);
        adjustLayout.setVisibility(View.VISIBLE);
        AnimationHelper.translateView(overlayLayout, 150L, 0.0F, 0.0F, -1.0F, 0.0F, false, null);
        AnimationHelper.translateView(adjustLayout, 150L, 0.0F, 0.0F, 1.0F, 0.0F, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                inAcneMode = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Opens the shape adjust panel with the current type name, and hides the top bar and face
     * toggle under it while it slides in.
     */
    private void showTypeSelector() {
        if (typeSelectLayout == null) {
            initTypeAdjustPanel();
        }
        typeTitleText.setText(currentTitle);
        typeListLayout.setVisibility(View.VISIBLE);
        typeSelectLayout.setVisibility(View.VISIBLE);
        faceToggleButton.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.GONE);
        AnimationHelper.translateView(typeListLayout, 150L, 0.0F, 0.0F, -1.0F, 0.0F, false, null);
        AnimationHelper.translateView(typeSelectLayout, 150L, 0.0F, 0.0F, 1.0F, 0.0F, false, null);
    }

    /**
     * Shows the beauty slider and acne button over the plain result view. editState.mode changes
     * only at the end, because the leave-face-mode steps above test the old mode.
     */
    private void switchToBeautyMode() {
        AppStatistics.trackPageStart(R.string.face_edit_page_0550);
        beautyView.setVisibility(View.GONE);
        resultImageView.setVisibility(View.VISIBLE);
        beautyTab.setAlpha(1.0F);
        slimTab.setAlpha(0.4F);
        faceTab.setAlpha(0.4F);
        faceToggleButton.setVisibility(View.GONE);
        titleBar.setOnTouchListener(null);
        if (rightRateView != null) {
            rightRateView.setVisibility(View.GONE);
        }
        // Leaving face mode keeps the current face's shape: the processor's key-19 Bounds is
        // stored in faceEffects under its face id. The title bar goes back to the plain title
        // without arrows.
        if (editState.mode == EditResource.MODE_FACE) {
            if (faceProcessor.getEffectParams().containsKey(19)) {
                pendingFaceEffect = (Bounds) faceProcessor.getEffectParams().get(19);
                faceEffects.put(pendingFaceEffect.bottom, pendingFaceEffect);
            }
            if (tipsView != null && tipsView.getVisibility() == 0) {
                tipsView.setVisibility(View.GONE);
            }
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.face_edit_title_text_text));
        }
        // Recomputes hasEdits so the compare button matches the current edits.
        updateEditedState();
        leftRateView.setVisibility(View.VISIBLE);
        acneButton.setVisibility(View.VISIBLE);
        // The shape row is built on the first mode switch, so the visibility calls below have a
        // view to act on.
        if (faceShapeScroll == null) {
            initFaceShapeList();
        }
        multiFaceHint.setVisibility(View.GONE);
        faceShapeScroll.setVisibility(View.GONE);
        handHintLayout.setVisibility(View.GONE);
        editState.mode = EditResource.MODE_BEAUTY;
    }

    /**
     * Works like switchToBeautyMode, but for the slim slider. It builds rightRateView on first use
     * and hides the acne button, which belongs to beauty mode.
     */
    private void switchToSlimMode() {
        AppStatistics.trackPageStart(R.string.face_edit_page_054e);
        beautyTab.setAlpha(0.4F);
        slimTab.setAlpha(1.0F);
        faceTab.setAlpha(0.4F);
        beautyView.setVisibility(View.GONE);
        resultImageView.setVisibility(View.VISIBLE);
        faceToggleButton.setVisibility(View.GONE);
        titleBar.setOnTouchListener(null);
        if (rightRateView == null) {
            initSlimRateView();
        } else {
            rightRateView.setVisibility(View.VISIBLE);
        }
        leftRateView.setVisibility(View.GONE);
        acneButton.setVisibility(View.GONE);
        if (editState.mode == EditResource.MODE_FACE) {
            if (faceProcessor.getEffectParams().containsKey(19)) {
                pendingFaceEffect = (Bounds) faceProcessor.getEffectParams().get(19);
                faceEffects.put(pendingFaceEffect.bottom, pendingFaceEffect);
            }
            if (tipsView != null && tipsView.getVisibility() == 0) {
                tipsView.setVisibility(View.GONE);
            }
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.face_edit_title_text_text));
        }
        updateEditedState();
        if (faceShapeScroll == null) {
            initFaceShapeList();
        }
        multiFaceHint.setVisibility(View.GONE);
        faceShapeScroll.setVisibility(View.GONE);
        handHintLayout.setVisibility(View.GONE);
        editState.mode = EditResource.MODE_SLIM;
    }

    /**
     * Shows the shape row over the latest result. With several faces it shows beautyView, either
     * as the picker when no face is picked yet or with the picked face's controls. With no face
     * found it shows the hand hint.
     */
    private void switchToFaceMode() {
        AppStatistics.trackPageStart(R.string.face_edit_page_054f);
        beautyTab.setAlpha(0.4F);
        slimTab.setAlpha(0.4F);
        faceTab.setAlpha(1.0F);
        // The one-time tip is created while faces_shape_inter reads 0, and it is visible only
        // while a type is selected.
        int tipShown = SettingCache.getInt(context, "faces_shape_inter", 0);
        // When a type is already chosen, the title bar shows its name with arrows and becomes a
        // button that opens the shop category.
        if (!currentTitle.equals(getResources().getString(R.string.face_edit_string_033f))) {
            titleText.setText(currentTitle);
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
            if (titleBar != null) {
                titleBar.setOnTouchListener(viewListener);
            }
        }
        if (tipShown == 0) {
            if (tipsView == null) {
                tipsView = new FacesTipsView(context, ScreenAdapter.adaptWidth1080(60), ScreenAdapter.adaptWidth1080(30));
                RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                toolbarLayout.addView(tipsView, tipParams);
                tipsView.startAnimation();
            }
            if (currentTitle.equals(getResources().getString(R.string.face_edit_string_033f))) {
                tipsView.setVisibility(View.GONE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
            }
        }
        leftRateView.setVisibility(View.GONE);
        if (rightRateView != null) {
            rightRateView.setVisibility(View.GONE);
        }
        acneButton.setVisibility(View.GONE);
        if (faceShapeScroll == null) {
            initFaceShapeList();
        }
        // beautyView shows the latest output if there is one, and otherwise the original.
        Bitmap output = editState.outputBitmap;
        if (output != null) {
            beautyView.setImage(output);
        } else {
            beautyView.setImage(editState.sourceBitmap);
        }
        if (hasEdits) {
            compareButton.setVisibility(View.VISIBLE);
        } else {
            compareButton.setVisibility(View.GONE);
        }
        faceShapeScroll.setVisibility(View.VISIBLE);
        PocoFaceInfo[] faces = faceInfos;
        // editState.mode still holds the previous mode here, so this multi-face setup runs when
        // entering face mode from another mode.
        if (faces != null && faces.length > 1 && editState.mode != EditResource.MODE_FACE) {
            resultImageView.setVisibility(View.GONE);
            beautyView.setVisibility(View.VISIBLE);
            if (!faceSelected) {
                // beautyView gets mode 8, the same call canPress makes when returning to the
                // picker. The tab row stays hidden until a face is chosen.
                beautyView.setMode(8);
                multiFaceHint.setVisibility(View.VISIBLE);
                ((LinearLayout) faceTab.getParent()).setVisibility(View.GONE);
                faceShapeScroll.setVisibility(View.GONE);
            } else {
                faceToggleButton.setVisibility(View.VISIBLE);
                faceShapeScroll.setVisibility(View.VISIBLE);
                multiFaceHint.setVisibility(View.GONE);
                ((LinearLayout) faceTab.getParent()).setVisibility(View.VISIBLE);
            }
        }
        if (noFaces) {
            handHintLayout.setVisibility(View.VISIBLE);
        }
        editState.mode = EditResource.MODE_FACE;
    }

    // Shows the unedited image while the compare button is held
    private void resetPreview() {
        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0044)), getResources().getResourceEntryName(R.integer.face_edit_event_0044));
        // In acne mode the stroke canvas also shows the original; resultImageView and beautyView
        // get it in every mode.
        if (inAcneMode) {
            acneView.setImage(editState.sourceBitmap);
        }
        resultImageView.setImageBitmap(editState.sourceBitmap);
        beautyView.setImage(editState.sourceBitmap);
    }

    /**
     * Sends one trackFaceEdit call per collected shape, each with the beauty and slim levels, or a
     * single call with null shape fields when there is no shape. A level whose effect key was
     * never set stays 0.
     */
    private void reportStatistics() {
        StatCollector collector = new StatCollector();
        collectBeautyStats(collector);
        collectSlimStats(collector);
        collectFaceStats(collector);
        if (collector.faceStats.size() == 0) {
            AppStatistics.trackFaceEdit(collector.beautyLevel, null, null, collector.slimLevel);
        }
        for (int i = 0; i < collector.faceStats.size(); i++) {
            AppStatistics.trackFaceEdit(collector.beautyLevel, collector.faceStats.get(i).faceId, collector.faceStats.get(i).faceValue, collector.slimLevel);
        }
    }

    /**
     * Makes type 1 current; refreshTabIcons updates the title, icons, arrows and tip.
     */
    private void selectTypeOne() {
        currentTitle = getResources().getString(R.string.face_edit_string_0005);
        refreshTabIcons();
    }

    /**
     * Clearing to none also goes through refreshTabIcons, which then calls clearFaceShape.
     */
    private void selectNone() {
        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0053)), getResources().getResourceEntryName(R.integer.face_edit_event_0053));
        currentTitle = getResources().getString(R.string.face_edit_string_033f);
        refreshTabIcons();
    }

    private void selectTypeZero() {
        currentTitle = getResources().getString(R.string.face_edit_string_000f);
        refreshTabIcons();
    }

    private void selectTypeThree() {
        currentTitle = getResources().getString(R.string.face_edit_string_0012);
        refreshTabIcons();
    }

    private void selectTypeTwo() {
        currentTitle = getResources().getString(R.string.face_edit_string_0016);
        refreshTabIcons();
    }

    /**
     * Cancel for the shape panel. If the slider moved, the shape is rendered back to the last
     * captured Bounds, or removed when none was captured. The panel then slides out, and the face
     * toggle returns in multi-face mode.
     */
    private void closeTypeSelector() {
        toolbarLayout.setVisibility(View.VISIBLE);
        if (pendingUpdate) {
            showProgress();
            Bitmap baseBitmap = editState.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (pendingFaceEffect != null) {
                faceProcessor.setFaceAdjust(baseBitmap, pendingFaceEffect, Boolean.valueOf(true));
            } else {
                // No earlier shape: key 19 is dropped and a maskBitmap copy is sent, which renders
                // the image without a shape.
                faceProcessor.getEffectParams().remove(Integer.valueOf(19));
                Message message = new Message();
                message.obj = baseBitmap;
                faceProcessor.sendMessage(message);
            }
        }
        pendingUpdate = false;
        AnimationHelper.translateView(typeListLayout, 150L, 0.0F, 0.0F, 0.0F, -1.0F, false, null);
        AnimationHelper.translateView(typeSelectLayout, 150L, 0.0F, 0.0F, 0.0F, 1.0F, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                typeListLayout.setVisibility(View.GONE);
                typeSelectLayout.setVisibility(View.GONE);
                if (editState.enabled) {
                    faceToggleButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Applies currentTitle to the UI. With none, the none item is highlighted, the plain title
     * returns and the shape is cleared. With a type, its name shows between arrows, the title bar
     * becomes clickable, and the tip shows while its flag is 0. Each type icon then switches to
     * the highlighted drawable if it matches.
     */
    private void refreshTabIcons() {
        TreeMap<Integer, Object> effectParams = faceProcessor.getEffectParams();
        Integer key = 19;
        // Captures the processor's current shape, so a later cancel can restore it.
        if (effectParams.containsKey(key)) {
            pendingFaceEffect = (Bounds) faceProcessor.getEffectParams().get(key);
        }
        if (currentTitle.equals(getResources().getString(R.string.face_edit_string_033f))) {
            BitmapUtils.tintImageView(context, noneIcon, getResources().getColor(R.color.edit_activity_tip_view_color));
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.face_edit_title_text_text));
            titleBar.setOnTouchListener(null);
            if (tipsView != null) {
                tipsView.setVisibility(View.GONE);
            }
            noneLabel.setTextColor(-15110401);
            // In single-face mode the levels are reset here; in multi-face mode clearFaceShape
            // resets them.
            if (!editState.enabled) {
                typeTwoLevel = -1;
                typeZeroLevel = -1;
                typeOneLevel = -1;
                typeSixLevel = -1;
                typeFiveLevel = -1;
                typeFourLevel = -1;
                typeThreeLevel = -1;
            }
            clearFaceShape();
        } else {
            BitmapUtils.tintImageView(context, noneIcon, getResources().getColor(com.elnenor.communityplayer.R.color.white));
            noneLabel.setTextColor(1275068415);
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
            titleText.setText(currentTitle);
            titleBar.setOnTouchListener(viewListener);
            if (SettingCache.getInt(context, "faces_shape_inter", 0) == 0) {
                if (tipsView == null) {
                    tipsView = new FacesTipsView(context, ScreenAdapter.adaptWidth1080(60), ScreenAdapter.adaptWidth1080(30));
                    RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    tipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    toolbarLayout.addView(tipsView, tipParams);
                    tipsView.startAnimation();
                }
                tipsView.setVisibility(View.VISIBLE);
            }
        }
        if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0016))) {
            typeTwoIcon.setImageResource(R.drawable.face_edit_type_two_icon_03d5);
        } else {
            typeTwoIcon.setImageResource(R.drawable.face_edit_type_two_icon);
        }
        if (currentTitle.equals(getResources().getString(R.string.face_edit_string_000f))) {
            typeZeroIcon.setImageResource(R.drawable.face_edit_type_two_icon_03d5);
        } else {
            typeZeroIcon.setImageResource(R.drawable.face_edit_type_zero_icon);
        }
        if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0005))) {
            typeOneIcon.setImageResource(R.drawable.face_edit_type_two_icon_03d5);
        } else {
            typeOneIcon.setImageResource(R.drawable.face_edit_type_one_icon);
        }
        if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0012))) {
            typeThreeIcon.setImageResource(R.drawable.face_edit_type_two_icon_03d5);
        } else {
            typeThreeIcon.setImageResource(R.drawable.face_edit_type_three_icon);
        }
        if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0013))) {
            typeFourIcon.setImageResource(R.drawable.face_edit_type_two_icon_03d5);
        } else {
            typeFourIcon.setImageResource(R.drawable.face_edit_type_four_icon);
        }
        if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0014))) {
            typeFiveIcon.setImageResource(R.drawable.face_edit_type_two_icon_03d5);
        } else {
            typeFiveIcon.setImageResource(R.drawable.face_edit_type_five_icon);
        }
        if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0006))) {
            typeSixIcon.setImageResource(R.drawable.face_edit_type_two_icon_03d5);
        } else {
            typeSixIcon.setImageResource(R.drawable.face_edit_type_six_icon);
        }
    }

    private void updateEditedState() {
        // hasEdits is false only when the processor holds no effects and no blemish strokes are
        // counted. Any effect key or counted stroke makes it true.
        if (faceProcessor.getEffectParams().size() == 0 && !hasAcneEdits) {
            hasEdits = false;
        } else if (hasAcneEdits && faceProcessor.overlayQueue.size() == 0) {
            hasEdits = true;
        } else {
            hasEdits = true;
        }
        if (hasEdits) {
            compareButton.setVisibility(View.VISIBLE);
        } else {
            compareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Puts outputBitmap back into every preview view after the original was shown. Nothing changes
     * when there are no edits or no output yet.
     */
    private void showEditedPreview() {
        if (hasEdits) {
            Bitmap output = editState.outputBitmap;
            if (output != null) {
                acneView.setImage(output);
                resultImageView.setImageBitmap(editState.outputBitmap);
                beautyView.setImage(editState.outputBitmap);
            }
        }
    }

    /**
     * isSaving is set before the free-space check and cleared again when the check fails.
     */
    private void saveEdit() {
        isSaving = true;
        if (!FileUtils2.hasFreeSpace(context, 20, true)) {
            isSaving = false;
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.hide();
                progressBar = null;
            }
            isExiting = false;
            return;
        }
        isExiting = true;
        // hasEdits is recomputed here, so a session whose effects were all cleared closes without
        // writing a file.
        updateEditedState();
        if (hasEdits) {
            // Example: historyIndex 0 gives a name ending in "_edit_1.jpg" in the edit folder,
            // prefixed by the current milliseconds.
            outputPath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + "_edit_" + (EditPage.historyIndex + 1) + ".jpg";
            // The source file is reloaded so its size can be compared with maskBitmap.
            if (FileUtils2.exists(sourcePath)) {
                Bitmap original = BitmapUtils.loadImage(context, sourcePath, false, contentHeight);
                int width = original.getWidth();
                int height = original.getHeight();
                Bitmap mask = editState.maskBitmap;
                if (mask != null) {
                    // When the sizes match, the preview already holds the full resolution, and
                    // outputBitmap is written directly.
                    if (width == mask.getWidth() && height == editState.maskBitmap.getHeight()) {
                        undoHistory.clear();
                        historyIndex = -1;
                        reportStatistics();
                        ImageUtils.WriteJpg(editState.outputBitmap, 100, outputPath);
                        closePage(false);
                    } else {
                        // Re-apply all edits on the full-size image
                        renderPending(original);
                    }
                }
            } else {
                closePage(false);
            }
        } else {
            closePage(false);
        }
    }

    /**
     * Confirm path of the acne panel when strokes exist. It commits the strokes, makes the stroked
     * output the new maskBitmap so later renders start from it, and sends the output to the
     * processor to render with the other effects.
     */
    private void cancelEdit() {
        finishAcneEditing(Boolean.valueOf(false));
        if (editState.outputBitmap != null) {
            Message message = new Message();
            Bitmap output = editState.outputBitmap;
            message.obj = output;
            editState.maskBitmap = output.copy(Bitmap.Config.ARGB_8888, true);
            showProgress();
            faceProcessor.sendMessage(message);
        }
    }

    /**
     * Confirm for the shape panel, keeping the slider's level. The new level reaches the matching
     * per-type field only when the slide-out animation ends, so code that runs before then still
     * sees the old value.
     */
    private void applyTypeSelection() {
        TreeMap<Integer, Object> effectParams = faceProcessor.getEffectParams();
        Integer key = 19;
        // Captures the current shape so a later cancel can go back to it.
        if (effectParams.containsKey(key)) {
            pendingFaceEffect = (Bounds) faceProcessor.getEffectParams().get(key);
        }
        AnimationHelper.translateView(typeListLayout, 150L, 0.0F, 0.0F, 0.0F, -1.0F, false, null);
        AnimationHelper.translateView(typeSelectLayout, 150L, 0.0F, 0.0F, 0.0F, 1.0F, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0016))) {
                    typeTwoLevel = currentLevel;
                } else if (currentTitle.equals(getResources().getString(R.string.face_edit_string_000f))) {
                    typeZeroLevel = currentLevel;
                } else if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0005))) {
                    typeOneLevel = currentLevel;
                } else if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0012))) {
                    typeThreeLevel = currentLevel;
                } else if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0013))) {
                    typeFourLevel = currentLevel;
                } else if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0014))) {
                    typeFiveLevel = currentLevel;
                } else if (currentTitle.equals(getResources().getString(R.string.face_edit_string_0006))) {
                    typeSixLevel = currentLevel;
                }
                toolbarLayout.setVisibility(View.VISIBLE);
                typeListLayout.setVisibility(View.GONE);
                typeSelectLayout.setVisibility(View.GONE);
                if (editState.enabled) {
                    faceToggleButton.setVisibility(View.VISIBLE);
                }
                pendingUpdate = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Order matters here. ResultHandler is created first, on the calling thread. The HandlerThread
     * is started before getLooper, which returns null for a thread that has not started. The views
     * are then built, and face detection is requested last; ResultHandler's 65283 branch reads the
     * answer.
     */
    private void initBeautyProcessor() {
        resultHandler = new ResultHandler();
        resultExtras = new HashMap<>();
        processingThread = new HandlerThread("beauty_thread");
        processingThread.start();
        faceProcessor = new FilterProcessor(processingThread.getLooper(), context, resultHandler);
        initLayout();
        faceProcessor.requestFaceDetection(editState.sourceBitmap);
    }

    /**
     * Builds the bottom bar: a slider row, with only the beauty slider for now, the acne button at
     * its right, and the three mode tabs. The slim and face tabs start dimmed to 0.4 alpha.
     */
    private void initBottomPanel(int height) {
        bottomPanel = new RelativeLayout(context);
        bottomPanel.setId(R.id.rl_bottom);
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // Anchored below rl_body, so initPreview must already have added the preview.
        panelParams.addRule(RelativeLayout.BELOW, R.id.rl_body);
        rootLayout.addView(bottomPanel, panelParams);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(140));
        rateLayout = new RelativeLayout(context);
        bottomPanel.addView(rateLayout, params);
        initRateViews();
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1920(140));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        acneButton = new LinearLayout(context);
        acneButton.setId(R.id.ll_to_acne);
        acneButton.setOrientation(LinearLayout.HORIZONTAL);
        acneButton.setGravity(Gravity.CENTER_VERTICAL);
        bottomPanel.addView(acneButton, params);
        LinearLayout.LayoutParams acneIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        acneIcon = new ImageView(context);
        acneIcon.setImageResource(R.drawable.face_edit_acne_icon);
        acneIcon.setPadding(0, 0, ScreenAdapter.adaptWidth1080(20), 0);
        acneButton.addView(acneIcon, acneIconParams);
        LinearLayout.LayoutParams acneLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        acneLabelParams.rightMargin = ScreenAdapter.adaptWidth1080(75);
        acneLabel = new TextView(context);
        acneLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
        acneLabel.setTextColor(Color.WHITE);
        acneLabel.setText(R.string.face_edit_acne_title_text);
        acneButton.addView(acneLabel, acneLabelParams);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1920(150));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = ScreenAdapter.adaptWidth1920(150);
        LinearLayout tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomPanel.addView(tabLayout, params);
        LinearLayout.LayoutParams beautyTabParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(270), ScreenAdapter.adaptWidth1920(150));
        beautyTabParams.topMargin = ScreenAdapter.adaptWidth1920(12);
        beautyTab = new LinearLayout(context);
        beautyTab.setId(R.id.ll_clean);
        beautyTab.setGravity(Gravity.CENTER_HORIZONTAL);
        beautyTab.setOrientation(LinearLayout.VERTICAL);
        tabLayout.addView(beautyTab, beautyTabParams);
        LinearLayout.LayoutParams beautyIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView beautyIcon = new ImageView(context);
        beautyIcon.setImageResource(R.drawable.face_edit_beauty_icon);
        beautyTab.addView(beautyIcon, beautyIconParams);
        LinearLayout.LayoutParams beautyTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView beautyText = new TextView(context);
        beautyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
        beautyText.setTextColor(Color.WHITE);
        beautyText.setText(R.string.face_edit_beauty_text_text);
        beautyTab.addView(beautyText, beautyTextParams);
        LinearLayout.LayoutParams slimTabParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(270), ScreenAdapter.adaptWidth1920(150));
        slimTabParams.topMargin = ScreenAdapter.adaptWidth1920(12);
        slimTabParams.leftMargin = ScreenAdapter.adaptWidth1080(62);
        slimTab = new LinearLayout(context);
        slimTab.setId(R.id.ll_color);
        slimTab.setGravity(Gravity.CENTER_HORIZONTAL);
        slimTab.setOrientation(LinearLayout.VERTICAL);
        tabLayout.addView(slimTab, slimTabParams);
        LinearLayout.LayoutParams slimIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView slimIcon = new ImageView(context);
        slimIcon.setImageResource(R.drawable.face_edit_slim_icon);
        slimTab.addView(slimIcon, slimIconParams);
        LinearLayout.LayoutParams slimTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView slimText = new TextView(context);
        slimText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
        slimText.setTextColor(Color.WHITE);
        slimText.setText(R.string.face_edit_slim_text_text);
        slimTab.addView(slimText, slimTextParams);
        LinearLayout.LayoutParams faceTabParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(270), ScreenAdapter.adaptWidth1920(150));
        faceTabParams.topMargin = ScreenAdapter.adaptWidth1920(12);
        faceTabParams.leftMargin = ScreenAdapter.adaptWidth1080(62);
        faceTab = new LinearLayout(context);
        faceTab.setId(R.id.ll_contour);
        faceTab.setGravity(Gravity.CENTER_HORIZONTAL);
        faceTab.setOrientation(LinearLayout.VERTICAL);
        tabLayout.addView(faceTab, faceTabParams);
        LinearLayout.LayoutParams faceIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView faceIcon = new ImageView(context);
        faceIcon.setImageResource(R.drawable.face_edit_face_icon);
        faceTab.addView(faceIcon, faceIconParams);
        LinearLayout.LayoutParams faceTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView faceText = new TextView(context);
        faceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
        faceText.setTextColor(Color.WHITE);
        faceText.setText(R.string.face_edit_face_text_text);
        faceTab.addView(faceText, faceTextParams);
        beautyTab.setOnTouchListener(viewListener);
        slimTab.setOnTouchListener(viewListener);
        slimTab.setAlpha(0.4F);
        faceTab.setOnTouchListener(viewListener);
        faceTab.setAlpha(0.4F);
        acneButton.setOnTouchListener(viewListener);
    }

    /**
     * Builds the top bar with back, a title bar that later shows the shape name between two
     * arrows, and save. The title bar gets its touch listener only once a type is chosen.
     */
    private void initTopBar(int height) {
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        toolbarLayout = new RelativeLayout(context);
        rootLayout.addView(toolbarLayout, params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setId(R.id.iv_back);
        backButton.setImageResource(R.drawable.adjust_back_button);
        backButton.setOnTouchListener(viewListener);
        backButton.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
        toolbarLayout.addView(backButton, params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar = new LinearLayout(context);
        titleBar.setId(R.id.ll_head);
        titleBar.setBackgroundColor(Color.BLACK);
        titleBar.setGravity(Gravity.CENTER);
        toolbarLayout.addView(titleBar, params);
        LinearLayout.LayoutParams leftArrowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftArrowParams.rightMargin = ScreenAdapter.adaptWidth1080(12);
        leftArrow = new ImageView(context);
        leftArrow.setId(R.id.ic_light2);
        leftArrow.setImageResource(R.drawable.face_edit_type_select_icon);
        leftArrow.setVisibility(View.GONE);
        titleBar.addView(leftArrow, leftArrowParams);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleText = new TextView(context);
        titleText.setId(R.id.tv_title);
        titleText.setText(R.string.face_edit_title_text_text);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        titleBar.addView(titleText, titleParams);
        LinearLayout.LayoutParams rightArrowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightArrowParams.leftMargin = ScreenAdapter.adaptWidth1080(12);
        rightArrow = new ImageView(context);
        rightArrow.setId(R.id.ic_arrow2);
        rightArrow.setImageResource(R.drawable.face_edit_type_arrow_icon);
        rightArrow.setVisibility(View.GONE);
        titleBar.addView(rightArrow, rightArrowParams);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        saveButton = new ImageView(context);
        saveButton.setId(R.id.iv_finish);
        saveButton.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
        saveButton.setImageResource(R.drawable.adjust_confirm_button);
        saveButton.setOnTouchListener(viewListener);
        toolbarLayout.addView(saveButton, params);
    }

    private void selectTypeFour() {
        currentTitle = getResources().getString(R.string.face_edit_string_0013);
        refreshTabIcons();
    }

    /**
     * Types 0, 1 and 2 scale the level by 8.333333 and truncate. Example: level 6 gives 49.999998,
     * which becomes 49.
     */
    public void applyTypeTwo(int level) {
        applyFaceShape(2, level, (int) (level * 8.333333F));
    }

    /**
     * Types 3 to 6 scale the level by 11.666667. Example: level 6 gives 70.000002, which becomes
     * 70.
     */
    public void applyTypeFive(int level) {
        applyFaceShape(5, level, (int) (level * 11.666667F));
    }

    public void applyTypeFour(int level) {
        applyFaceShape(4, level, (int) (level * 11.666667F));
    }

    /**
     * Stores the level for statistics and in editState, then renders effect 13 at the level times
     * 12.5 on a fresh maskBitmap copy. Example: level 4 gives a strength of 50.0.
     */
    public void applyBeautyLevel(int level) {
        this.beautyLevel = level;
        editState.getBeautyParams().level = level;
        float strength = level * 12.5F;
        if (editState.enabled) {
            faceProcessor.setFaceEffectPending(Boolean.valueOf(true));
        }
        Bitmap baseBitmap = editState.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        faceProcessor.setEffectValue(13, strength, baseBitmap);
    }

    /**
     * Type 1 uses the same scaling as applyTypeTwo.
     */
    public void applyTypeOne(int level) {
        applyFaceShape(1, level, (int) (level * 8.333333F));
    }

    public void applyTypeZero(int level) {
        applyFaceShape(0, level, (int) (level * 8.333333F));
    }

    public void applyTypeThree(int level) {
        applyFaceShape(3, level, (int) (level * 11.666667F));
    }

    /**
     * Backs up the current output for a possible discard, then restarts the output from
     * maskBitmap, so this session's strokes stack on the base image that acneView also shows.
     */
    public void startAcneEditing() {
        Bitmap output = editState.outputBitmap;
        if (output != null) {
            acneBackupBitmap = output.copy(Bitmap.Config.ARGB_8888, true);
        }
        editState.outputBitmap = editState.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        resultImageView.setVisibility(View.GONE);
        acneView.setVisibility(View.VISIBLE);
        acneView.setImage(editState.maskBitmap);
    }

    /**
     * Removes the current shape. With one face it drops key 19 and re-renders a maskBitmap copy.
     * With several faces it re-renders the other faces if this face had a shape, and resets the
     * selector to none.
     */
    public void clearFaceShape() {
        if (!editState.enabled) {
            Message message = new Message();
            Bitmap baseBitmap = editState.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            faceProcessor.getEffectParams().remove(Integer.valueOf(19));
            message.obj = baseBitmap;
            faceProcessor.sendMessage(message);
        } else {
            Bounds effect = pendingFaceEffect;
            // Read as (the pending shape belongs to this face) or (faceEffects has this face),
            // because && binds tighter than ||.
            if (effect != null && effect.bottom == currentFaceId || faceEffects.containsKey(currentFaceId)) {
                applyFaceEffects(-1, -1);
            }
            pendingType = -1;
            currentTitle = getResources().getString(R.string.face_edit_string_033f);
            typeTwoLevel = -1;
            typeOneLevel = -1;
            typeZeroLevel = -1;
            typeSixLevel = -1;
            typeFourLevel = -1;
            typeThreeLevel = -1;
            typeFiveLevel = -1;
            currentLevel = -1;
        }
    }

    /**
     * Runs only when effect key 14 was set. It sends the event for slim levels -4 to 4 and records
     * the level; any other level is recorded without an event.
     */
    private void collectSlimStats(StatCollector collector) {
        if (faceProcessor.getEffectParams().containsKey(14)) {
            switch (smoothLevel) {
                case -4:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_001b)), getResources().getResourceEntryName(R.integer.face_edit_event_001b));
                    break;
                case -3:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_001c)), getResources().getResourceEntryName(R.integer.face_edit_event_001c));
                    break;
                case -2:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_001d)), getResources().getResourceEntryName(R.integer.face_edit_event_001d));
                    break;
                case -1:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_001e)), getResources().getResourceEntryName(R.integer.face_edit_event_001e));
                    break;
                case 0:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_001f)), getResources().getResourceEntryName(R.integer.face_edit_event_001f));
                    break;
                case 1:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0020)), getResources().getResourceEntryName(R.integer.face_edit_event_0020));
                    break;
                case 2:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0021)), getResources().getResourceEntryName(R.integer.face_edit_event_0021));
                    break;
                case 3:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0022)), getResources().getResourceEntryName(R.integer.face_edit_event_0022));
                    break;
                case 4:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0023)), getResources().getResourceEntryName(R.integer.face_edit_event_0023));
                    break;
                default:
                    break;
            }
            collector.slimLevel = smoothLevel;
        }
    }

    // true plays the entry animation, false plays the exit animation and leaves the page
    private void closePage(boolean entering) {
        if (entering) {
            AnimationHelper.slideFadeIn(toolbarLayout, 100L, 0.0F, 1.0F, -ScreenAdapter.adaptWidth1920(174), 0.0F, null);
            AnimationHelper.slideFadeIn(bottomPanel, 100L, 0.0F, 1.0F, ScreenAdapter.adaptWidth1920(174), 0.0F, null);
        } else {
            // No edits: the original is revealed under the result and the result fades out, so the
            // exit shows the unedited photo.
            if (!hasEdits) {
                sourceImageView.setVisibility(View.VISIBLE);
                AnimationHelper.fadeView(resultImageView, 150L, 0L, 1.0F, 0.0F, true, null);
            }
            AnimationHelper.slideFadeIn(toolbarLayout, 150L, 1.0F, 0.0F, 0.0F, -ScreenAdapter.adaptWidth1920(174), null);
            // The result is handed over when the bottom bar's slide-out ends. With edits it sends
            // outputBitmap and outputPath with key_is_edited true; without edits it goes through
            // closeWithoutEdit.
            AnimationHelper.slideFadeIn(bottomPanel, 150L, 1.0F, 0.0F, 0.0F, ScreenAdapter.adaptWidth1920(174), new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (hasEdits) {
                        resultExtras.clear();
                        resultExtras.put("key_is_edited", true);
                        resultExtras.put("key_edit_bmp", editState.outputBitmap);
                        resultExtras.put("key_edit_path", outputPath);
                        site.launch(context, resultExtras);
                    } else {
                        closeWithoutEdit();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
        }
    }

    public void applyTypeSix(int level) {
        applyFaceShape(6, level, (int) (level * 11.666667F));
    }

    /**
     * Draws the acneParams stroke into baseBitmap in place. It is synchronized on the page like
     * the replay loops, and a null acneParams draws nothing.
     */
    private synchronized void renderBitmapEffect(Bitmap baseBitmap) {
        if (acneParams != null) {
            BitmapEffects.removeBlemish(baseBitmap, acneParams.xValues, acneParams.yValues, 1);
        }
    }

    /**
     * Multi-face render of the current face's shape. The list sent to the processor never holds
     * the current face: if the face has an entry, it is removed and the rest re-render; otherwise
     * the other faces render and pendingType lets ResultHandler's 65285 branch add the current
     * face on top.
     */
    private void applyFaceEffects(int level, int type) {
        showProgress();
        ArrayList<Bounds> effects = new ArrayList<>();
        Bitmap baseBitmap = editState.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Boolean refresh = true;
        if (faceEffects.containsKey(currentFaceId)) {
            faceEffects.remove(Integer.valueOf(currentFaceId));
            // Other faces remain, so pendingType lets the 65285 branch re-add the current face
            // with its new type. When clearFaceShape calls with -1, the face ends up without a
            // shape.
            if (faceEffects.size() != 0) {
                this.pendingType = type;
                for (Map.Entry<Integer, Object> entry : faceEffects.entrySet()) {
                    effects.add((Bounds) entry.getValue());
                }
                faceProcessor.setFaceAdjustList(baseBitmap, effects, refresh);
                return;
            }
            // The last entry was removed, so an empty list is sent and no face shape is rendered.
            faceProcessor.setFaceAdjustList(baseBitmap, effects, refresh);
            return;
        }
        // Intensity is the level times 7, the same rule as the 65285 branch; for example, level 6
        // gives 42.
        Bounds bounds = new Bounds(type, level, (int) (level * 7.0F), currentFaceId);
        if (faceEffects.size() != 0) {
            this.pendingType = type;
            for (Map.Entry<Integer, Object> entry : faceEffects.entrySet()) {
                effects.add((Bounds) entry.getValue());
            }
            faceProcessor.setFaceAdjustList(baseBitmap, effects, refresh);
        } else {
            // There are no other faces, so this face's shape is sent alone.
            faceProcessor.setFaceAdjust(baseBitmap, bounds, refresh);
        }
    }

    /**
     * Stores the level and renders effect 14 at the level times 16.666666 on a maskBitmap copy.
     * Example: level 3 gives 49.999998, and level -3 gives the same negative value. The statistics
     * cover levels -4 to 4.
     */
    public void applySmoothLevel(int level) {
        this.smoothLevel = level;
        editState.getSlimParams().level = level;
        float strength = level * 16.666666F;
        Bitmap baseBitmap = editState.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (editState.enabled) {
            faceProcessor.setFaceEffectPending(Boolean.valueOf(true));
        }
        faceProcessor.setEffectValue(14, strength, baseBitmap);
    }

    /**
     * Save path for a downscaled preview. A worker thread replays the committed strokes and every
     * face shape onto the full-size bitmap, then sends it to the processor with what 65281.
     * ResultHandler's 65281 branch writes outputBitmap to outputPath and closes the page.
     */
    private void renderPending(final Bitmap baseBitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TreeMap<Integer, Object> effectParams = faceProcessor.getEffectParams();
                Integer key = 19;
                // The shape still held under key 19 joins faceEffects first, so it is applied with
                // the others.
                if (effectParams.containsKey(key)) {
                    pendingFaceEffect = (Bounds) faceProcessor.getEffectParams().get(key);
                    faceEffects.put(pendingFaceEffect.bottom, pendingFaceEffect);
                    faceProcessor.getEffectParams().remove(key);
                }
                if (historyIndex != -1) {
                    // Replays the committed strokes 0 to historyIndex in order; the size check
                    // skips the render when the history is empty.
                    for (int i = 0; i <= historyIndex; i++) {
                        if (undoHistory != null && undoHistory.size() != 0) {
                            acneParams = (MeshData) undoHistory.get(i).get(15);
                            renderBitmapEffect(baseBitmap);
                        }
                    }
                }
                ArrayList<Bounds> effects = new ArrayList<>();
                for (Iterator<Map.Entry<Integer, Object>> iter = faceEffects.entrySet().iterator(); iter.hasNext();) {
                    Map.Entry<Integer, Object> entry = iter.next();
                    effects.add((Bounds) entry.getValue());
                }
                isRendering = true;
                faceProcessor.filterEnabled = true;
                faceProcessor.applyFaceAdjustments(effects, baseBitmap);
                // The history is cleared once replayed, as in the direct-save path.
                historyIndex = -1;
                undoHistory.clear();
                faceProcessor.setOverlayEnabled(Boolean.valueOf(false));
                Message message = new Message();
                message.obj = baseBitmap;
                message.what = 65281;
                faceProcessor.sendMessage(message);
            }
        }).start();
    }

    /**
     * Closes the acne panel. true drops this session's strokes: the mask is re-rendered if any
     * were queued, and outputBitmap goes back to the backup from startAcneEditing. false commits
     * them: the applied strokes are appended to undoHistory and historyIndex advances by their
     * number.
     */
    private void finishAcneEditing(Boolean discard) {
        ImageView result = resultImageView;
        int i = 0;
        result.setVisibility(View.VISIBLE);
        acneView.setVisibility(View.GONE);
        acneView.reset();
        // hasEdits is recomputed while the queue is still full; the queue is cleared further down.
        updateEditedState();
        if (discard) {
            hasAcneEdits = false;
            // Discarding with queued strokes re-renders from maskBitmap, which startAcneEditing
            // left unchanged.
            if (faceProcessor.overlayQueue.size() != 0) {
                Message message = new Message();
                message.obj = editState.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
                showProgress();
                faceProcessor.sendMessage(message);
            }
        }
        faceProcessor.setOverlayEnabled(Boolean.valueOf(false));
        toolbarLayout.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);
        inAcneMode = false;
        if (!discard) {
            // Only strokes 0 to acneIndex are kept. Undone strokes past it are lost when the queue
            // is cleared below.
            if (faceProcessor.overlayQueue.size() != 0) {
                for (; i <= acneIndex; i++) {
                    undoHistory.add(faceProcessor.overlayQueue.get(i));
                }
            }
            // Example: with historyIndex -1 and 3 strokes, acneIndex 2 gives 2. acneIndex 0 gives
            // 0, and only the one applied stroke is added to undoHistory.
            int index = acneIndex;
            if (index != -1) {
                if (index >= faceProcessor.overlayQueue.size() - 1) {
                    historyIndex += faceProcessor.overlayQueue.size();
                } else if (acneIndex < faceProcessor.overlayQueue.size() - 1) {
                    historyIndex = historyIndex + acneIndex + 1;
                }
            }
        } else {
            Bitmap backup = acneBackupBitmap;
            if (backup != null) {
                editState.outputBitmap = backup;
            }
        }
        // The queue belongs to one session. It is emptied on both paths, so the next time the
        // panel opens it starts fresh.
        faceProcessor.overlayQueue.clear();
        acneIndex = -1;
        AnimationHelper.translateView(overlayLayout, 150L, 0.0F, 0.0F, 0.0F, -1.0F, false, null);
        AnimationHelper.translateView(adjustLayout, 150L, 0.0F, 0.0F, 0.0F, 1.0F, false, new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                overlayLayout.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * With one face it reports the shape under key 19, or the faceEffects entries when nothing is
     * pending there. With several faces it reports every faceEffects entry.
     */
    private void collectFaceStats(StatCollector collector) {
        if (!editState.enabled) {
            if (faceProcessor.getEffectParams().containsKey(19)) {
                Bounds bounds = (Bounds) faceProcessor.getEffectParams().get(19);
                reportEffectStats(bounds);
                collector.addFaceStat(bounds.left, bounds.top);
            } else if (faceEffects.size() != 0) {
                for (Map.Entry<Integer, Object> entry : faceEffects.entrySet()) {
                    Bounds bounds = (Bounds) entry.getValue();
                    reportEffectStats(bounds);
                    collector.addFaceStat(bounds.left, bounds.top);
                }
            }
        } else {
            for (Map.Entry<Integer, Object> entry : faceEffects.entrySet()) {
                Bounds bounds = (Bounds) entry.getValue();
                reportEffectStats(bounds);
                collector.addFaceStat(bounds.left, bounds.top);
            }
        }
    }

    /**
     * Renders one shape for the current face. With one face it draws on a maskBitmap copy with
     * refresh true. With several faces it draws on a copy of lastEditBitmap with refresh false
     * when that exists, so the other faces' shapes already drawn there stay; otherwise it works as
     * with one face.
     */
    private void applyFaceShape(int type, int level, int intensity) {
        Boolean refresh = true;
        hasEdits = true;
        Bounds bounds = new Bounds(type, level, intensity, currentFaceId);
        EditResource state = editState;
        if (!state.enabled) {
            Bitmap baseBitmap = state.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            faceProcessor.setFaceAdjust(baseBitmap, bounds, refresh);
        } else {
            Bitmap last = this.lastEditBitmap;
            if (last != null) {
                Bitmap baseBitmap = last.copy(Bitmap.Config.ARGB_8888, true);
                faceProcessor.setFaceAdjust(baseBitmap, bounds, Boolean.valueOf(false));
            } else {
                Bitmap baseBitmap = state.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
                faceProcessor.setFaceAdjust(baseBitmap, bounds, refresh);
            }
        }
    }

    private void selectTypeFive() {
        currentTitle = getResources().getString(R.string.face_edit_string_0014);
        refreshTabIcons();
    }

    /**
     * Makes type 0 to 6 current with the level from bounds.top and resets the other types to -1.
     * The value -1 resets everything to none. bounds must be non-null for types 0 to 6, and any
     * other value changes nothing.
     */
    private void setTypeFromEffect(int type, Bounds bounds) {
        switch (type) {
            case -1:
                currentTitle = getResources().getString(R.string.face_edit_string_033f);
                typeTwoLevel = -1;
                typeZeroLevel = -1;
                typeOneLevel = -1;
                typeSixLevel = -1;
                typeFiveLevel = -1;
                typeFourLevel = -1;
                typeThreeLevel = -1;
                currentLevel = -1;
                break;
            case 0:
                currentTitle = getResources().getString(R.string.face_edit_string_000f);
                typeZeroLevel = bounds.top;
                typeOneLevel = -1;
                typeTwoLevel = -1;
                typeSixLevel = -1;
                typeFiveLevel = -1;
                typeFourLevel = -1;
                typeThreeLevel = -1;
                currentLevel = typeZeroLevel;
                break;
            case 1:
                currentTitle = getResources().getString(R.string.face_edit_string_0005);
                typeOneLevel = bounds.top;
                typeTwoLevel = -1;
                typeZeroLevel = -1;
                typeSixLevel = -1;
                typeFiveLevel = -1;
                typeFourLevel = -1;
                typeThreeLevel = -1;
                currentLevel = typeOneLevel;
                break;
            case 2:
                currentTitle = getResources().getString(R.string.face_edit_string_0016);
                typeTwoLevel = bounds.top;
                typeOneLevel = -1;
                typeZeroLevel = -1;
                typeSixLevel = -1;
                typeFiveLevel = -1;
                typeFourLevel = -1;
                typeThreeLevel = -1;
                currentLevel = typeTwoLevel;
                break;
            case 3:
                currentTitle = getResources().getString(R.string.face_edit_string_0012);
                typeThreeLevel = bounds.top;
                typeOneLevel = -1;
                typeZeroLevel = -1;
                typeSixLevel = -1;
                typeFiveLevel = -1;
                typeFourLevel = -1;
                typeTwoLevel = -1;
                currentLevel = typeThreeLevel;
                break;
            case 4:
                currentTitle = getResources().getString(R.string.face_edit_string_0013);
                typeFourLevel = bounds.top;
                typeOneLevel = -1;
                typeZeroLevel = -1;
                typeSixLevel = -1;
                typeFiveLevel = -1;
                typeThreeLevel = -1;
                typeTwoLevel = -1;
                currentLevel = typeFourLevel;
                break;
            case 5:
                currentTitle = getResources().getString(R.string.face_edit_string_0014);
                typeFiveLevel = bounds.top;
                typeOneLevel = -1;
                typeZeroLevel = -1;
                typeSixLevel = -1;
                typeFourLevel = -1;
                typeThreeLevel = -1;
                typeTwoLevel = -1;
                currentLevel = typeFiveLevel;
                break;
            case 6:
                currentTitle = getResources().getString(R.string.face_edit_string_0006);
                typeSixLevel = bounds.top;
                typeOneLevel = -1;
                typeZeroLevel = -1;
                typeFiveLevel = -1;
                typeFourLevel = -1;
                typeThreeLevel = -1;
                typeTwoLevel = -1;
                currentLevel = typeSixLevel;
                break;
            default:
                break;
        }
    }

    private void selectTypeSix() {
        currentTitle = getResources().getString(R.string.face_edit_string_0006);
        refreshTabIcons();
    }

    /**
     * Works like collectSlimStats for effect key 13, with events for levels 0 to 4.
     */
    private void collectBeautyStats(StatCollector collector) {
        if (faceProcessor.getEffectParams().containsKey(13)) {
            switch (beautyLevel) {
                case 0:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_008e)), getResources().getResourceEntryName(R.integer.face_edit_event_008e));
                    break;
                case 1:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_008f)), getResources().getResourceEntryName(R.integer.face_edit_event_008f));
                    break;
                case 2:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0090)), getResources().getResourceEntryName(R.integer.face_edit_event_0090));
                    break;
                case 3:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0091)), getResources().getResourceEntryName(R.integer.face_edit_event_0091));
                    break;
                case 4:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0092)), getResources().getResourceEntryName(R.integer.face_edit_event_0092));
                    break;
                default:
                    break;
            }
            collector.beautyLevel = this.beautyLevel;
        }
    }

    /**
     * Sends one event for the shape type (1 to 6) and one for its level (0 to 12). Type 0, unknown
     * types and null send nothing, and a level outside 0 to 12 sends only the type event.
     */
    public void reportEffectStats(Bounds bounds) {
        if (bounds != null) {
            switch (bounds.left) {
                case 1:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0035)), getResources().getResourceEntryName(R.integer.face_edit_event_0035));
                    switch (bounds.top) {
                        case 0:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0036)), getResources().getResourceEntryName(R.integer.face_edit_event_0036));
                            break;
                        case 1:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0037)), getResources().getResourceEntryName(R.integer.face_edit_event_0037));
                            break;
                        case 2:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_003b)), getResources().getResourceEntryName(R.integer.face_edit_event_003b));
                            break;
                        case 3:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_003c)), getResources().getResourceEntryName(R.integer.face_edit_event_003c));
                            break;
                        case 4:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_003d)), getResources().getResourceEntryName(R.integer.face_edit_event_003d));
                            break;
                        case 5:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_003e)), getResources().getResourceEntryName(R.integer.face_edit_event_003e));
                            break;
                        case 6:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_003f)), getResources().getResourceEntryName(R.integer.face_edit_event_003f));
                            break;
                        case 7:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0040)), getResources().getResourceEntryName(R.integer.face_edit_event_0040));
                            break;
                        case 8:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0041)), getResources().getResourceEntryName(R.integer.face_edit_event_0041));
                            break;
                        case 9:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0042)), getResources().getResourceEntryName(R.integer.face_edit_event_0042));
                            break;
                        case 10:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0038)), getResources().getResourceEntryName(R.integer.face_edit_event_0038));
                            break;
                        case 11:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0039)), getResources().getResourceEntryName(R.integer.face_edit_event_0039));
                            break;
                        case 12:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_003a)), getResources().getResourceEntryName(R.integer.face_edit_event_003a));
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0045)), getResources().getResourceEntryName(R.integer.face_edit_event_0045));
                    switch (bounds.top) {
                        case 0:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0046)), getResources().getResourceEntryName(R.integer.face_edit_event_0046));
                            break;
                        case 1:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0047)), getResources().getResourceEntryName(R.integer.face_edit_event_0047));
                            break;
                        case 2:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_004b)), getResources().getResourceEntryName(R.integer.face_edit_event_004b));
                            break;
                        case 3:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_004c)), getResources().getResourceEntryName(R.integer.face_edit_event_004c));
                            break;
                        case 4:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_004d)), getResources().getResourceEntryName(R.integer.face_edit_event_004d));
                            break;
                        case 5:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_004e)), getResources().getResourceEntryName(R.integer.face_edit_event_004e));
                            break;
                        case 6:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_004f)), getResources().getResourceEntryName(R.integer.face_edit_event_004f));
                            break;
                        case 7:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0050)), getResources().getResourceEntryName(R.integer.face_edit_event_0050));
                            break;
                        case 8:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0051)), getResources().getResourceEntryName(R.integer.face_edit_event_0051));
                            break;
                        case 9:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0052)), getResources().getResourceEntryName(R.integer.face_edit_event_0052));
                            break;
                        case 10:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0048)), getResources().getResourceEntryName(R.integer.face_edit_event_0048));
                            break;
                        case 11:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0049)), getResources().getResourceEntryName(R.integer.face_edit_event_0049));
                            break;
                        case 12:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_004a)), getResources().getResourceEntryName(R.integer.face_edit_event_004a));
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_007f)), getResources().getResourceEntryName(R.integer.face_edit_event_007f));
                    switch (bounds.top) {
                        case 0:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0080)), getResources().getResourceEntryName(R.integer.face_edit_event_0080));
                            break;
                        case 1:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0081)), getResources().getResourceEntryName(R.integer.face_edit_event_0081));
                            break;
                        case 2:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0085)), getResources().getResourceEntryName(R.integer.face_edit_event_0085));
                            break;
                        case 3:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0086)), getResources().getResourceEntryName(R.integer.face_edit_event_0086));
                            break;
                        case 4:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0087)), getResources().getResourceEntryName(R.integer.face_edit_event_0087));
                            break;
                        case 5:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0088)), getResources().getResourceEntryName(R.integer.face_edit_event_0088));
                            break;
                        case 6:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0089)), getResources().getResourceEntryName(R.integer.face_edit_event_0089));
                            break;
                        case 7:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_008a)), getResources().getResourceEntryName(R.integer.face_edit_event_008a));
                            break;
                        case 8:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_008b)), getResources().getResourceEntryName(R.integer.face_edit_event_008b));
                            break;
                        case 9:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_008c)), getResources().getResourceEntryName(R.integer.face_edit_event_008c));
                            break;
                        case 10:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0082)), getResources().getResourceEntryName(R.integer.face_edit_event_0082));
                            break;
                        case 11:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0083)), getResources().getResourceEntryName(R.integer.face_edit_event_0083));
                            break;
                        case 12:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0084)), getResources().getResourceEntryName(R.integer.face_edit_event_0084));
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0063)), getResources().getResourceEntryName(R.integer.face_edit_event_0063));
                    switch (bounds.top) {
                        case 0:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0064)), getResources().getResourceEntryName(R.integer.face_edit_event_0064));
                            break;
                        case 1:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0065)), getResources().getResourceEntryName(R.integer.face_edit_event_0065));
                            break;
                        case 2:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0069)), getResources().getResourceEntryName(R.integer.face_edit_event_0069));
                            break;
                        case 3:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_006a)), getResources().getResourceEntryName(R.integer.face_edit_event_006a));
                            break;
                        case 4:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_006b)), getResources().getResourceEntryName(R.integer.face_edit_event_006b));
                            break;
                        case 5:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_006c)), getResources().getResourceEntryName(R.integer.face_edit_event_006c));
                            break;
                        case 6:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_006d)), getResources().getResourceEntryName(R.integer.face_edit_event_006d));
                            break;
                        case 7:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_006e)), getResources().getResourceEntryName(R.integer.face_edit_event_006e));
                            break;
                        case 8:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_006f)), getResources().getResourceEntryName(R.integer.face_edit_event_006f));
                            break;
                        case 9:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0070)), getResources().getResourceEntryName(R.integer.face_edit_event_0070));
                            break;
                        case 10:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0066)), getResources().getResourceEntryName(R.integer.face_edit_event_0066));
                            break;
                        case 11:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0067)), getResources().getResourceEntryName(R.integer.face_edit_event_0067));
                            break;
                        case 12:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0068)), getResources().getResourceEntryName(R.integer.face_edit_event_0068));
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0027)), getResources().getResourceEntryName(R.integer.face_edit_event_0027));
                    switch (bounds.top) {
                        case 0:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0028)), getResources().getResourceEntryName(R.integer.face_edit_event_0028));
                            break;
                        case 1:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0029)), getResources().getResourceEntryName(R.integer.face_edit_event_0029));
                            break;
                        case 2:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_002d)), getResources().getResourceEntryName(R.integer.face_edit_event_002d));
                            break;
                        case 3:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_002e)), getResources().getResourceEntryName(R.integer.face_edit_event_002e));
                            break;
                        case 4:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_002f)), getResources().getResourceEntryName(R.integer.face_edit_event_002f));
                            break;
                        case 5:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0030)), getResources().getResourceEntryName(R.integer.face_edit_event_0030));
                            break;
                        case 6:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0031)), getResources().getResourceEntryName(R.integer.face_edit_event_0031));
                            break;
                        case 7:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0032)), getResources().getResourceEntryName(R.integer.face_edit_event_0032));
                            break;
                        case 8:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0033)), getResources().getResourceEntryName(R.integer.face_edit_event_0033));
                            break;
                        case 9:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0034)), getResources().getResourceEntryName(R.integer.face_edit_event_0034));
                            break;
                        case 10:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_002a)), getResources().getResourceEntryName(R.integer.face_edit_event_002a));
                            break;
                        case 11:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_002b)), getResources().getResourceEntryName(R.integer.face_edit_event_002b));
                            break;
                        case 12:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_002c)), getResources().getResourceEntryName(R.integer.face_edit_event_002c));
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                    StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0071)), getResources().getResourceEntryName(R.integer.face_edit_event_0071));
                    switch (bounds.top) {
                        case 0:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0072)), getResources().getResourceEntryName(R.integer.face_edit_event_0072));
                            break;
                        case 1:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0073)), getResources().getResourceEntryName(R.integer.face_edit_event_0073));
                            break;
                        case 2:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0077)), getResources().getResourceEntryName(R.integer.face_edit_event_0077));
                            break;
                        case 3:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0078)), getResources().getResourceEntryName(R.integer.face_edit_event_0078));
                            break;
                        case 4:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0079)), getResources().getResourceEntryName(R.integer.face_edit_event_0079));
                            break;
                        case 5:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_007a)), getResources().getResourceEntryName(R.integer.face_edit_event_007a));
                            break;
                        case 6:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_007b)), getResources().getResourceEntryName(R.integer.face_edit_event_007b));
                            break;
                        case 7:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_007c)), getResources().getResourceEntryName(R.integer.face_edit_event_007c));
                            break;
                        case 8:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_007d)), getResources().getResourceEntryName(R.integer.face_edit_event_007d));
                            break;
                        case 9:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_007e)), getResources().getResourceEntryName(R.integer.face_edit_event_007e));
                            break;
                        case 10:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0074)), getResources().getResourceEntryName(R.integer.face_edit_event_0074));
                            break;
                        case 11:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0075)), getResources().getResourceEntryName(R.integer.face_edit_event_0075));
                            break;
                        case 12:
                            StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.face_edit_event_0076)), getResources().getResourceEntryName(R.integer.face_edit_event_0076));
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gathers the beauty level, the slim level and one entry per shape for reportStatistics.
     */
    class StatCollector {
        private int beautyLevel;
        private int slimLevel;
        private ArrayList<FaceStat> faceStats = new ArrayList<>();

        /**
         * Maps types 0 to 6 to their FaceID and stores the level as text; for example, type 3 at
         * level 5 gives RectangleFace and "5". Any other type still adds an entry, with both
         * fields left null.
         */
        public void addFaceStat(int faceType, int faceValue) {
            FaceStat stat = new FaceStat();
            switch (faceType) {
                case 0: {
                    stat.faceId = StatEnumUtils.FaceID.EllipseFace;
                    stat.faceValue = String.valueOf(faceValue);
                    break;
                }
                case 1: {
                    stat.faceId = StatEnumUtils.FaceID.HeartFace;
                    stat.faceValue = String.valueOf(faceValue);
                    break;
                }
                case 2: {
                    stat.faceId = StatEnumUtils.FaceID.SquareFace;
                    stat.faceValue = String.valueOf(faceValue);
                    break;
                }
                case 3: {
                    stat.faceId = StatEnumUtils.FaceID.RectangleFace;
                    stat.faceValue = String.valueOf(faceValue);
                    break;
                }
                case 4: {
                    stat.faceId = StatEnumUtils.FaceID.DiamondFace;
                    stat.faceValue = String.valueOf(faceValue);
                    break;
                }
                case 5: {
                    stat.faceId = StatEnumUtils.FaceID.CircularFace;
                    stat.faceValue = String.valueOf(faceValue);
                    break;
                }
                case 6: {
                    stat.faceId = StatEnumUtils.FaceID.AngleFace;
                    stat.faceValue = String.valueOf(faceValue);
                    break;
                }
                default:
                    break;
            }
            faceStats.add(stat);
        }

        class FaceStat {
            private StatEnumUtils.FaceID faceId;
            private String faceValue;
        }
    }

    /**
     * Receives finished renders on the thread that created it. Every message hides and drops the
     * progress bar and, when it carries a bitmap, stores that bitmap as outputBitmap before the
     * branch for its what code runs.
     */
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.hide();
                progressBar = null;
            }
            if (msg.obj != null) {
                editState.outputBitmap = (Bitmap) msg.obj;
            }
            switch (msg.what) {
                // 65281 finishes the save that renderPending started: statistics, then the JPEG
                // written to outputPath, then the exit animation.
                case 65281: {
                    reportStatistics();
                    ImageUtils.WriteJpg(editState.outputBitmap, 100, outputPath);
                    closePage(false);
                    break;
                }
                // Face detection answer. With no faces, noFaces and dirty are set, and in face
                // mode the hand hint replaces compare. With several faces, enabled turns on
                // per-face editing and, if face mode is already showing, the picker appears. With
                // one face, it becomes face 0.
                case 65283: {
                    isExiting = false;
                    // detectFaces is called with null here, and a null result means no face. The
                    // same call is repeated for dirty and for faceInfos.
                    noFaces = faceProcessor.detectFaces((Bitmap) null) == null;
                    editState.dirty = faceProcessor.detectFaces((Bitmap) null) == null;
                    if (handHintLayout != null && noFaces && editState.mode == EditResource.MODE_FACE) {
                        handHintLayout.setVisibility(View.VISIBLE);
                        compareButton.setVisibility(View.GONE);
                    } else if (!noFaces) {
                        faceInfos = faceProcessor.detectFaces((Bitmap) null);
                        if (faceInfos.length > 1) {
                            editState.enabled = true;
                            if (editState.mode == EditResource.MODE_FACE) {
                                faceShapeScroll.setVisibility(View.GONE);
                                resultImageView.setVisibility(View.GONE);
                                beautyView.setVisibility(View.VISIBLE);
                                beautyView.setMode(8);
                                multiFaceHint.setVisibility(View.VISIBLE);
                            }
                        } else {
                            currentFaceId = 0;
                        }
                    }
                    break;
                }
                // Result of a face-shape render, stored as lastEditBitmap. If the current face has
                // no entry, either pendingType -1 finishes a removal, or the current face's Bounds
                // at currentLevel (intensity currentLevel times 7) is stored and applied on a copy
                // with refresh false. Example: pendingType 5 at level 6 stores Bounds(5, 6, 42,
                // face).
                case 65285: {
                    lastEditBitmap = editState.outputBitmap;
                    if (!faceEffects.containsKey(currentFaceId)) {
                        // The removal is finished: the result is shown, the selector is reset to
                        // none, and key 19 is dropped.
                        if (pendingType == -1) {
                            beautyView.setImage(lastEditBitmap);
                            resultImageView.setImageBitmap(lastEditBitmap);
                            setTypeFromEffect(pendingType, null);
                            isExiting = false;
                            faceProcessor.getEffectParams().remove(Integer.valueOf(19));
                            isRendering = false;
                            return;
                        }
                        int intensity = (int) (currentLevel * 7.0F);
                        Bounds bounds = new Bounds(pendingType, currentLevel, intensity, currentFaceId);
                        faceEffects.put(bounds.bottom, bounds);
                        Bitmap baseBitmap = lastEditBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        faceProcessor.setFaceAdjust(baseBitmap, bounds, Boolean.valueOf(false));
                        setTypeFromEffect(pendingType, bounds);
                    }
                    if (isRendering) {
                        beautyView.setImage(lastEditBitmap);
                        resultImageView.setImageBitmap(lastEditBitmap);
                        isExiting = false;
                        return;
                    }
                    isExiting = false;
                    break;
                }
                // Any other code, including what 0 from undo and redo, refreshes the view that is
                // current. In beauty or slim mode with several faces, the stored face shapes are
                // also re-applied on a maskBitmap copy.
                default: {
                    if (inAcneMode) {
                        acneView.setImage(editState.outputBitmap);
                        updateEditedState();
                    } else if (editState.mode == EditResource.MODE_FACE) {
                        beautyView.setImage(editState.outputBitmap);
                        resultImageView.setImageBitmap(editState.outputBitmap);
                    } else {
                        // With no edits, the original is shown instead of the returned bitmap.
                        updateEditedState();
                        if (hasEdits) {
                            resultImageView.setImageBitmap(editState.outputBitmap);
                        } else {
                            resultImageView.setImageBitmap(editState.sourceBitmap);
                        }
                        if (editState.enabled) {
                            // Re-apply the per-face shape edits on top of the new result
                            ArrayList<Bounds> effects = new ArrayList<>();
                            Bitmap baseBitmap = editState.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            for (Iterator<Map.Entry<Integer, Object>> iter = faceEffects.entrySet().iterator(); iter.hasNext();) {
                                Map.Entry<Integer, Object> entry = iter.next();
                                effects.add((Bounds) entry.getValue());
                            }
                            // isRendering makes the 65285 branch show its result and return.
                            isRendering = true;
                            if (effects.size() != 0) {
                                showProgress();
                                faceProcessor.setFaceAdjustList(baseBitmap, effects, Boolean.valueOf(true));
                            }
                        }
                    }
                    isExiting = false;
                    break;
                }
            }
        }
    }
}
