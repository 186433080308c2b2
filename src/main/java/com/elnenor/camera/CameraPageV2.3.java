package com.elnenor.camera;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.camera.CameraAllCallback;
import cn.garmevio.camera2.CameraCallback;
import cn.garmevio.camera2.CameraHandler;
import cn.garmevio.camera2.CameraThread;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;
import com.elnenor.album.ui.ManDialog;
import com.elnenor.camera.adapter.MyGalleryViewAdapter;
import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.camera.site.CameraChangeFaceSite;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.camera.widget.BrightnessBar;
import com.elnenor.camera.widget.CameraLineView;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.camera.widget.ModifiedFaceView;
import com.elnenor.framework.MyFramework;
import com.elnenor.gldraw2.CameraRenderView;
import com.elnenor.gldraw2.DetectFaceCallback;
import com.elnenor.gldraw2.OnCaptureFrameListener;
import com.elnenor.gldraw2.RenderHelper;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterResMgr;
import com.elnenor.setting.SettingPage;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.MyCamHommeStati;
import com.elnenor.statistics.TongJi2;
import com.elnenor.utils.BrightnessUtils;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import java.util.HashMap;

public class CameraPageV2 extends IPage implements OnCaptureFrameListener, DetectFaceCallback, CameraAllCallback, CameraCallback {
    protected CameraPageSite mSite;
    private Context mContext;
    private CameraRenderView mPreviewView;
    private int mCameraRealWidth;
    private int mCameraRealHeight;
    private HandlerThread m_imageThread;

    private LinearLayout ll_head;
    private RelativeLayout rl_bottom;
    private RelativeLayout mAuthorityView;   //打开相机错误的提示界面
    private FilterIntroduce mFilterIntroduce;   //滤镜名展示  构图展示
    private ImageView iv_shutter;   //快门
    private ImageView iv_camera_mask;//相机遮罩
    private boolean isReturnAllEven = false;//用于判断返回事件拦截
    private boolean isFromJumpPage = false;//判断是从专题页的引导图跳转过来的
    private boolean isFromSetingPageToPatch;//是否从设置页进入摄像头矫正
    private int isToCameraLine = -1;//是否直接进入到构图线功能，1表示进入
    private int mFilterID;//跳转过来的专题带的滤镜id
    private FilterRes mFilterRes;
    private boolean mIsEnterStraight;
    private boolean mIsFromMyAlbumEmptySlide;
    private boolean mIsFromMyAlbumEmptyNotSlide;
    private ArrayList<FilterAdapter.ItemInfo> mListInfos;
    private SpecialDetailBean.DataBean.ResultBean.DetailBean mDetailBean;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean mArticleListBean;
    protected CameraChangeFaceSite mFaceSite;
    private ImageView iv_camera_line;
    private ModifiedFaceView mModifiedFaceView;//美型、美颜控制工具View
    private CameraLineView mCameraLineView;//构图线View
    /**
     * Holds the composition line id from struct_id even after mCameraLineID is cleared for
     * isToCameraLine == 1. It is consumed, and reset to -1, after initView.
     */
    private int mCameraLineTempId = -1;//构图线id缓存，当从数据库拿取数据后，此id表示等待进入的构图线id

    private BrightnessBar mBrightnessBar;
    /**
     * 表示从哪个模块进入拍摄页面，默认为-1，为1时直接进入相册页
     */
    private int openType = -1;
    /**
     * Static, so the last used camera id carries over to later instances of this page.
     */
    public static int mCurrentCameraId = 1;//缓存当前摄像头id
    /**
     * Static like the camera id. Quick mode and pausing turn the hardware flash off but do not
     * change this value.
     */
    private static String mCurrentFlashMode = "off";//缓存当前闪光灯模式

    //摄像头矫正 start*******************
    private int mPatchMode = -1;//0：开始矫正,1：拍摄照片,2：前置矫正完成，3：预览照片,4:重新拍摄照片,5:后置矫正完成,6:关闭拍摄页面
    private Bitmap tempPatchBmp;//保存拍摄的水平白图
    private int tempPictureDegree = 0;//保存矫正旋转角度
    private ManDialog mCameraPatchDialog;
    private int rotate = 0;//旋转角度，默认0
    private ManDialog.OnDialogItemClick mDialogListener = new ManDialog.OnDialogItemClick() {
        @Override
        public void onConfirm(ManDialog zhwpMangoDialog) {
            // The dialog listener is a state machine on mPatchMode: 0 starts, 2 and 5 confirm the
            // front or back result, 3 reshoots and 6 ends. Other values do nothing on confirm.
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
                // Accumulated turns plus the detected picture degree, wrapped to 0..359; e.g.
                // rotate 270 with a detected 180 gives 90. The result is cached in
                // tempPictureDegree before it is saved.
                rotate = (rotate + getPicturePatchDegree()) % 360;
                tempPictureDegree = rotate;
                savePatchConfig();
                // The mode goes from 2 to 3 before the camera switches, so the next confirm takes
                // the reshoot branch instead of saving again.
                mPatchMode++;
                switchCameraId(mCurrentCameraId);
                //拍摄的白图水平角度，已存储
                mCameraPatchDialog = ManDialog.getInstance(mContext, 6);
                // This reads the id after switchCameraId has run, so the tip names the lens that
                // was just finished.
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
                // The mode goes from 5 to 6 before the final dialog, so its confirm reaches
                // closeCameraPatch.
                mPatchMode++;
                rotate = (rotate + getPicturePatchDegree()) % 360;
                tempPictureDegree = rotate;
                savePatchConfig();
                mCameraPatchDialog = ManDialog.getInstance(mContext, 7);
                mCameraPatchDialog.setDialogItemClickListener(mDialogListener);
                // The final dialog cannot be dismissed, so leaving the flow has to go through
                // confirm in mode 6.
                mCameraPatchDialog.setCancelable(false);
                mCameraPatchDialog.show();
            } else if (mPatchMode == 6) {
                //矫正完成
                closeCameraPatch();
            }
        }

        @Override
        public void onCancel(ManDialog zhwpMangoDialog) {
            // In modes 0 and 3 cancel abandons the whole correction; in 2 and 5 it only turns the
            // preview.
            if (mPatchMode == 0 || mPatchMode == 3) {
                closeCameraPatch();
            } else if (mPatchMode == 2 || mPatchMode == 5) {
                //旋转90°
                rotate = (rotate + 90) % 360;
                mCameraPatchDialog.iv_patch_pic.setRotation(rotate);
            }
        }
    };

    private boolean isOpenFaceAdjust = true;//判断是否开启滤镜和美型
    private int mColorFilterSize = -1;

    private boolean moveFocusViewEnable = false;//设置对焦框运动状态（如果正在运行对焦框动画，则此值为true，否则为false）
    private boolean moveMeteringViewEnable = false;//设置测光框运动状态（如果正在运行测光框动画，则此值为true，否则为false）
    private int mPictureSizeRatio = 0;//当前尺寸比例

    private boolean mIsTouchToTakepic = false;//是否触摸屏幕拍照（判断存储配置Key值）
    private float oldY = -1;
    private int mTakeDegree = 90;//拍照方向角度
    private int timeFlg = -1;


    private float focusRatio = 1f;//对焦倍数

    private boolean isSwitchCamera = false;//是否因为矫正而开关相机,true：没有进入onCameraOpen
    public int mCurrentPictureDegree = 90;//图像方向
    private int mPreviewDegree = 90;


    private boolean isFirstInitCamera = true;//第一次打开摄像头
    private boolean isFirstOnPreviewFrame = true;//第一次成功预览,有图像回调onPreviewFrame,初始化摄像头完成
    private boolean isShowcameraOpenANM = true;//打开相机Tip图标，动画是否展示


    private int showType;//跳转页面，显示滤镜：0，美型美白：1，美颜美白：2

    private int mFaceSize = 0;//人脸个数
    private final int MSG_CAMERA_OPEN_ERROR = 1;//相机打开失败
    private final int MSG_CAMERA_USING_ERROR = 2;//相机正在被使用
    private final int MSG_PREVIEW_FAIL = 3;//相机预览失败

    //其他
    private int isSelfMirror = 1;  //是否是自拍模式

    //摄像头比例切换 start *************************
    private int mOldCameraVisibleRatio = -1;//得到的Camera.Parameter Ratio
    private int mCurrentCameraPreviewRatio = 0;//旧摄像头预览比例
    public String[] cameraMode = {"快速自拍", "高清拍照"};//拍照模式名
    public int mCurCameraMode = 0;//默认快速拍照
    private MyGalleryViewAdapter myGalleryViewAdapter;
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            closeSetBasic();
            mCurCameraMode = position;
            myGalleryViewAdapter.setmSelect(mCurCameraMode);
            // Quick selfie mode (0) forces the flash off. High-quality mode puts back the cached
            // mCurrentFlashMode, so the cached value survives a trip through quick mode.
            if (mCurCameraMode == 0) {
                CameraHandler cameraHandler = RenderHelper.getCameraHandler();
                if (null != cameraHandler) {
                    cameraHandler.setFlashMode("off");
                }
                MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_拍照页_切换快速拍照);
            } else {
                CameraHandler cameraHandler = RenderHelper.getCameraHandler();
                if (null != cameraHandler) {
                    cameraHandler.setFlashMode(mCurrentFlashMode);
                }
                MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_拍照页_切换高清拍照);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    //region 美型：构图线、滤镜(滤镜：滤镜全名显示，构图线：构图线的描述)

    //构图线Begin *********************
    private boolean haseCameraLine = false;//是否是构图线
    private boolean rate_4_3 = false;//构图线是否有4：3
    private int mCameraLineID = -1;//构图线ID
    private String mCameraLinePath = "";
    private String mCameraLineShowPath = "";
    private boolean isOpenShowLine = false;//构图线是否开启
    private String showCameraLineTip = "on";//构图线tip


    private int mFaceCleanValue = 6;//美颜程度
    private int mFaceColorValue = 3;//美白程度
    private float mFaceCleanPercent = 0;//美颜美白百分比（float）

    //滤镜
    private ArrayList<FilterRes> mFilterResArr = new ArrayList<>();//缓存已下载的滤镜数组


    //endregion


    public CameraPageV2(Context context, BaseSite pageSite) {
        super(context, pageSite);
        //页面统计  启动
        StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.拍摄页));
        mContext = context;
        mSite = (CameraPageSite) pageSite;
        // For the face-change site the system UI is left visible and a different page statistic is
        // recorded.
        if (pageSite instanceof CameraChangeFaceSite) {
            mFaceSite = (CameraChangeFaceSite) pageSite;
            MyCamHommeStati.onPageStartByRes(R.string.拍摄页);
        } else {
            changeSystemUiVisibility(View.GONE);
            MyCamHommeStati.onPageStartByRes(R.string.拍照页);
        }

        //打开相机时亮度调至最大，并监听亮度变化
        BrightnessUtils mBrightnessUtils = BrightnessUtils.getInstance(mContext);
        if (null != mBrightnessUtils) {
            mBrightnessUtils.registerBrightnessObserver();
            mBrightnessUtils.setBrightnessToMax();
        }
        //初始化ShareData
        ShareData.InitData(mContext, true);

        // init runs after ShareData is initialised.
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
                // The key is removed so that handing the same map in again does not reopen the
                // composition line page.
                params.remove("is_struct");
            }
            if (params.containsKey("filter_id") && params.get("filter_id") != null) {
                isFromJumpPage = true;
                String filterIdStr = (String) params.get("filter_id");
                if (filterIdStr != null) {
                    mFilterID = Integer.parseInt(filterIdStr);
                    // 0为原图
                    if (mFilterID == 0) {
                        // Id 0 takes the filter from entry 1 of mListInfos, so the list must
                        // already hold at least two items by this point.
                        mFilterRes = (FilterRes) mListInfos.get(1).m_ex;
                    } else {
                        mFilterRes = FilterResMgr.GetFilter(mContext, mFilterID);
                    }
                }
            }
            //美颜程度，满级为8
            if (params.containsKey("face_clean") && params.get("face_clean") != null) {
                isFromJumpPage = true;
                mFaceCleanValue = Integer.parseInt((String) params.get("face_clean"));
                // The clean level is out of 8; e.g. 6 gives 0.75 and 4 gives 0.5.
                mFaceCleanPercent = (float) mFaceCleanValue / 8.0F;
            }
            if (params.containsKey("skin_color") && params.get("skin_color") != null) {
                isFromJumpPage = true;
                mFaceColorValue = Integer.parseInt((String) params.get("skin_color"));
            }
            if (params.containsKey("key_is_from_protocol") && params.containsKey("key_go_to_teach_line")) {
                isFromJumpPage = true;
                isToCameraLine = 1;
                // This removes struct_id from the map only. mCameraLineTempId was already set from
                // it above in this call.
                params.remove("struct_id");
                params.remove("key_go_to_teach_line");
            }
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
        // When going straight to the composition line page, the current line id is cleared; the
        // requested one is still held in mCameraLineTempId.
        if (isToCameraLine == 1) {
            mCameraLineID = -1;
        }
        initView();
        //所有的赋值都在这上面加，然后走initView
        if (params != null) {
            // Album mode returns straight after initView, skipping the patch flag, the opening
            // menu and the name tip.
            if (openType == 1) {
                toAlbumPage();
                return;
            }
            if (params.containsKey(SettingPage.key_to_pactch_camera)) {
                isFromSetingPageToPatch = true;
                params.remove(SettingPage.key_to_pactch_camera);
            }
            //进入时显示的菜单 0 ：滤镜页面；1：美型页面；2：美颜页面
            if (params.containsKey("show_menu_type") && params.get("show_menu_type") != null) {
                showType = Integer.parseInt((String) params.get("show_menu_type"));
                if (showType == 0) {
                    toSelectCameraFilter();
                } else if (showType == 1 || showType == 2) {
                    toSelectModifiedFace();
                    if (showType == 2) {//美颜，直接点出来，可调节颜色
                        mModifiedFaceView.toSetColor();
                    }
                }
            }
        }
        if (openType == -1) {
            // For PK data without a composition line, this message replaces the filter name tip.
            if (mArticleListBean != null && mArticleListBean.getComposition_line() == null) {
                showTipNameANM("TA的照片未识别到构图线");
            } else {
                if (null != mFilterRes && mFilterRes.m_name != null) {
                    showTipNameANM(mFilterRes.m_name);
                }
            }
        }
        if (isToCameraLine == 1) {
            // This must run after initView so that addCameraLineView can build the view before the
            // selection is applied.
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
            MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_拍照页_退出拍照页);
        } else {
            MyCamHommeStati.onClickByRes(R.string.换脸_拍摄页_拍摄页_返回);
        }
        onReturn();
    }

    private void onReturn() {
        // This is set before navigating so the return event is intercepted while the page leaves.
        isReturnAllEven = true;
        // The first matching source decides the return target; the face-change site takes priority
        // over every album or entry flag.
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
        // The preview is covered in black while paused, so no stale frame shows on resume.
        iv_camera_mask.setBackgroundColor(getResources().getColor(com.garmevio.changeface_v.R.color.black));
        changeSystemUiVisibility(View.VISIBLE);
        super.onPause();
    }

    private void pauseGL() {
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
            mBrightnessBar.SetVisibility(View.GONE);
        }
        // Both flags are reset so a resumed camera goes through first-open and first-frame
        // handling again.
        isFirstOnPreviewFrame = true;
        isFirstInitCamera = true;
        if (mPatchMode == -1) {
            // System UI is hidden only when this page is on top and neither the composition line
            // view nor the filter introduction is visible.
            if (MyFramework.GetTopPage(mContext) instanceof CameraPageV2 && (mCameraLineView == null || mCameraLineView.getVisibility() == View.GONE) && (mFilterIntroduce == null || mFilterIntroduce.getVisibility() == View.GONE)) {
                changeSystemUiVisibility(View.GONE);
            }
        }
        isReturnAllEven = false;

        // If the page was paused at a confirm step (2 or 5) with no captured bitmap kept, the step
        // is stepped back by two, so 2 becomes 0 and 5 becomes 3, and capture is shown again. This
        // is skipped while the camera error view is showing.
        if (mAuthorityView.getVisibility() == View.GONE && tempPatchBmp == null) {
            if (mPatchMode == 2 || mPatchMode == 5) {
                mPatchMode -= 2;
                showCameraPatch();
            }
        }
        // This runs last, after the patch state and flags above are reset.
        resumeGL();
    }

    private void resumeGL() {
        if (null != mPreviewView) {
            // The preview size goes to the view, the RenderHelper statics and the camera handler
            // before the view resumes.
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
                    // Both callbacks are attached again on every resume; pauseGL detaches only the
                    // all-callback.
                    mCameraThread.setCameraCallback(this);
                    mCameraThread.setCameraAllCallback(this);
                }
                // Flash is restored only in high-quality mode; quick mode keeps the "off" set in
                // pauseGL.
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
            // The preview is paused before it is destroyed, as in onPause.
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
}
