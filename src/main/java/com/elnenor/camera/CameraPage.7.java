package com.elnenor.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;

import app.listener.PlayerListener;
import app.listener.LifecycleListener;
import app.player.CameraHandlerThread;
import app.player.PlayerHandler;
import cn.garmevio.framework.IPage;
import cn.garmevio.resource.BaseRes;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.bean.TeachLineManager;
import com.elnenor.camera.filter.FilterItemBuilder;
import com.elnenor.camera.site.CameraSite;
import com.elnenor.camera.util.GyroDetector;
import com.elnenor.camera.util.RecordManager;
import com.elnenor.cameralib.render.FaceDetectCallback;
import com.elnenor.cameralib.render.ScreenShotCallback;
import com.elnenor.face.IFace;
import com.elnenor.render.CameraRenderView;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.MusicDao;
import com.elnenor.resource.MusicRes;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.setting.SettingCache;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.JsonFileUtils;
import com.elnenor.video.params.EditParams;
import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相机页
 */
public class CameraPage extends IPage implements LifecycleListener, PlayerListener, FaceDetectCallback<IFace>, ScreenShotCallback {

	private static String flashMode = Camera.Parameters.FLASH_MODE_OFF;

	private static String defaultFlashMode = Camera.Parameters.FLASH_MODE_OFF;
	private boolean captureLocked = false;
	private boolean frameCaptured = false;
	private boolean isCountdown = false;
	private boolean isCaptureEnabled = true;
	private static int countdownSeconds;                    // 定时相机
	private static int backMode;
	private static boolean cameraLineApplied;
	private static boolean isMirrored;          // 前置摄像头镜像
	private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
	boolean isFrontCamera;
	private boolean isBusy = false;
	private static boolean dualCamera;
	private int cameraStatus = 0;
	private int pendingCount = 0;
	private CameraUIController uiController;
	private boolean isPageActive = false;
	private boolean isFirstInit = true;
	public int rotation = 90;
	private boolean isHighQualityImg = true;
	private int frameCount;
	private boolean isFirstLaunch = false;

	public int cameraMode = 2;
	private CameraTipConfig cameraParams;
	private boolean hasCameraLine = false;
	private boolean hasSecondary = false;
	private BeautyShapeBean beautyShape;

	private float focusViewX;
	private float focusViewY;

	private static ArrayList<EditParams> videoBeans = new ArrayList<>();
	private static int currentClipIndex = -1;
	private Bitmap bitmap;
	private ArrayList<FilterAdapter.ItemInfo> filterItems;

	private GyroDetector audioHelper;
	private HashMap<String, Object> params;
	protected CameraSite pageSiteBase;
	private String bottomTip;

	private int previewHeight;
	private int previewWidth2;
	private float currentRatio;
	private float previewRatio;
	private CameraRenderView renderView;
	private MusicRes musicRes;
	private AudioManager audioManager;
	private boolean audioFocusGranted;
	private AudioFocusListener audioFocusListener;
	private CameraConfig config;
	private FilterRes filterRes;
	private SpecialDetailBean.DataBean.ResultBean.DetailBean specialDetail;
	private RecordManager recordManager;

	private void loadVideoSections() {
		// 片段列表为空且配置文件存在时，读取配置文件
		if (FileUtils2.isFileExist(VideoBeanConfig.videoBeanPath) && videoBeans.size() == 0) {
			try {
				videoBeans = (ArrayList<EditParams>) JsonFileUtils.readJsonAs(VideoBeanConfig.videoBeanPath, new TypeToken<ArrayList<EditParams>>() {
				}.getType());
				cameraMode = 0;
				config.qualityMode = videoBeans.get(0).step;
				config.maxVideoSeconds = videoBeans.get(0).maxRetries;
				config.ratioMode = videoBeans.get(0).threadCount;
				currentRatio = videoBeans.get(0).scale;
				musicRes = MusicDao.getMusicById(getContext(), videoBeans.get(0).fps);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (videoBeans == null) videoBeans = new ArrayList<>();
				boolean allHasFiles = true;
				for (int i = 0; i < videoBeans.size(); i++) {
					if (!FileUtils2.isFileExist(videoBeans.get(i).outputPath)) {
						allHasFiles = false;
						break;
					}
				}
				if (!allHasFiles) {
					videoBeans = new ArrayList<>();
				}
				currentClipIndex = videoBeans.size() - 1;
			}
		}
	}

	private void requestMusicFocus() {
		if (audioManager == null) {
			initAudio();
		}
		audioFocusGranted = audioManager.isMusicActive(); //音乐是否正在播放
		if (audioFocusGranted) {
			audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
	}

	private void refreshVideoSections() {
		if (videoBeans.size() == 0) {
			if (musicRes != null) {
				updateSegmentTimes();
			}
		} else {
			ArrayList<Float> list = new ArrayList<>();
			for (int i = 0; i < videoBeans.size(); i++) {
				EditParams bean = videoBeans.get(i);
				int edit = config.qualityMode;
				if (edit == 0) {
					list.add(1f * 1 / uiController.videoProgressView.getSection());
				} else {
					list.add(1f * bean.endTime / bean.duration);
				}
			}
			uiController.videoProgressView.setProgress(list);
			if (config.qualityMode == 1) {
				uiController.shutterView.setProgress(list);
			}
			recordManager.setMaxDuration(videoBeans.get(currentClipIndex).timeOffset);
			checkSectionLimit();

			if (dualCamera) {
				setRecordMode(true);
			} else {
				setRecordingUi(false);
			}
		}
	}

	private void bindCameraHandler() {
		PlayerHandler h = getCameraHandler();
		if (renderView != null && h == null) {
			getRenderHelper().cameraIndex = isFrontCamera ? 1 : 0;
			renderView.openCamera();
			h = getCameraHandler();
			if (h != null) {
				CameraHandlerThread m_camThread = getCameraThread();
				if (m_camThread != null) {
					m_camThread.setLifecycleListener((LifecycleListener) this);
					m_camThread.setPlayerListener((PlayerListener) this);
				}
			}
		}
	}

	private void startFaceDetection() {
		if (isCaptureEnabled) {
			cameraParams.save(getContext());
		}
	}

	private void savePatchSettings() {
		if (!isFrontCamera) {
			SettingCache.putString(getContext(), "camera_previewpatch_0", cameraStatus + "");
			SettingCache.putString(getContext(), "camera_picturepatch_0", pendingCount + "");
		} else {
			SettingCache.putString(getContext(), "camera_previewpatch_1", cameraStatus + "");
			SettingCache.putString(getContext(), "camera_picturepatch_1", pendingCount + "");
		}
		SettingCache.save(getContext());
	}


	private void updatePreviewLayout() {
		int newHeight = previewHeight;
		int newWidth = previewWidth2;

		int focusMode = config.focusMode;
		if (focusMode == 4 || focusMode == 0) {
			newHeight = (int) (newWidth * 16f / 9);
		}
		frameCount = isHighQualityImg && !isBusy ? VideoBeanConfig.maxSize : newHeight;
		if (config.focusMode == 0 || config.focusMode == 4) {
			renderView.setPreviewSize(newWidth, (int) (newWidth * 16f / 9), cameraFacing);
		} else {
			renderView.setPreviewSize(newWidth, newHeight, cameraFacing);
		}
		PlayerHandler h = getCameraHandler();
		if (h != null) {
			// 更新渲染区域尺寸
			getRenderHelper().surfaceHeight = frameCount;
			h.requestPosition(newWidth, newHeight, cameraFacing);
			h.requestRegion(newWidth, newHeight, frameCount);
		}
	}

	private void reportStatistics() {
		if (cameraMode == 0) {
			StatEnumUtils.CamerSwitch cameraSwitch = isFrontCamera ? StatEnumUtils.CamerSwitch.CAMER_SWICHT_1 : StatEnumUtils.CamerSwitch.CAMER_SWICHT_2;
			StatEnumUtils.ConmmonSwicht mirrorSwitch = isMirrored ? StatEnumUtils.ConmmonSwicht.OPEN : StatEnumUtils.ConmmonSwicht.CLOSE;
			StatEnumUtils.VideoSubsection subsection = StatEnumUtils.VideoSubsection.SUSECTION_4;
			int edit = config.qualityMode;
			if (edit == 0)
				subsection = StatEnumUtils.VideoSubsection.SUSECTION_BY_MUSIC;
			else if (edit == 1)
				subsection = StatEnumUtils.VideoSubsection.SUSECTION_FREE;
			else if (edit == 2)
				subsection = StatEnumUtils.VideoSubsection.SUSECTION_2;
			else if (edit == 6)
				subsection = StatEnumUtils.VideoSubsection.SUSECTION_6;

			StatEnumUtils.VideoTime videoTime = StatEnumUtils.VideoTime.VIDEO_TIME_5S;
			int num = config.maxVideoSeconds;
			if (num == 10)
				videoTime = StatEnumUtils.VideoTime.VIDEO_TIME_10S;
			else if (num == 15) videoTime = StatEnumUtils.VideoTime.VIDEO_TIME_15S;
			else if (num == 30) videoTime = StatEnumUtils.VideoTime.VIDEO_TIME_30S;
			else if (num == 60) videoTime = StatEnumUtils.VideoTime.VIDEO_TIME_60S;

			StatEnumUtils.VideoRatio videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_1_1;
			int ratioMode = config.ratioMode;
			if (ratioMode == 1) videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_9_16;
			else if (ratioMode == 2) videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_16_9;
			else if (ratioMode == 3) videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_235_100;
			else if (ratioMode == 5) videoRatio = StatEnumUtils.VideoRatio.VIDEO_RATIO_3_4;

			String themeTjId = "";
			String musicTjId = "";
			if (musicRes != null) {
				BaseRes themeById = ThemeResDao.getThemeById(getContext(), musicRes.m_theme_id);
				if (themeById != null) {
					themeTjId += themeById.m_tjId;
				}
			}
			if (musicRes != null) {
				musicTjId += musicRes.m_tjId;
			}
			// 滤镜
			String filterTjId = "";
			String filterThemeTjId = "";
			if (filterRes != null && filterRes.m_name != null) {
				BaseRes filterTheme = FilterItemBuilder.findThemeByUri(filterItems, filterRes.m_id);
				if (filterTheme != null) {
					filterThemeTjId += filterTheme.m_tjId;
				} else {
					filterThemeTjId += "0";
				}
				filterTjId += filterRes.m_tjId;
			}
			// 速度
			StatEnumUtils.VideoSpee videoSpee = StatEnumUtils.VideoSpee.VIDEO_SPEE_NORMAL;
			float v = currentRatio;
			if (v == 2) {
				videoSpee = StatEnumUtils.VideoSpee.VIDEO_SPEE_FAST;
			} else if (v == 0.5) {
				videoSpee = StatEnumUtils.VideoSpee.VIDEO_SPEE_LOW;
			}
			// 美颜美型
			BeautyShapeBean shapeBean = beautyShape;
			AppStatistics.onVideoShoot(cameraSwitch, mirrorSwitch, subsection, videoTime, videoRatio,
					videoSpee, themeTjId, musicTjId, filterThemeTjId, filterTjId, shapeBean.clean,
					shapeBean.color, shapeBean.sharpen, shapeBean.thinFace, shapeBean.littleFace,
					shapeBean.shavedFace, shapeBean.chinRadius, shapeBean.forehead, shapeBean.cheekBonesRadius,
					shapeBean.bigEye, shapeBean.canthus, shapeBean.eysSpanRadius, shapeBean.shrinkNoseRadius,
					shapeBean.noseWing, shapeBean.noseHeight, shapeBean.mouth, shapeBean.mouthHeight,
					shapeBean.beautifulTeeth, shapeBean.eyeBrowAlpha, shapeBean.faceShadowAlpha, shapeBean.eyeBright,
					shapeBean.eyeBags, 0f, 0f, 0f);
		} else {
			// 闪光灯模式
			StatEnumUtils.FlashMode flashModeEnum = null;
			if (flashMode.equals(Camera.Parameters.FLASH_MODE_OFF))
				flashModeEnum = StatEnumUtils.FlashMode.FLASH_MODE_CLOSE;
			else if (flashMode.equals("")) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.flash_on)), getResources().getResourceEntryName(R.integer.flash_on));
				flashModeEnum = StatEnumUtils.FlashMode.FLASH_MODE_OPEN;
			} else if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.flash_light)), getResources().getResourceEntryName(R.integer.flash_light));
				flashModeEnum = StatEnumUtils.FlashMode.FLASH_MODE_TORCH;
			} else if (flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.flash_auto)), getResources().getResourceEntryName(R.integer.flash_auto));
				flashModeEnum = StatEnumUtils.FlashMode.FLASH_MODE_AUTO;
			}
			// 定时
			StatEnumUtils.CountdownTime countdownTimeEnum = null;
			int countdownSwitch = countdownSeconds;
			if (countdownSwitch == 0)
				countdownTimeEnum = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_CLOSE;
			else if (countdownSwitch == 1) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.countdown_1)), getResources().getResourceEntryName(R.integer.countdown_1));
				countdownTimeEnum = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_1S;
			} else if (countdownSwitch == 2) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.countdown_2)), getResources().getResourceEntryName(R.integer.countdown_2));
				countdownTimeEnum = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_2S;
			} else if (countdownSwitch == 3) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.countdown_3)), getResources().getResourceEntryName(R.integer.countdown_3));
				countdownTimeEnum = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_3S;
			} else if (countdownSwitch == 10) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.countdown_10)), getResources().getResourceEntryName(R.integer.countdown_10));
				countdownTimeEnum = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_10S;
			}
			// 镜像
			StatEnumUtils.ConmmonSwicht mirroSwicht;
			if (config.mirrorFront) {
				StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.front_mirror)), getResources().getResourceEntryName(R.integer.front_mirror));
				mirroSwicht = StatEnumUtils.ConmmonSwicht.OPEN;
			} else {
				mirroSwicht = StatEnumUtils.ConmmonSwicht.CLOSE;
			}
			// 磨皮
			switch ((int) (beautyShape.clean * 8)) {
				case 0:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.close_bright)), getResources().getResourceEntryName(R.integer.close_bright));
					break;
				case 1:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.soft)), getResources().getResourceEntryName(R.integer.soft));
					break;
				case 2:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.middle)), getResources().getResourceEntryName(R.integer.middle));
					break;
				case 3:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.hight)), getResources().getResourceEntryName(R.integer.hight));
					break;
				case 4:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.smooth)), getResources().getResourceEntryName(R.integer.smooth));
					break;
			}
			//美白
			switch ((int) (beautyShape.color * 6)) {
				case -4:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_plus_minus)), getResources().getResourceEntryName(R.integer.color_plus_minus));
					break;
				case -3:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_plus_5)), getResources().getResourceEntryName(R.integer.color_plus_5));
					break;
				case -2:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_plus_4)), getResources().getResourceEntryName(R.integer.color_plus_4));
					break;
				case -1:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_plus_3)), getResources().getResourceEntryName(R.integer.color_plus_3));
					break;
				case 0:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.classic)), getResources().getResourceEntryName(R.integer.classic));
					break;
				case 1:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_minus_3)), getResources().getResourceEntryName(R.integer.color_minus_3));
					break;
				case 2:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_minus_4)), getResources().getResourceEntryName(R.integer.color_minus_4));
					break;
				case 3:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_minus_5)), getResources().getResourceEntryName(R.integer.color_minus_5));
					break;
				case 4:
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.color_minus_plus)), getResources().getResourceEntryName(R.integer.color_minus_plus));
					break;
			}
			String filterTjId = null;
			String filterThemeId = "";
			StatEnumUtils.ConmmonSwicht recollect = null;
			StatEnumUtils.ConmmonSwicht phototwinSwitch = null;
			if (filterRes != null && filterRes.m_name != null) {
				StatService.onEvent(getContext(), String.valueOf(filterRes.m_tjId), filterRes.m_name);
				if (filterRes.m_isHasBlur) {
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.blur)), getResources().getResourceEntryName(R.integer.blur));
					recollect = StatEnumUtils.ConmmonSwicht.OPEN;
				} else {
					recollect = StatEnumUtils.ConmmonSwicht.CLOSE;
				}
				if (filterRes.m_isHasvignette) {
					StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.vignette)), getResources().getResourceEntryName(R.integer.vignette));
					phototwinSwitch = StatEnumUtils.ConmmonSwicht.OPEN;
				} else {
					phototwinSwitch = StatEnumUtils.ConmmonSwicht.CLOSE;
				}
				BaseRes filterTheme = FilterItemBuilder.findThemeByUri(filterItems, filterRes.m_id);
				if (filterTheme != null) {
					filterThemeId = filterTheme.m_tjId + "";
				} else {
					filterThemeId = "0";
				}
				filterTjId = filterRes.m_tjId + "";
			}
			StatEnumUtils.CamerSwitch cameraSwitch = isFrontCamera ? StatEnumUtils.CamerSwitch.CAMER_SWICHT_1 : StatEnumUtils.CamerSwitch.CAMER_SWICHT_2;

			String teachLineFromTjId = null;
			StatEnumUtils.TeachLineFrom teachLineFrom = null;
			StatEnumUtils.TeachLineShowMode showMode = null;
			String teachLineTjId = null;
			if (hasCameraLine) {
				if (specialDetail != null)
					teachLineFrom = StatEnumUtils.TeachLineFrom.TEACH_LINE_FROM_ACTIVITY;
				else if (backMode < 0)
					teachLineFrom = StatEnumUtils.TeachLineFrom.TEACH_LINE_FROM_CUSTOM;
				else
					teachLineFrom = StatEnumUtils.TeachLineFrom.TEACH_LINE_FROM_OFFICIAL;
				// 辅助线统计Id
				TeachLineRes effect = TeachLineManager.findTeachLine(backMode);
				if (effect != null) {
					teachLineTjId = effect.m_tjId + "";
					teachLineFromTjId = effect.m_themeId + "";
				}
				// 辅助线显示模式
				if (hasSecondary) {
					showMode = StatEnumUtils.TeachLineShowMode.TEACH_LINE_SHOW_TRANSPARENT;
				} else {
					showMode = StatEnumUtils.TeachLineShowMode.TEACH_LINE_SHOW_COMPOSITION;
				}
			}
			StatEnumUtils.PictureSize pictureSize = null;
			int picsize = config.focusMode;
			if (picsize == 0)
				pictureSize = StatEnumUtils.PictureSize.PictureSize9_16竖;
			else if (picsize == 1)
				pictureSize = StatEnumUtils.PictureSize.PictureSize3_4;
			else if (picsize == 2)

				pictureSize = StatEnumUtils.PictureSize.PictureSize1_1;
			// 背景模式
			String bgThemeTjId = "" + getBackgroundTjId();
			BeautyShapeBean shapeBean = beautyShape;
			AppStatistics.onPhotoShoot(filterThemeId, filterTjId, shapeBean.clean * 8,
					shapeBean.color * 6, shapeBean.littleFace, shapeBean.thinFace,
					shapeBean.shavedFace, shapeBean.chin, shapeBean.forehead, shapeBean.cheekBones,
					shapeBean.bigEye, shapeBean.canthus, shapeBean.eysSpan, shapeBean.shrinkNose,
					shapeBean.noseWing, shapeBean.noseHeight, shapeBean.mouth, shapeBean.mouthHeight,
					shapeBean.beautifulTeeth, flashModeEnum, null, countdownTimeEnum,
					mirroSwicht, cameraSwitch, phototwinSwitch, recollect, showMode,
					teachLineFrom, teachLineFromTjId, teachLineTjId, pictureSize, bgThemeTjId);
		}

	}

}
