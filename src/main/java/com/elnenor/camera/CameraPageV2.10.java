package com.elnenor.camera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.camera.CameraAllCallback;
import cn.garmevio.camera2.CameraCallback;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.AlbumUtil;
import com.elnenor.camera.adapter.MyGalleryViewAdapter;
import com.elnenor.camera.site.CameraChangeFaceSite;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.camera.widget.CameraLineView;
import com.elnenor.camera.widget.MyGalleryView;
import com.elnenor.gldraw2.DetectFaceCallback;
import com.elnenor.gldraw2.OnCaptureFrameListener;
import com.elnenor.mancamera2017.R;
import com.elnenor.setting.CustomView.EasySlideBtn;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.MyCamHommeStati;
import com.elnenor.utils.AnimationUtils;
import com.elnenor.utils.ImageUtil;
import com.elnenor.utils.PercentUtil;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import java.util.HashMap;

public class CameraPageV2 extends IPage implements CameraCallback, CameraAllCallback, DetectFaceCallback, OnCaptureFrameListener
{
	protected CameraPageSite mSite;
	private RelativeLayout rl_camera_page;
	private RelativeLayout rl_bottom;
	private ImageView iv_shutter;
	private ImageView iv_set_timeIng_takePic;
	private ImageView iv_set_timeIng_takePic_id1;
	private LinearLayout ll_select_timeIng_takePic;
	private TextView tv_timeIng_takePic_0;
	private TextView tv_timeIng_takePic_1;
	private TextView tv_timeIng_takePic_2;
	private TextView tv_timeIng_takePic_3;
	private TextView tv_timeIng_takePic_10;
	private EasySlideBtn easySlideBtn;
	private FrameLayout fl_set_fast_taken;
	private LinearLayout ll_set_basic;
	private View view_line;
	private RelativeLayout.LayoutParams rlp;
	private RelativeLayout mAuthorityView;
	private ImageView mIvAuthorityBack;
	private TextView mTvAuthorityHelper;

	private MyGalleryView myGalleryView;
	private MyGalleryViewAdapter myGalleryViewAdapter;

	private ImageView iv_to_cameraLine;

	private ImageView iv_set_filter;
	private ImageView iv_set_flash;
	private ImageView iv_set_cameraSize;
	private ImageView iv_camera_line;
	private ImageView iv_line_show;
	private ImageView iv_to_albumPage;
	private ImageView iv_line_tip;
	private ImageView iv_modified_face;
	private ImageView iv_random;
	private ImageView iv_bg;
	private Context mContext;

	private LinearLayout ll_select_flash;
	private CameraLineView mCameraLineView;

	private SpecialDetailBean.DataBean.ResultBean.DetailBean mDetailBean;
	private SpecialDetailBean.DataBean.ResultBean.ArticleListBean mArticleListBean;

	private int mCameraLineTempId = -1;
	private int openType = -1;
	private HashMap<String, Object> mParams;

	public String[] cameraMode;
	public int mCurCameraMode;
	AdapterView.OnItemSelectedListener onItemSelectedListener;
	private boolean haseCameraLine;
	private boolean rate_4_3;
	private int mCameraLineID;
	private String mCameraLinePath;
	private String mCameraLineShowPath;
	private boolean isOpenShowLine;
	private String showCameraLineTip;

	public static int mCurrentCameraId = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
	protected CameraChangeFaceSite mFaceSite;

	/**
	 * Both settings are static, so they are shared by every instance of this page while the
	 * process lives. The timer selection and fast-take switch are restored from them.
	 */
	private static int mTimeingTOTakepic = 0;
	private static boolean isFastTaken = false;
	private void closeSwitchFlashModeANM(boolean isNeedANM)
	{
		if(isNeedANM)
		{
			AnimationUtils.valueAnimaFloat(150, PercentUtil.HeightPxxToPercent(224), 0, new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float h = (float)animation.getAnimatedValue();
					ll_select_flash.getLayoutParams().height = (int) h;
					ll_select_flash.requestLayout();
					// The panel is hidden only when an update reports exactly 0, the end value of
					// this animation. The non-animated branch hides it at once.
					if(h == 0)
					{
						// When openType is -1, the flash icon tint is cleared and the divider
						// shown only at the end of the animation. Otherwise the tint is kept and
						// the divider is left as it is.
						if(openType == -1)
						{
							iv_set_flash.setColorFilter(null);
							view_line.setVisibility(View.VISIBLE);
						}
						ll_select_flash.setVisibility(View.GONE);
					}
				}
			});
		}else
		{
			ll_select_flash.setVisibility(View.GONE);
			iv_set_flash.setColorFilter(null);
		}
	}

	private void initSelectTimeingTakePic()
	{
		ll_select_timeIng_takePic = (LinearLayout) ll_set_basic.findViewById(R.id.ll_select_timeIng_takePic);
		tv_timeIng_takePic_0 = (TextView) ll_select_timeIng_takePic.findViewById(R.id.tv_timeIng_takePic_0);
		tv_timeIng_takePic_0.setOnTouchListener(mOnTouchListener);
		tv_timeIng_takePic_1 = (TextView) ll_select_timeIng_takePic.findViewById(R.id.tv_timeIng_takePic_1);
		tv_timeIng_takePic_1.setOnTouchListener(mOnTouchListener);
		tv_timeIng_takePic_2 = (TextView) ll_select_timeIng_takePic.findViewById(R.id.tv_timeIng_takePic_2);
		tv_timeIng_takePic_2.setOnTouchListener(mOnTouchListener);
		tv_timeIng_takePic_3 = (TextView) ll_select_timeIng_takePic.findViewById(R.id.tv_timeIng_takePic_3);
		tv_timeIng_takePic_3.setOnTouchListener(mOnTouchListener);
		tv_timeIng_takePic_10 = (TextView) ll_select_timeIng_takePic.findViewById(R.id.tv_timeIng_takePic_10);
		tv_timeIng_takePic_10.setOnTouchListener(mOnTouchListener);

		// This full open height must match the target of the open and close animations, which also
		// use HeightPxxToPercent(224).
		ll_select_timeIng_takePic.getLayoutParams().height = PercentUtil.HeightPxxToPercent(224);

		setTimeingToTakepic(mTimeingTOTakepic);
	}

	private void toSetTimeingToTakepic()
	{
		if(ll_select_timeIng_takePic == null)
		{
			initSelectTimeingTakePic();
		}
		// In mode 0 without a detail bean, the timer panel and the fast-take panel swap places
		// without animation. In every other case the timer panel toggles with animation, and an
		// open flash panel is closed first.
		if(mCurCameraMode == 0 && mDetailBean == null)
		{
			if (ll_select_timeIng_takePic.getVisibility() != VISIBLE)
			{
				fl_set_fast_taken.setVisibility(GONE);
				openSelectTimeIngTakePicANM(false);
			}else
			{
				closeSelectTimeIngTakePicANM(false);
				view_line.setVisibility(VISIBLE);
				fl_set_fast_taken.setVisibility(VISIBLE);
			}
		}else
		{
			if (ll_select_flash.getVisibility() == VISIBLE)
			{
				closeSwitchFlashModeANM(false);
				openSelectTimeIngTakePicANM(true);
			} else if (ll_select_timeIng_takePic.getVisibility() == VISIBLE)
			{
				closeSelectTimeIngTakePicANM(true);
			} else
			{
				openSelectTimeIngTakePicANM(true);
			}
		}
	}

	private void openSelectTimeIngTakePicANM(boolean isNeedAnm)
	{
		// The open and close methods pick the tinted icon with the same condition (back camera and
		// mode other than 0). Change them together, or the close path will clear the tint on the
		// wrong icon.
		if (mCurrentCameraId == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK && mCurCameraMode != 0) {
			ImageUtil.AddSkinColor(getContext(), iv_set_timeIng_takePic, getResources().getColor(R.color.blue));
		}else
		{
			ImageUtil.AddSkinColor(getContext(), iv_set_timeIng_takePic_id1, getResources().getColor(R.color.blue));
		}
		view_line.setVisibility(VISIBLE);
		ll_select_timeIng_takePic.setVisibility(View.VISIBLE);
		if(isNeedAnm)
		{
			AnimationUtils.valueAnimaFloat(150, 0, PercentUtil.HeightPxxToPercent(224), new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float h = (float) animation.getAnimatedValue();
					ll_select_timeIng_takePic.getLayoutParams().height = (int) h;
					ll_select_timeIng_takePic.requestLayout();
				}
			});
		}else
		{
			// The non-animated open snaps the layout height to full. It is set only when the
			// current height differs.
			if(ll_select_timeIng_takePic.getHeight() != PercentUtil.HeightPxxToPercent(224))
			{
				ll_select_timeIng_takePic.getLayoutParams().height = PercentUtil.HeightPxxToPercent(224);
			}
		}
	}

	private void closeSelectTimeIngTakePicANM(boolean isNeedAnm)
	{
		if(isNeedAnm)
		{
			AnimationUtils.valueAnimaFloat(150, PercentUtil.HeightPxxToPercent(224), 0, new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float h = (float) animation.getAnimatedValue();
					ll_select_timeIng_takePic.getLayoutParams().height = (int) h;
					ll_select_timeIng_takePic.requestLayout();
					if(h == 0)
					{
						view_line.setVisibility(GONE);
						ll_select_timeIng_takePic.setVisibility(View.GONE);
						if (mCurrentCameraId == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK && mCurCameraMode != 0) {
							iv_set_timeIng_takePic.setColorFilter(null);
						}else
						{
							iv_set_timeIng_takePic_id1.setColorFilter(null);
						}
					}
				}
			});
		}else
		{
			view_line.setVisibility(GONE);
			ll_select_timeIng_takePic.setVisibility(View.GONE);
			if (mCurrentCameraId == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK && mCurCameraMode != 0) {
				iv_set_timeIng_takePic.setColorFilter(null);
			}else
			{
				iv_set_timeIng_takePic_id1.setColorFilter(null);
			}
		}
	}

	/**
	 * Views are looked up once and reused. The visibility check below runs on every call.
	 */
	private void initSetFastTaken()
	{
		if(fl_set_fast_taken == null)
		{
			fl_set_fast_taken = (FrameLayout) rl_camera_page.findViewById(R.id.fl_set_fast_taken);
		}
		if(easySlideBtn == null)
		{
			easySlideBtn = (EasySlideBtn) fl_set_fast_taken.findViewById(R.id.set_fast_taken);
			// The switch starts from the static isFastTaken. From then on, only the listener below
			// writes it back.
			easySlideBtn.setSwitchStatusWithoutCB(isFastTaken);
			easySlideBtn.setOnSwitchListener(new EasySlideBtn.OnSwitchListener()
			{
				@Override
				public void onSwitch(View v, boolean on)
				{
					isFastTaken = on;
				}
			});
		}
		// Fast-take is offered only outside mode 1, with no detail bean, and when openType is -1.
		// Otherwise it stays hidden even after creation.
		if(mCurCameraMode != 1 && mDetailBean == null && openType == -1)
		{
			view_line.setVisibility(VISIBLE);
			fl_set_fast_taken.setVisibility(VISIBLE);
		}else
		{
			fl_set_fast_taken.setVisibility(GONE);
		}
	}


	private void initBottom()
	{
		rl_bottom = (RelativeLayout) rl_camera_page.findViewById(R.id.rl_bottom);
		iv_to_albumPage = (ImageView) rl_bottom.findViewById(R.id.iv_to_albumPage);
		iv_to_albumPage.setOnTouchListener(mOnTouchListener);
		Glide.with(mContext).load(AlbumUtil.getAlbumThumb(mContext)).placeholder(R.drawable.ic_album).centerCrop().into(iv_to_albumPage);
		iv_to_cameraLine = (ImageView) rl_bottom.findViewById(R.id.iv_to_cameraLine);
		iv_to_cameraLine.setOnTouchListener(mOnTouchListener);
		iv_line_tip = (ImageView) rl_bottom.findViewById(R.id.iv_line_tip);
		// showCameraLineTip must be non-null before this runs, or equals throws. Only "off" hides
		// the tip here.
		if(showCameraLineTip.equals("off")) iv_line_tip.setVisibility(View.GONE);
		iv_shutter = (ImageView) rl_camera_page.findViewById(R.id.iv_shutter);
		rlp = (RelativeLayout.LayoutParams) iv_shutter.getLayoutParams();
		if(ShareData.getDeviceNavigationBarHeight(mContext) > 0)
		{
			// Both branches give the same margin whether or not a navigation bar is present.
			rlp.bottomMargin = PercentUtil.HeightPxxToPercent(156) + 0;
		}else
		{
			rlp.bottomMargin = PercentUtil.HeightPxxToPercent(156);
		}
		iv_shutter.setOnTouchListener(mOnTouchListener);
		iv_modified_face = (ImageView) rl_bottom.findViewById(R.id.iv_modified_face);
		iv_modified_face.setOnTouchListener(mOnTouchListener);
		iv_set_filter = (ImageView) rl_bottom.findViewById(R.id.iv_set_filter);
		iv_set_filter.setOnTouchListener(mOnTouchListener);


		iv_bg = (ImageView) rl_camera_page.findViewById(R.id.iv_bg);

		iv_random = (ImageView) rl_camera_page.findViewById(R.id.iv_random);
		iv_random.setOnTouchListener(mOnTouchListener);

		// A non-default openType forces mode 1 and hides the line, face and filter controls. The
		// mode gallery is then never set up, so myGalleryView stays null.
		if (openType != -1)
		{
			iv_to_cameraLine.setVisibility(View.GONE);
			iv_line_tip.setVisibility(View.GONE);
			iv_modified_face.setVisibility(View.GONE);
			iv_set_filter.setVisibility(View.GONE);
			mCurCameraMode = 1;
		} else
		{
			if(mDetailBean == null)
			{
				myGalleryView = (MyGalleryView) rl_camera_page.findViewById(R.id.camera_mode);
				myGalleryViewAdapter = new MyGalleryViewAdapter(mContext, cameraMode);
				myGalleryView.setAdapter(myGalleryViewAdapter);
				myGalleryView.setOnItemSelectedListener(onItemSelectedListener);
				// mCurCameraMode must be a valid index into cameraMode, because it selects the
				// initial gallery item.
				myGalleryView.setSelection(mCurCameraMode, true);
				myGalleryView.setVisibility(VISIBLE);
				findViewById(R.id.iv_camera_mode).setVisibility(VISIBLE);
			}else
			{
				// With a detail bean there is no mode gallery and the mode is forced to 0.
				mCurCameraMode = 0;
			}
		}
	}

	private void initAuthorityView()
	{
		mAuthorityView = (RelativeLayout) rl_camera_page.findViewById(R.id.rl_authority_not_open);
		mIvAuthorityBack = (ImageView) mAuthorityView.findViewById(R.id.iv_authority_close);
		mIvAuthorityBack.setOnTouchListener(mOnManTouchListener);
		mTvAuthorityHelper = (TextView) mAuthorityView.findViewById(R.id.tv_authority_goto_helper);
		mTvAuthorityHelper.setOnTouchListener(mOnManTouchListener);
	}


	private int mCurrentCameraPreviewRatio;

	/**
	 * 底部栏动画
	 *
	 * @param upOrdown 动画方向，true向上，false向下
	 */
	private void bottomANM(boolean upOrdown)
	{
		float offy;
		// Both branches give the same 130-px-relative offset.
		if (ShareData.getDeviceNavigationBarHeight(mContext) == 0)
		{
			offy = PercentUtil.HeightPxxToPercent(130);
		} else
		{
			offy = PercentUtil.HeightPxxToPercent(130);
		}

		if (upOrdown)
		{
			// The background image is animated only when mCurrentCameraPreviewRatio is 0. It is
			// hidden when the upward animation ends.
			if(mCurrentCameraPreviewRatio == 0)
			{
				AnimationUtils.translateANIM(iv_bg, 150, 0, 0, 0, 1, false, new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{

					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						iv_bg.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{

					}
				});
			}
			// Upward: the bar slides in from its own height over 150 ms. The shutter returns from
			// offset -offy and scale 0.66 to its rest state over 200 ms.
			AnimationUtils.showANIM(rl_bottom, 150, (float) 0, 0, 0.5f, 0.5f, 0, 0, 0, 0, rl_bottom.getHeight(), 0, 0, 1, true, null);
			AnimatorSet setANM = new AnimatorSet();
			setANM.setDuration(200);
			ObjectAnimator objANM1 = ObjectAnimator.ofFloat(iv_shutter, "translationY", -offy, 0);
			ObjectAnimator objANM2 = ObjectAnimator.ofFloat(iv_shutter,"scaleX",0.66f, 1);
			ObjectAnimator objANM3 = ObjectAnimator.ofFloat(iv_shutter,"scaleY",0.66f, 1);
			setANM.playTogether(objANM1, objANM2, objANM3);
			setANM.start();
		} else
		{
			if(mCurrentCameraPreviewRatio == 0)
			{
				AnimationUtils.translateANIM(iv_bg, 150, 0, 0, 1, 0, false, null);
			}
			// Downward: the bar becomes GONE only when its slide-out ends. The shutter lifts by
			// offy and shrinks to 0.66 over 150 ms.
			AnimationUtils.showANIM(rl_bottom, 150, 0, 0, 0.5f, 0.5f, 0, 0, 0, 0, 0, rl_bottom.getHeight(), 1, 0, true, new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					rl_bottom.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}
			});
			AnimatorSet setANM = new AnimatorSet();
			setANM.setDuration(150);
			ObjectAnimator objANM1 = ObjectAnimator.ofFloat(iv_shutter, "translationY", 0, -offy);
			ObjectAnimator objANM2 = ObjectAnimator.ofFloat(iv_shutter,"scaleX", 1, 0.66f);
			ObjectAnimator objANM3 = ObjectAnimator.ofFloat(iv_shutter,"scaleY",  1, 0.66f);
			setANM.playTogether(objANM1, objANM2, objANM3);
			setANM.start();
		}
	}

	private void toAlbumPage()
	{
		// The page is paused before leaving. mParams must be non-null and is cleared so keys from
		// an earlier call are not forwarded.
		onPause();
		mParams.clear();
		if (mDetailBean != null)
		{
			mParams.put("activity_data", mDetailBean);
		}
		if (mArticleListBean != null)
		{
			mParams.put("pk_data", mArticleListBean);
		}
		mParams.put("key_is_from_camera", true);
		if (mFaceSite != null)
		{
			mParams.put("key_is_from_pick_photo", true);
			// The flag passed is whether openType was already 0 before this call. openType is then
			// set to 0, so every later call from this page passes true.
			mFaceSite.toAlbumPage(mContext, mParams, openType == 0);
			openType = 0;
		}else
		{
			mSite.toAlbumPage(mContext, mParams);
		}



	}



	private void toSelectCameraLine()
	{
		// The line tip is dismissed on the first tap and saved as "off", so it stays hidden on
		// later launches.
		if (showCameraLineTip.equals("on"))
		{
			showCameraLineTip = "off";
			iv_line_tip.setVisibility(View.GONE);
			SettingTagMgr.SetTagValue(mContext, "camera_line_tip", showCameraLineTip);
			SettingTagMgr.Save(mContext);
		}
		// This acts as a toggle. With a line active, a tap removes it and resets id, paths,
		// rotation and the 4:3 flag. The size button is given its touch listener again at full
		// alpha.
		if (haseCameraLine)
		{
			MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_拍照页_取消构图线);
			iv_to_cameraLine.setImageResource(R.drawable.ic_to_cameraline_nor);
			iv_camera_line.setImageBitmap(null);
			mCameraLineID = -1;
			mCameraLinePath = "";
			mCameraLineShowPath = "";
			rate_4_3 = false;
			iv_camera_line.setRotation(0);
			iv_set_cameraSize.setOnTouchListener(mOnTouchListener);
			iv_set_cameraSize.setAlpha(1.0f);
			iv_line_show.setVisibility(View.GONE);
			iv_line_show.setImageResource(R.drawable.ic_line_show_nor);
			isOpenShowLine = false;
			haseCameraLine = false;
		} else
		{
			MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_拍照页_选择构图线);
			MyCamHommeStati.onPageStartByRes(R.string.选择构图);
			if (mCameraLineView == null)
			{
				// The selector view is created lazily. A pending mCameraLineTempId is applied once
				// after creation and then reset to the -1 sentinel.
				addCameraLineView();
				if (mCameraLineTempId != -1)
				{
					mCameraLineView.changeSel(mCameraLineTempId);
					mCameraLineTempId = -1;
				}
			} else
			{
				changeSystemUiVisibility(View.VISIBLE);
				mCameraLineView.refreshData();
				mCameraLineView.setVisibility(View.VISIBLE);
			}
			StatService.onPageStart(mContext, this.getResources().getResourceEntryName(R.integer.构线图页));
			// The entry animation runs whether the selector was just created or reused.
			AnimationUtils.translateANIM(mCameraLineView, 200, 1, 0, 0, 0, false, null);
		}
	}



}
