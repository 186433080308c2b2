/*
 * Builds a side menu panel. It inflates a layout, gives every entry one shared touch listener, and
 * on finger-up routes by view id to navigation calls on a HomePageSite, along with statistics
 * calls. It also shows the account state (nickname, avatar and an extra icon shown only when
 * logged in) and update markers driven by static PreJobUtil flags. setHomePageSite must be called
 * before any entry is tapped, because onActionUp dereferences mSite without a check. The share
 * dialog's lifetime is tracked through mIsDlgShowing, which the dialog listener callbacks reset.
 * refreshHeadIcon re-reads the account and marker state after it changes.
 */
package com.elnenor.mancamera2017.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.account.util.AccountConstant;
import com.elnenor.album.PreJobUtil;
import com.elnenor.album.ui.FakeGlassDlg;
import com.elnenor.album.ui.FakeGlassShare;
import com.elnenor.home.site.HomePageSite;
import com.elnenor.mancamera2017.R;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.TongJi2;
import com.elnenor.utils.ImageLoaderUtils;
import com.elnenor.utils.OnManTouchListener;
import com.baidu.mobstat.StatService;

public class LeftMenu extends RelativeLayout {
    private ImageView mIvHeadIcon, mIvStoreUpdate, mIvStrategyUpdate;
    private TextView mTvNickName;
    private LinearLayout mLllTellGays, mLlStrategyArea, mLlStoreArea, mLllSettingArea, mLLPkActivityArea;
    private Context mContext;
    /**
     * Avatar URL last passed to the image loader.
     */
    private String mHeadIconUrl;
    /**
     * The share dialog while it is open; mDlgListener sets it back to null.
     */
    private FakeGlassShare mFakeGlassShare;
    /**
     * Stops a second share dialog from opening while one is up; only mDlgListener's callbacks
     * clear it.
     */
    private boolean mIsDlgShowing;
    /**
     * Null until setHomePageSite is called.
     */
    private HomePageSite mSite;
    private ImageView mModifiedIcon;
    private FrameLayout mFrClickClose;
    /**
     * While false, onActionUp returns before routing, so taps on every entry are ignored.
     */
    private boolean mUIEnable = true;

    public LeftMenu(Context context) {
        this(context, null);
    }

    public LeftMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both other constructors chain here. init runs at once, so bindView has filled the view
     * fields before any public method can be called.
     */
    public LeftMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }
    public void setHomePageSite(HomePageSite site) {
        mSite = site;
    }

    private void init() {
        LayoutParams rlParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflated with a null parent, so the layout's root params are dropped and rlParams from
        // the line above is used when adding it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_left_menu2, null);
        bindView(view);
        addView(view, rlParams);
        initData();
        // The page-start statistic is recorded when the menu is constructed, not when it is shown.
        AppStatistics.trackPageStart(R.string.侧边栏);
    }

    public void setGlassBitmap(Bitmap bitmap) {
        // A null bitmap leaves the current background in place.
        if(bitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(null, bitmap);
            setBackground(bitmapDrawable);
        }
    }

    public void setUIEnable(boolean UIEnable) {
        this.mUIEnable = UIEnable;
    }

    private FakeGlassDlg.OnDialogListener mDlgListener = new FakeGlassDlg.OnDialogListener() {
        @Override
        public void onDlgShow() {

        }

        @Override
        public void onDlgDismiss() {

            // Dismiss and share both clear the guard and the reference, so the next tap on the
            // share entry builds a new dialog.
            mIsDlgShowing = false;
            mFakeGlassShare = null;
        }

        @Override
        public void onShare(boolean status) {
            mFakeGlassShare = null;
            mIsDlgShowing = false;
        }
    };

    // 侧边栏各项的点击事件
    private OnManTouchListener mTouchListener = new OnManTouchListener() {
        @Override
        public void onActionDown(View v, MotionEvent event) {

        }

        @Override
        public void onActionUp(View v, MotionEvent event) {
            // The check comes before the id switch, so disabling the UI blocks every entry, close
            // included.
            if(!mUIEnable) {
                return;
            }
            switch (v.getId()) {
                case R.id.fr_head_icon_area:
                    // The head area goes to the user center when logged in and to the login page
                    // otherwise, each with its own click statistic.
                    if(AccountConstant.isUserLogin(mContext)){
                        /**
                         * 用户中心
                         *
                         * */
                        AppStatistics.trackClick(R.string.附属功能_侧边栏_侧边栏_个人中心);
                        mSite.goToUsrInfoCenter(null);

                    }else {
                        /**
                         *   跳转登录登录注册界面
                         *
                         * */
                        AppStatistics.trackClick(R.string.附属功能_侧边栏_侧边栏_打开登录与注册);
                        mSite.gotoLoginPage(null);



                    }
                    break;

                case R.id.ll_strategy_area:
                    mSite.toContentCenterPage(mContext);
                    AppStatistics.trackClick(R.string.附属功能_侧边栏_侧边栏_打开型男攻略);
                    break;

                case R.id.ll_store_area:
                    // 素材商店
                    mSite.goToSucaiCenter();
                    AppStatistics.trackClick(R.string.附属功能_侧边栏_侧边栏_打开素材商店);
                    break;

                case R.id.ll_tell_other_gays_area:
                    if (!mIsDlgShowing) {
                        mIsDlgShowing = true;

                        // The cast needs the menu to have been created with an Activity context;
                        // any other context throws ClassCastException here.
                        Activity activity = (Activity) mContext;
                        mFakeGlassShare = FakeGlassShare.getInstance(activity);
                        mFakeGlassShare.setDlgListener(mDlgListener);
                        mFakeGlassShare.show();
                        // The Baidu event id is the integer resource's value as a string, and its
                        // label is that resource's entry name.
                        StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.首页菜单_推荐给好友)),getResources().getResourceEntryName(R.integer.首页菜单_推荐给好友));
                        TongJi2.AddCountByRes(mContext, R.integer.首页菜单_推荐给好友);
                        AppStatistics.trackClick(R.string.附属功能_侧边栏_侧边栏_打开推荐分享);
                    }
                    break;
                case R.id.ll_setting_area:
                    mSite.toSettingPage(mContext);
                    AppStatistics.trackClick(R.string.附属功能_侧边栏_侧边栏_打开设置);
                    break;
                case R.id.ll_pk_activity_area:
                    mSite.gotoActivitySetPage(null);
                    StatService.onEvent(mContext, String.valueOf(getResources().getInteger(R.integer.首页菜单_PK活动)), getResources().getResourceEntryName(R.integer.首页菜单_PK活动));
                    TongJi2.AddCountByRes(mContext, R.integer.首页菜单_PK活动);
                    AppStatistics.trackClick(R.string.附属功能_侧边栏_侧边栏_打开构图挑战);

                    break;
                case R.id.fr_click_close_area:
                    // Closes only if the site reports the left page as open, so a tap on an
                    // already closed page does nothing.
                    if(mSite.mIsLeftPageOpen) {
                        mSite.closeLeftPage();
                    }
                    break;
                default:
                    break;

            }
        }

        @Override
        public void onActionOnCancel(View v, MotionEvent event) {

        }

        @Override
        public void onActionClick(View v, MotionEvent event) {

        }

        @Override
        public void onActionMove(View v, MotionEvent event) {

        }
    };

    private void bindView(View view) {
        LinearLayout frHeadIcon = (LinearLayout) view.findViewById(R.id.fr_head_icon_area);
        // Every entry shares mTouchListener; onActionUp tells them apart by view id.
        frHeadIcon.setOnTouchListener(mTouchListener);

        mLlStrategyArea = (LinearLayout) view.findViewById(R.id.ll_strategy_area);
        mLlStrategyArea.setOnTouchListener(mTouchListener);
        mIvStrategyUpdate = (ImageView) mLlStrategyArea.findViewById(R.id.iv_strategy_update);
        // Marker visibility is read once here from static flags; refreshHeadIcon reads them again
        // later.
        mIvStrategyUpdate.setVisibility(PreJobUtil.s_IsStrategyRedPointVisible ? View.VISIBLE : View.GONE);

        mLlStoreArea = (LinearLayout) view.findViewById(R.id.ll_store_area);
        mLlStoreArea.setOnTouchListener(mTouchListener);
        mIvStoreUpdate = (ImageView) mLlStoreArea.findViewById(R.id.iv_store_update);
        mIvStoreUpdate.setVisibility(PreJobUtil.s_IsMaterialShopVisible ? View.VISIBLE : View.GONE);

        mLllTellGays = (LinearLayout) view.findViewById(R.id.ll_tell_other_gays_area);
        mLllTellGays.setOnTouchListener(mTouchListener);
        mLllSettingArea = (LinearLayout) view.findViewById(R.id.ll_setting_area);
        mLllSettingArea.setOnTouchListener(mTouchListener);
        mLLPkActivityArea = (LinearLayout) view.findViewById(R.id.ll_pk_activity_area);
        mLLPkActivityArea.setOnTouchListener(mTouchListener);
        mIvHeadIcon = (ImageView) view.findViewById(R.id.iv_icon);
        mTvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
        mModifiedIcon = (ImageView) view.findViewById(R.id.iv_modified_icon);
    }

    private void initData() {
        // Unlike refreshHeadIcon, this sets the nickname even when it is empty. When logged out,
        // it leaves the avatar and nickname at their layout defaults.
        if (AccountConstant.isUserLogin(mContext)) {
            mTvNickName.setText(AccountConstant.getProperty(mContext, "nickName"));
            mHeadIconUrl = AccountConstant.getProperty(mContext, "head_icon_url");
            if (!TextUtils.isEmpty(mHeadIconUrl)) {
                // The logged-out drawable resource is passed as the loader's third argument.
                ImageLoaderUtils.displayCircleImg(mIvHeadIcon, mHeadIconUrl, R.drawable.ic_home_left_un_login);
            }
            mModifiedIcon.setVisibility(VISIBLE);
        } else {
            mModifiedIcon.setVisibility(GONE);
        }
    }

    private void startAnimation() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mLlStrategyArea, "translationY", 0, 1f * mLllSettingArea.getWidth());
    }

    /**
     * Re-syncs the header and both update markers with the current account and PreJobUtil state.
     * Call it after the login state or the flags change, since nothing in this class watches them.
     */
    public void refreshHeadIcon() {
        if (AccountConstant.isUserLogin(mContext)) {
            String headUrl = AccountConstant.getProperty(mContext, "head_icon_url");
            if (!TextUtils.isEmpty(headUrl)) {
                // The stored URL changes only when the new one is non-empty, so an empty value
                // leaves the previous avatar on screen.
                mHeadIconUrl = headUrl;
                ImageLoaderUtils.displayCircleImg(mIvHeadIcon, mHeadIconUrl, R.drawable.ic_home_left_un_login);
            }

            String nickName = AccountConstant.getProperty(mContext, "nickName");
            if (!TextUtils.isEmpty(nickName)) {
                mTvNickName.setText(nickName);
            }
            mModifiedIcon.setVisibility(VISIBLE);
        } else {
            // When logged out, the avatar and nickname are reset to fixed values, wiping any
            // earlier user's details.
            mIvHeadIcon.setImageResource(R.drawable.ic_home_left_un_login);
            mModifiedIcon.setVisibility(GONE);
            mTvNickName.setText("登录注册");
        }
        mIvStrategyUpdate.setVisibility(PreJobUtil.s_IsStrategyRedPointVisible ? View.VISIBLE : View.GONE);
        mIvStoreUpdate.setVisibility(PreJobUtil.s_IsMaterialShopVisible ? View.VISIBLE : View.GONE);
    }
}
