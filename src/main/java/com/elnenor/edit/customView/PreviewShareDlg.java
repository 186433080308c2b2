/*
 * Shows a full-screen share dialog over a blurred capture of the current activity, with one button
 * per share target and a banner of promotional items below them. The constructors build the view
 * tree, blur the background, register a share-result listener and load the banner items. Share
 * taps send the image path set through setFilePath or getInstance to SettingShare. Banner taps go
 * through AccountRegUtil under the key ENTER_WITCH_PAGE, and the protocol callback registered
 * under that key can trigger joining an activity, which checks login and the image's proportions
 * before opening the confirm or clip page. dismiss releases the blurred bitmap and both
 * registrations.
 */
package com.elnenor.edit.customView;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.bloglibs.R;
import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.account.site.LoginPageSite;
import com.elnenor.account.util.AccountConstant;
import com.elnenor.account.util.AccountRegUtil;
import com.elnenor.admaster.AdMaster;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.album.AlbumUtil;
import com.elnenor.album.tool.AlbumDBUtil;
import com.elnenor.album.ui.ManDialog;
import com.elnenor.edit.EditPage;
import com.elnenor.edit.adapter.ActiviTySetHolder;
import com.elnenor.edit.site2.ClipPageSite;
import com.elnenor.framework.MyFramework;
import com.elnenor.home.customview.BaseProtocolCallBack;
import com.elnenor.home.customview.MZBannerView;
import com.elnenor.home.holder.MZHolderCreator;
import com.elnenor.image.filter;
import com.elnenor.setting.CustomView.SettingShare;
import com.elnenor.share.ShareTools;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.bean.SpecialDetailBean;
import com.elnenor.specialActivity.site.ConfirmJoinActivityPageSite;
import com.elnenor.specialActivity.weight.JoinActivityDlg;
import com.elnenor.utils.FileUtil;
import com.elnenor.utils.FolderPath;
import com.elnenor.utils.OnManTouchListener;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 分享,同时控制抽奖广告栏的页面
 */

public class PreviewShareDlg extends FullScreenDlg implements View.OnClickListener{
    /**
     * Key that ties banner-click handling in AccountRegUtil to the protocol callback this dialog
     * registers, and under which that callback is removed in dismiss.
     */
    private static final String ENTER_WITCH_PAGE = "where_preview_page";
    /**
     * Key under which mCompletedListener is added to SettingShare in initView and removed in
     * dismiss.
     */
    private static final String SHARE_CB_KEY = "key_preview_share";
    protected Activity mActivity;
    protected RelativeLayout mRl_Back;
    /**
     * Blurred screen capture used as the root background; dismiss recycles it and sets it to null.
     */
    protected Bitmap mGasBitMap;
    //存放有效的 广告栏恩素材
    private List<ClickAdRes> mValidResList = new ArrayList<ClickAdRes>();
    private ImageView mIvShareClose;
    private View mCircleArea;
    private View mWeixinFriendArea;
    private View mWeixinArea;
    private View mSinaArea;
    private View mInstagramArea;
    private View mTwitterArea;
    private View mQQzoneArea;
    private View mQQFriendArea;
    private View mActivityArea;
    // 广告组件
    private MZBannerView<ClickAdRes> mMzBannerView;
    private PagerIndicator mPagerIndicator;

    //  专栏的相关数据透传
    private SpecialDetailBean.DataBean.ResultBean.DetailBean mDetailBean;    //  抽象数据bean
    /**
     * Both beans are set through setActivityData and only forwarded as page parameters under
     * "activity_data" and "pk_data"; a null bean is left out of the map.
     */
    private SpecialDetailBean.DataBean.ResultBean.ArticleListBean mArticleListBean;  //抽象数据标记的抽象图的样式bean

    //合成的效果图
    private Bitmap mPicBmp;
    /**
     * Parameter map reused by toAcConfirmPage and toClipPage, each of which clears it first so
     * keys from an earlier call (such as "W" and "H") are not carried over.
     */
    HashMap<String, Object> mParams = new HashMap<>();
    private BaseProtocolCallBack mBaseProtocolCB;

    /**
     * Read each time a share button is released, so it may be set after construction; getInstance
     * sets it right after the constructor has run initView.
     */
    private String mShareFilePath; //  分享的效果图路径
    /**
     * Filled by the join listener before the image check, and forwarded as
     * "otherway_activity_data" when not null.
     */
    private ActivitySetInfoBeen mJoinActivityBeen;

    public PreviewShareDlg(Activity activity, int theme) {
        super(activity, theme);
        this.mActivity = activity;
        initView();
    }

    public PreviewShareDlg(Activity activity, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        this.mActivity = activity;
        initView();
    }

    /**
     * Delegates to the two-argument constructor, which already runs initView, so the view tree is
     * built once here too.
     */
    public PreviewShareDlg(Activity activity) {
        this(activity, R.style.MyTheme_Dialog_Transparent_Fullscreen);
        this.mActivity = activity;

    }

    //模糊处理背景
    protected void setFakeGlassBg() {
        // Called from initView before the dialog is shown, so the capture contains the activity
        // underneath; if it returns null the root keeps no background.
        Bitmap bt = AlbumUtil.captureWithStatusBar(mActivity);
        if (bt != null) {
            mGasBitMap = filter.fakeGlass(bt, ResourceCompat.getColor(mActivity, com.elnenor.mancamera2017.R.color.black_70));
            BitmapDrawable bmp = new BitmapDrawable(mGasBitMap);
            mRl_Back.setBackground(bmp);
        }
    }

    /**
     * Order matters: the root must be added before inflating into it, bindView must run before
     * initData (which uses the banner and indicator fields), and mRl_Back must exist before
     * setFakeGlassBg sets its background.
     */
    protected void initView() {
        mRl_Back = new RelativeLayout(getContext());
        // The root is clickable so a tap outside the inflated content reaches onClick and
        // dismisses the dialog.
        mRl_Back.setClickable(true);
        mRl_Back.setOnClickListener(this);

        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootParams.gravity = Gravity.CENTER_HORIZONTAL;

        super.AddView(mRl_Back, rootParams);

        View vv = LayoutInflater.from(mActivity).inflate(com.elnenor.mancamera2017.R.layout.dialog_preview_share, null);
        RelativeLayout.LayoutParams vvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        vvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRl_Back.addView(vv, vvParams);

        bindView(vv);

        setFakeGlassBg();

        setCancelable(true);
        //设置回调接口
        SettingShare.addCompleteListener(SHARE_CB_KEY, mCompletedListener);

        initData();

    }

    /**
     * 绑定点击事件
     *
     * @param view
     */
    private void bindView(View view) {
        // One listener shared by the close and share buttons; it acts only on touch-up and picks
        // the action from the view id.
        OnManTouchListener onManTouchListener = new OnManTouchListener() {

            @Override
            public void onActionClick(View v, MotionEvent ev) {
            }

            @Override
            public void onActionDown(View v, MotionEvent ev) {
            }

            @Override
            public void onActionUp(View v, MotionEvent ev) {
                switch (v.getId()) {
                    case com.elnenor.mancamera2017.R.id.iv_pre_share_close:
                        dismiss();
                        break;
                    //分享到朋友圈
                    case com.elnenor.mancamera2017.R.id.ll_circle_area:
                        // The integer passed to beginToShare selects the share target in
                        // SettingShare, one value per button as marked by the comments beside each
                        // case.
                        beginToShare(8, mShareFilePath);
                        break;
                    case com.elnenor.mancamera2017.R.id.ll_weixinfriend_area:     //分享到微信
                        beginToShare(1, mShareFilePath);
                        break;
                    case com.elnenor.mancamera2017.R.id.ll_weixin_area:          //分享给微信朋友
                        beginToShare(2, mShareFilePath);
                        break;
                    case com.elnenor.mancamera2017.R.id.ll_weibo_area:           //分享新浪
                        beginToShare(3, mShareFilePath);
                        break;
                    case com.elnenor.mancamera2017.R.id.ll_qq_zone_area:        //分享Q空间
                        beginToShare(4, mShareFilePath);
                        break;
                    case com.elnenor.mancamera2017.R.id.ll_qqfriend_area:       //分享QQ 好友
                        beginToShare(5, mShareFilePath);
                        break;
                    case com.elnenor.mancamera2017.R.id.ll_instagram_area:      //分享instagram
                        beginToShare(6, mShareFilePath);
                        break;
                    case com.elnenor.mancamera2017.R.id.ll_twitter_area:        //分享推特
                        beginToShare(7, mShareFilePath);
                        break;
                }
            }

            @Override
            public void onActionMove(View v, MotionEvent ev) {
            }

            @Override
            public void onActionOnCancel(View v, MotionEvent ev) {
            }
        };
        mIvShareClose = (ImageView) view.findViewById(com.elnenor.mancamera2017.R.id.iv_pre_share_close);
        mIvShareClose.setOnTouchListener(onManTouchListener);
        mCircleArea = view.findViewById(com.elnenor.mancamera2017.R.id.ll_circle_area);
        mCircleArea.setOnTouchListener(onManTouchListener);

        mWeixinFriendArea = view.findViewById(com.elnenor.mancamera2017.R.id.ll_weixinfriend_area);
        mWeixinFriendArea.setOnTouchListener(onManTouchListener);

        mWeixinArea = view.findViewById(com.elnenor.mancamera2017.R.id.ll_weixin_area);
        mWeixinArea.setOnTouchListener(onManTouchListener);

        mSinaArea = view.findViewById(com.elnenor.mancamera2017.R.id.ll_weibo_area);
        mSinaArea.setOnTouchListener(onManTouchListener);

        mQQzoneArea = view.findViewById(com.elnenor.mancamera2017.R.id.ll_qq_zone_area);
        mQQzoneArea.setOnTouchListener(onManTouchListener);

        mQQFriendArea = view.findViewById(com.elnenor.mancamera2017.R.id.ll_qqfriend_area);
        mQQFriendArea.setOnTouchListener(onManTouchListener);

        mInstagramArea = view.findViewById(com.elnenor.mancamera2017.R.id.ll_instagram_area);
        mInstagramArea.setOnTouchListener(onManTouchListener);

        mTwitterArea = view.findViewById(com.elnenor.mancamera2017.R.id.ll_twitter_area);
        mTwitterArea.setOnTouchListener(onManTouchListener);

        // The activity area gets no touch listener; initData only hides it when there are no
        // usable banner items.
        mActivityArea = view.findViewById(com.elnenor.mancamera2017.R.id.ll_activity_area);
        mMzBannerView = (MZBannerView<ClickAdRes>) view.findViewById(com.elnenor.mancamera2017.R.id.banner);
        mPagerIndicator = (PagerIndicator) view.findViewById(com.elnenor.mancamera2017.R.id.pager_indicator);
    }
    private void initData() {
        //初始化广告栏的 素材
        List<ClickAdRes> sres = AdMaster.getInstance(mActivity).getShareAdRes();
        for (ClickAdRes ar : sres) {
            if (ar.mAdm != null && ar.mAdm.length > 0 && FileUtil.isFileExists(ar.mAdm[0])) {
                mValidResList.add(ar);
            }
        }

        // Show statistics are sent for every kept item before the banner is filled, even though
        // the list is not yet sorted.
        trigerShowTJ();//先上报展示，再显示图片

        if(mValidResList.size() > 0){
            // Sorts ascending by mOrderNum, e.g. order numbers 3, 1, 2 become 1, 2, 3, which is
            // the page order given to the banner.
            Collections.sort(mValidResList, new Comparator<ClickAdRes>() {
                @Override
                public int compare(ClickAdRes o1, ClickAdRes o2) {
                    return o1.mOrderNum - o2.mOrderNum;
                }
            });

            mMzBannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                @Override public void onPageClick(View view, int i) {
                    // The page index is used directly as an index into mValidResList, so it is
                    // checked against 0 and size - 1 before get.
                    if(i >= 0 && i <= mValidResList.size()-1){
                        ClickAdRes clickAdRes = mValidResList.get(i);
                        // 发送点击统计
                        if(clickAdRes.mClickTjs != null && clickAdRes.mClickTjs.length > 0){
                            AccountRegUtil.sendTj(mActivity, clickAdRes.mClickTjs);
                        }
                        // 点击处理
                        AccountRegUtil.analyzeClickUrl(ENTER_WITCH_PAGE, clickAdRes.mClick);
                    }
                }
            });

            mMzBannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
                @Override public void onPageScrolled(int i, float v, int i1) {
                }

                @Override public void onPageSelected(int i) {
                    mPagerIndicator.setCurrentSelectPos(i);
                }

                @Override public void onPageScrollStateChanged(int i) {
                }
            });

            // The indicator gets one dot per kept item, and onPageSelected moves its highlight to
            // the selected page.
            mPagerIndicator.setNums(mValidResList.size());
            mMzBannerView.setCanLoop(false);
            mMzBannerView.setPages(mValidResList, new MZHolderCreator() {
                @Override
                public ActiviTySetHolder createViewHolder() {
                    return new ActiviTySetHolder();
                }
            });
        }else{
            // With no usable items no banner listeners are set and the whole area is hidden.
            mActivityArea.setVisibility(View.GONE);
        }

        // 接收 活动协议的监听
        mBaseProtocolCB = new BaseProtocolCallBack(mActivity);
        mBaseProtocolCB.setJoinActivityListener(mJoinActivityListener);
        mBaseProtocolCB.setCurSiteShouldPopUp(true);
        AccountRegUtil.addProtocolCb(ENTER_WITCH_PAGE, mBaseProtocolCB);
    }

    public void setFilePath(String filePath) {
        this.mShareFilePath = filePath;
    }
    /**
     * Sends each item's show statistics only when its mShowTjs array is non-null and non-empty.
     */
    private void trigerShowTJ() {
        if (mValidResList.size() > 0) {
            for (ClickAdRes ar : mValidResList) {
                if (ar.mShowTjs != null && ar.mShowTjs.length > 0) {
                    AccountRegUtil.sendTj(mActivity, ar.mShowTjs);
                }
            }
        }
    }

    /**
     * The context must be an Activity, since it is cast without a check.
     */
    public static PreviewShareDlg getInstance(Context context, String filePath){
        PreviewShareDlg dlg = new PreviewShareDlg((Activity)context);
        dlg.setFilePath(filePath);
        return dlg;
    }

    public void setActivityData(SpecialDetailBean.DataBean.ResultBean.DetailBean detailBean, SpecialDetailBean.DataBean.ResultBean.ArticleListBean pkBean){
        this.mDetailBean = detailBean;
        this.mArticleListBean = pkBean;
    }
    // 设置需要的抽象图信息
    public void setResultBmp(Bitmap bmpResult){
        mPicBmp = bmpResult;
    }


    /**
     * 判断bmp的尺寸比例是否有效：
     * 1.有效，进入确认参加活动的页面
     * 2.无效，弹框，确认后进入裁剪页面
     */
    private void checkIsPicMatch() {
        // A matching image closes this dialog and opens the confirm page; otherwise a confirm
        // dialog is shown whose confirm button closes this dialog and opens the clip page, and
        // whose cancel does nothing.
        if(isPicMatch()){
            dismiss();
            toAcConfirmPage();
        }else{
            ManDialog dialog = ManDialog.getInstance(mActivity, 12);
            dialog.setTipForPicNOMatch();
            dialog.setDialogItemClickListener(new ManDialog.OnDialogItemClick() {
                @Override
                public void onConfirm(ManDialog dlg) {
                    dismiss();
                    toClipPage();
                }

                @Override
                public void onCancel(ManDialog dlg) {

                }
            });
            dialog.show();
        }
    }
    // 确认了参加活动，去确认活动的页面
    private void toAcConfirmPage()
    {
        // With no result bitmap nothing happens, so setResultBmp must be called before the join
        // flow can proceed.
        if(mPicBmp != null){

            mParams.clear();
            if(mDetailBean != null){
                mParams.put("activity_data", mDetailBean);
            }
            if(mArticleListBean != null){
                mParams.put("pk_data", mArticleListBean);
            }
            mParams.put("mCurBitmap",mPicBmp);
            mParams.put(EditPage.KEY_AC_PIC_PATH, mShareFilePath);
            // 把这张抽象图片保存到相册文件夹中
            if (!TextUtils.isEmpty(mShareFilePath) && FileUtil.isCanWriteFile() && mShareFilePath.contains(FolderPath.getEditFolderPath())) {
                AlbumDBUtil.saveCurrentSelectedPic(mActivity, mShareFilePath, null);
            }

            // getLineSizeRate gives the same ratio that isPicMatch tested, so here it is known not
            // to be -1.0F.
            float rate = AlbumUtil.getLineSizeRate(mPicBmp.getWidth(), mPicBmp.getHeight());
            mParams.put(EditPage.KEY_AC_PIC_RATE, rate);

            if(mJoinActivityBeen != null){
                mParams.put("otherway_activity_data", mJoinActivityBeen);
            }
            MyFramework.SITE_Popup(mActivity, ConfirmJoinActivityPageSite.class, mParams, 1);
        }
    }
    // 图片尺寸比例无效，去裁剪页面
    private void toClipPage(){
        if(mPicBmp != null){
            mParams.clear();
            // The clip page receives the bitmap's pixel width and height under "W" and "H" along
            // with the same bitmap and activity data.
            mParams.put("W",mPicBmp.getWidth());
            mParams.put("H",mPicBmp.getHeight());
            if(mDetailBean != null){
                mParams.put("activity_data", mDetailBean);
            }
            if(mArticleListBean != null){
                mParams.put("pk_data", mArticleListBean);
            }

            if(mJoinActivityBeen != null){
                mParams.put("otherway_activity_data",mJoinActivityBeen);
            }

            mParams.put("mCurBitmap",mPicBmp);
            MyFramework.SITE_Popup(mActivity, ClipPageSite.class, mParams, 0);
        }
    }

    //判断当前bmp的尺寸比例是否有效
    private boolean isPicMatch(){
        if(mPicBmp != null){
            // getLineSizeRate returns -1.0F for proportions it does not accept; any other value
            // means the image matches, and a null bitmap never matches.
            float v = AlbumUtil.getLineSizeRate(mPicBmp.getWidth(), mPicBmp.getHeight());
            return v != -1.0F;
        }
        return false;
    }

    private JoinActivityDlg.OnJoinDlgListener mJoinActivityListener = new JoinActivityDlg.OnJoinDlgListener() {
        // 点击了参加 活动，判断当前图片是否符合标准，如果符合，进入发图 Page，如果不符合，弹框让用户选择是否裁剪图片
        @Override
        public void onJoinActivity(ActivitySetInfoBeen joinActivityBeen) {
            // Stored before the login check so that the confirm or clip page later receives it
            // even when the user is first sent to log in.
            mJoinActivityBeen = joinActivityBeen;
            //是否登录，没登录进行登录
            if (AccountConstant.isUserLogin(mActivity)) {
                checkIsPicMatch();
            } else {
                ManDialog dialog = ManDialog.getInstance(mActivity, 11);
                dialog.setTipForTakeActivity();
                dialog.setDialogItemClickListener(new ManDialog.OnDialogItemClick() {
                    @Override
                    public void onConfirm(ManDialog dlg) {
                        // When not logged in, confirming closes this dialog and opens the login
                        // page with a flag saying the login is for taking part in an activity;
                        // cancelling leaves the dialog open.
                        dismiss();
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("key_login_for_what_type", "login_type_take_activity");
                        MyFramework.SITE_Popup(mActivity, LoginPageSite.class, params, 0);
                    }

                    @Override
                    public void onCancel(ManDialog dlg) {

                    }
                });
                dialog.show();
            }
        }

        @Override
        public void onDismiss() {

        }
    };

    //  分享
    private void beginToShare(int sharePos, String jpgPath) {
        // Without a network only the bad-network dialog is shown; with a network an empty path
        // makes the tap do nothing.
        if (!NetWorkUtils.isNetworkConnected(mActivity)) {
            AccountConstant.showBadNetDlg(mActivity);
        }else{
            if(!TextUtils.isEmpty(jpgPath)){
                SettingShare.beginToSharePic(sharePos, jpgPath);
            }
        }
    }

    private ShareTools.SendCompletedListener mCompletedListener = new ShareTools.SendCompletedListener() {
        @Override
        public void result(int res) {
            // 0, 1 and 2 show success, cancelled and failed toasts; any other result shows
            // nothing.
            switch (res) {
                case 0:
                    ToastUtil.showToast(mActivity, "分享成功");
                    break;
                case 1:
                    ToastUtil.showToast(mActivity, "分享取消");
                    break;
                case 2:
                    ToastUtil.showToast(mActivity, "分享失败");
                    break;
            }
        }
    };


    @Override
    public void dismiss() {
        // Clean-up runs after the base dismiss: the blurred bitmap is recycled and dropped, and
        // both listeners registered during construction are removed by their keys.
        super.dismiss();
        if (mGasBitMap != null) {
            mGasBitMap.recycle();
            mGasBitMap = null;
        }

        mRl_Back.setBackground(null);
        SettingShare.removeCompleteListener(SHARE_CB_KEY);
        AccountRegUtil.removeCb(ENTER_WITCH_PAGE);
    }

    //    点击空白处隐藏
    @Override
    public void onClick(View view) {
        // Only taps on the root itself reach here; taps on child views that handle them do not
        // dismiss.
        if (view == mRl_Back) {
            dismiss();
        }
    }
}
