/*
 * Lets the user lay a light-effect overlay over the current edit image, set its opacity and either
 * return the rendered result or leave unchanged. SetData gets the source bitmap and calls
 * initData, which starts a worker thread, builds the effect list and lays out the views. A
 * sub-item click stores the chosen resource, sets busy and posts to the worker, which loads the
 * overlay and adds it as a pendant, then posts back to UiHandler to redraw, sync the rate bar and
 * clear busy. Confirm posts a save to the worker, whose reply starts the slide-out; the
 * slide-out's end hands the output, or a not-edited flag, to the site. The busy flag blocks
 * touches and the back key while work is pending.
 */
package com.elnenor.edit;

import com.elnenor.mancamera2017.R;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.filter.FilterListHelper;
import com.elnenor.camera.filter.LightEffectItemBuilder;
import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.camera.recyclerView.FilterBaseView;
import com.elnenor.camera.recyclerView.FilterConfig;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.camera.widget.RateView;
import com.elnenor.edit.site.LightEffectPageSite;
import com.elnenor.edit.widget.lightEffect.BeautifyViewV3;
import com.elnenor.edit.widget.lightEffect.LightEffectShape;
import com.elnenor.edit.widget.lightEffect.LightEffectView;
import com.elnenor.resource.LightEffectDao;
import com.elnenor.resource.LightEffectGroupRes;
import com.elnenor.resource.LightEffectRes;
import com.elnenor.resource.ResType;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.StoragePaths;
import com.baidu.mobstat.StatService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class LightEffectPage extends IPage {

	protected LightEffectPageSite site;
	private Context context;

	/* 控件 */
	private RelativeLayout contentLayout;
	private RelativeLayout topBar;
	private RelativeLayout bottomLayout;
	private RelativeLayout.LayoutParams layoutParams;
	private ImageView closeButton;
	private ImageView confirmButton;
	private RelativeLayout previewContainer;
	private LightEffectView effectView;
	private FilterBaseView filterView;
	private RateView rateView;
	private ImageView shuffleButton;
	private FilterIntroduce introduce;

	/* 数据 */
	private String imagePath;
	/**
	 * Image shown under the effect; taken from the "mCurBitmap" parameter or, failing that,
	 * decoded from imagePath.
	 */
	private Bitmap bitmap;
	/**
	 * Written by saveOutput on the worker thread and read in the slide-out end listener, which
	 * runs only after the save reply reaches UiHandler.
	 */
	private Bitmap outputBitmap;
	private String outputPath;
	/**
	 * Handler made with no looper argument in initData, so it binds to the thread that runs
	 * SetData and handles the worker's replies there.
	 */
	private UiHandler uiHandler;
	private HandlerThread handlerThread;
	/**
	 * Bound to handlerThread's looper, so applyRes and saveOutput run one at a time in the order
	 * they are posted.
	 */
	private Handler handler;
	private HashMap<String, Object> paramsMap;
	/**
	 * Shared by loadBitmap and applyRes; loadBitmap returns this field, so a call that decodes
	 * nothing returns whatever it held before.
	 */
	private Bitmap tempBitmap;

	/* 尺寸 */
	private int bottomMargin;
	private int topMargin;
	private int viewHeight;

	/* 适配 */
	private FilterConfig adapterConfig;
	private FilterAdapter filterAdapter;
	private ArrayList<FilterAdapter.ItemInfo> itemList;
	/**
	 * Reduced copy of the image, used as the thumbnail of the list's original item; reused when
	 * the list is rebuilt.
	 */
	private Bitmap thumbBitmap;

	/* 状态 */
	private boolean busy = false;      // 正在操作
	private boolean edited = false;    // 是否真正修改过
	private int initialUri;            // 初始选中
	private int selectedUri;           // 当前选中
	private int previousUri;           // 上一个选中
	private int lastUri;               // 需要解锁的选中（解锁后还原）
	/**
	 * Resource of the current sub-item; its m_alpha holds the opacity on a 0..120 scale and is
	 * written by syncRateView and the rate listener.
	 */
	private LightEffectRes selectedRes;

	/* 滤镜状态 */
	private ArrayList<ShapeEx> pendants;
	/**
	 * -1 until applyRes gets an index from effectView; it is set on the worker thread.
	 */
	private int selectedPendantIndex = -1;

	/**
	 * Shared by the close, confirm and shuffle buttons; canPress locks the rate bar and list while
	 * a button is held, and both release and click unlock them.
	 */
	private final PressScaleTouchListener touchListener = new PressScaleTouchListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			// Dispatches on view id: close goes to onBack, confirm to onConfirm, shuffle to
			// onShuffle.
			if (id != R.id.lighteffect_top_back_btn) {
				if (id != R.id.lighteffect_top_right_btn) {
					if (id == R.id.lighteffect_bottom_shuff_btn) {
						AppStatistics.trackClick(R.string.light_effect_click_058a);
						onShuffle();
					}
				} else {
					AppStatistics.trackClick(R.string.light_effect_click_0584);
					onConfirm();
				}
			} else {
				LightEffectPage.this.onBack();
			}
			// Undoes the lock taken in canPress, since a completed click may not be followed by a
			// release callback here.
			if (LightEffectPage.this.rateView != null) {
				LightEffectPage.this.rateView.setUILock(false);
			}
			if (LightEffectPage.this.filterView != null) {
				LightEffectPage.this.filterView.setUILock(false);
			}
		}

		@Override
		public boolean canPress(View view, MotionEvent event) {
			if (LightEffectPage.this.rateView != null) {
				LightEffectPage.this.rateView.setUILock(true);
			}
			if (LightEffectPage.this.filterView != null) {
				LightEffectPage.this.filterView.setUILock(true);
			}
			return true;
		}

		@Override
		public void onTouchReleased(View view, MotionEvent event) {
			if (LightEffectPage.this.rateView != null) {
				LightEffectPage.this.rateView.setUILock(false);
			}
			if (LightEffectPage.this.filterView != null) {
				LightEffectPage.this.filterView.setUILock(false);
			}
		}
	};

	/**
	 * Main-thread half of the worker protocol; it receives the two message codes that applyRes and
	 * saveOutput send when they finish.
	 */
	private class UiHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				// Sent by applyRes once the pendant is in place: redraws, copies the pendant's
				// opacity into the rate bar and ends the busy state set by the item click.
				case 1044481:
				{
					if(effectView != null)
					{
						effectView.UpdateUI();
					}
					syncRateView();
					busy = false;
					break;
				}
				// Sent by saveOutput after the JPEG is written; with edited still true, slideOut's
				// end listener passes the output to the site.
				case 1044482:
				{
					slideOut(false);

					break;
				}
				default:
					break;
			}

		}
	}

	/**
	 * Only records statistics and keeps the context and site; no views exist until SetData runs.
	 * The cast fails if the site is not a LightEffectPageSite.
	 */
	public LightEffectPage(Context context, BaseSite site)
	{
		super(context, site);
		StatService.onPageStart(context, this.getResources().getResourceEntryName(R.layout.main_page_home));
		AppStatistics.trackPageStart(R.string.light_effect_page_055b);
		this.context = context;
		this.site = (LightEffectPageSite) site;


	}

	/* ============================================================ Data ============================================================ */

	@Override
	public void SetData(HashMap<String, Object> params)
	{
		// The path is always taken from EditPage's history at the current index, even when a
		// bitmap is passed; it feeds the fallback decode and effectView.SetImg.
		imagePath = EditPage.pathList.get(EditPage.historyIndex);
		if (params != null && params.get("mCurBitmap") != null)
		{
			if (params.get("mCurBitmap") != null)
			{
				bitmap = (Bitmap) params.get("mCurBitmap");
			}
			if (params.containsKey(""))
			{
				initialUri = (int) params.get("");
			}
		}
		// Fallback decode, limited to adaptWidth1920(1440) minus the device navigation bar height.
		if (bitmap == null)
		{
			bitmap = BitmapUtils.loadImage(context, imagePath, true, ScreenAdapter.adaptWidth1920(1440) - ShareData.getDeviceNavigationBarHeight(context));
		}
		// Must run after bitmap is set, because initData builds the thumbnail from it.
		initData();
	}

	/* ============================================================ Event Handlers / Callbacks ============================================================ */

	private void onConfirm() {
		// Returns before changing any state when FileUtils2.checkSpace rejects, so the page stays
		// open and usable.
		if (!FileUtils2.checkSpace(context, 20, true)) {
			return;
		}
		// Stays true for the rest of the page's life: touches are intercepted and back is ignored
		// until the site is launched.
		busy = true;

		// 判断是否有真正修改
		updateEditedFlag();

		// An edit is reported and rendered on the worker, and the slide-out starts from the
		// worker's reply; otherwise the slide-out starts at once and leads to exitWithoutEdit.
		if (edited) {
			reportSelection();
			handler.sendEmptyMessage(1044482);

		} else {
			slideOut(false);
		}
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
		// Back first closes a visible introduction, is ignored while busy, and is always consumed
		// so the activity does not handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (introduce != null && introduce.getVisibility() == View.VISIBLE) {
				hideIntroduce();
			} else if (!busy) {
				onBack();
			}
			return true;
		}
		return super.onActivityKeyDown(keyCode, event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While busy the page takes every touch, so the list, rate bar and preview receive none.
		if (busy) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void onPageResult(int resultCode, HashMap<String, Object> params) {
		super.onPageResult(resultCode, params);
		// Result from the shop or unlock pages: need_refresh true rebuilds the list; false with
		// res_pay_state true only redraws the item at pendingPosition.
		if (params != null) {
			// 列表刷新
			if (params.containsKey("need_refresh")) {
				if ((boolean) params.get("need_refresh")) {
					refreshList();
				} else if (params.containsKey("res_pay_state")
						&& (boolean) params.get("res_pay_state")) {
					notifySelectedChanged();
				}
			}
			// 选中设置
			if (filterAdapter != null && params.containsKey("")) {
				initialUri = (int) params.get("");
				filterAdapter.SetSelectByUri(initialUri, 1);
			}
		}
	}

	/**
	 * Clearing edited makes slideOut fade the effect out and end in exitWithoutEdit, even if an
	 * effect was applied.
	 */
	@Override
	public void onBack() {
		// 引导页优先关闭
		if (introduce != null && introduce.getVisibility() == View.VISIBLE) {
			hideIntroduce();
			return;
		}
		busy = true;
		edited = false;
		slideOut(false);
	}

	@Override
	public void onClose()
	{
		// Quitting the looper drops any apply or save still queued on the worker.
		super.onClose();

		StatService.onPageEnd(context, this.getResources().getResourceEntryName(R.layout.main_page_home));
		if(handlerThread != null)
		{
			handlerThread.quit();
			handlerThread = null;
		}
		if(effectView != null)
		{
			effectView.ReleaseMem();
		}

		if(itemList != null)
		{
			itemList.clear();
			itemList = null;
			thumbBitmap = null;
		}

	}

	// 上报
	private void reportSelection() {
		// The theme id is reported as an empty string when no theme in itemList matches the
		// resource id.
		if (selectedRes != null) {
			BaseRes res = FilterListHelper.findThemeByUri(itemList, selectedRes.m_id);
			AppStatistics.trackLightEffect(
					res == null ? "" : res.m_tjId + "",
					selectedRes.m_tjId + "",
					selectedRes.m_alpha);
		}
	}

	// 更新 edited 标记
	private void updateEditedFlag() {
		// Counts as edited only when a non-original item is selected and its opacity is not zero
		// (or its resource is unknown); e.g. choosing an effect and dragging the rate bar to 0
		// gives m_alpha 0, so confirm acts like back.
		if (selectedUri != 0 && (selectedRes == null || selectedRes.m_alpha != 0)) {
			edited = true;
		} else {
			edited = false;
		}
	}

	/* ============================================================ Init Views ============================================================ */

	private void initData() {
		// 初始化 Handler
		uiHandler = new UiHandler();
		// Worker thread for overlay loading and output rendering, keeping bitmap decoding off the
		// thread that runs the UI handler.
		handlerThread = new HandlerThread("beauty_thread");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1044481) {
					applyRes(selectedRes);
				}
				else
				{
					if(msg.what == 1044482)
					{
						saveOutput();
					}
				}
			}
		};
		paramsMap = new HashMap<>();

		// 创建缩略图
		thumbBitmap = MakeBmp.CreateFixBitmap(bitmap,
				ScreenAdapter.adaptWidth1080(264),
				ScreenAdapter.adaptWidth1920(264),
				512, 0, Bitmap.Config.RGB_565);

		// 构建滤镜数据
		if (itemList == null) {
			itemList = LightEffectItemBuilder.buildLightEffectItems(context);
		}

		// The builder must return at least one item, otherwise get(0) throws; only an
		// original-type first item gets the thumbnail.
		FilterAdapter.ItemInfo firstItem = itemList.get(0);
		if (firstItem instanceof FilterAdapter.OriginalItemInfo) {
			((FilterAdapter.OriginalItemInfo) firstItem).m_thumb = thumbBitmap;
		}
		initLayout();
	}

	private void initLayout() {
		contentLayout = new RelativeLayout(context);
		contentLayout.setId(R.id.lightEffect_contentLayout);
		FrameLayout.LayoutParams contentParams;

		// On notched screens the content starts below the status bar and its height shrinks by the
		// same amount, keeping the bottom edge at the screen bottom.
		if (ShareData.m_HasNotch) {
			contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.m_screenRealHeight - ShareData.m_realStatusBarHeight);
			contentParams.topMargin = ShareData.m_realStatusBarHeight;
		} else {
			contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		addView(contentLayout, contentParams);

		// Both margins must be set before initPreview, which subtracts them from the screen height
		// to size the preview.
		bottomMargin = ScreenAdapter.adaptWidth1920(310);
		topMargin = ScreenAdapter.adaptWidth1920(132);

		initTopBar(topMargin);
		// The preview must exist before the bottom bar, whose layout rule places it BELOW the
		// preview's id.
		initPreview();
		initBottomBar(bottomMargin);

		// initialUri is 0 unless SetData received one, in which case that item is preselected.
		if (initialUri != 0) {
			filterAdapter.SetSelectByUri(initialUri, 1);
		}

		// With true this only plays the entrance: both bars slide 174 adapted units in from
		// outside the screen and fade in over 100 ms.
		slideOut(true);
	}

	private void initTopBar(int topMargin) {
		topBar = new RelativeLayout(context);
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topMargin);
		contentLayout.addView(topBar, barParams);

		// 关闭按钮
		closeButton = new ImageView(context);
		closeButton.setId(R.id.lighteffect_top_back_btn);
		closeButton.setImageResource(R.drawable.beautify_page_close_btn);
		closeButton.setOnTouchListener(touchListener);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.setMargins(
				ScreenAdapter.adaptWidth1080(30),
				ScreenAdapter.adaptWidth1920(24),
				ScreenAdapter.adaptWidth1080(30),
				ScreenAdapter.adaptWidth1920(24));
		topBar.addView(closeButton, backParams);

		// 确认按钮
		confirmButton = new ImageView(context);
		confirmButton.setId(R.id.lighteffect_top_right_btn);
		confirmButton.setImageResource(R.drawable.beautify_page_next_btn);
		confirmButton.setOnTouchListener(touchListener);
		RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		confirmParams.addRule(RelativeLayout.CENTER_VERTICAL);
		confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		confirmParams.setMargins(
				ScreenAdapter.adaptWidth1080(30),
				ScreenAdapter.adaptWidth1920(24),
				ScreenAdapter.adaptWidth1080(30),
				ScreenAdapter.adaptWidth1920(24));
		topBar.addView(confirmButton, confirmParams);

		// 标题
		TextView title = new TextView(context);
		title.setId(R.id.lighteffect_top_title_btn);
		title.setText(R.string.lighteffect);
		title.setTextColor(getResources().getColor(com.elnenor.communityplayer.R.color.white));
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		topBar.addView(title, titleParams);
	}

	private void initPreview() {
		previewContainer = new RelativeLayout(context);
		previewContainer.setBackgroundColor(getResources().getColor(R.color.bottom_bg_color));
		previewContainer.setId(R.id.lightEffect_previewLayout);

		// Preview height is what remains between the bars; e.g. a real height of 1920 with unit
		// scaling 1 and no navigation bar gives 1920 - 132 - 310 = 1478.
		viewHeight = ShareData.m_screenRealHeight - topMargin - bottomMargin - ShareData.getNavigationBarHeight(getContext());
		if (ShareData.m_HasNotch) {
			viewHeight -= ShareData.m_realStatusBarHeight;
		}

		RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight);
		previewParams.topMargin = topMargin;
		contentLayout.addView(previewContainer, previewParams);

		initEffectView();
	}

	private void initEffectView() {
		// The view buffer is created at the preview size before the image is set, and the same
		// size is used for its layout params.
		effectView = new LightEffectView(getContext(), ShareData.m_screenRealWidth, viewHeight);
		effectView.InitData(effectCallback);
		effectView.SetOperateMode(8);
		effectView.CreateViewBuffer();

		layoutParams = new RelativeLayout.LayoutParams(ShareData.m_screenRealWidth, viewHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		previewContainer.addView(effectView, layoutParams);

		pendants = new ArrayList<>();
		// Starts empty; filled only by applyRes through putPendant.
		effectView.SetImg(imagePath, bitmap);
	}

	private void initBottomBar(int bottomHeight) {
		bottomLayout = new RelativeLayout(context);
		bottomLayout.setId(R.id.lightEffect_bottomLayout);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight);
		bottomParams.addRule(RelativeLayout.BELOW, R.id.lightEffect_previewLayout);
		contentLayout.addView(bottomLayout, bottomParams);

		initFilterView();
		// 随机按钮
		shuffleButton = new ImageView(context);
		shuffleButton.setId(R.id.lighteffect_bottom_shuff_btn);
		shuffleButton.setImageResource(R.drawable.lighteffect_item_shuffle_bg);
		shuffleButton.setOnTouchListener(touchListener);
		shuffleButton.setPadding(
				ScreenAdapter.adaptWidth1080(22),
				ScreenAdapter.adaptWidth1920(22),
				ScreenAdapter.adaptWidth1080(22),
				ScreenAdapter.adaptWidth1920(22));
		RelativeLayout.LayoutParams shuffleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		shuffleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Right-aligned just above the bottom bar, so the button floats over the preview's lower
		// edge.
		shuffleParams.addRule(RelativeLayout.ABOVE, R.id.lightEffect_bottomLayout);
		contentLayout.addView(shuffleButton, shuffleParams);
	}

	private void initFilterView() {
		adapterConfig = new FilterConfig();
		// Field initializer sets useOriginal to false, so the adapter config starts locked.
		adapterConfig.unlocked = useOriginal;
		adapterConfig.layoutType = 1;

		filterAdapter = new FilterAdapter(adapterConfig);
		filterAdapter.SetData(itemList);
		filterAdapter.setOnItemClickListener(itemClickListener);
		filterAdapter.setAnimDuration(80);
		filterAdapter.setAminScale(0.95f);

		filterView = new FilterBaseView(getContext(), filterAdapter);

		// Selects uri 0, the original item, as the starting state.
		filterAdapter.SetSelectByUri(0, true, true, false);

		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		bottomLayout.addView(filterView, layoutParams);
	}

	/**
	 * Created on the first showRateBar; added at index 0 so it draws beneath the list, and starts
	 * GONE.
	 */
	private void initRateView() {
		rateView = new RateView(context,
				ShareData.m_screenRealWidth,
				ScreenAdapter.adaptWidth1920(155 + 30),
				ScreenAdapter.adaptWidth1080(56),
				ScreenAdapter.adaptWidth1080(56),
				13, 0,
				12);
		bottomLayout.addView(rateView, 0);

		rateView.setVisibility(GONE);
		rateView.setIsMoveCallback(true);
		rateView.setOnChangeListener(rateListener);
	}

	/* ============================================================ Properties / Utils ============================================================ */

	private void refreshList() {
		// Rebuilds the items, then restores the current selection in the new list.
		reloadItems();
		filterAdapter.SetSelectByUri(selectedUri, true, false, false);
	}

	private void syncRateView() {
		if (selectedRes != null) {
			// Reads the live opacity from the selected pendant back into selectedRes before
			// showing it.
			ShapeEx shape = effectView.GetPendantByIndex(selectedPendantIndex);

			if (shape != null && shape instanceof LightEffectShape) {
				selectedRes.m_alpha = ((LightEffectShape)shape).opacity;
			}

			if (rateView != null) {
				// Maps opacity 0..120 to a step, rounded: with m_adjustCount 101 and m_alpha 60,
				// 60 / 120 * 100 + 0.5 = 50.5, which truncates to step 50.
				rateView.setRate(
						selectedRes.m_adjustCount,
						selectedRes.m_adjustZeroPos,
						(int) (selectedRes.m_alpha / 120f * (selectedRes.m_adjustCount - 1) + 0.5f));
				rateView.invalidate();
			}
		}
	}

	private void reloadItems() {
		// Casts the context to Activity, so this needs an Activity context, unlike initData, which
		// passes it as is.
		itemList = LightEffectItemBuilder.buildLightEffectItems((Activity) context);
		FilterAdapter.ItemInfo firstItem = itemList.get(0);
		if (firstItem instanceof FilterAdapter.OriginalItemInfo) {
			((FilterAdapter.OriginalItemInfo) firstItem).m_thumb = thumbBitmap;
		}
		filterAdapter.SetData(itemList);
		filterAdapter.notifyDataSetChanged();
	}

	/**
	 * Called after an unlock to reselect lastUri, the locked item the user tried before the
	 * introduction appeared.
	 */
	public void restoreSelection() {
		reloadItems();
		filterAdapter.SetSelectByUri(lastUri, true, true, true);
	}

	public void notifySelectedChanged() {
		if (filterAdapter != null) {
			// pendingPosition is set when a recommended item is clicked, so only that row is
			// redrawn after the shop returns.
			filterAdapter.notifyItemChanged(pendingPosition);
		}
	}
	private int pendingPosition;

	/* ============================================================ Animation ============================================================ */

	private void slideOut(boolean isEntering) {
		// Entering plays the bar entrance; leaving fades the bars out over 150 ms and decides the
		// result when the bottom bar's animation ends.
		if (isEntering) {
			AnimationHelper.slideFadeIn(topBar, 100L, 0f, 1f, -ScreenAdapter.adaptWidth1920(174), 0f, null);
			AnimationHelper.slideFadeIn(bottomLayout, 100L, 0f, 1f, ScreenAdapter.adaptWidth1920(174), 0f, null);

		} else {
			// Leaving without an edit first animates the effect's opacity to 0 over 150 ms, so the
			// preview shows the plain image as the bars disappear.
			if (!edited && effectView != null && effectView.m_pendantArr.size() > 0 && selectedRes != null && selectedRes.m_alpha != 0) {
				AnimationHelper.animateInt(150L, selectedRes.m_alpha, 0, new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int value = (int) animation.getAnimatedValue();
						effectView.SetAlpha(value);
						effectView.UpdateUI();
					}
				});
			}

			AnimationHelper.slideFadeIn(topBar, 150L, 1f, 0f, 0f, -ScreenAdapter.adaptWidth1920(174), null);
			AnimationHelper.slideFadeIn(bottomLayout, 150L, 1f, 0f, 0f, ScreenAdapter.adaptWidth1920(174), new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}

				@Override
				public void onAnimationEnd(Animator animation) {
					// edited is still true only on the confirm path, where outputBitmap and
					// outputPath were set before the slide-out began.
					if (edited) {
						paramsMap.clear();
						paramsMap.put("key_is_edited", true);
						paramsMap.put("key_edit_bmp", outputBitmap);
						paramsMap.put("key_edit_path", outputPath);
						site.launch(context, paramsMap);
					} else {
						exitWithoutEdit();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {}

				@Override
				public void onAnimationRepeat(Animator animation) {}
			});
		}
	}

	/**
	 * Sets busy so no touch or back key reaches the page while the site switches pages.
	 */
	private void exitWithoutEdit() {
		AppStatistics.trackClick(R.string.light_effect_click_0588);
		busy = true;
		if (paramsMap == null) {
			paramsMap = new HashMap<>();
		} else {
			paramsMap.clear();
		}
		paramsMap.put("key_is_edited", false);
		site.launch(context, paramsMap);
	}

	/* ============================================================ Rate Bar ============================================================ */

	private int rateValue = -1;

	RateView.RateChangeListener rateListener = new RateView.RateChangeListener() {
		@Override
		public void onValueChanged(int pos, int pro) {
			rateValue = pro;
			if (effectView != null) {
				// Inverse of syncRateView's mapping, rounded: with m_adjustCount 101 and step 50,
				// 50 / 100 * 120 + 0.5 = 60.5, which truncates to opacity 60.
				selectedRes.m_alpha = (int) (rateValue * 1f / (selectedRes.m_adjustCount - 1) * 120f + 0.5f);
				effectView.SetAlpha(selectedRes.m_alpha);
				effectView.UpdateUI();
			}
		}

		@Override
		public void onAction(int state) {
			// State 0 disables the buttons and locks the list; any other state re-enables them.
			if (state == 0) {
				touchListener.setTouchDisabled(true);
				if (filterView != null) {
					filterView.setUILock(true);
				}
			} else {
				touchListener.setTouchDisabled(false);
				if (filterView != null) {
					filterView.setUILock(false);
				}
			}
		}
	};

	/**
	 * Mirrors whether the rate bar is shown; toggled by clicking the selected sub-item again.
	 */
	private boolean rateShown = false;

	private void showRateBar() {
		AppStatistics.trackClick(R.string.light_effect_click_0586);
		AppStatistics.trackPageStart(R.string.light_effect_page_0551);
		if (rateView == null) {
			initRateView();
		}
		syncRateView();
		if (rateView.getVisibility() == GONE) {
			// Moves the list down 130 adapted units over 100 ms to make room for the rate bar;
			// hideRateBar moves it back.
			ObjectAnimator animator = ObjectAnimator.ofFloat(filterView, "translationY", 0f, ScreenAdapter.adaptWidth1920(130));
			animator.setDuration(100);
			animator.start();
			rateView.setVisibility(VISIBLE);
		}
	}

	private void hideRateBar() {
		AppStatistics.trackClick(R.string.light_effect_click_0583);
		if (rateView != null && rateView.getVisibility() == VISIBLE) {
			rateView.setVisibility(GONE);
			rateShown = false;
			ObjectAnimator animator = ObjectAnimator.ofFloat(filterView, "translationY",
					ScreenAdapter.adaptWidth1920(130), 0f);
			animator.setDuration(100);
			animator.start();
		}
	}

	private void onShuffle() {
		hideRateBar();

		// Draws without replacement: each effect is picked once before the pool is refilled from
		// the list; a pool that is still empty after a refill makes shuffle do nothing.
		if (randomPool.size() == 0) {
			randomPool = LightEffectItemBuilder.collectLightEffects(itemList, context);
		}

		int poolSize = randomPool.size();
		if (poolSize <= 0) {
			return;
		}

		Random random = new Random();
		int index = random.nextInt(poolSize);
		LightEffectRes randomRes = randomPool.get(index);
		int uri = randomRes.m_id;
		randomPool.remove(index);
		// Selection goes through the adapter rather than a direct apply.
		filterAdapter.SetSelectByUri(uri, true, true, true);
	}

	private ArrayList<LightEffectRes> randomPool = new ArrayList<>();


	/* ============================================================ Filter Intro ============================================================ */

	private void showIntroduce(LightEffectRes res) {

		// Created once and placed one screen width to the right; later calls reuse it with new
		// data.
		if (introduce == null) {
			introduce = new FilterIntroduce(context, res);
			introduce.setTranslationX(ShareData.getScreenW());
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentLayout.addView(introduce, layoutParams);

			introduce.setFilterCallback(new FilterIntroduce.FilterCallback() {
				@Override
				public void onUnlocked() {
					// After an unlock the introduction is hidden at once and the item the user
					// first chose is reselected.
					if (introduce != null) {
						introduce.setVisibility(GONE);
						restoreSelection();
					}
				}

				@Override
				public void onClosed() {
					hideIntroduce();
				}
			});
		} else {
			introduce.setData(res);
			introduce.setVisibility(VISIBLE);
		}

		// Posted to uiHandler so the slide starts on a later pass of the message loop, after the
		// view added above.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				introduce.slide(true);
			}
		});
	}

	private void hideIntroduce() {
		if (introduce != null && introduce.getVisibility() == VISIBLE) {
			introduce.slide(false);
		}
	}

	/* ============================================================ Image Processing ============================================================ */

	private void applyRes(LightEffectRes res) {
		// Runs on the worker thread. A cached shape gets the freshly loaded bitmap and is
		// re-added; otherwise a new effect is added only when the bitmap decoded.
		ShapeEx existingPendant = findPendant(res);
		tempBitmap = loadBitmap(res.m_res);

		if (existingPendant != null) {
			existingPendant.m_bmp = tempBitmap;
			selectedPendantIndex = effectView.AddPendant2(existingPendant);
		} else if (tempBitmap != null) {
			selectedPendantIndex = effectView.addLightEffect(res, tempBitmap);
		}

		if (selectedPendantIndex != -1) {
			effectView.SetSelPendant(selectedPendantIndex);
			putPendant(effectView.GetPendantByIndex(selectedPendantIndex));
		}

		// Sent on every call, so busy is cleared even when no pendant was added.
		uiHandler.sendEmptyMessage(1044481);
	}

	private void saveOutput() {
		// Renders at adaptWidth1080(2304), then writes a quality-100 JPEG named from the current
		// time and the next history index into the edit folder.
		outputBitmap = effectView.GetOutputBmp(ScreenAdapter.adaptWidth1080(2304));
		outputPath = StoragePaths.getEditFolder() + File.separator +
				System.currentTimeMillis() + "_edit_" + (EditPage.historyIndex + 1) + ".jpg";
		ImageUtils.WriteJpg(outputBitmap, 100, outputPath);
		uiHandler.sendEmptyMessage(1044482);
	}

	/**
	 * Synchronized with putPendant on the page instance; both run from applyRes on the worker.
	 * Matches cached shapes by resource id and returns null for a null resource.
	 */
	private synchronized ShapeEx findPendant(LightEffectRes res) {
		if (res == null) {
			return null;
		}
		int pendantCount = pendants.size();
		for (int i = 0; i < pendantCount; i++) {
			LightEffectRes existingRes = (LightEffectRes) pendants.get(i).m_ex;
			if (existingRes.m_id == res.m_id) {
				return pendants.get(i);
			}
		}
		return null;
	}

	private synchronized void putPendant(ShapeEx pendant) {
		if (pendant != null) {
			int pendantSize = pendants.size();
			int foundIndex = -1;
			for (int i = 0; i < pendantSize; i++) {
				ShapeEx existingPendant = pendants.get(i);
				// Matches by m_soleId, so each shape is stored once and replaced in place when
				// added again.
				if (pendant.m_soleId == existingPendant.m_soleId) {
					foundIndex = i;
					break;
				}
			}
			if (foundIndex == -1) {
				pendants.add(pendant);
			} else {
				pendants.set(foundIndex, pendant);
			}
		}
	}

	/**
	 * A String that is not an existing file is treated as an asset path and read into a byte array
	 * for decoding; if that read fails, the path itself is passed to the decoder. A null or
	 * non-String resource returns the previous tempBitmap.
	 */
	private Bitmap loadBitmap(Object resource) {
		if (resource != null && (resource instanceof String)) {
			String path = (String) resource;
			File file = new File(path);
			if (!file.exists()) {
				InputStream is = null;
				ByteArrayOutputStream bos = null;
				try {
					is = context.getAssets().open(path);
					bos = new ByteArrayOutputStream();
					// Copies the asset in 1 KB chunks until read returns -1.
					byte[] buffer = new byte[1024];
					int len;
					while ((len = is.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
					resource = bos.toByteArray();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						if (bos != null) {
							bos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			tempBitmap = BitmapUtils2.decodeImage(context, resource, 0, -1.0f, -1, -1);
		}
		return tempBitmap;
	}

	/* ============================================================ Callback Interfaces ============================================================ */

	protected BeautifyViewV3.Callback effectCallback = new BeautifyViewV3.Callback() {
		@Override
		public void SelectPendant(int index) {

		}

		@Override
		public Bitmap MakeShowImg(Object img, int width, int height) {
			return null;
		}

		@Override
		public Bitmap MakeOutputImg(Object img, int width, int height) {
			// Loads the full image from the given source with the size limit passed as -1.
			return BitmapUtils.loadImage(context, img, false, -1);
		}

		@Override
		public Bitmap MakeShowBK(Object bk, int width, int height) {
			return MakeOutputBK(bk, width, height);
		}

		@Override
		public Bitmap MakeOutputBK(Object bk, int width, int height) {
			return null;
		}

		@Override
		public Bitmap MakeShowFrame(Object frame, int width, int height) {
			return null;
		}

		@Override
		public Bitmap MakeOutputFrame(Object frame, int width, int height) {
			return null;
		}

		@Override
		public Bitmap MakeShowPendant(Object pendant, int width, int height) {
			return loadBitmap(pendant);
		}

		@Override
		public Bitmap MakeOutputPendant(Object pendant, int width, int height) {
			return MakeShowPendant(pendant, width, height);
		}

		@Override
		public void TouchImage(boolean isTouching) {
			// Any touch on the preview closes an open rate bar.
			if (rateShown) {
				hideRateBar();
			}
		}
	};

	private boolean useOriginal = false;

	private final BaseExAdapter.OnItemClickListener itemClickListener = new BaseExAdapter.OnItemClickListener() {
		@Override
		public void OnItemDown(BaseExAdapter.ItemInfo item, int position, int type) {

		}

		@Override
		public void OnItemDown(AbsAdapter.ItemInfo item, int position) {

		}

		@Override
		public void OnItemUp(BaseExAdapter.ItemInfo item, int position, int type) {

		}

		@Override
		public void OnItemUp(AbsAdapter.ItemInfo item, int position) {

		}

		@Override
		public void OnItemClick(AbsAdapter.ItemInfo item, int position) {

		}

		// Dispatches on the item's first uri: 0 is the original item, -15 a recommended resource,
		// -14 the shop entry, -13 does nothing, and any other value a group whose sub-items are
		// chosen by type.
		@Override
		public void OnItemClick(BaseExAdapter.ItemInfo item, int position, int type) {
			int[] uris = item.m_uris;
			switch (uris[0]) {
				case 0: {
					// Switching to the original removes every overlay but leaves selectedRes, so
					// its stored opacity stays as it was.
					if (selectedUri != item.m_uri && type < item.m_uris.length) {
						selectedUri = item.m_uri;
						if (effectView != null) {
							AppStatistics.trackMaterialChoose(StatEnumUtils.ResourceType.LightEffectRes, "", "");
							effectView.DelAllPendant();
							if (rateShown) {
								hideRateBar();
							}
						}
					}
					break;
				}
				case -15: {
					// 推荐素材
					AppStatistics.trackClick(R.string.light_effect_click_0585);
					pendingPosition = position;
					int resId = ((FilterAdapter.RecommendItemInfo) item).m_resIds[0];
					String filterKey = "" + resId;
					// The id is removed from the limited-free set, and the row is redrawn only if
					// it was there.
					if (FilterListHelper.limitFreeIds.remove(filterKey)) {
						filterAdapter.notifyItemChanged(position);
					}
					paramsMap.clear();
					paramsMap.put("", resId);
					site.launchFromShopCategory(context, paramsMap);
					break;
				}
				case -14: {
					AppStatistics.trackClick(R.string.light_effect_click_0587);
					paramsMap.clear();
					paramsMap.put("typeOnly", true);
					paramsMap.put("resType", ResType.LIGHT_EFFECT);
					site.launchFromShopItem(context, paramsMap);
					break;
				}
				case -13:
					break;

				default: {
					// 子标签点击
					if (type > 0 && type < item.m_uris.length) {
						if (selectedUri != item.m_uris[type]) {
							AppStatistics.trackClick(R.string.light_effect_click_0589);
							previousUri = selectedUri;
							selectedUri = item.m_uris[type];
							selectedRes = null;
							if (item instanceof FilterAdapter.ItemInfo) {
								FilterAdapter.ItemInfo res = (FilterAdapter.ItemInfo) item;
								if (res.m_ex != null && (res.m_ex instanceof LightEffectGroupRes)) {
									LightEffectGroupRes groupRes = (LightEffectGroupRes) res.m_ex;
									if (groupRes.m_group != null) {
										selectedRes = groupRes.m_group.get(type - 1);
									}
								}
							}
							if (selectedRes == null) {
								// Falls back to a lookup by uri when the item has no group
								// resource.
								selectedRes = LightEffectDao.getLightEffect(context, selectedUri);
							}
							String subTagStr = "0";
							BaseRes theme = ((FilterAdapter.ItemInfo) item).themeRes;
							if (theme != null) {
								subTagStr = theme.m_tjId + "";
							}
							AppStatistics.trackMaterialChoose(StatEnumUtils.ResourceType.LightEffectRes, subTagStr, selectedRes.m_tjId + "");
							// A locked resource shows its introduction and reverts the selection
							// to the previous uri, keeping the chosen one in lastUri for
							// restoreSelection after the unlock.
							if (selectedRes.m_unlock != null && (selectedRes.m_unlock.equals("") || selectedRes.m_unlock.equals("share_weixin"))) {
								showIntroduce(selectedRes);
								filterAdapter.SetSelectByUri(previousUri, false, false, false);
								lastUri = selectedUri;
								selectedUri = previousUri;
							} else {
								// Removes existing overlays before the worker adds the new one, so
								// only one effect is present at a time.
								busy = true;
								effectView.DelAllPendant();
								handler.sendEmptyMessage(1044481);
							}
						} else {
							// Clicking the already selected sub-item toggles the opacity bar
							// instead of reapplying the effect.
							if (rateShown) {
								hideRateBar();
								rateShown = false;
							} else {
								showRateBar();
								rateShown = true;
							}
						}
					}
					break;
				}
			}
		}
	};

}
