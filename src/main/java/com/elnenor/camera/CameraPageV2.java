/*
 * Runs the camera shooting page. It lays the inflated controls over a GL preview
 * (CameraRenderView), opens the camera through RenderHelper's CameraHandler, and reacts to that
 * camera's and renderer's callbacks: preview frames, errors, captured GL frames, face detection
 * and screen orientation. Fast mode (mCurCameraMode 0) grabs the rendered frame in onCaptureFrame.
 * HD mode (1) takes a full picture that a background HandlerThread processes and reports back to
 * PageHandler as message 65281. Settings are read from SettingTagMgr in init() and written back in
 * saveSysConfig() on close. mPatchMode drives an orientation-calibration sequence through dialogs,
 * and openType separates the ordinary page (-1) from the face-change flow.
 */
package com.elnenor.camera;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;
import cn.garmevio.camera.CameraAllCallback;
import cn.garmevio.camera2.CameraCallback;
import cn.garmevio.camera2.CameraHandler;
import cn.garmevio.camera2.CameraThread;
import cn.garmevio.camera2.ResultCallback;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.image.PocoFace;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elnenor.album.AlbumUtil;
import com.elnenor.album.tool.AlbumDBUtil;
import com.elnenor.album.ui.ManDialog;
import com.elnenor.camera.adapter.MyGalleryViewAdapter;
import com.elnenor.camera.bean.LineInfoMgr;
import com.elnenor.camera.recyclerView.FilterPositionMap;
import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.camera.resItemMrg.FilterItemMrg;
import com.elnenor.camera.site.CameraChangeFaceSite;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.camera.widget.BrightnessBar;
import com.elnenor.camera.widget.CameraLineView;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.camera.widget.FilterView;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.widget.ManCameraHandler;
import com.elnenor.camera.widget.ModifiedFaceView;
import com.elnenor.camera.widget.MyGalleryView;
import com.elnenor.content.widget.LoadingView;
import com.elnenor.edit.EditPage;
import com.elnenor.edit.resBean.BeautyInfo;
import com.elnenor.edit.widget.face.FaceFeatureCache;
import com.elnenor.framework.MyFramework;
import com.elnenor.gldraw2.CameraRenderView;
import com.elnenor.gldraw2.DetectFaceCallback;
import com.elnenor.gldraw2.OnCaptureFrameListener;
import com.elnenor.gldraw2.RenderFilterManager;
import com.elnenor.gldraw2.RenderHelper;
import com.elnenor.gldraw2.RenderRunnable;
import com.elnenor.gldraw2.RenderThread;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterResMgr;
import com.elnenor.resource.ResType;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.setting.CustomView.EasySlideBtn;
import com.elnenor.setting.SettingPage;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.statistics.TongJi2;
import com.elnenor.sticker.StickersManager;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.BrightnessUtils;
import com.elnenor.utils.RoundRectDrawableFactory;
import com.elnenor.utils.FileUtil;
import com.elnenor.utils.FolderPath;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.OnManTouchListener;
import com.elnenor.utils.PercentUtil;
import com.elnenor.utils.Utils;
import com.garmevio.changeface_v.photo.manager.PhotoManager;
import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The page registers itself as CameraCallback and CameraAllCallback on the CameraThread, and as
 * face-detection and frame-capture listener on the RenderThread. Callbacks from those threads that
 * change views do so by posting to mPageHandler; renderer settings are sent the other way as
 * RenderRunnables queued on the GL thread.
 */
public class CameraPageV2 extends IPage implements CameraCallback, CameraAllCallback, DetectFaceCallback, OnCaptureFrameListener
{
    private Context mContext;
    private CameraRenderView mPreviewView;
    private RelativeLayout.LayoutParams rlp;
    private RelativeLayout rl_camera_page;
    private ImageView iv_bg;
    private RelativeLayout rl_glview;
    private RelativeLayout rl_bottom;
    private ImageView iv_close;
    private ImageView iv_to_albumPage;
    private ImageView iv_shutter;
    private ImageView iv_random;
    private ImageView iv_switch_camera;
    private ImageView iv_set_cameraSize;
    private Space space;
    private LinearLayout ll_select_flash;
    private ImageView iv_flash_auto;
    private ImageView iv_flash_on;
    private ImageView iv_flash_off;
    private ImageView iv_flash_torch;
    private ImageView iv_set_basic;
    private ImageView iv_set_timeIng_takePic, iv_set_touch_takePic, iv_set_timeIng_takePic_id1, iv_set_touch_takePic_id1;
    private ImageView iv_set_flash;
    private ImageView iv_set_filter;
    private LinearLayout ll_set_camera_size;
    private LinearLayout ll_camera_maskSize;
    private ImageView iv_set_camera_size_0;
    private ImageView iv_set_camera_size_1;
    private ImageView iv_set_camera_size_2;
    private LinearLayout ll_cameraid_0, ll_cameraid_1;
    private TextView tv_timeIng_takePic_0, tv_timeIng_takePic_1, tv_timeIng_takePic_2, tv_timeIng_takePic_3, tv_timeIng_takePic_10;
    private LinearLayout ll_set_basic;
    private FrameLayout fl_set_fast_taken;
    private BrightnessBar mBrightnessBar;
    private FilterIntroduce mFilterIntroduce;
    private TextView tv_filter_name;
    private ImageView iv_camera_line;
    private ImageView iv_camera_bmp;
    private ImageView iv_camera_headMask;
    private ImageView iv_camera_bottomMask;
    private ImageView iv_camera_mask;
    private LinearLayout ll_head;
    private ImageView iv_to_cameraLine;
    private ImageView iv_line_tip;
    private ImageView iv_line_show;
    private RelativeLayout mAuthorityView;
    /**
     * Message codes that PageHandler handles. 1 closes the line picker, 2 applies a line, 3 sets
     * beauty levels, and 4 and 5 change the filter with and without a name tip. mPageHandler is
     * handed to CameraLineView and ModifiedFaceView.
     */
    public static final int colseSelectCameraLine = 1;
    public static final String KEY_IS_FROM_TAKE_PICS = "key_is_from_take_pics";
    public static final int setCamerLine = 2;
    public static final int setModifiedFaceParams = 3;
    public static final int setCameraFilter = 4;
    public static final int setCameraBlurDark = 5;
    private MyGalleryView myGalleryView;
    private MyGalleryViewAdapter myGalleryViewAdapter;
    private ArrayList<FilterAdapter.ItemInfo> mListInfos;
    private FilterView mFilterView;
    private LoadingView mLoadingView;
    private ImageView iv_metering;
    private ImageView iv_focus;
    private GestureDetector mGestureDetector;
    private static final String show_menu_type = "show_menu_type";
    private HashMap<String, Object> mParams;
    private LinearLayout ll_select_timeIng_takePic;
    private boolean isFront;
    private static boolean showFaceTip = true;
    private static final String face_clean = "face_clean";
    private static final String skin_color = "skin_color";
    /**
     * Static, so a new page instance reopens the last used camera: 0 equals
     * Camera.CameraInfo.CAMERA_FACING_BACK and 1 equals CAMERA_FACING_FRONT, with front as the
     * starting value.
     */
    public static int mCurrentCameraId = 1;
    /**
     * Static flash mode string, one of "on", "auto", "off" or "torch". Opening, resuming and
     * switching push it to the hardware only in HD mode, and choosing fast mode sends "off"
     * instead.
     */
    private static String mCurrentFlashMode = "off";
    /**
     * Row-major 3x3 matrix that keeps x and negates y, i.e. a vertical flip.
     */
    public static float[] vflip = new float[]{1.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    private boolean cancelCameraOnTouchEven;
    private boolean isOnTaken;
    private boolean isFromJumpPage = false;
    /**
     * Stays -1 normally. It becomes 1 when the caller asks for the composition-line picker on
     * entry, through "is_struct" or the protocol plus teach-line keys in SetData.
     */
    private int isToCameraLine = -1;
    /**
     * Line id requested on entry. It is kept until the line picker view exists, preselected there
     * with changeSel, and then reset to -1.
     */
    private int mCameraLineTempId = -1;
    /**
     * -1 means the ordinary shooting page. Any other value is the face-change flow, which hides
     * the line, filter and beauty controls, uses fixed beauty levels, and skips the countdown,
     * tips and settings saving. SetData sends a value of 1 straight to the album.
     */
    private int openType = -1;
    private String mOrgPath;
    /**
     * Output path fixed once per instance from the construction time. GL-frame captures write the
     * JPEG here, and message 65281 can replace it with a path produced by the background handler.
     */
    private String mFilePath = FolderPath.getEditFolderPath() + File.separator + System.currentTimeMillis() + "_edit_0.jpg";
    private boolean isToPreViewPage = false;
    /**
     * Background thread for HD picture processing. It is created on the first HD capture and quit
     * in onClose.
     */
    private HandlerThread m_imageThread;
    /**
     * Countdown length in seconds: 0, 1, 2, 3 or 10. It is static, so the choice outlives the
     * page, but saveSysConfig does not store it.
     */
    private static int mTimeingTOTakepic = 0;
    /**
     * When on, a fast-mode capture flies into the album button (fastTaken) instead of opening the
     * preview page. Stored as "camera_fastaken" and static like the other shooting choices.
     */
    private static boolean isFastTaken = false;
    /**
     * Shadowed flash icon for the current mode. In the face-change flow iv_set_basic shows it as
     * the flash button.
     */
    private static int mFlashModeResId = R.drawable.ic_flash_off_shadow;
    private int mColorFilterPos;
    /**
     * Set by the first preview frame and cleared by camera errors. Shutter, camera-key and
     * volume-key shots are refused while it is false.
     */
    private boolean isHasPreviewData;
    private ImageView iv_modified_face;
    private ModifiedFaceView mModifiedFaceView;
    /**
     * Menu opened on entry from "show_menu_type": 0 is the filter list, 1 the beauty panel, and 2
     * the beauty panel with its second item selected.
     */
    private int showType;
    /**
     * Touch-down position. The up position is compared with it to tell a horizontal filter swipe
     * from a tap.
     */
    private float downX;
    private float downY;
    /**
     * Last metering marker position. A meteringX of 0 means the marker was never placed, so the
     * next placement jumps there instead of animating.
     */
    private float meteringX;
    private float meteringY;
    /**
     * Centre of the face last used for focusing, in preview pixels. A face only causes a refocus
     * when it moves far enough from this point or the face count changes.
     */
    private float faceCx;
    private float faceCy;
    /**
     * Last focus marker position. It feeds setFocusAndMeteringArea together with the metering
     * position.
     */
    private float focusX;
    private float focusY;
    protected CameraPageSite mSite;
    private FilterRes mFilterRes;
    /**
     * True when the settings page opened this page to recalibrate. Preview touches are then
     * ignored, calibration starts on the first frame, and closing the calibration leaves the page.
     */
    private boolean isFromSetingPageToPatch;
    private EasySlideBtn easySlideBtn;
    private LinearLayout ll_camera_patch;
    private TextView tv_patch_rotate;
    private TextView tv_patch_ok;
    private RelativeLayout rl_camera;
    /**
     * Height of the camera preview surface, which can exceed the visible area. In 1:1 mode the
     * surface stays 4:3 and masks cover the rest.
     */
    private int mCameraRealHeight;
    /**
     * Head mask height currently on screen. starCameraMaskSizeChangeANM animates it to its new
     * value.
     */
    private int mCameraHeadMaskH;
    /**
     * Head mask height as the renderer sees it. It is passed as frame top padding and used to crop
     * captures.
     */
    private int mCameraRealHeadMaskH;
    private int mCameraBottomMaskH;
    private ImageView iv_camera_patch_tip;
    private int mCameraRealWidth;
    private View view_line;
    private CameraLineView mCameraLineView;
    /**
     * Preview height divided by width. For example, 1440 / 1080 is about 1.333 in both 3:4 and 1:1
     * modes.
     */
    private float mCurrentRatio;
    private int mThemeID;
    /**
     * Non-null only while a countdown runs. stopTimer nulls it, and a touch on the preview that
     * finds it set cancels the countdown instead of focusing.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private ManCameraHandler manCameraHandler;
    private TextView tv_countdown_tip;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean mArticleListBean;
    private SpecialDetailBean.DataBean.ResultBean.DetailBean mDetailBean;
    private boolean mIsFromMyAlbumEmptySlide;
    private boolean mIsFromMyAlbumEmptyNotSlide;

    private PageHandler mPageHandler;
    /**
     * When true, leaving the page goes to the home page rather than back.
     */
    private boolean mIsEnterStraight;
    /**
     * Exposure range of the open camera. It stays 0 until showBrightnessBar reads it.
     */
    private int mMaxExposureValue;
    private int mMinExposureValue;
    private TextView mTvAuthorityHelper;
    private ImageView mIvAuthorityBack;
    private ImageView iv_to_patch_camera;
    /**
     * Map between filter ids and swipe positions. It is built once from mListInfos on the first
     * swipe.
     */
    private FilterPositionMap mCameraFilterListIndexs;
    /**
     * Frame captured during calibration. While it is non-null the dialog is showing that result,
     * so onResume does not restart the calibration step.
     */
    private Bitmap tempPatchBmp;
    /**
     * While true, onInterceptTouchEvent swallows every touch. It is set when leaving or capturing
     * and cleared on resume, on an empty GL capture and at the end of fastTaken.
     */
    private boolean isReturnAllEven = false;
    private ManDialog mCameraPatchDialog;
    /**
     * Visible preview area in pixels. The mask heights and the touch band are derived from it.
     */
    private int mCamerVisibleW;
    private int mCamerVisibleH;
    /**
     * Top margin of the preview view; every ratio sets it to 0.
     */
    private int mCamerRealTopMagin;
    /**
     * Id of the current colour filter. Id 0 resolves to the FilterRes of the list item at index 1.
     */
    private int mFilterID;
    //当前按下的控件id，0 表示没有
    public int mCurrentTouchViewId = 0;
    /**
     * Listener for the close button and the permission view's buttons. It acts on release only on
     * the view that was pressed, and locks the filter list while that press lasts.
     */
    private View.OnTouchListener mOnManTouchListener = new OnManTouchListener()
    {
    	@Override
    	public void onActionDown(View v, MotionEvent event)
    	{
    		// Only the first pressed view is recorded; a press on another view is ignored until
    		// this one is released or cancelled.
    		if(mCurrentTouchViewId == 0)
    		{
    			mCurrentTouchViewId = v.getId();
    			if(mFilterView != null)
    			{
    				mFilterView.setUILock(true);
    			}
    		}
    	}
    	
    	@Override
    	public void onActionUp(View v, MotionEvent event)
    	{
    		// A release on any other view does nothing and keeps the filter list locked.
    		if(v.getId() == mCurrentTouchViewId)
    		{
    			switch(v.getId())
    			{
    			case R.id.iv_close:
    			case R.id.iv_authority_close:
        			onBack();
    				break;
    			case R.id.tv_authority_goto_helper:
    				mSite.toPermissionHelper(mContext);
    				break;
    			}
    			
    			mCurrentTouchViewId = 0;
    			if(mFilterView != null)
    			{
    				mFilterView.setUILock(false);
    			}
    		}
    	}
    	
    	@Override
    	public void onActionMove(View v, MotionEvent event)
    	{
    		
    	}
    	
    	@Override
    	public void onActionOnCancel(View v, MotionEvent event)
    	{
    		// Cancel always clears the recorded view and unlocks the filter list.
    		mCurrentTouchViewId = 0;
			if(mFilterView != null)
			{
				mFilterView.setUILock(false);
			}
    	}
    	
    	@Override
    	public void onActionClick(View v, MotionEvent event)
    	{
    	}
    };
    /**
     * When true, a confirmed single tap inside the preview shoots instead of placing focus. Stored
     * as "camera_touch_takepic".
     */
    private boolean mIsTouchToTakepic = false;
    //摄像头比例切换 start *************************
    private int mOldCameraVisibleRatio = -1;
    /**
     * Preview ratio: 0 is 9:16, 1 is 3:4 and 2 is 1:1. Stored as "camera_visibleratio".
     */
    private int mCurrentCameraPreviewRatio;
    /**
     * 0 is fast mode, captured from the rendered GL frame; 1 is HD mode, a full camera picture
     * processed in the background. The value also indexes cameraMode.
     */
    public int mCurCameraMode;
    /**
     * Whether the line's cover image, rather than its source image, is currently shown in
     * iv_camera_line.
     */
    private boolean isOpenShowLine;
    /**
     * Main listener for the preview area and most buttons. Buttons shrink to 0.85 on down and act
     * on up when they were the pressed view. Down, move and up on the preview are all passed to
     * cameraOnTouchEven.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            //补拍模式下不处理触摸
            if(mPatchMode == -1 && !isFromSetingPageToPatch)
            {
                // Coordinates are local to the view, so for rl_camera they are preview-area
                // coordinates.
                float curX = event.getX();
                float curY = event.getY();
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        downX = curX;
                        downY = curY;
                        // Any touch hides the first-use calibration tip.
                        closePatchTip();
                        if(v.getId() == R.id.rl_camera)
                        {
                            cameraOnTouchEven(event, curX, curY);
                        }
                        else
                        {
                            // Touching any button except the shutter cancels a running countdown.
                            // The shutter handles this itself: takePic stops the countdown instead
                            // of shooting a second time.
                            if(v.getId() != R.id.iv_shutter)
                            {
                                stopTimer();
                            }
                            if(mCurrentTouchViewId == 0)
                            {
                                mCurrentTouchViewId = v.getId();
                                // The settings panel's own background is not scaled.
                                if(v.getId() != R.id.ll_set_basic)
                                {
                                    v.clearAnimation();
                                    AnimationHelper.scaleView(v, 1.0f, 0.85f, 80, true, null);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        // The preview area is always handled on release, and buttons only when
                        // they were the pressed view. ACTION_OUTSIDE counts as a release.
                        if(v.getId() == mCurrentTouchViewId || v.getId() == R.id.rl_camera)
                        {
                            v.clearAnimation();
                            switch(v.getId())
                            {
                                case R.id.iv_to_albumPage:
                                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.拍摄_相册)), getResources().getResourceEntryName(R.integer.拍摄_相册));
                                    TongJi2.AddCountByRes(mContext, R.integer.拍摄_相册);
                                    // Each entry point is counted by StatService and TongJi2, then
                                    // tracked under the ordinary or the face-change label.
                                    if(openType == -1)
                                    {
                                        AppStatistics.trackClick(R.string.镜头拍摄_拍照页_拍照页_打开相册);
                                    }
                                    else
                                    {
                                        AppStatistics.trackClick(R.string.换脸_拍摄页_拍摄页_打开相册);
                                    }
                                    // Open menus are closed before leaving, so they are not
                                    // showing when the page is resumed.
                                    closeSetBasic();
                                    toAlbumPage();
                                    break;
                                case R.id.iv_shutter:
                                    closeSetBasic();
                                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.拍摄_快门)), getResources().getResourceEntryName(R.integer.拍摄_快门));
                                    TongJi2.AddCountByRes(mContext, R.integer.拍摄_快门);
                                    if(openType == -1)
                                    {
                                        AppStatistics.trackClick(R.string.镜头拍摄_拍照页_拍照页_点击拍照按钮);
                                    }
                                    else
                                    {
                                        AppStatistics.trackClick(R.string.换脸_拍摄页_拍摄页_拍摄按钮);
                                    }
                                    takePic();
                                    break;
                                case R.id.iv_switch_camera:
                                    closeSetBasic();
                                    // The current id is passed, and switchCameraId flips to the
                                    // other camera.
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
                                    // The toggle swaps the overlay between the line's cover image
                                    // and its plain source image.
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
                                    AppStatistics.trackClick(R.string.镜头拍摄_拍照页_拍照页_打开面部清洁);
                                    closeSetBasic();
                                    toSelectModifiedFace();
                                    break;
                                case R.id.iv_to_patch_camera:
                                    showCameraPatchDialog();
                                    break;
                                case R.id.iv_set_basic:
                                    // The face-change flow reuses this button as its flash
                                    // selector.
                                    if(openType != -1)
                                    {
                                        toSwitchFlashMode();
                                        break;
                                    }
                                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.拍摄_镜头设置)), getResources().getResourceEntryName(R.integer.拍摄_镜头设置));
                                    TongJi2.AddCountByRes(mContext, R.integer.拍摄_镜头设置);
                                    AppStatistics.trackClick(R.string.镜头拍摄_拍照页_拍照页_打开镜头设置);
                                    AppStatistics.trackPageStart(R.string.镜头设置);
                                    toSetBasic();
                                    break;
                                case R.id.iv_set_cameraSize:
                                    // In the face-change flow the size button shows the face tip
                                    // dialog instead.
                                    if(openType != -1)
                                    {
                                        AppStatistics.trackClick(R.string.换脸_拍摄页_拍摄页_提示);
                                        PhotoManager.getInstance().showTipDialog((AppCompatActivity) mContext, false);
                                        break;
                                    }
                                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.拍摄_镜头设置_画幅调整)), getResources().getResourceEntryName(R.integer.拍摄_镜头设置_画幅调整));
                                    TongJi2.AddCountByRes(mContext, R.integer.拍摄_镜头设置_画幅调整);
                                    closeSetBasic();
                                    AppStatistics.trackClick(R.string.镜头拍摄_拍照页_拍照页_打开画幅尺寸设置);
                                    // Without activity data the size panel toggles. With activity
                                    // data only 3:4 and 1:1 exist, so a tap alternates them: 1
                                    // becomes 2 and any other value becomes 1.
                                    if(mDetailBean == null)
                                    {
                                        toSelectCameraSize();
                                    }
                                    else
                                    {
                                        mOldCameraVisibleRatio = mCurrentCameraPreviewRatio;
                                        mCurrentCameraPreviewRatio = mCurrentCameraPreviewRatio == 1 ? 2 : 1;
                                        toSetCameraMaskSize(true);
                                    }
                                    break;
                                case R.id.iv_set_touch_takePic:
                                case R.id.iv_set_touch_takePic_id1:

                                    AppStatistics.trackClick(R.string.镜头拍摄_拍照页_镜头设置_触屏拍照);
                                    // mCurCameraMode is compared with CAMERA_FACING_BACK, whose
                                    // value is 0, so this branch runs in fast mode without
                                    // activity data: the flash and timer lists close at once and
                                    // the fast-taken row returns. Otherwise any open list slides
                                    // shut.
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
                                    // Only the icons change here; the flag takes effect on the
                                    // next confirmed tap in cameraOnUpEven.
                                    setTouchTakePic();
                                    break;
                                case R.id.iv_set_timeIng_takePic:
                                case R.id.iv_set_timeIng_takePic_id1:

                                    AppStatistics.trackClick(R.string.镜头拍摄_拍照页_镜头设置_定时拍摄);
                                    toSetTimeingToTakepic();
                                    break;
                                // Each timer choice stores its seconds and recolours the texts and
                                // icons through setTimeingToTakepic.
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
                                    AppStatistics.trackClick(R.string.镜头拍摄_拍照页_拍照页_打开滤镜选择);
                                    AppStatistics.trackPageStart(R.string.滤镜列表页);
                                    closeSetBasic();
                                    toSelectCameraFilter();
                                    break;
                                case R.id.iv_set_flash:
                                    AppStatistics.trackClick(R.string.镜头拍摄_拍照页_镜头设置_闪光灯切换);
                                    toSwitchFlashMode();
                                    break;
                                // switchFlashMode updates the icons and, in the ordinary flow, the
                                // hardware at once.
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
                                // The final release on the preview closes the gesture in
                                // cameraOnTouchEven.
                                case R.id.rl_camera:
                                    cameraOnTouchEven(event, curX, curY);
                                    break;
                                case R.id.iv_random:
                                    AppStatistics.trackClick(R.string.镜头拍摄_拍照页_滤镜列表页_随机滤镜);
                                    startRandom();
                                    break;
                                // Each size choice first remembers the previous ratio, so
                                // toSetCameraMaskSize can decide whether the camera must reopen.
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
                            // The pressed-view record is cleared only after a release it accepted.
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
            // The event is always consumed, so each button receives the move and up events of its
            // own gesture.
            return true;
        }
    };
    /**
     * System UI flags returned the first time the bars are hidden; -1 until then. They are passed
     * back when the bars are shown again.
     */
    private int mOriginVisibility = -1;
    /**
     * Last requested state, View.GONE or 0, so a repeated request does nothing.
     */
    private int mSystemUiVisibility = -1;
    /**
     * Last exposure set from the bar. onCameraOpen re-applies it, so it survives reopening and
     * switching cameras.
     */
    private int mCurrentExposureValue = 0;
    /**
     * True means a silent shutter. It comes from "cmr_shutter_sound", where "0" gives true, and
     * onCameraOpen passes it to the camera thread.
     */
    private boolean mSilenceOnTaken = true;
    /**
     * 0 until the page has been closed once in the ordinary flow. While 0, initHead shows the
     * calibration button and its tip.
     */
    private int isFirstPactch = 0;
    /**
     * Calibration step, -1 when off. Step 0 is the intro dialog; showCameraPatch moves to 1, then
     * OK captures and moves to 2. Confirming at 2 saves, moves to 3 and switches camera, and
     * confirming at 3 runs showCameraPatch again, reaching 4. OK leads to 5, confirming at 5 gives
     * 6, and confirming at 6 ends.
     */
    private int mPatchMode = -1;
    /**
     * Preview correction for the camera being calibrated. It is loaded from settings, replaced by
     * each rotate press, and saved by savePatchConfig.
     */
    private int tempPreviewDegree = 0;
    private int tempPictureDegree = 0;
    /**
     * User rotation of the captured calibration frame in the dialog, always a multiple of 90 below
     * 360.
     */
    private int rotate = 0;
    /**
     * Non-null only when the page was opened with a CameraChangeFaceSite. That makes onReturn,
     * toAlbumPage and toChangeFaceAc use it.
     */
    protected CameraChangeFaceSite mFaceSite;
    /**
     * Advances the calibration sequence from dialog buttons. Confirm moves forward, and cancel
     * either quits or rotates the captured frame, depending on mPatchMode.
     */
    private ManDialog.OnDialogItemClick mDialogListener = new ManDialog.OnDialogItemClick() {
        @Override
        public void onConfirm(ManDialog zhwpMangoDialog) {
            // Confirming the intro dims and disables the controls, hides the line, and lets
            // showCameraPatch raise the step to 1.
            if (mPatchMode == 0) {
                //关闭一切
                ll_head.setClickable(false);
                ll_head.setAlpha(0.3f);
                rl_bottom.setClickable(false);
                rl_bottom.setAlpha(0.3f);
                iv_shutter.setClickable(false);
                iv_shutter.setAlpha(0.3f);
                iv_camera_line.setVisibility(View.GONE);
                //显示拍照界面
                showCameraPatch();
            } else if (mPatchMode == 2) {//前置矫正完成
                // The saved picture correction adds the user rotation to the stored value. For
                // example, a stored 270 plus a rotate of 180 gives 90.
                rotate = (rotate + getPicturePatchDegree()) % 360;
                tempPictureDegree = rotate;
                // savePatchConfig writes under the keys of the active camera, so it must run
                // before switchCameraId changes mCurrentCameraId.
                savePatchConfig();
                // The step becomes 3 and the other camera opens; the next confirm starts its
                // adjustment.
                mPatchMode++;
                switchCameraId(mCurrentCameraId);
                //拍摄的白图水平角度，已存储
                mCameraPatchDialog = ManDialog.getInstance(mContext, 6);
                // The prompt is chosen by the camera that is active after the switch.
                if (mCurrentCameraId == 0) {
                    mCameraPatchDialog.setTitleTip("前置镜头拍摄方向矫正完成，\n请矫正后置拍摄方向");
                } else {
                    mCameraPatchDialog.setTitleTip("后置镜头拍摄方向矫正完成，\n请矫正前置拍摄方向");
                }
                mCameraPatchDialog.setDialogItemClickListener(mDialogListener);
                mCameraPatchDialog.show();
            } else if (mPatchMode == 3) {//重新拍摄照片
                tempPatchBmp = null;
                showCameraPatch();
            } else if (mPatchMode == 5) {//后置矫正完成
                mPatchMode++;
                rotate = (rotate + getPicturePatchDegree()) % 360;
                tempPictureDegree = rotate;
                savePatchConfig();
                mCameraPatchDialog = ManDialog.getInstance(mContext, 7);
                mCameraPatchDialog.setDialogItemClickListener(mDialogListener);
                mCameraPatchDialog.setCancelable(false);
                mCameraPatchDialog.show();
            } else if (mPatchMode == 6) {
                //矫正完成
                closeCameraPatch();
            }
        }

        @Override
        public void onCancel(ManDialog zhwpMangoDialog) {
            // Cancelling the intro or the second-camera prompt ends calibration.
            if (mPatchMode == 0 || mPatchMode == 3) {
                closeCameraPatch();
            } else if (mPatchMode == 2 || mPatchMode == 5) {
                //旋转90°
                rotate = (rotate + 90) % 360;
                // Each cancel turns the shown frame another 90 degrees; three cancels give 270.
                mCameraPatchDialog.iv_patch_pic.setRotation(rotate);
            }
        }
    };
    /**
     * False only when "cmr_countour_optimization" is "0". It is sent to the renderer and to HD
     * processing as the face-adjust switch.
     */
    private boolean isOpenFaceAdjust = true;
    private int mColorFilterSize = -1;
    private boolean moveFocusViewEnable = false;
    private boolean moveMeteringViewEnable = false;
    /**
     * 0 when "cmr_img_quality" is empty or "0", otherwise 1.
     */
    private int mPictureSizeRatio = 0;
    /**
     * Reset to -1 at the start and end of every preview gesture.
     */
    private float oldY = -1;
    /**
     * Picture degree latched at the moment of capture. Later orientation changes therefore do not
     * affect the photo being processed.
     */
    private int mTakeDegree = 90;
    /**
     * -1 when no countdown runs; otherwise the seconds left. takePic checks it to turn a second
     * press into a cancel.
     */
    private int timeFlg = -1;

    private float focusRatio = 1f;
    /**
     * True from a camera switch until the open animation ends. During that time a further switch
     * is refused and face results are dropped.
     */
    private boolean isSwitchCamera = false;
    /**
     * Updated by onScreenOrientationChanged. It is read when capturing and when telling the
     * renderer its orientation.
     */
    public int mCurrentPictureDegree = 90;
    private int mPreviewDegree = 90;

    /**
     * Reset in onResume, so the first preview frame after resuming hides the permission view
     * again.
     */
    private boolean isFirstInitCamera = true;
    private boolean isFirstOnPreviewFrame = true;
    /**
     * Set by onCameraOpen and consumed by the next preview frame, so the black mask fades only
     * once a frame exists.
     */
    private boolean isShowcameraOpenANM = true;
    /**
     * Faces found by the last detection. A change in this count forces a refocus.
     */
    private int mFaceSize = 0;
    private final int MSG_CAMERA_OPEN_ERROR = 1;
    private final int MSG_CAMERA_USING_ERROR = 2;
    private final int MSG_PREVIEW_FAIL = 3;
    //其他
    private int isSelfMirror = 1;
    /**
     * Labels of the mode selector; the index is mCurCameraMode.
     */
    public String[] cameraMode = {"快速自拍", "高清拍照"};
    /**
     * Mode selector listener. Switching closes the settings panel and applies the mode's flash
     * rule at once.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            closeSetBasic();
            mCurCameraMode = position;
            myGalleryViewAdapter.setmSelect(mCurCameraMode);
            // Fast mode turns the hardware flash off, and HD mode restores the stored flash mode.
            if (mCurCameraMode == 0) {
                CameraHandler cameraHandler = RenderHelper.getCameraHandler();
                if (null != cameraHandler) {
                    cameraHandler.setFlashMode("off");
                }
                AppStatistics.trackClick(R.string.镜头拍摄_拍照页_拍照页_切换快速拍照);
            } else {
                CameraHandler cameraHandler = RenderHelper.getCameraHandler();
                if (null != cameraHandler) {
                    cameraHandler.setFlashMode(mCurrentFlashMode);
                }
                AppStatistics.trackClick(R.string.镜头拍摄_拍照页_拍照页_切换高清拍照);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    //region 美型：构图线、滤镜(滤镜：滤镜全名显示，构图线：构图线的描述)

    //构图线Begin *********************
    private boolean haseCameraLine = false;
    /**
     * Set when an activity line's scale is neither "1:1" nor "3:4". The line image is then rotated
     * by 90 and the line view's rotation follows different rules.
     */
    private boolean rate_4_3 = false;
    /**
     * -1 means no line. Lines built from activity data use id 0.
     */
    private int mCameraLineID = -1;
    /**
     * Source image drawn over the preview. The path below it is the cover image shown when the
     * example toggle is on.
     */
    private String mCameraLinePath = "";
    private String mCameraLineShowPath = "";
    /**
     * "on" until the line picker is first opened; it is then saved as "off".
     */
    private String showCameraLineTip = "on";

    /**
     * Face clean level 0 to 8; strength is value / 8, so the default 6 gives 0.75, the fixed
     * strength of the face-change flow.
     */
    private int mFaceCleanValue = 6;
    /**
     * Skin colour level; strength is value / 6, so the default 3 gives 0.5, the fixed face-change
     * value. The statistics count levels -4 to 4.
     */
    private int mFaceColorValue = 3;
    /**
     * Effective clean strength. The back camera forces it to 0 when no face is seen and restores
     * value / 8 when one returns.
     */
    private float mFaceCleanPercent = 0;
    //滤镜
    private ArrayList<FilterRes> mFilterResArr = new ArrayList<>();

    //endregion


    public CameraPageV2(Context context, BaseSite pageSite) {
        // The order matters: statistics start, the site decides the flow, brightness is raised,
        // ShareData sizes are initialised, and only then does init() read the saved settings.
        // Views are built later in SetData.
        super(context, pageSite);
        //页面统计  启动
        StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.拍摄页));
        mContext = context;
        mSite = (CameraPageSite) pageSite;
        // A CameraChangeFaceSite marks the face-change flow; mSite still holds the same object.
        if (pageSite instanceof CameraChangeFaceSite) {
            mFaceSite = (CameraChangeFaceSite) pageSite;
            AppStatistics.trackPageStart(R.string.拍摄页);
        } else {
            // openType still has its default -1 here, so the guard in changeSystemUiVisibility
            // passes and the bars are hidden.
            changeSystemUiVisibility(View.GONE);
            AppStatistics.trackPageStart(R.string.拍照页);
        }

        //打开相机时亮度调至最大，并监听亮度变化
        BrightnessUtils mBrightnessUtils = BrightnessUtils.getInstance(mContext);
        // Brightness is raised to the maximum while the page is open, and an observer tracks
        // changes.
        if (null != mBrightnessUtils) {
            mBrightnessUtils.registerBrightnessObserver();
            mBrightnessUtils.setBrightnessToMax();
        }
        //初始化ShareData
        ShareData.InitData(mContext, true);

        // init() loads the filter list and the stored settings that SetData may override.
        init();
    }
    @Override
    public void SetData(HashMap<String, Object> params) {
        if (null != params) {
            //进入时直接打开相机
            if (params.containsKey("cmr_open_camera_when_enter")) {
                mIsEnterStraight = (boolean) params.get("cmr_open_camera_when_enter");
            }
            if (params.containsKey("key_is_from_my_album_empty")) {
                mIsFromMyAlbumEmptySlide = (boolean) params.get("key_is_from_my_album_empty");
            }
            if (params.containsKey("key_is_from_my_album_not_empty")) {
                mIsFromMyAlbumEmptyNotSlide = (boolean) params.get("key_is_from_my_album_not_empty");
            }
            //构图线哪个
            if (params.containsKey("struct_id") && params.get("struct_id") != null) {
                isFromJumpPage = true;
                // A supplied line id both selects the line and is remembered for preselection in
                // the picker.
                String filterIdStr = (String) params.get("struct_id");
                if (filterIdStr != null) {
                    mCameraLineID = Integer.parseInt(filterIdStr);
                    mCameraLineTempId = mCameraLineID;
                }
            }
            //跳转构图线详情页
            if (params.containsKey("is_struct") && params.get("is_struct") != null) {
                isFromJumpPage = true;
                isToCameraLine = Integer.parseInt((String) params.get("is_struct"));
                params.remove("is_struct");
            }
            if (params.containsKey("filter_id") && params.get("filter_id") != null) {
                isFromJumpPage = true;
                String filterIdStr = (String) params.get("filter_id");
                if (filterIdStr != null) {
                    // mListInfos was filled by init() in the constructor, so index 1 exists when
                    // filter id 0 arrives.
                    mFilterID = Integer.parseInt(filterIdStr);
                    // 0为原图
                    if (mFilterID == 0) {
                        mFilterRes = (FilterRes) mListInfos.get(1).m_ex;
                    } else {
                        mFilterRes = FilterResMgr.GetFilter(mContext, mFilterID);
                    }
                }
            }
            //美颜程度，满级为8
            if (params.containsKey("face_clean") && params.get("face_clean") != null) {
                isFromJumpPage = true;
                // For example, "4" gives level 4 and strength 0.5.
                mFaceCleanValue = Integer.parseInt((String) params.get("face_clean"));
                mFaceCleanPercent = (float) mFaceCleanValue / 8.0F;
            }
            if (params.containsKey("skin_color") && params.get("skin_color") != null) {
                isFromJumpPage = true;
                mFaceColorValue = Integer.parseInt((String) params.get("skin_color"));
            }
            // This pair opens the line picker and removes the keys so the same request is not
            // repeated.
            if (params.containsKey("key_is_from_protocol") && params.containsKey("key_go_to_teach_line")) {
                isFromJumpPage = true;
                isToCameraLine = 1;
                params.remove("struct_id");
                params.remove("key_go_to_teach_line");
            }
            // Activity data restricts the sizes to 3:4 and 1:1, forces fast mode, and sends
            // captures to the edit page.
            if (params.containsKey("activity_data")) {
                mDetailBean = (SpecialDetailBean.DataBean.ResultBean.DetailBean) params.get("activity_data");
            }
            if (params.containsKey("pk_data")) {
                mArticleListBean = (SpecialDetailBean.DataBean.ResultBean.ArticleListBean) params.get("pk_data");
            }
            if (params.containsKey("openType")) {
                openType = (int) params.get("openType");
            }
        }
        // When the picker is requested, no line is applied while the views are built. The
        // remembered id is still preselected below.
        if (isToCameraLine == 1) {
            mCameraLineID = -1;
        }
        // initView consumes everything parsed above, so new parameters must be read before this
        // call.
        initView();
        //所有的赋值都在这上面加，然后走initView
        if (params != null) {
            // openType 1 goes straight to the album after the views exist and skips the remaining
            // entry setup.
            if (openType == 1) {
                toAlbumPage();
                return;
            }
            // The key is removed so a repeated SetData does not start calibration again.
            if (params.containsKey(SettingPage.patchCameraKey)) {
                isFromSetingPageToPatch = true;
                params.remove(SettingPage.patchCameraKey);
            }
            //进入时显示的菜单 0 ：滤镜页面；1：美型页面；2：美颜页面
            if (params.containsKey("show_menu_type") && params.get("show_menu_type") != null) {
                showType = Integer.parseInt((String) params.get("show_menu_type"));
                if (showType == 0) {
                    toSelectCameraFilter();
                } else if (showType == 1 || showType == 2) {
                    toSelectModifiedFace();
                    if (showType == 2) {//美颜，直接点出来，可调节颜色
                        mModifiedFaceView.setSelect(1);
                    }
                }
            }
        }
        // Only the ordinary flow shows a tip. An activity article without a line gets a notice;
        // otherwise the current filter name is shown.
        if (openType == -1) {
            if (mArticleListBean != null && mArticleListBean.getComposition_line() == null) {
                showTipNameANM("TA的照片未识别到构图线");
            } else {
                if (null != mFilterRes && mFilterRes.m_name != null) {
                    showTipNameANM(mFilterRes.m_name);
                }
            }
        }
        // The picker opens with the requested line selected, and the pending id is then cleared.
        if (isToCameraLine == 1) {
            if (mCameraLineTempId != -1) {
                addCameraLineView();
                mCameraLineView.changeSel(mCameraLineTempId);
                mCameraLineTempId = -1;
            }
        }
    }
    @Override
    public void onBack() {
        StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.拍摄_返回)),
                getResources().getResourceEntryName(R.integer.拍摄_返回));
        TongJi2.AddCountByRes(mContext, R.integer.拍摄_返回);
        if (openType == -1) {
            AppStatistics.trackClick(R.string.镜头拍摄_拍照页_拍照页_退出拍照页);
        } else {
            AppStatistics.trackClick(R.string.换脸_拍摄页_拍摄页_返回);
        }
        onReturn();
    }
    /**
     * Picks where to go, first match wins: the face-change site, the album slide page, plain back,
     * the home page for direct entry, the activity page, and plain back otherwise.
     */
    private void onReturn() {
        // Touches are blocked from here on, so no control acts while the page is leaving.
        isReturnAllEven = true;
        if (mFaceSite != null) {
            mFaceSite.onBack(mContext);
        } else if (mIsFromMyAlbumEmptySlide) {
            mSite.toAlbumSlidePage(mContext);
        } else if (mIsFromMyAlbumEmptyNotSlide) {
            mSite.onBack(mContext);
        } else if (mIsEnterStraight) {
            mSite.toHomePage(mContext, null);
        } else if (mDetailBean != null) {
            mSite.onBackToAcPage(mContext);
        } else {
            mSite.onBack(mContext);
        }
    }
    @Override
    public void onPause() {
        stopTimer();
        pauseGL();
        iv_camera_mask.setBackgroundColor(getResources().getColor(com.garmevio.changeface_v.R.color.black));
        // View.VISIBLE is 0, the same as SYSTEM_UI_FLAG_VISIBLE, so this shows the bars.
        changeSystemUiVisibility(View.VISIBLE);
        super.onPause();
    }
    private void pauseGL() {
        // Only the all-callback is detached. The CameraCallback stays registered, and resumeGL
        // re-registers both.
        if (null != mPreviewView) {
            mPreviewView.onPause();
            CameraHandler cameraHandler = RenderHelper.getCameraHandler();
            if (null != cameraHandler) {
                //关闭闪光灯
                cameraHandler.setFlashMode("off");
                CameraThread mCameraThread = cameraHandler.getCamera();
                if (null != mCameraThread) {
                    mCameraThread.setCameraAllCallback(null);
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (null != mBrightnessBar && mBrightnessBar.getVisibility() == View.VISIBLE) {
            mBrightnessBar.setBarVisibility(View.GONE);
        }
        isFirstOnPreviewFrame = true;
        isFirstInitCamera = true;
        if (mPatchMode == -1) {
            // The bars are hidden again only when this page is on top and neither the line picker
            // nor the filter introduction is open.
            if (MyFramework.GetTopPage(mContext) instanceof CameraPageV2 && (mCameraLineView == null || mCameraLineView.getVisibility() == View.GONE) && (mFilterIntroduce == null || mFilterIntroduce.getVisibility() == View.GONE)) {
                changeSystemUiVisibility(View.GONE);
            }
        }
        isReturnAllEven = false;

        // Calibration interrupted at step 2 or 5 with no captured frame held goes back two steps.
        // showCameraPatch then raises it to 1 or 4, so that camera's adjustment restarts.
        if (mAuthorityView.getVisibility() == View.GONE && tempPatchBmp == null) {
            if (mPatchMode == 2 || mPatchMode == 5) {
                mPatchMode -= 2;
                showCameraPatch();
            }
        }
        // Rendering resumes last, after all page state has been reset.
        resumeGL();
    }
    private void resumeGL() {
        // The shared RenderHelper sizes and the preview flag are set before the view resumes, so
        // the renderer starts with this page's size.
        if (null != mPreviewView) {
            mPreviewView.setPreviewSize(mCameraRealWidth, mCameraRealHeight);
            RenderHelper.sPicSizeWidth = mCameraRealWidth;
            RenderHelper.sPicSizeHeight = mCameraRealHeight;
            RenderHelper.mStopPreview = false;
            mPreviewView.onResume();
            CameraHandler cameraHandler = RenderHelper.getCameraHandler();
            if (null != cameraHandler) {
                cameraHandler.setPreviewSize(mCameraRealWidth, mCameraRealHeight);
                CameraThread mCameraThread = cameraHandler.getCamera();
                if (null != mCameraThread) {
                    mCameraThread.setCameraCallback(this);
                    mCameraThread.setCameraAllCallback(this);
                }
                // Flash is restored only in HD mode, matching openCamera.
                if (mCurCameraMode == 1) {
                    cameraHandler.setFlashMode(mCurrentFlashMode, true);
                }
            }
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        changeSystemUiVisibility(View.VISIBLE);
        StatService.onPageEnd(mContext, getResources().getResourceEntryName(R.integer.拍摄页));
        stopTimer();
        if (null != mPreviewView) {
            mPreviewView.onPause();
            mPreviewView.onDestroy();
        }
        if (m_imageThread != null) {
            m_imageThread.quit();
        }
        Glide.get(mContext).clearMemory();
        //存储拍摄设置
        if (openType == -1) {
            saveSysConfig();
        }
    }
    /**
     * Writes the shooting choices and calls Save once at the end. Values only read in init(), such
     * as the timer, are not written here.
     */
    private void saveSysConfig() {
        // The first close in the ordinary flow marks calibration as offered, so later pages hide
        // the calibration button.
        if (isFirstPactch == 0) {
            isFirstPactch = 1;
            SettingTagMgr.SetTagValue(mContext, "camera_isfirst_patch", "" + isFirstPactch);
        }

        // Mode and fast-taken are not stored with activity data, because that path forces them.
        if (mDetailBean == null) {
            SettingTagMgr.SetTagValue(mContext, "camera_mode", "" + mCurCameraMode);
            SettingTagMgr.SetTagValue(mContext, "camera_fastaken", "" + (isFastTaken ? 1 : 0));
        }

        // Values that came from a jump link are not saved, so they never replace the user's own
        // defaults.
        if (!isFromJumpPage) {
            //滤镜，美肤
            SettingTagMgr.SetTagValue(mContext, "camera_visibleratio", "" + mCurrentCameraPreviewRatio);
            SettingTagMgr.SetTagValue(mContext, "camera_touch_takepic", "" + (mIsTouchToTakepic ? 1 : 0));
            //保存修图状态和磨皮状态
            SettingTagMgr.SetTagValue(mContext, "camera_filter", "" + mFilterID);
            SettingTagMgr.SetTagValue(mContext, "camera_face_clean", "" + mFaceCleanValue);
            SettingTagMgr.SetTagValue(mContext, "camera_face_color", "" + mFaceColorValue);
        }
        SettingTagMgr.Save(mContext);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isReturnAllEven || isOnTaken) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // During calibration, with the camera available, back is ignored. While the
                // permission view is showing, back still works.
                if (mPatchMode != -1 && mAuthorityView.getVisibility() == View.GONE) {
                    // 补丁模式中不响应返回键
                } else {
                    // Back closes the line picker first, then the filter introduction, and only
                    // then leaves the page.
                    if (mCameraLineView != null && mCameraLineView.getVisibility() == View.VISIBLE) {
                        closeSelectCameraLine();
                    } else if (mFilterIntroduce != null && mFilterIntroduce.getVisibility() == View.VISIBLE) {
                        closeFilterIntroduce();
                    } else {
                        if (!isReturnAllEven) {
                            onBack();
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Camera and volume keys shoot only when preview data exists, the line picker is
                // hidden, the page is not leaving, and no calibration runs.
                if (isHasPreviewData && (mCameraLineView == null || mCameraLineView.getVisibility() != View.VISIBLE)) {
                    if (mPreviewView != null && !isReturnAllEven && mPatchMode == -1) {
                        closeSetBasic();
                        takePic();
                        // The break happens only after a shot. Otherwise the case falls through to
                        // default and the key gets normal handling, such as volume change.
                        break;
                    }
                }
                // 不能拍照时交给默认处理
            default:
                ret = super.onActivityKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        super.onPageResult(siteID, params);
        // onResume runs here explicitly, which also resets the first-frame flags.
        onResume();
        // 从其它页面返回时，重置beauty数据，重新加载滤镜列表
        if (mFilterView != null) {
            mFilterView.refresh();
            mListInfos = mFilterView.items;
        }
        if (params != null) {
            // 滤镜
            if (mFilterView != null) {
                // A theme id returned from the theme page selects that group in the filter list.
                if (params.containsKey("art_id")) {
                    mThemeID = (int) params.get("art_id");
                    mFilterView.setSelbyGroUri(mThemeID);
                }
            }
        }
    }
    private void init() {
        // Face features cached by an earlier page are cleared before detection starts.
        FaceFeatureCache.clear();
        // The no-argument Handler binds to the looper of the constructing thread, the UI thread,
        // so posted work runs there.
        mPageHandler = new PageHandler();
        mParams = new HashMap<>();
        // The filter list is loaded once. SetData and init() both index it at 1 for filter id 0.
        if (mListInfos == null) {
            mListInfos = FilterItemMrg.GetFilterRes((Activity) mContext, true, true);
        }
        LineInfoMgr.RefreshData(mContext);

        // Each setting is optional; a missing key keeps the field's initial value.
        String cameravisibleratio = SettingTagMgr.GetTagValue(mContext, "camera_visibleratio");
        if (cameravisibleratio != null) {
            mCurrentCameraPreviewRatio = Integer.parseInt(cameravisibleratio);
        }
        // Old and current ratio start equal, so the first toSetCameraMaskSize does not reopen the
        // camera that initCamera opens anyway.
        mOldCameraVisibleRatio = mCurrentCameraPreviewRatio;

        String valueStr = SettingTagMgr.GetTagValue(mContext, "camera_face_clean");
        if (valueStr != null) {
            mFaceCleanValue = Integer.parseInt(valueStr);
        }
        // For example, level 6 gives 0.75.
        mFaceCleanPercent = (float) mFaceCleanValue / 8;
        valueStr = SettingTagMgr.GetTagValue(mContext, "camera_face_color");
        if (valueStr != null) {
            mFaceColorValue = Integer.parseInt(valueStr);
        }

        // 美化 filter id
        valueStr = SettingTagMgr.GetTagValue(mContext, "camera_filter");
        if (valueStr != null) {
            mFilterID = Integer.parseInt(valueStr);
        }
        // Filter id 0 takes its resource from the list item at index 1; any other id is looked up
        // by FilterResMgr.
        if (mFilterID == 0) {
            mFilterRes = (FilterRes) mListInfos.get(1).m_ex;
        } else {
            mFilterRes = FilterResMgr.GetFilter(mContext, mFilterID);
        }
        //图片尺寸1全屏，0，1:1
        valueStr = SettingTagMgr.GetTagValue(mContext, "cmr_img_quality");
        if (TextUtils.isEmpty(valueStr) || valueStr.equals("0")) {
            mPictureSizeRatio = 0;
        } else {
            mPictureSizeRatio = 1;
        }

        // 快门声音 true无声
        valueStr = SettingTagMgr.GetTagValue(mContext, "cmr_shutter_sound");
        // "0" gives a silent shutter and any other number gives sound.
        if (valueStr != null) {
            mSilenceOnTaken = !(Integer.parseInt(valueStr) != 0);
        }
        valueStr = SettingTagMgr.GetTagValue(mContext, "cmr_self_timer_mirror");
        if (valueStr != null) {
            isSelfMirror = Integer.parseInt(valueStr);
        }

        valueStr = SettingTagMgr.GetTagValue(mContext, "camera_touch_takepic");
        if (valueStr != null) {
            mIsTouchToTakepic = Integer.parseInt(valueStr) == 1;
        }

        // 显示镜导线?
        showCameraLineTip = SettingTagMgr.GetTagValue(mContext, "camera_line_tip");
        if (showCameraLineTip == null) {
            showCameraLineTip = "on";
        }

        // 是否是第一次打补丁
        valueStr = SettingTagMgr.GetTagValue(mContext, "camera_isfirst_patch");
        if (valueStr != null && valueStr.equals("1")) {
            isFirstPactch = 1;
        }

        // 相机模式
        valueStr = SettingTagMgr.GetTagValue(mContext, "camera_mode");
        if (valueStr != null) {
            mCurCameraMode = Integer.parseInt(valueStr);
        }

        // Only "1" turns fast-taken on. A missing key leaves the static value from an earlier
        // page.
        valueStr = SettingTagMgr.GetTagValue(mContext, "camera_fastaken");
        if (valueStr != null && valueStr.equals("1")) {
            isFastTaken = true;
        }
        // Only "0" turns face adjust off.
        valueStr = SettingTagMgr.GetTagValue(mContext, "cmr_countour_optimization");
        if (valueStr != null && valueStr.equals("0")) {
            isOpenFaceAdjust = false;
        }


    }
    private void changeSystemUiVisibility(int systemUiVisibility) {
        // The face-change flow never changes the system bars.
        if (openType != -1) {
            return;
        }
        // A repeated request is skipped.
        if (systemUiVisibility == mSystemUiVisibility) {
            return;
        }
        // 0 (SYSTEM_UI_FLAG_VISIBLE) means show. Any other value hides, restoring or capturing the
        // original flags.
        int vis = ShareData.showOrHideStatusAndNavigation(getContext(), systemUiVisibility == View.SYSTEM_UI_FLAG_VISIBLE, mOriginVisibility, systemUiVisibility == View.SYSTEM_UI_FLAG_VISIBLE);
        // The flags in effect before the first hide are kept, so showing the bars later restores
        // them.
        if (mOriginVisibility == -1 && systemUiVisibility == View.GONE) {
            mOriginVisibility = vis;
        }
        mSystemUiVisibility = systemUiVisibility;
    }
    private void initView() {
        // The GL container comes first and spans the real screen size. The inflated controls are
        // added after it and so draw above the preview.
        rl_glview = new RelativeLayout(mContext);
        FrameLayout.LayoutParams rlView = new FrameLayout.LayoutParams(ShareData.m_screenRealWidth, ShareData.m_screenRealHeight);
        rlView.gravity = Gravity.TOP;
        addView(rl_glview, rlView);


        View view = LayoutInflater.from(mContext).inflate(R.layout.page_camera, null);
        rl_camera_page = (RelativeLayout) view.findViewById(R.id.rl_camera_page);
        FrameLayout.LayoutParams rl;
        // The ordinary flow fills the parent; the face-change flow uses the fixed real screen
        // size.
        if (openType == -1) {
            rl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            rl = new FrameLayout.LayoutParams(ShareData.m_screenRealWidth, ShareData.m_screenRealHeight);
        }
        addView(view, rl);
        initHead();
        initBottom();
        initAuthorityView();
        // initCamera must follow initHead and initBottom, because toSetCameraMaskSize changes
        // iv_set_cameraSize, iv_bg and iv_camera_bmp.
        initCamera();
        // 非普通拍摄时首次进入显示人脸提示
        if (openType != -1 && showFaceTip) {
            showFaceTip = false;
            PhotoManager.getInstance().showTipDialog((AppCompatActivity) mContext, false);
        }
    }
    private void initCamera() {
        rl_camera = (RelativeLayout) rl_camera_page.findViewById(R.id.rl_camera);
        // The touch area covers the whole screen; cameraOnTouchEven limits the active band itself.
        rl_camera.getLayoutParams().width = ShareData.m_screenRealWidth;
        rl_camera.getLayoutParams().height = ShareData.m_screenRealHeight;
        initCameraMaskSizeView();
        // The face-change flow always uses 3:4.
        if (openType != -1) {
            mCurrentCameraPreviewRatio = 1;
        }
        // A line from a link or an activity sets its own ratio and then the mask sizes; otherwise
        // the stored ratio is applied without animation.
        if (mCameraLineID != -1 || mArticleListBean != null) {
            setCameraLineById(mCameraLineID);
        } else {
            toSetCameraMaskSize(false);
        }
        //相机初始化
        isFront = (mCurrentCameraId == 1);
        // openCamera must follow the size calculation, because it reads the real preview width,
        // height and top margin.
        openCamera();
        // Preview touches are enabled only after the camera is requested.
        rl_camera.setOnTouchListener(mOnTouchListener);
        iv_focus = (ImageView) rl_camera.findViewById(R.id.iv_focus);
        iv_metering = (ImageView) rl_camera.findViewById(R.id.iv_metering);
        initBrightness();
        tv_filter_name = (TextView) rl_camera_page.findViewById(R.id.tv_filter_name);
    }
    /**
     * Shows the bars, closes the open panels and starts calibration at step 0 with the intro
     * dialog.
     */
    private void showCameraPatchDialog() {
        changeSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        closeSetBasic();
        closeSelectCameraFilter();
        closeSelectModifiedFace();
        mPatchMode = 0;
        mCameraPatchDialog = ManDialog.getInstance(mContext, 4);
        mCameraPatchDialog.setDialogItemClickListener(mDialogListener);
        mCameraPatchDialog.show();

    }
    /**
     * Starts a camera's adjustment step. The step rises from 0 to 1 or from 3 to 4, the rotate and
     * OK buttons replace the shutter, and the stored corrections are loaded.
     */
    private void showCameraPatch() {
        tempPatchBmp = null;
        // The calibration bar and its listeners are created once.
        if (ll_camera_patch == null) {
            ll_camera_patch = (LinearLayout) rl_camera_page.findViewById(R.id.ll_camera_patch);
            rlp = (RelativeLayout.LayoutParams) ll_camera_patch.getLayoutParams();
            tv_patch_rotate = (TextView) ll_camera_patch.findViewById(R.id.tv_patch_rotate);
            tv_patch_rotate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rotate works only in the adjustment steps 1 and 4.
                    if (mPatchMode == 1 || mPatchMode == 4) {
                        onPatchPreviewDegree();
                    }
                }
            });
            tv_patch_ok = (TextView) ll_camera_patch.findViewById(R.id.tv_patch_ok);
            tv_patch_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK raises the step to 2 or 5 and captures a GL frame. onCaptureFrame sees
                    // mPatchMode set and opens the result dialog.
                    if (mPatchMode == 1 || mPatchMode == 4) {
                        mPatchMode++;
                        ll_camera_patch.setVisibility(View.GONE);
                        iv_shutter.setVisibility(View.VISIBLE);
                        onCaptureAFrame();
                    }
                }
            });
        }
        iv_shutter.setVisibility(View.GONE);
        ll_camera_patch.setVisibility(View.VISIBLE);

        // 显示补丁按钮缓动
        AnimationHelper.translateView(ll_camera_patch, 200, 0, 0, 1, 0, false, null);
        // From 0 this gives 1, and from 3 it gives 4.
        mPatchMode++;
        rotate = 0;
        // Starting values are the saved corrections of the active camera, so repeated rotate
        // presses continue from the stored state.
        tempPreviewDegree = getPreviewPatchDegree();
        tempPictureDegree = getPicturePatchDegree();
        if (mPreviewView != null) {
            // The renderer's filter manager is only touched on the GL thread, hence the queued
            // event.
            mPreviewView.queueEvent(new RenderRunnable() {

                @Override
                public void run(RenderThread renderThread) {
                    if (renderThread != null && renderThread.getFilterManager() != null) {
                        renderThread.getFilterManager().setPreviewDegree(tempPreviewDegree, isFront);
                    }
                }
            });
        }
    }
    /**
     * From the settings page, calibration ends by leaving the page. Otherwise the bars hide again
     * and the controls are enabled, made opaque and shown.
     */
    private void closeCameraPatch() {
        if (isFromSetingPageToPatch) {
            onReturn();
        } else {
            changeSystemUiVisibility(View.GONE);
            tempPatchBmp = null;
            mPatchMode = -1;
            ll_head.setClickable(true);
            ll_head.setAlpha(1f);
            rl_bottom.setClickable(true);
            rl_bottom.setAlpha(1f);
            iv_shutter.setClickable(true);
            iv_shutter.setAlpha(1f);
            iv_camera_line.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Asks the camera handler for the next preview correction. The callback stores it for
     * savePatchConfig and applies it to the renderer on the GL thread.
     */
    private void onPatchPreviewDegree() {
        CameraHandler cameraHandler = RenderHelper.getCameraHandler();
        if (cameraHandler != null) {
            cameraHandler.patchPreviewDegree(new ResultCallback<Integer>() {
                @Override
                public void onCallback(final Integer r) {
                    tempPreviewDegree = r;
                    if (mPreviewView != null) {
                        mPreviewView.queueEvent(new RenderRunnable() {
                            @Override
                            public void run(RenderThread renderThread) {
                                if (renderThread != null && renderThread.getFilterManager() != null) {
                                    renderThread.getFilterManager().setPreviewDegree(tempPreviewDegree, isFront);
                                }
                            }
                        });
                    }
                }
            });

        }
    }
    /**
     * Saved preview correction of the active camera; 90 when nothing is saved or the id is neither
     * 0 nor 1.
     */
    private int getPreviewPatchDegree() {
        int degree = 90;
        if (mCurrentCameraId == 0) {
            String patchStr = SettingTagMgr.GetTagValue(mContext, "camera_previewpatch_0");
            if (patchStr != null) {
                degree = Integer.parseInt(patchStr);
            }
        } else if (mCurrentCameraId == 1) {
            String patchStr = SettingTagMgr.GetTagValue(mContext, "camera_previewpatch_1");
            if (patchStr != null) {
                degree = Integer.parseInt(patchStr);
            }
        } else {
            degree = 90;
        }
        return degree;
    }
    ////////////////////////////////////////////////拍照时保存数据//////////////////////////////////////////

    private void toDealCameraData(byte[] dataOfFormat) {
        // HD path: wraps the picture bytes with the latched degree, mirror flag and size data,
        // decides which beauty steps apply, and hands everything to the background thread as
        // message 23.
        CameraData cameraData = new CameraData();
        boolean isFrontCamera;
        // The mirror flag is on only for the front camera with self-mirroring enabled.
        isFrontCamera = mCurrentCameraId == 1;
        if (isSelfMirror == 0) {
            isFrontCamera = false;
        }
        // The head mask height and ratio let the background step crop the same area the user saw.
        cameraData.SetData(getContext(), dataOfFormat, getPictureDegree(), isFrontCamera ? 1 : 0, -1f, mCameraRealWidth, mCameraRealHeight, mCameraRealHeadMaskH, 0, mCurrentCameraPreviewRatio);
        // Beauty starts as needed whenever face adjust is on; any setting below can also require
        // it.
        boolean needBeauty = isOpenFaceAdjust;
        BeautyInfo beautyInfo = new BeautyInfo();
        if (openType == -1) {
            if (mFilterRes != null) {
                // A real filter is always applied. Filter id 0 is applied only when it carries
                // blur or vignette.
                if (mFilterID != 0) {
                    beautyInfo.setFilterRes(mFilterRes);
                    needBeauty = true;
                } else {
                    if (mFilterRes.m_isHasBlur || mFilterRes.m_isHasvignette) {
                        beautyInfo.setFilterRes(mFilterRes);
                        needBeauty = true;
                    }
                }
            }
            // Zero clean strength and zero colour add nothing.
            if (mFaceCleanPercent != 0) {
                beautyInfo.setCleanValue(mFaceCleanValue);
                needBeauty = true;
            }
            if (mFaceColorValue != 0) {
                beautyInfo.setColorValue(mFaceColorValue);
                needBeauty = true;
            }
        } else {
            needBeauty = true;
            beautyInfo.setCleanValue(6f);
            beautyInfo.setColorValue(3f);
            cameraData.isNotNeedSave = true;
        }
        beautyInfo.isNeedFaceAdjust = isOpenFaceAdjust;
        // Without any needed step, no BeautyInfo is attached.
        if (needBeauty) {
            cameraData.mBeautyInfo = beautyInfo;
        }
        // The thread and its handler are created on the first HD capture. The handler gets
        // mPageHandler so results come back as 65281 and 65282.
        if (m_imageThread == null) {
            m_imageThread = new HandlerThread("beauty_thread");
            m_imageThread.start();
            manCameraHandler = new ManCameraHandler(m_imageThread.getLooper(), mContext, mPageHandler);
        }
        manCameraHandler.obtainMessage(23, cameraData).sendToTarget();
    }
    /**
     * The face-change flow goes to face change; otherwise the preview page gets the captured file
     * and, when known, the original path.
     */
    private void toPreViewPage() {
        if (openType != -1) {
            toChangeFaceAc(null);
        } else {
            isToPreViewPage = true;
            mParams.clear();
            mParams.put("key_is_from_take_pics", true);
            if (!TextUtils.isEmpty(mOrgPath)) {
                mParams.put("key_org_path", mOrgPath);
            }
            mParams.put(EditPage.KEY_AC_PIC_PATH, mFilePath);
            mSite.toPreViewPage(mContext, mParams);
        }
    }
    /**
     * The edit page receives the captured file plus any activity or article data, so the edit
     * keeps its context.
     */
    private void toEditPage() {
        mParams.clear();
        mParams.put("key_is_from_take_pics", true);
        mParams.put(EditPage.KEY_AC_PIC_PATH, mFilePath);
        if (mDetailBean != null) {
            mParams.put("activity_data", mDetailBean);
        }
        if (mArticleListBean != null) {
            mParams.put("pk_data", mArticleListBean);
        }
        mSite.toEditPage(mContext, mParams);
    }



	/**
	 * Saved picture correction of the active camera; 0 when missing or for any other id.
	 */
	public int getPicturePatchDegree()
	{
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
	/**
	 * Stores both corrections under the active camera's keys and saves at once. An id other than 0
	 * or 1 only triggers the save.
	 */
	private void savePatchConfig()
	{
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
	/**
	 * Configures the renderer after the camera opens: render mode, top padding, this page as face
	 * and capture listener, and the initial filter and beauty values.
	 */
	private void initCameraGLData()
	{
		if(mPreviewView!=null)
		{
			mPreviewView.runOnGLThread(new RenderRunnable()
			{
				@Override
				public void run(RenderThread renderThread)
				{
					// These calls run on the GL thread inside the RenderRunnable.
					renderThread.setRenderMode(0);

					// The renderer skips the head-mask rows, so face detection and captures line
					// up with the visible area.
					renderThread.setFrameTopPadding(mCameraRealHeadMaskH);

					renderThread.setDetectFaceCallback(CameraPageV2.this);
					renderThread.setOnCaptureFrameListener(CameraPageV2.this);

					RenderFilterManager mFilterManager = renderThread.getFilterManager();

					if(mFilterManager != null)
					{

						mFilterManager.setStickerEnable(false);
						// The ordinary flow uses the stored levels, for example clean 6 / 8 = 0.75
						// and colour 3 / 6 = 0.5.
						if(openType == -1)
						{
							mFilterManager.setFaceRectEnable(true);
							mFilterManager.changeColorFilter(mFilterRes);
							float mcleanValue = mFaceCleanValue / 8.0f;
							mFilterManager.setBeautifyParams(mcleanValue, 0, 0, 0, 0);
							float mColorValue = mFaceColorValue / 6.0f;
							mFilterManager.setFaceColorParams(mColorValue);
						}
						else
						{
							// The face-change flow fixes 0.75 and 0.5, the same strengths as the
							// default levels.
							mFilterManager.setBeautifyParams(0.75f, 0, 0, 0, 0f);
							mFilterManager.setFaceColorParams(0.5f);
						}
						mFilterManager.setFaceAdjustEnable(isOpenFaceAdjust);
					}
				}
			});
			// Orientation and mask height are queued separately so they follow the current ratio.
			setFilterOrientationAndMaskH();
		}
	}
	/**
	 * Handles preview gestures inside a vertical band. A single tap focuses or shoots, a double
	 * tap switches camera, a vertical drag sets exposure, and a horizontal swipe changes the
	 * filter.
	 */
	private void cameraOnTouchEven(MotionEvent event, final float x, final float y)
	{
		// The band starts at the larger of 132 scaled units and the head mask, and ends at the
		// smaller of 1440 scaled units and the visible bottom. For example, with a 0 head mask and
		// a 1440-pixel visible height on a 1080-wide screen, it ends at the visible bottom.
		int minY = PercentUtil.HeightPxxToPercent(132) > mCameraHeadMaskH ? PercentUtil.HeightPxxToPercent(132) : mCameraHeadMaskH;
		int maxY = PercentUtil.HeightPxxToPercent(1440) > (mCameraHeadMaskH + mCamerVisibleH) ? (mCameraHeadMaskH + mCamerVisibleH) : PercentUtil.HeightPxxToPercent(1440);
		// Events outside the band only finish the marker and bar animations and reset the gesture
		// state.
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
		// The detector is created on first use and kept for the page's life.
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


		// Events the detector does not report as handled fall back to this manual down and up
		// logic.
		if(!mGestureDetector.onTouchEvent(event))
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				cameraOnDownEven(x, y);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				// A release at least 20 scaled units sideways from the down point counts as a
				// swipe, unless a marker was being dragged or a panel was just closed. The swipe
				// hides the markers and bar, and the ordinary flow changes the filter.
				if(!cancelCameraOnTouchEven && Math.abs(downX - x) > PercentUtil.WidthPxxToPercent(20) && !moveFocusViewEnable && !moveMeteringViewEnable)
				{
					if(iv_focus.getVisibility() == View.VISIBLE || iv_metering.getVisibility() == View.VISIBLE)
					{
						iv_focus.setVisibility(View.GONE);
						iv_metering.setVisibility(View.GONE);
					}
					if(mBrightnessBar != null && mBrightnessBar.getVisibility() == View.VISIBLE)
					{
						mBrightnessBar.setBarVisibility(View.GONE);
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
		// Steps the filter by one position in the swipe direction, wrapping at both ends, and
		// applies it with a name tip.
		if(mListInfos == null)
		{
				return;
		}
		if(mListInfos.size() <= 1)
		{

				return;
		}

		// The position map is a shared instance, cleared and filled from mListInfos once per page.
		if(mCameraFilterListIndexs == null)
		{
			mCameraFilterListIndexs = FilterPositionMap.getInstance();
			mCameraFilterListIndexs.clear();
			mCameraFilterListIndexs.fill(mListInfos);
		}

		// The current filter's position is looked up fresh each time, so a choice made in the
		// filter list is respected.
		mColorFilterPos = mCameraFilterListIndexs.findPosition(mFilterID);

		// A swipe to the right (curX greater than downX) goes back one position; a swipe to the
		// left goes forward.
		if((downX - curX) < 0)
		{
			mColorFilterPos--;
		}
		else if((downX - curX) > 0)
		{
			mColorFilterPos++;
		}

		mColorFilterSize = mCameraFilterListIndexs.size();

		// Wrap example: with 10 positions, 9 + 1 becomes 0 and 0 - 1 becomes 9.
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
		// The position is turned back into a filter id, and id 0 again resolves to list item 1.
		mFilterID = mCameraFilterListIndexs.getUri(mColorFilterPos);


		if(mFilterID == 0)
		{
			mFilterRes = (FilterRes) mListInfos.get(1).m_ex;
		}
		else
		{

			mFilterRes = FilterResMgr.GetFilter(mContext, mFilterID);

		}
		// The filter list is kept in sync, and its blur and vignette switches are copied onto the
		// resource before it is applied.
		if(mFilterView != null)
		{
			mFilterView.setSelbyGroUri(mFilterID);
			mFilterRes.m_isHasBlur = mFilterView.selectBlur;
			mFilterRes.m_isHasvignette = mFilterView.selectDark;

		}
		if(mFilterRes != null)
		{
			setCameraFilter(mFilterRes, true);
		}

	}
	/**
	 * Drags a marker when the down landed on one; otherwise a mainly vertical scroll adjusts
	 * exposure.
	 */
	private void cameraOnMoveEven(float x, float y, float distanceX, float distanceY)
	{
		if(moveFocusViewEnable || moveMeteringViewEnable)
		{
			// The front camera shows only the metering marker.
			if(moveMeteringViewEnable)
			{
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
				// Dragging the focus marker on the front camera moves the metering marker instead,
				// since the front camera has no focus marker.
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
			// Horizontal scrolls are left for the filter swipe handled on release.
			if(Math.abs(distanceY) > Math.abs(distanceX))
			{
				adjustCameraBrightness(distanceY);
			}
		}
	}
	/**
	 * Ends a confirmed single tap: either shoots, with tap-to-shoot in the ordinary flow, or
	 * places the markers, shows the exposure bar and sends the focus and metering areas. The
	 * gesture state is always reset afterwards.
	 */
	private void cameraOnUpEven(float x, float y)
	{

		if(!cancelCameraOnTouchEven)
		{
			if(mIsTouchToTakepic && openType == -1)
			{
				// Taps within 25 scaled units of either side do not shoot. On a 1080-wide screen
				// that leaves roughly x from 25 to 1055.
				if(x > PercentUtil.WidthPxxToPercent(25) && x < ShareData.m_screenRealWidth - PercentUtil.WidthPxxToPercent(25))
				{
					takePic();
				}
			}
			else
			{
				// When a marker was dragged it already sits at its new place, so only the areas
				// are sent.
				if(!moveFocusViewEnable && !moveMeteringViewEnable)
				{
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
				// The stored positions are sent, so on the front camera focusX keeps its last
				// back-camera value.
				setFocusAndMeteringArea(focusX, focusY, meteringX, meteringY);
			}
		}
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
				// Example: at a height/width ratio of 2.0, r is 0.889. With width 1080, x = 540
				// maps to 540 * 0.889 + 60 = 540, and x = 0 maps to 60, keeping the centre fixed.
				float r = 16 / 9f / mCurrentRatio;
				focusX = focusX * r + mCameraRealWidth * (1 - r) / 2;
				meteringX = meteringX * r + mCameraRealWidth * (1 - r) / 2;
			}
			cameraHandler.setFocusAndMeteringArea(focusX, focusY, meteringX, meteringY, RenderHelper.sCameraFocusRatio);
		}
	}
	/**
	 * Starts a preview gesture. It resets the drag state, lets a running countdown or an open
	 * panel absorb the touch, and otherwise chooses which marker, if any, the finger grabbed.
	 */
	private void cameraOnDownEven(float x, float y)
	{
		this.moveFocusViewEnable = false;
		this.moveMeteringViewEnable = false;
		this.cancelCameraOnTouchEven = false;
		this.oldY = -1;

		// A countdown being cancelled means this touch does nothing else.
		if(mTimer != null)
		{
			cancelCameraOnTouchEven = true;
			stopTimer();
		}
		// Each close method sets cancelCameraOnTouchEven when it actually hides something, which
		// stops the checks below.
		closeSetBasic();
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
						// Running fades are detached and cleared so their end listener cannot hide
						// a marker that is being grabbed.
						if(iv_focus.getAnimation() != null)
						{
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
						// The metering marker wins when both overlap; the focus marker is grabbed
						// only when it is visible.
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
	/**
	 * Fades out the exposure bar if it is showing.
	 */
	private void brightnessANM()
	{
		if(mBrightnessBar != null && mBrightnessBar.getVisibility() == View.VISIBLE)
		{
			mBrightnessBar.fadeOut();
		}
	}
	/**
	 * Bounces each visible marker from 1.1 back to 1. The metering marker's end listener also
	 * fades the focus marker and hides both at the end. A focus marker shown without metering
	 * therefore stays after its bounce.
	 */
	private void focusAndMeteringANM()
	{
		if(iv_focus.getVisibility() == View.VISIBLE)
		{
			AnimationHelper.scaleView(iv_focus, 1.1f, 1, 100, false, null);
		}
		if(iv_metering.getVisibility() == View.VISIBLE)
		{
			AnimationHelper.scaleView(iv_metering, 1.1f, 1, 100, false, new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					if(iv_focus.getVisibility() == View.VISIBLE)
					{
						AnimationHelper.fadeView(iv_focus, 300, 1000, 1, 0, false, null);
					}
					AnimationHelper.fadeView(iv_metering, 300, 1000, 1, 0, false, new Animation.AnimationListener()
					{
						@Override
						public void onAnimationStart(Animation animation)
						{

						}

						@Override
						public void onAnimationEnd(Animation animation)
						{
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
	/**
	 * Centres the metering marker on (x, y). For example, x = 500 and a 100-wide marker give a
	 * left margin of 450.
	 */
	private void moveMeteringView(final float x, final float y)
	{
		// The first placement, or any drag, jumps at once; otherwise the marker slides over 150
		// from its old place.
		if(meteringX == 0 || moveMeteringViewEnable || moveFocusViewEnable)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_metering.getLayoutParams();
			params.setMargins((int) (x - iv_metering.getWidth() / 2.0f), (int) (y - iv_metering.getHeight() / 2.0f), -ShareData.m_screenRealWidth, -ShareData.m_screenRealHeight);
			iv_metering.setLayoutParams(params);
		}
		else
		{
			final int oldleft = iv_metering.getLeft();
			final int oldtop = iv_metering.getTop();
			AnimationHelper.animateFloat(150, 0, 1, new ValueAnimator.AnimatorUpdateListener()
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
		// The target is stored at once, before any slide finishes, for setFocusAndMeteringArea.
		meteringX = x;
		meteringY = y;
	}
	/**
	 * Same placement logic as the metering marker, applied to the focus marker and the focus
	 * position.
	 */
	private void moveFocusView(final float x, final float y)
	{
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
			AnimationHelper.animateFloat(150, 0, 1, new ValueAnimator.AnimatorUpdateListener()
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
	/**
	 * Shows a short text over the preview that scales in and fades out, then hides. It is used for
	 * filter names and setting changes.
	 */
	private void showTipNameANM(String tipName)
	{
		tv_filter_name.setText(tipName);
		tv_filter_name.setVisibility(View.VISIBLE);
		AnimationHelper.scaleAndFadeView(tv_filter_name, 150, 1.3f, 1, 250, 1000, 1.0f, 0f, new Animation.AnimationListener()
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
	/*切换前后置*/
	private void switchCameraId(final int id)
	{
		// Ignored while a switch is still in progress. isSwitchCamera is cleared only when the
		// open animation of the new camera ends.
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
				// The black mask hides the old camera's frames; cameraOpenANM fades it away after
				// the new camera opens.
				iv_camera_mask.setBackgroundColor(getResources().getColor(com.garmevio.changeface_v.R.color.black));
				isSwitchCamera = true;
				cameraHandler.switchCamera();
				// The argument is the current id; the result is the other camera, e.g. 1 becomes
				// 0.
				mCurrentCameraId = (id == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
				isFront = (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT);
				// The ordinary flow restores flash only in HD mode. The face-change flow updates
				// its flash button for the new camera.
				if(openType == -1)
				{
					if(mCurCameraMode == 1)
					{
						cameraHandler.setFlashMode(mCurrentFlashMode, true);
					}
					if(isFront)
					{
						AppStatistics.trackClick(R.string.镜头拍摄_拍照页_拍照页_切换至前置);
					}
				}
				else
				{
					AppStatistics.trackClick(R.string.换脸_拍摄页_拍摄页_前后置切换);
					switchFlashInFaceAc();
				}
				RenderHelper.sCameraIsChange = true;
				// On the front camera a clean strength that was zeroed on the back camera is
				// restored, e.g. level 6 gives 0.75.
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
		// Dims the previous mode's button, applies the new mode, highlights its button and updates
		// the icons. An unknown mode string changes only the stored value.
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
		// Only the ordinary flow sends the mode here; the face-change flow sends it through
		// switchFlashInFaceAc below.
		if(RenderHelper.getCameraHandler() != null)
		{
			if(openType == -1)
			{
				RenderHelper.getCameraHandler().setFlashMode(mode);
			}
		}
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
		// Stored in the static field, so later opens and resumes reuse it.
		mCurrentFlashMode = mode;
		if(openType != -1)
		{
			switchFlashInFaceAc();
		}
	}
	/*设置自拍时间*/
	private void setTimeingToTakepic(int time)
	{
		// Dims the text of the old countdown choice, stores the new one and highlights it in both
		// icon rows. A value outside 0, 1, 2, 3 and 10 is stored without any highlight.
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
		// Both settings rows carry a touch-shoot icon; both are updated so either layout shows the
		// state.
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
		// The exposure bar lives in the preview area below the top controls and starts hidden.
		mBrightnessBar = new BrightnessBar(mContext, PercentUtil.WidthPxxToPercent(350), PercentUtil.HeightPxxToPercent(550));
		rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.topMargin = PercentUtil.HeightPxxToPercent(553);
		rl_camera.addView(mBrightnessBar, rlp);
		mBrightnessBar.setBarVisibility(View.GONE);
		mBrightnessBar.setOnProgressListener(new BrightnessBar.ProgressListener()
		{
			@Override
			public void onProgressChanged(int progress, int event)
			{
				// Progress is applied only when a camera handler exists, and is remembered for the
				// next camera open.
				CameraHandler cameraHandler = RenderHelper.getCameraHandler();
				if(cameraHandler != null)
				{
					mCurrentExposureValue = progress;
					cameraHandler.setExposureValue(progress);
				}
			}
		});
	}
	/*显示并获取最大曝光值和最小曝光值*/
	private void showBrightnessBar()
	{
		// The device exposure range is read on the first use. While the maximum reads 0 it is read
		// again each time.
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
		mBrightnessBar.setBarVisibility(View.VISIBLE);
	}
	/*调节亮度*/
	private void adjustCameraBrightness(float distanceY)
	{
		// The bar moves by the negated scroll distance. The markers hide, and the release is told
		// not to place them.
		showBrightnessBar();
		mBrightnessBar.setDy(-distanceY);
		iv_focus.setVisibility(View.GONE);
		iv_metering.setVisibility(View.GONE);
		cancelCameraOnTouchEven = true;
	}
	/*拍照*/
	private void takePic()
	{
		// Hides the markers and bar, then either cancels a running countdown, starts one, or
		// shoots right away.
		iv_focus.setVisibility(View.GONE);
		iv_metering.setVisibility(View.GONE);
		mBrightnessBar.setBarVisibility(View.GONE);
		// A press during a countdown cancels it instead of taking another picture.
		if(timeFlg != -1)
		{
			stopTimer();
			return;
		}
		// Shooting needs preview data and enough free storage as checked by FileUtil with 20 and a
		// user notice.
		if(!isHasPreviewData || !FileUtil.checkSDFreeMemory(mContext, 20, true))
		{
			return;
		}
		// A countdown is used only in the ordinary flow; the face-change flow shoots at once.
		if(mTimeingTOTakepic != 0 && openType == -1)
		{
			starTimer();
		}
		else
		{
			// Touches are blocked until the capture result is handled.
			isReturnAllEven = true;
			takeMode();
		}
	}
	private void takeMode()
	{
		// Records the settings in use, flashes the mask white, and captures in the way set by the
		// mode.
		addTongJi();
		AnimationHelper.fadeView(iv_camera_mask, 180L, 0L, 0.7f, 0f, true, new Animation.AnimationListener()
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
		// Fast mode reads the rendered frame; HD mode stops the preview and asks the camera for a
		// full picture, which arrives in onPictureTaken.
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
	private void openCamera()
	{
		// Shows the camera open through the black mask, which cameraOpenANM later fades. The first
		// call creates the GL view; later calls resize it and reopen the camera.
		iv_camera_mask.setBackgroundColor(getResources().getColor(com.garmevio.changeface_v.R.color.black));
		if(mPreviewView == null)
		{
			mPreviewView = new CameraRenderView(mContext);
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
					cameraThread.setCameraCallback(this);
					cameraThread.setCameraAllCallback(this);
				}
				// The stored id opens, so the last used camera returns.
				cameraHandler.openCamera(mCurrentCameraId);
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
				// Reopening is needed because the preview size may have changed, e.g. from 1920 to
				// 1440 rows.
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
  //统计数据
  private void addTongJi() {
    // 闪光灯
    StatEnumUtils.FlashMode flashModeTongJi = null;
    // Each chosen setting is reported twice: to StatService, with the resource's integer value as
    // the event id and its entry name as the label, and to TongJi2 by resource id. The enum value
    // is then passed to AppStatistics.trackCamera at the end. "off" sends no event, and any other string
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
    // Countdown choices 1, 2, 3 and 10 each send an event; 0 only sets the enum.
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
      // Only clean levels 0 to 4 send an event; 5 to 8 send none.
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
      // Colour levels -4 to 4 each send their own event.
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
    // Filter details are reported only for a named filter; otherwise the filter fields stay null.
    if (mFilterRes != null && mFilterRes.m_name != null) {
      // 无专题时为 "null"
      FilterThemeID_TongJi = "" + (mFilterRes.themeId == -1 ? null : Integer.valueOf(mFilterRes.themeId));
      FilterID_TongJi = "" + mFilterRes.m_id;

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
    // The line theme is looked up only once the line picker has been created.
    if (mCameraLineView != null) {
      TeachLineRes temp = LineInfoMgr.getLineRes(this.mCameraLineID);
      if (temp != null) {
        teachLineThemeId = temp.m_themeId + "";
      }
    }
    // 照片尺寸
    StatEnumUtils.PictureSize photoSizeTongJi = null;
    if (mCurrentCameraPreviewRatio == 0) {
      photoSizeTongJi = StatEnumUtils.PictureSize.PictureSize9_16竖;
    } else if (mCurrentCameraPreviewRatio == 1) {
      photoSizeTongJi = StatEnumUtils.PictureSize.PictureSize3_4;
    } else if (mCurrentCameraPreviewRatio == 2) {
      photoSizeTongJi = StatEnumUtils.PictureSize.PictureSize1_1;
    }
    // All collected values go into one camera record, with unused slots passed as 0 or null.
    AppStatistics.trackCamera(FilterThemeID_TongJi, FilterID_TongJi, mFaceCleanValue, mFaceColorValue, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            flashModeTongJi, null, countTimeTongJi, touchTakePicTongJi, cameraSwitchTongJi,
            VignetteEnumTongJi, BlurEnumTongJi, null, teachLineFromTongJi, teachLineThemeId, "" + mCameraLineID,photoSizeTongJi, null);
  }
  /**
   * Runs the countdown. Example with 3 seconds: 3 is shown at once, 2 after one second, 1 after
   * two, and at three the tip hides and takeMode shoots.
   */
  private void starTimer() {
    if (myGalleryView != null) {
      myGalleryView.setUILock(true);
    }
    // timeFlg doubles as the running flag; takePic checks it to cancel instead of shooting.
    timeFlg = mTimeingTOTakepic;
    tv_countdown_tip.setText(timeFlg + "");
    tv_countdown_tip.setVisibility(View.VISIBLE);

    mTimer = new Timer();
    mTimerTask = new TimerTask() {

      @Override
      public void run() {
        // The Timer thread decrements the count and stops itself at 0; view work is posted to the
        // UI thread.
        timeFlg--;
        if (timeFlg == 0) {
          mTimer.cancel();
        }
        mPageHandler.post(new Runnable() {

          @Override
          public void run() {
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
    // The first tick comes after one second, so the starting number stays visible for a full
    // second.
    mTimer.schedule(mTimerTask, 1000, 1000);
  }
  /**
   * Cancels the countdown, hides the number, resets timeFlg to -1 and unlocks the mode selector.
   * Nothing happens when no countdown runs.
   */
  private void stopTimer() {
    if (mTimer != null) {
      tv_countdown_tip.setVisibility(View.GONE);
      mTimer.cancel();
      mTimer = null;
      timeFlg = -1;
      if (myGalleryView != null) {
        myGalleryView.setUILock(false);
      }
    }
  }
	/**
	 * Receives a captured GL frame on the render thread. Empty data only unblocks touches;
	 * otherwise the frame becomes a bitmap and goes to calibration, fast-taken, the preview page
	 * or the edit page.
	 */
	@Override
	public void onCaptureFrame(final int frameId, final IntBuffer data, final int width, final int height)
	{
		if(data != null && width != 0 && height != 0)
		{
			// First, on the UI thread, the capture is marked in progress and the white flash is
			// removed.
			mPageHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					isOnTaken = true;
					iv_camera_mask.clearAnimation();
					iv_camera_mask.setBackgroundColor(0);
				}
			});
			// The bitmap work is posted 16 later, after the flash removal.
			mPageHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// The buffer is rewound so the copy starts at the first pixel.
					data.rewind();
					Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					mBitmap.copyPixelsFromBuffer(data);

					Matrix mt = new Matrix();
					// The frame is flipped vertically, because OpenGL read-back rows start at the
					// bottom.
					mt.postScale(1, -1);
					mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, mt, true);
					// In 1:1 mode the square starts below the head mask. For example, width 1080,
					// height 1440 and a head of 200 give a crop height of 1080 from row 200.
					if (mCurrentCameraPreviewRatio == 2) {
						int h = width;
						if ((height - mCameraHeadMaskH) < width)
							h = height - mCameraHeadMaskH;
						mBitmap = Bitmap.createBitmap(mBitmap, 0, mCameraHeadMaskH, width, h);
					}
					// With self-mirroring off, the frame is flipped horizontally.
					if (isSelfMirror == 0)
					{
						mt.reset();
						mt.postScale(-1, 1);
						mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mt, true);
					}

					// During calibration the frame goes only to the dialog; nothing is saved.
					if (mPatchMode != -1)
					{
						tempPatchBmp = mBitmap;
						mCameraPatchDialog = ManDialog.getInstance(mContext, 5);
						mCameraPatchDialog.setDialogItemClickListener(mDialogListener);
						mCameraPatchDialog.iv_patch_pic.setImageBitmap(tempPatchBmp);
						mCameraPatchDialog.show();
						isOnTaken = false;
					}
					else//非补拍模式
					{
						// Frames taken at 0 or 180 are rotated by the degree minus 90: 0 gives -90
						// and 180 gives 90.
						if (mTakeDegree == 0 || mTakeDegree == 180) {
							mt.reset();
							int _rotate = mTakeDegree - 90;
							mt.setRotate(_rotate);
							mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mt, true);
						}
						// Fast-taken applies only without activity data; otherwise the JPEG is
						// written to mFilePath at quality 100 first.
						if (isFastTaken && mDetailBean == null) {
							//大美颜快拍
							fastTaken(mBitmap);
						} else {
							ImageUtils.WriteJpg(mBitmap, 100, mFilePath);//将拍照图片存到指定文件路径

							if (mDetailBean == null) {
								//美颜拍照
								toPreViewPage();
							} else {
								//样片拍照
								toEditPage();
							}
						}
					}
				}
			}, 16);
		}
		else
		{
			// An empty capture unblocks touches so the page does not stay locked.
			isReturnAllEven = false;
		}
	}
	/**
	 * 用于拍照时gl线程处理逻辑，关闭人脸框，停止预览画面，获取bitmap数据
	 */
	private void onCaptureAFrame() {
		// Latches the picture degree, then on the GL thread hides the face rectangle, freezes the
		// preview unless fast-taken or calibration is on, and sets record state 10 to capture.
		mTakeDegree = mCurrentPictureDegree;//当前相机旋转度数
		if (null != mPreviewView) {
			mPreviewView.runOnGLThread(new RenderRunnable() {
				@Override
				public void run(RenderThread renderThread) {
					//gl线程获取bitmape后，通过设置到这个状态来控制显示照片画面
					if (renderThread != null) {
						if (null != renderThread.getFilterManager())
							renderThread.getFilterManager().setFaceRectEnable(false);
						// Fast-taken and calibration keep the preview running, so shooting can
						// continue.
						if (!isFastTaken && mPatchMode == -1) {
							RenderHelper.mStopPreview = true;
						}
						renderThread.setRecordState(10);//设置gl线程显示状态
					}
				}
			});
		}
	}
	/**
	 * 大美颜快拍
	 * @param mBitmap
	 */
	private void fastTaken(Bitmap mBitmap) {
		//显示gl线程获取到的bitmap
		isOnTaken = false;
		// Shows the capture over the preview, saves it to the album, and animates it into the
		// album button.
		iv_camera_bmp.setImageBitmap(mBitmap);

		// The album copy is saved before the animation, so it exists even if the page leaves.
		AlbumDBUtil.saveCurrentSelectedPic(mContext, null, mBitmap);

		// Horizontal scale from the full-size image down to the button width, e.g. 120 / 1080,
		// about 0.11.
		float scaleX = iv_to_albumPage.getWidth() * 1.0f / iv_camera_bmp.getWidth();//X轴的缩放比例
		float dstX = iv_to_albumPage.getWidth() / 2f + iv_to_albumPage.getLeft() - iv_camera_bmp.getWidth() / 2f;
		int[] mLocation = new int[2];
		iv_to_albumPage.getLocationInWindow(mLocation);
		// The vertical target uses the button's window position, because the two views have
		// different parents.
		float dstY = iv_to_albumPage.getHeight() / 2f + mLocation[1] - (iv_camera_bmp.getHeight() / 2f + iv_camera_bmp.getTop());
		// The thumbnail is made now and shown when the animation ends.
		final Bitmap thumb = MakeBmp.CreateFixBitmap(mBitmap, iv_to_albumPage.getWidth(), iv_to_albumPage.getHeight(), 2, 0, Bitmap.Config.ARGB_8888);
		AnimationHelper.combinedAnimate(iv_camera_bmp, 450, 1f, scaleX, 0.5f, 0.5f, 0f, 0f, 0f, dstX, 0f, dstY, 1f, 0f, true, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_to_albumPage.setImageBitmap(thumb);
				iv_camera_bmp.setImageBitmap(null);
				AnimationHelper.pulseView(iv_to_albumPage);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// The face rectangle hidden in onCaptureAFrame comes back for the next shot.
		if (null != mPreviewView) {
			mPreviewView.runOnGLThread(new RenderRunnable() {
				@Override
				public void run(RenderThread renderThread) {
					RenderFilterManager mFilterManager = renderThread.getFilterManager();
					if (mFilterManager != null) {
						mFilterManager.setFaceRectEnable(true);
					}
				}
			});
		}
		// Touches are unblocked at once; the animation does not hold the page.
		isReturnAllEven = false;

	}

	/**
	 * Runs for each camera frame on the camera side. It marks preview data as available, handles
	 * the first frame's view work through mPageHandler, and starts the open fade once per open.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera)
	{
		isHasPreviewData = true;

		if(isFirstInitCamera)//第一次初始化相机
		{
			isFirstInitCamera = false;
			mPageHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					mAuthorityView.setVisibility(View.GONE);//隐藏权限控件

					// A calibration request from the settings page starts on the first frame, once
					// the camera surely works.
					if(isFromSetingPageToPatch && mPatchMode == -1)
					{
						showCameraPatchDialog();
					}
				}
			});
		}

		if(isShowcameraOpenANM)//需要打开相机的动画
		{
			isShowcameraOpenANM = false;
			cameraOpenANM();
		}

		if (isFirstOnPreviewFrame) {
			isFirstOnPreviewFrame = false;
		}
	}
	/**
	 * 相机打开动画
	 */
	private void cameraOpenANM()
	{
		// Fades the black mask away over 600 on the UI thread. Its end clears the mask and ends
		// the camera switch.
		if(mPageHandler != null)
		{
			mPageHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(iv_camera_mask != null)
					{
						AnimationHelper.fadeView(iv_camera_mask, 600, 0, 1f, 0f, false, new Animation.AnimationListener()
						{
							@Override
							public void onAnimationStart(Animation animation)
							{

							}

							@Override
							public void onAnimationEnd(Animation animation)
							{
								if(iv_camera_mask != null)
								{
									iv_camera_mask.setBackgroundColor(0);
								}
								// The next camera switch is allowed only from here.
								isSwitchCamera = false;
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{

							}
						});
					}
				}
			});
		}
	}

	/**
	 * Stores face data for stickers and controls beauty and focus from the largest face list
	 * entry, index 0. During a camera switch the data is cleared instead.
	 */
	@Override
	public void onDetectResult(ArrayList<PocoFace> faces, int degree, int picSize) {
		if (isSwitchCamera) {
			StickersManager.getInstance().setFacesData(null);
		} else {
			StickersManager.getInstance().setFacesData(faces);//储存当前人脸数据
			// On the back camera, clean strength is 0 without faces and level / 8 once faces
			// return.
			if (mCurrentCameraId == 0) {
				if (faces == null) {
					mFaceCleanPercent = 0;
				} else {
					if (mFaceCleanPercent == 0f && mFaceCleanValue != 0) {
						mFaceCleanPercent = mFaceCleanValue / 8f;
					}
				}
			}

			int oldFaceSize = mFaceSize;
			if (null != faces) {
				mFaceSize = faces.size();
				if (mFaceSize > 0) {
					PocoFace pocoFace = faces.get(0);
					pocoFace.updatePointFields();

					RectF faceRectF = new RectF();
					if (pocoFace.rect != null) {
						faceRectF.set(pocoFace.rect);
					}

					if (null != faceRectF) {
						// The face rectangle is scaled by the preview size, so its values are
						// fractions of the frame.
						float x = faceRectF.centerX() * mCameraRealWidth;
						float y = faceRectF.centerY() * mCameraRealHeight;

						double dis = Utils.calculateDistance(x, y, faceCx, faceCy);
						// Focus moves to the face only when the face count changed or the centre
						// moved more than 50 scaled units.
						if (oldFaceSize != mFaceSize || dis > PercentUtil.WidthPxxToPercent(50)) {
							setFocusAndMeteringArea(x, y, x, y);
							faceCx = x;
							faceCy = y;
						}
					}
				}
			} else {
				mFaceSize = 0;
			}
		}
	}
	/**
	 * Called when the camera opens: applies silence and exposure, arms the open fade for the next
	 * frame, and configures the renderer.
	 */
	@Override
	public void onCameraOpen()
	{
		CameraHandler cameraHandler = RenderHelper.getCameraHandler();
		if(cameraHandler != null)
		{
			CameraThread cameraThread = cameraHandler.getCamera();
			if(cameraThread != null)
			{
				cameraThread.setSilenceOnTaken(mSilenceOnTaken);
				cameraHandler.setExposureValue(mCurrentExposureValue);
			}
		}

		isShowcameraOpenANM = true;
		initCameraGLData();
	}
	@Override
	public void onCameraClose() {

	}
	/**
	 * Stores the picture degree for captures, turns a shown line to match the device, and updates
	 * the renderer's orientation.
	 */
	@Override
	public void onScreenOrientationChanged(int layoutOri, int rotateDegree, float preAngle, float curAngle) {
		mCurrentPictureDegree = rotateDegree;//当前需要保存的图片的旋转方向

		/*水平垂直参考线*/
		if(mCameraLineID != -1 && iv_camera_line != null)//有水平垂直线
		{
			int mOriginDegree = 90;
			// Line rotation is 90 minus the device degree: 90 gives 0, 0 gives 90, 180 gives 270
			// and 270 gives 180.
			int mCurrentDegree = (mOriginDegree - rotateDegree + 360) % 360;
			// In 1:1 the line follows every angle.
			if (mCurrentCameraPreviewRatio == 2) {
				iv_camera_line.setRotation(mCurrentDegree);
			} else if (mCurrentCameraPreviewRatio == 1) {
				// In 3:4 a normal line turns only to 0 or 180; sideways angles leave it upright.
				if (!rate_4_3) {
					if (mCurrentDegree % 180 == 0) {
						iv_camera_line.setRotation(mCurrentDegree);
					} else {
						iv_camera_line.setRotation(0);
					}
				} else {
					// A rotated 4:3 line turns to 180 only for an angle of 270; 0, 90 and 180
					// leave it at 0.
					if (mCurrentDegree == 0 || mCurrentDegree % 270 != 0) {
						iv_camera_line.setRotation(0);
					} else {
						iv_camera_line.setRotation(180);
					}
				}
			}
		}

		setFilterOrientationAndMaskH();
	}
	/**
	 * 当前旋转角度赋值给滤镜管理类
	 */
	private void setFilterOrientationAndMaskH() {
		// On the GL thread, tells the filter manager the width/height ratio, the orientation index
		// and the head mask, plus device orientation for blur filters.
		if (null != mPreviewView) {
			mPreviewView.runOnGLThread(new RenderRunnable() {
				@Override
				public void run(RenderThread renderThread) {
					RenderFilterManager mFilterManager = renderThread.getFilterManager();
					if (mFilterManager != null) {
						// Index from the picture degree: 90 gives 0, 0 gives 1, 270 gives 2 and
						// 180 gives 3.
						int orientation = (90 - mCurrentPictureDegree + 360) % 360 / 90;

						// Ratio is width over height: 0.5625 for 9:16, 0.75 for 3:4 and 1 for 1:1.
						float ratio = 1.f;
						if (mCurrentCameraPreviewRatio == 0)
							ratio = 0.5625f;
						else if (mCurrentCameraPreviewRatio == 1)
							ratio = 0.75f;
						mFilterManager.setRatioAndOrientation(ratio, orientation, mCameraRealHeadMaskH);
						if (mFilterRes != null && mFilterRes.m_isHasBlur) {
							mFilterManager.setDeviceOri(orientation);
						}
					}
				}
			});
		}
	}
	@Override
	public void onAutoFocus(boolean success, Camera camera) {

	}
	/**
	 * Errors 1, 2 and 200 are open or permission failures and show the permission view; 3 is a
	 * preview failure and shows a toast. Both set isHasPreviewData to false, which blocks
	 * shooting.
	 */
	@Override
	public void onError(int errorCode, Camera camera) {
		switch (errorCode)
		{
			case 1:
			case 2:
			case 200://打开相机失败或权限问题
				isHasPreviewData = false;

				if(mPageHandler != null)
				{
					mPageHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							mAuthorityView.setVisibility(View.VISIBLE);
						}
					});
				}
				break;
			case 3://打开预览失败
				isHasPreviewData = false;
				if(mPageHandler != null)
				{
					mPageHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(getContext(), "打开预览失败..", Toast.LENGTH_LONG).show();
						}
					});
				}
				break;
		}
	}
	@Override
	public void onShutter() {

	}
	/**
	 * HD picture data arrives here. Touches stay blocked, and on the UI thread the degree is
	 * latched, the progress view shown and the data sent to background processing.
	 */
	@Override
	public void onPictureTaken(final byte[] data, Camera camera)
	{
		isOnTaken = true;

		mPageHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mTakeDegree = mCurrentPictureDegree;//相机旋转度数

				//处理拍照图片
				showCameraDataProgressbar();
				toDealCameraData(data);
			}
		});
	}
	/**
	 * Decodes picture bytes at the given degree with the real preview size, orients and mirrors
	 * them for the front camera, and crops a square in 1:1 mode.
	 */
	public Bitmap getBitmap(Context context, byte[] m_data, int m_degree)
	{
		Bitmap out = Utils.DecodeImage(context, m_data, m_degree, -1.0f, mCameraRealWidth, mCameraRealHeight);
		out = MakeBmpV2.CreateBitmapV2(out, m_degree, mCurrentCameraId == 1 ? 1 : 0, -1.0f, mCameraRealWidth, mCameraRealHeight, Bitmap.Config.ARGB_8888);

		if(mCurrentCameraPreviewRatio == 2)
		{
			out = MakeBmp.CreateFixBitmap(out, mCameraRealWidth, mCameraRealWidth, 2, 0, Bitmap.Config.ARGB_8888);
		}

		return out;
	}
	/**
	 * Final picture degree for HD processing. The front camera mirrors the latched degree and
	 * subtracts the correction; the back camera adds it. Examples: front 90 gives 270, and with a
	 * correction of 90, 180. Back 90 with a correction of 180 gives 270.
	 */
	private int getPictureDegree()
	{
		int degree = mTakeDegree;
		int patch_degree = getPicturePatchDegree();
		if(isFront)
		{
			degree = (360 - degree) % 360;
			if(patch_degree != 0)
			{
				degree = (degree - patch_degree + 360) % 360;
			}
		}
		else
		{
			if(patch_degree != 0)
			{
				degree = (degree + patch_degree) % 360;
			}
		}

		return degree;
	}
	/**
	 * Shows the processing box, built once, and starts its spinner. It also blocks touches until
	 * the page leaves or resumes.
	 */
	private void showCameraDataProgressbar() {
		isReturnAllEven = true;
		if (null == mLoadingView) {
			FrameLayout frameLayout = new FrameLayout(mContext);
			frameLayout.setBackground(RoundRectDrawableFactory.roundRectDrawable(getResources().getColor(com.elnenor.mancamera2017.R.color.black_70), PercentUtil.WidthPxxToPercent(15)));
			rlp = new RelativeLayout.LayoutParams(PercentUtil.WidthPxxToPercent(370), PercentUtil.HeightPxxToPercent(210));
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl_camera_page.addView(frameLayout, rlp);

			mLoadingView = new LoadingView(mContext, PercentUtil.WidthPxxToPercent(40), Color.parseColor("#196eff"), PercentUtil.WidthPxxToPercent(5));
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			flp.gravity = Gravity.CENTER_HORIZONTAL;
			flp.topMargin = PercentUtil.HeightPxxToPercent(40);
			frameLayout.addView(mLoadingView, flp);

			TextView textView = new TextView(mContext);
			textView.setText("高清图片处理中");
			textView.setTextColor(getResources().getColor(com.garmevio.changeface_v.R.color.white));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			flp1.gravity = Gravity.CENTER_HORIZONTAL;
			flp1.topMargin = PercentUtil.HeightPxxToPercent(124);
			frameLayout.addView(textView, flp1);
		}
		// The spinner rotates from 0 to -90 every 500 and repeats without end.
		ObjectAnimator animator = ObjectAnimator.ofFloat(mLoadingView, "rotation", 0, -45, -90);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(500);
		animator.start();
	}
	/**
	 * Finds the mask views, sized to the real screen, that toSetCameraMaskSize resizes around the
	 * visible preview.
	 */
	private void initCameraMaskSizeView() {

		//整个蒙版的主布局
		ll_camera_maskSize = (LinearLayout) rl_camera_page.findViewById(com.elnenor.mancamera2017.R.id.ll_camera_maskSize);
		ll_camera_maskSize.getLayoutParams().width = ShareData.m_screenRealWidth;
		ll_camera_maskSize.getLayoutParams().height =  ShareData.m_screenRealHeight;

		//头部遮罩
		iv_camera_headMask = (ImageView) ll_camera_maskSize.findViewById(com.elnenor.mancamera2017.R.id.iv_camera_headMask);

		//头部遮罩的下边部分和预览画面
		iv_camera_mask = (ImageView) ll_camera_maskSize.findViewById(com.elnenor.mancamera2017.R.id.iv_camera_mask);//遮罩层和预览图

		//水平参考线
		iv_camera_line = (ImageView) ll_camera_maskSize.findViewById(com.elnenor.mancamera2017.R.id.iv_camera_line);

		//拍照返回照片
		iv_camera_bmp = (ImageView) rl_camera_page.findViewById(com.elnenor.mancamera2017.R.id.iv_camera_bmp);//拍照返回的照片显示层

		// 倒计时
		tv_countdown_tip = (TextView) ll_camera_maskSize.findViewById(com.elnenor.mancamera2017.R.id.tv_countdown_tip);

		//底部遮罩
		iv_camera_bottomMask = (ImageView) ll_camera_maskSize.findViewById(com.elnenor.mancamera2017.R.id.iv_camera_bottomMask);//最底层视图
	}
    /**
     * The size panel and its three choices are created on the first open, all dimmed until
     * changeSelectCameraSizeIv highlights one.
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
        // Opens the size panel with the current ratio highlighted, or closes it when open.
        if (ll_set_camera_size == null) {
            initSetCameraSize();
        }

        if (ll_set_camera_size.getVisibility() == View.GONE) {
            changeSelectCameraSizeIv();
            ll_set_camera_size.setVisibility(View.VISIBLE);
            AnimationHelper.fadeView(ll_set_camera_size, 200, 0, 0.0f, 1.0f, false, null);
        } else {
            closeSelectCameraSize();
        }
    }
    /**
     * Dims the previous ratio's choice and highlights the current one; any value other than 0 or 1
     * is treated as 1:1.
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
    private void closeSelectCameraSize() {
        if (ll_set_camera_size != null && ll_set_camera_size.getVisibility() == View.VISIBLE) {
            // Closing tells the current preview gesture not to act.
            cancelCameraOnTouchEven = true;
            AnimationHelper.fadeView(ll_set_camera_size, 200, 0, 1.0f, 0.0f, false, new Animation.AnimationListener() {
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
     * Computes the visible and real preview sizes and mask heights for the current ratio, resizes
     * the capture view, animates or sets the masks, and reopens the camera only when 9:16 is
     * involved.
     */
    private void toSetCameraMaskSize(boolean hasANM) {
        // Activity data does not allow 9:16 and falls back to 3:4.
        if (mDetailBean != null) {
            if (mCurrentCameraPreviewRatio == 0) {
                mCurrentCameraPreviewRatio = 1;
            }
        }
        if (ll_set_camera_size != null && ll_set_camera_size.getVisibility() == View.VISIBLE) {
            changeSelectCameraSizeIv();
        }

        int topHeight = 0;
        // 9:16 on a 1080-wide screen: visible and real height 1920, no head mask.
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
            // 3:4: visible and real height 1440, no head mask.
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
            // 1:1: 1080 visible rows inside a 1440-row preview. The head mask is 202 scaled units,
            // and the bottom mask covers the rest.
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

        // Example: a 2340-tall screen with a 202 head in 1:1 gives a bottom mask of 2340 - 202 -
        // 1080 = 1058.
        int bottomHeight = ShareData.m_screenRealHeight - topHeight - mCamerVisibleH;

        // The ordinary flow sizes the capture view to the visible area; the face-change flow
        // centres it and shows the face tip image in it.
        if (openType == -1) {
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

        mCurrentRatio = mCameraRealHeight * 1.0f / mCameraRealWidth;


        // With animation the stored mask heights update when the animation ends; without it they
        // are set at once.
        if (hasANM) {
            starCameraMaskSizeChangeANM(topHeight, bottomHeight);
        } else {
            mCameraHeadMaskH = topHeight;
            iv_camera_headMask.getLayoutParams().height = mCameraHeadMaskH;
            mCameraBottomMaskH = bottomHeight;
            iv_camera_bottomMask.getLayoutParams().height = mCameraBottomMaskH;
            setFilterOrientationAndMaskH();
        }
        // 3:4 and 1:1 share a 1440-row preview, so switching between them only fades. 9:16 uses
        // 1920 rows and needs a reopen.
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
     * Animates both masks over 100 to their new heights. The stored heights update, and the
     * renderer is told, only when the final value is reached.
     */
    private void starCameraMaskSizeChangeANM(final int hToH, final int bToH) {
        int time = 100;
        AnimationHelper.animateFloat(time, mCameraHeadMaskH, hToH, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float h = (float) animation.getAnimatedValue();
                iv_camera_headMask.getLayoutParams().height = (int) h;
                iv_camera_headMask.requestLayout();
                // The stored height changes only on the exact final value, so a cancelled
                // animation keeps the old height.
                if (h == hToH) {
                    mCameraHeadMaskH = hToH;
                }

            }
        });
        AnimationHelper.animateFloat(time, mCameraBottomMaskH, bToH, new ValueAnimator.AnimatorUpdateListener() {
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
     * Wires the top buttons and builds the settings panel. The face-change flow shows its tip and
     * flash icons; a first-time ordinary page shows the calibration button and its tip.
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
        if (openType != -1) {
            iv_set_cameraSize.setImageResource(R.drawable.ic_show_face_tip);
            iv_set_basic.setImageResource(mFlashModeResId);
        } else if (isFirstPactch == 0) {
            // The spacer and calibration button appear only while calibration has never been
            // offered.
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
     * Hides the calibration tip. It runs only when the calibration button exists, which also means
     * the tip view was found.
     */
    private void closePatchTip() {
        if (iv_to_patch_camera != null) {
            if (iv_camera_patch_tip.getVisibility() == View.VISIBLE) {
                iv_camera_patch_tip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the settings panel, with separate rows for back HD (ll_cameraid_0) and all other cases
     * (ll_cameraid_1), and sets up the timer, flash and fast-taken parts.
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

        // The timer and flash lists must be set up before setTouchTakePic and before any toggle
        // that reads their visibility.
        initSelectTimeingTakePic();
        initSelectFlash();
        initSetFastTaken();
        setTouchTakePic();
    }

    /**
     * Opens the settings panel with the row that fits the camera and mode, or closes it.
     */
    private void toSetBasic() {
        if (ll_set_basic == null) {
            initSetBasic();
        }
        if (ll_set_basic.getVisibility() != View.VISIBLE) {
            closeSelectCameraSize();
            initSetFastTaken();
            // The back-camera row appears only in HD mode; fast mode and the front camera share
            // the other row.
            if (mCurrentCameraId == 0 && mCurCameraMode != 0) {
                ll_cameraid_0.setVisibility(View.VISIBLE);
                ll_cameraid_1.setVisibility(View.GONE);
            } else {
                ll_cameraid_0.setVisibility(View.GONE);
                ll_cameraid_1.setVisibility(View.VISIBLE);
            }
            ll_set_basic.setVisibility(View.VISIBLE);
            AnimationHelper.fadeView(ll_set_basic, 200, 0, 0.0f, 1.0f, false, null);
        } else {
            closeSetBasic();
        }
    }
    //收起基础设置面板
    private void closeSetBasic() {
        // Fades the settings panel out and resets its lists and tints at the end. The size panel
        // is closed in every case.
        if (ll_set_basic != null && ll_set_basic.getVisibility() == View.VISIBLE) {
            // The current preview gesture must not also act.
            cancelCameraOnTouchEven = true;
            AnimationHelper.fadeView(ll_set_basic, 200, 0, 1.0f, 0.0f, false, new Animation.AnimationListener() {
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
                        // Only the timer icon of the row that was in use is untinted.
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
     * All flash buttons start dimmed. switchFlashMode then highlights the stored mode and, in the
     * ordinary flow, applies it.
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
     * In fast mode without activity data the flash list replaces the fast-taken row. Otherwise the
     * flash and timer lists exclude each other.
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
     * Opens the flash list to 224 scaled units. The ordinary flow tints the flash icon; the
     * face-change flow shows the whole settings panel.
     */
    private void openSwitchFlashModeANM(boolean isNeedANM) {
        if (openType == -1) {
            view_line.setVisibility(View.VISIBLE);
            BitmapUtils.tintImageView(getContext(), iv_set_flash, getResources().getColor(R.color.blue));
        } else {
            ll_set_basic.setVisibility(View.VISIBLE);
        }
        ll_select_flash.setVisibility(View.VISIBLE);
        if (isNeedANM) {
            AnimationHelper.animateFloat(150, 0, PercentUtil.HeightPxxToPercent(224), new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float h = (float) animation.getAnimatedValue();
                    ll_select_flash.getLayoutParams().height = (int) h;
                    ll_select_flash.requestLayout();
                }
            });
        } else {
            if (ll_select_flash.getHeight() != PercentUtil.HeightPxxToPercent(224)) {
                ll_select_flash.getLayoutParams().height = PercentUtil.HeightPxxToPercent(224);
            }
        }
    }
	/**
	 * Shrinks the flash list to 0 over 150 and then hides it and clears the tint, or does so at
	 * once.
	 */
	private void closeSwitchFlashModeANM(boolean isNeedANM)
	{
		if(isNeedANM)
		{
			AnimationHelper.animateFloat(150, PercentUtil.HeightPxxToPercent(224), 0, new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float h = (float)animation.getAnimatedValue();
					ll_select_flash.getLayoutParams().height = (int) h;
					ll_select_flash.requestLayout();
					// Hiding happens only on the exact final value, 0.
					if(h == 0)
					{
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
	/**
	 * Wires the countdown choices and highlights the stored one.
	 */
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

		ll_select_timeIng_takePic.getLayoutParams().height = PercentUtil.HeightPxxToPercent(224);

		setTimeingToTakepic(mTimeingTOTakepic);
	}
	/**
	 * Same layout rules as the flash list: in fast mode without activity data the timer list
	 * replaces the fast-taken row; otherwise the two lists exclude each other.
	 */
	private void toSetTimeingToTakepic()
	{
		if(ll_select_timeIng_takePic == null)
		{
			initSelectTimeingTakePic();
		}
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
			// ll_select_flash already exists here, because initSetBasic created it.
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
	/**
	 * Tints the timer icon of the row in use and opens the list, animated or at once.
	 */
	private void openSelectTimeIngTakePicANM(boolean isNeedAnm)
	{
		// Back camera in HD mode uses the first row's icon, and every other case the second row's
		// icon.
		if (mCurrentCameraId == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK && mCurCameraMode != 0) {
			BitmapUtils.tintImageView(getContext(), iv_set_timeIng_takePic, getResources().getColor(R.color.blue));
		}else
		{
			BitmapUtils.tintImageView(getContext(), iv_set_timeIng_takePic_id1, getResources().getColor(R.color.blue));
		}
		view_line.setVisibility(VISIBLE);
		ll_select_timeIng_takePic.setVisibility(View.VISIBLE);
		if(isNeedAnm)
		{
			AnimationHelper.animateFloat(150, 0, PercentUtil.HeightPxxToPercent(224), new ValueAnimator.AnimatorUpdateListener()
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
			if(ll_select_timeIng_takePic.getHeight() != PercentUtil.HeightPxxToPercent(224))
			{
				ll_select_timeIng_takePic.getLayoutParams().height = PercentUtil.HeightPxxToPercent(224);
			}
		}
	}
	/**
	 * Closes the timer list, hides the divider and clears the tint of the row in use.
	 */
	private void closeSelectTimeIngTakePicANM(boolean isNeedAnm)
	{
		if(isNeedAnm)
		{
			AnimationHelper.animateFloat(150, PercentUtil.HeightPxxToPercent(224), 0, new ValueAnimator.AnimatorUpdateListener()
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
	 * The fast-taken switch is created once with its stored state set without a callback; later
	 * changes update the static flag.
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
		// The row shows only outside HD mode, without activity data, in the ordinary flow.
		if(mCurCameraMode != 1 && mDetailBean == null && openType == -1)
		{
			view_line.setVisibility(VISIBLE);
			fl_set_fast_taken.setVisibility(VISIBLE);
		}else
		{
			fl_set_fast_taken.setVisibility(GONE);
		}
	}

	/**
	 * Wires the bottom bar. The face-change flow hides the line, filter and beauty buttons and
	 * forces HD mode. The ordinary flow shows the mode selector, or forces fast mode with activity
	 * data.
	 */
	private void initBottom()
	{
		rl_bottom = (RelativeLayout) rl_camera_page.findViewById(R.id.rl_bottom);
		iv_to_albumPage = (ImageView) rl_bottom.findViewById(R.id.iv_to_albumPage);
		iv_to_albumPage.setOnTouchListener(mOnTouchListener);
		// Glide loads the album thumbnail, with a placeholder until it arrives.
		Glide.with(mContext).load(AlbumUtil.getAlbumThumb(mContext)).placeholder(R.drawable.ic_album).centerCrop().into(iv_to_albumPage);
		iv_to_cameraLine = (ImageView) rl_bottom.findViewById(R.id.iv_to_cameraLine);
		iv_to_cameraLine.setOnTouchListener(mOnTouchListener);
		iv_line_tip = (ImageView) rl_bottom.findViewById(R.id.iv_line_tip);
		if(showCameraLineTip.equals("off")) iv_line_tip.setVisibility(View.GONE);
		iv_shutter = (ImageView) rl_camera_page.findViewById(R.id.iv_shutter);
		rlp = (RelativeLayout.LayoutParams) iv_shutter.getLayoutParams();
		// Both branches set the shutter's bottom margin to 156 scaled units.
		if(ShareData.getDeviceNavigationBarHeight(mContext) > 0)
		{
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

		if (openType != -1)
		{
			iv_to_cameraLine.setVisibility(View.GONE);
			iv_line_tip.setVisibility(View.GONE);
			iv_modified_face.setVisibility(View.GONE);
			iv_set_filter.setVisibility(View.GONE);
			// The face-change flow always shoots full HD pictures.
			mCurCameraMode = 1;
		} else
		{
			if(mDetailBean == null)
			{
				myGalleryView = (MyGalleryView) rl_camera_page.findViewById(R.id.camera_mode);
				myGalleryViewAdapter = new MyGalleryViewAdapter(mContext, cameraMode);
				myGalleryView.setAdapter(myGalleryViewAdapter);
				myGalleryView.setOnItemSelectedListener(onItemSelectedListener);
				myGalleryView.setSelection(mCurCameraMode, true);
				myGalleryView.setVisibility(VISIBLE);
				findViewById(R.id.iv_camera_mode).setVisibility(VISIBLE);
			}else
			{
				// Activity data always shoots fast mode, and the mode selector stays hidden.
				mCurCameraMode = 0;
			}
		}
	}
	/**
	 * The permission view's buttons use the close/helper listener.
	 */
	private void initAuthorityView()
	{
		mAuthorityView = (RelativeLayout) rl_camera_page.findViewById(R.id.rl_authority_not_open);
		mIvAuthorityBack = (ImageView) mAuthorityView.findViewById(R.id.iv_authority_close);
		mIvAuthorityBack.setOnTouchListener(mOnManTouchListener);
		mTvAuthorityHelper = (TextView) mAuthorityView.findViewById(R.id.tv_authority_goto_helper);
		mTvAuthorityHelper.setOnTouchListener(mOnManTouchListener);
	}
	/**
	 * 底部栏动画
	 *
	 * @param upOrdown 动画方向，true向上，false向下
	 */
	private void bottomANM(boolean upOrdown)
	{
		// Moves the bottom bar and shutter when a panel opens or closes: the shutter rises by 130
		// scaled units and shrinks to 0.66 while a panel shows.
		float offy;
		if (ShareData.getDeviceNavigationBarHeight(mContext) == 0)
		{
			offy = PercentUtil.HeightPxxToPercent(130);
		} else
		{
			offy = PercentUtil.HeightPxxToPercent(130);
		}

		// Moving up restores the bar. In 9:16 the background slides out and hides.
		if (upOrdown)
		{
			if(mCurrentCameraPreviewRatio == 0)
			{
				AnimationHelper.translateView(iv_bg, 150, 0, 0, 0, 1, false, new Animation.AnimationListener()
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
			// The bar moves back from its own height while fading in.
			AnimationHelper.combinedAnimate(rl_bottom, 150, (float) 0, 0, 0.5f, 0.5f, 0, 0, 0, 0, rl_bottom.getHeight(), 0, 0, 1, true, null);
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
				AnimationHelper.translateView(iv_bg, 150, 0, 0, 1, 0, false, null);
			}
			AnimationHelper.combinedAnimate(rl_bottom, 150, 0, 0, 0.5f, 0.5f, 0, 0, 0, 0, 0, rl_bottom.getHeight(), 1, 0, true, new Animation.AnimationListener()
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
	/**
	 * Pauses the camera, then opens the album with any activity or article data and a from-camera
	 * flag.
	 */
	private void toAlbumPage()
	{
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
		// The face-change site learns whether openType was 0, and openType then becomes 0.
		if (mFaceSite != null)
		{
			mParams.put("key_is_from_pick_photo", true);
			mFaceSite.toAlbumPage(mContext, mParams, openType == 0);
			openType = 0;
		}else
		{
			mSite.toAlbumPage(mContext, mParams);
		}



	}


	/**
	 * The first use hides and stores off the line tip. A tap then removes the active line and
	 * re-enables the size button, or opens the line picker.
	 */
	private void toSelectCameraLine()
	{
		if (showCameraLineTip.equals("on"))
		{
			showCameraLineTip = "off";
			iv_line_tip.setVisibility(View.GONE);
			SettingTagMgr.SetTagValue(mContext, "camera_line_tip", showCameraLineTip);
			SettingTagMgr.Save(mContext);
		}
		if (haseCameraLine)
		{
			AppStatistics.trackClick(R.string.镜头拍摄_拍照页_拍照页_取消构图线);
			iv_to_cameraLine.setImageResource(R.drawable.ic_to_cameraline_nor);
			iv_camera_line.setImageBitmap(null);
			mCameraLineID = -1;
			mCameraLinePath = "";
			mCameraLineShowPath = "";
			rate_4_3 = false;
			iv_camera_line.setRotation(0);
			// With the line gone, the size button works again at full opacity.
			iv_set_cameraSize.setOnTouchListener(mOnTouchListener);
			iv_set_cameraSize.setAlpha(1.0f);
			iv_line_show.setVisibility(View.GONE);
			iv_line_show.setImageResource(R.drawable.ic_line_show_nor);
			isOpenShowLine = false;
			haseCameraLine = false;
		} else
		{
			AppStatistics.trackClick(R.string.镜头拍摄_拍照页_拍照页_选择构图线);
			AppStatistics.trackPageStart(R.string.选择构图);
			// The picker is created on first use with any pending line preselected; later it is
			// refreshed and shown again.
			if (mCameraLineView == null)
			{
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
			AnimationHelper.translateView(mCameraLineView, 200, 1, 0, 0, 0, false, null);
		}
	}
    /**
     * The picker gets mPageHandler, so its choices return as messages 1 and 2.
     */
    private void addCameraLineView() {
        changeSystemUiVisibility(View.VISIBLE);
        mCameraLineView = new CameraLineView(mContext, mPageHandler);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_camera_page.addView(mCameraLineView, rlp);
    }
    /**
     * Hides the bars, then slides the picker out when it is visible and hides it at the end.
     */
    private void closeSelectCameraLine() {
        changeSystemUiVisibility(View.GONE);
        if (mCameraLineView != null && mCameraLineView.getVisibility() == View.VISIBLE) {
            StatService.onPageEnd(mContext,getResources().getResourceEntryName(R.integer.构线图页));
            AppStatistics.trackClick(R.string.镜头拍摄_拍照页_选择构图_退出选择构图);
            mCameraLineView.isOpen = false;
            AnimationHelper.translateView(mCameraLineView, 200, 0.0f, 1.0f, 0.0f, 0.0f, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mCameraLineView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
    /**
     * An activity article's line comes first; otherwise the id is looked up. Without a line the
     * stored ratio is applied.
     */
    public void setCameraLineById(int id) {
        TeachLineRes lineRes;
        if (mArticleListBean != null) {
            lineRes = buildDataForLineInAC();
        } else {
            lineRes = LineInfoMgr.getLineRes(id);
        }
        if (lineRes != null) {
            setCameraLine(lineRes);
        } else {
            toSetCameraMaskSize(false);
        }
    }
    /**
     * Builds a line with id 0 from the article's data, or null when the article has none.
     */
    private TeachLineRes buildDataForLineInAC() {
        TeachLineRes teachLineRes = null;
        if (mArticleListBean.getComposition_line() != null) {
            teachLineRes = new TeachLineRes();
            teachLineRes.m_id = 0;
            String ratio = mArticleListBean.getComposition_line().getScale();
            // "1:1" maps to ratio 2 and "3:4" to ratio 1; any other scale uses ratio 1 with the
            // image rotated (rate_4_3).
            if (ratio.equals("1:1")) {
                teachLineRes.ratio = 2;
            } else if (ratio.equals("3:4")) {
                teachLineRes.ratio = 1;
            }else {
                rate_4_3 = true;
                teachLineRes.ratio = 1;
            }
            teachLineRes.m_source = mArticleListBean.getComposition_line().getMaterial_img();
            teachLineRes.m_cover = mArticleListBean.getComposition_line().getCompose_img();
        }
        return teachLineRes;
    }
    /**
     * Applies a line: disables the size button, takes the line's ratio, closes the picker, loads
     * the image, resizes the masks and shows the example toggle.
     */
    private void setCameraLine(TeachLineRes res) {
        if (res != null) {
            mCameraLineID = res.m_id;
            iv_set_cameraSize.setOnTouchListener(null);
            iv_set_cameraSize.setAlpha(0.4f);
            closeSelectCameraLine();
            haseCameraLine = true;
            // The line decides the preview ratio. toSetCameraMaskSize below applies it, reopening
            // the camera when 9:16 is involved.
            mCurrentCameraPreviewRatio = res.ratio;
            iv_to_cameraLine.setImageResource(R.drawable.ic_to_cameraline_sel);
            mCameraLinePath = res.m_source;
            mCameraLineShowPath = res.m_cover;
            loadLineBmp(mCameraLinePath);
            toSetCameraMaskSize(false);
            if (iv_line_show == null) {
                initLineShow();
            }
            iv_line_show.setVisibility(View.VISIBLE);
        }

    }
    private void initLineShow() {
        iv_line_show = (ImageView) rl_camera_page.findViewById(R.id.iv_line_show);
        iv_line_show.setOnTouchListener(mOnTouchListener);
    }
    /**
     * Shows the line's cover image, if it has one.
     */
    private void openLineShow() {
        if (mCameraLineShowPath != null && !mCameraLineShowPath.equals("")) {
            iv_line_show.setImageResource(R.drawable.ic_line_show_sel);
            loadLineBmp(mCameraLineShowPath);
        }
    }
    /**
     * Goes back to the line's source image, if a cover exists.
     */
    private void closeLineShow() {
        if (mCameraLineShowPath != null && !mCameraLineShowPath.equals("")) {
            iv_line_show.setImageResource(R.drawable.ic_line_show_nor);
            loadLineBmp(mCameraLinePath);
        }
    }
    /**
     * Glide loads the image asynchronously into the line view, rotating it 90 degrees for rate_4_3
     * lines.
     */
    private void loadLineBmp(String url) {
        Glide.with(getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                Bitmap bmp=resource;
                if (rate_4_3) {
                    bmp = MakeBmpV2.CreateBitmapV2(resource, 90, 0, -1f, -1, -1, Bitmap.Config.ARGB_8888);
                }
                iv_camera_line.setImageBitmap(bmp);
            }
        });
    }
    /**
     * The background image shows only in 9:16 while the beauty or filter panel is open.
     */
    private void reSetIsNeedBg() {
        if (mCurrentCameraPreviewRatio == 0 && ((mModifiedFaceView != null && mModifiedFaceView.getVisibility() == View.VISIBLE) || (mFilterView != null && mFilterView.getVisibility() == View.VISIBLE))) {
            iv_bg.setVisibility(View.VISIBLE);
        } else {
            iv_bg.setVisibility(View.GONE);
        }
    }
    private void toSelectModifiedFace() {
        if (mModifiedFaceView == null) {
            // The panel edits a beauty bean made from the page's levels: clean in eighths, colour in sixths.
            BeautyShapeBean bean = BeautyShapeBean.newBeautyShapeBean(mContext);
            bean.clean = mFaceCleanValue / 8f;
            bean.color = mFaceColorValue / 6f;
            mModifiedFaceView = new ModifiedFaceView(mContext, mPageHandler, bean);
            // The panel is 348 scaled units tall and sits at the bottom; later opens only show it
            // again.
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PercentUtil.HeightPxxToPercent(348));
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rl_camera_page.addView(mModifiedFaceView, rlp);
        } else {
            mModifiedFaceView.setVisibility(View.VISIBLE);
        }
        reSetIsNeedBg();
        AnimationHelper.translateView(mModifiedFaceView, 200, 0.0f, 0.0f, 1.0f, 0.0f, false, null);
        // The bottom bar goes down and the shutter rises while the panel shows.
        bottomANM(false);
    }
    /**
     * Slides the beauty panel out, brings the bottom bar back and marks the current gesture as
     * handled.
     */
    private void closeSelectModifiedFace() {
        if (mModifiedFaceView != null && mModifiedFaceView.getVisibility() == View.VISIBLE) {
            iv_bg.setVisibility(View.GONE);
            cancelCameraOnTouchEven = true;
            AnimationHelper.translateView(mModifiedFaceView, 150, 0.0f, 0.0f, 0.0f, 1.0f, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mModifiedFaceView.setVisibility(View.GONE);
                    rl_bottom.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bottomANM(true);
        }
    }
    /**
     * Runs on the GL thread. Mode 0 sets clean (value / 8, e.g. 4 gives 0.5); any other mode sets
     * colour (value / 6, e.g. 3 gives 0.5). The page fields are written on that thread too.
     */
    private void setModifiedFaceParams(final int mode, final int value) {
        if (mPreviewView != null) {
            mPreviewView.queueEvent(new RenderRunnable() {
                @Override
                public void run(RenderThread thread) {
                    RenderFilterManager filterManager = thread.getFilterManager();
                    if (mode == 0) {
                        mFaceCleanValue = value;
                        float percent = value / 8.0f;
                        // On the back camera with no face seen, clean strength becomes 0 while the
                        // level is still stored.
                        if (StickersManager.getInstance().mOriPocoFace == null && mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            percent = 0;
                        }
                        mFaceCleanPercent = percent;
                        if (filterManager != null) {
                            filterManager.setBeautifyParams(mFaceCleanPercent, 0, 0, 0, 0);
                        }
                    } else {
                        mFaceColorValue = value;
                        float percentColor = value / 6.0f;
                        if (filterManager != null) {
                            filterManager.setFaceColorParams(percentColor);
                        }
                    }
                }
            });
        }
    }
    /**
     * Creates the filter list on first use, preselected with the current filter, then shows it
     * with the random button and moves the bottom bar.
     */
    private void toSelectCameraFilter() {

        if (mFilterView == null) {
            mFilterView = new FilterView(mContext, true, mFilterID);
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PercentUtil.HeightPxxToPercent(348));
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rl_camera_page.addView(mFilterView, rlp);
            mFilterView.setData(mListInfos);
        } else {
            mFilterView.setVisibility(View.VISIBLE);
        }
        reSetIsNeedBg();
        iv_random.setVisibility(View.VISIBLE);
        AnimationHelper.translateView(mFilterView, 200, 0.0f, 0.0f, 1.0f, 0.0f, false, null);
        bottomANM(false);
    }
    /**
     * Records a collapse click, then slides the list out, hides the random button and brings the
     * bottom bar back.
     */
    private void closeSelectCameraFilter() {
        AppStatistics.trackClick(R.string.镜头拍摄_拍照页_滤镜列表页_收起滤镜列表);
        if (mFilterView != null && mFilterView.getVisibility() == View.VISIBLE) {
            iv_bg.setVisibility(View.GONE);
            cancelCameraOnTouchEven = true;
            AnimationHelper.translateView(mFilterView, 150, 0.0f, 0.0f, 0.0f, 1.0f, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFilterView.setVisibility(View.GONE);
                    iv_random.setVisibility(View.GONE);
                    rl_bottom.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bottomANM(true);
        }
    }
    /**
     * Makes the resource current, shows its name when asked and named, and on the GL thread
     * changes the colour filter and blur.
     */
    private synchronized void setCameraFilter(final FilterRes res, boolean showName) {
        mFilterRes = res;
        mFilterID = res.m_id;
        // A missing name clears the tip text instead of showing it.
        if (showName && mFilterRes.m_name != null) {//暂无滤镜 不显示 容错机制
            showTipNameANM(mFilterRes.m_name);
        } else {
            tv_filter_name.setText("");
        }
        if (mPreviewView != null) {
            mPreviewView.queueEvent(new RenderRunnable() {
                @Override
                public void run(RenderThread thread) {
                    RenderFilterManager filterManager = thread.getFilterManager();
                    if (filterManager != null) {
                        filterManager.changeColorFilter(res);
                        filterManager.setBlurEnable(res.m_isHasBlur);
                    }
                }
            });
        }
    }
    /**
     * Picks a random filter from the pool and removes it, so choices do not repeat until the pool
     * refills from the database.
     */
    private void startRandom() {
        if(mFilterResArr.size() == 0) {
            mFilterResArr = FilterItemMrg.getDbRes(mContext);
        }
        int size = mFilterResArr.size();
        Random random = new Random();
        int index = random.nextInt(size);
        int mFilterUri = mFilterResArr.get(index).m_id;
        // The selection goes through mFilterView, which applies it the same way as a manual
        // choice.
        mFilterResArr.remove(index);
        mFilterView.setSelbyGroUri(mFilterUri);
    }
    /**
     * Shows the filter introduction panel, created once and placed one screen width off to the
     * right, and then slides it in.
     */
    private void toShowFilterIntroduce(FilterRes res) {
        changeSystemUiVisibility(View.VISIBLE);
        if (mFilterIntroduce == null) {
            mFilterIntroduce = new FilterIntroduce(mContext, res);
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rlp.setMargins(ShareData.getScreenW(), 0, -ShareData.getScreenW(), 0);
            rl_camera_page.addView(mFilterIntroduce, rlp);
        } else {
            mFilterIntroduce.setData(res);
            mFilterIntroduce.setVisibility(View.VISIBLE);
        }
        // The slide is posted so it runs after the new view has been laid out.
        mPageHandler.post(new Runnable() {
            @Override
            public void run() {
                mFilterIntroduce.slide(true);
            }
        });
    }
    /**
     * Hides the bars again and slides the introduction out when it is visible.
     */
    private void closeFilterIntroduce() {
        changeSystemUiVisibility(View.GONE);
        if (mFilterIntroduce != null && mFilterIntroduce.getVisibility() == View.VISIBLE) {
            mFilterIntroduce.slide(false);
        }
    }
    /**
     * In the face-change flow, the front camera shows flash off and disables the button; the back
     * camera restores it and its icon. The stored mode is sent to the camera either way.
     */
    private void switchFlashInFaceAc() {
        if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            iv_set_basic.setOnTouchListener(null);
            iv_set_basic.setAlpha(0.3f);
            iv_set_basic.setImageResource(R.drawable.ic_flash_off);
        } else {
            iv_set_basic.setOnTouchListener(mOnTouchListener);
            iv_set_basic.setAlpha(1.0f);
            iv_set_basic.setImageResource(mFlashModeResId);
        }
        if (RenderHelper.getCameraHandler() != null) {
            RenderHelper.getCameraHandler().setFlashMode(mCurrentFlashMode);
        }
    }
    /**
     * Passes only the captured file path to face change; the data argument is not used.
     */
    private void toChangeFaceAc(byte[] data) {
        mParams.clear();
        mParams.put(EditPage.KEY_AC_PIC_PATH, mFilePath);
        mFaceSite.toChangeFace(mContext, mParams);
    }
    /**
     * Receives messages from the page's own views and from the background picture handler, always
     * on the UI thread.
     */
    public class PageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1 to 5 are the public constants; the other codes come from the filter list,
            // the introduction and HD processing.
            switch (msg.what) {
                case colseSelectCameraLine://构图选择完成 关闭选择界面
                    closeSelectCameraLine();
                    break;
                case setCamerLine://使用构图
                    mOldCameraVisibleRatio = mCurrentCameraPreviewRatio;
                    setCameraLine((TeachLineRes) msg.obj);
                    break;
                case setModifiedFaceParams://修型参数
                    stopTimer();
                    setModifiedFaceParams(msg.arg1, msg.arg2);
                    break;
                case setCameraFilter://滤镜切换
                    stopTimer();
                    setCameraFilter(((FilterRes) (msg.obj)), true);
                    break;
                // Same as setCameraFilter, but the filter name tip is not shown.
                case setCameraBlurDark:
                    stopTimer();
                    setCameraFilter(((FilterRes) (msg.obj)), false);
                    break;
                // Opens the filter theme page, pausing the camera first.
                case 17://前往滤镜主题
                    onPause();
                    mParams.clear();
                    mParams.put("resType", ResType.FILTER);
                    mParams.put("typeOnly", true);
                    mSite.toThemePage(mContext, mParams);
                    break;
                // Opens the introduction for the given filter and cancels any countdown.
                case 33://查看滤镜介绍
                    stopTimer();
                    toShowFilterIntroduce((FilterRes) msg.obj);
                    break;
                case 49://查看滤镜介绍 返回按钮或者背景点击
                    closeFilterIntroduce();
                    break;
                // Opens the theme introduction page for the given id, pausing the camera first.
                case 65:
                    onPause();
                    mParams.clear();
                    mParams.put("art_id", msg.obj);
                    mSite.toThemeIntroPage(mContext, mParams);
                    break;
                // Result of HD processing: a String replaces the output path, and a Bitmap is
                // written to the current path. The preview page opens either way.
                case 65281:
                    if (msg.obj instanceof String) {
                        mFilePath = (String) msg.obj;
                    } else if (msg.obj instanceof Bitmap) {
                        Bitmap tempBmp = (Bitmap) msg.obj;
                        ImageUtils.WriteJpg(tempBmp, 100, mFilePath);
                    }
                    toPreViewPage();
                    break;
                case 65282:
                    //记录原图路径
                    mOrgPath = (String) msg.obj;
                    break;
                // Closes the introduction and refreshes the current filter item, which may have
                // changed there.
                case 81:
                    if (mFilterIntroduce != null && mFilterView != null) {
                        mFilterIntroduce.setVisibility(View.GONE);
                        mFilterView.refreshCurrentItem();
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
