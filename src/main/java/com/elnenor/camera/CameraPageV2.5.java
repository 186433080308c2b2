package com.elnenor.camera;

import android.animation.ValueAnimator;
import android.content.Context;
import android.hardware.Camera;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.camera.CameraAllCallback;
import cn.garmevio.camera2.CameraCallback;
import cn.garmevio.camera2.CameraHandler;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;
import com.elnenor.camera.recyclerView.CameraFilterListIndexs;
import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.camera.widget.BrightnessBar;
import com.elnenor.camera.widget.FilterView;
import com.elnenor.gldraw2.CameraRenderView;
import com.elnenor.gldraw2.DetectFaceCallback;
import com.elnenor.gldraw2.OnCaptureFrameListener;
import com.elnenor.gldraw2.RenderFilterManager;
import com.elnenor.gldraw2.RenderHelper;
import com.elnenor.gldraw2.RenderRunnable;
import com.elnenor.gldraw2.RenderThread;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterResMgr;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.utils.AnimationUtils;
import com.elnenor.utils.PercentUtil;
import com.elnenor.utils.Utils;
import java.util.ArrayList;
import java.util.Timer;

public class CameraPageV2 extends IPage implements CameraCallback, CameraAllCallback, DetectFaceCallback, OnCaptureFrameListener
{


	private Context mContext;


	public static final int setCameraFilter = 0x004;
	private CameraRenderView mPreviewView;
	/**
	 * This field is static, so every page instance shares the current camera id. It starts on the
	 * front camera.
	 */
	public static int mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	//临时旋转补偿角度
	private int tempPreviewDegree = 0;
	private int tempPictureDegree = 0;
	private float downX;
	private GestureDetector mGestureDetector;
	private ImageView iv_focus, iv_metering;
	private float focusX, focusY, meteringX, meteringY;
	private boolean cancelCameraOnTouchEven;
	private int mCamerVisibleH;
	private int mCameraHeadMaskH;
	private int mCameraRealHeadMaskH;
	private BrightnessBar mBrightnessBar;
	private TextView tv_filter_name;
	private float mCurrentRatio;
	private int mCameraRealWidth;
	private int openType = -1;
	private boolean isOpenFaceAdjust = true;
	private int mFaceCleanValue;
	private int mFaceColorValue;
	private FilterRes mFilterRes;
	private Timer mTimer;
	private int mFilterID;
	private ArrayList<FilterAdapter.ItemInfo> mListInfos;
	private CameraFilterListIndexs mCameraFilterListIndexs;
	private FilterView mFilterView;
	private int mColorFilterPos;
	private int mColorFilterSize = -1;
	private boolean moveFocusViewEnable = false;
	private boolean moveMeteringViewEnable= false;
	private boolean mIsTouchToTakepic=false;




	public int getPicturePatchDegree()
	{
		// Camera id 0 is the back camera and id 1 is the front camera. Any other id, or a missing
		// tag, gives 0. A stored value that is not an integer makes parseInt throw.
		if(mCurrentCameraId==0)
		{
			String cameradegreetem0 = SettingTagMgr.GetTagValue(mContext, "camera_picturepatch_0");
			if(cameradegreetem0!=null)
			{
				return Integer.parseInt(cameradegreetem0);
			}
			else
			{
				return 0;
			}
		}
		else if(mCurrentCameraId==1)
		{
			String cameradegreetem1 = SettingTagMgr.GetTagValue(mContext, "camera_picturepatch_1");
			if(cameradegreetem1!=null)
			{
				return Integer.parseInt(cameradegreetem1);
			}
			else
			{
				return 0;
			}
		}
		else
		{
			return 0;
		}
	}

	private void savePatchConfig()
	{
		// Values are stored only for ids 0 and 1, but Save is called for any id.
		if(mCurrentCameraId==0)
		{
			SettingTagMgr.SetTagValue(mContext, "camera_previewpatch_0", tempPreviewDegree+"");
			SettingTagMgr.SetTagValue(mContext, "camera_picturepatch_0", tempPictureDegree+"");
		}
		else if(mCurrentCameraId==1)
		{
			SettingTagMgr.SetTagValue(mContext, "camera_previewpatch_1", tempPreviewDegree+"");
			SettingTagMgr.SetTagValue(mContext, "camera_picturepatch_1", tempPictureDegree+"");
		}
		SettingTagMgr.Save(mContext);
	}

	private void initCameraGLData()
	{
		if(mPreviewView!=null)
		{
			// This work runs later on the render thread. setFilterOrientationAndMaskH below runs
			// on the calling thread and may run first.
			mPreviewView.runOnGLThread(new RenderRunnable()
			{
				@Override
				public void run(RenderThread renderThread)
				{
					renderThread.setRenderMode(0);

					renderThread.setFrameTopPadding(mCameraRealHeadMaskH);

					renderThread.setDetectFaceCallback(CameraPageV2.this);
					renderThread.setOnCaptureFrameListener(CameraPageV2.this);

					RenderFilterManager mFilterManager = renderThread.getFilterManager();

					if(mFilterManager != null)
					{

						mFilterManager.setStickerEnable(false);
						// Only openType -1 applies the chosen colour filter, face rects and the
						// stored beauty values. Other types use fixed values.
						if(openType == -1)
						{
							mFilterManager.setFaceRectEnable(true);
							mFilterManager.changeColorFilter(mFilterRes);
							// The clean value is scaled by 1/8 and the colour value by 1/6. For
							// example, clean 4 gives 0.5 and colour 3 gives 0.5.
							float mcleanValue = mFaceCleanValue / 8.0f;
							mFilterManager.setBeautifyParams(mcleanValue, 0, 0, 0, 0);
							float mColorValue = mFaceColorValue / 6.0f;
							mFilterManager.setFaceColorParams(mColorValue);
						}
						else
						{
							mFilterManager.setBeautifyParams(0.75f, 0, 0, 0, 0f);
							mFilterManager.setFaceColorParams(0.5f);
						}
						mFilterManager.setFaceAdjustEnable(isOpenFaceAdjust);
					}
				}
			});
			setFilterOrientationAndMaskH();
		}
	}

	private void cameraOnTouchEven(MotionEvent event, final float x, final float y)
	{
		// Touches are accepted only inside a vertical band. The band starts at the lower of 132
		// scaled px and the head mask bottom, and ends at the higher of 1440 scaled px and the
		// bottom of the visible preview.
		int minY = PercentUtil.HeightPxxToPercent(132) > mCameraHeadMaskH ? PercentUtil.HeightPxxToPercent(132) : mCameraHeadMaskH;
		int maxY = PercentUtil.HeightPxxToPercent(1440) > (mCameraHeadMaskH + mCamerVisibleH) ? (mCameraHeadMaskH + mCamerVisibleH) : PercentUtil.HeightPxxToPercent(1440);
		// Outside the band, the markers and brightness bar start fading, all drag and cancel state
		// is reset, and the gesture detector never sees the event.
		if(y < minY || y > maxY)
		{
			brightnessANM();
			focusAndMeteringANM();

			moveFocusViewEnable = false;
			moveMeteringViewEnable = false;
			cancelCameraOnTouchEven = false;
			oldY = -1;
			return;
		}
		if(mGestureDetector == null)
		{
			mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener()
			{
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e)
				{
					float x = e.getX();
					float y = e.getY();
					cameraOnUpEven(x, y);
					return true;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e)
				{
					switchCameraId(mCurrentCameraId);

					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
				{
					cameraOnMoveEven(e2.getX(), e2.getY(), distanceX, distanceY);
					return false;
				}
			});
		}


		// ACTION_DOWN and ACTION_UP are handled here only when the detector did not consume the
		// event.
		if(!mGestureDetector.onTouchEvent(event))
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				cameraOnDownEven(x, y);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				// A horizontal travel over 20 scaled px counts as a filter swipe. It is ignored
				// when the gesture was cancelled or a marker was being dragged.
				if(!cancelCameraOnTouchEven && Math.abs(downX - x) > PercentUtil.WidthPxxToPercent(20) && !moveFocusViewEnable && !moveMeteringViewEnable)
				{
					if(iv_focus.getVisibility() == View.VISIBLE || iv_metering.getVisibility() == View.VISIBLE)
					{
						iv_focus.setVisibility(View.GONE);
						iv_metering.setVisibility(View.GONE);
					}
					if(mBrightnessBar != null && mBrightnessBar.getVisibility() == View.VISIBLE)
					{
						mBrightnessBar.SetVisibility(View.GONE);
					}
					if(openType == -1)
					{
						switchCameraFilter(x);
					}
				}
				brightnessANM();
				focusAndMeteringANM();
			}
		}
	}


	/**
	 * switchCameraFilter() 切换相机滤镜
	 */
	private void switchCameraFilter(float curX)
	{
		if(mListInfos == null)
		{
				return;
		}
		if(mListInfos.size() <= 1)
		{

				return;
		}

		// The index list is fetched, reset and sorted only on the first swipe, while the field is
		// still null.
		if(mCameraFilterListIndexs == null)
		{
			mCameraFilterListIndexs = CameraFilterListIndexs.getInstance();
			mCameraFilterListIndexs.reset();
			mCameraFilterListIndexs.sortIndex(mListInfos);
		}

		mColorFilterPos = mCameraFilterListIndexs.getPositionByFilterId(mFilterID);

		// A swipe to the right (curX > downX) steps back one filter, and a swipe to the left steps
		// forward. Both ends wrap around.
		if((downX - curX) < 0)
		{
			mColorFilterPos--;
		}
		else if((downX - curX) > 0)
		{
			mColorFilterPos++;
		}

		mColorFilterSize = mCameraFilterListIndexs.getSize();

		// With an empty index list, this wrap sets the position to 0. The size check below then
		// returns before anything is looked up.
		if(mColorFilterPos >= mColorFilterSize)
		{
			mColorFilterPos = 0;
		}
		else if(mColorFilterPos < 0)
		{
			mColorFilterPos = mColorFilterSize - 1;
		}

		if(mColorFilterSize == 0 )
		{
			return;
		}
		if(mColorFilterPos >= mColorFilterSize || mColorFilterPos < 0)
		{
			return;
		}
		mFilterID = mCameraFilterListIndexs.getFilterIdByIndex(mColorFilterPos);


		// Filter id 0 takes its resource from list item 1. The size check above guarantees that
		// item exists.
		if(mFilterID == 0)
		{
			mFilterRes = (FilterRes) mListInfos.get(1).m_ex;
		}
		else
		{

			mFilterRes = FilterResMgr.GetFilter(mContext, mFilterID);

		}
		if(mFilterView != null)
		{
			mFilterView.SetSelectByUri(mFilterID, false);
			mFilterRes.m_isHasBlur = mFilterView.isBlured;
			mFilterRes.m_isHasvignette = mFilterView.isDarked;

		}
		if(mFilterRes != null)
		{
			setCameraFilter(mFilterRes, true);
		}

	}

	private void cameraOnMoveEven(float x, float y, float distanceX, float distanceY)
	{
		if(moveFocusViewEnable || moveMeteringViewEnable)
		{
			if(moveMeteringViewEnable)
			{
				// With the front camera, the focus marker is kept hidden and only metering is
				// shown and moved. This applies even when the focus marker was the one picked up.
				if(mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
				{
					iv_metering.setVisibility(View.VISIBLE);
					moveMeteringView(x, y);
					iv_focus.setVisibility(View.GONE);

				}
				else
				{
					iv_metering.setVisibility(View.VISIBLE);
					moveMeteringView(x, y);
				}
			}
			else if(moveFocusViewEnable)
			{
				if(mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT)
				{
					iv_metering.setVisibility(View.VISIBLE);
					moveMeteringView(x, y);
					iv_focus.setVisibility(View.GONE);
				}
				else if(mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
				{
					iv_focus.setVisibility(View.VISIBLE);
					moveFocusView(x, y);
				}
			}
		}
		else
		{
			// When no marker is being dragged, a mostly vertical scroll adjusts brightness.
			if(Math.abs(distanceY) > Math.abs(distanceX))
			{
				adjustCameraBrightness(distanceY);
			}
		}
	}


	/**
	 * A value of -1 means no previous Y. Every path that ends a gesture resets it to -1.
	 */
	private float oldY = -1;

	private void cameraOnUpEven(float x, float y)
	{

		if(!cancelCameraOnTouchEven)
		{
			// In tap-to-shoot mode, a tap takes a picture instead of placing markers. Taps within
			// 25 scaled px of either screen edge do nothing.
			if(mIsTouchToTakepic && openType == -1)
			{
				if(x > PercentUtil.WidthPxxToPercent(25) && x < ShareData.m_screenRealWidth - PercentUtil.WidthPxxToPercent(25))
				{
					takePic();
				}
			}
			else
			{
				if(!moveFocusViewEnable && !moveMeteringViewEnable)
				{
					// A focus marker is shown only for the back camera, but metering is placed for
					// either camera.
					if(mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
					{
						iv_focus.setVisibility(View.VISIBLE);
						moveFocusView(x, y);
					}
					else
					{
						iv_focus.setVisibility(View.GONE);
					}

					iv_metering.setVisibility(View.VISIBLE);
					moveMeteringView(x, y);
				}
				showBrightnessBar();
				setFocusAndMeteringArea(focusX, focusY, meteringX, meteringY);
			}
		}
		// The touch state is reset here whether or not the tap was cancelled.
		brightnessANM();
		focusAndMeteringANM();
		moveFocusViewEnable = false;
		moveMeteringViewEnable = false;
		cancelCameraOnTouchEven = false;
		oldY = -1;
	}

	private void setFocusAndMeteringArea(float focusX, float focusY, float meteringX, float meteringY)
	{
		CameraHandler cameraHandler = RenderHelper.getCameraHandler();
		if(cameraHandler != null)
		{
			// for ratios above 16:9, map x into the centred 16:9 region
			if(mCurrentRatio > 16 / 9f)
			{
				// Worked example: mCurrentRatio 2.0 and mCameraRealWidth 1080 give r = 0.889, so x
				// 0 maps to 60 and x 1080 maps to 1020. Ratios of 16:9 or below pass x through
				// unchanged, and y is never remapped.
				float r = 16 / 9f / mCurrentRatio;
				focusX = focusX * r + mCameraRealWidth * (1 - r) / 2;
				meteringX = meteringX * r + mCameraRealWidth * (1 - r) / 2;
			}
			cameraHandler.setFocusAndMeteringArea(focusX, focusY, meteringX, meteringY, RenderHelper.sCameraFocusRatio);
		}
	}

	private void cameraOnDownEven(float x, float y)
	{
		this.moveFocusViewEnable = false;
		this.moveMeteringViewEnable = false;
		this.cancelCameraOnTouchEven = false;
		this.oldY = -1;

		// A running timer is stopped by any touch, and the rest of this gesture is then cancelled.
		if(mTimer != null)
		{
			cancelCameraOnTouchEven = true;
			stopTimer();
		}
		closeSetBasic();
		// The flag is checked again after each close call, so a call that sets it ends the chain.
		if(!cancelCameraOnTouchEven)
		{
			closeSelectModifiedFace();
			if(!cancelCameraOnTouchEven)
			{
				closeSelectCameraFilter();
				if(!cancelCameraOnTouchEven)
				{
					if(iv_focus.getVisibility() == View.VISIBLE || iv_metering.getVisibility() == View.VISIBLE)
					{
						if(iv_focus.getAnimation() != null)
						{
							// The listener is detached before clearing the animation. Otherwise
							// the pending fade-out end would hide both markers while they are
							// being reused.
							iv_focus.getAnimation().setAnimationListener(null);
							iv_focus.clearAnimation();
						}
						if(mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
						{
							iv_focus.setVisibility(View.VISIBLE);
						}
						else
						{
							iv_focus.setVisibility(View.GONE);
						}
						if(iv_metering.getAnimation() != null)
						{
							iv_metering.getAnimation().setAnimationListener(null);
							iv_metering.clearAnimation();
						}
						iv_metering.setVisibility(View.VISIBLE);
						// The metering marker is tested first, so it wins when both markers
						// overlap.
						if(Utils.inRangeOfView(iv_metering,x, y))
						{
							this.moveFocusViewEnable = false;
							this.moveMeteringViewEnable = true;

						}
						else if(Utils.inRangeOfView(iv_focus,x, y) && iv_focus.getVisibility() == View.VISIBLE)
						{
							this.moveFocusViewEnable = true;
							this.moveMeteringViewEnable = false;
						}
					}
				}
			}
		}
	}

	private void brightnessANM()
	{
		if(mBrightnessBar != null && mBrightnessBar.getVisibility() == View.VISIBLE)
		{
			mBrightnessBar.brightnessANM();
		}
	}

	private void focusAndMeteringANM()
	{
		if(iv_focus.getVisibility() == View.VISIBLE)
		{
			AnimationUtils.scaleANIM(iv_focus, 1.1f, 1, 100, false, null);
		}
		if(iv_metering.getVisibility() == View.VISIBLE)
		{
			AnimationUtils.scaleANIM(iv_metering, 1.1f, 1, 100, false, new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// The focus fade-out is started only from the metering pulse end. If metering
					// is not visible, a visible focus marker gets the pulse but no fade.
					if(iv_focus.getVisibility() == View.VISIBLE)
					{
						AnimationUtils.alphaANIM(iv_focus, 300, 1000, 1, 0, false, null);
					}
					AnimationUtils.alphaANIM(iv_metering, 300, 1000, 1, 0, false, new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{

						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
							// Both markers are hidden once the metering fade-out ends.
							iv_metering.setVisibility(View.GONE);
							iv_focus.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation)
						{

						}
					});
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
		}
	}

	private void moveMeteringView(final float x, final float y)
	{
		// The marker jumps straight to the touch point on first placement (meteringX still 0) or
		// during a drag. Otherwise it glides there from its current position over 150 ms.
		if(meteringX == 0 || moveMeteringViewEnable || moveFocusViewEnable)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_metering.getLayoutParams();
			// The negative right and bottom margins of a full screen size let the marker keep its
			// size when placed near the right or bottom edge.
			params.setMargins((int) (x - iv_metering.getWidth() / 2.0f), (int) (y - iv_metering.getHeight() / 2.0f), -ShareData.m_screenRealWidth, -ShareData.m_screenRealHeight);
			iv_metering.setLayoutParams(params);
		}
		else
		{
			final int oldleft = iv_metering.getLeft();
			final int oldtop = iv_metering.getTop();
			AnimationUtils.valueAnimaFloat(150, 0, 1, new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float h = (float) animation.getAnimatedValue();
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_metering.getLayoutParams();

					int left = (int) (oldleft + (x - iv_metering.getWidth() / 2.0f - oldleft) * h);
					int top = (int) (oldtop + (y - iv_metering.getHeight() / 2.0f - oldtop) * h);
					params.setMargins(left, top, -ShareData.m_screenRealWidth, -ShareData.m_screenRealHeight);
					iv_metering.requestLayout();
				}
			});
		}
		meteringX = x;
		meteringY = y;
	}

	private void moveFocusView(final float x, final float y)
	{
		// Same rule as the metering marker: it jumps on first placement (focusX still 0) or during
		// a drag, and otherwise animates.
		if(focusX == 0 || moveFocusViewEnable || moveMeteringViewEnable)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_focus.getLayoutParams();
			params.setMargins((int) (x - iv_focus.getWidth() / 2.0f), (int) (y - iv_focus.getHeight() / 2.0f), -ShareData.m_screenRealWidth, -ShareData.m_screenRealHeight);
			iv_focus.setLayoutParams(params);
		}
		else
		{
			final int oldleft = iv_focus.getLeft();
			final int oldtop = iv_focus.getTop();
			AnimationUtils.valueAnimaFloat(150, 0, 1, new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float h = (float) animation.getAnimatedValue();
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_focus.getLayoutParams();

					int left = (int) (oldleft + (x - iv_focus.getWidth() / 2.0f - oldleft) * h);
					int top = (int) (oldtop + (y - iv_focus.getHeight() / 2.0f - oldtop) * h);
					params.setMargins( left, top, -ShareData.m_screenRealWidth, -ShareData.m_screenRealHeight);
					iv_focus.requestLayout();
				}
			});
		}
		focusX = x;
		focusY = y;
	}

	private void showTipNameANM(String tipName)
	{
		tv_filter_name.setText(tipName);
		tv_filter_name.setVisibility(View.VISIBLE);
		// The name view is hidden again when the toast animation ends.
		AnimationUtils.showToast(tv_filter_name, 150, 1.3f, 1, 250, 1000, 1.0f, 0f, new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				tv_filter_name.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});
	}

}
