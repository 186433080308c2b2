/*
 * The app's home page. It shows a looping carousel of ad images or videos, and falls back to one
 * bundled drawable when there are no ads. It also shows up to two channel-ad slots and sends
 * button touches to the site for the drawer, camera, album and ad destinations. The constructor
 * runs initView before initData, and initData builds the carousel through GetHomeImgArr. m_imgs
 * and mShowType are filled in the same order, so one index names the same page in both. Each image
 * page saves a blurred half-size copy whose path goes into mGlassBmpList, and page selection loads
 * that copy behind the drawer. Ad clicks register mProtocolCB under "where_home_page", and onClose
 * removes it.
 */
package com.elnenor.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.image.PocoDetector;
import cn.garmevio.tianutils.CommonUtils;
import cn.garmevio.tianutils.LoopViewPager;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.transitions.viewpager.ZoomOutTransformer3;

import com.elnenor.account.util.AccountConstant;
import com.elnenor.account.util.AccountRegUtil;
import com.elnenor.admaster.AdMaster;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.admaster.data.FullScreenAdRes;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.album.AlbumUtil;
import com.elnenor.album.PreJobUtil;
import com.elnenor.album.tool.UserTagMgr;
import com.elnenor.content.RequestCallback;
import com.elnenor.home.customview.BeautyVideoView;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.image.filter;
import com.elnenor.mancamera2017.R;
import com.elnenor.net.ManSettingBiz;
import com.elnenor.net.UpdateAppInfo;
import com.elnenor.setting.CustomView.ForceUpdateDialog;
import com.elnenor.setting.CustomView.UpdateAppDialog;
import com.elnenor.setting.HomePage4Controller;
import com.elnenor.setting.SettingTagMgr;
import com.elnenor.statistics.TongJi2;
import com.elnenor.utils.BrightnessUtils;
import com.elnenor.utils.FileUtil;
import com.elnenor.utils.FolderPath;
import com.elnenor.utils.ImageLoaderUtils;
import com.elnenor.utils.OnManTouchListener;
import com.elnenor.utils.ToastUtil;
import com.elnenor.utils.Utils;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePage2 extends IPage {

    /**
     * Gates MyBtnLst.onClick; initData sets it true and onClose sets it false.
     */
    protected boolean m_uiEnabled;
    protected boolean m_cmdEnabled;
    protected ArrayList<HomeImgInfo> m_imgs;
    /**
     * Auto-turn interval passed to StartTurning from onResume, glassBackGround and the
     * video-completion callback.
     */
    protected static int VIEWPAGER_TURNING_TIME = 1000;
    protected static int VIEWPAGER_FIRST_TURNING_TIME = 1000;
    protected static boolean m_isFirstTurning = true;

    private Context mContext;
    private HomePageSite mSite;
    private LoopViewPager<HomeImgInfo> mViewPager;
    private HomePage4Controller mController;
    private FrameLayout.LayoutParams mRl_params;
    private ImageView mIvSetting;
    /**
     * Static, so it outlives the page instance. initView assigns it and onClose sets it back to
     * null.
     */
    public static ImageView mIvSettingRedIcon;
    private ImageView mIvToCamera;
    private RelativeLayout mRlToAlbum;
    private ImageView m_logo;
    /**
     * Bitmap currently shown behind the drawer. Each replacement recycles the previous bitmap
     * before assigning the new one.
     */
    private Bitmap mGlassBmp;
    private View mShelter;
    private FrameLayout mFrGlassGroup;
    private ImageView mIvGlassView;
    private MyBtnLst mMyBtnLst = new MyBtnLst();
    /**
     * Carousel position mapped to the file path of that page's saved blurred copy. decodePicture
     * fills it as image pages are created, and onPageSelected decodes from it.
     */
    private HashMap<Integer, String> mGlassBmpList = new HashMap<>();
    /**
     * Last position passed to onPageSelected, read by isCurrentShowVideo; it is 0 until the first
     * selection.
     */
    private int mCurShowPos;
    /**
     * One entry per carousel ad: 1 for an image page, 2 for a video page, in the same index order
     * as m_imgs.
     */
    private int[] mShowType;
    private VideoView mVideoView;
    //两个渠道池广告
    private RelativeLayout mRlLeftChannelArea;
    private ImageView mIvLeftChannel;
    private TextView mTvLeftChannel;
    private RelativeLayout mRlRightChannelArea;
    private ImageView mIvRightChannel;
    private TextView mTvRightChannel;
    /**
     * Copy of the channel ads. The left slot reads index 0 and the right slot reads index 1.
     */
    private List<AbsAdRes> mChannelList = new ArrayList<>();

    public HomePage2(Context context, BaseSite site) {
        super(context, site);
        mContext = context;
        mSite = (HomePageSite) site;

        // The brightness observer is removed and brightness reset before the view is built, so the
        // home page shows at default brightness.
        if (BrightnessUtils.sBrightnessUtils != null) {
            // 恢复默认亮度
            BrightnessUtils.sBrightnessUtils.unregisterBrightnessObserver();
            BrightnessUtils.sBrightnessUtils.resetToDefault();
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.page_home2, null);
        // initView must run before initData, because initData sets visibility and images on the
        // views initView looks up.
        initView(view);
        initData();
        addView(view);
        StatService.onPageStart(mContext, getResources().getResourceEntryName(R.integer.首页));
    }

    /***
     ***初始化毛玻璃背景
     *
     **/
    private void initGalssView() {
        // Renders this page into a screen-sized ARGB bitmap and halves each side (1080x1920
        // becomes 540x960). It then blurs the result in place with filter.fakeGlass and shows it
        // in the glass view.
        mGlassBmp = Bitmap.createBitmap(ShareData.m_screenWidth, ShareData.m_screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mGlassBmp);
        draw(canvas);
        if (mGlassBmp != null) {
            mGlassBmp = Bitmap.createScaledBitmap(mGlassBmp, mGlassBmp.getWidth() / 2, mGlassBmp.getHeight() / 2, true);
            filter.fakeGlass(mGlassBmp, 0);
        }
        mIvGlassView.setImageBitmap(mGlassBmp);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // The params are ignored; every call just re-runs the expiry check.
        updateULSeeSdk();
    }

    /**
     * 检查应用更新
     */
    private void UpdateApp() {
        // The request is made only while ManSettingBiz.PROOF_APPUPDATE is false.
        if (!ManSettingBiz.PROOF_APPUPDATE) {
            ManSettingBiz.getUpdateInfo(mContext, new Handler(), new RequestCallback<UpdateAppInfo>() {
                @Override
                public void callback(UpdateAppInfo info) {
                    if (info != null) {
                        // Only a response with code 200 and non-null data and ret_data can show a
                        // dialog; every other response is dropped silently.
                        switch (info.getCode()) {
                            case 200:
                                UpdateAppInfo.DataBean data = info.getData();
                                if (data != null) {
                                    UpdateAppInfo.DataBean.RetDataBean ret_data = data.getRet_data();
                                    if (ret_data != null) {
                                        int update_type = ret_data.getUpdate_type();
                                        switch (update_type) {
                                            // Type 1 shows the dialog unless the stored
                                            // "new_app_version" tag equals the server's version
                                            // value, so a version already recorded under that tag
                                            // is not offered again. Type 2 always shows it.
                                            case 1:
                                                String new_app_version = SettingTagMgr.GetTagValue(mContext, "new_app_version");
                                                if (TextUtils.isEmpty(new_app_version) || !new_app_version.equals(ret_data.getVersion().getVal())) {
                                                    UpdateAppDialog updateAppDialog = UpdateAppDialog.getInstant((Activity) mContext, info);
                                                    updateAppDialog.show();
                                                }
                                                break;
                                            case 2:
                                                UpdateAppDialog updateAppDialog = UpdateAppDialog.getInstant((Activity) mContext, info);
                                                updateAppDialog.show();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * 判断SDK到期了没有
     */
    private void updateULSeeSdk() {
        // Expiry values are compared in seconds, so the current time is divided by 1000 before
        // comparing.
        long currentTimeMillis = System.currentTimeMillis();
        String sdk_outofDate = SettingTagMgr.GetTagValue(mContext, "ULSeeSdkOutOfDate");
        // A stored tag that parses to a positive number takes priority. An empty tag or one that
        // is zero or less falls back to the detector's own expiry value.
        if (TextUtils.isEmpty(sdk_outofDate) || Long.parseLong(sdk_outofDate) <= 0) {//如果小于等于0的话
            long ulSeeSdkOutOfDate = PocoDetector.ULSeeSdkOutOfDate();
            if (ulSeeSdkOutOfDate <= (currentTimeMillis / 1000)) {//到期了
                //需要强制更新
                ForceUpdateDialog updateDialog = ForceUpdateDialog.getInstant((Activity) mContext);
                updateDialog.show();
            }
        } else {
            // Example: a tag of "500" and a clock of 600000 ms give 600 s; since 500 <= 600, the
            // force-update dialog shows.
            if (Long.parseLong(sdk_outofDate) <= (currentTimeMillis / 1000)) {//到期了
                //需要强制更新
                ForceUpdateDialog updateDialog = ForceUpdateDialog.getInstant((Activity) mContext);
                updateDialog.show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-turning is stopped while the page is hidden and restarted in onResume with the
        // standard interval.
        if (mViewPager != null) {
            mViewPager.StopTurning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mViewPager != null) {
            mViewPager.StartTurning(VIEWPAGER_TURNING_TIME);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Turning off both flags first means later touch events are ignored while the pager is
        // torn down.
        m_uiEnabled = false;
        m_cmdEnabled = false;
        if (mViewPager != null) {
            mViewPager.StopTurning();
            // ClearAll runs after StopTurning, so no timed turn fires on a cleared pager.
            mViewPager.ClearAll();
        }
        mIvSettingRedIcon = null;
        // Removes the protocol callback that the ad click handlers register under the same key.
        AccountRegUtil.removeCb("where_home_page");
        StatService.onPageEnd(mContext, getResources().getResourceEntryName(R.integer.首页));
    }

    /**
     * Time of the previous back press. It starts at 0, so the first press always shows the toast,
     * because now minus 0 is far above QUIT_DELAY.
     */
    private long mQuitTime = 0;
    protected final int QUIT_DELAY = 2000;

    @Override
    public void onBack() {
        //两次返回键之内退出app
        long time = System.currentTimeMillis();
        // Example: presses at 10000 ms and 11500 ms are 1500 ms apart, which is within 2000 ms, so
        // the second press exits. Presses 2500 ms apart only show the toast again.
        if (time - mQuitTime > QUIT_DELAY) {
            ToastUtil.showToast(getContext(), "再按一次返回键退出型男相机");
        } else {
            // On exit, user tags are cleared only for a user who is not logged in.
            if (!AccountConstant.isUserLogin(mContext)) {
                UserTagMgr.clearAll(mContext);
            }
            mSite.onBack();
        }
        // Every press is recorded, including the one that exits.
        mQuitTime = time;
    }

    /**
     * Takes a drawer progress s from 0 to 1, and isReverse flips it to 1 - s. Auto-turning stops
     * while s is strictly between 0 and 1 and restarts at exactly 0; at exactly 1 it is left as it
     * is.
     */
    public void glassBackGround(float s, boolean isReverse) {
        if (isReverse) {
            s = 1 - s;
        }
        boolean stop = s > 0 && s < 1;
        if (stop) {
            if (mViewPager != null && mViewPager.isCurrentTurning()) {
                mViewPager.StopTurning();
            }
        }

        if (s == 0) {
            if (mViewPager != null && !mViewPager.isCurrentTurning()) {
                mViewPager.StartTurning(VIEWPAGER_TURNING_TIME);
            }
        }

        // The glass layer reaches full opacity by one third of the progress, and the shelter gets
        // half of that. Example: s = 0.2 gives 0.6 and 0.3; s = 0.5 gives 1 and 0.5.
        s = s * 3;
        if (s > 1) {
            s = 1;
        }
        mFrGlassGroup.setAlpha(s);
        s = s / 2;
        mShelter.setAlpha(s);
    }

    private void initView(View view) {
        //毛玻璃背景 两个
        mFrGlassGroup = (FrameLayout) view.findViewById(R.id.fr_glass);
        mIvGlassView = (ImageView) view.findViewById(R.id.iv_glass_view);
        mShelter = view.findViewById(R.id.view_shelter);

        //viewpager
        mViewPager = (LoopViewPager<HomeImgInfo>) view.findViewById(R.id.loop_view_pager);
        // Page changes drive the logo fade, the glass background, show tracking and video
        // playback; page taps go to mMyBtnLst.
        mViewPager.setOnPageChangeListener(new MyPagerLst());
        mViewPager.setPageTransformer(true, new ZoomOutTransformer3());
        mViewPager.setOnPageClickListener(mMyBtnLst);
        //设置按钮
        mIvSetting = (ImageView) view.findViewById(R.id.iv_setting);
        // The buttons use the shared touch listener, whose onActionUp dispatches on the view id.
        mIvSetting.setOnTouchListener(mTouchListener);
        mIvSettingRedIcon = (ImageView) view.findViewById(R.id.iv_red_icon);
        // The red dot's first visibility comes from the static PreJobUtil flag.
        mIvSettingRedIcon.setVisibility(PreJobUtil.s_IsHomeBtnRedPointVisible ? View.VISIBLE : View.GONE);
        //去相机
        mIvToCamera = (ImageView) view.findViewById(R.id.iv_to_camera);
        mIvToCamera.setOnTouchListener(mTouchListener);

        //去相册
        mRlToAlbum = (RelativeLayout) view.findViewById(R.id.rl_to_album);
        mRlToAlbum.setOnTouchListener(mTouchListener);

        //Logo
        m_logo = (ImageView) view.findViewById(R.id.iv_logo);
        //左右两个渠道池
        mRlLeftChannelArea = (RelativeLayout) view.findViewById(R.id.rl_left_channel_area);
        mRlLeftChannelArea.setOnTouchListener(mTouchListener);
        mIvLeftChannel = (ImageView) mRlLeftChannelArea.findViewById(R.id.iv_left_channel);
        mTvLeftChannel = (TextView) mRlLeftChannelArea.findViewById(R.id.tv_left_channel);

        mRlRightChannelArea = (RelativeLayout) view.findViewById(R.id.rl_right_channel_area);
        mRlRightChannelArea.setOnTouchListener(mTouchListener);
        mIvRightChannel = (ImageView) mRlRightChannelArea.findViewById(R.id.iv_right_channel);
        mTvRightChannel = (TextView) mRlRightChannelArea.findViewById(R.id.tv_right_channel);
    }


    /**
     * position is 1-based: 1 makes the left slot visible and reads channelList index 0, and 2 does
     * the same for the right slot with index 1.
     */
    private void initAdRes(List<AbsAdRes> channelList, int position) {
        if (position == 1) {
            mRlLeftChannelArea.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            mRlRightChannelArea.setVisibility(View.VISIBLE);
        }
        AbsAdRes tempAdRes = channelList.get(position - 1);
        // For either ad type, only the first mAdm entry is loaded as the slot image, and the title
        // is set only when it is non-empty. Any other AbsAdRes subtype leaves the slot visible but
        // unfilled.
        if (tempAdRes instanceof ClickAdRes) {
            ClickAdRes clickAdRes = (ClickAdRes) tempAdRes;
            if (clickAdRes.mAdm != null && clickAdRes.mAdm.length > 0) {
                if (position == 1) {
                    ImageLoaderUtils.displayImage(clickAdRes.mAdm[0], mIvLeftChannel);
                } else if (position == 2) {
                    ImageLoaderUtils.displayImage(clickAdRes.mAdm[0], mIvRightChannel);
                }
            }
            if (!TextUtils.isEmpty(clickAdRes.mTitle)) {
                if (position == 1) {
                    mTvLeftChannel.setText(clickAdRes.mTitle);
                } else if (position == 2) {
                    mTvRightChannel.setText(clickAdRes.mTitle);
                }
            }
        } else if (tempAdRes instanceof FullScreenAdRes) {
            FullScreenAdRes fullScreenAdRes = (FullScreenAdRes) tempAdRes;
            if (fullScreenAdRes.mAdm != null && fullScreenAdRes.mAdm.length > 0) {
                if (position == 1) {
                    ImageLoaderUtils.displayImage(fullScreenAdRes.mAdm[0], mIvLeftChannel);
                } else if (position == 2) {
                    ImageLoaderUtils.displayImage(fullScreenAdRes.mAdm[0], mIvRightChannel);
                }
            }
            if (!TextUtils.isEmpty(fullScreenAdRes.mTitle)) {
                if (position == 1) {
                    mTvLeftChannel.setText(fullScreenAdRes.mTitle);
                } else if (position == 2) {
                    mTvRightChannel.setText(fullScreenAdRes.mTitle);
                }
            }
        }
    }

    private void initData() {
        m_uiEnabled = true;
        m_cmdEnabled = true;
        //设置渠道池广告
        List<AbsAdRes> channelList = AdMaster.getInstance(mContext).getChannelAdRes();
        // With one entry only the left slot is filled. With two, both are made visible and filled.
        // With more than two, neither slot is filled or changed here, though mChannelList still
        // holds every entry.
        if (channelList != null && channelList.size() > 0) {
            mChannelList.addAll(channelList);
            int size = channelList.size();
            if (size == 1) {
                initAdRes(channelList, 1);
            } else if (size == 2) {
                mRlLeftChannelArea.setVisibility(View.VISIBLE);
                mRlRightChannelArea.setVisibility(View.VISIBLE);
                initAdRes(channelList, 1);
                initAdRes(channelList, 2);
            }
        } else if (channelList == null || channelList.size() == 0) {
            // With no channel ads, both slots are hidden.
            mRlLeftChannelArea.setVisibility(View.GONE);
            mRlRightChannelArea.setVisibility(View.GONE);
        }
        //轮播图adm
        GetHomeImgArr();
    }

    /**
     * Builds the carousel list and the matching mShowType array, then hands the list to the pager.
     */
    public void GetHomeImgArr() {
        ArrayList<HomeImgInfo> out = new ArrayList<HomeImgInfo>();
        List<AbsAdRes> AbsAdResList = AdMaster.getInstance(mContext).getCarouselRes();
        int pos = 0;
        if (AbsAdResList != null && AbsAdResList.size() > 0) {
            int clickResSize = AbsAdResList.size();
            // The array is sized to every ad, but pos counts only ads that have an image entry.
            // Example: for three ads where the second lacks mAdm, two pages are made and the last
            // slot stays 0.
            mShowType = new int[clickResSize];
            for (AbsAdRes adRes : AbsAdResList) {
                String[] adm = null;
                if (adRes instanceof ClickAdRes) {
                    adm = ((ClickAdRes) adRes).mAdm;
                } else if (adRes instanceof FullScreenAdRes) {
                    adm = ((FullScreenAdRes) adRes).mAdm;
                }
                if (adm != null && adm.length > 0) {
                    HomeImgInfo tempInfo = new HomeImgInfo();
                    tempInfo.m_img = adm[0];
                    tempInfo.m_data = adRes;
                    tempInfo.m_isShowLogo = true;
                    tempInfo.mPos = pos;
                    String filePath = (String) tempInfo.m_img;
                    // Decoding bounds only reads the header. A non-null MIME type means
                    // BitmapFactory recognised an image; anything else, including an unreadable
                    // path, is treated as a video.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    android.graphics.BitmapFactory.decodeFile(filePath, options);
                    if (options.outMimeType != null) {
                        mShowType[pos] = 1;
                        tempInfo.mResType = "img";
                    } else {
                        mShowType[pos] = 2;
                        tempInfo.mResType = "video";
                    }
                    out.add(tempInfo);
                    pos++;
                }
            }
        } else {
            // With no carousel ads, one bundled drawable page with no ad data is shown as an
            // image.
            HomeImgInfo info = new HomeImgInfo();
            info.m_img = R.drawable.homepage_img1;
            info.m_isShowLogo = true;
            info.mPos = 0;
            info.mResType = "img";
            out.add(info);
            mShowType = new int[1];
            mShowType[0] = 1;
        }
        // A single page is not allowed to loop, and any other count loops.
        if (out.size() == 1) {
            mViewPager.SetCanLoop(false);
        } else {
            mViewPager.SetCanLoop(true);
        }
        m_imgs = out;
        mViewPager.SetPageData(m_imgs);
    }

    protected class MyPagerLst implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Fades the logo by the showLogo flags of the current page and the next page, wrapping
            // with modulo. Below an offset of 0.25 the current page's flag wins, above 0.75 the
            // next page's flag wins, and between the two the alpha crossfades when the flags
            // differ.
            if (m_imgs != null) {
                int len = m_imgs.size();
                if (len > 0) {
                    int pos2 = (position + 1) % len;
                    if (positionOffset < 0.25f) {
                        HomePage2.HomeImgInfo info = m_imgs.get(position);
                        if (info.m_isShowLogo) {
                            m_logo.setAlpha(1f);
                        } else {
                            m_logo.setAlpha(0f);
                        }
                    } else if (positionOffset > 0.75f) {
                        HomePage2.HomeImgInfo info = m_imgs.get(pos2);
                        if (info.m_isShowLogo) {
                            m_logo.setAlpha(1f);
                        } else {
                            m_logo.setAlpha(0f);
                        }
                    } else {
                        HomePage2.HomeImgInfo info = m_imgs.get(position);
                        HomePage2.HomeImgInfo info2 = m_imgs.get(pos2);
                        if (info.m_isShowLogo != info2.m_isShowLogo) {
                            // Example: going from a logo page to a no-logo page at offset 0.4
                            // gives s = 0.3, which flips to alpha 0.7. At offset 0.5 it gives 0.5.
                            float s = (positionOffset - 0.25f) / 0.5f;
                            if (info.m_isShowLogo) {
                                s = 1 - s;
                            }
                            m_logo.setAlpha(s);
                        } else if (info.m_isShowLogo) {
                            m_logo.setAlpha(1f);
                        } else {
                            m_logo.setAlpha(0f);
                        }
                    }
                    return;
                }
            }

            // With no pages loaded, the logo is forced fully opaque.
            if (m_logo != null) {
                m_logo.setAlpha(1f);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The saved blur is swapped in only for image pages, and only when the position is
            // within the map's size. The file is decoded first and the old bitmap recycled after.
            if (mShowType[position] == 1 && mGlassBmpList.size() != 0 && position >= 0 && position <= mGlassBmpList.size() - 1) {
                Bitmap bitmap = Utils.DecodeImage(mContext, mGlassBmpList.get(position), 0, -1, -1, -1);
                if (mGlassBmp != null) {
                    mGlassBmp.recycle();
                    mGlassBmp = null;
                }
                mGlassBmp = bitmap;
                mIvGlassView.setImageBitmap(mGlassBmp);
            }

            // Show-tracking URLs are sent each time a click ad's page is selected.
            if (position >= 0 && position <= m_imgs.size() - 1) {
                HomeImgInfo info = m_imgs.get(position);
                if (info.m_data != null && info.m_data instanceof ClickAdRes) {
                    ClickAdRes clickAdRes = (ClickAdRes) info.m_data;
                    if (clickAdRes.mShowTjs != null && clickAdRes.mShowTjs.length > 0) {
                        Utils.SendTj(mContext, clickAdRes.mShowTjs);
                    }
                }
            }

            //这里是视频viewpager切换时处理逻辑
            HomeImgItem homeImgItem = (HomeImgItem) mViewPager.GetPrimaryView();
            if (homeImgItem != null) {
                HomeImgInfo homeImgInfo = m_imgs.get(position);
                if (homeImgInfo.mResType.equals("video")) {
                    if (homeImgItem.mVideoView != null) {
                        // Passing false replays the path already loaded when the item was created,
                        // instead of setting it again.
                        homeImgItem.setVideoStart((String) homeImgInfo.m_img, false);
                        mViewPager.StopTurning();
                    }
                }
            }
            // Recorded last, so isCurrentShowVideo reflects this selection once the handling above
            // is done.
            mCurShowPos = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    protected class MyBtnLst implements View.OnClickListener, LoopViewPager.OnPageClickListener {
        @Override
        public void onClick(View v) {
            if (m_uiEnabled) {
                performClick(v);
            }
        }

        private void performClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }

        @Override
        public void onPageClick(int position) {
            // A click ad sends its click-tracking URLs, then registers mProtocolCB and parses
            // mClick; the parsed result comes back through that callback. A full-screen ad with
            // page content opens the full-screen page with the resource under
            // "key_full_screen_res".
            if (position >= 0 && position <= m_imgs.size() - 1) {
                HomeImgInfo info = m_imgs.get(position);
                if (info.m_data != null) {
                    if (info.m_data instanceof ClickAdRes) {
                        ClickAdRes clickAdRes = (ClickAdRes) info.m_data;
                        if (clickAdRes.mClickTjs != null && clickAdRes.mClickTjs.length > 0) {
                            Utils.SendTj(mContext, clickAdRes.mClickTjs);
                        }
                        //处理协议
                        //绑定这个回调
                        AccountRegUtil.addProtocolCb("where_home_page", mProtocolCB);
                        //解析协议链接
                        AccountRegUtil.analyzeClickUrl("where_home_page", clickAdRes.mClick);
                    } else if (info.m_data instanceof FullScreenAdRes) {
                        FullScreenAdRes fullScreenAdRes = (FullScreenAdRes) info.m_data;
                        if (fullScreenAdRes.mPageAdm != null && fullScreenAdRes.mPageAdm.length > 0) {
                            //传递参数
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("key_full_screen_res", fullScreenAdRes);
                            mSite.gotoFullScreenPage(params);
                        }
                    }
                }
            }
        }
    }


    /***
     * 处理协议回调
     */
    private AccountRegUtil.ProtocolCallBack mProtocolCB = new AccountRegUtil.ProtocolCallBack() {
        @Override
        public void openInnerApp(int pid, HashMap<String, Object> params) {
            //解析成功回调
            //处理跳转到哪个界面
            Class<? extends BaseSite> cls = AccountRegUtil.getClass(pid);
            //告诉是用协议来进入页面的
            params.put("key_is_from_protocol", true);
            mSite.gotoAnyWhere(cls, params);
        }

        @Override
        public void openOutSideApp(String url, HashMap<String, Object> params) {
            //外部app，不处理
        }

        @Override
        public void openOutSideWeb(String url, HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(url)) {
                // The URL is decoded with Utils.PocoDecodeUrl before the external browser opens
                // it; openInnerWeb does the same for the in-app web page.
                CommonUtils.OpenBrowser(mContext, Utils.PocoDecodeUrl(mContext, url));
            }
        }

        @Override
        public void openInnerWeb(String url, HashMap<String, Object> params) {
            if (!TextUtils.isEmpty(url)) {
                mSite.openInnerWeb(Utils.PocoDecodeUrl(mContext, url), params);
            }
        }

        @Override
        public void doOtherAction(HashMap<String, Object> params) {
            //不处理
        }
    };

    /**
     * One carousel page. m_img is a file path String for ad pages or an Integer drawable id for
     * the fallback page. m_data is the ad, or null for the fallback. mResType is "img" or "video".
     */
    public class HomeImgInfo implements LoopViewPager.ItemCreator {
        public Object m_img;
        public Object m_data;
        public boolean m_isShowLogo;
        public int mPos;
        public String mResType;

        @Override
        public View CreateView(Context context, View out, final int position) {
            // isNull is true only when a new item is created. setVideoStart uses it to decide
            // whether to load the path or just replay the one already loaded.
            boolean isNull = false;
            if (out == null) {
                out = new HomeImgItem(context);
                isNull = true;
            }
            if (m_img instanceof String) {
                String filePath = (String) m_img;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                android.graphics.BitmapFactory.decodeFile(filePath, options);
                // Uses the same header test as GetHomeImgArr to choose image or video. Videos
                // start muted through setVolume(0).
                if (options.outMimeType != null) {
                    decodePicture(context, m_img, out, position);
                } else {
                    HomeImgItem homeImgItem = (HomeImgItem) out;
                    homeImgItem.setVideoStart(filePath, isNull);
                    homeImgItem.setVolume(0);
                }
            } else if (m_img instanceof Integer) {
                decodePicture(context, (Integer) m_img, out, position);
            }
            return out;
        }

        /**
         * Decodes to fit the screen width and a height of 1526 xxhdpi pixels, then shows the
         * bitmap. It then saves a blurred half-size copy and maps the position to that file.
         */
        private void decodePicture(Context context, Object m_img, View out, final int position) {
            Bitmap bmp = null;
            Bitmap temp = Utils.DecodeImage(context, m_img, 0, -1.0f, ShareData.getScreenW(), ShareData.PxToDpi_xxhdpi(1526));
            if (temp != null) {
                bmp = temp;
            }
            if (bmp != null) {
                ((HomeImgItem) out).setBmp(bmp, position);

                long time = System.currentTimeMillis();
                Bitmap glass = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, true);
                filter.fakeGlass(glass, 0);
                String img_filePath = null;
                if (m_img instanceof Integer) {
                    // The file name is the drawable id, or the last path segment of the ad file.
                    // Example: "/a/b/ad1.jpg" is saved as "ad1.jpg" in the home glass folder.
                    img_filePath = FolderPath.getHomeGlassPath() + File.separator + m_img;
                } else {
                    String str = (String) m_img;
                    img_filePath = FolderPath.getHomeGlassPath() + File.separator + str.substring(str.lastIndexOf("/") + 1);
                }
                Utils.SaveImg(mContext, glass, img_filePath, 100, false);
                long l = System.currentTimeMillis() - time;
                // The map is checked before the put below, so only the first page saved shows its
                // blur at once. Later pages wait for onPageSelected.
                if (glass != null && mGlassBmpList.size() == 0) {
                    mIvGlassView.setImageBitmap(glass);
                }
                mGlassBmpList.put(position, img_filePath);
            }
        }

        @Override
        public int GetViewPosition(View view) {
            // Returns -1 for a view that is not a HomeImgItem. m_position is set only by setBmp,
            // so an item that only played video reports 0.
            int out = -1;
            if (view instanceof HomeImgItem) {
                out = ((HomePage2.HomeImgItem) view).m_position;
            }
            return out;
        }

        @Override
        public void DestroyView(View view, int position) {
            if (view instanceof HomeImgItem) {
                HomeImgItem imgItem = (HomeImgItem) view;
                // Releases the item's image and recycles its bitmap when the pager destroys the
                // page.
                imgItem.clearAll();
            }
        }
    }

    /**
     * A frame that stacks a GIF-capable image view over a video view, both hidden at first. setBmp
     * shows the image and pauses the video; setVideoStart does the reverse.
     */
    public class HomeImgItem extends FrameLayout {
        protected int m_position;
        protected GifImageView m_imgView;
        protected BeautyVideoView mVideoView;
        protected Bitmap m_bmp;

        public HomeImgItem(Context context) {
            super(context);

            m_imgView = new GifImageView(context);

            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            m_imgView.setLayoutParams(fl);
            m_imgView.setVisibility(GONE);
            addView(m_imgView);
            mVideoView = new BeautyVideoView(context);
            mVideoView.setVisibility(GONE);
            FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            fl1.gravity = Gravity.CENTER;
            mVideoView.setLayoutParams(fl1);
            addView(mVideoView);
            m_imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        public void setBmp(Bitmap bmp, int position) {
            m_bmp = bmp;
            m_position = position;
            m_imgView.setVisibility(VISIBLE);
            m_imgView.setImageBitmap(bmp);
            if (mVideoView != null) {
                mVideoView.pause();
                mVideoView.setVisibility(GONE);
            }
        }

        public void setVideoStart(String videoPath, boolean isNull) {
            mVideoView.setVisibility(VISIBLE);
            if (m_imgView != null) {
                m_imgView.setVisibility(GONE);
            }
            // Only a new item loads the path before playing; a reused item replays what it already
            // holds.
            if (isNull) {
                mVideoView.setVideoPath(videoPath);
                mVideoView.play();
            } else {
                mVideoView.play();
            }

            // The callback is replaced on each call. On completion it restarts auto-turning, which
            // onPageSelected stopped for the video page.
            mVideoView.setVideoCallback(new BeautyVideoView.VideoCallback() {


                @Override
                public void onStart() {
                    //开始播放
                }

                @Override
                public void onComplete() {
                    //播放完成
                    Log.w("lala", "video finish");

                    mViewPager.StartTurning(VIEWPAGER_TURNING_TIME);
                }
            });

        }

        public void setVolume(float volume) {
            if (mVideoView != null) {
                mVideoView.setVolume(volume);
            }
        }

        public void pausePlayVideo() {
            if (mVideoView != null && mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }

        /**
         * Resumes only when not already playing, just as pausePlayVideo pauses only while playing.
         */
        public void continuePlayVideo() {
            if (mVideoView != null && !mVideoView.isPlaying()) {
                mVideoView.resume();
            }
        }

        public void setBmp(Object res, Bitmap bmp, int position) {
            m_bmp = bmp;
            m_position = position;
            // A non-empty path whose MIME type is image/gif is handed to the GIF view with
            // autoplay. Anything else shows the given bitmap.
            if ((res instanceof String) && ((String) res).length() > 0) {
                String mine_type = FileUtil.getMimeType((String) res);
                if ("image/gif".equals(mine_type)) {
                    m_imgView.setAutoPlay(true);
                    m_imgView.SetImageRes(res);
                } else {
                    m_imgView.setImageBitmap(bmp);
                }
            } else {
                m_imgView.setImageBitmap(bmp);
            }
        }

        public void clearAll() {
            if (m_imgView != null) {
                m_imgView.ClearAll();
                m_imgView.setImageBitmap(null);
            }
            if (m_bmp != null) {
                m_bmp.recycle();
                m_bmp = null;
            }
        }
    }

    /**
     * 停止正在播放的视频
     */
    public void stopWhenPlayVideo() {
        // Acts only when the selected page is a video and the pager's primary view is a
        // HomeImgItem; continuePlayVideo checks the same two conditions.
        if (isCurrentShowVideo()) {
            if (mViewPager != null) {
                View view = mViewPager.GetPrimaryView();
                if (view instanceof HomeImgItem) {
                    HomeImgItem homeImgItem = (HomeImgItem) view;
                    homeImgItem.pausePlayVideo();
                }
            }
        }
    }

    public void continuePlayVideo() {
        if (isCurrentShowVideo()) {
            if (mViewPager != null) {
                View view = mViewPager.GetPrimaryView();
                if (view instanceof HomeImgItem) {
                    HomeImgItem homeImgItem = (HomeImgItem) view;
                    homeImgItem.continuePlayVideo();
                }
            }
        }
    }

    public boolean isCurrentShowVideo() {
        // Reads the type at the last selected position, which means index 0 before any page
        // change.
        return mShowType[mCurShowPos] == 2;
    }

    public void glassBackground() {
        // Video pages have no saved blur, because decodePicture runs only for images. So the
        // screen and status bar are captured and blurred at full size, replacing and recycling the
        // old bitmap. Image pages keep the blur set by onPageSelected.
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


    private OnManTouchListener mTouchListener = new OnManTouchListener() {
        @Override
        public void onActionDown(View v, MotionEvent e) {

        }

        @Override
        public void onActionMove(View v, MotionEvent e) {

        }

        @Override
        public void onActionUp(View v, MotionEvent e) {
            AbsAdRes absAdRes = null;
            switch (v.getId()) {
                // Logs the drawer-button event to both statistics services, then toggles the
                // site's left page based on its current open flag.
                case R.id.iv_setting:
                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.首页_抽屉栏按钮)), getResources().getResourceEntryName(R.integer.首页_抽屉栏按钮));
                    TongJi2.AddCountByRes(mContext, R.integer.首页_抽屉栏按钮);

                    if (mSite.mIsLeftPageOpen) {
                        //关闭
                        mSite.closeLeftPage();
                    } else {
                        //开启
                        mSite.openLeftPage();
                    }

                    break;
                case R.id.iv_to_camera:
                    mSite.toCameraPage(mContext, null);
                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.首页_相机)), getResources().getResourceEntryName(R.integer.首页_相机));
                    TongJi2.AddCountByRes(mContext, R.integer.首页_相机);
                    break;
                // Taps the first channel ad. Unlike carousel taps, no tracking URLs are sent, and
                // a click ad is parsed only when mClick is non-empty.
                case R.id.rl_left_channel_area:
                    if (mChannelList != null && mChannelList.size() >= 1) {
                        absAdRes = mChannelList.get(0);
                    }

                    if (absAdRes != null) {
                        if (absAdRes instanceof ClickAdRes) {
                            ClickAdRes clickAdRes = (ClickAdRes) absAdRes;
                            if (!TextUtils.isEmpty(clickAdRes.mClick)) {
                                AccountRegUtil.addProtocolCb("where_home_page", mProtocolCB);
                                AccountRegUtil.analyzeClickUrl("where_home_page", clickAdRes.mClick);
                            }
                        } else if (absAdRes instanceof FullScreenAdRes) {
                            FullScreenAdRes fullScreenAdRes = (FullScreenAdRes) absAdRes;
                            if (fullScreenAdRes.mPageAdm != null && fullScreenAdRes.mPageAdm.length > 0) {
                                //传递参数
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("key_full_screen_res", fullScreenAdRes);
                                mSite.gotoFullScreenPage(params);
                            }
                        }
                    }

                    break;
                case R.id.rl_right_channel_area:
                    // The right slot needs at least two stored ads and uses the second one. It
                    // then follows the same click-ad or full-screen path as the left slot.
                    if (mChannelList != null && mChannelList.size() >= 2) {
                        absAdRes = mChannelList.get(1);
                    }

                    if (absAdRes != null) {
                        if (absAdRes instanceof ClickAdRes) {
                            ClickAdRes clickAdRes = (ClickAdRes) absAdRes;
                            if (!TextUtils.isEmpty(clickAdRes.mClick)) {
                                AccountRegUtil.addProtocolCb("where_home_page", mProtocolCB);
                                AccountRegUtil.analyzeClickUrl("where_home_page", clickAdRes.mClick);
                            }
                        } else if (absAdRes instanceof FullScreenAdRes) {
                            FullScreenAdRes fullScreenAdRes = (FullScreenAdRes) absAdRes;
                            if (fullScreenAdRes.mPageAdm != null && fullScreenAdRes.mPageAdm.length > 0) {
                                //传递参数
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("key_full_screen_res", fullScreenAdRes);
                                mSite.gotoFullScreenPage(params);
                            }
                        }
                    }

                    break;
                case R.id.rl_to_album:
                    // Both statistics are logged before opening the album page, while the camera
                    // case navigates before logging.
                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.首页_相册)), getResources().getResourceEntryName(R.integer.首页_相册));
                    TongJi2.AddCountByRes(mContext, R.integer.首页_相册);
                    mSite.toAlbumPage(mContext, null);
                    break;
            }
        }

        @Override
        public void onActionClick(View v, MotionEvent e) {
        }

        @Override
        public void onActionOnCancel(View v, MotionEvent e) {
        }
    };

}
