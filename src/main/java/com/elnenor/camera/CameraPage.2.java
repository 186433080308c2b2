package com.elnenor.camera;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.player.CameraHandlerThread;
import app.player.PlayerHandler;
import app.listener.LifecycleListener;
import app.listener.PlayerListener;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.ui.MessageDialog;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.filter.FilterItemBuilder;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.camera.site.EmptyCameraSite;
import com.elnenor.camera.site.VideoPreviewSite;
import com.elnenor.camera.site.VideoSaveSite;
import com.elnenor.camera.util.CameraHelper;
import com.elnenor.camera.widget.CameraFilterTabView;
import com.elnenor.camera.widget.CameraFilterView;
import com.elnenor.camera.widget.CameraHeadView;
import com.elnenor.cameralib.render.FaceDetectCallback;
import com.elnenor.cameralib.render.ScreenShotCallback;
import com.elnenor.face.IFace;
import com.elnenor.framework.BaseFwActivity;
import com.elnenor.framework.PageNavigator;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.data.segmentfigure.IBgSeparate;
import com.elnenor.gldraw.FilterRenderer;
import com.elnenor.mancamera2017.vlog.filter.VlogBackgroundTabView;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.RenderHelper;
import com.elnenor.render.RenderTask;
import com.elnenor.render.RenderThread;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.selfie.d.SelfieGuideSite;
import com.elnenor.setting.SettingCache;
import com.elnenor.setting.SettingPage;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.params.EditParams;
import com.elnenor.video.save.VideoDraftsInfo;
import com.elnenor.videologlibs.camera.base.AbsCameraRenderer;
import com.elnenor.videologlibs.camera.widget.filter.SuitItemInfoBuilder;
import com.elnenor.videologlibs.recyclerview.background.BackgroundAdapter;
import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.elnenor.videologlibs.resource.data.IBackgroundRes;
import com.elnenor.videologlibs.resource.data.IFilterRes;
import com.elnenor.videologlibs.resource.data.IThemeFilterRes;
import com.baidu.mobstat.StatService;
import java.util.ArrayList;
import java.util.HashMap;

public class CameraPage extends IPage implements LifecycleListener, PlayerListener, FaceDetectCallback<IFace>, ScreenShotCallback {

	private static String flashMode = "off";
	private static int lineId;
	private static ArrayList<EditParams> videoBeans = new ArrayList<>();

	protected ObjectAnimator rotateAnimator;

	private boolean captureLocked = false;
	boolean isCapturing;
	private boolean isCapturing3;

	private boolean isInBackground;
	private boolean forceNotchOffset = false;
	private boolean isCapturing2 = false;
	private boolean clipStarted = false;
	private int clipMode = 1;
	private int captureMode = -1;
	private int backMode = 0;
	private int artId;
	private int structThemeId = 0;
	private int musicThemeId = 0;
	private int filterIndex;
	private int cameraId = -1;
	boolean isFrontCamera;
	private int cameraIdValue;
	private volatile boolean isCapturing4;
	private boolean isPaused = false;
	private boolean isExternalSite = false;
	private boolean isCountdown = false;

	private CameraConfig config;
	private CameraUIController uiController;
	private CameraState cameraSession;
	private CameraHelper cameraHelper;
	private CameraRenderView renderView;
	private SpecialDetailBean.DataBean.ResultBean.DetailBean specialDetail;
	private SpecialDetailBean.DataBean.ResultBean.ArticleListBean articleBean;
	private FrameLayout.LayoutParams maskLayoutParams;
	private StringBuilder recordTimeBuilder;
	private float scaleFactor;
	private float startScale;

	private int maskScreenWidth;
	private int maskScreenHeight;
	private int maskTop;
	private int maskTopOffset;
	private int maskBaseTop;
	private int maskWidth;
	private int maskHeight;

	private String lineSource = "";
	private boolean isTeachLineMode = false;
	private boolean isLineFullRatio = false;
	private String lineCover = "";

	private BeautyShapeBean beautyShape;
	private float beautyStrength = 0.75F;

	private CameraFilterView.CameraFilterCallback filterCallback = new CameraFilterView.CameraFilterCallback() {

		@Override
		public void onBackgroundSelected(IBackgroundRes res) {
			// The first selection is not counted in statistics, because isCapturing4 only becomes
			// true after it; every later selection is counted, split by whether a background was
			// chosen or cleared.
			CameraPage.this.cancelCountdown();
			CameraPage.this.setBackgroundRes(res);
			if (CameraPage.this.isCapturing4) {
				if (res == null) {
					AppStatistics.trackClick(2131756991);
				} else {
					AppStatistics.trackClick(2131756992);
				}
			}
			CameraPage.this.isCapturing4 = true;
		}

		@Override
		public int getCheckedViewId() {
			return cameraSession.getCheckedViewId();
		}


		@Override
		public void onThemeSelected(IThemeFilterRes res) {
			if (res != null) {
				params.clear();
				params.put("art_id", res.getThemeId());
				openSelectPage();
			}
		}

		@Override
		public void onOpenFilterList() {
			openFilterList();
		}

		@Override
		public void onFilterSelected(IFilterRes res, boolean changedFilterList) {
			if (res instanceof FilterRes) {
				CameraPage.this.cancelCountdown();
				CameraPage.this.applyFilter((FilterRes) res, changedFilterList);
			}
		}

		@Override
		public void onFilterTabReady(@NonNull CameraFilterTabView view) {
			view.setData(filterItems, config.gridEnabled, config.soundEnabled);
			// Selection and clearing busy are posted so they run after setData on the view's
			// queue; busy clears 100 ms later.
			view.post(() -> view.selectUri(filterIndex, true));
			view.postDelayed(() -> uiController.filterView.setBusy(false), 100L);
		}

		@Override
		public void onBackgroundTabReady(@NonNull VlogBackgroundTabView view) {
			// Background items are built once and reused on later tab openings.
			if (CameraPage.this.backgroundItems == null) {
				CameraPage.this.backgroundItems = SuitItemInfoBuilder.getBackgroundItemInfos(getContext());
			}
			view.setData(CameraPage.this.backgroundItems);
			view.post(() -> view.selectByUri(CameraPage.this.backgroundResId, true, true));
			view.postDelayed(() -> uiController.filterView.setBusy(false), 100L);
		}

		@Override
		public void onFilterPreview(IFilterRes data) {
			if (data instanceof FilterRes) {
				CameraPage.this.cancelCountdown();
				pendingFilter = (FilterRes) data;
				previewFilter(pendingFilter);
			}
		}

		@Override
		public void onTabTypeChanged(int tabType) {
			if (uiController != null && uiController.filterView != null) {

				if (tabType == 4) {
					uiController.dismissFilterGuide();
				}

				uiController.filterView.setTabType(tabType);
				if (tabType == 4) {
					AppStatistics.trackClick(2131756990);
				}
			}
		}

		@Override
		public void onViewCheckedChanged(View view, boolean checked) {
			// At most one view id is recorded as checked, and 0 means none. A second view checking
			// while one is recorded is ignored. Unchecking clears the id only when the recorded
			// view is the one unchecked.
			if (checked && cameraSession.getCheckedViewId() == 0) {
				cameraSession.setCheckedViewId(view.getId());
			} else if (!checked && view.getId() == cameraSession.getCheckedViewId()) {
				cameraSession.setCheckedViewId(0);
			}
		}

		@Override
		public int getTabMode() {
			return config.focusMode;
		}

		@Override
		public void onTabAction() {
			if (uiController != null && uiController.filterView != null) {
				uiController.filterView.toggleTab();
				if (uiController.filterView.getTabType() == 1) {
					AppStatistics.trackClick(2131756989);
				}
			}
		}

		@Override
		public void onFilterAlphaChanged(int resId, int alpha) {
			CameraPage.this.cancelCountdown();
			// Alpha is stored on the current FilterRes itself, so it stays with the filter when it
			// is applied again. Changes for any other resId are dropped.
			if (CameraPage.this.filterRes != null && filterRes.getResId() == resId) {
				filterRes.m_filterAlpha = alpha;
				applyFilter(filterRes, false);
			}
		}
	};

	private ArrayList<BackgroundAdapter.ItemInfo> backgroundItems;

	private ArrayList<FilterAdapter.ItemInfo> filterItems;
	private boolean isFirstInit = true;

	/**
	 * Defaults to 90 when no patch value is stored. Only the front camera adds cameraIdValue,
	 * modulo 360; the rear camera returns the stored value unchanged.
	 */
	private int getPreviewPatchDegree() {
		int degree = 90;
		if (!isFrontCamera) {
			String value = SettingCache.getValue(getContext(), "camera_previewpatch_0");
			if (value != null) {
				degree = Integer.parseInt(value);
			}
			return degree;
		} else {
			String value = SettingCache.getValue(getContext(), "camera_previewpatch_1");
			if (value != null) {
				degree = Integer.parseInt(value);
			}
			degree = (degree + cameraIdValue) % 360;
			return degree;
		}
	}

	/**
	 * Front-camera degrees are mirrored and then have the patch subtracted; the rear camera only
	 * adds the patch. For example, with pictureDegree 90, cameraIdValue 0 and patch 90, the front
	 * camera gives 90, then (360-90)%360 = 270, then (360+270-90)%360 = 180. The rear camera gives
	 * (90+90)%360 = 180. The added 360 keeps the result in 0..359, since Java's % keeps the sign
	 * of the left operand.
	 */
	final int getPictureDegree() {
		int degree = this.pictureDegree;
		int patchDegree = this.getPicturePatchDegree();
		if (isFrontCamera) {
			degree = (cameraIdValue + degree) % 360;
			degree = (360 - degree) % 360;
			if (patchDegree != 0) {
				degree = (360 + degree - patchDegree) % 360;
			}

		} else {
			if (patchDegree != 0) {
				degree = (degree + patchDegree) % 360;
			}
		}

		return degree;
	}

	private boolean isBusy = false;
	private int pendingCount = 0;

	protected CameraSite pageRouter;
	private HashMap<String, Object> params;

	private FilterRes pendingFilter;

	private FilterRes filterRes;
	private int backgroundResId = 0;


	private boolean cameraReady;
	private boolean faceDetectEnabled = false;

	/**
	 * Returns null until renderView exists; the getters below pass that null on.
	 */
	private RenderHelper getRenderHelper() {
		if (renderView != null) {
			return renderView.getRenderHelper();
		}
		return null;
	}

	private CameraHandlerThread getCameraThread() {
		final RenderHelper helper = this.getRenderHelper();
		return helper != null ? helper.getCameraThread() : null;
	}

	private PlayerHandler getCameraHandler() {
		final RenderHelper helper = this.getRenderHelper();
		return helper != null ? helper.getCameraHandler() : null;
	}

	final RenderThread getRenderThread() {
		final RenderHelper helper = this.getRenderHelper();
		return helper != null ? helper.getRenderThread() : null;
	}

	private boolean getIsInOtherApp() {
		// True when opened for a webview photo pick or from a preview or save site.
		return isCapturing3 || isExternalSite;
	}

	private int pictureDegree = 90;

	private boolean flip = false;
	private boolean isBgSeparateEnabled = true;
	private BackgroundRenderer backgroundHolder;

	private int recordProgress;
	private int minRecordTime;
	private boolean flipHorizontal = false;
	private int focusIndex = -1;
	private float recordTimeScale;
	private int maxRecordTime;
	private int recordState;
	private boolean canRecord;
	private int[] modeValues;
	private void setModifiedFaceParams(BeautyShapeBean beautyShapeBean) {
		final BeautyShapeBean bean = beautyShapeBean;
		if (renderView != null) {
			// Runs later on the render thread. On the rear camera with no detected face,
			// beautyStrength is recorded as 0, but the bean is still passed as it is.
			renderView.addRenderTaskDelayed(1, new RenderTask<FilterRenderer>() {
				@Override
				public void execute(RenderThread thread, FilterRenderer renderer) {
					if (renderer != null) {
						if (bean == null) {
							renderer.setBeautyData((BeautyShapeBean) null);
						} else {
							float beautifyLevel = bean.clean;
							if (FaceDataHelper.getInstance().getFace() == null && !isFrontCamera) {
								beautifyLevel = 0;
							}

							beautyStrength = beautifyLevel;
							renderer.setBeautyData(bean);
						}
					}
				}
			});
		}

	}

	/**
	 * faceDetectEnabled follows whether a background is set. A null or non-IBackgroundRes source
	 * leaves backgroundResId at 0. One BackgroundRenderer is reused and queued again under its
	 * render type on each change.
	 */
	private synchronized void setBackgroundRes(IBgSeparate res) {
		this.faceDetectEnabled = res != null;
		this.backgroundResId = res instanceof IBackgroundRes ? ((IBackgroundRes) res).getResId() : 0;

		if (renderView != null) {

			if (backgroundHolder == null) {
				backgroundHolder = new BackgroundRenderer();
			}
			backgroundHolder.bgSeparate = res;
			renderView.addRenderTaskDelayed(backgroundHolder.getRenderType(), backgroundHolder);

		}
	}

	private int getBackgroundTjId() {
		if (backgroundHolder != null) {
			if (backgroundHolder.bgSeparate instanceof IBackgroundRes) {
				return ((IBackgroundRes) backgroundHolder.bgSeparate).getTongJiId();
			}
		}
		return 0;
	}

	/**
	 * Has effect only while a background resource id is set. Bypassing passes null to the renderer
	 * but keeps bgSeparate, so a later call with false restores the same background. Face
	 * detection is off while bypassed.
	 */
	private synchronized void setBackgroundResOnPatch(boolean flag) {
		if (backgroundResId > 0) {

			faceDetectEnabled = !flag;

			if (renderView != null && backgroundHolder != null) {

				backgroundHolder.bypassSeparate = flag;
				renderView.addRenderTaskDelayed(backgroundHolder.getRenderType(), backgroundHolder);
			}
		}
	}

	/**
	 * A null line changes nothing. Parent id -1 marks a collected line; otherwise the parent id
	 * string is parsed as an integer. Ratio 3 sets the full-ratio flag and uses focusMode 1; other
	 * ratios become focusMode directly. focusMode must be set before refreshPreviewSize.
	 */
	private void setCameraLine(TeachLineRes res) {
		if (res == null) {
			return;
		}
		lineId = res.m_id;
		if (!TextUtils.isEmpty(res.m_parentID)) {
			if (res.is_collected == 1) {
				config.lineParentId = -1;
			} else {
				config.lineParentId = Integer.valueOf(res.m_parentID);
			}
		}
		CameraHeadView headView = uiController.headView;
		if (headView != null) {
			headView.setCameraSizeSetEnable(false);
		}
		setLineMode(true);
		isTeachLineMode = true;
		int ratio = res.ratio;
		if (ratio == 3) {
			isLineFullRatio = true;
			config.focusMode = 1;
		} else {
			config.focusMode = ratio;
		}
		lineSource = res.m_source;
		lineCover = res.m_cover;
		CameraUIController controller = uiController;
		if (controller.teachLineView != null) {
			controller.teachLineLayout.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) uiController.teachLineView.getLayoutParams();
			// Resets any leftover translation, scale and alpha before the view is placed again.
			uiController.teachLineView.setTranslationX(0.0F);
			uiController.teachLineView.setTranslationY(0.0F);
			uiController.teachLineView.setScaleX(1.0F);
			uiController.teachLineView.setScaleY(1.0F);
			uiController.teachLineView.setAlpha(1.0F);
			layoutParams.leftMargin = ScreenAdapter.getRealPixelWidth(8);
			if (config.focusMode == 2) {
				layoutParams.height = ScreenAdapter.getRealPixel(210);
				// Puts the view 8px above the bottom of a screen-width square; the branch below
				// uses a 4:3 area instead. For example, with a width of 1080, the 4:3 top margin
				// is 1440 - 280px - 8px.
				layoutParams.topMargin = ShareData.m_screenRealWidth - ScreenAdapter.getRealPixel(210) - ScreenAdapter.getRealPixel(8);
			} else {
				layoutParams.height = ScreenAdapter.getRealPixel(280);
				layoutParams.topMargin = Math.round(ShareData.m_screenRealWidth * 4 / 3.0F) - ScreenAdapter.getRealPixel(280) - ScreenAdapter.getRealPixel(8);
			}
			uiController.teachLineView.setLayoutParams(layoutParams);
		}
		loadLineSource(lineSource);
		refreshPreviewSize();
		setMenuVisible(false);
		uiController.teachLineTopBar.setVisibility(View.VISIBLE);
		uiController.teachLineBottomBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Formats the scaled time to four characters below 10 and five from 10 upward. For example,
	 * 3.5 gives "3.5", then "3.50"; 12.0 gives "12.00"; 12.345 gives "12.34". setLength cuts off
	 * digits and does not round.
	 */
	private void setRecordTime(float time) {
		float scaledTime = time * recordTimeScale;
		if (recordTimeBuilder == null) {
			recordTimeBuilder = new StringBuilder();
		}
		recordTimeBuilder.setLength(0);
		recordTimeBuilder.append(scaledTime);
		// pad with a zero and cut to a fixed number of characters
		if (scaledTime >= 10.0F) {
			if (recordTimeBuilder.length() < 5) {
				recordTimeBuilder.append(0);
			}
			recordTimeBuilder.setLength(5);
		} else {
			if (recordTimeBuilder.length() < 4) {
				recordTimeBuilder.append(0);
			}
			recordTimeBuilder.setLength(4);
		}
		uiController.recordTimeText.setText(recordTimeBuilder.toString());
	}

	private void setVideoCameraMask(boolean flag) {
		updateVideoMask(flag, true);
	}

	// sizes and places the video mask for the configured video ratio
	private void setVideoCameraMaskSize(boolean flag) {
		maskScreenWidth = ShareData.m_screenRealWidth;
		int width = maskScreenWidth;
		maskScreenHeight = (int) (width * 16.0F / 9.0F);
		int ratio = config.videoRatio;
		boolean animate = true;
		int top;
		if (ratio != 1) {
			float offset;
			int screenWidth;
			int height;
			if (ratio == 2) {
				maskWidth = width;
				maskHeight = (int) (maskWidth * 9.0F / 16.0F);
				offset = ScreenAdapter.getRealPixelHeight(202);
				screenWidth = maskScreenWidth;
				height = maskHeight;
				top = (int) (offset + (screenWidth - height) / 2.0F);
			} else if (ratio != 3) {
				if (ratio == 4) {
					maskWidth = width;
					maskHeight = width;
					top = ScreenAdapter.getRealPixelHeight(202);
				} else {
					if (ratio == 5) {
						maskWidth = width;
						maskHeight = (int) (maskWidth * 4.0F / 3.0F);
					}
					top = 0;
				}
			} else {
				maskWidth = width;
				maskHeight = (int) (maskWidth / 2.35F);
				offset = ScreenAdapter.getRealPixelHeight(202);
				screenWidth = maskScreenWidth;
				height = maskHeight;
				top = (int) (offset + (screenWidth - height) / 2.0F);
			}
		} else {
			maskWidth = width;
			maskHeight = maskScreenHeight;
			top = 0;
		}
		// maskBaseTop stays without the notch offset; maskTop and the layout margin include it.
		maskBaseTop = top;
		maskTopOffset = 0;
		if (ShareData.m_HasNotch || forceNotchOffset) {
			int topOffset = maskTopOffset;
			CameraUIController controller = uiController;
			maskTopOffset = topOffset + (controller.notchHeight + controller.headBarHeight);
			top += maskTopOffset;
		}
		FrameLayout maskLayout = uiController.videoMaskLayout;
		if (maskLayout != null) {
			maskLayoutParams = (FrameLayout.LayoutParams) maskLayout.getLayoutParams();
			FrameLayout.LayoutParams layoutParams = maskLayoutParams;
			layoutParams.width = maskWidth;
			layoutParams.height = maskHeight;
			layoutParams.topMargin = top;
			uiController.videoMaskLayout.requestLayout();
		}
		View view = uiController.centerTipView;
		if (view != null) {
			maskLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
			FrameLayout.LayoutParams layoutParams = maskLayoutParams;
			// Centres the tip view vertically on the mask: its top margin is the mask centre minus
			// half the tip height.
			float center = top + maskHeight * 1.0F / 2.0F;
			CameraUIController controller = uiController;
			layoutParams.topMargin = (int) (center - controller.centerTipHeight * 1.0F / 2.0F);
			controller.centerTipView.requestLayout();
		}
		maskTop = top;
		// The mask animates only when this is not the first init and focusIndex is not 0.
		// focusIndex is then set to 0, so a repeated call with no change to focusIndex in between
		// applies the mask directly.
		if ((isFirstInit ? 0 : focusIndex) == 0) {
			animate = false;
		}
		updateVideoMask(flag, !animate);
		focusIndex = 0;
		if (animate) {
			startMaskAnimation();
		}
	}

	private static class BackgroundRenderer extends AbsCameraRenderer<FilterRenderer> {

		IBgSeparate bgSeparate;
		boolean bypassSeparate;

		@Override
		public void execute(RenderThread thread, FilterRenderer renderer) {
			if (renderer != null) {
				// A bypassed holder clears separation without losing bgSeparate.
				renderer.setBgSeparate(bypassSeparate ? null : bgSeparate);
			}
		}

		@Override
		public int getRenderType() {
			return 5;
		}
	}

	public CameraPage(Context context, BaseSite site) {
		super(context, site);
		new MessageDialog.DialogListener() {
			@Override
			public void onCancel(MessageDialog dialog) {
				CameraPage.videoBeans.clear();
				VideoDraftsInfo.getInstance().clear();
				CameraPage.this.onBack();
			}

			@Override
			public void onConfirm(MessageDialog dialog) {
			}
		};
		// The minimum and maximum record times are 500 and 10000, in the same units as the
		// progress values.
		this.recordProgress = 0;
		this.minRecordTime = 500;
		this.recordTimeScale = 1.0F;
		this.maxRecordTime = 10000;
		this.recordState = 0;
		this.canRecord = true;
		pageRouter = (CameraSite) site;

		StatService.onPageStart(getContext(), getResources().getResourceEntryName(2131296518));
		this.applyNavigationVisibility(View.GONE);
		ShareData.InitData(getContext());
		this.setScreenOnFlag(true);

		// The site type decides the external and countdown flags. These flags are set before
		// initConfig runs.
		if (site instanceof VideoPreviewSite) {
			isCountdown = true;
			isExternalSite = true;
		} else if (site instanceof VideoSaveSite) {
			isExternalSite = true;
		} else if (site instanceof EmptyCameraSite) {
			clipStarted = true;
			isCapturing2 = true;
		}
		this.initConfig();
	}

	@Override
	public void SetData(HashMap<String, Object> info) {
		if (info != null) {
			if (info.containsKey("key_is_from_webview_pick_photo")) {
				clipStarted = true;
				isCapturing3 = true;
				isCapturing2 = true;
			}

			if (info.containsKey("struct_id") && info.get("struct_id") != null) {
				clipStarted = true;
				String value = (String) info.get("struct_id");
				if (value != null) {
					lineId = Integer.parseInt(value);
					backMode = lineId;
				}
			}

			if (info.containsKey("struct_theme_id")) {
				if (info.get("struct_theme_id") != null) {
					clipStarted = true;
					String value = (String) info.get("struct_theme_id");
					if (value != null) {
						structThemeId = Integer.parseInt(value);
					}
					// One-shot keys are removed from info, so passing the same map again does not
					// apply them twice.
					info.remove("struct_theme_id");
				}
			}

			if (info.containsKey("is_struct") && info.get("is_struct") != null) {
				clipStarted = true;
				captureMode = Integer.parseInt((String) info.get("is_struct"));
				// Modes 1 and 2 clear the line id. They also rewrite is_struct to "-1" and drop
				// struct_id in the caller's map.
				if (captureMode == 1 || captureMode == 2) {
					lineId = 0;
					info.put("is_struct", "-1");
					info.remove("struct_id");
				}
			}

			if (info.containsKey("art_id")) {
				artId = (Integer) info.get("art_id");
				info.remove("art_id");
			}
			if (info.containsKey("music_theme_id") && info.get("music_theme_id") != null) {
				String value = (String) info.get("music_theme_id");
				if (value != null) {
					musicThemeId = Integer.parseInt(value);
				}
				info.remove("music_theme_id");
			}
			if (info.containsKey("filter_id") && info.get("filter_id") != null) {
				clipStarted = true;
				String value = (String) info.get("filter_id");
				if (value != null) {
					filterIndex = Integer.parseInt(value);
					filterRes = FilterItemBuilder.findFilterById(filterItems, filterIndex);
				}
			}

			if (info.containsKey("face_clean") && info.get("face_clean") != null) {
				clipStarted = true;
				// face_clean is scaled by 1/8 and skin_color by 1/6; for example, "4" gives 0.5
				// and 0.667. beautyShape must already exist here.
				beautyShape.clean = (float) Integer.parseInt((String) info.get("face_clean")) / 8;
				beautyStrength = beautyShape.clean;
			}

			if (info.containsKey("skin_color") && info.get("skin_color") != null) {
				clipStarted = true;
				beautyShape.color = (float) Integer.parseInt((String) info.get("skin_color")) / 6;
			}


			if (info.get("show_menu_type") instanceof String) {
				cameraId = (int) Integer.parseInt((String) info.get("show_menu_type"));
			}

			if (info.containsKey("activity_data")) {
				specialDetail = (SpecialDetailBean.DataBean.ResultBean.DetailBean) info.get("activity_data");
				isCapturing2 = true;
			}
			if (info.containsKey("pk_data")) {
				articleBean = (SpecialDetailBean.DataBean.ResultBean.ArticleListBean) info.get("pk_data");
				isCapturing2 = true;
			}
			if (info.containsKey(SettingPage.patchCameraKey)) {
				isBusy = true;
				isCapturing2 = true;
			}
			if (info.containsKey("key_videoBean")) {
				if (info.get("key_videoBean") != null) {
					loadVideoBean((EditParams) info.get("key_videoBean"));
				}
			}
			if (info.containsKey(SelfieGuideSite.CAMERA_FORM_KEY)) {
				cameraReady = true;
				filterIndex = 0;
				filterRes = FilterItemBuilder.findFilterById(filterItems, filterIndex);
			}
			if (info.containsKey("key_bg_separate_enable")) {
				isBgSeparateEnabled = (Boolean) info.get("key_bg_separate_enable");
			}
			HashMap<String, Object> myParams = pageRouter.m_myParams;
			if (myParams != null) {
				// bg_separate_id is taken out of the router's params, so it is read only once.
				Object value = myParams.remove("bg_separate_id");
				if (value instanceof Integer) {
					backgroundResId = (Integer) value;
				}
			}
		}

		PageNavigator.requestPermissions(
				this.getContext(), new String[] {"android.permission.CAMERA"},
				new BaseFwActivity.PermissionCallback() {
					@Override
					public void OnResult(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
						// restoreState runs whatever the grant results are.
						restoreState();
					}
				});
	}
}
