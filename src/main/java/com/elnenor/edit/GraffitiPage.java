/*
 * Lets the user paint brush strokes over a photo and place one text label on it, then merges both
 * into a JPEG and passes the result back through the page site. SetData chooses the source image,
 * and initWorker starts a background HandlerThread that decodes a full-size copy into
 * processedBitmap, then builds the whole view tree. MosaicUpdateHandler runs on the looper of the
 * thread that called initWorker and reacts to the worker's messages 1, 2 and 3. The static
 * editMode (0 for paint, 1 for text) decides whether seek-bar and colour-picker events go to the
 * brush state or the text state. onBack, and a save that passes its storage check, both finish in
 * animatePanels(false), whose end callback launches the site with key_is_edited and, when there
 * are edits, the bitmap and its path.
 */
package com.elnenor.edit;

import com.elnenor.mancamera2017.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.KeyboardMgr;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.edit.adapter.ColorRecyclerViewAdapter;
import com.elnenor.edit.widget.graffiti.MosaicViewEx;
import com.elnenor.edit.widget.graffiti.MyCircleView;
import com.elnenor.edit.widget.graffiti.MySeekBar;
import com.elnenor.edit.widget.graffiti.PendanFunView;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.RoundRectDrawableFactory;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 涂鸦页面 - 支持画笔涂抹和文字标注
 */
public class GraffitiPage extends IPage {
   /**
    * 编辑模式：0-画笔模式，1-文字模式
    */
   public static int editMode = 0;

   // 核心视图组件
   private MosaicViewEx mosaicView;
   /**
    * Created lazily by buildPendantView the first time text mode opens, so any code that can run
    * earlier checks it for null.
    */
   private PendanFunView pendantView;
   /**
    * The single text label on the canvas. It is set when the label is added or dragged and cleared
    * by clearTextSelection. checkHasEdits counts it as an edit.
    */
   private PendanFunView.TextPendant selectedPendant;

   // 图片数据
   private Bitmap sourceBitmap;
   /**
    * Written on the worker thread (message 3 and undoLastStep) and read on the main thread in
    * saveImage and MosaicUpdateHandler, hence volatile. It stays null until the background decode
    * finishes.
    */
   private volatile Bitmap processedBitmap;
   /**
    * Points to the same object as processedBitmap once saveImage runs, so the composite is drawn
    * straight into the decoded bitmap.
    */
   private Bitmap savedBitmap;
   private String sourcePath;
   private String savedPath;
   /**
    * Starts as [sourcePath]. pushHistory appends a JPEG path, and undoLastStep drops the last
    * entry while keeping at least the first.
    */
   private ArrayList<String> historyPaths;

   // 尺寸参数
   private int imageWidth;      // 画布显示宽度
   private int imageHeight;     // 画布显示高度
   private int bitmapWidth;     // 位图原始宽度
   private int bitmapHeight;    // 位图原始高度
   /**
    * The canvas container and pendant view are this much taller than canvasHeight. buildBottomBar
    * pulls the bottom panel up by the same amount, so the two areas overlap.
    */
   private int panelOffset = ScreenAdapter.adaptWidth1920(185);     // 面板偏移量
   /**
    * Vertical space left for the picture between the top and bottom bars, computed in buildCanvas.
    */
   private int canvasHeight;    // 画布区域高度
   private int topBarHeight;    // 顶部栏高度
   private int bottomBarHeight; // 底部栏高度
   private int seekBarLeftMargin;   // 滑块左边距
   private int seekBarBottomMargin; // 滑块底部边距
   private int seekBarLength;       // 滑块长度

   // UI布局组件
   private RelativeLayout rootLayout;
   private RelativeLayout.LayoutParams layoutParams;
   private RelativeLayout canvasContainer;
   private RelativeLayout canvasBackground;
   private RelativeLayout bottomPanel;
   private RelativeLayout textPanel;
   private RelativeLayout titleBar;

   // 画笔编辑工具
   private MyCircleView brushPreview;
   private MySeekBar sizeSeekBar;
   private TextView emptyHint;
   private ImageView backButton;
   private ImageView confirmButton;
   private ImageView sizeButton;
   private ImageView undoButton;
   private ImageView deleteIcon;
   private ImageView previewImage;
   private LinearLayout colorBar;
   private LinearLayout paintTab;
   private LinearLayout textTab;
   private RecyclerView colorRecycler;
   private ColorRecyclerViewAdapter colorAdapter;

   // 文字编辑工具
   private EditText textInput;
   private TextView cancelText;
   private TextView confirmText;

   // 后台处理
   private HandlerThread workThread;
   private Handler workHandler;
   private MosaicUpdateHandler imageHandler;

   // 状态标志
   private boolean isExiting = false;
   private boolean hasEdits = false;
   private boolean isTextDeleting = false;
   private boolean isPendantBusy = false;
   private boolean isPendantTouched = false;
   /**
    * Set when confirm is pressed before processedBitmap is decoded. Message 3 in
    * MosaicUpdateHandler clears it and repeats the save.
    */
   private boolean savePending = false;

   // 触摸相关
   private PressScaleTouchListener touchListener;
   /**
    * Tolerance around the delete icon's bounds in checkDeleteHit. At 0 the test uses the icon's
    * exact edges.
    */
   private float touchSlop = 0;

   // 画笔参数
   private float sizeProgress = 0;
   private int paintSize;
   private int maxPaintSize = ScreenAdapter.adaptWidth1080(120);
   private int minPaintSize = ScreenAdapter.adaptWidth1080(5);

   // 文字参数
   private float textSizeProgress = 0;
   private int textSize;

   // 颜色参数
   private int paintColor = Color.WHITE;
   private int paintColorStyle = 0;
   private int textColor = Color.WHITE;
   private int textColorStyle = 0;
   /**
    * Colour picked while in text mode. It only becomes textColor through confirmText, or right
    * away when the text panel is closed and a label exists.
    */
   private int pendingTextColor = Color.WHITE;
   private int pendingTextColorStyle = 0;

   // 布局常量
   private int bottomPanelBaseMargin = ScreenAdapter.adaptWidth1920(163);
   /**
    * Height reported by KeyboardMgr, and 0 while the keyboard is hidden. layoutBottomPanel,
    * layoutSizeBar and updateTextInputSize use it to push views above the keyboard.
    */
   private int keyboardHeight = 0;
   /**
    * Text size recorded when the input panel opens for an existing label. confirmText compares
    * against it to decide whether to pass a new size or 0.
    */
   private int lastTextSize;
   /**
    * Result of checkDeleteHit. It is the shrink passed to pendantView.startScaleAnimation, and
    * deleteOffsetX/Y give the distance from the label's centre to the delete icon's centre.
    */
   private float deleteScale;
   private float deleteOffsetX;
   private float deleteOffsetY;

   // 工具类
   private HashMap<String, Object> resultData;
   private KeyboardMgr keyboardMgr;

   // 文本内容
   private String textContent = "";

   // 上下文和站点
   private Context context;
   protected com.elnenor.edit.site.GraffitiPageSite pageSite;

   /**
    * Records the page start for statistics, keeps the context and casts the site to
    * GraffitiPageSite, which throws if any other site type is passed. It then builds one shared
    * touch listener for every button, so click routing happens in one place.
    */
   public GraffitiPage(Context context, BaseSite site) {
      super(context, site);
      StatService.onPageStart(this.context,
              getResources().getResourceEntryName(R.integer.graffiti_event_0123));
      AppStatistics.trackPageStart(R.string.graffiti_page_055e);

      this.context = context;
      pageSite = (com.elnenor.edit.site.GraffitiPageSite) site;
      // canPress turns off brush input for the whole press, so pressing a button cannot also paint
      // a stroke. onClick and onTouchReleased turn it back on in both the click and cancel cases.
      touchListener = new PressScaleTouchListener() {
         @Override
         public void onClick(View view) {
            switch (view.getId()) {
               case R.id.ll_graffiti:  // 画笔模式
                  StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.graffiti_event_0109)),
                          getResources().getResourceEntryName(R.integer.graffiti_event_0109));
                  AppStatistics.trackClick(R.string.graffiti_click_059c);
                  AppStatistics.trackPageStart(R.string.graffiti_page_055d);
                  // In paint mode the label is locked so that touches reach the brush. Text mode
                  // unlocks it below.
                  if (pendantView != null) {
                     pendantView.setUILock(true);
                  }
                  showPaintMode();
                  break;
               case R.id.ll_text:  // 文字模式
                  StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.graffiti_event_0108)),
                          getResources().getResourceEntryName(R.integer.graffiti_event_0108));
                  AppStatistics.trackClick(R.string.graffiti_click_059b);
                  AppStatistics.trackPageStart(R.string.graffiti_page_055c);
                  if (pendantView != null) {
                     pendantView.setUILock(false);
                  }
                  showTextMode();
                  break;
               case R.id.iv_back:
                  onBack();
                  break;
               case R.id.iv_finish:
                  AppStatistics.trackClick(R.string.graffiti_click_059a);
                  saveImage();
                  break;
               case R.id.iv_pre:
                  undoMosaic();
                  break;
               case R.id.iv_color_sel:
                  AppStatistics.trackClick(R.string.graffiti_click_0599);
                  toggleSizeBar();
                  break;
               case R.id.tv_cancel:
                  closeTextInput(true);
                  break;
               case R.id.tv_add:
                  AppStatistics.trackClick(R.string.graffiti_click_0597);
                  confirmText();
                  break;
            }
            // 恢复笔刷UI操作
            if (mosaicView != null) {
               mosaicView.setUiEnabled(true);
            }
         }

         @Override
         public boolean canPress(View view, MotionEvent event) {
            // 禁用笔刷UI操作
            if (mosaicView != null) {
               mosaicView.setUiEnabled(false);
            }
            return true;
         }

         @Override
         public void onTouchReleased(View view, MotionEvent event) {
            // 恢复笔刷UI操作
            if (mosaicView != null) {
               mosaicView.setUiEnabled(true);
            }
         }
      };
   }

   @Override
   public void SetData(HashMap<String, Object> data) {
      // The source path always comes from EditPage's static list at its current history index,
      // whether or not a bitmap is supplied.
      sourcePath = EditPage.pathList.get(EditPage.historyIndex);

      // A bitmap handed over under "mCurBitmap" skips decoding. Otherwise the file is decoded with
      // the scaled 1440 limit minus the navigation bar height as its size bound.
      if (data != null && data.get("mCurBitmap") != null) {
         sourceBitmap = (Bitmap) data.get("mCurBitmap");
      }

      // 如果没有从EditPage传递过来，则从文件加载
      if (sourceBitmap == null) {
         sourceBitmap = BitmapUtils.loadImage(context, sourcePath, true,
                 ScreenAdapter.adaptWidth1920(1440) - ShareData.getDeviceNavigationBarHeight(context));
      }

      // Must run last, because initWorker builds the layout and computeCanvasSize reads
      // sourceBitmap.
      initWorker();
   }

   @Override
   public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
      // The back key is always consumed. While exiting it does nothing. With the text panel open
      // it cancels text input instead of leaving the page.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         if (!isExiting) {
            if (textPanel != null && textPanel.getVisibility() == View.VISIBLE) {
               closeTextInput(true);
            } else {
               onBack();
            }
         }
         return true;
      }
      return super.onActivityKeyDown(keyCode, event);
   }

   @Override
   public void onBack() {
      // Clearing hasEdits makes animatePanels fade out strokes and text and end in
      // finishWithoutEdit, so going back discards any edits.
      isExiting = true;
      hasEdits = false;
      animatePanels(false);
   }

   @Override
   public void onClose() {
      super.onClose();
      StatService.onPageEnd(context,
              getResources().getResourceEntryName(R.integer.graffiti_event_0123));
      AppStatistics.trackPageEnd(R.string.graffiti_page_055e);

      // Removes the contents of the temporary history folder filled by pushHistory and stops the
      // worker looper, so no queued work runs after close.
      editMode = 0;
      com.elnenor.utils.FileUtils2.deleteDir(StoragePaths.getTuyaFolder(), false);

      if (historyPaths != null) {
         historyPaths.clear();
         historyPaths = null;
      }
      if (workThread != null) {
         workThread.quit();
         workThread = null;
      }
      if (keyboardMgr != null) {
         keyboardMgr.ClearAll();
         keyboardMgr = null;
      }
      if (mosaicView != null) {
         mosaicView.release();
      }
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      // Once an exit has started, all touches are taken here so child views cannot change the
      // image during the closing animation.
      if (isExiting) {
         return true;
      }
      return super.onInterceptTouchEvent(event);
   }

   @Override
   public void onPageResult(int resultCode, HashMap<String, Object> result) {
      super.onPageResult(resultCode, result);
   }

   /**
    * 刷新空白提示状态
    */
   private void refreshHint() {
      // With no text entered, the hint shows and the colour bar is hidden, so the picker only
      // appears once there is text to colour.
      if (textContent.equals("")) {
         emptyHint.setVisibility(View.VISIBLE);
         colorBar.setVisibility(View.GONE);
      } else {
         emptyHint.setVisibility(View.GONE);
         colorBar.setVisibility(View.VISIBLE);
      }
   }

   /**
    * 保存图片
    */
   private void saveImage() {
      // If the decode has not finished, the request is only recorded. isExiting blocks touches
      // until MosaicUpdateHandler case 3 clears both flags and calls this method again.
      if (processedBitmap == null) {
         // 等待后台解码完成后再保存
         isExiting = true;
         savePending = true;
         return;
      }
      // If the storage check fails, the method returns before isExiting is set, so the page stays
      // fully usable.
      if (!com.elnenor.utils.FileUtils2.checkStorage(context, 20, true)) {
         return;
      }
      isExiting = true;
      checkHasEdits();

      if (hasEdits) {
         AppStatistics.trackPaint(mosaicView.undoList.size() > 0, selectedPendant != null);
         // From here on, drawing changes processedBitmap itself, because savedBitmap is the same
         // object.
         savedBitmap = processedBitmap;
         Canvas canvas = new Canvas(savedBitmap);
         // The stroke layer is drawn at the origin without scaling. Message 3 gave the mosaic view
         // an image of processedBitmap's size, so the two line up.
         canvas.drawBitmap(mosaicView.getOutSaveBmp(), 0, 0, null);

         if (pendantView != null && selectedPendant != null) {
            // Moves the label's position from view coordinates into the clipped image area. This
            // changes the label object itself, and it only happens during saving.
            selectedPendant.m_x = selectedPendant.m_x - pendantView.clipX;
            selectedPendant.m_y = selectedPendant.m_y - pendantView.clipY;
            // Ratio from the displayed image to the full bitmap. For example, a 3000×4000 bitmap
            // shown at 1080×1440 gives 2.78 on both axes.
            float scaleX = savedBitmap.getWidth() * 1.0F / imageWidth;
            float scaleY = savedBitmap.getHeight() * 1.0F / imageHeight;
            Matrix pendantMatrix = pendantView.calcPendantMatrix(new Matrix(), selectedPendant);
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(scaleX, scaleY);
            // Matrices added to a canvas apply in reverse order, so the label's own matrix places
            // the text in display space first and the scale then maps it to bitmap pixels.
            canvas.concat(scaleMatrix);
            canvas.concat(pendantMatrix);
            // Clears no flags and adds anti-aliasing and bitmap filtering, so the enlarged text is
            // drawn smoothly.
            PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(
                    0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(filter);
            pendantView.textLayout.draw(canvas);
         }

         // The name combines the time in milliseconds with the next history index. With
         // historyIndex 2 it ends in "_edit_3.jpg".
         savedPath = StoragePaths.getEditFolder() + File.separator +
                 System.currentTimeMillis() + "_edit_" + (EditPage.historyIndex + 1) + ".jpg";
         ImageUtils.WriteJpg(savedBitmap, 100, savedPath);
         // Both branches animate out. The result is only handed to the site when the closing
         // animation ends.
         animatePanels(false);
      } else {
         animatePanels(false);
      }
   }

   /**
    * 显示画笔模式
    */
   private void showPaintMode() {
      // Restores the paint tools and shows sizeProgress on the slider. updateColorPadding must
      // come after the visibility changes, because the padding depends on which buttons are
      // showing.
      dimTextTab();

      if (mosaicView != null) {
         mosaicView.setUiEnabled(true);
      }
      editMode = 0;
      updateSizeButton(paintColor, paintColorStyle);
      sizeSeekBar.setProgress(sizeProgress);
      paintTab.setAlpha(1.0F);
      undoButton.setVisibility(View.VISIBLE);
      sizeButton.setVisibility(View.VISIBLE);
      colorRecycler.setVisibility(View.VISIBLE);
      colorBar.setVisibility(View.VISIBLE);
      updateColorPadding();
   }

   /**
    * 切换尺寸滑块显示
    */
   private void toggleSizeBar() {
      // When hiding, the slider is only set to GONE when the shrink animation ends, so it stays
      // visible while shrinking. When showing, it becomes VISIBLE before it grows.
      if (sizeSeekBar.getVisibility() == View.VISIBLE) {
         com.elnenor.utils.AnimationHelper.scaleViewFromPivot(sizeSeekBar,
                 1.0F, 0.0F, 0.5F, 1.0F, 100L, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                       sizeSeekBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                 });
      } else {
         sizeSeekBar.setVisibility(View.VISIBLE);
         com.elnenor.utils.AnimationHelper.scaleViewFromPivot(sizeSeekBar,
                 0.0F, 1.0F, 0.5F, 1.0F, 100L, false, null);
      }
   }

   /**
    * 显示文字模式
    */
   private void showTextMode() {
      // The pendant view is built on the first switch to text mode. By then buildCanvas has
      // already set canvasHeight and imageWidth/Height, which it needs.
      if (pendantView == null) {
         buildPendantView();
      }
      prepareTextMode();
      // Must be set before updateSizeButton, which reads editMode to pick the text-style icons.
      editMode = 1;
      sizeSeekBar.setProgress(textSizeProgress);
      updateSizeButton(textColor, textColorStyle);
      textTab.setAlpha(1.0F);
      refreshHint();
   }

   /**
    * 打开文字输入
    */
   private void openTextInput() {
      // The input panel's children are built the first time it opens. Until then textInput is
      // null.
      if (textPanel.getChildCount() == 0) {
         buildTextPanel();
      }
      // While editing, the label is locked and not drawn on the canvas. closeTextInput reverses
      // both.
      pendantView.setUILock(true);
      pendantView.setIsCanDrawText(false);
      pendantView.UpdateUI();
      textPanel.setVisibility(View.VISIBLE);
      titleBar.setVisibility(View.GONE);
      paintTab.setVisibility(View.GONE);
      textTab.setVisibility(View.GONE);
      emptyHint.setVisibility(View.GONE);
      sizeButton.setVisibility(View.VISIBLE);
      colorBar.setVisibility(View.VISIBLE);
      deleteIcon.setVisibility(View.GONE);
      updateColorPadding();
      textInput.requestFocus();
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);

      // When editing an existing label, its text is loaded from m_ex and the current size is
      // recorded for confirmText. For a new label, the field starts empty.
      if (selectedPendant != null) {
         lastTextSize = textSize;
         textContent = (String) selectedPendant.m_ex;
         textInput.setText(textContent);
         textInput.setTextColor(textColor);
         textInput.setSelection(textInput.length());
      } else {
         textInput.setText("");
      }

      // The keyboard watcher is created once per page. initWorker and onClose clear it. Its
      // callbacks move the bottom panel and the slider above the keyboard and back down.
      if (keyboardMgr == null) {
         keyboardMgr = new KeyboardMgr((Activity) context, rootLayout, new KeyboardMgr.Callback() {
            @Override
            public void OnHideKeyboard(KeyboardMgr kbMgr) {
               keyboardHeight = 0;
               layoutBottomPanel(false);
            }

            @Override
            public void OnShowKeyboard(KeyboardMgr kbMgr) {
               keyboardHeight = kbMgr.GetKeyboardHeight();
               layoutBottomPanel(true);
               updateTextInputSize();
            }
         });
      }
   }

   /**
    * 撤销上一步操作
    */
   private void undoLastStep() {
      // Runs on the worker thread. With [src, a, b] it removes b and reloads a. With only [src]
      // nothing is removed, but message 2 still makes the main thread apply the current
      // processedBitmap.
      if (isExiting || historyPaths == null || imageHandler == null) {
         return;
      }
      int lastIndex = historyPaths.size() - 1;
      if (lastIndex >= 1) {
         historyPaths.remove(lastIndex);
         processedBitmap = BitmapUtils.loadImage(context, historyPaths.get(lastIndex - 1),
                 false, ScreenAdapter.adaptWidth1920(1440) - ShareData.getDeviceNavigationBarHeight(context));
      }
      imageHandler.sendEmptyMessage(2);
   }

   /**
    * 文字挂件松开处理
    */
   private void onPendantReleased() {
      // A release over the delete icon removes the label, unless the shrink animation is still
      // running. In that case onScaleCommitted does the removal, because isPendantTouched is still
      // true.
      if (isTextDeleting) {
         if (!isPendantBusy) {
            clearTextSelection();
            isPendantTouched = false;
            isTextDeleting = false;
            pendantView.setTextIsOnDelete(isTextDeleting);
         }
      } else {
         // A release anywhere else hides the delete icon and brings back the tabs and hint that
         // onPendantSelected hid.
         deleteIcon.clearAnimation();
         deleteIcon.setVisibility(View.GONE);
         textTab.setVisibility(View.VISIBLE);
         paintTab.setVisibility(View.VISIBLE);
         refreshHint();
         isPendantTouched = false;
      }
   }

   /**
    * Removes the label and resets the text state. With selectedPendant null, checkHasEdits no
    * longer counts text as an edit.
    */
   private void clearTextSelection() {
      AppStatistics.trackClick(R.string.graffiti_click_0596);
      pendantView.removeTextPendant();
      pendantView.UpdateUI();
      textContent = "";
      textInput.setText(textContent);
      selectedPendant = null;
      deleteIcon.clearAnimation();
      deleteIcon.setVisibility(View.GONE);
      refreshHint();
      textTab.setVisibility(View.VISIBLE);
      paintTab.setVisibility(View.VISIBLE);
   }

   /**
    * 撤销马赛克效果
    */
   private void undoMosaic() {
      // The brush and the undo button stay disabled while the undo runs. They are re-enabled in a
      // Runnable posted to the view's queue, which runs after the current event has finished.
      if (mosaicView != null && mosaicView.undoList != null && mosaicView.undoList.size() > 0) {
         mosaicView.setUiEnabled(false);
         undoButton.setEnabled(false);
         mosaicView.undo();
         post(new Runnable() {
            @Override
            public void run() {
               updateUndoState();
               mosaicView.setUiEnabled(true);
            }
         });
      }
   }

   /**
    * 初始化工作线程
    */
   private void initWorker() {
      // The no-argument Handler binds to the calling thread's looper, so this must run on a thread
      // that has one. Replies from the worker thread are handled there.
      imageHandler = new MosaicUpdateHandler();
      workThread = new HandlerThread("beauty_thread");
      workThread.start();
      // Worker messages: 1 saves a history JPEG, 2 steps back in the history, and 3 decodes the
      // full-size source into processedBitmap.
      workHandler = new Handler(workThread.getLooper()) {
         public void handleMessage(Message msg) {
            if (msg.what == 1) {
               pushHistory((Bitmap) msg.obj);
            } else if (msg.what == 2) {
               undoLastStep();
            } else if (msg.what == 3) {
               processedBitmap = BitmapUtils.loadImage(context, sourcePath, false,
                       ScreenAdapter.adaptWidth1920(1440) - ShareData.getDeviceNavigationBarHeight(context));
               imageHandler.sendEmptyMessage(3);
            }
         }
      };
      // The reply goes to the looper of the thread running this method. It is therefore handled
      // only after this method and buildLayout have returned, when mosaicView already exists.
      workHandler.sendEmptyMessage(3);
      resultData = new HashMap<>();
      if (keyboardMgr != null) {
         keyboardMgr.ClearAll();
         keyboardMgr = null;
      }
      // The history always starts with the source image, so undoLastStep can never go below that
      // entry.
      historyPaths = new ArrayList<>();
      historyPaths.add(sourcePath);
      buildLayout();
   }

   /**
    * Handles the worker's results: 1 refreshes the undo button, 2 puts processedBitmap into the
    * mosaic view, and 3 sets up the blank stroke layer and repeats a pending save.
    */
   private class MosaicUpdateHandler extends Handler {
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         switch (msg.what) {
            case 1:
               if (mosaicView != null) {
                  updateUndoState();
                  mosaicView.setUiEnabled(true);
               }
               break;
            case 2:
               if (mosaicView != null) {
                  mosaicView.setImage(processedBitmap);
                  updateUndoState();
                  mosaicView.setUiEnabled(true);
               }
               break;
            case 3:
               if (mosaicView != null && processedBitmap != null) {
                  bitmapWidth = processedBitmap.getWidth();
                  bitmapHeight = processedBitmap.getHeight();
                  // Strokes are painted onto a transparent layer at the full bitmap size, while
                  // previewImage shows sourceBitmap underneath. Brush input is enabled only from
                  // this point.
                  Bitmap bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                  mosaicView.setImage(bmp);
                  mosaicView.setUiEnabled(true);
               }
               // isExiting is cleared because saveImage sets it again itself. If the decode failed
               // and processedBitmap is still null, no save happens and the page becomes usable
               // again.
               if (savePending) {
                  savePending = false;
                  isExiting = false;
                  if (processedBitmap != null) {
                     saveImage();
                  }
               }
               break;
         }
      }
   }

   /**
    * 构建画布
    */
   private void buildCanvas() {
      canvasContainer = new RelativeLayout(context);
      canvasContainer.setId(R.id.rl_body);
      // Subtracts both bars and the navigation bar from the real screen height. With a height of
      // 1920, bars of 132 and 310 and no navigation bar, the result is 1478. A notch also takes
      // off the status bar, because the root starts below it.
      canvasHeight = ShareData.m_screenRealHeight - topBarHeight - bottomBarHeight - ShareData.getNavigationBarHeight(getContext());
      if (ShareData.m_HasNotch) {
         canvasHeight -= ShareData.m_realStatusBarHeight;
      }
      // The container is panelOffset taller than the picture area. The bottom panel overlaps that
      // extra strip.
      RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, canvasHeight + panelOffset);
      containerParams.topMargin = topBarHeight;
      rootLayout.addView(canvasContainer, containerParams);

      canvasBackground = new RelativeLayout(getContext());
      canvasBackground.setBackgroundColor(getResources().getColor(R.color.adjust_image_container_color));
      RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, canvasHeight);
      canvasContainer.addView(canvasBackground, bgParams);

      // Sets imageWidth and imageHeight, which size the preview, the mosaic view, the pendant
      // display rectangle and the text input.
      computeCanvasSize(ShareData.m_screenRealWidth, canvasHeight);

      previewImage = new ImageView(context);
      previewImage.setId(R.id.iv_pic_temp);
      previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
      previewImage.setVisibility(View.GONE);
      RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      canvasBackground.addView(previewImage, previewParams);
      layoutParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
      layoutParams.width = imageWidth;
      layoutParams.height = imageHeight;
      previewImage.setLayoutParams(layoutParams);
      previewImage.setImageBitmap(sourceBitmap);
      previewImage.setVisibility(View.VISIBLE);

      // The mosaic view is added after the preview, so strokes draw over the photo.
      buildMosaicView();
   }

   /**
    * 构建底部操作面板
    */
   private void buildBottomPanel() {
      colorBar = new LinearLayout(context);
      colorBar.setId(R.id.ll_color_sel);
      colorBar.setOrientation(LinearLayout.HORIZONTAL);
      colorBar.setGravity(Gravity.CENTER_VERTICAL);
      // The bar is panelOffset tall and sits 163 (scaled) above the panel's bottom, just above the
      // tab row.
      RelativeLayout.LayoutParams colorBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(185));
      colorBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      colorBarParams.setMargins(0, 0, 0, ScreenAdapter.adaptWidth1920(163));
      bottomPanel.addView(colorBar, colorBarParams);

      sizeButton = new ImageView(context);
      sizeButton.setId(R.id.iv_color_sel);
      sizeButton.setImageResource(R.drawable.graffiti_size_button);
      LinearLayout.LayoutParams sizeBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      sizeBtnParams.setMargins(ScreenAdapter.adaptWidth1080(40), 0, ScreenAdapter.adaptWidth1080(40), 0);
      colorBar.addView(sizeButton, sizeBtnParams);
      updateSizeButton(paintColor, 0);
      sizeButton.setOnTouchListener(touchListener);

      colorRecycler = new RecyclerView(context);
      LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
      recyclerParams.weight = 1.0F;
      colorBar.addView(colorRecycler, recyclerParams);
      colorRecycler.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
      colorRecycler.setClipToPadding(false);
      // Orientation 0 is horizontal, so the colours scroll sideways in a single row.
      colorRecycler.setLayoutManager(new LinearLayoutManager(context, 0, false));
      colorRecycler.addItemDecoration(new com.elnenor.camera.recyclerView.DividerItemDecoration(context) {
         @Override
         public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
            // Each colour gets a 62 (scaled) gap on its right except the last. With five colours,
            // positions 0–3 get the gap and position 4 gets 0. A single colour keeps its gap
            // because position 0 is excluded.
            int itemCount = parent.getAdapter().getItemCount() - 1;
            int margin = ScreenAdapter.adaptWidth1080(62);
            int left = 0;
            int right = margin;
            if (position != 0 && position == itemCount) {
               right = 0;
            }
            outRect.set(left, 0, right, 0);
         }

         @Override
         public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
         }
      });

      colorAdapter = new ColorRecyclerViewAdapter(context);
      colorAdapter.setOnColorClickListener(colorClickListener);
      colorRecycler.setAdapter(colorAdapter);

      undoButton = new ImageView(context);
      undoButton.setId(R.id.iv_pre);
      undoButton.setImageResource(R.drawable.edit_prev_view);
      LinearLayout.LayoutParams undoBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      undoBtnParams.setMargins(ScreenAdapter.adaptWidth1080(22), 0, ScreenAdapter.adaptWidth1080(22), 0);
      colorBar.addView(undoButton, undoBtnParams);
      undoButton.setOnTouchListener(touchListener);
      // Reads mosaicView.undoList, so buildCanvas must already have created the mosaic view.
      updateUndoState();

      // The slider is added to rootLayout rather than to this panel, so it can be positioned
      // against the whole screen.
      buildSizeBar();
      updateColorPadding();
      layoutBottomPanel(false);
   }

   private void buildMosaicView() {
      mosaicView = new MosaicViewEx(context);
      mosaicView.setPaintSize(minPaintSize);
      mosaicView.setPaintColor(paintColor);
      // Stays disabled until message 3 has created the stroke layer.
      mosaicView.setUiEnabled(false);
      mosaicView.setOnControlCallback(mosaicCallback);
      // The view is 80 (scaled) wider than the fitted image but never wider than the screen, and
      // it fills the full canvas height, centred.
      int containerWidth = imageWidth + ScreenAdapter.adaptWidth1080(80);
      if (containerWidth > ShareData.getScreenW()) {
         containerWidth = ShareData.getScreenW();
      }
      layoutParams = new RelativeLayout.LayoutParams(containerWidth, canvasHeight);
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      canvasBackground.addView(mosaicView, layoutParams);
   }

   /**
    * Refreshes the undo button after each stroke. While a finger is on the canvas, all buttons are
    * disabled and the size slider is hidden.
    */
   MosaicViewEx.OnControlCallback mosaicCallback = new MosaicViewEx.OnControlCallback() {
      @Override
      public void onPaintFinished(Bitmap bitmap) {
         if (!isExiting) {
            updateUndoState();
         }
      }

      @Override
      public void onPaintUpdated(Bitmap bitmap, int left, int top) {
      }

      @Override
      public void onTouchDown() {
         touchListener.setTouchDisabled(true);
         if (sizeSeekBar != null) {
            sizeSeekBar.setVisibility(View.GONE);
         }
      }

      @Override
      public void onTouchUp() {
         touchListener.setTouchDisabled(false);
      }
   };

   private void buildPendantView() {
      // Covers the same area as the canvas container. The display rectangle is the centred image:
      // with a 1080-wide screen, a 1080×1440 image and a canvasHeight of 1478, it starts at (0,
      // 19).
      pendantView = new PendanFunView(context, ShareData.m_screenRealWidth, canvasHeight + panelOffset);
      pendantView.def_pendant_max_scale = 100.0F;
      pendantView.def_pendant_min_scale = 0.5F;
      pendantView.InitData(pendantCallback);
      pendantView.setDisplayRect((int) ((ShareData.m_screenRealWidth - imageWidth) / 2.0F),
              (int) ((canvasHeight - imageHeight) / 2.0F), imageWidth, imageHeight);
      pendantView.SetOperateMode(8);
      pendantView.CreateViewBuffer();
      RelativeLayout.LayoutParams pendantParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, canvasHeight + panelOffset);
      canvasContainer.addView(pendantView, pendantParams);
      // Matches a text slider at 0, where the size formula in seekListener gives exactly
      // minPadding.
      textSize = pendantView.minPadding;
   }

   /**
    * Only MakeShowPendant produces a bitmap. The other factories return null, and the label itself
    * is drawn from text.
    */
   PendanFunView.PendantCallback pendantCallback = new PendanFunView.PendantCallback() {
      @Override
      public Bitmap MakeOutputBK(Object ex, int w, int h) {
         return null;
      }

      @Override
      public Bitmap MakeOutputFrame(Object ex, int w, int h) {
         return null;
      }

      @Override
      public Bitmap MakeOutputImg(Object ex, int w, int h) {
         return null;
      }

      @Override
      public Bitmap MakeOutputPendant(Object ex, int w, int h) {
         return null;
      }

      @Override
      public Bitmap MakeShowBK(Object ex, int w, int h) {
         return null;
      }

      @Override
      public Bitmap MakeShowPendant(Object ex, int w, int h) {
         // Decodes the drawable resource whose id is passed in ex, bounded to two thirds of the
         // requested size. For example, 900×600 gives a bound of 600×400.
         return BitmapUtils2.decodeImage(getContext(), (Integer) ex, 0, -1.0F, w * 2 / 3, h * 2 / 3);
      }

      @Override
      public Bitmap MakeShowFrame(Object ex, int w, int h) {
         return null;
      }

      @Override
      public Bitmap MakeShowImg(Object ex, int w, int h) {
         return null;
      }

      @Override
      public void onTextEditBegin() {
      }

      @Override
      public void onDeleteRequested(ShapeEx pendant) {
      }

      @Override
      public void onTextDragged(ShapeEx pendant, int type, float x, float y) {
         // Type -1 is ignored. Any other drag on a text label selects it and checks whether it is
         // over the delete icon.
         if (type != -1 && pendant instanceof PendanFunView.TextPendant) {
            selectedPendant = (PendanFunView.TextPendant) pendant;
            onPendantSelected(selectedPendant, x, y);
         }
      }

      @Override
      public void onScaleCommitted() {
         // Finishes a delete that was put off in onPendantReleased because the shrink animation
         // was still running.
         if (isPendantTouched) {
            isPendantTouched = false;
            isTextDeleting = false;
            pendantView.setTextIsOnDelete(isTextDeleting);
            clearTextSelection();
         }
         isPendantBusy = false;
      }

      @Override
      public void onPendantReleased() {
         isPendantTouched = true;
         GraffitiPage.this.onPendantReleased();
      }

      @Override
      public void TouchImage(boolean touch) {
         // Tapping the image with no text opens input for a new label. onPendantTapped below opens
         // it for editing when text exists. Both are skipped while a button is pressed.
         if (touch && textContent.equals("") && !touchListener.isPressed()) {
            openTextInput();
         }
      }

      @Override
      public void onPendantTapped(Bitmap bitmap) {
         if (bitmap == null && !textContent.equals("") && !touchListener.isPressed()) {
            openTextInput();
         }
      }

      @Override
      public void SelectPendant(int position) {
      }
   };

   private void buildSizeBar() {
      // The default bottom and left margins are kept in fields so layoutSizeBar can restore them
      // when the keyboard hides.
      seekBarLength = ScreenAdapter.adaptWidth1920(490);
      seekBarBottomMargin = ScreenAdapter.adaptWidth1920(308);
      seekBarLeftMargin = ScreenAdapter.adaptWidth1080(37);
      sizeSeekBar = new MySeekBar(context, ScreenAdapter.adaptWidth1080(70), seekBarLength, sizeProgress);
      layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      layoutParams.bottomMargin = seekBarBottomMargin;
      layoutParams.leftMargin = seekBarLeftMargin;
      rootLayout.addView(sizeSeekBar, layoutParams);
      sizeSeekBar.setOnProgressListener(seekListener);
      sizeSeekBar.setVisibility(View.GONE);
   }

   private MySeekBar.OnProgressListener seekListener = new MySeekBar.OnProgressListener() {
      @Override
      public void onProgress(float current, int progress) {
         if (editMode == 0) {
            sizeProgress = current;
            // Maps 0–100 linearly onto the min–max brush size and truncates. With min 5, max 120
            // and current 50, the size is 0.5×115+5 = 62.
            paintSize = (int) (sizeProgress / 100.0F * (maxPaintSize - minPaintSize) + minPaintSize);
            mosaicView.setPaintSize(paintSize);

            // Progress 0 shows the circle preview and disables the brush, 2 resizes the preview,
            // and 1 hides the preview and slider, re-enables the brush and logs the choice.
            if (progress == 0) {
               if (brushPreview == null) {
                  buildBrushPreview((int) (paintSize / 2.0F));
               } else {
                  brushPreview.setVisibility(View.VISIBLE);
                  brushPreview.setDiameters(paintSize, paintSize - ScreenAdapter.adaptWidth1080(6));
               }
               if (mosaicView != null) {
                  mosaicView.setUiEnabled(false);
               }
            } else if (progress == 2) {
               brushPreview.setDiameters(paintSize, paintSize - ScreenAdapter.adaptWidth1080(6));
            } else if (progress == 1) {
               brushPreview.setVisibility(View.GONE);
               sizeSeekBar.setVisibility(View.GONE);
               if (mosaicView != null) {
                  mosaicView.setUiEnabled(true);
               }
               AppStatistics.trackPaintColor(paintColor + "", paintSize + "");
            }
         } else if (editMode == 1) {
            textSizeProgress = current;
            // Maps the slider onto minPadding–defaultSize, and the +0.5 rounds to the nearest
            // pixel. The size goes to the input field now and to the label on confirm.
            textSize = (int) (textSizeProgress / 100.0F * (pendantView.defaultSize - pendantView.minPadding) + pendantView.minPadding + 0.5F);
            textInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (progress == 1) {
               sizeSeekBar.setVisibility(View.GONE);
            }
         }
      }
   };

   /**
    * 颜色选择监听器
    */
   private ColorRecyclerViewAdapter.OnColorClickListener colorClickListener = new ColorRecyclerViewAdapter.OnColorClickListener() {
      @Override
      public void onItemClick(View v, int index) {
         AppStatistics.trackClick(R.string.graffiti_click_0598);
         // In paint mode a colour takes effect at once. In text mode it only tints the input and
         // button until it is committed.
         if (editMode == 0) {
            paintColor = colorAdapter.colors.get(index).getColor();
            mosaicView.setPaintColor(paintColor);
            paintColorStyle = colorAdapter.colors.get(index).getStyle();
            updateSizeButton(paintColor, paintColorStyle);
            AppStatistics.trackPaintColor(paintColor + "", paintSize + "");
         } else if (editMode == 1) {
            pendingTextColor = colorAdapter.colors.get(index).getColor();
            textInput.setTextColor(pendingTextColor);
            pendingTextColorStyle = colorAdapter.colors.get(index).getStyle();
            updateSizeButton(pendingTextColor, pendingTextColorStyle);

            if (pendantView != null && selectedPendant != null) {
               // With the input panel closed, the new colour is applied to the existing label
               // right away. While typing, it waits for confirmText.
               if (textPanel != null && textPanel.getVisibility() != View.VISIBLE) {
                  textColor = pendingTextColor;
                  textColorStyle = pendingTextColorStyle;
                  pendantView.updateTextPendant(selectedPendant, textContent, -1, textColor);
                  pendantView.UpdateUI();
               }
            }
         }
      }
   };

   /**
    * 构建文字编辑面板
    */
   private void buildTextPanel() {
      // Builds a full-screen overlay with cancel and confirm labels at the top and a centred
      // multi-line field. The field is size-limited by updateTextInputSize and filtered by
      // emojiFilter.
      ImageView background = new ImageView(context);
      background.setBackgroundColor(getResources().getColor(R.color.graffiti_background_color));
      RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      textPanel.addView(background, bgParams);

      cancelText = new TextView(context);
      cancelText.setId(R.id.tv_cancel);
      cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
      cancelText.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
      cancelText.setText(R.string.graffiti_cancel_text_text);
      cancelText.setOnTouchListener(touchListener);
      RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      cancelParams.setMargins(ScreenAdapter.adaptWidth1080(40),
              ScreenAdapter.adaptWidth1920(40), ScreenAdapter.adaptWidth1080(40), ScreenAdapter.adaptWidth1920(40));
      textPanel.addView(cancelText, cancelParams);

      confirmText = new TextView(context);
      confirmText.setId(R.id.tv_add);
      confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
      confirmText.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
      confirmText.setText(R.string.graffiti_confirm_text_text);
      confirmText.setOnTouchListener(touchListener);
      RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      confirmParams.setMargins(ScreenAdapter.adaptWidth1080(40),
              ScreenAdapter.adaptWidth1920(40), ScreenAdapter.adaptWidth1080(40), ScreenAdapter.adaptWidth1920(40));
      textPanel.addView(confirmText, confirmParams);

      textInput = new EditText(context);
      textInput.setId(R.id.edt_text);
      textInput.setTextColor(textColor);
      textInput.setBackground(null);
      textInput.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
      textInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
      textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
      textInput.setGravity(Gravity.CENTER);
      BitmapUtils2.setCursorDrawable(textInput, R.drawable.graffiti_drawable_055c);
      RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      inputParams.setMargins(0, ScreenAdapter.adaptWidth1920(132), 0, 0);
      inputParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      textPanel.addView(textInput, inputParams);
      textInput.setFilters(new InputFilter[]{emojiFilter});
      updateTextInputSize();
   }

   /**
    * The exit path for no edits: the site receives key_is_edited false and no bitmap or path.
    */
   private void finishWithoutEdit() {
      AppStatistics.trackClick(R.string.graffiti_click_059d);
      isExiting = true;
      if (resultData == null) {
         resultData = new HashMap<>();
      } else {
         resultData.clear();
      }
      resultData.put("key_is_edited", false);
      pageSite.launch(context, resultData);
   }

   private void updateTextInputSize() {
      layoutParams = (RelativeLayout.LayoutParams) textInput.getLayoutParams();
      layoutParams.width = imageWidth;
      // Height is a 16:9 estimate from the screen width minus 317 (scaled), the keyboard and the
      // navigation bar. A width of 1080 with an 800 keyboard and no navigation bar gives
      // 1920−317−800 = 803.
      layoutParams.height = (int) (ShareData.m_screenRealWidth * 16.0F / 9.0F - ScreenAdapter.adaptWidth1920(317) -
              keyboardHeight - ShareData.getDeviceNavigationBarHeight(context));
      textInput.requestLayout();
   }

   private void updateUndoState() {
      if (!isExiting && undoButton != null) {
         // Shown at full opacity and enabled only while there are strokes to undo. Otherwise it is
         // dimmed to 0.4 and disabled.
         if (mosaicView.undoList.size() > 0) {
            undoButton.setAlpha(1.0F);
            undoButton.setEnabled(true);
         } else {
            undoButton.setAlpha(0.4F);
            undoButton.setEnabled(false);
         }
      }
   }

   private void updateColorPadding() {
      // Each side of the colour list gets 40 (scaled) padding only when the button on that side is
      // hidden.
      int leftPadding = ScreenAdapter.adaptWidth1080(40);
      int rightPadding = ScreenAdapter.adaptWidth1080(40);
      if (sizeButton.getVisibility() == View.VISIBLE) {
         leftPadding = 0;
      }
      if (undoButton.getVisibility() == View.VISIBLE) {
         rightPadding = 0;
      }
      colorRecycler.setPadding(leftPadding, 0, rightPadding, 0);
   }

   private void layoutBottomPanel(boolean show) {
      layoutParams = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
      if (!show) {
         layoutParams.bottomMargin = 0;
         if (sizeSeekBar != null) {
            layoutSizeBar(show);
         }
      } else {
         // Subtracts the colour bar's own 163 bottom margin so the bar sits right on the keyboard.
         // An 800 keyboard gives 637, putting the bar's bottom at 800.
         layoutParams.bottomMargin = keyboardHeight - bottomPanelBaseMargin;
         if (sizeSeekBar != null) {
            layoutSizeBar(show);
         }
      }
      bottomPanel.requestLayout();
   }

   private void layoutSizeBar(boolean show) {
      layoutParams = (RelativeLayout.LayoutParams) sizeSeekBar.getLayoutParams();
      if (!show) {
         layoutParams.bottomMargin = seekBarBottomMargin;
      } else {
         // Places the slider just above the colour bar, less 20 (scaled), with the keyboard height
         // added. Before the first layout, getHeight returns 0.
         layoutParams.bottomMargin = colorBar.getHeight() - ScreenAdapter.adaptWidth1920(20) + keyboardHeight;
      }
      layoutParams.leftMargin = seekBarLeftMargin;
      sizeSeekBar.invalidate();
      sizeSeekBar.requestLayout();
   }

   private void confirmText() {
      // The colour picked during input becomes the committed text colour even when no label
      // results.
      textColor = pendingTextColor;
      textColorStyle = pendingTextColorStyle;
      String input = textInput.getText().toString();
      // A new label is added only for non-empty input and then becomes selectedPendant. Empty
      // input with no label just closes the panel.
      if (selectedPendant == null) {
         if (input.length() > 0) {
            textContent = input;
            pendantView.addTextPendant(textContent, textSize, textColor);
            selectedPendant = (PendanFunView.TextPendant) pendantView.m_pendantArr.get(pendantView.getTextIndex());
            pendantView.setUILock(false);
            pendantView.UpdateUI();
         }
      } else {
         textContent = input;
         // The new size is passed only when the slider changed it. Otherwise 0 is passed along
         // with the new text and colour.
         if (textSize != lastTextSize) {
            lastTextSize = textSize;
            pendantView.updateTextPendant(selectedPendant, textContent, textSize, textColor);
         } else {
            pendantView.updateTextPendant(selectedPendant, textContent, 0, textColor);
         }
         pendantView.setUILock(false);
         pendantView.UpdateUI();
         pendantView.beginDrag(selectedPendant);
         if (pendantView.needsRecenter) {
            pendantView.needsRecenter = true;
            pendantView.startReturnAnimation();
         }
      }
      closeTextInput(false);
   }

   private void checkHasEdits() {
      // Any recorded stroke or any existing label counts as an edit. With neither, saving just
      // exits without writing a file.
      if (mosaicView.undoList.size() == 0 && selectedPendant == null) {
         hasEdits = false;
      } else {
         hasEdits = true;
      }
   }

   /**
    * Leaves paint mode: brush input off, the paint tab dimmed, and the undo button, size button
    * and slider hidden.
    */
   private void prepareTextMode() {
      if (mosaicView != null) {
         mosaicView.setUiEnabled(false);
      }
      paintTab.setAlpha(0.4F);
      undoButton.setVisibility(View.GONE);
      updateColorPadding();
      sizeButton.setVisibility(View.GONE);
      updateColorPadding();
      if (sizeSeekBar != null) {
         sizeSeekBar.setVisibility(View.GONE);
      }
   }

   private void dimTextTab() {
      textTab.setAlpha(0.4F);
      emptyHint.setVisibility(View.GONE);
   }

   /**
    * 构建底部功能栏
    */
   private void buildBottomBar(int height) {
      bottomPanel = new RelativeLayout(context);
      bottomPanel.setId(R.id.rl_bottom);
      RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
      // The negative top margin pulls the panel panelOffset up into the canvas container's extra
      // strip.
      bottomParams.topMargin = -panelOffset;
      bottomParams.addRule(RelativeLayout.BELOW, R.id.rl_body);
      rootLayout.addView(bottomPanel, bottomParams);

      emptyHint = new TextView(context);
      emptyHint.setId(R.id.tv_addtext_tip);
      emptyHint.setText(R.string.graffiti_empty_hint_text);
      emptyHint.setTextColor(getResources().getColor(R.color.adjust_text_view_color));
      emptyHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
      emptyHint.setVisibility(View.GONE);
      RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      hintParams.setMargins(0, ScreenAdapter.adaptWidth1920(72), 0, 0);
      bottomPanel.addView(emptyHint, hintParams);

      RelativeLayout tabContainer = new RelativeLayout(context);
      RelativeLayout.LayoutParams tabContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenAdapter.adaptWidth1920(150));
      tabContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      tabContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      bottomPanel.addView(tabContainer, tabContainerParams);

      paintTab = new LinearLayout(context);
      paintTab.setId(R.id.ll_graffiti);
      paintTab.setGravity(Gravity.CENTER_HORIZONTAL);
      paintTab.setOrientation(LinearLayout.VERTICAL);
      paintTab.setOnTouchListener(touchListener);
      RelativeLayout.LayoutParams paintTabParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(270), ScreenAdapter.adaptWidth1920(150));
      paintTabParams.setMargins(0, ScreenAdapter.adaptWidth1920(12), 0, 0);
      tabContainer.addView(paintTab, paintTabParams);

      ImageView paintIcon = new ImageView(context);
      paintIcon.setImageResource(R.drawable.graffiti_paint_icon);
      LinearLayout.LayoutParams paintIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      paintTab.addView(paintIcon, paintIconParams);

      TextView paintText = new TextView(context);
      paintText.setText(R.string.graffiti_paint_text_text);
      paintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
      paintText.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
      LinearLayout.LayoutParams paintTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      paintTab.addView(paintText, paintTextParams);

      textTab = new LinearLayout(context);
      textTab.setId(R.id.ll_text);
      textTab.setGravity(Gravity.CENTER_HORIZONTAL);
      textTab.setOrientation(LinearLayout.VERTICAL);
      textTab.setOnTouchListener(touchListener);
      textTab.setAlpha(0.4F);
      RelativeLayout.LayoutParams textTabParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(270), ScreenAdapter.adaptWidth1920(150));
      textTabParams.setMargins(ScreenAdapter.adaptWidth1080(402), ScreenAdapter.adaptWidth1920(12), 0, 0);
      tabContainer.addView(textTab, textTabParams);

      ImageView textIcon = new ImageView(context);
      textIcon.setImageResource(R.drawable.graffiti_text_icon);
      LinearLayout.LayoutParams textIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      textTab.addView(textIcon, textIconParams);

      TextView textTV = new TextView(context);
      textTV.setText(R.string.graffiti_text_tv_text);
      textTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
      textTV.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
      LinearLayout.LayoutParams textTVParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      textTab.addView(textTV, textTVParams);

      deleteIcon = new ImageView(context);
      deleteIcon.setId(R.id.iv_text_delete);
      deleteIcon.setVisibility(View.GONE);
      deleteIcon.setImageResource(R.drawable.graffiti_delete_icon);
      RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      deleteParams.addRule(RelativeLayout.BELOW, R.id.rl_body);
      deleteParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      // The delete icon sits in the same overlap strip, 10 (scaled) below where the panel begins.
      // checkDeleteHit measures against its layout position.
      deleteParams.topMargin = -panelOffset + ScreenAdapter.adaptWidth1280(10);
      rootLayout.addView(deleteIcon, deleteParams);
   }

   /**
    * 构建顶部标题栏
    */
   private void buildTopBar(int height) {
      titleBar = new RelativeLayout(context);
      titleBar.setId(R.id.rl_head);
      RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
      rootLayout.addView(titleBar, barParams);

      backButton = new ImageView(context);
      backButton.setId(R.id.iv_back);
      backButton.setImageResource(R.drawable.adjust_back_button);
      backButton.setOnTouchListener(touchListener);
      RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      backParams.addRule(RelativeLayout.CENTER_VERTICAL);
      backParams.setMargins(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24),
              ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
      titleBar.addView(backButton, backParams);

      confirmButton = new ImageView(context);
      confirmButton.setId(R.id.iv_finish);
      confirmButton.setImageResource(R.drawable.adjust_confirm_button);
      confirmButton.setOnTouchListener(touchListener);
      RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      confirmParams.addRule(RelativeLayout.CENTER_VERTICAL);
      confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      confirmParams.setMargins(ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24),
              ScreenAdapter.adaptWidth1080(30), ScreenAdapter.adaptWidth1920(24));
      titleBar.addView(confirmButton, confirmParams);

      TextView title = new TextView(context);
      title.setId(R.id.tv_title);
      title.setText(R.string.graffiti_title_text);
      title.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
      title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
      RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      titleBar.addView(title, titleParams);
   }

   /**
    * 构建页面布局
    */
   private void buildLayout() {
      rootLayout = new RelativeLayout(context);
      rootLayout.setId(R.id.rl_graffiti_page);
      android.widget.FrameLayout.LayoutParams rootParams;
      // With a notch, the root starts below the status bar and is shortened by the same amount.
      // buildCanvas allows for this.
      if (ShareData.m_HasNotch) {
         rootParams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, ShareData.m_screenRealHeight - ShareData.m_realStatusBarHeight);
         rootParams.topMargin = ShareData.m_realStatusBarHeight;
      } else {
         rootParams = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
      }
      addView(rootLayout, rootParams);

      topBarHeight = ScreenAdapter.adaptWidth1920(132);
      bottomBarHeight = ScreenAdapter.adaptWidth1920(310);

      // Order matters: buildCanvas reads topBarHeight and bottomBarHeight, buildBottomBar
      // positions against rl_body, and buildBottomPanel adds into bottomPanel.
      buildTopBar(topBarHeight);
      buildCanvas();
      buildBottomBar(bottomBarHeight);

      textPanel = new RelativeLayout(context);
      textPanel.setId(R.id.rl_write_text);
      textPanel.setVisibility(View.GONE);
      layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      rootLayout.addView(textPanel, layoutParams);

      buildBottomPanel();
      animatePanels(true);
   }

   /**
    * 创建表情符号过滤器
    */
   InputFilter emojiFilter = new InputFilter() {
      // If any character in the inserted text matches, the whole insertion is dropped by returning
      // an empty string. Returning null keeps the input unchanged.
      Pattern pattern = Pattern.compile(
              "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
              Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
         if (pattern.matcher(source).find()) {
            return "";
         }
         return null;
      }
   };

   /**
    * 动画显示/隐藏面板
    */
   private void animatePanels(boolean show) {
      if (show) {
         com.elnenor.utils.AnimationHelper.slideFadeIn(titleBar, 100L, 0.0F, 1.0F, -ScreenAdapter.adaptWidth1920(174), 0.0F, null);
         com.elnenor.utils.AnimationHelper.slideFadeIn(bottomPanel, 100L, 0.0F, 1.0F, ScreenAdapter.adaptWidth1920(174), 0.0F, null);
      } else {
         // Without edits, strokes fade out to reveal sourceBitmap again and the label fades too,
         // so the page closes showing the unchanged photo.
         if (!hasEdits) {
            if (mosaicView != null && mosaicView.undoList != null && mosaicView.undoList.size() > 0) {
               previewImage.setImageBitmap(sourceBitmap);
               previewImage.setVisibility(View.VISIBLE);
               com.elnenor.utils.AnimationHelper.fadeView(mosaicView, 150L, 0L, 1.0F, 0.0F, true, null);
            }
            if (pendantView != null && pendantView.m_pendantArr.size() > 0) {
               com.elnenor.utils.AnimationHelper.fadeView(pendantView, 150L, 0L, 1.0F, 0.0F, true, null);
            }
         }
         com.elnenor.utils.AnimationHelper.slideFadeIn(titleBar, 150L, 1.0F, 0.0F, 0.0F, -ScreenAdapter.adaptWidth1920(174), null);
         com.elnenor.utils.AnimationHelper.slideFadeIn(bottomPanel, 150L, 1.0F, 0.0F, 0.0F, ScreenAdapter.adaptWidth1920(174), new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(android.animation.Animator animator) {
               // Runs after the bars have slid out. With edits, the site receives the saved bitmap
               // and path. Otherwise finishWithoutEdit reports no edit.
               if (hasEdits) {
                  resultData.clear();
                  resultData.put("key_is_edited", true);
                  resultData.put("key_edit_bmp", savedBitmap);
                  resultData.put("key_edit_path", savedPath);
                  pageSite.launch(context, resultData);
               } else {
                  finishWithoutEdit();
               }
            }

            @Override
            public void onAnimationStart(android.animation.Animator animator) {
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animator) {
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animator) {
            }
         });
      }
   }

   /**
    * 计算画布尺寸
    */
   private void computeCanvasSize(int maxWidth, int maxHeight) {
      float scaleX = sourceBitmap.getWidth() * 1.0F / maxWidth;
      float scaleY = sourceBitmap.getHeight() * 1.0F / maxHeight;
      // Uses the larger ratio so the image fits on both axes. 3000×4000 in a 1080×1478 area gives
      // ratios 2.78 and 2.71, so 2.78 is used, giving 1080×1440. Smaller images are scaled up.
      float scale = scaleX <= scaleY ? scaleY : scaleX;
      imageWidth = (int) (sourceBitmap.getWidth() / scale + 0.5);
      imageHeight = (int) (sourceBitmap.getHeight() / scale + 0.5);
   }

   /**
    * 文字挂件被选中
    */
   private void onPendantSelected(PendanFunView.TextPendant pendant, float x, float y) {
      // On the first drag over the canvas, the tabs and colour bar are hidden and the delete icon
      // fades in once. The hit test still runs on every drag.
      if (!isTextDeleting) {
         textTab.setVisibility(View.GONE);
         paintTab.setVisibility(View.GONE);
         colorBar.setVisibility(View.GONE);
         if (deleteIcon.getVisibility() != View.VISIBLE) {
            deleteIcon.setVisibility(View.VISIBLE);
            deleteIcon.clearAnimation();
            com.elnenor.utils.AnimationHelper.fadeView(deleteIcon, 300L, 0L, 0.0F, 1.0F, false, null);
         }
      }
      checkDeleteHit(x, y);
   }

   /**
    * 构建画笔预览
    */
   private void buildBrushPreview(int size) {
      // size is the radius, so both diameters come from size×2, with the inner one 6 (scaled)
      // smaller.
      brushPreview = new MyCircleView(context, ShareData.m_screenRealWidth,
              ScreenAdapter.adaptWidth1920(1440) - ShareData.getDeviceNavigationBarHeight(context),
              true, size * 2, -1, size * 2 - ScreenAdapter.adaptWidth1080(6), 436207615);
      layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      layoutParams.topMargin = ScreenAdapter.adaptWidth1920(132);
      canvasContainer.addView(brushPreview, layoutParams);
   }

   /**
    * 检查删除按钮点击
    */
   private boolean checkDeleteHit(float x, float y) {
      int left = deleteIcon.getLeft();
      int top = deleteIcon.getTop();

      // x is in pendant-view coordinates, so only y needs the title bar height added to reach
      // rootLayout coordinates, where the delete icon's bounds are.
      if ((x - left < -touchSlop || x - (left + deleteIcon.getWidth()) > touchSlop) ||
              (y + titleBar.getHeight() - top < -touchSlop ||
                      y + titleBar.getHeight() - (top + deleteIcon.getHeight()) > touchSlop)) {
         // Leaving the icon cancels the delete state and reverses both the label shrink and the
         // icon enlargement.
         if (isTextDeleting) {
            isTextDeleting = false;
            pendantView.setTextIsOnDelete(isTextDeleting);
            pendantView.endScaleAnimation();
            isPendantBusy = false;
            com.elnenor.utils.AnimationHelper.scaleView(deleteIcon, 1.1F, 1.0F, 150L, false, null);
         }
         return isTextDeleting;
      }

      if (!isTextDeleting) {
         isTextDeleting = true;
         pendantView.setTextIsOnDelete(isTextDeleting);
         float[] pendantPoint = new float[]{selectedPendant.m_x + selectedPendant.m_centerX,
                 selectedPendant.m_y + selectedPendant.m_centerY};
         float[] mapped = new float[2];
         pendantView.mapShowPos(mapped, pendantPoint);
         float centerX = mapped[0] - selectedPendant.m_centerX;
         float centerY = mapped[1];
         // The fit scale makes the label fit inside the icon less 10 (scaled). A 100-wide icon and
         // m_centerX 200 give 90/400 = 0.225. With m_scaleX 1, the shrink is 0.775, never below 0.
         float scaleX = (deleteIcon.getWidth() - ScreenAdapter.adaptWidth1080(10)) * 1.0F / (selectedPendant.m_centerX * 2.0F);
         float scaleY = (deleteIcon.getHeight() - ScreenAdapter.adaptWidth1920(10)) * 1.0F / (selectedPendant.m_centerY * 2.0F);
         deleteScale = scaleX < scaleY ? scaleX : scaleY;
         deleteScale = selectedPendant.m_scaleX - deleteScale;
         if (deleteScale < 0.0F) {
            deleteScale = 0.0F;
         }
         deleteOffsetX = left + deleteIcon.getWidth() / 2.0F - centerX;
         deleteOffsetY = top + deleteIcon.getHeight() / 2.0F - centerY;
         com.elnenor.utils.AnimationHelper.scaleView(deleteIcon, 1.0F, 1.1F, 150L, true, null);
         isPendantBusy = true;
         // The offset is reversed and shifted back by the title bar height, so the label moves
         // toward the icon's centre in its own view's coordinates.
         pendantView.startScaleAnimation(-deleteOffsetX, -(deleteOffsetY - titleBar.getHeight()), deleteScale);
      }
      return isTextDeleting;
   }

   /**
    * 关闭文字输入
    */
   private void closeTextInput(boolean isCancel) {
      // Cancelling puts the size button back to the committed colour, since the picker may have
      // shown a pending one.
      if (isCancel) {
         updateSizeButton(textColor, textColorStyle);
      }

      // While the keyboard is up, the bottom panel is hidden and shown again 150 ms later through
      // imageHandler on its thread.
      if (keyboardHeight != 0) {
         bottomPanel.setVisibility(View.GONE);
         imageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               bottomPanel.setVisibility(View.VISIBLE);
            }
         }, 150L);
      }

      pendantView.setIsCanDrawText(true);
      pendantView.UpdateUI();

      // Runs only when the panel was open: it restores the title bar and tabs and hides the size
      // controls.
      if (textPanel.getVisibility() == View.VISIBLE) {
         textPanel.setVisibility(View.GONE);
         titleBar.setVisibility(View.VISIBLE);
         paintTab.setVisibility(View.VISIBLE);
         textTab.setVisibility(View.VISIBLE);
         if (sizeSeekBar != null) {
            sizeSeekBar.setVisibility(View.GONE);
         }
         sizeButton.setVisibility(View.GONE);
      }

      updateColorPadding();
      refreshHint();
      ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
              .hideSoftInputFromWindow(textInput.getWindowToken(), 0);
      pendantView.setUILock(false);
   }

   /**
    * 添加历史记录
    */
   private void pushHistory(Bitmap bitmap) {
      // Runs on the worker thread. It stops if the storage check fails or the page is exiting.
      if (!com.elnenor.utils.FileUtils2.checkStorage(context, 20, false)) {
         return;
      }
      if (isExiting || bitmap == null || historyPaths == null || imageHandler == null) {
         return;
      }
      File historyFile = new File(StoragePaths.getTuyaFolder() + File.separator +
              "tuya_" + System.currentTimeMillis() + "_.jpg");
      // Writes a full-quality JPEG named by the current time into the temporary folder that
      // onClose empties. Message 1 then refreshes the undo button on the main thread.
      ImageUtils.WriteJpg(bitmap, 100, historyFile.getAbsolutePath());
      if (historyPaths != null) {
         historyPaths.add(historyFile.getAbsolutePath());
      }
      imageHandler.sendEmptyMessage(1);
   }

   /**
    * 更新尺寸按钮图标和背景
    */
   private void updateSizeButton(int color, int style) {
      // The icon depends on the mode and on whether the colour's style is 0. The background is a
      // rounded rectangle of the given colour with a radius of 9 (scaled).
      if (editMode == 0) {
         if (style == 0) {
            sizeButton.setImageResource(R.drawable.graffiti_size_button);
         } else {
            sizeButton.setImageResource(R.drawable.graffiti_size_button_0259);
         }
      } else {
         if (style == 0) {
            sizeButton.setImageResource(R.drawable.graffiti_size_button_03c9);
         } else {
            sizeButton.setImageResource(R.drawable.graffiti_size_button_03ca);
         }
      }
      Drawable bg = RoundRectDrawableFactory.roundRectDrawable(color, ScreenAdapter.adaptWidth1080(9));
      sizeButton.setBackground(bg);
   }
}
