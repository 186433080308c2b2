package com.elnenor.camera;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import cn.garmevio.camera.CameraAllCallback;
import cn.garmevio.camera2.CameraCallback;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;
import com.elnenor.gldraw2.DetectFaceCallback;
import com.elnenor.gldraw2.OnCaptureFrameListener;
import com.elnenor.mancamera2017.R;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.utils.AnimationUtils;
import com.elnenor.utils.ImageUtil;
import com.elnenor.utils.PercentUtil;

public class CameraPageV2 extends IPage implements CameraCallback, CameraAllCallback, DetectFaceCallback, OnCaptureFrameListener {


    private RelativeLayout rl_camera_page;
    private ImageView iv_camera_mask;
    private ImageView iv_camera_headMask;
    private ImageView iv_camera_bottomMask;
    private ImageView iv_camera_bmp;
    private RelativeLayout.LayoutParams rlp;


    //相机状态标识
    public int mCurCameraMode;
    private int openType = -1;


    //----------------------------比例参数----------------------------------
    private int mCamerVisibleW, mCamerVisibleH;//根据总高度比例算出的可视部分在屏幕的宽和高
    private int mCameraRealWidth, mCameraRealHeight;//摄像头实际画面的宽和高
    private int mCameraRealHeadMaskH, mCameraBottomMaskH;//顶部和底部黑色View高度
    private int mCamerRealTopMagin;

    private int mCameraHeadMaskH;

    private int isFirstPactch = 0;
    private int mOldCameraVisibleRatio;//记录上此打开相机的比例
    private int mCurrentCameraPreviewRatio;//当前预览比例 0 9:16 1 3:4 2 1:1
    private float mCurrentRatio;//当前输出画面的高宽比

    private SpecialDetailBean.DataBean.ResultBean.DetailBean mDetailBean;

    private Space space;//用来调整图标位置的space
    //-----------------------摄像头组件-------------------------------
    //头部
    private LinearLayout ll_head;
    private FrameLayout fl_set_fast_taken;
    private ImageView iv_set_cameraSize, iv_set_camera_size_0, iv_set_camera_size_1, iv_set_camera_size_2;
    private LinearLayout ll_set_camera_size;
    private ImageView iv_switch_camera, iv_set_basic, iv_to_patch_camera, iv_camera_patch_tip;
    private ImageView iv_close;
    //基础设置面板
    private LinearLayout ll_set_basic;
    private LinearLayout ll_cameraid_0, ll_cameraid_1;
    private ImageView iv_set_flash, iv_set_touch_takePic, iv_set_timeIng_takePic, iv_set_touch_takePic_id1, iv_set_timeIng_takePic_id1;
    private LinearLayout ll_select_timeIng_takePic;
    //选择闪光灯
    private LinearLayout ll_select_flash;
    private ImageView iv_flash_on, iv_flash_auto, iv_flash_off, iv_flash_torch;
    /**
     * Static fields are shared by every page instance, so the camera id and flash mode carry over
     * when the page is created again.
     */
    public static int mCurrentCameraId = 1;
    //闪光灯未读取之前的mode
    private static String mCurrentFlashMode = "off";
    private static int mFlashModeResId = R.drawable.ic_flash_off_shadow;
    //横线
    private View view_line;
    //背景图
    private ImageView iv_bg;

    //收起面板时置为true
    private boolean cancelCameraOnTouchEven;

    /**
     * All three ratio icons start dimmed to 0.3; changeSelectCameraSizeIv picks the highlighted
     * one.
     */
    private void initSetCameraSize() {
        ll_set_camera_size = (LinearLayout) rl_camera_page.findViewById(R.id.ll_set_camera_size);
        ll_set_camera_size.setClickable(true);
        iv_set_camera_size_0 = (ImageView) ll_set_camera_size.findViewById(R.id.iv_set_camera_size_0);
        iv_set_camera_size_0.setOnTouchListener(mOnTouchListener);
        iv_set_camera_size_0.setAlpha(0.3f);
        iv_set_camera_size_1 = (ImageView) ll_set_camera_size.findViewById(R.id.iv_set_camera_size_1);
        iv_set_camera_size_1.setOnTouchListener(mOnTouchListener);
        iv_set_camera_size_1.setAlpha(0.3f);
        iv_set_camera_size_2 = (ImageView) ll_set_camera_size.findViewById(R.id.iv_set_camera_size_2);
        iv_set_camera_size_2.setOnTouchListener(mOnTouchListener);
        iv_set_camera_size_2.setAlpha(0.3f);
    }

    //选择照片比例
    private void toSelectCameraSize() {
        if (ll_set_camera_size == null) {
            initSetCameraSize();
        }

        if (ll_set_camera_size.getVisibility() == View.GONE) {
            changeSelectCameraSizeIv();
            ll_set_camera_size.setVisibility(View.VISIBLE);
            AnimationUtils.alphaANIM(ll_set_camera_size, 200, 0, 0.0f, 1.0f, false, null);
        } else {
            closeSelectCameraSize();
        }
    }

    /**
     * Dims the icon of the previously opened ratio, then highlights the current one. If both are
     * the same, the current icon ends fully opaque. Any value other than 0 or 1 is treated as 1:1.
     */
    private void changeSelectCameraSizeIv() {
        if (mOldCameraVisibleRatio == 0) {
            iv_set_camera_size_0.setAlpha(0.3f);
        } else if (mOldCameraVisibleRatio == 1) {
            iv_set_camera_size_1.setAlpha(0.3f);
        } else {
            iv_set_camera_size_2.setAlpha(0.3f);
        }

        if (mCurrentCameraPreviewRatio == 0) {
            iv_set_camera_size_0.setAlpha(1.0f);
        } else if (mCurrentCameraPreviewRatio == 1) {
            iv_set_camera_size_1.setAlpha(1.0f);
        } else {
            iv_set_camera_size_2.setAlpha(1.0f);
        }
    }

    /**
     * The flag is set before fading out so the touch that closes the panel is not also handled by
     * the camera. The panel stays VISIBLE until the fade ends.
     */
    private void closeSelectCameraSize() {
        if (ll_set_camera_size != null && ll_set_camera_size.getVisibility() == View.VISIBLE) {
            cancelCameraOnTouchEven = true;
            AnimationUtils.alphaANIM(ll_set_camera_size, 200, 0, 1.0f, 0.0f, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_set_camera_size.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }


    /**
     * Recomputes preview and mask sizes for mCurrentCameraPreviewRatio. When mDetailBean is set,
     * 9:16 is never allowed and falls back to 3:4. hasANM animates the masks; otherwise heights
     * are applied at once.
     */
    private void toSetCameraMaskSize(boolean hasANM) {
        if (mDetailBean != null) {
            if (mCurrentCameraPreviewRatio == 0) {
                mCurrentCameraPreviewRatio = 1;
            }
        }
        // Refresh the ratio icons only while the picker is open; a closed picker is refreshed when
        // it is next opened.
        if (ll_set_camera_size != null && ll_set_camera_size.getVisibility() == View.VISIBLE) {
            changeSelectCameraSizeIv();
        }

        int topHeight = 0;
        if (mCurrentCameraPreviewRatio == 0) {
            mCamerVisibleW = ShareData.m_screenRealWidth;
            mCamerVisibleH = (int) (mCamerVisibleW * 16.0f / 9.0f);
            mCameraRealWidth = mCamerVisibleW;
            mCameraRealHeight = (int) (mCamerVisibleW * 16.0f / 9.0f);
            topHeight = 0;
            mCameraRealHeadMaskH = topHeight;
            mCamerRealTopMagin = 0;
            if (openType == -1) {
                iv_set_cameraSize.setImageResource(R.drawable.ic_camerasize_9_16);
            }
            reSetIsNeedBg();
        } else if (mCurrentCameraPreviewRatio == 1) {
            mCamerVisibleW = ShareData.m_screenRealWidth;
            mCamerVisibleH = (int) (mCamerVisibleW * 4.0f / 3.0f);
            mCameraRealWidth = mCamerVisibleW;
            mCameraRealHeight = mCamerVisibleH;
            topHeight = 0;
            mCameraRealHeadMaskH = topHeight;
            mCamerRealTopMagin = 0;
            if (openType == -1) {
                iv_set_cameraSize.setImageResource(R.drawable.ic_camerasize_3_4);
            }
            iv_bg.setVisibility(View.GONE);
        } else {
            // 1:1 shows a square but keeps a 3:4 camera frame. For a 1080 px wide screen the
            // visible area is 1080x1080, the real frame is 1080x1440, and the head mask covers the
            // space above the square.
            mCamerVisibleW = ShareData.m_screenRealWidth;
            mCamerVisibleH = mCamerVisibleW;
            mCameraRealWidth = mCamerVisibleW;
            mCameraRealHeight = (int) (mCamerVisibleW * 4.0f / 3.0f);
            topHeight = PercentUtil.HeightPxxToPercent(202);
            mCamerRealTopMagin = 0;
            mCameraRealHeadMaskH = topHeight;
            if (openType == -1) {
                iv_set_cameraSize.setImageResource(R.drawable.ic_camerasize_1_1);
            }
            iv_bg.setVisibility(View.GONE);
        }

        // Whatever the head mask and visible area leave becomes the bottom mask. On a 1080x2160
        // screen at 3:4 this is 2160 - 0 - 1440 = 720; at 9:16 on a 1080x1920 screen it is 0.
        int bottomHeight = ShareData.m_screenRealHeight - topHeight - mCamerVisibleH;

        // Only openType -1 resizes the preview image and sets its top margin. The other types
        // center it horizontally and show the face tip image instead.
        if (openType == -1) {
            // Layout params are replaced only when the height changed, so an unchanged ratio does
            // not trigger another layout pass.
            if (iv_camera_bmp.getHeight() != mCamerVisibleH) {
                rlp = (RelativeLayout.LayoutParams) iv_camera_bmp.getLayoutParams();
                rlp.width = mCamerVisibleW;
                rlp.height = mCamerVisibleH;
                rlp.topMargin = topHeight;
                iv_camera_bmp.setLayoutParams(rlp);
            }
        } else {
            rlp = (RelativeLayout.LayoutParams) iv_camera_bmp.getLayoutParams();
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlp.width = mCamerVisibleW;
            rlp.height = mCamerVisibleH;
            iv_camera_bmp.setLayoutParams(rlp);
            iv_camera_bmp.setImageResource(com.garmevio.changeface_v.R.drawable.ic_face_tip);
        }

        // Height over width of the camera frame, not of the visible area. 3:4 and 1:1 both give
        // 1440 / 1080 ≈ 1.333; 9:16 gives about 1.778.
        mCurrentRatio = mCameraRealHeight * 1.0f / mCameraRealWidth;


        if (hasANM) {
            starCameraMaskSizeChangeANM(topHeight, bottomHeight);
        } else {
            mCameraHeadMaskH = topHeight;
            iv_camera_headMask.getLayoutParams().height = mCameraHeadMaskH;
            mCameraBottomMaskH = bottomHeight;
            iv_camera_bottomMask.getLayoutParams().height = mCameraBottomMaskH;
            setFilterOrientationAndMaskH();
        }
        // Switching to or from 9:16 reopens the camera. A switch between 3:4 and 1:1 keeps the
        // camera open and, when animated, only plays the open animation over a black mask.
        if (mOldCameraVisibleRatio != mCurrentCameraPreviewRatio) {
            //比例有变化时才执行
            if (mOldCameraVisibleRatio == 0 || mCurrentCameraPreviewRatio == 0) {
                //涉及9:16比例时重新打开相机
                openCamera();
            } else if (hasANM) {
                iv_camera_mask.setBackgroundColor(getResources().getColor(com.garmevio.changeface_v.R.color.black));
                cameraOpenANM();
            }

        }

    }

    /**
     * Animates both masks over 100 ms from their stored heights to the targets. The stored heights
     * change only when a frame reports exactly the end value. setFilterOrientationAndMaskH runs
     * once, when the bottom mask finishes.
     */
    private void starCameraMaskSizeChangeANM(final int hToH, final int bToH) {
        int time = 100;
        AnimationUtils.valueAnimaFloat(time, mCameraHeadMaskH, hToH, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float h = (float) animation.getAnimatedValue();
                iv_camera_headMask.getLayoutParams().height = (int) h;
                iv_camera_headMask.requestLayout();
                if (h == hToH) {
                    mCameraHeadMaskH = hToH;
                }

            }
        });
        AnimationUtils.valueAnimaFloat(time, mCameraBottomMaskH, bToH, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float h = (float) animation.getAnimatedValue();
                iv_camera_bottomMask.getLayoutParams().height = (int) h;
                iv_camera_bottomMask.requestLayout();
                if (h == bToH) {
                    mCameraBottomMaskH = bToH;
                    setFilterOrientationAndMaskH();
                }
            }
        });

    }

    /**
     * Must run after rl_camera_page is set, since every view is looked up from it. It also builds
     * the basic settings panel.
     */
    private void initHead() {
        ll_head = (LinearLayout) rl_camera_page.findViewById(R.id.ll_head);
        iv_close = (ImageView) ll_head.findViewById(R.id.iv_close);
        iv_close.setOnTouchListener(mOnManTouchListener);


        iv_switch_camera = (ImageView) ll_head.findViewById(R.id.iv_switch_camera);
        iv_switch_camera.setOnTouchListener(mOnTouchListener);

        iv_set_cameraSize = (ImageView) ll_head.findViewById(R.id.iv_set_cameraSize);
        iv_set_cameraSize.setOnTouchListener(mOnTouchListener);

        iv_set_basic = (ImageView) ll_head.findViewById(R.id.iv_set_basic);
        iv_set_basic.setOnTouchListener(mOnTouchListener);
        initSetBasic();
        // For openType other than -1, the size button shows the face tip icon and the settings
        // button shows the stored flash icon. The patch entry and its tip appear only for openType
        // -1 when isFirstPactch is 0.
        if (openType != -1) {
            iv_set_cameraSize.setImageResource(R.drawable.ic_show_face_tip);
            iv_set_basic.setImageResource(mFlashModeResId);
        } else if (isFirstPactch == 0) {
            space = (Space) ll_head.findViewById(R.id.space);
            space.setVisibility(View.VISIBLE);
            iv_to_patch_camera = (ImageView) ll_head.findViewById(R.id.iv_to_patch_camera);
            iv_to_patch_camera.setOnTouchListener(mOnTouchListener);
            iv_to_patch_camera.setVisibility(View.VISIBLE);
            iv_camera_patch_tip = (ImageView) rl_camera_page.findViewById(R.id.iv_camera_patch_tip);
            rlp = (RelativeLayout.LayoutParams) iv_camera_patch_tip.getLayoutParams();
            rlp.leftMargin = PercentUtil.WidthPxxToPercent(200);
            rlp.topMargin = PercentUtil.HeightPxxToPercent(106);
            iv_camera_patch_tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * iv_to_patch_camera is set only together with iv_camera_patch_tip, so the null check also
     * protects the tip.
     */
    private void closePatchTip() {
        if (iv_to_patch_camera != null) {
            if (iv_camera_patch_tip.getVisibility() == View.VISIBLE) {
                iv_camera_patch_tip.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds the basic panel and its sub-panels. The timing and flash panels are initialised
     * before initSetFastTaken and setTouchTakePic.
     */
    private void initSetBasic() {
        ll_set_basic = (LinearLayout) rl_camera_page.findViewById(R.id.ll_set_basic);
        ll_set_basic.setOnTouchListener(mOnTouchListener);
        ll_cameraid_0 = (LinearLayout) ll_set_basic.findViewById(R.id.ll_cameraid_0);//后置布局
        ll_cameraid_1 = (LinearLayout) ll_set_basic.findViewById(R.id.ll_cameraid_1);//前置布局
        iv_set_flash = (ImageView) ll_set_basic.findViewById(R.id.iv_set_flash);
        iv_set_flash.setOnTouchListener(mOnTouchListener);

        iv_set_touch_takePic = (ImageView) ll_set_basic.findViewById(R.id.iv_set_touch_takePic);
        iv_set_touch_takePic.setOnTouchListener(mOnTouchListener);

        iv_set_touch_takePic_id1 = (ImageView) ll_set_basic.findViewById(R.id.iv_set_touch_takePic_id1);
        iv_set_touch_takePic_id1.setOnTouchListener(mOnTouchListener);

        iv_set_timeIng_takePic = (ImageView) ll_set_basic.findViewById(R.id.iv_set_timeIng_takePic);
        iv_set_timeIng_takePic.setOnTouchListener(mOnTouchListener);

        iv_set_timeIng_takePic_id1 = (ImageView) ll_set_basic.findViewById(R.id.iv_set_timeIng_takePic_id1);
        iv_set_timeIng_takePic_id1.setOnTouchListener(mOnTouchListener);

        view_line = ll_set_basic.findViewById(com.garmevio.changeface_v.R.id.view_line);

        initSelectTimeingTakePic();
        initSelectFlash();
        initSetFastTaken();
        setTouchTakePic();
    }


    /**
     * The back-camera layout is used only for camera id 0 with a non-zero mode. Every other case
     * uses the front layout. The ratio picker is closed first so the two panels never show
     * together.
     */
    private void toSetBasic() {
        if (ll_set_basic == null) {
            initSetBasic();
        }
        if (ll_set_basic.getVisibility() != View.VISIBLE) {
            closeSelectCameraSize();
            initSetFastTaken();
            if (mCurrentCameraId == 0 && mCurCameraMode != 0) {
                ll_cameraid_0.setVisibility(View.VISIBLE);
                ll_cameraid_1.setVisibility(View.GONE);
            } else {
                ll_cameraid_0.setVisibility(View.GONE);
                ll_cameraid_1.setVisibility(View.VISIBLE);
            }
            ll_set_basic.setVisibility(View.VISIBLE);
            AnimationUtils.alphaANIM(ll_set_basic, 200, 0, 0.0f, 1.0f, false, null);
        } else {
            closeSetBasic();
        }
    }

    //收起基础设置面板
    private void closeSetBasic() {
        if (ll_set_basic != null && ll_set_basic.getVisibility() == View.VISIBLE) {
            cancelCameraOnTouchEven = true;
            AnimationUtils.alphaANIM(ll_set_basic, 200, 0, 1.0f, 0.0f, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_set_basic.setVisibility(View.GONE);
                    ll_cameraid_1.setVisibility(View.GONE);
                    ll_cameraid_0.setVisibility(View.GONE);
                    if (ll_select_flash != null) {
                        ll_select_flash.setVisibility(View.GONE);
                        iv_set_flash.setColorFilter(null);
                    }
                    if (ll_select_timeIng_takePic != null) {
                        ll_select_timeIng_takePic.setVisibility(View.GONE);
                        if (mCurrentCameraId == 0 && mCurCameraMode != 0) {
                            iv_set_timeIng_takePic.setColorFilter(null);
                        } else {
                            iv_set_timeIng_takePic_id1.setColorFilter(null);
                        }
                    }
                    view_line.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        closeSelectCameraSize();
    }


    /**
     * All flash options start dimmed; switchFlashMode then applies the stored mode. The panel
     * height is 224 design pixels scaled to the screen.
     */
    private void initSelectFlash() {
        ll_select_flash = (LinearLayout) rl_camera_page.findViewById(R.id.ll_select_flash);
        iv_flash_on = (ImageView) ll_select_flash.findViewById(R.id.iv_flash_on);
        iv_flash_on.setOnTouchListener(mOnTouchListener);
        iv_flash_on.setAlpha(0.3f);
        iv_flash_auto = (ImageView) ll_select_flash.findViewById(R.id.iv_flash_auto);
        iv_flash_auto.setOnTouchListener(mOnTouchListener);
        iv_flash_auto.setAlpha(0.3f);
        iv_flash_off = (ImageView) ll_select_flash.findViewById(R.id.iv_flash_off);
        iv_flash_off.setOnTouchListener(mOnTouchListener);
        iv_flash_off.setAlpha(0.3f);


        iv_flash_torch = (ImageView) ll_select_flash.findViewById(R.id.iv_flash_torch);
        iv_flash_torch.setOnTouchListener(mOnTouchListener);
        iv_flash_torch.setAlpha(0.3f);


        ll_select_flash.getLayoutParams().height = PercentUtil.HeightPxxToPercent(224);
        switchFlashMode(mCurrentFlashMode);
    }

    /**
     * In mode 0 without mDetailBean, the flash options replace the fast-taken row and open without
     * animation. Otherwise flash and timing options are exclusive: opening flash closes timing
     * first.
     */
    private void toSwitchFlashMode() {
        if (ll_select_flash == null) {
            initSelectFlash();
        }
        if (mCurCameraMode == 0 && mDetailBean == null) {
            if (ll_select_flash.getVisibility() != View.VISIBLE) {
                fl_set_fast_taken.setVisibility(View.GONE);
                openSwitchFlashModeANM(false);
            } else {
                closeSwitchFlashModeANM(true);
                view_line.setVisibility(View.VISIBLE);
                fl_set_fast_taken.setVisibility(View.VISIBLE);
            }
        } else {
            if (ll_select_timeIng_takePic.getVisibility() == View.VISIBLE) {
                closeSelectTimeIngTakePicANM(false);
                openSwitchFlashModeANM(false);
            } else if (ll_select_flash.getVisibility() == View.VISIBLE) {
                closeSwitchFlashModeANM(true);
            } else {
                openSwitchFlashModeANM(true);
            }
        }
    }

    /**
     * openType -1 shows the divider and tints the flash icon blue. Other types show the whole
     * basic panel instead. When animated, the height grows from 0 to the scaled 224 px over 150
     * ms.
     */
    private void openSwitchFlashModeANM(boolean isNeedANM) {
        if (openType == -1) {
            view_line.setVisibility(View.VISIBLE);
            ImageUtil.AddSkinColor(getContext(), iv_set_flash, getResources().getColor(R.color.blue));
        } else {
            ll_set_basic.setVisibility(View.VISIBLE);
        }
        ll_select_flash.setVisibility(View.VISIBLE);
        if (isNeedANM) {
            AnimationUtils.valueAnimaFloat(150, 0, PercentUtil.HeightPxxToPercent(224), new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float h = (float) animation.getAnimatedValue();
                    ll_select_flash.getLayoutParams().height = (int) h;
                    ll_select_flash.requestLayout();
                }
            });
        } else {
            // Without animation the height is set only when it differs, which avoids an extra
            // layout pass.
            if (ll_select_flash.getHeight() != PercentUtil.HeightPxxToPercent(224)) {
                ll_select_flash.getLayoutParams().height = PercentUtil.HeightPxxToPercent(224);
            }
        }
    }

}
