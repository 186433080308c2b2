/*
 * Builds and runs the home page: it inflates page_home3, fills the carousel (HomePlayView2) from
 * AdMaster carousel resources or a default drawable, and fills two channel entries from AdMaster
 * channel resources or from two built-in entries. Every touch on the buttons goes through one
 * OnManTouchListener, which passes navigation to the HomePageSite, and the mUiEnable flag gates
 * all of the UI handlers. A frosted-glass overlay (mFrGlassGroup plus mShelter) follows the offset
 * passed to glassBackGround. Its image is either the blurred file the carousel reports or a screen
 * capture when a video is showing, and mShowType with mCurShowPos decides which. The lifecycle
 * hooks stop and restart carousel turning and switch the navigation layout flag, and onClose takes
 * down the views and callbacks.
 */
package com.elnenor.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.image.PocoDetector;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.util.AccountConstant;
import com.elnenor.account.util.AccountRegUtil;
import com.elnenor.admaster.AdMaster;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.admaster.data.FullScreenAdRes;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.album.AlbumUtil;
import com.elnenor.album.PreJobUtil;
import com.elnenor.album.tool.UserTagMgr;
import com.elnenor.album.ui.AlbumFileUtils;
import com.elnenor.content.RequestCallback;
import com.elnenor.home.customview.BaseProtocolCallBack;
import com.elnenor.home.customview.HomePlayView2;
import com.elnenor.home.customview.IHomePlayView;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.image.filter;
import com.elnenor.mancamera2017.R;
import com.elnenor.net.ManSettingBiz;
import com.elnenor.net.UpdateAppInfo;
import com.elnenor.setting.CustomView.ForceUpdateDialog;
import com.elnenor.setting.CustomView.UpdateAppDialog;
import com.elnenor.setting.HomePage4Controller;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.TongJi2;
import com.elnenor.utils.BrightnessUtils;
import com.elnenor.utils.FolderPath;
import com.elnenor.utils.ImageLoaderUtils;
import com.elnenor.utils.OnManTouchListener;
import com.elnenor.utils.ToastUtil;
import com.elnenor.utils.Utils;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 新首页；
 * 中间视图切换播放为自定义；
 */
public class HomePage3 extends IPage
{
    private static final String TAG = HomePage3.class.getSimpleName();
    //翻页时间
    protected static int VIEWPAGER_TURNING_TIME = 1000;
    //首次播放时间
    protected static int VIEWPAGER_FIRST_TURNING_TIME = 1000;

    public static int TO_CONTENTDETAIL_PAGE = 1340142;
    public static int TO_AXIS_PAGE = 1340127;

    /**
     * Kept as a Context but cast to Activity for window flags, the update dialogs and the screen
     * captures in the glass methods.
     */
    private Context mContext;
    private View mView;
    private ProgressDialog mProgressDlg;
    //顶部设置按钮
    private ImageView mIvSetting;
    /**
     * Public so other code can reach it; its visibility follows
     * PreJobUtil.s_IsHomeBtnRedPointVisible, read once in initView and again in updateUsrInfo.
     */
    public ImageView mIvSettingRedIcon;
    //点击关闭侧栏的区域；
    private View mClickCloseArea;
    //中间渲染视图容器；
    private FrameLayout mFrContainer;
    //模糊化容器；
    private FrameLayout mFrGlassGroup;
    //模糊化背景；
    private ImageView mIvGlassView;
    //渲染视图；
    private HomePlayView2 mViewPager;
    //底部到相机页按钮；
    private ImageView mIvToCamera;
    // 底部相册按钮
    private ImageView mIvToAlbum;
    /**
     * The album touch target, whose id is fr_modify, which is the id onActionUp switches on.
     */
    private View mFrToAlbum;
    //首页背景阴影板；
    private View mShelter;
    //当前是否是视频
    private boolean mIsCurrentShowVideo;

    //视频播放界面
    private VideoView mVideoView;
    //默认的Logo；
    private ImageView m_logo;

    //底部上部分区域
    //左侧通道
    private View mRlLeftChannelArea;
    /**
     * Filled by initAdRes with pos 1 from list element 0, either from the first mAdm entry or from
     * the drawable mResId.
     */
    private ImageView mIvLeftChannel;
    /**
     * Receives the element-0 title only when the title is non-empty; otherwise the text from the
     * layout stays.
     */
    private TextView mTvLeftChannel;

    //右侧通道
    private View mRlRightChannelArea;
    /**
     * Filled by initAdRes with pos 2 from list element 1, by the same image rule as the left
     * channel.
     */
    private ImageView mIvRightChannel;
    /**
     * Receives the element-1 title only when the title is non-empty.
     */
    private TextView mTvRightChannel;

    private FrameLayout.LayoutParams mRl_params;

    //缓存ADMaster数据；
    private List<AbsAdRes> mChannelList = new ArrayList<>();

    //当前显示的视频截图
    private Bitmap mGlassBmp;

    private boolean isReturnAllEven = false;

    //当前控制器；
    private HomePage4Controller mController;
    //当前视图所对应的Site;
    private HomePageSite mSite;
    /**
     * Gates the carousel click, position-change and glass-ready callbacks and the shared touch
     * listener; when false, those handlers do nothing. mCurShowPos is still updated regardless.
     */
    private boolean mUiEnable = true;

    /**
     * Set true in initData and false at the start of onClose, together with m_cmdEnabled.
     */
    protected boolean m_uiEnabled;
    protected boolean m_cmdEnabled;
    //视频截图是否已完成；
    private boolean mHasVideoCapture;
    //截图保存文件
    private String mCaptureFileName;
    //首页图片或视频List
    protected ArrayList<IHomePlayView.HomeShowInfo> m_imgs;
    //滑至当前；
    private int mCurShowPos;

    //时间戳控制回退；
    protected final int QUIT_DELAY = 2000;
    /**
     * Time of the last back press; it starts at 0, so the first press is always more than
     * QUIT_DELAY after it and only shows the toast.
     */
    private long mQuitTime = 0;
    //首页背景框的显示方式；
    private int[] mShowType;

    /**
     * Created in initView and registered with AccountRegUtil under "where_home_page" just before a
     * click URL is analyzed. Its isReturnAllEven flag drives onInterceptTouchEvent, and onClose
     * clears it and sets it to null.
     */
    private BaseProtocolCallBack mBaseProtocolCB;


    private Handler handler = new Handler();

    /**
     * Order matters here: mContext and mSite are stored before layoutHideNavigation casts the
     * context, and initView runs before initData because initData sets channel visibility and
     * hands the carousel its list.
     */
    public HomePage3(Context context, BaseSite site)
    {
        super(context, site);
        this.mContext = context;
        this.mSite = (HomePageSite) site;
        //恢复系统默认亮度
        if(BrightnessUtils.sBrightnessUtils!=null){
            // Stops the shared brightness helper's observer and then resets brightness, so the
            // home page does not keep a level set on another page.
            BrightnessUtils.sBrightnessUtils.unregisterBrightnessObserver();
            BrightnessUtils.sBrightnessUtils.resetToDefault();
        }
        // mContext must be an Activity here and in showSystemUi, because it is cast to reach the
        // window.
        layoutHideNavigation();
        // Inflated with no parent; the addView call below is what attaches it to this page.
        mView = LayoutInflater.from(mContext).inflate(R.layout.page_home3, null);
        initView(mView);
        initData();
        addView(mView);

        //页面开始统计代理
        StatService.onPageStart(mContext, this.getResources().getResourceEntryName(R.integer.首页));
        // The StatService.onPageEnd call in onClose uses the same resource entry name, which
        // closes this page-start record.
        AppStatistics.trackPageStart(R.string.首页);
    }


    /**
     * 初始化毛玻璃背景；
     */
    private void initGalssView()
    {
        // Renders the page into a screen-sized bitmap by calling draw, halves both sides and blurs
        // the result in place. For example, 1080x1920 becomes 540x960 before filter.fakeGlass
        // runs.
        mGlassBmp = Bitmap.createBitmap(ShareData.m_screenWidth, ShareData.m_screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mGlassBmp);
        draw(canvas);
        if(mGlassBmp!=null) {
            mGlassBmp = Bitmap.createScaledBitmap(mGlassBmp, mGlassBmp.getWidth() / 2, mGlassBmp.getHeight() / 2, true);
            filter.fakeGlass(mGlassBmp, 0);
        }
        mIvGlassView.setImageBitmap(mGlassBmp);
    }

    /**
     * Sets only SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, which lays the content out as if the
     * navigation bar were hidden; the call replaces any other flags. It is reapplied in the
     * constructor, onResume and onPageResult, and showSystemUi undoes it in onPause and onClose.
     */
    private void layoutHideNavigation()
    {
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    private void showSystemUi()
    {
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Ignores params; each call runs the SDK expiry check first and then the app update request.
     */
    @Override
    public void SetData(HashMap<String, Object> params)
    {
        updateULSeeSdk();
        UpdateApp();
    }

    /**
     * Skipped entirely while ManSettingBiz.PROOF_APPUPDATE is true. The response is handled in the
     * callback, and only code 200 with non-null data and ret_data leads to a dialog.
     */
    private void UpdateApp(){
        if(!ManSettingBiz.PROOF_APPUPDATE){
            ManSettingBiz.getUpdateInfo(mContext, new Handler(),new RequestCallback<UpdateAppInfo>() {
                @Override
                public void callback(UpdateAppInfo info) {
                    if (null != info) {
                        switch (info.getCode()) {
                            case 0:
                                break;
                            case 500:
                                break;
                            case 200:
                                UpdateAppInfo.DataBean data = info.getData();
                                if (null != data) {
                                    UpdateAppInfo.DataBean.RetDataBean ret_data = data.getRet_data();
                                    if (null != ret_data) {
                                        // update_type 1 prompts only when the stored
                                        // "new_app_version" tag is empty or differs from the
                                        // server version, so a matching stored value suppresses
                                        // the prompt. Type 2 prompts every time, and any other
                                        // value does nothing.
                                        int update_type = ret_data.getUpdate_type();
                                        switch (update_type) {
                                            case 1:
                                                String new_app_version = SettingTagMgr.GetTagValue(mContext, "new_app_version");
                                                // Example: if the tag holds the same string as
                                                // ret_data.getVersion().getVal(), the condition is
                                                // false and no dialog is shown.
                                                if (TextUtils.isEmpty(new_app_version) || !new_app_version.equals(ret_data.getVersion().getVal())) {
                                                    UpdateAppDialog updateAppDialog = UpdateAppDialog.getInstant((Activity) mContext, info);
                                                    updateAppDialog.show();
                                                }
                                                break;
                                            case 2:
                                                UpdateAppDialog updateAppDialog = UpdateAppDialog.getInstant((Activity) mContext, info);
                                                updateAppDialog.show();
                                                break;
                                            case 3:
                                                break;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
            });
        }

    }

    /**
     * 检测ULSee SDK是否过期，如果过期需要强制更新
     */
    private void updateULSeeSdk() {
        // The stored "ULSeeSdkOutOfDate" tag and the value from PocoDetector are both compared in
        // seconds, so the current time is divided by 1000. A positive stored tag decides the
        // result alone and returns early; an empty or non-positive tag falls through to
        // PocoDetector.
        long nowTime = System.currentTimeMillis();
        String outofDateStr = SettingTagMgr.GetTagValue(mContext, "ULSeeSdkOutOfDate");
        if(!TextUtils.isEmpty(outofDateStr) && Long.parseLong(outofDateStr) > 0 ){
            // Example: a tag of 1000 with now = 2,000,000 ms gives 2000 s, which is at least 1000,
            // so the force-update dialog shows; a tag of 3000 would show nothing and still return.
            if(Long.parseLong(outofDateStr) <= nowTime / 1000){
                ForceUpdateDialog updateDialog = ForceUpdateDialog.getInstant((Activity) mContext);
                updateDialog.show();
            }
            return;
        }

        long outofDateL = PocoDetector.ULSeeSdkOutOfDate();
        // The same seconds comparison applied to the SDK's own expiry value.
        if(outofDateL <= nowTime / 1000){
            ForceUpdateDialog updateDialog = ForceUpdateDialog.getInstant((Activity) mContext);
            updateDialog.show();
        }
    }
    /**
     * 页面挂起时将翻页停止；
     */
    @Override
    public void onPause()
    {
        // Stops the carousel and restores system UI visibility while the page is hidden.
        super.onPause();
        if(mViewPager!=null)
            mViewPager.stopTurning();
        showSystemUi();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Turning restarts only when the left page is closed, because an open left page keeps the
        // carousel stopped under the glass overlay. 4500 is the same value glassBackGround uses
        // when the overlay clears.
        if(mViewPager!=null&&!mSite.mIsLeftPageOpen)
            mViewPager.startTurning(4500);
        layoutHideNavigation();

    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params)
    {
        // Reapplies the layout flag after returning from another page.
        super.onPageResult(siteID, params);
        layoutHideNavigation();
    }


    @Override
    public void onClose()
    {
        // Order of teardown: clear the enable flags, clear the carousel, end the page statistics,
        // remove the views, release the protocol callback, restore system UI, and finally drop the
        // "where_home_page" callback that the click handlers register.
        super.onClose();
        m_uiEnabled = false;
        m_cmdEnabled = false;
        if(mViewPager!=null){
            mViewPager.clearAll();
        }
        StatService.onPageEnd(mContext, this.getResources().getResourceEntryName(R.integer.首页));
        removeView(mView);
        removeAllViews();
        if(mBaseProtocolCB != null){
            mBaseProtocolCB.clearAll();
            mBaseProtocolCB = null;
        }
        showSystemUi();
        AccountRegUtil.removeCb("where_home_page");
    }

    /**
     * 处理返回按钮的双击退出;
     */
    @Override
    public void onBack()
    {
        // Double-press exit. mQuitTime is updated on every press, so presses at t=0 and t=1500 ms
        // exit on the second press, while presses at t=0 and t=2500 ms show the toast twice.
        long time = System.currentTimeMillis();
        if(time - mQuitTime > QUIT_DELAY)
        {
            ToastUtil.showToast(getContext(), "再按一次返回键退出型男相机");
        }
        else
        {
            // A user who is not logged in has the UserTagMgr tags cleared just before the site
            // handles back.
            if(!AccountConstant.isUserLogin(mContext)){
                UserTagMgr.clearAll(mContext);
            }
            mSite.onBack();
        }
        mQuitTime = time;
    }

    /**
     * 毛玻璃化和退出；
     * @param offset
     * @param isReverse
     */
    public void glassBackGround(float offset, boolean isReverse){
        // offset is expected in 0..1; with isReverse the value is flipped to 1 - offset, so the
        // same ramp works in both directions.
        float tempOffset = offset;

        if(isReverse) {
            tempOffset = 1-offset;
        }
        // Only values in (0, 1] load the overlay; 0 falls through to the close branch further
        // down.
        boolean canGlass = tempOffset>0&&tempOffset<=1;
        if(canGlass) {
            //开始加载毛玻璃控件；
            if(mViewPager!=null)
                mViewPager.stopTurning();

            // While a video is showing, the screen is captured at most once per opening:
            // mHasVideoCapture is set even when the capture returns null, and is reset only when
            // the overlay reaches 0.
            if (mIsCurrentShowVideo && !mHasVideoCapture) {
                Activity activity = (Activity) mContext;
                long start_time = System.currentTimeMillis();

                Bitmap bitmap = AlbumUtil.captureWithoutStatusBar(activity);

                if (bitmap != null) {
                    filter.fakeGlass(bitmap, 0);
                    // The file name combines the carousel position and the current time; the path
                    // is also published in AccountConstant.sCacheFilePath until the overlay
                    // closes.
                    mCaptureFileName = FolderPath.getHomeGlassPath() + File.separator + mCurShowPos + "_" + System.currentTimeMillis() + ".jpg";
                    Utils.SaveImg(mContext, bitmap, mCaptureFileName, 100, false);
                    AccountConstant.sCacheFilePath = mCaptureFileName;
                    // The previous glass bitmap is recycled before the new capture replaces it, so
                    // only one is held.
                    if (mGlassBmp != null) {
                        mGlassBmp.recycle();
                        mGlassBmp = null;
                    }

                    mGlassBmp = bitmap;

                    mIvGlassView.setImageBitmap(mGlassBmp);
                }
                mHasVideoCapture = true;

                long time = System.currentTimeMillis() - start_time;
                Log.w("cap", "end time: " + time);
            }

            if (mFrGlassGroup.getVisibility() != View.VISIBLE)
                mFrGlassGroup.setVisibility(View.VISIBLE);
        }
        // The alpha rises three times as fast as the offset and is capped at 1, and the shelter
        // gets half of it. Example: offset 0.2 gives group 0.6 and shelter 0.3; offset 0.5 gives 1
        // and 0.5.
        tempOffset = tempOffset * 3;
        if(tempOffset>1)
            tempOffset = 1f;
        mFrGlassGroup.setAlpha(tempOffset);
        mShelter.setAlpha(tempOffset/2);
        // Reaching exactly 0 restarts turning if needed, deletes the saved capture and clears its
        // cached path, so the next opening captures a fresh frame, and then hides the group.
        if(tempOffset==0) {
            if(mViewPager!=null&&!mViewPager.isCurrentTurning())
                mViewPager.startTurning(4500);
            if(mIsCurrentShowVideo) {
                mHasVideoCapture = false;
                if(!TextUtils.isEmpty(mCaptureFileName))
                {
                    AlbumFileUtils.deleteFile(mCaptureFileName);
                    mCaptureFileName = null;
                    AccountConstant.sCacheFilePath = null;
                }
            }

            mFrGlassGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 切换主页面UI的事件触发；
     * @param isEnable
     */
    public void setUIEnable(boolean isEnable) {
        // Read by every carousel and touch handler set up in initView.
        mUiEnable = isEnable;
    }

    /**
     * 初始化视图
     * @param view
     */
    private void initView(View view)
    {
        // The protocol callback is configured here but is registered with AccountRegUtil only at
        // click time.
        mBaseProtocolCB = new BaseProtocolCallBack(mContext);
        mBaseProtocolCB.setCurInWhere(1);
        mBaseProtocolCB.setCurSiteShouldPopUp(true);
        mFrGlassGroup = (FrameLayout)view.findViewById(R.id.fr_glass);
        mIvGlassView = (ImageView)view.findViewById(R.id.iv_glass_view);
        mShelter = view.findViewById(R.id.view_shelter);

        mFrContainer = (FrameLayout)view.findViewById(R.id.fr_vp_container);
        // The carousel is created in code, and its height comes from countHeight so the default
        // image's aspect ratio is kept at full screen width.
        mViewPager = new HomePlayView2(mContext);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, countHeight());
        mViewPager.setLayoutParams(layoutParams);
        mFrContainer.addView(mViewPager);
        mViewPager.setHomeClickListener(new IHomePlayView.OnHomePlayViewClickListener() {
            @Override
            public void onClick(int pos) {
                // pos is checked against m_imgs before use. The default entry carries Boolean true
                // in mOtherInfo, so it passes the null check, matches neither ad type and does
                // nothing.
                if(mUiEnable){
                    if(pos >= 0 && pos <= m_imgs.size()-1){
                        IHomePlayView.HomeShowInfo info = m_imgs.get(pos);
                        if(info.mOtherInfo == null) {
                            return;
                        }

                        // For a click ad, the click Tj is sent before the URL is analyzed, and the
                        // URL is analyzed even when mClick is empty.
                        if(info.mOtherInfo instanceof ClickAdRes){
                            ClickAdRes clickAdRes = (ClickAdRes) info.mOtherInfo;
                            if(clickAdRes.mClickTjs != null && clickAdRes.mClickTjs.length > 0){
                                Utils.SendTj(mContext,clickAdRes.mClickTjs);
                            }
                            AccountRegUtil.addProtocolCb("where_home_page",mBaseProtocolCB);
                            AccountRegUtil.analyzeClickUrl("where_home_page",clickAdRes.mClick);
                        }else if(info.mOtherInfo instanceof FullScreenAdRes){
                            FullScreenAdRes fullScreenAdRes = (FullScreenAdRes) info.mOtherInfo;
                            // A full-screen ad opens its page only when mPageAdm is non-empty, but
                            // its click Tj is sent either way.
                            if(fullScreenAdRes.mPageAdm != null && fullScreenAdRes.mPageAdm.length > 0){
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("key_full_screen_res",fullScreenAdRes);
                                mSite.gotoFullScreenPage(params);
                            }
                            if(fullScreenAdRes.mClickTjs != null && fullScreenAdRes.mClickTjs.length > 0){
                                Utils.SendTj(mContext,fullScreenAdRes.mClickTjs);
                            }
                        }

                    }
                }
            }

            @Override
            public void onShowPosChange(int index, boolean b) {
                // The position is stored before the mUiEnable check, so isCurrentShowVideo stays
                // in step even while the UI is disabled.
                mCurShowPos = index;
                if(mUiEnable){
                    // b chooses between fading the logo in and fading it out over 300 ms. Fade-in
                    // makes the logo visible when it starts; fade-out hides it when it ends.
                    if(b){
                        if(m_logo.getVisibility()!=View.VISIBLE){
                            //淡入Logo；
                            ObjectAnimator showLogoAni = ObjectAnimator.ofFloat(m_logo, "alpha", 0f,1f);
                            showLogoAni.setDuration(300);
                            showLogoAni.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    m_logo.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    m_logo.clearAnimation();
                                    animation.removeAllListeners();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            showLogoAni.start();
                        }
                    }else {
                        if (m_logo.getVisibility() != View.GONE) {
                            //淡出Logo；
                            ObjectAnimator showLogoAni = ObjectAnimator.ofFloat(m_logo, "alpha", 1f, 0f);
                            showLogoAni.setDuration(300);
                            showLogoAni.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    m_logo.clearAnimation();
                                    m_logo.setVisibility(View.GONE);
                                    animation.removeAllListeners();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            showLogoAni.start();
                        }
                    }
                    // After the logo handling, the show Tj for the entry now in view is sent; the
                    // same bounds and null checks as in onClick apply.
                    if(index >= 0 && index <= m_imgs.size()-1) {
                        IHomePlayView.HomeShowInfo info = m_imgs.get(index);

                        if(info.mOtherInfo == null) {
                            return;
                        }
                        if(info.mOtherInfo instanceof ClickAdRes){
                            ClickAdRes clickAdRes = (ClickAdRes) info.mOtherInfo;
                            if(clickAdRes.mShowTjs != null && clickAdRes.mShowTjs.length > 0){
                                Utils.SendTj(mContext,clickAdRes.mShowTjs);
                            }
                        }else if(info.mOtherInfo instanceof FullScreenAdRes){
                            FullScreenAdRes fullScreenAdRes = (FullScreenAdRes) info.mOtherInfo;
                            if(fullScreenAdRes.mShowTjs != null && fullScreenAdRes.mShowTjs.length > 0){
                                Utils.SendTj(mContext,fullScreenAdRes.mShowTjs);
                            }
                        }

                    }

                }
            }

            @Override
            public void onGlassBackGroundReady(final String filePath) {
                // A non-empty path means the carousel supplied a ready glass image: it is decoded
                // to replace mGlassBmp, and the entry is marked as not video. An empty path marks
                // the entry as video, so glassBackGround captures the screen instead.
                if(mUiEnable) {
                    //开始加载毛玻璃控件；
                    if(!TextUtils.isEmpty(filePath)) {
                        Bitmap bitmap = Utils.DecodeImage(mContext, filePath, 0, -1f, -1, -1);
                        // Recycles the old bitmap before swapping, as the capture paths also do.
                        if(mGlassBmp != null) {
                            mGlassBmp.recycle();
                            mGlassBmp = null;
                        }
                        mGlassBmp = bitmap;
                        mIvGlassView.setImageBitmap(mGlassBmp);
                        mIsCurrentShowVideo = false;
                    }else {
                        mIsCurrentShowVideo = true;
                    }
                }
            }
        });

        // Six views (setting, camera, album, both channel areas and the close area) share
        // mTouchListener, which tells them apart by view id.
        mIvSetting = (ImageView)view.findViewById(R.id.iv_setting);
        mIvSetting.setOnTouchListener(mTouchListener);

        mIvSettingRedIcon = (ImageView)view.findViewById(R.id.iv_red_icon);
        // Initial red-dot state; updateUsrInfo reapplies the same rule later.
        mIvSettingRedIcon.setVisibility(PreJobUtil.s_IsHomeBtnRedPointVisible?View.VISIBLE:View.GONE);

        mIvToCamera = (ImageView)view.findViewById(R.id.iv_to_camera);
        mIvToCamera.setOnTouchListener(mTouchListener);
        mFrToAlbum = view.findViewById(R.id.fr_modify);
        mFrToAlbum.setOnTouchListener(mTouchListener);
        //左上Logo;
        m_logo = (ImageView) view.findViewById(R.id.iv_logo);

        mRlLeftChannelArea = view.findViewById(R.id.rl_left_channel_area);
        mRlLeftChannelArea.setOnTouchListener(mTouchListener);
        mIvLeftChannel = (ImageView) mRlLeftChannelArea.findViewById(R.id.iv_left_channel);
        mTvLeftChannel = (TextView) mRlLeftChannelArea.findViewById(R.id.tv_left_channel);

        mRlRightChannelArea = view.findViewById(R.id.rl_right_channel_area);
        mRlRightChannelArea.setOnTouchListener(mTouchListener);
        mIvRightChannel = (ImageView) mRlRightChannelArea.findViewById(R.id.iv_right_channel);
        mTvRightChannel = (TextView) mRlRightChannelArea.findViewById(R.id.tv_right_channel);

        //点击关闭侧栏的区域；
        mClickCloseArea = view.findViewById(R.id.fr_click_close_area);
        mClickCloseArea.setOnTouchListener(mTouchListener);
    }

    /**
     * Detaches the shared listener from each of the six views that initView attached it to.
     */
    private void clearTouchListener()
    {
        mClickCloseArea.setOnTouchListener(null);

        mRlRightChannelArea.setOnTouchListener(null);
        mRlLeftChannelArea.setOnTouchListener(null);


        mFrToAlbum.setOnTouchListener(null);
        mIvToCamera.setOnTouchListener(null);
        mIvSetting.setOnTouchListener(null);
    }

    /**
     * Only onActionUp acts; the down, click, move and cancel callbacks are empty.
     */
    private OnManTouchListener mTouchListener = new OnManTouchListener() {
        @Override
        public void onActionDown(View v, MotionEvent event) {
        }

        @Override
        public void onActionUp(View v, MotionEvent event) {
            int id = v.getId();

            if(mUiEnable) {
                switch (id) {
                    case R.id.iv_setting:
                        // The statistics are recorded before the left page is toggled open or
                        // closed.
                        StatService.onEvent(mContext, String.valueOf(HomePage3.this.getResources().getInteger(R.integer.首页_抽屉栏按钮)), HomePage3.this.getResources().getResourceEntryName(R.integer.首页_抽屉栏按钮));
                        TongJi2.AddCountByRes(mContext, R.integer.首页_抽屉栏按钮);
                        if (mSite.mIsLeftPageOpen)
                            mSite.closeLeftPage();
                        else
                            mSite.openLeftPage();
                        break;
                    case R.id.iv_to_camera:
                        // Navigation to the camera happens before the statistics calls.
                        mSite.toCameraPage(mContext, null);
                        StatService.onEvent(mContext, String.valueOf(HomePage3.this.getResources().getInteger(R.integer.首页_相机)), HomePage3.this.getResources().getResourceEntryName(R.integer.首页_相机));
                        TongJi2.AddCountByRes(mContext, R.integer.首页_相机);
                        AppStatistics.trackClick(R.string.附属功能_首页_首页_打开相机);
                        break;
                    case R.id.fr_modify:
                        StatService.onEvent(mContext, String.valueOf(HomePage3.this.getResources().getInteger(R.integer.首页_相册)), HomePage3.this.getResources().getResourceEntryName(R.integer.首页_相册));
                        TongJi2.AddCountByRes(mContext, R.integer.首页_相册);
                        mSite.toAlbumPage(mContext,null);
                        break;
                    // The close area only closes; it never opens the left page.
                    case R.id.fr_click_close_area:
                        if (mSite.mIsLeftPageOpen)
                            mSite.closeLeftPage();
                        break;
                    case R.id.rl_left_channel_area:
                        // The left channel reads element 0, and the right one reads element 1
                        // further down. The size checks matter because a single AdMaster entry
                        // leaves mChannelList with one element.
                        AbsAdRes leftAbsAdRes = null;
                        if (mChannelList != null && mChannelList.size() >= 1) {
                            leftAbsAdRes = mChannelList.get(0);
                        }
                        if (leftAbsAdRes != null) {

                            if (leftAbsAdRes instanceof ClickAdRes) {

                                ClickAdRes clickAdRes = (ClickAdRes) leftAbsAdRes;
                                // Unlike a carousel click, the URL is passed on only when mClick
                                // is non-empty.
                                if(!TextUtils.isEmpty(clickAdRes.mClick)){
                                    AccountRegUtil.addProtocolCb("where_home_page", mBaseProtocolCB);
                                    AccountRegUtil.analyzeClickUrl("where_home_page", clickAdRes.mClick);

                                }


                                if(clickAdRes.mClickTjs != null && clickAdRes.mClickTjs.length > 0){
                                    Utils.SendTj(mContext,clickAdRes.mClickTjs);
                                }
                                //统计结束
                            } else if (leftAbsAdRes instanceof FullScreenAdRes) {
                                //开始执行全屏请求
                                FullScreenAdRes fullScreenAdRes = (FullScreenAdRes) leftAbsAdRes;
                                if (fullScreenAdRes.mPageAdm != null && fullScreenAdRes.mPageAdm.length > 0) {
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("key_full_screen_res", fullScreenAdRes);
                                    mSite.gotoFullScreenPage(params);
                                }
                                if (fullScreenAdRes.mClickTjs != null && fullScreenAdRes.mClickTjs.length > 0) {
                                    Utils.SendTj(mContext, fullScreenAdRes.mClickTjs);
                                }

                            }

                            // Recorded for any non-null entry, including one that matches neither
                            // ad type.
                            AppStatistics.trackClick(R.string.附属功能_首页_首页_打开活动);
                        }
                        break;
                    case R.id.rl_right_channel_area:

                        AbsAdRes rightAbsAdRes = null;
                        // A size of at least 2 is needed before index 1 is read.
                        if (mChannelList != null && mChannelList.size() >= 2) {
                            rightAbsAdRes = mChannelList.get(1);
                        }
                        if (rightAbsAdRes != null) {

                            if (rightAbsAdRes instanceof ClickAdRes) {
                                ClickAdRes clickAdRes = (ClickAdRes)rightAbsAdRes;
                                if(!TextUtils.isEmpty(clickAdRes.mClick)){
                                    AccountRegUtil.addProtocolCb("where_home_page", mBaseProtocolCB);
                                    AccountRegUtil.analyzeClickUrl("where_home_page", clickAdRes.mClick);

                                }


                                if(clickAdRes.mClickTjs != null && clickAdRes.mClickTjs.length > 0){
                                    Utils.SendTj(mContext,clickAdRes.mClickTjs);
                                }
                                //统计结束
                            } else if (rightAbsAdRes instanceof FullScreenAdRes) {
                                //开始执行全屏请求
                                FullScreenAdRes fullScreenAdRes = (FullScreenAdRes) rightAbsAdRes;
                                if (fullScreenAdRes.mPageAdm != null && fullScreenAdRes.mPageAdm.length > 0) {
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("key_full_screen_res", fullScreenAdRes);
                                    mSite.gotoFullScreenPage(params);
                                }
                                if (fullScreenAdRes.mClickTjs != null && fullScreenAdRes.mClickTjs.length > 0) {
                                    Utils.SendTj(mContext, fullScreenAdRes.mClickTjs);
                                }

                            }

                            AppStatistics.trackClick(R.string.附属功能_首页_首页_打开活动);
                        }
                        break;
                }
            }

        }

        @Override
        public void onActionClick(View v, MotionEvent event) {

        }

        @Override
        public void onActionMove(View v, MotionEvent event) {

        }
        @Override
        public void onActionOnCancel(View v, MotionEvent event) {

        }
    };

    /**
     * Null-checked because this public method may be called before the view is set up.
     */
    public void updateUsrInfo(){
        if (mIvSettingRedIcon != null) {
            mIvSettingRedIcon.setVisibility(PreJobUtil.s_IsHomeBtnRedPointVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shared by the slide-in and slide-out animations; when either ends, it clears the area's
     * animation and detaches itself from that animation.
     */
    private Animation.AnimationListener mAniListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if(mClickCloseArea != null){
                mClickCloseArea.clearAnimation();
            }
            animation.setAnimationListener(null);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Each branch changes visibility only when the view is not already in the target state, so
     * repeated calls with the same flag start no new animation.
     */
    public void setClickCloseAreaStatus(boolean isShow){
        if(isShow){
            if(mClickCloseArea.getVisibility() != View.VISIBLE){
                mClickCloseArea.setVisibility(View.VISIBLE);
                Animation inAni = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
                inAni.setAnimationListener(mAniListener);
                mClickCloseArea.startAnimation(inAni);
            }
        }else{
            if(mClickCloseArea.getVisibility() !=View.GONE){
                mClickCloseArea.setVisibility(View.GONE);
                Animation outAni = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
                outAni.setAnimationListener(mAniListener);
                mClickCloseArea.startAnimation(outAni);
            }
        }
    }
    /**
     * Replaces any content with two built-in click entries. They have no mAdm, so initAdRes falls
     * back to mResId, and no show Tjs, so nothing is sent for them.
     */
    private void generateDefaulData() {
        mChannelList.clear();

        ClickAdRes adRes1 = new ClickAdRes();
        adRes1.mResId = R.drawable.ic_home_page_star_filter;
        adRes1.mTitle = "型男攻略";
        adRes1.mClick = "camhomme://goto?type=inner_app&pid=1340141";
        mChannelList.add(adRes1);

        ClickAdRes adRes2 = new ClickAdRes();
        adRes2.mResId = R.drawable.ic_home_page_shool_pic;
        adRes2.mTitle = "构图挑战";

        adRes2.mClick = "camhomme://goto?type=inner_app&pid=1341113";

        mChannelList.add(adRes2);

    }

    /**
     * pos is 1-based: 1 uses the left views and list element 0, and 2 uses the right views and
     * element 1. For a click ad, the first mAdm entry wins and mResId is the fallback; a
     * full-screen ad is shown only from mAdm.
     */
    private void initAdRes(List<AbsAdRes> list, int pos) {
        if (pos == 1) {
            mRlLeftChannelArea.setVisibility(View.VISIBLE);
        }else if (pos == 2) {
            mRlRightChannelArea.setVisibility(View.VISIBLE);
        }

        // Example: pos 2 reads list.get(1), so the list must hold at least two entries.
        AbsAdRes tempAdRes = list.get(pos - 1);
        if (tempAdRes instanceof ClickAdRes) {
            ClickAdRes clickAdRes = (ClickAdRes)tempAdRes;
            if (clickAdRes.mAdm != null && clickAdRes.mAdm.length > 0) {
                if (pos == 1) {
                    ImageLoaderUtils.displayImage(clickAdRes.mAdm[0], mIvLeftChannel);
                } else if (pos == 2) {
                    ImageLoaderUtils.displayImage(clickAdRes.mAdm[0], mIvRightChannel);
                }
            } else if (clickAdRes.mResId != 0) {
                if (pos == 1) {
                    ImageLoaderUtils.displayImage(clickAdRes.mResId, mIvLeftChannel);
                } else if (pos == 2) {
                    ImageLoaderUtils.displayImage(clickAdRes.mResId, mIvRightChannel);
                }
            }

            if (!TextUtils.isEmpty(clickAdRes.mTitle)) {
                if (pos == 1) {
                    mTvLeftChannel.setText(clickAdRes.mTitle);
                } else if (pos == 2) {
                    mTvRightChannel.setText(clickAdRes.mTitle);
                }
            }

            // The show Tj is sent each time an area is filled.
            if(clickAdRes.mShowTjs != null && clickAdRes.mShowTjs.length > 0){
                Utils.SendTj(mContext,clickAdRes.mShowTjs);
            }
        } else if (tempAdRes instanceof FullScreenAdRes) {
            FullScreenAdRes fullScreenAdRes = (FullScreenAdRes)tempAdRes;

            if (fullScreenAdRes.mAdm != null && fullScreenAdRes.mAdm.length > 0) {
                if (pos == 1) {
                    ImageLoaderUtils.displayImage(fullScreenAdRes.mAdm[0], mIvLeftChannel);
                } else if (pos == 2) {
                    ImageLoaderUtils.displayImage(fullScreenAdRes.mAdm[0], mIvRightChannel);
                }
            }

            if (!TextUtils.isEmpty(fullScreenAdRes.mTitle)) {
                if (pos == 1) {
                    mTvLeftChannel.setText(fullScreenAdRes.mTitle);
                } else if (pos == 2) {
                    mTvRightChannel.setText(fullScreenAdRes.mTitle);
                }
            }

            if(fullScreenAdRes.mShowTjs != null && fullScreenAdRes.mShowTjs.length > 0){
                Utils.SendTj(mContext,fullScreenAdRes.mShowTjs);
            }
        }
    }

    /**
     * The AdMaster channel count picks the layout: 1 fills the left area, 2 fills both, and a null
     * or empty list uses the defaults. Only counts of 1 and 2 fill any area.
     */
    private void initData() {

        m_uiEnabled = true;
        m_cmdEnabled = true;

        List<AbsAdRes> channelList = AdMaster.getInstance(mContext).getChannelAdRes();

        if (channelList != null && channelList.size() > 0) {
            mChannelList.addAll(channelList);
            int count = channelList.size();
            if (count == 1) {
                initAdRes(channelList, 1);
            } else if (count == 2) {
                mRlLeftChannelArea.setVisibility(View.VISIBLE);
                mRlRightChannelArea.setVisibility(View.VISIBLE);

                initAdRes(channelList, 1);
                initAdRes(channelList, 2);
            }

        } else if (channelList == null || channelList.size() == 0) {
            generateDefaulData();

                mRlLeftChannelArea.setVisibility(View.VISIBLE);
                mRlRightChannelArea.setVisibility(View.VISIBLE);

                initAdRes(mChannelList, 1);
                initAdRes(mChannelList, 2);

        }
        // The carousel list is built last, after the channel areas.
        GetHomeImgArr();
    }
    /**
     * 去除不存在的图片地址；
     */
    public void GetHomeImgArr()
    {
        // Keeps only the carousel resources whose first mAdm path exists as a file and wraps each
        // one as a HomeShowInfo for the carousel.
        ArrayList<IHomePlayView.HomeShowInfo> out = new ArrayList<>();
        List<AbsAdRes> AbsAdResList = AdMaster.getInstance(mContext).getCarouselRes();

        if(AbsAdResList != null && AbsAdResList.size() > 0) {
            int count = AbsAdResList.size();
            int pos = 0;
            //记录当前轮播数量
            mShowType = new int[count];

            for (AbsAdRes adRes : AbsAdResList){
                String[] adm = null;
                if(adRes instanceof  ClickAdRes){
                    adm = ((ClickAdRes)adRes).mAdm;
                }else if(adRes instanceof FullScreenAdRes){
                    adm = ((FullScreenAdRes)adRes).mAdm;
                }
                if(adm != null && adm.length > 0 && new File(adm[0]).exists()){
                    IHomePlayView.HomeShowInfo tempInfo = new IHomePlayView.HomeShowInfo();
                    tempInfo.mFileSource = adm[0];
                    tempInfo.mOtherInfo = adRes;
                    String filePath = (String)tempInfo.mFileSource;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A file that BitmapFactory cannot identify leaves outMimeType null and is
                    // treated as video; anything it decodes is treated as an image.
                    options.inJustDecodeBounds = true; // 这个值设置为true那么将不返回实际的bitmap对象,不给其分配内存空间但是可以得到一些解码边界信息即图片大小等信息
                    BitmapFactory.decodeFile(filePath, options);
                    if (options.outMimeType == null) {
                        mShowType[pos] = 2;
                        tempInfo.mResType = "restype_video";
                    }else {
                        mShowType[pos] = 1;
                        tempInfo.mResType = "restype_img";
                    }
                    if(adRes instanceof ClickAdRes) {
                        ClickAdRes clickAdRes = (ClickAdRes)adRes;
                        tempInfo.mIsShowLogo = clickAdRes.m_IsShowLogo;
                        tempInfo.mOrderPos = clickAdRes.mOrderNum;
                    }else{
                        FullScreenAdRes fullScreenAdRes = (FullScreenAdRes)adRes;
                        tempInfo.mIsShowLogo = fullScreenAdRes.m_IsShowLogo;
                        tempInfo.mOrderPos = fullScreenAdRes.mOrderNum;
                    }
                    out.add(tempInfo);
                    pos++;
                }
            }

            if(out.size() > 0){
                // Sorted by mOrderPos in ascending order. Collections.sort is stable, so entries
                // with equal order keep their list order.
                Collections.sort(out, new Comparator<IHomePlayView.HomeShowInfo>() {
                    @Override
                    public int compare(IHomePlayView.HomeShowInfo o1, IHomePlayView.HomeShowInfo o2) {
                        return o1.mOrderPos - o2.mOrderPos;
                    }
                });
                for (int i = 0; i < out.size(); i++) {
                    // Example: A (order 2, video) and C (order 1, image) are kept out of three
                    // resources, so the sorted list is C, A and mShowType becomes {1, 2, 0}.
                    mShowType[i] = "restype_video".equals(out.get(i).mResType) ? 2 : 1;
                }
            }

        }else {
            // With no carousel resources, a single default drawable is shown; mOtherInfo is set to
            // true so the click and show handlers pass their null checks.
            IHomePlayView.HomeShowInfo info = new IHomePlayView.HomeShowInfo();
            info.mFileSource = R.drawable.homepage_img1;
            info.mOtherInfo = true;
            info.mResType = "restype_img";
            out.add(info);

            mShowType = new int[1];
            mShowType[0] = 1;
        }
        m_imgs = out;
        // m_imgs is shared with the click and show handlers, which index it by the carousel's
        // position.
        mViewPager.setHomeInfoList(m_imgs);
    }
    /**
     * 动态获取内容高度
     */
    private int countHeight() {
        //获取静态背景的原创高度；
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size of the default image is read; no pixels are allocated.
        options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.homepage_img1, options);
        //保持铺满全屏；
        return options.outHeight * ShareData.m_screenWidth / options.outWidth;
    }

    /**
     * 模板三毛玻璃控件单独调用；
     */
    public void glassBackground() {
        // Unlike glassBackGround, this keeps the status bar in the capture, saves no file and
        // leaves mHasVideoCapture alone; it acts only when the current slot is marked as video.
        if (isCurrentShowVideo()) {
            Activity activity = (Activity) mContext;
            Bitmap bitmap = AlbumUtil.captureWithStatusBar(activity);

            if (bitmap != null) {
                filter.fakeGlass(bitmap, 0);
                if (mGlassBmp != null) {
                    mGlassBmp.recycle();
                    mGlassBmp = null;
                }
                mGlassBmp = bitmap;

                mIvGlassView.setImageBitmap(mGlassBmp);
            }
        }
    }

    public boolean isCurrentShowVideo(){
        // mShowType is indexed by display position. Its slots are filled only for entries whose
        // file exists, and are refilled in the same order once m_imgs is sorted by mOrderPos.
        // A slot of 2 means video, 1 means image, and an unfilled slot
        // stays 0, which counts as not video.
        boolean isVideo = mShowType[mCurShowPos] == 2;
        return isVideo;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the protocol callback's isReturnAllEven flag is set, every touch is intercepted
        // here, so no child view receives it.
        if(mBaseProtocolCB != null && mBaseProtocolCB.isReturnAllEven){
            return true;
        }else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
