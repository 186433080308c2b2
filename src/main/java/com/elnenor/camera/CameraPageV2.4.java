package com.elnenor.camera;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.camera.CameraAllCallback;
import cn.garmevio.camera2.CameraCallback;
import cn.garmevio.camera2.CameraHandler;
import cn.garmevio.camera2.ResultCallback;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ShareData;
import com.elnenor.album.ui.ManDialog;
import com.elnenor.camera.bean.LineInfoMgr;
import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.camera.resItemMrg.FilterItemMrg;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.camera.widget.CameraLineView;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.camera.widget.FilterView;
import com.elnenor.camera.widget.ManCameraHandler;
import com.elnenor.edit.EditPage;
import com.elnenor.edit.resBean.BeautyInfo;
import com.elnenor.edit.widget.face.FaceDataV2;
import com.elnenor.gldraw2.CameraRenderView;
import com.elnenor.gldraw2.DetectFaceCallback;
import com.elnenor.gldraw2.OnCaptureFrameListener;
import com.elnenor.gldraw2.RenderHelper;
import com.elnenor.gldraw2.RenderRunnable;
import com.elnenor.gldraw2.RenderThread;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterResMgr;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.utils.AnimationUtils;
import com.elnenor.utils.FolderPath;
import com.garmevio.changeface_v.photo.manager.PhotoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CameraPageV2 extends IPage implements CameraCallback, CameraAllCallback, DetectFaceCallback, OnCaptureFrameListener {

    protected CameraPageSite mSite;
    private Context mContext;
    private static boolean showFaceTip = true; // 进入AC是否显示人脸提示

    private PageHandler mPageHandler;
    /**
     * Static, so the chosen camera carries over to the next page instance.
     */
    public static int mCurrentCameraId = 1;//1 前置 0 后置
    private static boolean isFastTaken = false;//是否快拍，true为快拍，false不是快拍，需要拍人脸
    private boolean isFront;//是否前置摄像头
    private boolean isOnTaken;//正在拍摄中
    private boolean isFromSetingPageToPatch;//标识从设置页进补丁页，补丁页之后要从设置页返回
    private boolean isReturnAllEven = false;//是否禁止一切触屏 默认false
    private HashMap<String, Object> mParams;
    private boolean isFromJumpPage = false;//是否是从跳转来的
    private int openType = -1;//ac的打开方式，-1为普通拍摄
    /**
     * Built once per instance, so every shot from this page uses the same file name.
     */
    private String mFilePath = FolderPath.getEditFolderPath() + File.separator + System.currentTimeMillis() + "_edit_0.jpg";//保存图片的路径(Edit编辑页面需要传入该值)
    private boolean isToPreViewPage = false;//是否去预览页
    private int mOriginVisibility = -1;
    private int mSystemUiVisibility = -1;
    private boolean mSilenceOnTaken = true;//快门声 true无声
    private int isFirstPactch = 0;//是否第一次打补丁
    private int mPatchMode = -1;//补丁模式 -1不打补丁
    private int tempPreviewDegree = 0;//临时 预览旋转补丁
    private int tempPictureDegree = 0;//临时图片旋转补丁
    private Bitmap tempPatchBmp;//临时图片旋转截图
    private int rotate = 0;
    private CameraRenderView mPreviewView;
    private boolean isOpenFaceAdjust = true;//是否开启轮廓优化 true开false关
    private int mPictureSizeRatio = 0;//图片尺寸 0正方形1全屏
    private HandlerThread m_imageThread;// 美颜处理线程
    private ManCameraHandler manCameraHandler;
    private boolean mIsTouchToTakepic = false;//触屏拍照
    private SpecialDetailBean.DataBean.ResultBean.DetailBean mDetailBean;
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean mArticleListBean;
    private int isSelfMirror;
    private boolean isHasPreviewData;
    private ImageView iv_camera_line;
    private ImageView iv_focus;
    private ImageView iv_metering;
    private ImageView iv_shutter;
    private LinearLayout ll_head;
    private RelativeLayout mAuthorityView;
    private CameraLineView mCameraLineView;
    private int mCameraRealHeadMaskH;
    private int mCameraRealHeight;
    private int mCameraRealWidth;
    private int mFilterID;
    private FilterIntroduce mFilterIntroduce;
    private FilterRes mFilterRes;
    private FilterView mFilterView;
    private ArrayList<FilterAdapter.ItemInfo> mListInfos;
    private String mOrgPath;
    private int mThemeID;
    private RelativeLayout rl_bottom;
    private RelativeLayout rl_camera;
    private RelativeLayout rl_camera_page;
    private TextView tv_filter_name;
    private TextView tv_patch_rotate;
    public int mCurCameraMode;
    private int mCameraLineID;
    private String showCameraLineTip;
    private int mFaceCleanValue;
    private int mFaceColorValue;
    private float mFaceCleanPercent;

    private void saveSysConfig() {
        // Marks the first patch only once. After that, the stored "1" is never rewritten here.
        if (isFirstPactch == 0) {
            isFirstPactch = 1;
            SettingTagMgr.SetTagValue(mContext, "camera_isfirst_patch", "" + isFirstPactch);
        }

        // Mode and fast-take are stored only when no detail bean is set, so such a session leaves
        // the saved values as they were.
        if (mDetailBean == null) {
            SettingTagMgr.SetTagValue(mContext, "camera_mode", "" + mCurCameraMode);
            SettingTagMgr.SetTagValue(mContext, "camera_fastaken", "" + (isFastTaken ? 1 : 0));
        }

        // Ratio, touch-shot, filter and beauty are stored only when the page was not opened from a
        // jump.
        if (!isFromJumpPage) {
            //滤镜，美肤
            SettingTagMgr.SetTagValue(mContext, "camera_visibleratio", "" + mCurrentCameraPreviewRatio);
            SettingTagMgr.SetTagValue(mContext, "camera_touch_takepic", "" + (mIsTouchToTakepic ? 1 : 0));
            //保存修图状态和磨皮状态
            SettingTagMgr.SetTagValue(mContext, "camera_filter", "" + mFilterID);
            SettingTagMgr.SetTagValue(mContext, "camera_face_clean", "" + mFaceCleanValue);
            SettingTagMgr.SetTagValue(mContext, "camera_face_color", "" + mFaceColorValue);
        }
        // All values above are written with a single Save.
        SettingTagMgr.Save(mContext);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting here keeps touches from reaching child views while input is disabled or a
        // shot is in progress.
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
                if (mPatchMode != -1 && mAuthorityView.getVisibility() == View.GONE) {
                    // 补丁模式中不响应返回键
                } else {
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
                if (isHasPreviewData && (mCameraLineView == null || mCameraLineView.getVisibility() != View.VISIBLE)) {
                    if (mPreviewView != null && !isReturnAllEven && mPatchMode == -1) {
                        closeSetBasic();
                        takePic();
                        // This break sits inside both ifs. If the preview has no data, the line
                        // view is showing, patch mode is on or input is disabled, the case falls
                        // through to default.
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

    private int mCurrentCameraPreviewRatio;
    private int mOldCameraVisibleRatio;

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        super.onPageResult(siteID, params);
        // Resumes first, then reloads the filter list.
        onResume();
        // 从其它页面返回时，重置beauty数据，重新加载滤镜列表
        if (mFilterView != null) {
            mFilterView.reSetData();
            // Keeps the local list the same as the view's reloaded list.
            mListInfos = mFilterView.mListInfos;
        }
        if (params != null) {
            // 滤镜
            if (mFilterView != null) {
                if (params.containsKey("art_id")) {
                    // The value must be a non-null Integer. Otherwise the unboxing cast throws.
                    mThemeID = (int) params.get("art_id");
                    mFilterView.setSelbyGroUri(mThemeID);
                }
            }
        }
    }

    private void init() {
        FaceDataV2.ResetData();
        mPageHandler = new PageHandler();
        mParams = new HashMap<>();
        if (mListInfos == null) {
            mListInfos = FilterItemMrg.GetFilterRes((Activity) mContext, true, true);
        }
        LineInfoMgr.RefreshData(mContext);

        String cameravisibleratio = SettingTagMgr.GetTagValue(mContext, "camera_visibleratio");
        if (cameravisibleratio != null) {
            // The stored tags are written as "" + int. A non-numeric value would make parseInt
            // throw.
            mCurrentCameraPreviewRatio = Integer.parseInt(cameravisibleratio);
        }
        mOldCameraVisibleRatio = mCurrentCameraPreviewRatio;

        String valueStr = SettingTagMgr.GetTagValue(mContext, "camera_face_clean");
        if (valueStr != null) {
            mFaceCleanValue = Integer.parseInt(valueStr);
        }
        // For example, a stored value of 4 gives 4 / 8 = 0.5. Only its being non-zero is checked
        // later.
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
        // Filter id 0 means the entry at index 1 of the list, so the list must hold at least two
        // items.
        if (mFilterID == 0) {
            mFilterRes = (FilterRes) mListInfos.get(1).m_ex;
        } else {
            mFilterRes = FilterResMgr.GetFilter(mContext, mFilterID);
        }
        //图片尺寸1全屏，0，1:1
        valueStr = SettingTagMgr.GetTagValue(mContext, "cmr_img_quality");
        // A missing, empty or "0" value gives square. Any other value gives full screen.
        if (TextUtils.isEmpty(valueStr) || valueStr.equals("0")) {
            mPictureSizeRatio = 0;
        } else {
            mPictureSizeRatio = 1;
        }

        // 快门声音 true无声
        valueStr = SettingTagMgr.GetTagValue(mContext, "cmr_shutter_sound");
        if (valueStr != null) {
            // A stored 0 means silent (true). Any non-zero value turns the shutter sound on.
            mSilenceOnTaken = !(Integer.parseInt(valueStr) != 0);
        }
        valueStr = SettingTagMgr.GetTagValue(mContext, "cmr_self_timer_mirror");
        if (valueStr != null) {
            isSelfMirror = Integer.parseInt(valueStr);
        }

        valueStr = SettingTagMgr.GetTagValue(mContext, "camera_touch_takepic");
        if (valueStr != null) {
            // Only "1" enables touch-to-shoot.
            mIsTouchToTakepic = Integer.parseInt(valueStr) == 1;
        }

        // 显示镜导线?
        showCameraLineTip = SettingTagMgr.GetTagValue(mContext, "camera_line_tip");
        if (showCameraLineTip == null) {
            // The tip defaults to "on" when it has never been stored.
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

        valueStr = SettingTagMgr.GetTagValue(mContext, "camera_fastaken");
        // This only turns the static flag on. A missing or other value leaves whatever it already
        // held.
        if (valueStr != null && valueStr.equals("1")) {
            isFastTaken = true;
        }
        valueStr = SettingTagMgr.GetTagValue(mContext, "cmr_countour_optimization");
        // Contour optimization defaults to on. Only "0" turns it off.
        if (valueStr != null && valueStr.equals("0")) {
            isOpenFaceAdjust = false;
        }


    }

    private void changeSystemUiVisibility(int systemUiVisibility) {
        // Only normal shooting changes the status and navigation bars.
        if (openType != -1) {
            return;
        }
        // Skip the call when the state has not changed.
        if (systemUiVisibility == mSystemUiVisibility) {
            return;
        }
        int vis = ShareData.showOrHideStatusAndNavigation(getContext(), systemUiVisibility == View.SYSTEM_UI_FLAG_VISIBLE, mOriginVisibility, systemUiVisibility == View.SYSTEM_UI_FLAG_VISIBLE);
        // The original visibility is captured once, on the first hide, and passed back on every
        // later call.
        if (mOriginVisibility == -1 && systemUiVisibility == View.GONE) {
            mOriginVisibility = vis;
        }
        mSystemUiVisibility = systemUiVisibility;
    }

    private RelativeLayout rl_glview;

    private void initView() {
        rl_glview = new RelativeLayout(mContext);
        // The GL container is added first, so the inflated page added after it draws on top.
        FrameLayout.LayoutParams rlView = new FrameLayout.LayoutParams(ShareData.m_screenRealWidth, ShareData.m_screenRealHeight);
        rlView.gravity = Gravity.TOP;
        addView(rl_glview, rlView);


        View view = LayoutInflater.from(mContext).inflate(R.layout.page_camera, null);
        rl_camera_page = (RelativeLayout) view.findViewById(R.id.rl_camera_page);
        FrameLayout.LayoutParams rl;
        // Normal shooting fills the parent. Other modes use the real screen size.
        if (openType == -1) {
            rl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            rl = new FrameLayout.LayoutParams(ShareData.m_screenRealWidth, ShareData.m_screenRealHeight);
        }
        addView(view, rl);
        initHead();
        initBottom();
        initAuthorityView();
        initCamera();
        // 非普通拍摄时首次进入显示人脸提示
        if (openType != -1 && showFaceTip) {
            // The flag is static, so the tip shows only once per process, before the dialog opens.
            showFaceTip = false;
            PhotoManager.getInstance().showTipDialog((AppCompatActivity) mContext, false);
        }
    }

    private void initCamera() {
        rl_camera = (RelativeLayout) rl_camera_page.findViewById(R.id.rl_camera);
        rl_camera.getLayoutParams().width = ShareData.m_screenRealWidth;
        rl_camera.getLayoutParams().height = ShareData.m_screenRealHeight;
        initCameraMaskSizeView();
        // Non-normal modes force ratio 1, overriding the stored value, before the mask setup below
        // runs.
        if (openType != -1) {
            mCurrentCameraPreviewRatio = 1;
        }
        if (mCameraLineID != -1 || mArticleListBean != null) {
            setCameraLineById(mCameraLineID);
        } else {
            toSetCameraMaskSize(false);
        }
        //相机初始化
        isFront = (mCurrentCameraId == 1);
        openCamera();
        rl_camera.setOnTouchListener(mOnTouchListener);
        iv_focus = (ImageView) rl_camera.findViewById(R.id.iv_focus);
        iv_metering = (ImageView) rl_camera.findViewById(R.id.iv_metering);
        initBrightness();
        tv_filter_name = (TextView) rl_camera_page.findViewById(R.id.tv_filter_name);
    }

    private void showCameraPatchDialog() {
        changeSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        closeSetBasic();
        closeSelectCameraFilter();
        closeSelectModifiedFace();
        // Patch steps: the dialog sets 0, showCameraPatch raises it to 1 (or 4), and OK raises it
        // to 2 (or 5). The rotate and OK buttons act only at 1 or 4.
        mPatchMode = 0;
        mCameraPatchDialog = ManDialog.getInstance(mContext, 4);
        mCameraPatchDialog.setDialogItemClickListener(mDialogListener);
        mCameraPatchDialog.show();

    }

    private ManDialog mCameraPatchDialog;
    private LinearLayout ll_camera_patch;
    private TextView tv_patch_ok;
    private RelativeLayout.LayoutParams rlp;

    private void showCameraPatch() {
        tempPatchBmp = null;
        // Views are looked up and listeners attached only on the first call.
        if (ll_camera_patch == null) {
            ll_camera_patch = (LinearLayout) rl_camera_page.findViewById(R.id.ll_camera_patch);
            rlp = (RelativeLayout.LayoutParams) ll_camera_patch.getLayoutParams();
            tv_patch_rotate = (TextView) ll_camera_patch.findViewById(R.id.tv_patch_rotate);
            tv_patch_rotate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPatchMode == 1 || mPatchMode == 4) {
                        onPatchPreviewDegree();
                    }
                }
            });
            tv_patch_ok = (TextView) ll_camera_patch.findViewById(R.id.tv_patch_ok);
            tv_patch_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPatchMode == 1 || mPatchMode == 4) {
                        // Moving past the accepted step makes repeated taps do nothing until
                        // showCameraPatch runs again.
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
        AnimationUtils.translateANIM(ll_camera_patch, 200, 0, 0, 1, 0, false, null);
        mPatchMode++;
        rotate = 0;
        // Both degrees are read from settings before the render task is queued.
        tempPreviewDegree = getPreviewPatchDegree();
        tempPictureDegree = getPicturePatchDegree();
        if (mPreviewView != null) {
            // The degree is applied on the render thread. The runnable reads tempPreviewDegree
            // when it runs, not when it is queued.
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

    private void closeCameraPatch() {
        // When entered from the settings page, closing returns to it instead of restoring the
        // camera UI.
        if (isFromSetingPageToPatch) {
            onReturn();
        } else {
            changeSystemUiVisibility(View.GONE);
            tempPatchBmp = null;
            // Setting -1 lets back, the capture keys and the render checks treat patching as
            // finished.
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

    private void onPatchPreviewDegree() {
        CameraHandler cameraHandler = RenderHelper.getCameraHandler();
        if (cameraHandler != null) {
            cameraHandler.patchPreviewDegree(new ResultCallback<Integer>() {
                @Override
                public void onCallback(final Integer r) {
                    // The result is stored first, then handed to the render thread.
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

    private int getPreviewPatchDegree() {
        // 90 is used when nothing is stored or the camera id is neither 0 nor 1.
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
        CameraData cameraData = new CameraData();
        boolean isFrontCamera;
        isFrontCamera = mCurrentCameraId == 1;
        // With isSelfMirror 0, the data is passed as not front even for the front camera.
        if (isSelfMirror == 0) {
            isFrontCamera = false;
        }
        cameraData.SetData(getContext(), dataOfFormat, getPictureDegree(), isFrontCamera ? 1 : 0, -1f, mCameraRealWidth, mCameraRealHeight, mCameraRealHeadMaskH, 0, mCurrentCameraPreviewRatio);
        boolean needBeauty = isOpenFaceAdjust;
        BeautyInfo beautyInfo = new BeautyInfo();
        if (openType == -1) {
            if (mFilterRes != null) {
                // A chosen filter is always applied. The default filter (id 0) is applied only if
                // it carries blur or vignette.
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
            // This percent is non-zero exactly when mFaceCleanValue is non-zero.
            if (mFaceCleanPercent != 0) {
                beautyInfo.setCleanValue(mFaceCleanValue);
                needBeauty = true;
            }
            if (mFaceColorValue != 0) {
                beautyInfo.setColorValue(mFaceColorValue);
                needBeauty = true;
            }
        } else {
            // Non-normal modes always beautify with clean 6 and colour 3, and the result is not
            // saved.
            needBeauty = true;
            beautyInfo.setCleanValue(6f);
            beautyInfo.setColorValue(3f);
            cameraData.isNotNeedSave = true;
        }
        beautyInfo.isNeedFaceAdjust = isOpenFaceAdjust;
        if (needBeauty) {
            cameraData.mBeautyInfo = beautyInfo;
        }
        // The beauty thread and its handler are created on the first capture and reused after
        // that.
        if (m_imageThread == null) {
            m_imageThread = new HandlerThread("beauty_thread");
            m_imageThread.start();
            manCameraHandler = new ManCameraHandler(m_imageThread.getLooper(), mContext, mPageHandler);
        }
        manCameraHandler.obtainMessage(23, cameraData).sendToTarget();
    }

    private void toPreViewPage() {
        if (openType != -1) {
            toChangeFaceAc(null);
        } else {
            isToPreViewPage = true;
            // mParams is shared between navigations and cleared so keys from earlier calls do not
            // carry over.
            mParams.clear();
            mParams.put("key_is_from_take_pics", true);
            // The original path is added only when it is non-empty.
            if (!TextUtils.isEmpty(mOrgPath)) {
                mParams.put("key_org_path", mOrgPath);
            }
            mParams.put(EditPage.KEY_AC_PIC_PATH, mFilePath);
            mSite.toPreViewPage(mContext, mParams);
        }
    }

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

}
