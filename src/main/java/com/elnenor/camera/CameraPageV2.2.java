package com.elnenor.camera;
import android.content.Context;
import android.hardware.Camera;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.camera.CameraAllCallback;
import cn.garmevio.camera2.CameraCallback;
import cn.garmevio.framework.IPage;
import com.elnenor.gldraw2.DetectFaceCallback;
import com.elnenor.gldraw2.OnCaptureFrameListener;
import com.elnenor.mancamera2017.R;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.MyCamHommeStati;
import com.elnenor.statistics.TongJi2;
import com.elnenor.utils.AnimationUtils;
import com.baidu.mobstat.StatService;
import com.garmevio.changeface_v.photo.manager.PhotoManager;

/**
 * Camera shooting page. It receives camera, face-detect and frame-capture callbacks, and routes
 * all control touches through mOnTouchListener.
 */
public class CameraPageV2 extends IPage implements CameraCallback, CameraAllCallback, DetectFaceCallback
        , OnCaptureFrameListener
{
    /**
     * Static, so every instance of the page shares the last chosen camera id.
     */
    public static int mCurrentCameraId = 1;    //默认前置摄像头
    private Context mContext;
    private FrameLayout fl_set_fast_taken;
    /**
     * -1 selects the shooting-page behaviour and stat keys. Any other value makes iv_set_basic
     * toggle the flash and iv_set_cameraSize show a tip dialog.
     */
    private int openType = -1;
    /**
     * Id of the control that received the current press, or 0 when none is held. Only that
     * control's release runs its action.
     */
    public int mCurrentTouchViewId = 0;
    private boolean mIsTouchToTakepic = false;
    private int mOldCameraVisibleRatio;
    private int mCurrentCameraPreviewRatio;
    /**
     * Compared with Camera.CameraInfo.CAMERA_FACING_BACK to pick how the touch-to-shoot toggle
     * lays out the settings menus.
     */
    public int mCurCameraMode;
    private boolean isOpenShowLine;

    private float downX;
    private float downY;
    private SpecialDetailBean.DataBean.ResultBean.DetailBean mDetailBean;

    private ImageView iv_flash_auto;
    private ImageView iv_flash_off;
    private ImageView iv_flash_on;
    private ImageView iv_flash_torch;
    private ImageView iv_line_show;
    private ImageView iv_modified_face;
    private ImageView iv_random;
    private ImageView iv_set_basic;
    private ImageView iv_set_cameraSize;
    private ImageView iv_set_camera_size_0;
    private ImageView iv_set_camera_size_1;
    private ImageView iv_set_camera_size_2;
    private ImageView iv_set_filter;
    private ImageView iv_set_flash;
    private ImageView iv_set_timeIng_takePic;
    private ImageView iv_set_timeIng_takePic_id1;
    private ImageView iv_set_touch_takePic;
    private ImageView iv_set_touch_takePic_id1;
    private ImageView iv_shutter;
    private ImageView iv_switch_camera;
    private ImageView iv_to_albumPage;
    private ImageView iv_to_cameraLine;
    private ImageView iv_to_patch_camera;
    private LinearLayout ll_select_flash;
    private LinearLayout ll_select_timeIng_takePic;
    private LinearLayout ll_set_basic;
    private RelativeLayout rl_camera;
    private TextView tv_timeIng_takePic_0;
    private TextView tv_timeIng_takePic_1;
    private TextView tv_timeIng_takePic_10;
    private TextView tv_timeIng_takePic_2;
    private TextView tv_timeIng_takePic_3;
    private View view_line;

    /**
     * Shared by all controls and by the preview area rl_camera. Controls fire on release, not on
     * press. The preview gets down, move and up.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            //补拍模式下不处理触摸
            if(mPatchMode == -1 && !isFromSetingPageToPatch)
            {
                // Read before the switch, so down, move and up all pass the same coordinates to
                // cameraOnTouchEven.
                float curX = event.getX();
                float curY = event.getY();
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        downX = curX;
                        downY = curY;
                        closePatchTip();
                        if(v.getId() == R.id.rl_camera)
                        {
                            cameraOnTouchEven(event, curX, curY);
                        }
                        else
                        {
                            // Pressing any control except the shutter calls stopTimer(). Pressing
                            // the shutter again leaves it running.
                            if(v.getId() != R.id.iv_shutter)
                            {
                                stopTimer();
                            }
                            // The first pressed control takes the lock. A second finger on another
                            // control is ignored until the first is released.
                            if(mCurrentTouchViewId == 0)
                            {
                                mCurrentTouchViewId = v.getId();
                                // ll_set_basic is locked but not shrunk. Other controls shrink to
                                // 85% as press feedback.
                                if(v.getId() != R.id.ll_set_basic)
                                {
                                    v.clearAnimation();
                                    AnimationUtils.scaleANIM(v, 1.0f, 0.85f, 80, true, null);
                                }
                            }
                        }
                        break;
                    // A touch leaving the window is handled as a release, so the pressed control
                    // still resets its scale and lock.
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        // rl_camera bypasses the lock. Any other view acts only if it is the one
                        // that was pressed.
                        if(v.getId() == mCurrentTouchViewId || v.getId() == R.id.rl_camera)
                        {
                            v.clearAnimation();
                            switch(v.getId())
                            {
                                case R.id.iv_to_albumPage:
                                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.拍摄_相册)), getResources().getResourceEntryName(R.integer.拍摄_相册));
                                    TongJi2.AddCountByRes(mContext, R.integer.拍摄_相册);
                                    // openType -1 reports the shooting-page key. Any other value
                                    // reports the alternate page's key.
                                    if(openType == -1)
                                    {
                                        MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_拍照页_打开相册);
                                    }
                                    else
                                    {
                                        MyCamHommeStati.onClickByRes(R.string.换脸_拍摄页_拍摄页_打开相册);
                                    }
                                    closeSetBasic();
                                    toAlbumPage();
                                    break;
                                case R.id.iv_shutter:
                                    closeSetBasic();
                                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.拍摄_快门)), getResources().getResourceEntryName(R.integer.拍摄_快门));
                                    TongJi2.AddCountByRes(mContext, R.integer.拍摄_快门);
                                    if(openType == -1)
                                    {
                                        MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_拍照页_点击拍照按钮);
                                    }
                                    else
                                    {
                                        MyCamHommeStati.onClickByRes(R.string.换脸_拍摄页_拍摄页_拍摄按钮);
                                    }
                                    takePic();
                                    break;
                                case R.id.iv_switch_camera:
                                    closeSetBasic();
                                    switchCameraId(mCurrentCameraId);
                                    break;
                                case R.id.iv_to_cameraLine:
                                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.拍摄_构线图)), getResources().getResourceEntryName(R.integer.拍摄_构线图));
                                    TongJi2.AddCountByRes(mContext, R.integer.拍摄_构线图);
                                    closeSetBasic();
                                    toSelectCameraLine();
                                    break;

                                case R.id.iv_line_show:
                                    closeSetBasic();
                                    closeSelectModifiedFace();
                                    closeSelectCameraFilter();
                                    if(isOpenShowLine)
                                    {
                                        isOpenShowLine = false;
                                        closeLineShow();
                                    }
                                    else
                                    {
                                        isOpenShowLine = true;
                                        StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.构线图_查看示例)), getResources().getResourceEntryName(R.integer.构线图_查看示例));
                                        TongJi2.AddCountByRes(mContext, R.integer.构线图_查看示例);
                                        openLineShow();
                                    }
                                    break;
                                case R.id.iv_modified_face:
                                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.拍摄_人像修饰)), getResources().getResourceEntryName(R.integer.拍摄_人像修饰));
                                    TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰);
                                    MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_拍照页_打开面部清洁);
                                    closeSetBasic();
                                    toSelectModifiedFace();
                                    break;
                                case R.id.iv_to_patch_camera:
                                    showCameraPatchDialog();
                                    break;
                                case R.id.iv_set_basic:
                                    // Outside the default mode this button switches the flash and
                                    // skips the settings stats.
                                    if(openType != -1)
                                    {
                                        toSwitchFlashMode();
                                        break;
                                    }
                                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.拍摄_镜头设置)), getResources().getResourceEntryName(R.integer.拍摄_镜头设置));
                                    TongJi2.AddCountByRes(mContext, R.integer.拍摄_镜头设置);
                                    MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_拍照页_打开镜头设置);
                                    MyCamHommeStati.onPageStartByRes(R.string.镜头设置);
                                    toSetBasic();
                                    break;
                                case R.id.iv_set_cameraSize:
                                    if(openType != -1)
                                    {
                                        MyCamHommeStati.onClickByRes(R.string.换脸_拍摄页_拍摄页_提示);
                                        // The cast requires mContext to be an AppCompatActivity
                                        // whenever openType is not -1.
                                        PhotoManager.getInstance().showTipDialog((AppCompatActivity) mContext, false);
                                        break;
                                    }
                                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.拍摄_镜头设置_画幅调整)), getResources().getResourceEntryName(R.integer.拍摄_镜头设置_画幅调整));
                                    TongJi2.AddCountByRes(mContext, R.integer.拍摄_镜头设置_画幅调整);
                                    closeSetBasic();
                                    MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_拍照页_打开画幅尺寸设置);
                                    // With no detail bean, the ratio picker opens. With one, the
                                    // button flips straight between ratios 1 and 2. Any value
                                    // other than 1 goes to 2, so 0 becomes 2.
                                    if(mDetailBean == null)
                                    {
                                        toSelectCameraSize();
                                    }
                                    else
                                    {
                                        // The previous ratio is saved before the change so
                                        // toSetCameraMaskSize has both the old and the new value.
                                        mOldCameraVisibleRatio = mCurrentCameraPreviewRatio;
                                        mCurrentCameraPreviewRatio = mCurrentCameraPreviewRatio == 1 ? 2 : 1;
                                        toSetCameraMaskSize(true);
                                    }
                                    break;
                                case R.id.iv_set_touch_takePic:
                                case R.id.iv_set_touch_takePic_id1:

                                    MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_镜头设置_触屏拍照);
                                    // For the back camera with no detail bean, the flash and timer
                                    // menus close without animation and the fast-shot row is
                                    // shown. Otherwise only menus that are currently visible
                                    // close, with animation.
                                    if(mCurCameraMode == Camera.CameraInfo.CAMERA_FACING_BACK && mDetailBean == null)
                                    {
                                        closeSwitchFlashModeANM(false);
                                        closeSelectTimeIngTakePicANM(false);
                                        view_line.setVisibility(View.VISIBLE);
                                        fl_set_fast_taken.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        if(ll_select_flash != null && ll_select_flash.getVisibility() == View.VISIBLE)
                                        {
                                            closeSwitchFlashModeANM(true);
                                        }
                                        if(ll_select_timeIng_takePic != null && ll_select_timeIng_takePic.getVisibility() == View.VISIBLE)
                                        {
                                            closeSelectTimeIngTakePicANM(true);
                                        }
                                    }
                                    // Toggles on every press. setTouchTakePic() then applies the
                                    // new state.
                                    if(mIsTouchToTakepic)
                                    {
                                        mIsTouchToTakepic = false;
                                        showTipNameANM("关闭触屏拍照");
                                    }
                                    else
                                    {
                                        mIsTouchToTakepic = true;
                                        showTipNameANM("开启触屏拍照");
                                    }
                                    setTouchTakePic();
                                    break;
                                case R.id.iv_set_timeIng_takePic:
                                case R.id.iv_set_timeIng_takePic_id1:

                                    MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_镜头设置_定时拍摄);
                                    toSetTimeingToTakepic();
                                    break;
                                // The argument is the delay in seconds, with 0 turning the timed
                                // shot off. 1, 2, 3 and 10 are the only values offered.
                                case R.id.tv_timeIng_takePic_0:
                                    setTimeingToTakepic(0);
                                    showTipNameANM("关闭定时拍照");
                                    break;
                                case R.id.tv_timeIng_takePic_1:
                                    setTimeingToTakepic(1);
                                    showTipNameANM("1秒定时拍照");
                                    break;
                                case R.id.tv_timeIng_takePic_2:
                                    setTimeingToTakepic(2);
                                    showTipNameANM("2秒定时拍照");
                                    break;
                                case R.id.tv_timeIng_takePic_3:
                                    setTimeingToTakepic(3);
                                    showTipNameANM("3秒定时拍照");
                                    break;
                                case R.id.tv_timeIng_takePic_10:
                                    setTimeingToTakepic(10);
                                    showTipNameANM("10秒定时拍照");
                                    break;
                                case R.id.iv_set_filter:
                                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.拍摄_滤镜)), getResources().getResourceEntryName(R.integer.拍摄_滤镜));
                                    TongJi2.AddCountByRes(mContext, R.integer.拍摄_滤镜);
                                    MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_拍照页_打开滤镜选择);
                                    MyCamHommeStati.onPageStartByRes(R.string.滤镜列表页);
                                    closeSetBasic();
                                    toSelectCameraFilter();
                                    break;
                                case R.id.iv_set_flash:
                                    MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_镜头设置_闪光灯切换);
                                    toSwitchFlashMode();
                                    break;
                                case R.id.iv_flash_on:
                                    switchFlashMode(Camera.Parameters.FLASH_MODE_ON);
                                    showTipNameANM("开启闪光灯");
                                    break;
                                case R.id.iv_flash_off:
                                    switchFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                    showTipNameANM("关闭闪光灯");
                                    break;
                                case R.id.iv_flash_auto:
                                    switchFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                                    showTipNameANM("自动闪光灯");
                                    break;
                                case R.id.iv_flash_torch:
                                    switchFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                    showTipNameANM("打开手电筒");
                                    break;
                                // A release on the preview goes to the same handler as its down
                                // and move events.
                                case R.id.rl_camera:
                                    cameraOnTouchEven(event, curX, curY);
                                    break;
                                case R.id.iv_random:
                                    MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_滤镜列表页_随机滤镜);
                                    startRandom();
                                    break;
                                // The three size buttons set the ratio to 0, 1 or 2. Each saves
                                // the previous value first, as the toggle above does.
                                case R.id.iv_set_camera_size_0:
                                    mOldCameraVisibleRatio = mCurrentCameraPreviewRatio;
                                    mCurrentCameraPreviewRatio = 0;
                                    toSetCameraMaskSize(true);
                                    break;
                                case R.id.iv_set_camera_size_1:
                                    mOldCameraVisibleRatio = mCurrentCameraPreviewRatio;
                                    mCurrentCameraPreviewRatio = 1;
                                    toSetCameraMaskSize(true);
                                    break;
                                case R.id.iv_set_camera_size_2:
                                    mOldCameraVisibleRatio = mCurrentCameraPreviewRatio;
                                    mCurrentCameraPreviewRatio = 2;
                                    toSetCameraMaskSize(true);
                                    break;
                                default:
                                    break;
                            }
                            // Runs after every handled release, including one on rl_camera, so the
                            // lock is freed for the next press.
                            mCurrentTouchViewId = 0;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(v.getId() == R.id.rl_camera)
                        {
                            cameraOnTouchEven(event, curX, curY);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Always consumes the event, even when patch mode skips handling. Touches therefore
            // never reach click listeners or parent views.
            return true;
        }
    };
    private int mOriginVisibility = -1;
    private int mSystemUiVisibility = -1;
    private int mCurrentExposureValue = 0;
    private boolean mSilenceOnTaken = true;
    private int isFirstPactch = 0;
    /**
     * -1 means no patch mode. Touches are processed only while it is -1 and
     * isFromSetingPageToPatch is false.
     */
    private int mPatchMode = -1;
    private int tempPreviewDegree = 0;
    private int tempPictureDegree = 0;
    private int rotate = 0;
    /**
     * When true, this also blocks all touch handling in mOnTouchListener, whatever the value of
     * mPatchMode.
     */
    private boolean isFromSetingPageToPatch;
}
