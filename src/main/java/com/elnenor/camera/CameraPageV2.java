package com.elnenor.camera;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import cn.garmevio.camera.CameraAllCallback;
import cn.garmevio.camera2.CameraCallback;
import cn.garmevio.framework.IPage;
import com.elnenor.album.ui.ManDialog;
import com.elnenor.camera.adapter.MyGalleryViewAdapter;
import com.elnenor.camera.recyclerView.CameraFilterListIndexs;
import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.camera.widget.BrightnessBar;
import com.elnenor.camera.widget.CameraLineView;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.camera.widget.FilterView;
import com.elnenor.camera.widget.ManCameraHandler;
import com.elnenor.camera.widget.ModifiedFaceView;
import com.elnenor.camera.widget.MyGalleryView;
import com.elnenor.content.widget.LoadingView;
import com.elnenor.gldraw2.CameraRenderView;
import com.elnenor.gldraw2.DetectFaceCallback;
import com.elnenor.gldraw2.OnCaptureFrameListener;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.FilterRes;
import com.elnenor.setting.CustomView.EasySlideBtn;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.utils.FolderPath;
import com.elnenor.utils.OnManTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The camera page. It receives camera, face-detection and captured-frame callbacks besides drawing
 * its own controls.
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
    private LinearLayout ll_cameraid_0, ll_cameraid_1;//正方形相机按钮
    private TextView tv_timeIng_takePic_0, tv_timeIng_takePic_1, tv_timeIng_takePic_2, tv_timeIng_takePic_3, tv_timeIng_takePic_10;
    private LinearLayout ll_set_basic;
    private FrameLayout fl_set_fast_taken; //设置定时拍照类型

    private BrightnessBar mBrightnessBar;//滤镜调节亮度条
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
    private RelativeLayout mAuthorityView;//相机无权限时显示

    /**
     * These operation codes, 1 to 5, must stay distinct from one another, because a single value
     * selects which setting operation is meant.
     */
    public static final int colseSelectCameraLine = 1;
    public static final String KEY_IS_FROM_TAKE_PICS = "key_is_from_take_pics";//是否从拍照页进入美颜页
    public static final int setCamerLine = 2; //进行设置辅助线操作
    public static final int setModifiedFaceParams = 3;//进行设置微整形操作
    public static final int setCameraFilter = 4;//进行相机滤镜设置操作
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
    private LinearLayout ll_select_timeIng_takePic; //倒计时拍照

    private boolean isFront;//当前实体相机前摄像头是否开启
    private static boolean showFaceTip = true;//是否显示美型提示
    private static final String face_clean = "face_clean";
    private static final String skin_color = "skin_color";

    /**
     * This field and the other static settings below (flash mode, countdown, fast shot, flash
     * icon, face tip) outlive any one page. A new page opens with the last choices made in the
     * process, not the defaults.
     */
    public static int mCurrentCameraId = 1;//默认打开前置相机
    private static String mCurrentFlashMode = "off";//默认闪光灯关闭
    /**
     * A 3x3 matrix that keeps x and negates y, so (x, y, 1) becomes (x, -y, 1); a point at y =
     * 0.25 maps to -0.25. It is diagonal, so row or column order gives the same result. The array
     * is public and static, so writing to an element changes it for every user.
     */
    public static float[] vflip = new float[]{1.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f};

    private boolean cancelCameraOnTouchEven;
    private boolean isOnTaken;
    private boolean isFromJumpPage = false;
    private int isToCameraLine = -1;
    private int mCameraLineTempId = -1;
    private int openType = -1;

    private String mOrgPath;
    /**
     * The timestamp is read once, when the page object is created. Every save through this field
     * reuses the same "<millis>_edit_0.jpg" name until it is reassigned.
     */
    private String mFilePath = FolderPath.getEditFolderPath() + File.separator + System.currentTimeMillis() + "_edit_0.jpg";
    private boolean isToPreViewPage = false;
    private HandlerThread m_imageThread;

    private static int mTimeingTOTakepic = 0;//拍照倒计时为0
    private static boolean isFastTaken = false;//是否为快速拍照
    private static int mFlashModeResId = R.drawable.ic_flash_off_shadow;//闪光灯状态，默认闪光灯关闭
    private int mColorFilterPos;//滤镜位置

    private boolean isHasPreviewData;

    private ImageView iv_modified_face;

    private ModifiedFaceView mModifiedFaceView;

    private int showType;
    private float downX;
    private float downY;
    private float meteringX;
    private float meteringY;
    private float faceCx;
    private float faceCy;
    private float focusX;
    private float focusY;
    protected CameraPageSite mSite;
    private FilterRes mFilterRes;

    private boolean isFromSetingPageToPatch; //是否从设置页跳转过来的补丁
    private EasySlideBtn easySlideBtn; //美颜设置按钮
    private LinearLayout ll_camera_patch;
    private TextView tv_patch_rotate;
    private TextView tv_patch_ok;
    private RelativeLayout rl_camera; //相机整体区域的容器
    private int mCameraRealHeight; //实体相机真实预览高度
    private int mCameraHeadMaskH; //头部蒙版高度
    private int mCameraRealHeadMaskH; //头部真实蒙版高度
    private int mCameraBottomMaskH; //底部蒙版高度
    private ImageView iv_camera_patch_tip;
    private int mCameraRealWidth; //实体相机真实预览宽度
    private View view_line;
    private CameraLineView mCameraLineView; //绘制线条的类

    private float mCurrentRatio;//当前比例

    private int mThemeID;

    private Timer mTimer;
    private TimerTask mTimerTask;
    private ManCameraHandler manCameraHandler;
    private TextView tv_countdown_tip;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean mArticleListBean; //图文种草实体
    private SpecialDetailBean.DataBean.ResultBean.DetailBean mDetailBean; //external 参数实体详情
    private boolean mIsFromMyAlbumEmptySlide; //是否空相册，相册滑动标识；
    private boolean mIsFromMyAlbumEmptyNotSlide; //是否来自空相册，但是没有滑动操作(拍照退出标识)


    private PageHandler mPageHandler;
    private boolean mIsEnterStraight; //是否直接进入空相册模式，没有动画
    private int mMaxExposureValue; //最大曝光范围
    private int mMinExposureValue; //最小曝光范围

    private TextView mTvAuthorityHelper;
    private ImageView mIvAuthorityBack;

    private ImageView iv_to_patch_camera;

    private CameraFilterListIndexs mCameraFilterListIndexs;

    private Bitmap tempPatchBmp; //缓存从相册获取的补丁背景图

    private boolean isReturnAllEven = false;
    private ManDialog mCameraPatchDialog;

    private int mCamerVisibleW;
    private int mCamerVisibleH;
    private int mCamerRealTopMagin;

    private int mFilterID;

    //当前按下的控件id，0 表示没有
    public int mCurrentTouchViewId = 0;
    /**
     * Only one view may own a touch at a time. The id of the view whose down was accepted is kept
     * until its own up or any cancel, and the filter view's UI stays locked for that whole span.
     */
    private View.OnTouchListener mOnManTouchListener = new OnManTouchListener()
    {
    	@Override
    	public void onActionDown(View v, MotionEvent event)
    	{
    		// A down on a second view while another is still pressed is ignored, so two fingers
    		// cannot start two actions or lock the filter view twice.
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
    		// An up on any view other than the owner does nothing and leaves the lock in place.
    		// Only the owning view's up, or a cancel, releases it.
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
    			
    			// Clear the owner only after the action has run, so a new press cannot be accepted
    			// while onBack or the helper jump is still in progress.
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
    		// Cancel clears the owner whatever view it comes from, so an interrupted gesture never
    		// leaves the filter view locked. Keep the reset and the unlock together.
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
}
