package com.elnenor.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.camera.CameraAllCallback;
import cn.garmevio.camera2.CameraCallback;
import cn.garmevio.framework.IPage;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.tianutils.MakeBmpV2;
import cn.garmevio.tianutils.ShareData;
import com.elnenor.camera.bean.LineInfoMgr;
import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.camera.resItemMrg.FilterItemMrg;
import com.elnenor.camera.site.CameraChangeFaceSite;
import com.elnenor.camera.site.CameraPageSite;
import com.elnenor.camera.widget.CameraLineView;
import com.elnenor.camera.widget.FilterIntroduce;
import com.elnenor.camera.widget.FilterView;
import com.elnenor.camera.widget.ModifiedFaceView;
import com.elnenor.edit.EditPage;
import com.elnenor.gldraw2.CameraRenderView;
import com.elnenor.gldraw2.DetectFaceCallback;
import com.elnenor.gldraw2.OnCaptureFrameListener;
import com.elnenor.gldraw2.RenderFilterManager;
import com.elnenor.gldraw2.RenderHelper;
import com.elnenor.gldraw2.RenderRunnable;
import com.elnenor.gldraw2.RenderThread;
import com.elnenor.mancamera2017.R;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.ResType;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.statistics.MyCamHommeStati;
import com.elnenor.sticker.StickersManager;
import com.elnenor.utils.AnimationUtils;
import com.elnenor.utils.FolderPath;
import com.elnenor.utils.PercentUtil;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class CameraPageV2 extends IPage implements CameraCallback, CameraAllCallback, DetectFaceCallback, OnCaptureFrameListener
{
    /**
     * Static, so the camera facing and flash mode below carry over between instances of this page.
     */
    public static int mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private static String mCurrentFlashMode = "off";
    private static int mFlashModeResId = R.drawable.ic_flash_off_shadow;
    /**
     * These values match PageHandler message codes 3 and 4.
     */
    public static final int setModifiedFaceParams = 3;
    public static final int setCameraFilter = 4;
    protected CameraPageSite mSite;
    protected CameraChangeFaceSite mFaceSite;
    private TextView tv_filter_name;
    private RelativeLayout rl_camera_page;
    private RelativeLayout rl_bottom;
    private ImageView iv_bg;
    private ImageView iv_line_show;
    private ImageView iv_to_cameraLine;
    private ImageView iv_camera_line;
    private ImageView iv_set_cameraSize;
    private CameraRenderView mPreviewView;
    private CameraLineView mCameraLineView;
    private FilterIntroduce mFilterIntroduce;
    private FilterView mFilterView;
    private ImageView iv_random;
    private ModifiedFaceView mModifiedFaceView;
    private RelativeLayout.LayoutParams rlp;
    private Context mContext;
    private HashMap<String, Object> mParams;
    private FilterRes mFilterRes;
    private int mFilterID;
    private boolean cancelCameraOnTouchEven;
    private String mOrgPath;
    /**
     * A timestamped default path. A 65281 message carrying a String replaces it; one carrying a
     * Bitmap writes the JPEG to whatever path is current.
     */
    private String mFilePath = FolderPath.getEditFolderPath() + File.separator + System.currentTimeMillis() + "_edit_0.jpg";
    private int mOldCameraVisibleRatio;
    private int mCurrentCameraPreviewRatio;//可见范围比例
    private boolean haseCameraLine;
    private boolean rate_4_3;
    private int mCameraLineID;
    private String mCameraLinePath;
    private String mCameraLineShowPath;//构图预览图片地址
    private int mFaceCleanValue;
    private int mFaceColorValue;
    private float mFaceCleanPercent;
    private ArrayList<FilterAdapter.ItemInfo> mListInfos;
    private ArrayList<FilterRes> mFilterResArr;
    private PageHandler mPageHandler;
    private ImageView iv_set_basic;

    private void addCameraLineView() {
        changeSystemUiVisibility(View.VISIBLE);
        mCameraLineView = new CameraLineView(mContext, mPageHandler);
        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_camera_page.addView(mCameraLineView, rlp);
    }

    private void closeSelectCameraLine() {
        changeSystemUiVisibility(View.GONE);
        // Runs only if the line picker is showing. isOpen is cleared at once, but the view is
        // hidden only after the 200 ms slide ends.
        if (mCameraLineView != null && mCameraLineView.getVisibility() == View.VISIBLE) {
            StatService.onPageEnd(mContext,getResources().getResourceEntryName(R.integer.构线图页));
            MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_选择构图_退出选择构图);
            mCameraLineView.isOpen = false;
            AnimationUtils.translateANIM(mCameraLineView, 200, 0.0f, 1.0f, 0.0f, 0.0f, false, new Animation.AnimationListener() {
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

    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean mArticleListBean;

    /**
     * Builds a line from the article's composition data and ignores any id. It returns null when
     * the article has no composition line, and the caller then only resizes the mask.
     */
    private TeachLineRes buildDataForLineInAC() {
        TeachLineRes teachLineRes = null;
        if (mArticleListBean.getComposition_line() != null) {
            teachLineRes = new TeachLineRes();
            teachLineRes.m_id = 0;
            String ratio = mArticleListBean.getComposition_line().getScale();
            // Any scale other than "1:1" or "3:4" is handled as 4:3. It gets the same ratio code
            // as 3:4 (1), but rate_4_3 is set so loadLineBmp changes the line image before showing
            // it. "1:1" maps to ratio 2.
            if (ratio.equals("1:1")) {
                teachLineRes.ratio = 2;
            } else if (ratio.equals("3:4")) {
                teachLineRes.ratio = 1;
            }else {
                rate_4_3 = true;
                teachLineRes.ratio = 1;
            }
            teachLineRes.m_source = mArticleListBean.getComposition_line().getMaterialImg();
            teachLineRes.m_cover = mArticleListBean.getComposition_line().getComposeImg();
        }
        return teachLineRes;
    }

    /**
     * While a line is active, the aspect-ratio button is dimmed and loses its touch listener,
     * because the line dictates the ratio. mCurrentCameraPreviewRatio must be set before
     * toSetCameraMaskSize so the mask uses the line's ratio.
     */
    private void setCameraLine(TeachLineRes res) {
        if (res != null) {
            mCameraLineID = res.m_id;
            iv_set_cameraSize.setOnTouchListener(null);
            iv_set_cameraSize.setAlpha(0.4f);
            closeSelectCameraLine();
            haseCameraLine = true;
            mCurrentCameraPreviewRatio = res.ratio;
            iv_to_cameraLine.setImageResource(R.drawable.ic_to_cameraline_sel);
            mCameraLinePath = res.m_source;
            mCameraLineShowPath = res.m_cover;
            loadLineBmp(mCameraLinePath);
            toSetCameraMaskSize(false);
            // iv_line_show is bound lazily here. openLineShow and closeLineShow dereference it, so
            // they need a line to have been set first.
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
     * Swaps the line overlay for its cover preview. It does nothing when the line has no cover
     * path; closeLineShow restores the plain line image.
     */
    private void openLineShow() {
        if (mCameraLineShowPath != null && !mCameraLineShowPath.equals("")) {
            iv_line_show.setImageResource(R.drawable.ic_line_show_sel);
            loadLineBmp(mCameraLineShowPath);
        }
    }

    private void closeLineShow() {
        if (mCameraLineShowPath != null && !mCameraLineShowPath.equals("")) {
            iv_line_show.setImageResource(R.drawable.ic_line_show_nor);
            loadLineBmp(mCameraLinePath);
        }
    }

    /**
     * Glide loads asynchronously, so iv_camera_line changes only when the bitmap arrives. Between
     * openLineShow and closeLineShow, whichever load finishes last wins.
     */
    private void loadLineBmp(String url) {
        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Bitmap bmp=resource;
                // Only when rate_4_3 is set does the bitmap go through MakeBmpV2.CreateBitmapV2
                // with 90. 1:1 and 3:4 lines are shown exactly as Glide loads them.
                if (rate_4_3) {
                    bmp = MakeBmpV2.CreateBitmapV2(resource, 90, 0, -1f, -1, -1, Bitmap.Config.ARGB_8888);
                }
                iv_camera_line.setImageBitmap(bmp);
            }
        });
    }

    private void reSetIsNeedBg() {
        // The background is needed only at ratio 0 while the face panel or the filter panel is
        // showing.
        if (mCurrentCameraPreviewRatio == 0 && ((mModifiedFaceView != null && mModifiedFaceView.getVisibility() == View.VISIBLE) || (mFilterView != null && mFilterView.getVisibility() == View.VISIBLE))) {
            iv_bg.setVisibility(View.VISIBLE);
        } else {
            iv_bg.setVisibility(View.GONE);
        }
    }

    private void toSelectModifiedFace() {
        if (mModifiedFaceView == null) {
            mModifiedFaceView = new ModifiedFaceView(mContext, mPageHandler, mFaceCleanValue, mFaceColorValue);
            // The same 348-unit bottom-aligned height is used for the filter panel, so both panels
            // cover the same area.
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PercentUtil.HeightPxxToPercent(348));
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rl_camera_page.addView(mModifiedFaceView, rlp);
        } else {
            mModifiedFaceView.setVisibility(View.VISIBLE);
        }
        reSetIsNeedBg();
        AnimationUtils.translateANIM(mModifiedFaceView, 200, 0.0f, 0.0f, 1.0f, 0.0f, false, null);
        bottomANM(false);
    }

    private void closeSelectModifiedFace() {
        if (mModifiedFaceView != null && mModifiedFaceView.getVisibility() == View.VISIBLE) {
            iv_bg.setVisibility(View.GONE);
            cancelCameraOnTouchEven = true;
            AnimationUtils.translateANIM(mModifiedFaceView, 150, 0.0f, 0.0f, 0.0f, 1.0f, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bottom bar comes back only after the panel has finished sliding out.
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
     * Runs on the render thread, so mFaceCleanValue, mFaceColorValue and mFaceCleanPercent are
     * written off the UI thread. Mode 0 is skin smoothing and any other mode is face colour.
     */
    private void setModifiedFaceParams(final int mode, final int value) {
        if (mPreviewView != null) {
            mPreviewView.queueEvent(new RenderRunnable() {
                @Override
                public void run(RenderThread thread) {
                    RenderFilterManager filterManager = thread.getFilterManager();
                    if (mode == 0) {
                        mFaceCleanValue = value;
                        // The smoothing slider runs 0..8, so a value of 4 gives 0.5. The raw value
                        // is stored before the override below, so the slider keeps its position
                        // even when the applied strength is 0.
                        float percent = value / 8.0f;
                        // On the back camera without mOriPocoFace, smoothing is forced to 0
                        // whatever the slider says.
                        if (StickersManager.getInstance().mOriPocoFace == null && mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            percent = 0;
                        }
                        mFaceCleanPercent = percent;
                        if (filterManager != null) {
                            filterManager.setBeautifyParams(mFaceCleanPercent, 0, 0, 0, 0);
                        }
                    } else {
                        mFaceColorValue = value;
                        // The colour slider runs 0..6, so a value of 3 gives 0.5.
                        float percentColor = value / 6.0f;
                        if (filterManager != null) {
                            filterManager.setFaceColorParams(percentColor);
                        }
                    }
                }
            });
        }
    }

    private void toSelectCameraFilter() {

        if (mFilterView == null) {
            mFilterView = new FilterView(mContext, mPageHandler, true, mFilterID);
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PercentUtil.HeightPxxToPercent(348));
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rl_camera_page.addView(mFilterView, rlp);
            mFilterView.setData(mListInfos);
        } else {
            mFilterView.setVisibility(View.VISIBLE);
        }
        reSetIsNeedBg();
        iv_random.setVisibility(View.VISIBLE);
        AnimationUtils.translateANIM(mFilterView, 200, 0.0f, 0.0f, 1.0f, 0.0f, false, null);
        bottomANM(false);
    }

    private void closeSelectCameraFilter() {
        MyCamHommeStati.onClickByRes(R.string.镜头拍摄_拍照页_滤镜列表页_收起滤镜列表);
        if (mFilterView != null && mFilterView.getVisibility() == View.VISIBLE) {
            iv_bg.setVisibility(View.GONE);
            cancelCameraOnTouchEven = true;
            AnimationUtils.translateANIM(mFilterView, 150, 0.0f, 0.0f, 0.0f, 1.0f, false, new Animation.AnimationListener() {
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
     * res must not be null because m_id is read straight away. A null name clears the label rather
     * than showing a tip. The colour filter and blur flag are applied on the render thread, so the
     * preview changes a frame or more later.
     */
    private synchronized void setCameraFilter(final FilterRes res, boolean showName) {
        mFilterRes = res;
        mFilterID = res.m_id;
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
     * Draws filters without replacement and refills from the database once every one has been
     * used. Random.nextInt needs a positive bound, so getDbRes must return at least one filter.
     */
    private void startRandom() {
        if(mFilterResArr.size() == 0) {
            mFilterResArr = FilterItemMrg.getDbRes(mContext);
        }
        int size = mFilterResArr.size();
        Random random = new Random();
        int index = random.nextInt(size);
        int mFilterUri = mFilterResArr.get(index).m_id;
        mFilterResArr.remove(index);
        mFilterView.SetSelectByUri(mFilterUri,true);
    }

    private void toShowFilterIntroduce(FilterRes res) {
        changeSystemUiVisibility(View.VISIBLE);
        if (mFilterIntroduce == null) {
            mFilterIntroduce = new FilterIntroduce(mContext, mPageHandler, res);
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Margins of +screen width and -screen width keep the view its full size but place it
            // just off the right edge, ready to slide in.
            rlp.setMargins(ShareData.getScreenW(), 0, -ShareData.getScreenW(), 0);
            rl_camera_page.addView(mFilterIntroduce, rlp);
        } else {
            mFilterIntroduce.setData(res);
            mFilterIntroduce.setVisibility(View.VISIBLE);
        }
        // Posted rather than called directly, so tANM runs on a later message pass, after the view
        // added above has been handled.
        mPageHandler.post(new Runnable() {
            @Override
            public void run() {
                mFilterIntroduce.tANM(true);
            }
        });
    }

    private void closeFilterIntroduce() {
        changeSystemUiVisibility(View.GONE);
        if (mFilterIntroduce != null && mFilterIntroduce.getVisibility() == View.VISIBLE) {
            mFilterIntroduce.tANM(false);
        }
    }

    /**
     * The front camera has no usable flash, so the button is disabled and shows "off". The stored
     * mCurrentFlashMode is still pushed to the camera handler either way.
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

    private void toChangeFaceAc(byte[] data) {
        mParams.clear();
        mParams.put(EditPage.KEY_AC_PIC_PATH, mFilePath);
        mFaceSite.toChangeFace(mContext, mParams);
    }

    public class PageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://构图选择完成 关闭选择界面
                    closeSelectCameraLine();
                    break;
                case 2://使用构图
                    // Captures the ratio in effect before setCameraLine overwrites it with the
                    // line's ratio.
                    mOldCameraVisibleRatio = mCurrentCameraPreviewRatio;
                    setCameraLine((TeachLineRes) msg.obj);
                    break;
                case 3://修型参数
                    stopTimer();
                    setModifiedFaceParams(msg.arg1, msg.arg2);
                    break;
                case 4://滤镜切换
                    stopTimer();
                    setCameraFilter(((FilterRes) (msg.obj)), true);
                    break;
                // Same as case 4, but the filter name tip is not shown.
                case 5:
                    stopTimer();
                    setCameraFilter(((FilterRes) (msg.obj)), false);
                    break;
                case 17://前往滤镜主题
                    // Paused before leaving for the theme page; code 65 does the same before the
                    // theme intro page.
                    onPause();
                    mParams.clear();
                    mParams.put("resType", ResType.FILTER);
                    mParams.put("typeOnly", true);
                    mSite.toThemePage(mContext, mParams);
                    break;
                case 33://查看滤镜介绍
                    stopTimer();
                    toShowFilterIntroduce((FilterRes) msg.obj);
                    break;
                case 49://查看滤镜介绍 返回按钮或者背景点击
                    closeFilterIntroduce();
                    break;
                case 65:
                    onPause();
                    mParams.clear();
                    mParams.put("art_id", msg.obj);
                    mSite.toThemeIntroPage(mContext, mParams);
                    break;
                case 65281:
                    if (msg.obj instanceof String) {
                        mFilePath = (String) msg.obj;
                    } else if (msg.obj instanceof Bitmap) {
                        Bitmap tempBmp = (Bitmap) msg.obj;
                        // Quality 100, written synchronously on the handler's thread before the
                        // preview page opens.
                        ImageUtils.WriteJpg(tempBmp, 100, mFilePath);
                    }
                    toPreViewPage();
                    break;
                case 65282:
                    //记录原图路径
                    mOrgPath = (String) msg.obj;
                    break;
                case 81:
                    // Hides the introduction and refreshes lock state in the list only when both
                    // views exist. Otherwise the message is ignored.
                    if (mFilterIntroduce != null && mFilterView != null) {
                        mFilterIntroduce.setVisibility(View.GONE);
                        mFilterView.refreshLockData();
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
