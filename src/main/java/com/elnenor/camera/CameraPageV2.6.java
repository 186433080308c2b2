package com.elnenor.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.camera.CameraAllCallback;
import cn.garmevio.camera2.CameraCallback;
import cn.garmevio.camera2.CameraHandler;
import cn.garmevio.camera2.CameraThread;
import cn.garmevio.framework.IPage;
import com.elnenor.camera.widget.BrightnessBar;
import com.elnenor.gldraw2.CameraRenderView;
import com.elnenor.gldraw2.DetectFaceCallback;
import com.elnenor.gldraw2.OnCaptureFrameListener;
import com.elnenor.gldraw2.RenderHelper;
import com.elnenor.gldraw2.RenderRunnable;
import com.elnenor.gldraw2.RenderThread;
import com.elnenor.mancamera2017.R;
import com.elnenor.statistics.MyCamHommeStati;
import com.elnenor.statistics.TongJi2;
import com.elnenor.utils.AnimationUtils;
import com.elnenor.utils.FileUtil;
import com.elnenor.utils.PercentUtil;
import com.baidu.mobstat.StatService;

public class CameraPageV2 extends IPage implements CameraCallback, CameraAllCallback,
		DetectFaceCallback, OnCaptureFrameListener
{
	/*切换前后置*/
	private void switchCameraId(final int id)
	{
		// isSwitchCamera blocks repeated switches while one is in progress. It is only set once a
		// camera handler exists, so a call with no handler leaves it false.
		if(!isSwitchCamera)
		{
			int resID = R.integer.拍摄_镜头切换;
			StatService.onEvent(mContext, getResources().getInteger(resID) + "", getResources().getResourceEntryName(resID));
			TongJi2.AddCountByRes(mContext, resID);
			if(iv_focus.getVisibility() == View.VISIBLE || iv_metering.getVisibility() == View.VISIBLE)
			{
				iv_focus.setVisibility(View.GONE);
				iv_metering.setVisibility(View.GONE);
			}
			CameraHandler cameraHandler = RenderHelper.getCameraHandler();
			if(cameraHandler != null)
			{
				iv_camera_mask.setBackgroundColor(getResources().getColor(com.garmevio.changeface_v.R.color.black));
				isSwitchCamera = true;
				cameraHandler.switchCamera();
				// The new id is the opposite of the id passed in, so callers must pass the current
				// camera id. Passing the target id would flip it back.
				mCurrentCameraId = (id == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
				isFront = (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT);
				if(openType == -1)
				{
					if(mCurCameraMode == 1)
					{
						cameraHandler.setFlashMode(mCurrentFlashMode, true);
					}
					if(isFront)
					{
						MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_拍照页_切换至前置);
					}
				}
				else
				{
					MyCamHommeStati.onClickByRes(R.string.换脸_拍摄页_拍摄页_前后置切换);
					switchFlashInFaceAc();
				}
				RenderHelper.sCameraIsChange = true;
				// The front camera takes a face-clean strength derived from mFaceCleanValue, but
				// only when none is set yet. Example: a value of 4 gives 4 / 8 = 0.5.
				if(mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT && mFaceCleanPercent == 0 && mFaceCleanValue != 0)
				{
					mFaceCleanPercent = (float) mFaceCleanValue / 8F;
				}
			}
		}
	}

	/*切换闪光灯状态*/
	private void switchFlashMode(String mode)
	{
		// The icon for the previous mode is dimmed before mCurrentFlashMode is overwritten below.
		// Moving that assignment up would dim the new icon instead.
		if(mCurrentFlashMode.equals("on"))
		{
			iv_flash_on.setAlpha(0.3f);
		}
		else if(mCurrentFlashMode.equals("auto"))
		{
			iv_flash_auto.setAlpha(0.3f);
		}
		else if(mCurrentFlashMode.equals("off"))
		{
			iv_flash_off.setAlpha(0.3f);
		}
		else if(mCurrentFlashMode.equals("torch"))
		{
			iv_flash_torch.setAlpha(0.3f);
		}
		if(RenderHelper.getCameraHandler() != null)
		{
			// The hardware flash is driven only in selfie mode. Face mode goes through
			// switchFlashInFaceAc, which runs after mCurrentFlashMode holds the new mode.
			if(openType == -1)
			{
				RenderHelper.getCameraHandler().setFlashMode(mode);
			}
		}
		// A mode other than on, auto, off or torch highlights no icon and keeps the old shadow
		// resource, but it is still stored below.
		if(mode.equals("on"))
		{
			mFlashModeResId = R.drawable.ic_flash_on_shadow;
			if(openType == -1)
			{
				iv_set_flash.setImageResource(R.drawable.ic_flash_on);
			}
			iv_flash_on.setAlpha(1.0f);
		}
		else if(mode.equals("auto"))
		{
			mFlashModeResId = R.drawable.ic_flash_auto_shadow;
			if(openType == -1)
			{
				iv_set_flash.setImageResource(R.drawable.ic_flash_auto);
			}
			iv_flash_auto.setAlpha(1.0f);
		}
		else if(mode.equals("off"))
		{
			mFlashModeResId = R.drawable.ic_flash_off_shadow;
			if(openType == -1)
			{
				iv_set_flash.setImageResource(R.drawable.ic_flash_off);
			}
			iv_flash_off.setAlpha(1.0f);
		}
		else if(mode.equals("torch"))
		{
			mFlashModeResId = R.drawable.ic_flash_torch_shadow;
			if(openType == -1)
			{
				iv_set_flash.setImageResource(R.drawable.ic_flash_torch);
			}
			iv_flash_torch.setAlpha(1.0f);
		}
		mCurrentFlashMode = mode;
		if(openType != -1)
		{
			switchFlashInFaceAc();
		}
	}

	/*设置自拍时间*/
	private void setTimeingToTakepic(int time)
	{
		// Same pattern as the flash icons: the old delay's label is greyed before
		// mTimeingTOTakepic changes. Only 0, 1, 2, 3 and 10 have widgets, so any other value is
		// stored but shows nothing.
		if(mTimeingTOTakepic == 0)
		{
			tv_timeIng_takePic_0.setTextColor(getResources().getColor(R.color.white_32));
		}
		else if(mTimeingTOTakepic == 1)
		{
			tv_timeIng_takePic_1.setTextColor(getResources().getColor(R.color.white_32));
		}
		else if(mTimeingTOTakepic == 2)
		{
			tv_timeIng_takePic_2.setTextColor(getResources().getColor(R.color.white_32));
		}
		else if(mTimeingTOTakepic == 3)
		{
			tv_timeIng_takePic_3.setTextColor(getResources().getColor(R.color.white_32));
		}
		else if(mTimeingTOTakepic == 10)
		{
			tv_timeIng_takePic_10.setTextColor(getResources().getColor(R.color.white_32));
		}
		mTimeingTOTakepic = time;
		if(mTimeingTOTakepic == 0)
		{
			tv_timeIng_takePic_0.setTextColor(getResources().getColor(com.garmevio.changeface_v.R.color.white));
			iv_set_timeIng_takePic.setImageResource(R.drawable.ic_timeing_takepic_0);
			iv_set_timeIng_takePic_id1.setImageResource(R.drawable.ic_timeing_takepic_0);
		}
		else if(mTimeingTOTakepic == 1)
		{
			tv_timeIng_takePic_1.setTextColor(getResources().getColor(com.garmevio.changeface_v.R.color.white));
			iv_set_timeIng_takePic.setImageResource(R.drawable.ic_timeing_takepic_1);
			iv_set_timeIng_takePic_id1.setImageResource(R.drawable.ic_timeing_takepic_1);
		}
		else if(mTimeingTOTakepic == 2)
		{
			tv_timeIng_takePic_2.setTextColor(getResources().getColor(com.garmevio.changeface_v.R.color.white));
			iv_set_timeIng_takePic.setImageResource(R.drawable.ic_timeing_takepic_2);
			iv_set_timeIng_takePic_id1.setImageResource(R.drawable.ic_timeing_takepic_2);
		}
		else if(mTimeingTOTakepic == 3)
		{
			tv_timeIng_takePic_3.setTextColor(getResources().getColor(com.garmevio.changeface_v.R.color.white));
			iv_set_timeIng_takePic.setImageResource(R.drawable.ic_timeing_takepic_3);
			iv_set_timeIng_takePic_id1.setImageResource(R.drawable.ic_timeing_takepic_3);
		}
		else if(mTimeingTOTakepic == 10)
		{
			tv_timeIng_takePic_10.setTextColor(getResources().getColor(com.garmevio.changeface_v.R.color.white));
			iv_set_timeIng_takePic.setImageResource(R.drawable.ic_timeing_takepic_10);
			iv_set_timeIng_takePic_id1.setImageResource(R.drawable.ic_timeing_takepic_10);
		}
	}

	/*设置触屏拍照按钮*/
	private void setTouchTakePic()
	{
		if(mIsTouchToTakepic)
		{
			iv_set_touch_takePic.setImageResource(R.drawable.ic_touch_takepic_on);
			iv_set_touch_takePic_id1.setImageResource(R.drawable.ic_touch_takepic_on);
		}
		else
		{
			iv_set_touch_takePic.setImageResource(R.drawable.ic_touch_takepic_off);
			iv_set_touch_takePic_id1.setImageResource(R.drawable.ic_touch_takepic_off);
		}
	}

	/*创建亮度显示条*/
	private void initBrightness()
	{
		mBrightnessBar = new BrightnessBar(mContext, PercentUtil.WidthPxxToPercent(350), PercentUtil.HeightPxxToPercent(550));
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.topMargin = PercentUtil.HeightPxxToPercent(553);
		rl_camera.addView(mBrightnessBar, rlp);
		mBrightnessBar.SetVisibility(View.GONE);
		mBrightnessBar.setOnProgressListener(new BrightnessBar.OnProgressListener()
		{
			@Override
			public void onProgress(int progress, int event)
			{
				CameraHandler cameraHandler = RenderHelper.getCameraHandler();
				if(cameraHandler != null)
				{
					// The exposure is remembered only when a handler exists to apply it.
					mCurrentExposureValue = progress;
					cameraHandler.setExposureValue(progress);
				}
			}
		});
	}

	/*显示并获取最大曝光值和最小曝光值*/
	private void showBrightnessBar()
	{
		// A max of 0 means the range has not been read yet. If the camera itself reports 0, the
		// range is queried again on every call.
		if(mMaxExposureValue == 0)
		{
			CameraHandler cameraHandler = RenderHelper.getCameraHandler();
			if(cameraHandler != null)
			{
				CameraThread cameraThread = cameraHandler.getCamera();
				if(cameraThread != null)
				{
					mMinExposureValue = cameraThread.getMinExposureValue();
					mMaxExposureValue = cameraThread.getMaxExposureValue();
					mBrightnessBar.setMin(mMinExposureValue);
					mBrightnessBar.setMax(mMaxExposureValue);
				}
			}
		}
		mBrightnessBar.SetVisibility(View.VISIBLE);
	}

	/*调节亮度*/
	private void adjustCameraBrightness(float distanceY)
	{
		showBrightnessBar();
		// The scroll distance is negated before it is passed to the bar.
		mBrightnessBar.setDy(-distanceY);
		iv_focus.setVisibility(View.GONE);
		iv_metering.setVisibility(View.GONE);
		cancelCameraOnTouchEven = true;
	}

	/*拍照*/
	private void takePic()
	{
		iv_focus.setVisibility(View.GONE);
		iv_metering.setVisibility(View.GONE);
		mBrightnessBar.SetVisibility(View.GONE);
		// A countdown is running whenever timeFlg is not -1. Pressing again cancels it and does
		// not capture.
		if(timeFlg != -1)
		{
			stopTimer();
			return;
		}
		// No capture is made until preview frames have arrived and the storage check passes.
		if(!isHasPreviewData || !FileUtil.checkSDFreeMemory(mContext, 20, true))
		{
			return;
		}
		// The self-timer applies only in selfie mode. Face mode always captures at once.
		if(mTimeingTOTakepic != 0 && openType == -1)
		{
			starTimer();
		}
		else
		{
			isReturnAllEven = true;
			takeMode();
		}
	}

	private void takeMode()
	{
		addTongJi();
		// White flash overlay: alpha goes from 0.7 to 0 over 180 ms, and the background is reset
		// to transparent at the end.
		AnimationUtils.alphaANIM(iv_camera_mask, 180L, 0L, 0.7f, 0f, true, new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				iv_camera_mask.setBackgroundColor(getResources().getColor(com.garmevio.changeface_v.R.color.white));
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				iv_camera_mask.setBackgroundColor(0);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
		// Mode 0 grabs a frame from the render pipeline. Other modes stop the preview and use the
		// camera's own still capture.
		if(mCurCameraMode == 0)
		{
			onCaptureAFrame();
		}
		else
		{
			RenderHelper.mStopPreview = true;
			CameraHandler cameraHandler = RenderHelper.getCameraHandler();
			if(cameraHandler != null)
			{
				cameraHandler.takePicture();
			}
		}
	}

	private boolean isReturnAllEven = false;
	private boolean cancelCameraOnTouchEven;
	private int mFaceCleanValue;
	private float mFaceCleanPercent;
	private TextView tv_timeIng_takePic_0, tv_timeIng_takePic_1, tv_timeIng_takePic_2, tv_timeIng_takePic_3, tv_timeIng_takePic_10;
	private ImageView iv_flash_auto, iv_flash_off, iv_flash_on, iv_flash_torch;
	private ImageView iv_set_timeIng_takePic, iv_set_timeIng_takePic_id1;
	private ImageView iv_set_touch_takePic, iv_set_touch_takePic_id1;
	private ImageView iv_set_flash;
	private ImageView iv_camera_mask;		// 拍照闪白图层
	private RelativeLayout rl_glview;
	private RelativeLayout rl_camera;
	private CameraRenderView mPreviewView; //glsurfaceView
	private RelativeLayout.LayoutParams rlp;
	private ImageView iv_focus, iv_metering;	// 测光、对焦按钮
	private BrightnessBar mBrightnessBar;
	private int mCameraRealWidth, mCameraRealHeight, mCamerRealTopMagin;
	private int openType = -1;              /*-1为自拍模式，其它为换脸模式*/
	/**
	 * Static, so the chosen camera persists across page instances, as do the flash mode and the
	 * timer below.
	 */
	public static int mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private int mMinExposureValue;
	private int mMaxExposureValue;
	private int mCurrentExposureValue = 0;
	private boolean mIsTouchToTakepic = false; //默认为关闭
	private static String mCurrentFlashMode = "off"; //默认为关闭
	public int mCurCameraMode;
	private int mPreviewDegree = 90;
	private boolean isHasPreviewData;
	private static int mTimeingTOTakepic = 0;
	private static int mFlashModeResId = R.drawable.ic_flash_off_shadow;//默认闪光灯关闭
	private int timeFlg = -1;
	private boolean isSwitchCamera = false;
	private Context mContext;

	private void openCamera()
	{
		// The mask is painted black to hide the preview until the camera delivers frames again.
		iv_camera_mask.setBackgroundColor(getResources().getColor(com.garmevio.changeface_v.R.color.black));
		if(mPreviewView == null)
		{
			mPreviewView = new CameraRenderView(mContext);
			// The first open creates the GL view. Later opens reuse it and only resize it.
			rlp = new RelativeLayout.LayoutParams(mCameraRealWidth, mCameraRealHeight);
			rlp.topMargin = mCamerRealTopMagin;
			rl_glview.addView(mPreviewView, rlp);
			CameraHandler cameraHandler = RenderHelper.getCameraHandler();
			if(cameraHandler != null)
			{
				mPreviewView.setPreviewSize(mCameraRealWidth, mCameraRealHeight);
				cameraHandler.setPreviewSize(mCameraRealWidth, mCameraRealHeight);
				cameraHandler.setPictureSize(mCameraRealWidth, mCameraRealHeight);
				CameraThread cameraThread = cameraHandler.getCamera();
				if(cameraThread != null)
				{
					// The callbacks are registered before openCamera so that events raised while
					// opening reach this page.
					cameraThread.setCameraCallback(this);
					cameraThread.setCameraAllCallback(this);
				}
				cameraHandler.openCamera(mCurrentCameraId);
				// The flash is reapplied after opening, because a freshly opened camera does not
				// carry the previous mode.
				if(mCurCameraMode == 1)
				{
					cameraHandler.setFlashMode(mCurrentFlashMode, true);
				}
				// 获取改变的角度
				mPreviewDegree = getPreviewPatchDegree();
				cameraHandler.setPreviewOrientation(mPreviewDegree);
				if(mPreviewView != null)
				{
					// The filter manager is reached on the render thread. mPreviewDegree and
					// isFront are read when the runnable runs, not when it is queued.
					mPreviewView.queueEvent(new RenderRunnable()
					{
						@Override
						public void run(RenderThread renderThread)
						{
							if(renderThread != null && renderThread.getFilterManager() != null)
							{
								renderThread.getFilterManager().setPreviewDegree(mPreviewDegree, isFront);
							}
						}
					});
				}
			}
		}
		else
		{
			CameraHandler cameraHandler = RenderHelper.getCameraHandler();
			if(cameraHandler != null)
			{
				rlp = (RelativeLayout.LayoutParams) mPreviewView.getLayoutParams();
				rlp.width = mCameraRealWidth;
				rlp.height = mCameraRealHeight;
				rlp.topMargin = mCamerRealTopMagin;
				mPreviewView.setLayoutParams(rlp);
				mPreviewView.setPreviewSize(mCameraRealWidth, mCameraRealHeight);
				cameraHandler.setPreviewSize(mCameraRealWidth, mCameraRealHeight);
				cameraHandler.setPictureSize(mCameraRealWidth, mCameraRealHeight);
				// Sizes are pushed to the view and handler before the reopen so that the new
				// session uses them.
				cameraHandler.reopenCamera();
				RenderHelper.sCameraIsChange = true;
				if(mCurCameraMode == 1)
				{
					cameraHandler.setFlashMode(mCurrentFlashMode, true);
				}
				// 获取改变的角度
				mPreviewDegree = getPreviewPatchDegree();
				cameraHandler.setPreviewOrientation(mPreviewDegree);
				if(mPreviewView != null)
				{
					mPreviewView.queueEvent(new RenderRunnable()
					{
						@Override
						public void run(RenderThread renderThread)
						{
							if(renderThread != null && renderThread.getFilterManager() != null)
							{
								renderThread.getFilterManager().setPreviewDegree(mPreviewDegree, isFront);
							}
						}
					});
				}
			}
		}
	}

	private boolean isFront;

}
