/*
 * Shows an editing screen where the current photo's height is changed through a HeightenView
 * preview driven by a RateView slider. A top bar holds back, confirm and shape controls, and a
 * bottom bar holds hold-to-compare, hint text and reset. SetData starts everything: it takes the
 * path from EditPage's history, starts a worker HandlerThread that decodes that file, and builds
 * the layout while decoding runs; UiHandler then swaps the decoded bitmap into the preview and
 * unlocks it and the slider. Slider callbacks feed applyDelta and the limit hint. Both exits run
 * animateBars(false), whose end callback hands resultMap to the page site: with the saved JPEG
 * bitmap and path when the image changed, or only an unedited flag otherwise.
 */
package com.elnenor.edit;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.camera.widget.RateView;
import com.elnenor.communityplayer.R;
import com.elnenor.edit.site.HeightenPageSite;
import com.elnenor.edit.widget.heighten.HeightenView;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.HashMap;

public class HeightenPage extends IPage {
    /**
     * Cast from the site given to the constructor; used to deliver the result and to open the
     * shape page.
     */
    protected HeightenPageSite pageSite;
    private Context hostContext;

    /**
     * True when the preview reports a change; recomputed by refreshUndoState, forced false by
     * onBack, and read when the exit animation ends to choose between returning the edited image
     * and cancelling.
     */
    private boolean hasEdited = false;
    /**
     * Counts finished slider gestures (cmd 1 or 3) and is reported with the statistics when an
     * edited image is saved.
     */
    public int editCount;
    /**
     * Set once an exit has begun; from then a repeated back key does nothing and
     * onInterceptTouchEvent keeps every touch from the child views.
     */
    private boolean isFinished = false;
    /**
     * Shared by both handlers: the worker decodes on this code and posts the same code back to
     * UiHandler when done.
     */
    private static final int MSG_INIT_BITMAP = 3;
    /**
     * Becomes true only after UiHandler installs the decoded bitmap; until then button releases
     * and clicks leave the slider locked.
     */
    private boolean bitmapLoaded = false;

    private RelativeLayout rootLayout;

    private RelativeLayout topBar;
    private ImageView backButton;
    private ImageView confirmButton;
    private LinearLayout shapeButton;

    /**
     * Decoded from sourcePath on the worker thread; also the baseline height for the statistics
     * reported on save.
     */
    private Bitmap processedBitmap;
    private String sourcePath;
    /**
     * Optional bitmap from SetData, shown at once while the file decodes; stays null if params did
     * not carry one.
     */
    private Bitmap sourceBitmap;

    private HandlerThread workThread;
    private Handler workHandler;
    private UiHandler uiHandler;
    /**
     * Reused for every result and shape-page launch; each use clears it first so keys from an
     * earlier launch are not carried over.
     */
    private HashMap<String, Object> resultMap;

    private RelativeLayout heightenContainer;
    private HeightenView heightenView;

    private RelativeLayout bottomBar;
    private ImageView undoButton;
    private ImageView resetButton;
    private TextView hintText;

    private int topHeight;
    private int bottomHeight;
    /**
     * Preview height left after the bars, the navigation bar and, on notched screens, the status
     * bar; set in initHeightenView.
     */
    private int viewHeight;
    private RelativeLayout.LayoutParams viewParams;

    private LinearLayout rateContainer;
    private RateView rateView;

    /**
     * The cast below throws ClassCastException when the site is not a HeightenPageSite, so this
     * page only works with that site type.
     */
    public HeightenPage(Context context, BaseSite site) {
        super(context, site);
        StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.edit_page_heighten));
        AppStatistics.trackPageStart(R.string.application_adult_stats_qfwfn028);
        this.hostContext = context;
        this.pageSite = (HeightenPageSite) site;
    }

    /**
     * One listener serves every button. A press locks the slider so it cannot move while a button
     * is held; a click or release unlocks it again, but only once the bitmap has loaded, so the
     * initial lock is not lifted early.
     */
    private PressScaleTouchListener touchListener = new PressScaleTouchListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_heighten_back:
                    StatService.onEvent(hostContext, String.valueOf(getResources().getInteger(R.integer.edit_operation_back)),
                            getResources().getResourceEntryName(R.integer.edit_operation_back));
                    onBack();
                    break;
                case R.id.btn_heighten_confirm:
                    AppStatistics.trackClick(R.string.application_adult_stats_qfwfn0282);
                    confirmEdit();
                    break;
                case R.id.btn_heighten_reset:
                    StatService.onEvent(hostContext, String.valueOf(getResources().getInteger(R.integer.edit_operation_reset)),
                            getResources().getResourceEntryName(R.integer.edit_operation_reset));
                    AppStatistics.trackClick(R.string.application_adult_stats_qfwfn0283);
                    resetEdit();
                    break;
                case R.id.btn_heighten_undo:
                    StatService.onEvent(hostContext, String.valueOf(getResources().getInteger(R.integer.edit_operation_preview)),
                            getResources().getResourceEntryName(R.integer.edit_operation_preview));
                    // The undo button works as hold-to-compare: canPress turns preview on, and
                    // both release and click turn it off again.
                    heightenView.setPreview(false);
                    break;
                case R.id.fl_heighten_shape:
                    // Opens the shape page; this listener itself does not finish the page.
                    increaseHeight();
                    break;
            }
            if (rateView != null && bitmapLoaded) {
                rateView.setUILock(false);
            }
        }

        @Override
        public boolean canPress(View v, MotionEvent event) {
            if (v.getId() == R.id.btn_heighten_undo) {
                heightenView.setPreview(true);
            }
            if (rateView != null) {
                rateView.setUILock(true);
            }
            // Every press is accepted, whichever view it lands on.
            return true;
        }

        @Override
        public void onTouchReleased(View v, MotionEvent event) {
            if (v.getId() == R.id.btn_heighten_undo) {
                heightenView.setPreview(false);
            }
            if (rateView != null && bitmapLoaded) {
                rateView.setUILock(false);
            }
        }
    };

    /**
     * Any change reported by the preview, in either direction, sends the slider back to
     * rateDefault.
     */
    HeightenView.OnChangeListener heightenListener = new HeightenView.OnChangeListener() {
        @Override
        public void onChange(int direction) {
            rateView.setRateIndex(rateDefault);
        }
    };

    /**
     * These three are passed to the RateView constructor as length, minimum and default index;
     * rateDefault is also the index restored by reset and by preview changes.
     */
    private int rateLength = 13;
    private int rateMin = 6;
    private int rateDefault = 6;

    /**
     * cmd 0 locks the buttons and the preview before applying the value; cmd 2 only applies it;
     * cmd 1 or 3 closes a gesture by counting one edit, unlocking both, and refreshing undo and
     * reset from the preview's change state. Other cmd values are ignored. The invalidate calls
     * request a redraw after the preview's lock state flips.
     */
    RateView.LineChangeListener rateListener = new RateView.LineChangeListener() {
        @Override
        public void onValueChanged(float value, int cmd) {
            if (cmd == 0) {
                touchListener.setTouchDisabled(true);
                heightenView.setUILock(true);
                heightenView.invalidate();
                updateHint(value);
            } else if (cmd == 2) {
                updateHint(value);
            } else if (cmd == 1 || cmd == 3) {
                editCount++;
                touchListener.setTouchDisabled(false);
                heightenView.setUILock(false);
                heightenView.invalidate();
                refreshUndoState();
            }
        }
    };

    @Override
    public void SetData(HashMap<String, Object> params) {
        // The path comes from EditPage's shared history at its current index, not from params, so
        // that index must be valid before SetData runs; params only supply the optional
        // placeholder bitmap.
        sourcePath = EditPage.pathList.get(EditPage.historyIndex);
        if (params != null && params.get("mCurBitmap") != null) {
            sourceBitmap = (Bitmap) params.get("mCurBitmap");
        }
        // initWorker builds the whole page, so nothing else in this class can be used before
        // SetData.
        initWorker();
    }

    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, even after an exit has started, so it never reaches the
        // host during the exit animation; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFinished) {
                onBack();
            }
        } else {
            return super.onActivityKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onBack() {
        // Clearing hasEdited makes the exit animation end in cancelEdit and lets the preview run
        // its scale-back, so any stretch is discarded.
        isFinished = true;
        hasEdited = false;
        animateBars(false);
    }

    @Override
    public void onClose() {
        super.onClose();
        StatService.onPageEnd(hostContext, getResources().getResourceEntryName(R.integer.edit_page_heighten));
        // quit discards messages not yet handled on the worker; nulling the field makes a second
        // close skip this block.
        if (workThread != null) {
            workThread.quit();
            workThread = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //退出过程中拦截所有触摸
        if (!isFinished) {
            return super.onInterceptTouchEvent(event);
        } else {
            return true;
        }
    }

    /**
     * 初始化底部操作界面
     *
     * @param height 操作界面的高度
     */
    private void initBottomBar(int height) {
        // The bar is placed BELOW the preview container by that container's id, and
        // refreshUndoState reads heightenView, so initHeightenView must run before this method.
        bottomBar = new RelativeLayout(hostContext);
        bottomBar.setId(R.id.fl_heighten_action);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.addRule(RelativeLayout.BELOW, R.id.fl_heighten_preview);
        rootLayout.addView(bottomBar, lp);

        //撤销按钮
        undoButton = new ImageView(hostContext);
        undoButton.setId(R.id.btn_heighten_undo);
        undoButton.setImageResource(R.mipmap.icon_heighten_undo);
        // Undo stays hidden until refreshUndoState finds a change in the preview.
        undoButton.setVisibility(View.GONE);
        undoButton.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams undoParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        undoParams.setMargins(ScreenAdapter.adaptWidth1080(40), ScreenAdapter.adaptHeight1920(30), ScreenAdapter.adaptWidth1080(40), 0);
        bottomBar.addView(undoButton, undoParams);

        //提示文字
        hintText = new TextView(hostContext);
        hintText.setId(R.id.tv_heighten_hint);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintText.setTextColor(getResources().getColor(R.color.white));
        hintText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, ScreenAdapter.adaptHeight1920(84));
        textParams.topMargin = ScreenAdapter.adaptHeight1920(30);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomBar.addView(hintText, textParams);

        //重置按钮
        resetButton = new ImageView(hostContext);
        resetButton.setId(R.id.btn_heighten_reset);
        resetButton.setImageResource(R.mipmap.icon_heighten_reset);
        resetButton.setPadding(ScreenAdapter.adaptWidth1080(40), ScreenAdapter.adaptHeight1920(30), ScreenAdapter.adaptWidth1080(40), 0);
        RelativeLayout.LayoutParams resetParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        resetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomBar.addView(resetButton, resetParams);

        //调节条
        rateContainer = new LinearLayout(hostContext);
        rateContainer.setId(R.id.fl_heighten_rate);
        rateContainer.setOrientation(LinearLayout.HORIZONTAL);
        rateContainer.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rateParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(234));
        rateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar.addView(rateContainer, rateParams);

        // Gives reset its dimmed, listener-less starting state, matching an unchanged preview.
        refreshUndoState();
        initRateView();
    }

    /**
     * 初始化拉伸时RateView
     */
    private void initRateView() {
        // The slider spans the real screen width and starts locked, so it cannot move before the
        // decoded bitmap arrives; UiHandler unlocks it.
        rateView = new RateView(hostContext, ShareData.m_screenRealWidth, ScreenAdapter.adaptHeight1920(185), ScreenAdapter.adaptWidth1080(56), ScreenAdapter.adaptWidth1080(56), rateLength, rateMin, rateDefault);
        rateContainer.addView(rateView);
        rateView.setUILock(true);
        rateView.setIsMoveCallback(true);
        rateView.setMode(1);
        rateView.setOnLineListener(rateListener);
    }

    /**
     * 初始化拉伸时顶部操作界面
     *
     * @param height 顶部操作界面的高度
     */
    private void initTopBar(int height) {
        // The top bar is added first with no positioning rule, so it sits at the top of
        // rootLayout; the preview's topMargin of the same height places it directly below.
        topBar = new RelativeLayout(hostContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        rootLayout.addView(topBar, lp);

        //返回按钮
        backButton = new ImageView(hostContext);
        backButton.setId(R.id.btn_heighten_back);
        backButton.setImageResource(R.mipmap.icon_hair_filter_back);
        backButton.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptHeight1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptHeight1920(24));
        topBar.addView(backButton, backParams);

        //完成按钮
        confirmButton = new ImageView(hostContext);
        confirmButton.setId(R.id.btn_heighten_confirm);
        confirmButton.setImageResource(R.mipmap.edit_confirm);
        confirmButton.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        confirmParams.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirmParams.setMargins(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptHeight1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptHeight1920(24));
        topBar.addView(confirmButton, confirmParams);

        //拉伸按钮
        shapeButton = new LinearLayout(hostContext);
        shapeButton.setId(R.id.fl_heighten_shape);
        shapeButton.setOrientation(LinearLayout.HORIZONTAL);
        shapeButton.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams shapeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        shapeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topBar.addView(shapeButton, shapeParams);
        shapeButton.setOnTouchListener(touchListener);
        ImageView leftImage = new ImageView(hostContext);
        leftImage.setImageResource(R.mipmap.icon_heighten_left);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        leftParams.setMargins(0, 0, ScreenAdapter.adaptWidth1080(12), 0);
        shapeButton.addView(leftImage, leftParams);
        TextView textView = new TextView(hostContext);
        textView.setId(R.id.tv_shape_text);
        textView.setText(R.string.edit_heighten);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        shapeButton.addView(textView, textParams);
        ImageView rightImage = new ImageView(hostContext);
        rightImage.setImageResource(R.mipmap.icon_heighten_right);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        rightParams.setMargins(ScreenAdapter.adaptWidth1080(12), 0, 0, 0);
        shapeButton.addView(rightImage, rightParams);
    }

    /**
     * 初始化增高预览视图
     */
    private void initHeightenView() {
        heightenContainer = new RelativeLayout(hostContext);
        heightenContainer.setId(R.id.fl_heighten_preview);
        heightenContainer.setBackgroundColor(getResources().getColor(R.color.edit_option_bg));
        // Example: a real height of 1920 with bars of 132 and 310, no navigation bar and no notch
        // gives 1920 − 132 − 310 = 1478.
        viewHeight = ShareData.m_screenRealHeight - topHeight - bottomHeight - ShareData.getNavigationBarHeight(getContext());
        if (ShareData.m_HasNotch) {
            viewHeight -= ShareData.m_realStatusBarHeight;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        lp.topMargin = topHeight;
        rootLayout.addView(heightenContainer, lp);

        viewParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        heightenView = new HeightenView(hostContext, ShareData.getScreenW(), viewHeight);
        heightenView.setUILock(true);//防止加载bitmap时操作放大
        // sourceBitmap may be null here; UiHandler later replaces it with the decoded file.
        heightenView.setBmp(sourceBitmap);
        heightenView.setOnChangeLitener(heightenListener);
        heightenContainer.addView(heightenView, viewParams);
    }

    /**
     * 进出动画
     *
     * @param show true 为进入动画，false 为退出动画
     */
    private void animateBars(boolean show) {
        // Entry and exit slide both bars by the same adapted 174 offset, the top bar on the
        // negative side and the bottom bar on the positive side. On exit the preview scales back
        // only when nothing was edited. The result is delivered only from the bottom bar's
        // onAnimationEnd, so the site launches after the bars have gone, and hasEdited is read at
        // that moment.
        if (show) {
            AnimationHelper.slideFadeIn(topBar, 100, 0, 1, -(ScreenAdapter.adaptHeight1920(174)), 0, null);
            AnimationHelper.slideFadeIn(bottomBar, 100, 0, 1, ScreenAdapter.adaptHeight1920(174), 0, null);
            heightenView.animateScale(show);
        } else {
            if (!hasEdited) {
                heightenView.animateScale(show);
            }
            AnimationHelper.slideFadeIn(topBar,  150, 1, 0, 0, -(ScreenAdapter.adaptHeight1920(174)), null);
            AnimationHelper.slideFadeIn(bottomBar,  150, 1, 0, 0, ScreenAdapter.adaptHeight1920(174), new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (hasEdited) {
                        resultMap.clear();
                        resultMap.put("key_is_edited", true);
                        // editBitmap and editPath were set by confirmEdit, which is the only path
                        // that leaves hasEdited true here.
                        resultMap.put("key_edit_bmp", editBitmap);
                        resultMap.put("key_edit_path", editPath);
                        pageSite.launch(hostContext, resultMap);
                    } else {
                        cancelEdit();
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
     * 根据是否已修改刷新撤销与重置按钮状态
     */
    private void refreshUndoState() {
        // This is the only place that sets hasEdited from the preview. Reset is enabled or
        // disabled by attaching or removing touchListener, with alpha 1.0 or 0.3 as the visual
        // cue.
        hasEdited = heightenView.isChanged();
        if (hasEdited) {
            undoButton.setVisibility(View.VISIBLE);
            resetButton.setOnTouchListener(touchListener);
            resetButton.setAlpha(1.0f);
        } else {
            undoButton.setVisibility(View.GONE);
            resetButton.setOnTouchListener(null);
            resetButton.setAlpha(0.3f);
        }
    }

    /**
     * 初始化子线程
     */
    private void initWorker() {
        resultMap = new HashMap<>();
        // The no-argument Handler constructor binds uiHandler to the looper of the thread calling
        // SetData, so the decoded bitmap is installed on that thread.
        uiHandler = new UiHandler();
        workThread = new HandlerThread("beauty_thread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_INIT_BITMAP) {
                    processedBitmap = BitmapUtils.loadImage(hostContext, sourcePath, false, -1);
                    uiHandler.sendEmptyMessage(MSG_INIT_BITMAP);
                }
            }
        };
        // Decoding is queued before the layout is built, so it overlaps layout; it reads
        // sourcePath, which SetData sets first.
        workHandler.sendEmptyMessage(MSG_INIT_BITMAP);
        initLayout();
        animateBars(true);
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        rootLayout = new RelativeLayout(hostContext);
        rootLayout.setId(R.id.heighten_root);
        FrameLayout.LayoutParams params;
        // On notched screens the root is shortened by the status bar height and pushed down by the
        // same amount; otherwise it fills the page.
        if (ShareData.m_HasNotch) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ShareData.m_screenRealHeight - ShareData.m_realStatusBarHeight);
            params.topMargin = ShareData.m_realStatusBarHeight;
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addView(rootLayout, params);
        // Both heights must be set before the init calls because initHeightenView subtracts them;
        // the call order top, preview, bottom is required by the BELOW rule and by
        // refreshUndoState.
        topHeight = ScreenAdapter.adaptHeight1920(132);
        bottomHeight = ScreenAdapter.adaptHeight1920(310);
        initTopBar(topHeight);
        initHeightenView();
        initBottomBar(bottomHeight);
    }

    /**
     * 取消修图
     */
    private void cancelEdit() {
        // Sends only key_is_edited false, so the site receives no bitmap or path.
        AppStatistics.trackClick(R.string.application_adult_stats_qfwfn0284);
        isFinished = true;
        resultMap.clear();
        resultMap.put("key_is_edited", false);
        pageSite.launch(hostContext, resultMap);
    }

    private String editPath;
    private Bitmap editBitmap;

    /**
     * 重置修图操作
     */
    private void resetEdit() {
        // hasEdited is not touched here; confirmEdit recomputes it from the preview before saving,
        // so after a reset nothing is written unless the preview still reports a change.
        heightenView.resetLayout();
        rateView.setRateIndex(rateDefault);
        undoButton.setVisibility(View.GONE);
        resetButton.setClickable(false);
        resetButton.setAlpha(0.3f);
        resetButton.setOnTouchListener(null);
    }

    private void confirmEdit() {
        StatService.onEvent(hostContext, String.valueOf(getResources().getInteger(R.integer.edit_operation_confirm)),
                getResources().getResourceEntryName(R.integer.edit_operation_confirm));
        // When space is short the method returns before setting isFinished, so the page stays open
        // and usable.
        if (!FileUtils2.hasEnoughSpace(hostContext, 20, true)) {//存储空间不够
            return;
        }
        isFinished = true;
        // Recomputed here because a reset can leave hasEdited out of date.
        refreshUndoState();
        if (hasEdited) {
            //保存修图后图片
            editBitmap = heightenView.getOutBmp();
            // Example: with historyIndex 2 the file is "<millis>_edit_3.jpg" in the edit
            // directory. The index is written one-based.
            editPath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + "_edit_" + (EditPage.historyIndex + 1) + ".jpg";
            // Written at quality 100 before the exit animation starts, so the file exists by the
            // time the site receives editPath.
            ImageUtils.WriteJpg(editBitmap, 100, editPath);
            //统计修图次数与裁剪边长
            AppStatistics.trackPicPull(editCount, editBitmap.getHeight() - processedBitmap.getHeight(), editBitmap.getHeight());
            animateBars(false);//点完成带回修图后图片
        } else {
            animateBars(false);
        }
    }

    private void increaseHeight() {
        resultMap.clear();
        // Opens the shape page through the site with a fixed label under key_fasesShape.
        resultMap.put("key_fasesShape", "增高");
        pageSite.openShapePage(hostContext, resultMap);
    }

    private void updateHint(float value) {
        // applyDelta applies the slider value to the preview and returns 0, 1 or 2; any other
        // value changes nothing. At a limit the matching slider marker moves to the preview's
        // current step, the other marker is set to -110.0f, and the hint is shown and then faded
        // to hidden.
        int limit = heightenView.applyDelta(value);
        if (limit == 0) {//都没达到拉伸极限
            rateView.setMinX(-110.0f);
            rateView.setMaxX(-110.0f);
            rateView.invalidate();
            hintText.setText("");
        } else if (limit == 1) {//已到达最小拉伸极限
            float position = heightenView.getStep();
            rateView.setMinX(position);
            rateView.setMaxX(-110.0f);
            rateView.invalidate();
            hintText.setText(hostContext.getString(R.string.edit_min_height_hint));
            animateHint(1.0f, 0.0f);
        } else if (limit == 2) {//已到达最大拉伸极限
            float position = heightenView.getStep();
            rateView.setMinX(-110.0f);
            rateView.setMaxX(position);
            rateView.invalidate();
            hintText.setText(hostContext.getString(R.string.edit_max_height_hint));
            animateHint(1.0f, 0.0f);
        }
    }

    private void animateHint(float start, float end) {
        // Alpha runs from start to end through AnimationHelper.fadeView, with 300 and 500 as its
        // timing arguments.
        AnimationHelper.fadeView(hintText, 300, 500, start, end, true, null);
    }

    /**
     * If decoding returned null, the preview keeps its placeholder and stays locked and
     * bitmapLoaded stays false, so neither this handler nor touchListener ever unlocks the slider.
     */
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_BITMAP:
                    if (heightenView != null && processedBitmap != null) {
                        heightenView.setBmp(processedBitmap);
                        heightenView.setUILock(false);
                        bitmapLoaded = true;
                        if (rateView != null) {
                            rateView.setUILock(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
