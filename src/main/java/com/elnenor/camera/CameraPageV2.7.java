package com.elnenor.camera;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.garmevio.camera.CameraAllCallback;
import cn.garmevio.camera2.CameraCallback;
import cn.garmevio.framework.IPage;
import com.elnenor.camera.bean.LineInfoMgr;
import com.elnenor.camera.widget.CameraLineView;
import com.elnenor.camera.widget.MyGalleryView;
import com.elnenor.gldraw2.DetectFaceCallback;
import com.elnenor.gldraw2.OnCaptureFrameListener;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.MyCamHommeStati;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.statistics.TongJi2;
import com.baidu.mobstat.StatService;
import java.util.Timer;
import java.util.TimerTask;

//摄像拍照页
public class CameraPageV2 extends IPage implements CameraCallback, CameraAllCallback, DetectFaceCallback,
        OnCaptureFrameListener {
  // 1:前置，0:后置
  public static int mCurrentCameraId = 1;
  private Context mContext;

  private PageHandler mPageHandler;

  private static int mTimeingTOTakepic = 0;
  // 当前闪光灯模式
  private static String mCurrentFlashMode = "off";
  // 是否是触摸拍照
  private boolean mIsTouchToTakepic = false;
  //当前拍照比例
  private int mCurrentCameraPreviewRatio;
  //美肤参数
  private int mFaceCleanValue;
  private int mFaceColorValue;
  //引导线参数
  private int mCameraLineID;
  private CameraLineView mCameraLineView;
  //活动详情
  private SpecialDetailBean.DataBean.ResultBean.DetailBean mDetailBean;

  //当前滤镜资源
  private FilterRes mFilterRes;

  // 定时器-倒计时
  private Timer mTimer;
  private TimerTask mTimerTask;
  private int timeFlg = -1;
  private TextView tv_countdown_tip;
  private MyGalleryView myGalleryView;

  //统计数据
  private void addTongJi() {
    // 闪光灯
    StatEnumUtils.FlashMode flashModeTongJi = null;
    // Each chosen setting is reported twice: to StatService, with the resource's integer value as
    // the event id and its entry name as the label, and to TongJi2 by resource id. The enum value
    // is then passed to MyCamHommeStati at the end. "off" sends no event, and any other string
    // leaves the enum null.
    if (mCurrentFlashMode.equals("on")) {
      StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_镜头设置_闪关灯开启) + "",
              getResources().getResourceEntryName(R.integer.拍摄_镜头设置_闪关灯开启));
      TongJi2.AddCountByRes(mContext, R.integer.拍摄_镜头设置_闪关灯开启);

      flashModeTongJi = StatEnumUtils.FlashMode.FLASH_MODE_OPEN;
    } else if (mCurrentFlashMode.equals("auto")) {
      StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_镜头设置_闪光灯自动) + "",
              getResources().getResourceEntryName(R.integer.拍摄_镜头设置_闪光灯自动));
      TongJi2.AddCountByRes(mContext, R.integer.拍摄_镜头设置_闪光灯自动);

      flashModeTongJi = StatEnumUtils.FlashMode.FLASH_MODE_AUTO;
    } else if (mCurrentFlashMode.equals("torch")) {
      StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_镜头设置_手电筒) + "",
              getResources().getResourceEntryName(R.integer.拍摄_镜头设置_手电筒));
      TongJi2.AddCountByRes(mContext, R.integer.拍摄_镜头设置_手电筒);

      flashModeTongJi = StatEnumUtils.FlashMode.FLASH_MODE_TORCH;
    } else if (mCurrentFlashMode.equals("off")) {
      flashModeTongJi = StatEnumUtils.FlashMode.FLASH_MODE_CLOSE;
    }

    // 定时拍照
    StatEnumUtils.CountdownTime countTimeTongJi = null;
    // Only 1, 2, 3 and 10 seconds count as timed capture. 0 maps to closed, and any other value
    // leaves the enum null.
    if (mTimeingTOTakepic == 1) {
      StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_镜头设置_定时拍照_1s) + "",
              getResources().getResourceEntryName(R.integer.拍摄_镜头设置_定时拍照_1s));
      TongJi2.AddCountByRes(mContext, R.integer.拍摄_镜头设置_定时拍照_1s);

      countTimeTongJi = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_1S;
    } else if (mTimeingTOTakepic == 2) {
      StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_镜头设置_定时拍照_2s) + "",
              getResources().getResourceEntryName(R.integer.拍摄_镜头设置_定时拍照_2s));
      TongJi2.AddCountByRes(mContext, R.integer.拍摄_镜头设置_定时拍照_2s);

      countTimeTongJi = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_2S;
    } else if (mTimeingTOTakepic == 3) {
      StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_镜头设置_定时拍照_3s) + "",
              getResources().getResourceEntryName(R.integer.拍摄_镜头设置_定时拍照_3s));
      TongJi2.AddCountByRes(mContext, R.integer.拍摄_镜头设置_定时拍照_3s);

      countTimeTongJi = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_3S;
    } else if (mTimeingTOTakepic == 10) {
      StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_镜头设置_定时拍照_10s) + "",
              getResources().getResourceEntryName(R.integer.拍摄_镜头设置_定时拍照_10s));
      TongJi2.AddCountByRes(mContext, R.integer.拍摄_镜头设置_定时拍照_10s);

      countTimeTongJi = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_10S;
    } else if (mTimeingTOTakepic == 0) {
      countTimeTongJi = StatEnumUtils.CountdownTime.COUNTDOWN_TIME_CLOSE;
    }

    // 触屏拍照
    StatEnumUtils.ConmmonSwicht touchTakePicTongJi = null;
    if (mIsTouchToTakepic) {
      StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_镜头设置_轻触拍照) + "",
              getResources().getResourceEntryName(R.integer.拍摄_镜头设置_轻触拍照));
      TongJi2.AddCountByRes(mContext, R.integer.拍摄_镜头设置_轻触拍照);

      touchTakePicTongJi = StatEnumUtils.ConmmonSwicht.OPEN;
    } else {
      touchTakePicTongJi = StatEnumUtils.ConmmonSwicht.CLOSE;
    }
    // 面部清洁
    switch (this.mFaceCleanValue) {
      // Face clean levels 0 to 4 map to 档位01 to 档位05. Other values send no event.
      case 0:
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_人像修饰_面部清洁_档位01) + "",
                getResources().getResourceEntryName(R.integer.拍摄_人像修饰_面部清洁_档位01));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰_面部清洁_档位01);

        break;
      case 1:
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_人像修饰_面部清洁_档位02) + "",
                getResources().getResourceEntryName(R.integer.拍摄_人像修饰_面部清洁_档位02));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰_面部清洁_档位02);

        break;
      case 2:
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_人像修饰_面部清洁_档位03) + "",
                getResources().getResourceEntryName(R.integer.拍摄_人像修饰_面部清洁_档位03));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰_面部清洁_档位03);

        break;
      case 3:
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_人像修饰_面部清洁_档位04) + "",
                getResources().getResourceEntryName(R.integer.拍摄_人像修饰_面部清洁_档位04));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰_面部清洁_档位04);

        break;
      case 4:
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_人像修饰_面部清洁_档位05) + "",
                getResources().getResourceEntryName(R.integer.拍摄_人像修饰_面部清洁_档位05));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰_面部清洁_档位05);

        break;
    }
    // 健康肤色
    switch (this.mFaceColorValue) {
      // Skin tone runs from -4 to 4 and is offset by 5 to the level name, so -4 is 档位01, 0 is 档位05
      // and 4 is 档位09. Values outside that range send no event.
      case -4:
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_人像修饰_健康肤色_档位01) + "",
                getResources().getResourceEntryName(R.integer.拍摄_人像修饰_健康肤色_档位01));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰_健康肤色_档位01);

        break;
      case -3:
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_人像修饰_健康肤色_档位02) + "",
                getResources().getResourceEntryName(R.integer.拍摄_人像修饰_健康肤色_档位02));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰_健康肤色_档位02);

        break;
      case -2:
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_人像修饰_健康肤色_档位03) + "",
                getResources().getResourceEntryName(R.integer.拍摄_人像修饰_健康肤色_档位03));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰_健康肤色_档位03);

        break;
      case -1:
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_人像修饰_健康肤色_档位04) + "",
                getResources().getResourceEntryName(R.integer.拍摄_人像修饰_健康肤色_档位04));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰_健康肤色_档位04);

        break;
      case 0:
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_人像修饰_健康肤色_档位05) + "",
                getResources().getResourceEntryName(R.integer.拍摄_人像修饰_健康肤色_档位05));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰_健康肤色_档位05);

        break;
      case 1:
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_人像修饰_健康肤色_档位06) + "",
                getResources().getResourceEntryName(R.integer.拍摄_人像修饰_健康肤色_档位06));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰_健康肤色_档位06);

        break;
      case 2:
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_人像修饰_健康肤色_档位07) + "",
                getResources().getResourceEntryName(R.integer.拍摄_人像修饰_健康肤色_档位07));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰_健康肤色_档位07);

        break;
      case 3:
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_人像修饰_健康肤色_档位08) + "",
                getResources().getResourceEntryName(R.integer.拍摄_人像修饰_健康肤色_档位08));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰_健康肤色_档位08);

        break;
      case 4:
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_人像修饰_健康肤色_档位09) + "",
                getResources().getResourceEntryName(R.integer.拍摄_人像修饰_健康肤色_档位09));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_人像修饰_健康肤色_档位09);

        break;
    }
    // 滤镜
    String FilterThemeID_TongJi = null, FilterID_TongJi = null;
    StatEnumUtils.ConmmonSwicht BlurEnumTongJi = null;
    StatEnumUtils.ConmmonSwicht VignetteEnumTongJi = null;
    // Filter fields are filled only when a named filter is set. Otherwise both IDs and the blur
    // and vignette switches stay null.
    if (mFilterRes != null && mFilterRes.m_name != null) {
      // 无专题时为 "null"
      FilterThemeID_TongJi = "" + (mFilterRes.themeId == -1 ? null : Integer.valueOf(mFilterRes.themeId));
      FilterID_TongJi = "" + mFilterRes.m_id;

      // The filter's own statistic id and name are sent here instead of a resource-based event.
      StatService.onEvent(mContext, String.valueOf(mFilterRes.m_tjId), mFilterRes.m_name);

      if (mFilterRes.m_isHasBlur) {
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_滤镜_液化) + "",
                getResources().getResourceEntryName(R.integer.拍摄_滤镜_液化));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_滤镜_液化);

        BlurEnumTongJi = StatEnumUtils.ConmmonSwicht.OPEN;
      } else {
        BlurEnumTongJi = StatEnumUtils.ConmmonSwicht.CLOSE;
      }
      if (mFilterRes.m_isHasvignette) {
        StatService.onEvent(mContext, getResources().getInteger(R.integer.拍摄_滤镜_暗角) + "",
                getResources().getResourceEntryName(R.integer.拍摄_滤镜_暗角));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_滤镜_暗角);

        VignetteEnumTongJi = StatEnumUtils.ConmmonSwicht.OPEN;
      } else {
        VignetteEnumTongJi = StatEnumUtils.ConmmonSwicht.CLOSE;
      }
    }
    // 前后摄
    StatEnumUtils.CamerSwitch cameraSwitchTongJi = null;
    // 1 is the front camera. Any other id is reported as the second switch value.
    if (mCurrentCameraId == 1) {
      cameraSwitchTongJi = StatEnumUtils.CamerSwitch.CAMER_SWICHT_1;
    } else {
      cameraSwitchTongJi = StatEnumUtils.CamerSwitch.CAMER_SWICHT_2;
    }
    // 引导线来源
    StatEnumUtils.TeachLineFrom teachLineFromTongJi = null;
    if (mDetailBean != null) {
      teachLineFromTongJi = StatEnumUtils.TeachLineFrom.TEACH_LINE_FROM_ACTIVITY;
    } else {
      teachLineFromTongJi = StatEnumUtils.TeachLineFrom.TEACH_LINE_FROM_OFFICIAL;
    }
    // 引导线专题ID
    String teachLineThemeId = null;
    // The guide line theme is looked up only while a line view exists. An mCameraLineID with no
    // matching resource leaves it null.
    if (mCameraLineView != null) {
      TeachLineRes temp = LineInfoMgr.getLineRes(this.mCameraLineID);
      if (temp != null) {
        teachLineThemeId = temp.m_themeId + "";
      }
    }
    // 照片尺寸
    StatEnumUtils.PictureSize photoSizeTongJi = null;
    // Ratio 0 is 9:16 portrait, 1 is 3:4 and 2 is 1:1. Other values leave the size null.
    if (mCurrentCameraPreviewRatio == 0) {
      photoSizeTongJi = StatEnumUtils.PictureSize.PictureSize9_16竖;
    } else if (mCurrentCameraPreviewRatio == 1) {
      photoSizeTongJi = StatEnumUtils.PictureSize.PictureSize3_4;
    } else if (mCurrentCameraPreviewRatio == 2) {
      photoSizeTongJi = StatEnumUtils.PictureSize.PictureSize1_1;
    }
    // The sixth argument is always null here. The line id is sent as a string even when no guide
    // line view exists.
    MyCamHommeStati.onTakePhoto(FilterThemeID_TongJi, FilterID_TongJi, mFaceCleanValue, mFaceColorValue,
            flashModeTongJi, null, countTimeTongJi, touchTakePicTongJi, cameraSwitchTongJi,
            VignetteEnumTongJi, BlurEnumTongJi, teachLineFromTongJi, teachLineThemeId, "" + mCameraLineID,photoSizeTongJi);
  }

  /**
   * Starts the timed-capture countdown and locks the gallery view until stopTimer unlocks it.
   */
  private void starTimer() {
    if (myGalleryView != null) {
      myGalleryView.setUILock(true);
    }
    // timeFlg holds the seconds left, which are shown in tv_countdown_tip. -1 means no countdown
    // is running.
    timeFlg = mTimeingTOTakepic;
    tv_countdown_tip.setText(timeFlg + "");
    tv_countdown_tip.setVisibility(View.VISIBLE);

    mTimer = new Timer();
    mTimerTask = new TimerTask() {

      @Override
      public void run() {
        // This runs on the Timer's background thread. Cancelling at 0 stops further ticks, while
        // all view changes are posted to the main thread through mPageHandler.
        timeFlg--;
        if (timeFlg == 0) {
          mTimer.cancel();
        }
        mPageHandler.post(new Runnable() {

          @Override
          public void run() {
            // timeFlg is read when the posted runnable runs, not when it was posted. At 0 the tip
            // is hidden and takeMode() captures the picture.
            if (timeFlg == 0) {
              tv_countdown_tip.setVisibility(View.GONE);
              takeMode();
            } else {
              tv_countdown_tip.setText(timeFlg + "");
            }
          }
        });
      }
    };
    // The first tick fires one second after scheduling and then every second. So a 3 s setting
    // shows 3, then 2 at 1 s and 1 at 2 s, and reaches 0 at 3 s, when the photo is taken.
    mTimer.schedule(mTimerTask, 1000, 1000);
  }

  /**
   * Cancels a countdown before it reaches 0, hides the tip and unlocks the gallery. It does
   * nothing when no timer was started.
   */
  private void stopTimer() {
    if (mTimer != null) {
      tv_countdown_tip.setVisibility(View.GONE);
      mTimer.cancel();
      // Nulling mTimer makes a repeated stopTimer call a no-op.
      mTimer = null;
      timeFlg = -1;
      if (myGalleryView != null) {
        myGalleryView.setUILock(false);
      }
    }
  }

}
