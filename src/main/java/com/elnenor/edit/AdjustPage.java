/*
 * Runs a photo-adjustment screen that builds its whole view tree in code and shows the current
 * image. The user picks tone and colour sliders from a horizontal list, or a blur mode (none, line
 * or radial) drawn by CalneVexView and applied by CalneVexProcess. Each slider change hands a
 * mutable copy of workBitmap and an effect id to a FilterProcessor bound to a dedicated
 * HandlerThread's looper. ResultHandler, passed to that processor, takes what 0 as a preview
 * refresh and what 1 as a final save. SetData must run first, since it supplies the bitmap that
 * initWorker and the layout code read. The shared pressedViewId and the exiting flag together keep
 * touches to one view at a time and block input during progress or exit.
 */
package com.elnenor.edit;

import com.elnenor.mancamera2017.R;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.recyclerView.DividerItemDecoration;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.camera.widget.FilterProcessor;
import com.elnenor.camera.widget.RateView;
import com.elnenor.camera.widget.RateView3;
import com.elnenor.edit.adapter.EditRecyclerViewAdapter;
import com.elnenor.edit.resBean.PointColor;
import com.elnenor.edit.site.AdjustPageSite;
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

import my.CalneVex.CalneVexProcess;
import my.CalneVex.CalneVexView;

public class AdjustPage extends IPage
{
    /**
     * Cast from the BaseSite given to the constructor; it is the only route back out of the page,
     * through launch() with a result map.
     */
    protected AdjustPageSite site;
    private Context context;
    private String imagePath;
    /**
     * sourceBitmap is the untouched input and the reference the original view shows. workBitmap is
     * the mutable working copy that every effect request copies from. resultBitmap is whatever
     * bitmap ResultHandler received last.
     */
    private Bitmap sourceBitmap;
    private Bitmap workBitmap;
    private Bitmap resultBitmap;

    private RelativeLayout rootLayout;
    private RelativeLayout imageContainer;
    private ImageView toggleButton;
    private ImageView originalImage;
    private ImageView previewImage;
    private CalneVexView calneVexView;
    private LinearLayout effectLayout;
    private TextView tabTextA;
    private TextView tabTextB;
    private TextView tabTextC;
    private ImageView iconA;
    private ImageView iconB;
    private ImageView iconC;
    private LinearLayout rateContainer;

    private RecyclerView recyclerView;
    private EditRecyclerViewAdapter adapter;
    private int topHeight;
    private int middleHeight;
    private int bottomHeight;

    private int imageWidth;
    private int imageHeight;

    private RelativeLayout topBar;
    private ImageView backButton;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private RelativeLayout bottomLayout;
    private RelativeLayout confirmBar;
    private RelativeLayout cancelLayout;
    private RelativeLayout rightButtonLayout;
    private ImageView confirmButton;

    private FilterProcessor beautyProcessor;
    private HashMap<String, Object> resultMap;

    private ResultHandler resultHandler;
    private HandlerThread workThread;

    /**
     * Set while a progress bar is showing or an exit animation runs. While it is true,
     * onInterceptTouchEvent swallows every child touch and the back key does nothing.
     */
    public boolean exiting = false;
    public boolean isReturnAllEven = false;

    private ManCameraProgressbar progressBar;
    /**
     * Recomputed by updateEditState from the processor's effect map and the blur mode.
     * switchPanel(false) reads it to choose between sending the edited result and returning
     * unedited.
     */
    private boolean edited = false;
    private String savePath;
    /**
     * True while the blur panel owns the preview area (CalneVexView visible). showOriginal and
     * showResultPreview use it to decide which view to swap back in.
     */
    private boolean previewMode = false;

    // 参数
    private EditParams editParams;

    /**
     * 编辑参数缓存类
     */
    class EditParams
    {
        /**
         * Last slider value per adjustment, kept only for the AppStatistics.trackPictureEdit call
         * made when the user confirms. blurType stays null in none mode, and the colour fields
         * hold a PointColor colour, not a slider value.
         */
        private int contrast;
        private int brightness;
        private  int saturation;
        private int hue;
        private int colorA;
        private int colorB;
        private int whiten;
        private int smooth;
        private int rouge;
        private int blush;
        private int sharpen;
        private StatEnumUtils.Blurtype blurType;
        private int strengthA;
        private int strengthB;
    }

    /**
     * Built in initWorker on the thread that calls SetData, so handleMessage runs there and can
     * touch views. It is given to FilterProcessor, and its what codes match the type that
     * runProcess puts on each message.
     */
    @SuppressLint("HandlerLeak")
    private class ResultHandler extends Handler
    {
        /**
         * msg.obj is stored in resultBitmap before the switch, whatever the code. What 0 is a
         * preview refresh: it updates the toggle button, shows the bitmap and hides the progress
         * bar. What 1 is the confirmed render: it records statistics, then writes the file.
         */
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            resultBitmap = (Bitmap) msg.obj;
            switch (msg.what)
            {
                case 0:
                    updateEditState();
                    previewImage.setImageBitmap(resultBitmap);
                    dismissProgress();
                    break;
                // The effect map keys checked here are the same ids the slider listener passes to
                // setEffectValue (1 to 9, 11 and 12). Only adjustments the user actually set
                // produce an event.
                case 1:
                    // 统计效果参数应用情况
                    if (beautyProcessor.getEffectParams().containsKey(1))
                        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00ad)), getResources().getResourceEntryName(R.integer.adjust_event_00ad));
                    if (beautyProcessor.getEffectParams().containsKey(2))
                        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00ae)), getResources().getResourceEntryName(R.integer.adjust_event_00ae));
                    if (beautyProcessor.getEffectParams().containsKey(3))
                        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00b3)), getResources().getResourceEntryName(R.integer.adjust_event_00b3));
                    if (beautyProcessor.getEffectParams().containsKey(4))
                        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00b0)), getResources().getResourceEntryName(R.integer.adjust_event_00b0));
                    if (beautyProcessor.getEffectParams().containsKey(5))
                        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00ba)), getResources().getResourceEntryName(R.integer.adjust_event_00ba));
                    if (beautyProcessor.getEffectParams().containsKey(6))
                        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00b2)), getResources().getResourceEntryName(R.integer.adjust_event_00b2));
                    if (beautyProcessor.getEffectParams().containsKey(7))
                        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00bb)), getResources().getResourceEntryName(R.integer.adjust_event_00bb));
                    if (beautyProcessor.getEffectParams().containsKey(8))
                        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00b8)), getResources().getResourceEntryName(R.integer.adjust_event_00b8));
                    if (beautyProcessor.getEffectParams().containsKey(9))
                        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00b1)), getResources().getResourceEntryName(R.integer.adjust_event_00b1));
                    if (beautyProcessor.getEffectParams().containsKey(11))
                        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00b7)), getResources().getResourceEntryName(R.integer.adjust_event_00b7));
                    if (beautyProcessor.getEffectParams().containsKey(12))
                        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00b9)), getResources().getResourceEntryName(R.integer.adjust_event_00b9));
                    AppStatistics.trackPictureEdit(
                            editParams.contrast,
                            editParams.brightness,
                            editParams.hue,
                            editParams.saturation,
                            editParams.sharpen,
                            editParams.colorA,
                            confirmedIndexA,
                            editParams.colorB,
                            confirmedIndexB,
                            editParams.whiten,
                            editParams.smooth,
                            editParams.rouge,
                            editParams.blush,
                            editParams.blurType,
                            editParams.strengthA,
                            editParams.strengthB
                            );
                    // saveResult needs resultBitmap, which was set from this message at the top of
                    // handleMessage, so this must stay after that assignment.
                    saveResult();
                    break;
            }
        }
    }

    /**
     * Colour tables for the two point-colour items. showRateView wraps each entry in a PointColor
     * with value 50, and a slider mode of n later picks entry n - 1.
     */
    private int[] colorsA = {
    };
    private int[] colorsB = {
    };
    /**
     * The selected* indexes are the PointColor slots chosen for the primary and secondary colour,
     * set to mode - 1 when the strength view opens. The confirmed* values are the strength levels
     * kept by the confirm button, and cancel falls back to them.
     */
    private int selectedIndexA;
    private int selectedIndexB;
    private int confirmedIndexA;
    private int confirmedIndexB;
    private ArrayList<PointColor> pointColors;
    /**
     * Starts page statistics under two services at once, with the matching end calls in onClose.
     */
    public AdjustPage(Context context, BaseSite site)
    {
        super(context, site);
        StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.adjust_event_00bc));
        AppStatistics.trackPageStart(R.string.adjust_page_0564);
        this.context = context;
        this.site = (AdjustPageSite) site;
    }

    /**
     * imagePath always comes from EditPage's static history at historyIndex, even when a bitmap
     * arrives in params. That bitmap is used when present; otherwise the file is decoded, with the
     * screen-derived size as the third argument. initWorker needs sourceBitmap for the layout
     * sizes, so it runs last.
     */
    @Override
    public void SetData(HashMap<String, Object> params)
    {
        imagePath = EditPage.pathList.get(EditPage.historyIndex);
        if (params != null && params.get("mCurBitmap") != null)
            sourceBitmap = (Bitmap) params.get("mCurBitmap");

        if (sourceBitmap == null)
        {
            sourceBitmap = BitmapUtils.loadImage(context, imagePath, true, ScreenAdapter.adaptWidth1920(1440) - ShareData.getDeviceNavigationBarHeight(context));
        }
        // An explicit mutable ARGB_8888 copy, so later in-place work on workBitmap never changes
        // sourceBitmap.
        if (sourceBitmap != null) workBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

        initWorker();
    }

    /**
     * Back is always consumed here. It starts the exit only when no exit or progress is running,
     * so repeated presses during the 150 ms animation do not launch the site twice.
     */
    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (!exiting) onBack();
                return true;
        }
        return super.onActivityKeyDown(keyCode, event);
    }

    /**
     * Cancels the whole page. Forcing edited to false makes switchPanel fade back to the original
     * image and call returnWithoutEdit when the animation ends.
     */
    @Override
    public void onBack()
    {
        exiting = true;
        edited = false;
        AppStatistics.trackClick(R.string.adjust_click_05da);
        switchPanel(false);
    }

    /**
     * Releases the processor before quitting its thread, then resets the static blur mode to 2
     * (none). Because sSaveMode is static, a later instance would otherwise start in the old blur
     * mode, and updateEditState would treat it as edited.
     */
    @Override
    public void onClose()
    {
        super.onClose();
        StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.adjust_event_00bc));
        AppStatistics.trackPageEnd(R.string.adjust_page_0564);
        if (workThread != null)
        {
            if (beautyProcessor != null)
            {
                beautyProcessor.release();
                beautyProcessor = null;
            }
            workThread.quit();
            workThread = null;
        }

        // 重置移轴参数
        CalneVexProcess.sSaveMode = 2;
    }

    /**
     * 防止穿透
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Returning true keeps child views from seeing any touch while a save, progress bar or
        // exit animation is in flight.
        if (exiting || isReturnAllEven) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onPageResult(int type, HashMap<String, Object> params)
    {
        super.onPageResult(type, params);
    }

    /**
     * Also sets exiting, so all touches are blocked until dismissProgress clears it. A new bar is
     * made only when the previous one was released.
     */
    private void showProgress()
    {
        exiting = true;
        if (progressBar == null)
        {
            progressBar = new ManCameraProgressbar(getContext(), this);
        }
        progressBar.showAtBottom();
    }

    /**
     * The free-space check runs before any state changes, so a failed check leaves the page fully
     * usable. With no effect and no blur there is nothing to render, so the page exits as if
     * cancelled. Otherwise the full render goes through runProcess(1) and ends in ResultHandler
     * case 1.
     */
    private void confirmEdit()
    {
        if(!FileUtils2.checkFreeSpace(context, 20, true)) return;
        exiting = true;
        updateEditState();
        if (edited)
        {
            showProgress();
            runProcess(1);
        } else
        {
            switchPanel(false);
        }
    }

    /**
     * Opens the blur panel. The image is decoded again from imagePath for CalneVexView rather than
     * reusing the working bitmap. The toggle is hidden first, then shown again only when a saved
     * blur mode (not 2) exists. The effect tab row is built lazily on first use.
     */
    private void showCalneVex()
    {
        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00b4)), getResources().getResourceEntryName(R.integer.adjust_event_00b4));
        previewMode = true;
        toggleButton.setVisibility(View.GONE);
        calneVexView.setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapUtils.loadImage(context, imagePath, true, ScreenAdapter.adaptWidth1920(1440) - ShareData.getDeviceNavigationBarHeight(context));
        calneVexView.setBitmap(bitmap);
        if (CalneVexProcess.sSaveMode != 2) toggleButton.setVisibility(View.VISIBLE);
        // Restores the mode left in the static field, so reopening the panel shows the blur chosen
        // earlier on this page.
        calneVexView.setMode(CalneVexProcess.sSaveMode);
        hideRateContainer();
        if (effectLayout == null) initEffectLayout();
        effectLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Switches back from the blur panel to the normal preview. runProcess(0) refreshes workBitmap
     * through fillResultMessage so any blur chosen meanwhile is baked in, and the result arrives
     * as ResultHandler case 0. selectedItemPos must already point at a valid adapter item.
     */
    private void showRateView()
    {
        previewMode = false;
        previewImage.setVisibility(View.VISIBLE);
        calneVexView.setVisibility(View.GONE);
        runProcess(0);
        hideEffectLayout();
        if (rateContainer == null) initRateView();
        rateContainer.setVisibility(View.VISIBLE);
        int initValue = adapter.items.get(selectedItemPos).getInitValue();
        int value = adapter.items.get(selectedItemPos).getValue();
        int mode = adapter.items.get(selectedItemPos).getMode();
        // The two point-colour items also get colour swatches, each starting at value 50. Other
        // items only reset the slider's mode, initial value and current value and redraw.
        if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_0225)))
        {
            rateView3.setData(mode, initValue, value);
            pointColors = new ArrayList<>();
            for (int i = 0; i < colorsA.length; i++)
            {
                pointColors.add(new PointColor(colorsA[i], 50));
            }
            rateView3.setPointColors(pointColors);
        }else if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_022a)))
        {
            rateView3.setData(mode, initValue, value);
            pointColors = new ArrayList<>();
            for (int i = 0; i < colorsB.length; i++)
            {
                pointColors.add(new PointColor(colorsB[i], 50));
            }
            rateView3.setPointColors(pointColors);
        }
        else
        {
            rateView3.setData(mode, initValue, value);
            rateView3.invalidate();
        }
    }


    /**
     * 显示原图
     */
    private void showOriginal()
    {
        // Puts the unedited source into previewImage. In blur mode CalneVexView is hidden first so
        // the source is what is seen. showResultPreview reverses both steps.
        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00af)), getResources().getResourceEntryName(R.integer.adjust_event_00af));
        if (previewMode)
        {
            previewImage.setVisibility(View.VISIBLE);
            calneVexView.setVisibility(View.GONE);
        }
        previewImage.setImageBitmap(sourceBitmap);
    }

    private void updateEditState()
    {
        // The page counts as edited when any effect id is stored in the processor's map or a blur
        // mode other than 2 is saved. For example, an empty map with sSaveMode 0 (radial) still
        // counts as edited.
        if ((beautyProcessor.getEffectParams().size() == 0) && CalneVexProcess.sSaveMode == 2)
        {
            edited = false;
        } else
        {
            edited = true;
        }

        if (edited)
        {
            toggleButton.setVisibility(View.VISIBLE);
        } else
        {
            toggleButton.setVisibility(View.GONE);
        }
    }

    /**
     * 显示结果图
     */
    private void showResultPreview()
    {
        // Does nothing until a first result has arrived, so releasing the toggle before any
        // processing leaves the source image showing.
        if (resultBitmap != null)
        {
            previewImage.setImageBitmap(resultBitmap);
            if (previewMode)
            {
                previewImage.setVisibility(View.GONE);
                calneVexView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hidden only when the point-colour strength view is absent or gone. While that view is up, a
     * tap on the image leaves the container in place, so the confirm and cancel bar still has its
     * slider.
     */
    private void hideRateContainer()
    {
        if (rateContainer != null && rateContainer.getVisibility() == VISIBLE)
        {
            if (rateView == null || rateView.getVisibility() == GONE)
            {
                rateContainer.setVisibility(GONE);
            }
        }
    }

    private void hideEffectLayout()
    {
        if (effectLayout != null && effectLayout.getVisibility() == VISIBLE)
        {
            effectLayout.setVisibility(GONE);
        }
    }

    /**
     * Clears exiting only when a bar was actually showing, so a call with no bar does not unblock
     * input that something else set.
     */
    private void dismissProgress()
    {
        if (progressBar != null && progressBar.isShowing())
        {
            progressBar.hide();
            progressBar = null;
            exiting = false;
        }
    }

    /**
     * The file name joins the current time with historyIndex + 1. For example, history index 2
     * gives "<millis>_edit3.jpg" in the edit folder. The JPEG is written at quality 100 on the
     * calling thread. exiting is set again after dismissProgress cleared it, so input stays
     * blocked through the exit animation.
     */
    private void saveResult()
    {
        savePath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + "_edit" + (EditPage.historyIndex + 1) + ".jpg";
        ImageUtils.WriteJpg(resultBitmap, 100, savePath);
        dismissProgress();
        exiting = true;
        switchPanel(false);
    }

    /**
     * Commits the strength levels for both point colours. The cancel branch in touchListener
     * restores levelA and levelB from these values.
     */
    private void saveLevels()
    {
        confirmedIndexA = levelA;
        confirmedIndexB = levelB;
    }

    /**
     * Creation order matters here. The HandlerThread must be started before getLooper, which
     * returns null for a thread that is not alive. The processor needs that looper and
     * resultHandler. initLayout comes last because computeImageSize reads sourceBitmap.
     */
    private void initWorker()
    {
        editParams = new EditParams();
        resultHandler = new ResultHandler();
        workThread = new HandlerThread("beauty_thread");
        workThread.start();
        beautyProcessor = new FilterProcessor(workThread.getLooper(), context, resultHandler);
        resultMap = new HashMap<>();
        initLayout();
    }

    /**
     * Sets up the horizontal adjustment list. Adapter taps go to itemClickListener, which the
     * slider's touch callbacks detach and reattach while a drag is in progress.
     */
    private void initRecycler()
    {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //创建默认的线性LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(context)
        {
            // Outer items get a 50-unit margin and inner gaps are 105 units, in 1080-wide layout
            // units. With 5 items, position 0 gets (50, 105) and position 4 gets (0, 50). The
            // --itemCount only changes the local copy. With a single item the first branch wins,
            // so it keeps 105 on the right.
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent)
            {
                int spacingLeft = 0;
                int spacingRight = ScreenAdapter.adaptWidth1080(105);
                int itemCount = parent.getAdapter().getItemCount();
                if (itemPosition == 0)
                    spacingLeft = ScreenAdapter.adaptWidth1080(50);
                else if (itemPosition == --itemCount)
                    spacingRight = ScreenAdapter.adaptWidth1080(50);
                outRect.set(spacingLeft, 0,  spacingRight, 0);
            }

            // Left empty so the decoration adds spacing only and draws no divider line.
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
            {

            }
        });
        //设置item动画
        recyclerView.getItemAnimator().setChangeDuration(120);

        adapter = new EditRecyclerViewAdapter(context, 1);

        adapter.setOnItemLitener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }



    /**
     * Builds the image area between the top and bottom bars. It stacks, centred, the original view
     * (hidden), the preview view and the CalneVexView (hidden), with the toggle button pinned to
     * the bottom.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initPreviewLayout()
    {
        imageContainer = new RelativeLayout(context);
        imageContainer.setBackgroundColor(getResources().getColor(R.color.adjust_image_container_color));
        imageContainer.setId(R.id.ps_res_id_rl_preview_container_edit_page_beauty);
        // Height left for the image. For example, on a 1920-pixel screen with topHeight 132,
        // bottomHeight 310, no navigation bar and no notch, this gives 1920 - 132 - 310 - 0 =
        // 1478. initBottomBar places its bar below this container's id.
        middleHeight = ShareData.m_screenRealHeight - topHeight - bottomHeight - ShareData.getNavigationBarHeight(getContext());
        if (ShareData.m_HasNotch) middleHeight -= ShareData.m_realStatusBarHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, middleHeight);
        params.topMargin = topHeight;
        rootLayout.addView(imageContainer, params);

        // Touching the image shows the original while held and the result again on release. The
        // shared pressedViewId means only the first claimant of a gesture restores the result.
        imageContainer.setOnTouchListener((v, event) -> {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (pressedViewId == 0)
                    {
                        pressedViewId = v.getId();
                        // When a slider or blur panel is open (and the point-colour strength view
                        // is not), the touch also closes it. The list slides back up 90 units and
                        // the selection is cleared to -1.
                        if (((rateContainer != null && rateContainer.getVisibility() == View.VISIBLE) || (effectLayout != null && effectLayout.getVisibility() == View.VISIBLE))
                                && (rateView == null || rateView.getVisibility() == View.GONE))
                        {
                            ObjectAnimator.ofFloat(recyclerView, "translationY", ScreenAdapter.adaptWidth1920(90), 0).setDuration(100).start();
                            selectedItemPos = -1;
                            adapter.setSelectedPosition(selectedItemPos);
                        }
                        hideRateContainer();
                        hideEffectLayout();
                    }
                    // Runs on every ACTION_DOWN, even when another view already owns the press.
                    showOriginal();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                    if (v.getId() == pressedViewId)
                    {
                        showResultPreview();
                        pressedViewId = 0;
                    }
                    break;
            }
            // Returning false leaves the event unconsumed; the long-click listener also returns
            // false.
            return false;
        });
        imageContainer.setOnLongClickListener(v -> false);


        // computeImageSize needs middleHeight, set just above, and sourceBitmap, so it cannot run
        // any earlier.
        computeImageSize();
        originalImage = new ImageView(context);
        originalImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Kept hidden until switchPanel(false) reveals it under the fading preview when leaving
        // without edits.
        originalImage.setVisibility(GONE);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainer.addView(originalImage, rlp);
        originalImage.getLayoutParams().width = imageWidth;
        originalImage.getLayoutParams().height = imageHeight;
        originalImage.setImageBitmap(sourceBitmap);

        previewImage = new ImageView(context);
        previewImage.setId(R.id.ps_res_id_iv_preview_edit_page_beauty);
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        plp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainer.addView(previewImage, plp);
        previewImage.getLayoutParams().width = imageWidth;
        previewImage.getLayoutParams().height = imageHeight;
        previewImage.setImageBitmap(workBitmap);
        calneVexView = new CalneVexView(context);
        calneVexView.setId(R.id.ps_res_id_iv_calnevex_edit_page_beauty);
        calneVexView.setVisibility(GONE);
        RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageContainer.addView(calneVexView, mlp);

        // Compare button. touchListener shows the original on press and the result on release, and
        // updateEditState shows the button only when something has been edited.
        toggleButton = new ImageView(context);
        toggleButton.setId(R.id.ps_res_id_btn_original_sheet_edit_page_beauty);
        toggleButton.setPadding(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(30), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(30));
        toggleButton.setImageResource(R.drawable.adjust_toggle_button);
        toggleButton.setVisibility(View.GONE);
        toggleButton.setOnTouchListener(touchListener);

        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageContainer.addView(toggleButton, tlp);

    }

    /**
     * Builds the three blur tabs (none, and two others) in the bottom bar. Each tab pairs a
     * caption with an icon. Only the active tab's caption is visible and the inactive icons are
     * dimmed to 0.4. The layout starts gone, and showCalneVex makes it visible.
     */
    private void initEffectLayout()
    {
        effectLayout = new LinearLayout(context);
        effectLayout.setId(R.id.ps_res_id_ll_tab_edit_page_beauty);
        effectLayout.setOrientation(LinearLayout.HORIZONTAL);
        effectLayout.setVisibility(GONE);
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1920(185));
        p1.setMargins(0, 0, 0, ScreenAdapter.adaptWidth1920(13));
        p1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomLayout.addView(effectLayout, p1);
        RelativeLayout oRl = new RelativeLayout(context);
        LinearLayout.LayoutParams oLp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        effectLayout.addView(oRl, oLp);

        tabTextA = new TextView(context);
        tabTextA.setId(R.id.ps_res_id_tv_single_point_color_edit_page_beauty);
        tabTextA.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tabTextA.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        tabTextA.setText(R.string.camera_time_off);
        tabTextA.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams oP1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        oP1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        oP1.setMargins(0, ScreenAdapter.adaptWidth1080(16), 0, 0);
        oRl.addView(tabTextA, oP1);

        iconA = new ImageView(context);
        iconA.setId(R.id.ps_res_id_btn_single_point_color_edit_page_beauty);
        iconA.setImageResource(R.drawable.adjust_icon_a);
        RelativeLayout.LayoutParams ip1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ip1.addRule(RelativeLayout.CENTER_IN_PARENT);
        oRl.addView(iconA, ip1);

        RelativeLayout oRl2 = new RelativeLayout(context);
        LinearLayout.LayoutParams oLp2 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        oLp2.setMargins(ScreenAdapter.adaptWidth1920(136), 0, 0, 0);
        effectLayout.addView(oRl2, oLp2);
        tabTextB = new TextView(context);
        tabTextB.setId(R.id.ps_res_id_tv_simple_point_color_edit_page_beauty);
        tabTextB.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tabTextB.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        tabTextB.setText(R.string.adjust_tab_text_b_text);
        tabTextB.getPaint().setFakeBoldText(true);
        tabTextB.setVisibility(View.GONE);
        RelativeLayout.LayoutParams oP2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        oP2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        oP2.setMargins(0, ScreenAdapter.adaptWidth1080(18), 0, 0);
        oRl2.addView(tabTextB, oP2);

        iconB = new ImageView(context);
        iconB.setId(R.id.ps_res_id_btn_beauty_simple_point_color_b_edit_page_beauty);
        iconB.setImageResource(R.drawable.adjust_icon_b);
        RelativeLayout.LayoutParams ip2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ip2.addRule(RelativeLayout.CENTER_IN_PARENT);
        oRl2.addView(iconB, ip2);

        RelativeLayout oRl3 = new RelativeLayout(context);
        LinearLayout.LayoutParams oLp3 = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        oLp3.setMargins(ScreenAdapter.adaptWidth1920(136), 0, 0, 0);
        effectLayout.addView(oRl3, oLp3);
        tabTextC = new TextView(context);
        tabTextC.setId(R.id.ps_res_id_tv_radial_edit_page_beauty);
        tabTextC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tabTextC.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        tabTextC.setText(R.string.adjust_tab_text_c_text);
        tabTextC.getPaint().setFakeBoldText(true);
        tabTextC.setVisibility(View.GONE);
        RelativeLayout.LayoutParams op3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        op3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        op3.setMargins(0, ScreenAdapter.adaptWidth1080(18), 0, 0);
        oRl3.addView(tabTextC, op3);

        iconC = new ImageView(context);
        iconC.setId(R.id.ps_res_id_btn_radial_edit_page_beauty);
        iconC.setImageResource(R.drawable.adjust_icon_c);
        RelativeLayout.LayoutParams ip3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ip3.addRule(RelativeLayout.CENTER_IN_PARENT);
        oRl3.addView(iconC, ip3);

        // Tab clicks arrive in touchListener.onClick. The iconC id calls setModeLine, the iconB id
        // calls setModeRadial, and the iconA id calls setModeNone.
        iconA.setOnTouchListener(touchListener);
        iconB.setOnTouchListener(touchListener);
        iconB.setAlpha(0.4f);
        iconC.setOnTouchListener(touchListener);
        iconC.setAlpha(0.4f);
    }

    /**
     * 初始化调节的滑动条
     */
    // 所有的调节条
    private RateView3 rateView3;

    // 单点颜色强度调节条
    private RateView rateView;
    /**
     * Created lazily from showRateView, so selectedItemPos must already index a valid adapter
     * item. The RateView3 spans the real screen width and is seeded with that item's mode, initial
     * value and value. Changes go to rateChangeListener.
     */
    private void initRateView()
    {
        rateContainer = new LinearLayout(context);
        rateContainer.setId(R.id.ps_res_id_ll_rate_container_edit_page_beauty);
        rateContainer.setOrientation(LinearLayout.HORIZONTAL);
        rateContainer.setVisibility(GONE);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomLayout.addView(rateContainer, rp);

        int mode = adapter.items.get(selectedItemPos).getMode();
        int initValue = adapter.items.get(selectedItemPos).getInitValue();
        int value = adapter.items.get(selectedItemPos).getValue();
        rateView3 = new RateView3(context, ShareData.m_screenRealWidth, ScreenAdapter.adaptWidth1920(140), ScreenAdapter.adaptWidth1080(56), ScreenAdapter.adaptWidth1080(56), mode, initValue, value);
        rateContainer.addView(rateView3);
        rateView3.setOnChangeLitener(rateChangeListener);
}

    /**
     * Fits the bitmap inside screen width × middleHeight by dividing both sides by the larger
     * ratio, rounding half up. For example, 3000×4000 into 1080×1500 gives ratios 2.78 and 2.67.
     * Using 2.78 yields 1080×1440.
     */
    private void computeImageSize()
    {
        float widthScale = sourceBitmap.getWidth() * 1f / ShareData.m_screenRealWidth;
        float heightScale = sourceBitmap.getHeight() * 1f / middleHeight;
        float scale;
        if (widthScale > heightScale)
        {
            scale = widthScale;
        }
        else
        {
            scale = heightScale;
        }
        imageWidth = (int)(sourceBitmap.getWidth() / scale + 0.5);
        imageHeight = (int) (sourceBitmap.getHeight() / scale + 0.5);

    }

    /**
     * 界面的初始化
     */
    private void initLayout()
    {
        // On notched screens the root is shortened by the status bar height and pushed below it.
        // Elsewhere it fills the page.
        rootLayout = new RelativeLayout(context);
        rootLayout.setId(R.id.ps_res_id_rl_root_edit_page_beauty);
        FrameLayout.LayoutParams rp;
        if (ShareData.m_HasNotch)
        {
            rp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.m_screenRealHeight - ShareData.m_realStatusBarHeight);
            rp.topMargin = ShareData.m_realStatusBarHeight;
        }
        else
        {
            rp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        addView(rootLayout, rp);
        // Bar heights in 1920-tall layout units; initPreviewLayout subtracts both from the screen
        // height.
        topHeight = ScreenAdapter.adaptWidth1920(132);
        bottomHeight = ScreenAdapter.adaptWidth1920(310);

        // Order matters: the preview needs both heights, and the bottom bar is placed BELOW the
        // preview container's id, so the container must be added first.
        initTopBar(topHeight);
        initPreviewLayout();
        initBottomBar(bottomHeight);

        // Slides the top bar down and the bottom bar up into view over 100 ms.
        switchPanel(true);
    }


    /**
     * 未修改直接返回主界面
     */
    private void returnWithoutEdit()
    {
        // Reuses the result map when present, so the site always receives a map containing only
        // key_is_edited = false.
        exiting = true;
        if (resultMap == null)
        {
            resultMap = new HashMap<>();
        } else
        {
            resultMap.clear();
        }
        resultMap.put("key_is_edited", false);
        site.launch(context, resultMap);
    }


    /**
     * Mode 2 means no blur in both the view and the static saved mode. With no other effects,
     * updateEditState then reports the page as unedited. blurType is cleared so statistics record
     * no blur.
     */
    private void setModeNone()
    {
        calneVexView.setMode(2);
        // Written directly instead of through setMode, so a later fillResultMessage still sees
        // whatever getMode() returns.
        CalneVexProcess.sSaveMode = 2;
        toggleButton.setVisibility(View.GONE);
        tabTextA.setVisibility(View.VISIBLE);
        tabTextB.setVisibility(View.GONE);
        tabTextC.setVisibility(View.GONE);
        iconA.setAlpha(1.0f);
        iconB.setAlpha(0.4f);
        iconC.setAlpha(0.4f);
        editParams.blurType = null;
    }

    /**
     * Switches CalneVexView to mode 1 and records the line blur type for statistics. The toggle is
     * shown because a blur now counts as an edit.
     */
    private void setModeLine()
    {
        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00b5)), getResources().getResourceEntryName(R.integer.adjust_event_00b5));
        toggleButton.setVisibility(View.VISIBLE);
        tabTextA.setVisibility(View.GONE);
        tabTextB.setVisibility(View.GONE);
        tabTextC.setVisibility(View.VISIBLE);
        calneVexView.setMode(1);
        iconA.setAlpha(0.4f);
        iconB.setAlpha(0.4f);
        iconC.setAlpha(1.0f);
        editParams.blurType = StatEnumUtils.Blurtype.线状;
    }

    /**
     * Same as setModeLine, but with CalneVexView mode 0 and the radial blur type.
     */
    private void setModeRadial()
    {
        StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.adjust_event_00b6)), getResources().getResourceEntryName(R.integer.adjust_event_00b6));
        toggleButton.setVisibility(View.VISIBLE);
        tabTextA.setVisibility(View.GONE);
        tabTextB.setVisibility(View.VISIBLE);
        tabTextC.setVisibility(View.GONE);
        calneVexView.setMode(0);
        iconA.setAlpha(0.4f);
        iconB.setAlpha(1.0f);
        iconC.setAlpha(0.4f);
        editParams.blurType = StatEnumUtils.Blurtype.辐射;
    }



    /**
     * Renders on a plain background thread and posts the result as a Message whose what equals
     * type: 0 for preview, 1 for the final save. The message goes to beautyProcessor's handler,
     * which runs on workThread.
     */
    private void runProcess(int type)
    {
        new Thread(() -> {
          Message msg = new Message();
            if (type== 1)
            {
                // Type 1 decodes imagePath again with the flag false, not the true used for
                // previews. If the size matches workBitmap, the preview-sized working copy is
                // reused as is.
                Bitmap temp = BitmapUtils.loadImage(context, imagePath, false, ScreenAdapter.adaptWidth1920(1440) - ShareData.getDeviceNavigationBarHeight(context));
                int sourceWidth = temp.getWidth();
                int sourceHeight = temp.getHeight();
                if (sourceWidth == workBitmap.getWidth() && sourceHeight == workBitmap.getHeight())
                {
                  fillResultMessage(msg);
                }
                else
                {
                  // A bitmap larger than the adapted 1080×1920 bounds is halved before blur
                  // processing whenever a blur mode is set. For example, 4000×3000 is processed at
                  // 2000×1500. The next step scales it back to 4000×3000.
                  if (CalneVexProcess.sSaveMode != 2 && (sourceWidth > ScreenAdapter.adaptWidth1080(1080) || sourceHeight > ScreenAdapter.adaptWidth1920(1920)))
                  {
                    temp = Bitmap.createScaledBitmap(temp, (int) (sourceWidth * 1.0f / 2), (int) (sourceHeight * 1.0f / 2), true);
                  }
                  if (CalneVexProcess.sSaveMode != 2)
                  {
                    CalneVexProcess.setMode(CalneVexProcess.sSaveMode);
                    if (CalneVexProcess.getMode() != 3)
                    {
                      // Blur runs only when the mode is not 3. Afterwards the mode actually used
                      // is saved and the live mode is set to 3, which marks the blur as already
                      // applied.
                      temp = CalneVexProcess.process(temp);
                      temp = Bitmap.createScaledBitmap(temp, sourceWidth, sourceHeight, true);
                      // 保存状态
                      CalneVexProcess.sSaveMode = CalneVexProcess.getMode();
                      CalneVexProcess.setMode(3);
                    }
                  }

                  msg.obj = temp;
                }
            }else
            {
              fillResultMessage(msg);
            }

            msg.what = type;
            // The field is read once into a local, so a null set by onClose between the check and
            // the send is not dereferenced. If the page is already closed, the message is dropped.
            Handler handler = beautyProcessor;
            if (handler != null) handler.sendMessage(msg);
        }).start();
    }

    /**
     * 切换界面的面板
     *
     * @param enter true, 进入(全屏转到当前界面); false, 返回(当前界面转到全屏)
     */
    private void switchPanel(boolean enter)
    {
        // Entering slides both bars in. Leaving slides them out over 150 ms, and only when the
        // bottom bar's animation ends does it launch the site. That launch carries either the
        // edited bitmap and saved path, or the unedited flag.
        if (enter)
        {
            AnimationHelper.slideFadeIn(topBar, 100, 0, 1, -ScreenAdapter.adaptWidth1920(174), 0, null);
            AnimationHelper.slideFadeIn(bottomLayout, 100, 0, 1, ScreenAdapter.adaptWidth1920(174), 0, null);
        } else
        {
            // Unedited exits show the original underneath while the preview and blur views fade
            // out.
            if (!edited)
            {
                originalImage.setVisibility(View.VISIBLE);
                AnimationHelper.fadeView(previewImage, 150, 0, 1, 0, true, null);
                AnimationHelper.fadeView(calneVexView, 150, 0, 1, 0, true, null);
            }
            AnimationHelper.slideFadeIn(topBar, 150, 1, 0, 0, -ScreenAdapter.adaptWidth1920(174), null);
            AnimationHelper.slideFadeIn(bottomLayout, 150, 1, 0, 0, ScreenAdapter.adaptWidth1920(174), new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Read when the animation ends, not when it starts, so it reflects the state
                    // after saveResult or onBack. The saved path comes from saveResult.
                    if (edited)
                    {
                        resultMap.clear();
                        resultMap.put("key_is_edited", true);
                        resultMap.put("key_edit_bmp", resultBitmap);
                        resultMap.put("key_edit_path", savePath);
                        site.launch(context, resultMap);
                    } else
                    {
                        returnWithoutEdit();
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
     * Top bar with back (cancel) on the left, confirm on the right and a centred title. Both
     * buttons route through touchListener by id.
     */
    private void initTopBar(int topHeight)
    {
        topBar = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topHeight);
        rootLayout.addView(topBar, lp);

        backButton = new ImageView(context);
        backButton.setId(R.id.ps_res_id_btn_cancel_edit_page_beauty);
        backButton.setImageResource(R.drawable.adjust_back_button);
        backButton.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        blp.addRule(RelativeLayout.CENTER_VERTICAL);
        blp.setMargins(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
        topBar.addView(backButton, blp);

        confirmButton = new ImageView(context);
        confirmButton.setId(R.id.ps_res_id_tv_confirm_edit_page_beauty);
        confirmButton.setImageResource(R.drawable.adjust_confirm_button);
        confirmButton.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        clp.addRule(RelativeLayout.CENTER_VERTICAL);
        clp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clp.setMargins(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24), ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
        topBar.addView(confirmButton, clp);

        TextView pageTitle = new TextView(context);
        pageTitle.setId(R.id.tv_title);
        pageTitle.setText(R.string.adjust_page_title_text);
        pageTitle.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        plp.addRule(RelativeLayout.CENTER_IN_PARENT);
        topBar.addView(pageTitle, plp);

        // 单点颜色强度调节时显示的标题栏
        titleLayout = new RelativeLayout(context);
        // Second title bar, shown in place of topBar while the point-colour strength view is open.
        // Its text is set to the selected item's title.
        titleLayout.setId(R.id.rl_head2);
        titleLayout.setVisibility(GONE);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(132));
        rootLayout.addView(titleLayout, tlp);

        titleText = new TextView(context);
        titleText.setId(R.id.tv_shadowAndHightLightTitle);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleText.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        RelativeLayout.LayoutParams ttp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ttp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleText, ttp);
    }

    /**
     * The bottom area holds three children: the adjustment list, a confirm/cancel bar pinned to
     * the bottom (hidden until the strength view opens), and later the lazily added effect and
     * rate layouts.
     */
    private void initBottomBar(int bottomHeight)
    {
        bottomLayout = new RelativeLayout(context);
        bottomLayout.setId(R.id.ps_res_id_rl_bottom_edit_page_beauty);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight);
        // Depends on the preview container already being in rootLayout with this id.
        lp.addRule(RelativeLayout.BELOW, R.id.ps_res_id_rl_preview_container_edit_page_beauty);
        rootLayout.addView(bottomLayout, lp);
        confirmBar = new RelativeLayout(context);
        confirmBar.setId(R.id.ps_res_id_rl_confirm_bar_edit_page_beauty);
        confirmBar.setVisibility(GONE);
        RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.addView(confirmBar, cp);

        cancelLayout = new RelativeLayout(context);
        cancelLayout.setId(R.id.ps_res_id_rl_cancel_edit_page_beauty);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(540), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmBar.addView(cancelLayout, lp1);
        TextView textView = new TextView(context);
        textView.setText(R.string.cancel);
        textView.setTextColor(getResources().getColor(R.color.adjust_text_view_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(200), ScreenAdapter.adaptWidth1920(110));
        lp4.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancelLayout.addView(textView, lp4);
        cancelLayout.setOnTouchListener(touchListener);

        // Right half of the confirm bar; its id leads to saveLevels in touchListener.
        rightButtonLayout = new RelativeLayout(context);
        rightButtonLayout.setId(R.id.ps_res_id_rl_confirm_edit_page_beauty);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(540), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirmBar.addView(rightButtonLayout, lp2);

        TextView textView1 = new TextView(context);
        textView1.setText(R.string.adjust_text_view1_text);
        textView1.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView1.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(200), ScreenAdapter.adaptWidth1920(110));
        lp5.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightButtonLayout.addView(textView1, lp5);
        rightButtonLayout.setOnTouchListener(touchListener);

        recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.ps_res_id_rc_edit_page_beauty);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp3.addRule(RelativeLayout.CENTER_VERTICAL);
        bottomLayout.addView(recyclerView, lp3);
        initRecycler();
    }

    /**
     * Prepares a preview message. If the live blur mode is not 3, workBitmap is rebuilt from
     * sourceBitmap, the blur is applied, the mode is saved and the live mode set to 3. Otherwise
     * the existing workBitmap is kept. The handler always gets its own copy, so later edits to
     * workBitmap cannot change the bitmap on screen.
     */
    public void fillResultMessage(Message msg)
    {
        // Replaces workBitmap with a fresh mutable copy before any branch runs.
        workBitmap = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (CalneVexProcess.getMode() != 3)
        {
          workBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
          workBitmap =  CalneVexProcess.process(workBitmap);
          CalneVexProcess.sSaveMode = CalneVexProcess.getMode();
          CalneVexProcess.setMode(3);
        }else if (CalneVexProcess.getMode() == 2)
        {
          workBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        msg.obj = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * 按下操作处理
     */
    private PressScaleTouchListener touchListener = new PressScaleTouchListener()
    {
        // Allows a press only when no view holds pressedViewId, which makes one view at a time the
        // owner of a gesture. Pressing the toggle shows the original at once. The slider is locked
        // for the duration of any button press.
        @Override
        public boolean canPress(View v, MotionEvent event)
        {
            if (pressedViewId == 0)
            {
                pressedViewId = v.getId();
                if(v == toggleButton) showOriginal();
                if (rateView3 != null) rateView3.setUILock(true);
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v)
        {
             // A click counts only on the view that won canPress; any other view's click is
             // ignored until the pressed id is cleared.
             if (v.getId() != pressedViewId) return;
            switch (v.getId())
            {
                case R.id.ps_res_id_btn_radial_edit_page_beauty:
                    setModeLine();
                    break;
                case R.id.ps_res_id_btn_beauty_simple_point_color_b_edit_page_beauty:
                    setModeRadial();
                    break;
                case R.id.ps_res_id_btn_single_point_color_edit_page_beauty:
                    setModeNone();
                    break;
                // The back arrow and the cancel half of the confirm bar share no code. The arrow
                // leaves the page, while the cancel half only closes the strength view.
                case R.id.ps_res_id_btn_cancel_edit_page_beauty:
                    onBack();
                    break;
                // Closes the strength view and restores the list and main slider. If a level
                // changed, it is reset to the last confirmed value and the colour is reapplied at
                // scaleLevel(100, level, 11). For example, level 5 gives 45.
                case R.id.ps_res_id_rl_cancel_edit_page_beauty:
                    AnimationHelper.slideFadeIn(titleLayout, 150, 1, 0, 0, -ScreenAdapter.adaptWidth1920(174), null);
                    AnimationHelper.slideFadeIn(confirmBar, 150, 1, 0, 0, ScreenAdapter.adaptWidth1920(174), null);
                    topBar.setVisibility(VISIBLE);
                    rateView3.setVisibility(VISIBLE);
                    recyclerView.setVisibility(VISIBLE);
                    rateView.setVisibility(GONE);
                    if(levelA != confirmedIndexA){
                      levelA = confirmedIndexA;
                      Bitmap tmpBitmap = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                      PointColor pointColor = pointColors.get(selectedIndexA);
                      pointColor.setValue(scaleLevel(100,levelA,11));
                      showProgress();
                      beautyProcessor.setPrimaryPointColor(pointColor, tmpBitmap);
                    }
                    if(levelB != confirmedIndexB){
                      levelB = confirmedIndexB;
                      Bitmap tmpBitmap = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                      PointColor pointColor = pointColors.get(selectedIndexB);
                      pointColor.setValue(scaleLevel(100,levelB,11));
                      showProgress();
                      beautyProcessor.setSecondaryPointColor(pointColor, tmpBitmap);
                    }
                    break;
                // Closes the strength view like cancel does, but keeps the current levels by
                // copying them into the confirmed values.
                case R.id.ps_res_id_rl_confirm_edit_page_beauty:
                    AppStatistics.trackClick(R.string.adjust_click_05d3);
                    AnimationHelper.slideFadeIn(titleLayout, 150, 1, 0, 0, -ScreenAdapter.adaptWidth1920(174), null);
                    AnimationHelper.slideFadeIn(confirmBar, 150, 1, 0, 0, ScreenAdapter.adaptWidth1920(174), null);
                    topBar.setVisibility(VISIBLE);
                    rateView3.setVisibility(VISIBLE);
                    recyclerView.setVisibility(VISIBLE);
                    rateView.setVisibility(GONE);
                    saveLevels();
                    break;
                case R.id.ps_res_id_tv_confirm_edit_page_beauty:
                    confirmEdit();
                    break;
                case R.id.ps_res_id_btn_original_sheet_edit_page_beauty:
                    showResultPreview();
                    break;
            }
            // Cleared after every click so the next press can be claimed, and the slider is
            // unlocked again.
            pressedViewId = 0;
            if (rateView3 != null) rateView3.setUILock(false);
        }

        // Release without a click. It frees the press, returns the toggle to the result view and
        // unlocks the slider.
        @Override
        public void onTouchReleased(View v, MotionEvent event)
        {
            if (v.getId() == pressedViewId)
            {
                pressedViewId = 0;
                if(v == toggleButton) showResultPreview();
                if (rateView3 != null) rateView3.setUILock(false);
            }
        }
    };
    /**
     * Id of the view that owns the current press, or 0 when none does. It is shared by
     * touchListener, the image container and the slider callbacks.
     */
    public int pressedViewId = 0;

    /**
     * Strength levels for the primary and secondary point colour; both start at 6.
     */
    private int levelA = 6;
    private int levelB = 6;

    // 调节条的监听
    RateView3.OnChangeListener rateChangeListener = new RateView3.OnChangeListener() {
        // Stores mode and value on the selected adapter item, then finds the matching adjustment
        // by comparing item titles with string resources. Each match maps the slider value to an
        // effect strength, sends a copy of workBitmap with an effect id to the processor, and
        // records the raw value for statistics. A progress bar is shown until the result arrives.
        @Override
        public void onValueChanged(int mode, int value, boolean isFromUser) {
            adapter.items.get(selectedItemPos).setValue(mode);
            adapter.items.get(selectedItemPos).setProgress(value);
            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_021f)))
            {
                AppStatistics.trackClick(R.string.adjust_click_05d2);
                // Negative and positive halves are scaled separately. For example, -6 becomes
                // about -50 and 5 becomes 50. The result is passed as a float without truncation.
                float effect = 0f;
                if (value< 0)
                {
                    // 最大为-12
                    effect = value * (100f / 12);
                } else if (value> 0)
                {
                    // 最大为10
                    effect = value * (100f / 10f);
                }
                Bitmap tmpBitmap1 = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                showProgress();
                beautyProcessor.setEffectValue(1, effect, tmpBitmap1);
                editParams.contrast = value;
            }

            // Both signs use the same scale, so 3 gives about 50 and -3 about -50.
            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_0221)))
            {
                AppStatistics.trackClick(R.string.adjust_click_05d4);
                float effect = 0f;
                if (value < 0 || value > 0)
                {
                    // 最大为6
                    effect = value * (100f / 6f);
                }

                Bitmap tmpBitmap1 = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                showProgress();
                beautyProcessor.setEffectValue(2, effect, tmpBitmap1);
                editParams.brightness = value;
            }

            // Only positive values have an effect here, truncated to int. For example, 3 gives 12,
            // and any value of 0 or below gives 0.
            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_0220)))
            {
                AppStatistics.trackClick(R.string.adjust_click_05d8);
                int effect = 0;
                if (value > 0)
                {
                    effect = (int) (value * (100f / 24f));
                }
                Bitmap tmpBitmap1 = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                showProgress();
                beautyProcessor.setEffectValue(3, effect, tmpBitmap1);
                editParams.hue = value;
            }

            // Negative values scale by 10, positive values by about 11.67. For example, -2 gives
            // -20 and 3 gives about 35.
            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_022c)))
            {
                AppStatistics.trackClick(R.string.adjust_click_05d5);
                float effect = 0f;
                if (value< 0)
                {
                    effect = value * (100f / 10f);
                } else if (value> 0)
                {
                    effect = value * 11.666667f;
                }
                Bitmap tmpBitmap1 = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                showProgress();
                beautyProcessor.setEffectValue(4, effect, tmpBitmap1);
                editParams.hue = value;
            }

            // Negative values use a factor of 100/6 and positive values 100/15. For example, -3
            // gives about -50 and 3 gives about 20.
            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_0228)))
            {
                AppStatistics.trackClick(R.string.adjust_click_05df);
                float effect = 0f;
                if (value< 0)
                {
                    effect = value * (100f / 6f);

                } else if (value> 0)
                {
                    effect = value * (100f / 15f);
                }
                Bitmap tmpBitmap1 = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                showProgress();
                beautyProcessor.setEffectValue(5, effect, tmpBitmap1);
                editParams.sharpen = value;
            }

            // Positive values only, truncated to int. For example, 3 gives 12.
            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_0223)))
            {
                AppStatistics.trackClick(R.string.adjust_click_05d7);
                int effect = 0;
                if (value > 0)
                {
                    effect = (int) (value * (100f / 24f));
                }
                Bitmap tmpBitmap1 = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                showProgress();
                beautyProcessor.setEffectValue(6, effect, tmpBitmap1);
                editParams.whiten = value;
            }

            // Here mode selects the colour swatch, with 0 meaning none. Mode n picks pointColors[n
            // - 1] at strength scaleLevel(100, levelA, 12), and mode 0 sends null. The current
            // level is also treated as confirmed.
            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_0225)))
            {
                AppStatistics.trackClick(R.string.adjust_click_05e0);
                confirmedIndexA = levelA;
                Bitmap tmpBitmap1 = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                PointColor pointColor;
                if(pointColors != null && mode != 0) {
                  pointColor = pointColors.get(mode - 1);
                  pointColor.setValue(scaleLevel(100,confirmedIndexA,12));
                }else pointColor = null;
                showProgress();
                beautyProcessor.setPrimaryPointColor(pointColor, tmpBitmap1);
                if (pointColor != null)
                {
                    editParams.colorA = pointColor.getColor();
                }
            }

            // Same as the primary colour branch, but for the secondary colour, levelB and colorB.
            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_022a)))
            {
                AppStatistics.trackClick(R.string.adjust_click_05dd);
                confirmedIndexB = levelB;
                Bitmap tmpBitmap1 = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                PointColor pointColor;
                if(pointColors != null && mode != 0) {
                  pointColor = pointColors.get(mode - 1);
                  pointColor.setValue(scaleLevel(100,confirmedIndexB,12));
                }else pointColor = null;
                showProgress();
                beautyProcessor.setSecondaryPointColor(pointColor, tmpBitmap1);
                if (pointColor != null)
                {
                    editParams.colorB = pointColor.getColor();
                }
            }
            // Negative values use 100/6 and positive values 100/10. For example, -3 gives about
            // -50 and 4 gives 40.
            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_0224)))
            {
                AppStatistics.trackClick(R.string.adjust_click_05e1);
                float effect = 0f;
                if (value < 0)
                {
                    effect = value * (100f / 6f);
                }
                else if (value > 0)
                {
                    effect = value * (100f / 10f);
                }
                Bitmap tmpBitmap1 = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                showProgress();
                beautyProcessor.setEffectValue(7, effect, tmpBitmap1);
                editParams.smooth = value;
            }

            // Applied for both signs and truncated toward zero. For example, 3 gives 35 and -2
            // gives -23.
            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_0229)))
            {
                AppStatistics.trackClick(R.string.adjust_click_05dc);
                int effect = 0;
                effect = (int) (value * 11.666667f);
                Bitmap tmpBitmap1 = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                showProgress();
                beautyProcessor.setEffectValue(8, effect, tmpBitmap1);
                editParams.rouge = value;
            }

            // Positive values only. For example, 4 gives (int)26.67 = 26.
            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_0222)))
            {
                AppStatistics.trackClick(R.string.adjust_click_05d6);
                int effect = 0;
                if (value > 0)
                {
                    effect = (int) (value * (100f / 15f));
                }
                Bitmap tmpBitmap1 = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                showProgress();
                beautyProcessor.setEffectValue(9, effect, tmpBitmap1);
                editParams.blush = value;
            }

            // Positive values only. For example, 5 gives (int)41.67 = 41.
            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_022b)))
            {
                AppStatistics.trackClick(R.string.adjust_click_05db);
                int effect = 0;
                if (value > 0)
                {
                    effect = (int) (value * (100f / 12f));
                }
                Bitmap tmpBitmap1 = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                showProgress();
                beautyProcessor.setEffectValue(11, effect, tmpBitmap1);
                editParams.strengthA = value;
            }

            // Positive values only. For example, 7 gives 35.
            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_0227)))
            {
                AppStatistics.trackClick(R.string.adjust_click_05de);
                int effect = 0;
                if (value > 0)
                {
                    effect = (int) (value * (100f / 20f));
                }
                Bitmap tmpBitmap1 = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                showProgress();
                beautyProcessor.setEffectValue(12, effect, tmpBitmap1);
                editParams.strengthB = value;
            }
        }

        // State 0 marks a drag: pressedViewId is claimed with the page's own id and list clicks
        // are detached, so neither the buttons nor the list react mid-drag. Any other state
        // releases both.
        @Override
        public void onTouchState(int state) {
            switch (state) {
                case 0: {
                    pressedViewId = getId();
                    adapter.setOnItemLitener(null);
                }
                break;
                default:
                    pressedViewId = 0;
                    adapter.setOnItemLitener(itemClickListener);
                    break;
            }
        }

        // A tap on a non-zero colour swatch of either point-colour item opens the strength view
        // for that colour. It hides the main slider and list, shows the confirm bar and second
        // title, and slides them in. At the end the press is released and list clicks are restored
        // if a drag had claimed them.
        @Override
        public void onClick(int mode, int value) {
            if (mode != 0)
            {
                {
                    if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_0225)) ||
                            adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_022a)))
                    {
                        rateView3.setVisibility(GONE);
                        recyclerView.setVisibility(GONE);
                        // The strength slider is created once and kept inside rateContainer.
                        // hideRateContainer checks its visibility before hiding that container.
                        if (rateView == null)
                        {
                            rateView = new RateView(context, ShareData.m_screenRealWidth, ScreenAdapter.adaptWidth1920(140), ScreenAdapter.adaptWidth1080(56), ScreenAdapter.adaptWidth1080(56), 13, 0, 0);
                            rateContainer.addView(rateView);
                        }
                        rateView.setVisibility(VISIBLE);
                        if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_0225)))
                        {
                            rateView.setRateIndex(levelA);
                            rateView.invalidate();
                            selectedIndexA = mode -1;
                        }
                        if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_022a)))
                        {
                            rateView.setRateIndex(levelB);
                            rateView.invalidate();
                            selectedIndexB = mode -1;
                        }
                        // Set on every open so strength changes go to rateListener, which reads
                        // the item title to pick the primary or secondary colour.
                        rateView.setOnChangeListener(rateListener);
                        confirmBar.setVisibility(VISIBLE);
                        titleText.setText(adapter.items.get(selectedItemPos).getTitle());
                        titleLayout.setVisibility(VISIBLE);
                        topBar.setVisibility(GONE);
                        AnimationHelper.slideFadeIn(titleLayout, 150, 0, 1, -ScreenAdapter.adaptWidth1920(174), 0, null);
                        AnimationHelper.slideFadeIn(confirmBar, 150, 0, 1, ScreenAdapter.adaptWidth1920(174), 0, null);
                    }
                }
            }

            if (adapter != null && pressedViewId != 0) adapter.setOnItemLitener(itemClickListener);
            pressedViewId = 0;
        }
    };

    /**
     * Rescales a level to the range 0 to tag, truncating: currentValue × tag / targetValue. For
     * example, (100, 4, 12) gives 33 and (100, 5, 11) gives 45. Zero and negative levels give 0.
     */
    private int scaleLevel(float tag, int currentValue, int targetValue)
    {
        if (currentValue > 0)
        {
            return (int)(currentValue*(tag/targetValue));
        }
        else
        {
            return 0;
        }
    }

    /**
     *RateView的监听
     */
    RateView.RateChangeListener rateListener = new RateView.RateChangeListener() {
        @Override
        public void onAction(int mode) {
        }

        // Rescales the level with a divisor of 12 and applies it to the chosen colour slot. For
        // example, level 4 gives 33. The level is remembered even when no colours are built yet,
        // so cancel can compare it with the confirmed value.
        @Override
        public void onValueChanged(int mode, int value) {
            int effect = scaleLevel(100,value,12);
            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_0225)))
            {
                if(pointColors != null) {
                  Bitmap tmpBitmap = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                  PointColor pointColor = pointColors.get(selectedIndexA);
                  pointColor.setValue(effect);
                  showProgress();
                  beautyProcessor.setPrimaryPointColor(pointColor, tmpBitmap);
                }
                levelA = value;
            }

            if (adapter.items.get(selectedItemPos).getTitle().equals(getResources().getString(R.string.adjust_string_022a))){
                if(pointColors != null) {
                  Bitmap tmpBitmap = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                  PointColor pointColor = pointColors.get(selectedIndexB);
                  pointColor.setValue(effect);
                  showProgress();
                  beautyProcessor.setSecondaryPointColor(pointColor, tmpBitmap);
                }
                levelB = value;
            }
        }
    };
    /**
     * Index of the open list item, or -1 when none. showRateView, initRateView and both slider
     * listeners index adapter.items with it, so it must be valid while their panels are open.
     */
    private int selectedItemPos = -1;
    public EditRecyclerViewAdapter.OnItemClickListener itemClickListener = new EditRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Tapping the open item again closes its panel and slides the list back up by 70
            // units.
            if (selectedItemPos != -1 && position == selectedItemPos) {
                selectedItemPos = -1;
                adapter.setSelectedPosition(selectedItemPos);
                hideRateContainer();
                hideEffectLayout();
                ObjectAnimator.ofFloat(recyclerView, "translationY", ScreenAdapter.adaptWidth1920(70), 0).setDuration(100).start();
            } else {
                // The list slides down 70 units only when moving from no selection to one;
                // switching between items keeps it in place.
                if (selectedItemPos == -1) {
                    ObjectAnimator.ofFloat(recyclerView, "translationY", 0, ScreenAdapter.adaptWidth1920(70)).setDuration(100).start();
                }
                selectedItemPos = position;
                adapter.setSelectedPosition(selectedItemPos);
                // Items with mode 0 open the blur panel; every other item opens the slider panel.
                if(adapter.items.get(position).getMode() == 0) {
                  AppStatistics.trackClick(R.string.adjust_click_05d9);
                  showCalneVex();
                }
                else {
                  // Leaving blur mode with a blur set triggers reprocessing in showRateView, so a
                  // progress bar is shown first. ResultHandler case 0 dismisses it.
                  if (previewMode && CalneVexProcess.getMode() != 2) showProgress();
                  showRateView();
                }
            }
        }
    };
}
