/*
 * Builds, entirely in code, a dark share panel with a logo, an optional ad banner with a page
 * indicator, and two rows of ShareIconView buttons, plus a transparent overlay view in the second
 * row. The constructor runs setup, which builds the views, then attaches touch listeners, then
 * loads ads, and each step relies on fields the one before it created. Button releases become
 * shareTo calls with a numeric target. Ad clicks and the activity-join flow go through
 * SchemeRouter and a JumpHandler, and share outcomes come back as toasts. Nearly every callback
 * reads shareActionListener, so setShareActionListener must be called before the user can touch
 * the panel.
 */
package com.elnenor.edit.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elnenor.admaster.AdMaster;

import cn.garmevio.bloglibs.R;
import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.account.util.AccountHelper;
import com.elnenor.account.util.SchemeRouter;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.album.ui.MessageDialog;
import com.elnenor.edit.adapter.ClickAdView;
import com.elnenor.edit.customView.PagerIndicator;
import com.elnenor.home.adapter2.ViewHolderFactory;
import com.elnenor.home.customview.MZBannerView;
import com.elnenor.home.screenshot.JumpHandler;
import com.elnenor.setting.CustomView.ShareDispatcher;
import com.elnenor.share.ShareHelper;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.specialActivity.weight.ActivityInfoDialog;
import com.elnenor.utils.FileUtils2;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ShareActivityLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Kept from the constructor because the anonymous callbacks and helper methods all need it for
     * toasts, dialogs and routing.
     */
    private Context context;
    private LinearLayout contentLayout;
    private ImageView logoView;
    private LinearLayout bannerContainer;
    /**
     * Its pages are ClickAdRes items supplied in loadAds, and a page position indexes straight
     * into adList.
     */
    private MZBannerView<ClickAdRes> bannerView;
    /**
     * Dot count and selection are set only in loadAds, and only when at least one ad survives
     * filtering.
     */
    private PagerIndicator pageIndicator;
    /**
     * The number in each field name matches its id case in bindTouchListeners and the int passed
     * to shareTo, so a release on shareIconType3 calls shareTo(3, ...).
     */
    private ShareIconView shareIconType8;
    private ShareIconView shareIconType1;
    private ShareIconView shareIconType2;
    private ShareIconView shareIconType3;
    private ShareIconView shareIconType4;
    private ShareIconView shareIconType5;
    private ShareIconView shareIconType6;
    private ShareIconView shareIconType7;
    /**
     * An invisible box aligned to the right of the second button row. It gets no scaling touch
     * listener and reports plain clicks through onClick.
     */
    private View overlayView;
    private ShareActionListener shareActionListener;
    /**
     * Holds only the ads that passed the URL filter in loadAds, sorted by mOrderNum, so banner
     * page positions and click positions index into this list.
     */
    private List<ClickAdRes> adList = new ArrayList();
    /**
     * Turns share result codes into toasts: 0 shows the success string, 1 and 2 each show another
     * message, and any other code shows nothing.
     */
    private ShareHelper.ShareCallback shareResultCallback = new ShareHelper.ShareCallback() {
        public void onResult(int resultCode) {
            switch (resultCode) {
                case 0://分享成功
                    ToastUtil.showToast(context, context.getString(R.string.share_success));
                    break;
                case 1:
                    ToastUtil.showToast(context, context.getString(R.string.preview_string_03f0));
                    break;
                case 2:
                    ToastUtil.showToast(context, context.getString(R.string.preview_string_03f9));
                    break;
            }
        }
    };
    /**
     * Created in loadAds and registered with SchemeRouter. Its join-activity listener is
     * joinActivityCallback.
     */
    private JumpHandler joinActivityHelper;
    /**
     * Receives the activity chosen through joinActivityHelper. It always passes the info to the
     * listener first, then joins if AccountHelper reports a login. Otherwise it shows a type-11
     * MessageDialog.
     */
    private ActivityInfoDialog.OnActivityActionListener joinActivityCallback = new ActivityInfoDialog.OnActivityActionListener() {
        public void onActionClick(ActivitySetInfoBeen activitySetInfoBeen) {
            // Stored before the login branch, so the listener holds the activity on both paths.
            ShareActivityLayout.this.shareActionListener.setActivityInfo(activitySetInfoBeen);
            if (AccountHelper.isLoggedIn(ShareActivityLayout.this.context)) {
                ShareActivityLayout.this.joinActivity();
            } else {
                MessageDialog messageDialog = MessageDialog.create(ShareActivityLayout.this.context, 11);
                messageDialog.setConfirmTexts();
                messageDialog.setListener(new MessageDialog.DialogListener() {
                    public void onConfirm(MessageDialog messageDialog) {
                    }

                    public void onCancel(MessageDialog messageDialog) {
                        new HashMap().put("key_login_for_what_type", "login_type_take_activity");
                        // The cancel button starts login here, while onConfirm does nothing.
                        LoginActivitySite.openLoginActivity(ShareActivityLayout.this.context);
                    }
                });
                messageDialog.show();
            }
        }

        public void onDismiss() {
        }
    };

    /**
     * Only the overlay view is registered with this listener, and only its id is forwarded, to
     * onOverlayClick.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.overlay_view) {
            this.shareActionListener.onOverlayClick();
        }
    }

    public void setShareActionListener(ShareActionListener shareActionListener) {
        this.shareActionListener = shareActionListener;
    }

    public ShareActivityLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public ShareActivityLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the views are built whether the panel is inflated from
     * XML or created in code.
     */
    public ShareActivityLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setup();
    }

    /**
     * Order matters: bindTouchListeners and loadAds dereference view fields that buildViews
     * assigns, so running either one first would throw a NullPointerException.
     */
    private void setup() {
        this.buildViews();
        this.bindTouchListeners();
        this.loadAds();
    }

    /**
     * Second login check, this time asking the listener. The default isLoggedIn returns false, so
     * an implementation that doesn't override it always gets the type-12 warning dialog, whose
     * cancel button calls onJoinConfirmed.
     */
    private void joinActivity() {
        if (this.shareActionListener.isLoggedIn()) {
            this.shareActionListener.onJoinActivity();
        } else {
            MessageDialog messageDialog = MessageDialog.create(this.context, 12);
            messageDialog.setWarningTexts();
            messageDialog.setListener(new MessageDialog.DialogListener() {
                public void onConfirm(MessageDialog messageDialog) {
                }

                public void onCancel(MessageDialog messageDialog) {
                    ShareActivityLayout.this.shareActionListener.onJoinConfirmed();
                }
            });
            messageDialog.show();
        }

    }

    /**
     * Filters the share ads from AdMaster and reports their show stats. If any remain, it fills
     * the banner; otherwise it hides the whole banner block. The routing setup at the end runs in
     * both cases.
     */
    private void loadAds() {
        List<ClickAdRes> res = AdMaster.getInstance(context).getShareAdRes();
        for (ClickAdRes adRes : res) {
            // An ad is kept only if mAdm is non-null and non-empty and its first entry is a valid
            // URL. The short-circuit order keeps mAdm[0] from being read on a null or empty array.
            if (adRes.mAdm != null && adRes.mAdm.length > 0 && FileUtils2.isValidUrl(adRes.mAdm[0])) {
                adList.add(adRes);
            }
        }
        // Called before sorting, so show trackers fire in the order AdMaster returned, not in
        // display order.
        reportAdShowStats();
        if (adList.size() > 0) {
            Collections.sort(adList, new Comparator<ClickAdRes>() {
                @Override
                public int compare(ClickAdRes clickAdRes, ClickAdRes t1) {
                    // Sorts ascending by mOrderNum, so order numbers 3, 1, 2 give pages in the
                    // order 1, 2, 3.
                    return clickAdRes.mOrderNum - t1.mOrderNum;
                }
            });
            bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                @Override
                public void onPageClick(View view, int position) {
                    // Ignores positions outside adList; with three ads, only positions 0 to 2 are
                    // handled.
                    if (position >= 0 && position <= adList.size() - 1) {
                        ClickAdRes clickAdRes = adList.get(position);
                        if (null != clickAdRes.mClickTjs && clickAdRes.mClickTjs.length > 0) {
                            // Click trackers, if present, are opened before the ad's own mClick
                            // target is dispatched.
                            SchemeRouter.openAll(context, clickAdRes.mClickTjs);
                        }
                        // Uses the same key that joinActivityHelper is registered under at the end
                        // of this method.
                        SchemeRouter.dispatchUrl("where_preview_page", clickAdRes.mClick);
                    }
                }
            });
            bannerView.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {

                public void onPageScrollStateChanged(int arg0) {
                }

                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                public void onPageSelected(int position) {
                    // Keeps the indicator dot in step with the visible banner page.
                    pageIndicator.setCurrentSelectPos(position);
                }
            });
            // The indicator count equals the filtered ad count. With looping off, page positions
            // run from 0 to size-1, matching both the indicator and the click bounds check.
            pageIndicator.setNums(adList.size());
            bannerView.setCanLoop(false);
            bannerView.setPages(adList, new ViewHolderFactory() {
                @Override
                public ClickAdView createViewHolder() {
                    return new ClickAdView();
                }
            });
        } else {
            // GONE takes the section header, divider, banner and indicator out of layout, so the
            // button rows move up.
            bannerContainer.setVisibility(View.GONE);
        }
        // Set up whether or not any ads were shown.
        this.joinActivityHelper = new JumpHandler(this.context);
        this.joinActivityHelper.setJoinActivityListener(this.joinActivityCallback);
        this.joinActivityHelper.setUseReplace(true);
        SchemeRouter.registerListener("where_preview_page", this.joinActivityHelper);
        // Gives ShareDispatcher the callback that turns result codes into toasts. shareTo then
        // only needs to call ShareDispatcher.shareUrl.
        ShareDispatcher.init(this.context, "key_preview_share", this.shareResultCallback);
    }

    /**
     * Opens each kept ad's show trackers once per panel construction. Ads with a null or empty
     * mShowTjs are skipped, and an empty adList does nothing.
     */
    private void reportAdShowStats() {
        if (adList.size() > 0) {
            for (ClickAdRes item : adList) {
                if (null != item.mShowTjs && item.mShowTjs.length > 0) {
                    SchemeRouter.openAll(context, item.mShowTjs);
                }
            }
        }
    }

    /**
     * Builds the whole hierarchy in code. contentLayout, at the top of this view, holds the logo,
     * the banner block, a section header and two icon rows. Sizes pass through
     * ScreenAdapter.adaptWidth1080 and adaptHeight1920.
     */
    private void buildViews() {
        // LayoutParams=-1，-2 父RelativeLayout，本控件 RelativeLayout
        RelativeLayout.LayoutParams rllp_0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.contentLayout = new LinearLayout(context);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Clickable, so taps on the panel background are consumed here instead of reaching views
        // beneath it.
        this.contentLayout.setClickable(true);
        this.contentLayout.setBackgroundColor(Color.parseColor("#1F1F1F"));
        rllp_0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(contentLayout, rllp_0);

        //LayoutParams=-w,-w 父LinearLayout，logoView ImageView
        LinearLayout.LayoutParams llp_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp_1.gravity = Gravity.CENTER_HORIZONTAL;
        logoView = new ImageView(context);
        logoView.setId(R.id.logo_view);
        logoView.setImageResource(R.drawable.share_activity_logo_view);
        this.contentLayout.addView(logoView, llp_1);

        //LayoutParams=-w,-w 父LinearLayout，bannerContainer ViewGroup
        LinearLayout.LayoutParams llp_2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Kept as a field so loadAds can hide the header, divider, banner and indicator together.
        bannerContainer = new LinearLayout(context);
        bannerContainer.setId(R.id.banner_container);
        bannerContainer.setOrientation(LinearLayout.VERTICAL);
        this.contentLayout.addView(bannerContainer, llp_2);
        //ViewGroup的子View构建
        //LayoutParams=-1,-w 父LinearLayout，为区域LinearLayout
        LinearLayout ll_0 = new LinearLayout(context);
        ll_0.setOrientation(LinearLayout.HORIZONTAL);
        ll_0.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams llp_3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp_3.rightMargin = ScreenAdapter.adaptWidth1080(46);
        llp_3.leftMargin = ScreenAdapter.adaptWidth1080(46);
        this.bannerContainer.addView(ll_0, llp_3);
        //LayoutParams=-w,-w 父LinearLayout，为区域TextView
        LinearLayout.LayoutParams llp_4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_0 = new TextView(context);
        tv_0.setText(R.string.edit_pics_title_text);
        tv_0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        tv_0.setTextColor(Color.parseColor("#737373"));
        tv_0.setGravity(Gravity.CENTER);
        ll_0.addView(tv_0, llp_4);
        //LayoutParams=-1,2 父LinearLayout，为区域的View
        LinearLayout.LayoutParams llp_5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(2));
        llp_5.gravity = Gravity.CENTER_VERTICAL;
        llp_5.leftMargin = ScreenAdapter.adaptWidth1080(28);
        View view_0 = new View(context);
        view_0.setBackgroundColor(Color.parseColor("#333333"));
        ll_0.addView(view_0, llp_5);
        //LayoutParams=-1,- 父LinearLayout，为区域的MZBannerView
        int height = (int) (ScreenAdapter.adaptWidth1080(969) / 2.1677852f);
        LinearLayout.LayoutParams llp_6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        llp_6.setMargins(0, ScreenAdapter.adaptHeight1920(44), 0, 0);
        // Created empty here; pages are added only in loadAds.
        bannerView = new MZBannerView<ClickAdRes>(context);
        bannerContainer.addView(bannerView, llp_6);
        //LayoutParams=-1,-w 父LinearLayout，为区域的PagerIndicator
        pageIndicator = new PagerIndicator(context);
        pageIndicator.setId(R.id.banner_indicator);
        LinearLayout.LayoutParams llp_7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp_7.gravity = Gravity.CENTER_HORIZONTAL;
        llp_7.topMargin = ScreenAdapter.adaptHeight1920(54);
        bannerContainer.addView(pageIndicator, llp_7);

        //LayoutParams=-1,-w 父LinearLayout，ll_1为二区域
        LinearLayout ll_1 = new LinearLayout(context);
        ll_1.setOrientation(LinearLayout.HORIZONTAL);
        ll_1.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams llp_8 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp_8.rightMargin = ScreenAdapter.adaptWidth1080(46);
        llp_8.leftMargin = ScreenAdapter.adaptWidth1080(46);
        llp_8.topMargin = ScreenAdapter.adaptWidth1080(34);
        this.contentLayout.addView(ll_1, llp_8);

        //LayoutParams=-w,-w 父LinearLayout，为二区域TextView
        LinearLayout.LayoutParams llp_9 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_1 = new TextView(context);
        tv_1.setText(R.string.edit_upload_title_text);
        tv_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        tv_1.setTextColor(Color.parseColor("#737373"));
        tv_1.setGravity(Gravity.CENTER);
        ll_1.addView(tv_1, llp_9);
        //LayoutParams=-1,2 父LinearLayout，为区域的View
        LinearLayout.LayoutParams llp_10 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(2));
        llp_10.gravity = Gravity.CENTER_VERTICAL;
        llp_10.leftMargin = ScreenAdapter.adaptWidth1080(28);
        View view_1 = new View(context);
        view_1.setBackgroundColor(Color.parseColor("#333333"));
        ll_1.addView(view_1, llp_10);

        //LayoutParams=-1,-w 父LinearLayout，为二区域RelativeLayout
        RelativeLayout rl_2 = new RelativeLayout(context);
        LinearLayout.LayoutParams llp_11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp_11.topMargin = ScreenAdapter.adaptHeight1920(62);
        llp_11.rightMargin = ScreenAdapter.adaptWidth1080(46);
        llp_11.leftMargin = ScreenAdapter.adaptWidth1080(46);
        this.contentLayout.addView(rl_2, llp_11);
        //ShareIconView
        RelativeLayout.LayoutParams rllp_12 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        shareIconType8 = new ShareIconView(context);
        shareIconType8.setId(R.id.share_icon_type8);
        shareIconType8.setIconAndText(R.drawable.edit_upload_button_on, R.string.edit_upload_button_text);
        rllp_12.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl_2.addView(shareIconType8, rllp_12);

        //ShareIconView
        RelativeLayout.LayoutParams rllp_13 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        shareIconType2 = new ShareIconView(context);
        shareIconType2.setId(R.id.share_icon_type2);
        shareIconType2.setIconAndText(R.drawable.edit_post_button_on, R.string.edit_post_button_text);
        rllp_13.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_2.addView(shareIconType2, rllp_13);

        //ShareIconView
        RelativeLayout.LayoutParams rllp_14 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        shareIconType4 = new ShareIconView(context);
        shareIconType4.setId(R.id.share_icon_type4);
        shareIconType4.setIconAndText(R.drawable.edit_decorate_button_on, R.string.edit_decorate_button_text);
        rllp_14.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_2.addView(shareIconType4, rllp_14);

        //ShareIconView
        RelativeLayout.LayoutParams rllp_15 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        shareIconType1 = new ShareIconView(context);
        shareIconType1.setId(R.id.share_icon_type1);
        shareIconType1.setIconAndText(R.drawable.edit_publish_button_on, R.string.edit_publish_button_text);
        // Anchors to type2's id, so the setId call on shareIconType2 is what gives this rule a
        // sibling to align to.
        rllp_15.addRule(RelativeLayout.LEFT_OF,R.id.share_icon_type2);
        rllp_15.rightMargin = ScreenAdapter.adaptWidth1080(70);
        rl_2.addView(shareIconType1, rllp_15);

        //ShareIconView
        RelativeLayout.LayoutParams rllp_16 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        shareIconType3 = new ShareIconView(context);
        shareIconType3.setId(R.id.share_icon_type3);
        shareIconType3.setIconAndText(R.drawable.edit_collage_button_on, R.string.edit_collage_button_text);
        rllp_16.addRule(RelativeLayout.RIGHT_OF,R.id.share_icon_type2);
        rllp_16.leftMargin = ScreenAdapter.adaptWidth1080(70);
        rl_2.addView(shareIconType3, rllp_16);

        //LayoutParams=-1,-w 父LinearLayout，为三区域RelativeLayout
        RelativeLayout rl_3 = new RelativeLayout(context);
        LinearLayout.LayoutParams llp_17 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp_17.topMargin = ScreenAdapter.adaptHeight1920(52);
        llp_17.rightMargin = ScreenAdapter.adaptWidth1080(46);
        llp_17.leftMargin = ScreenAdapter.adaptWidth1080(46);
        llp_17.bottomMargin = ScreenAdapter.adaptWidth1080(60);
        this.contentLayout.addView(rl_3, llp_17);

        //ShareIconView
        RelativeLayout.LayoutParams rllp_18 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        shareIconType5 = new ShareIconView(context);
        shareIconType5.setId(R.id.share_icon_type5);
        shareIconType5.setIconAndText(R.drawable.edit_frame_button_on, R.string.edit_frame_button_text);
        rllp_18.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl_3.addView(shareIconType5, rllp_18);

        //ShareIconView
        RelativeLayout.LayoutParams rllp_19 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        shareIconType7 = new ShareIconView(context);
        shareIconType7.setId(R.id.share_icon_type7);
        shareIconType7.setIconAndText(R.drawable.edit_text_button_on, R.string.edit_text_button_text);
        rllp_19.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_3.addView(shareIconType7, rllp_19);

        //ShareIconView
        RelativeLayout.LayoutParams rllp_20 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        shareIconType6 = new ShareIconView(context);
        shareIconType6.setId(R.id.share_icon_type6);
        shareIconType6.setIconAndText(R.drawable.edit_sticker_button_on, R.string.edit_sticker_button_text);
        rllp_20.addRule(RelativeLayout.LEFT_OF,R.id.share_icon_type7);
        rllp_20.rightMargin = ScreenAdapter.adaptWidth1080(70);
        rl_3.addView(shareIconType6, rllp_20);

        // A plain View with no background set, so it only catches clicks over its area.
        overlayView = new View(context);
        overlayView.setId(R.id.overlay_view);
        RelativeLayout.LayoutParams rllp_21 = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(422),
                ScreenAdapter.adaptHeight1920(200));
        rllp_21.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_3.addView(overlayView, rllp_21);

    }

    /**
     * One ScaleTouchListener is shared by the logo and all eight buttons; it acts only on release
     * and maps each view id to a share target. The overlay gets a plain click listener instead.
     */
    private void bindTouchListeners() {
        ScaleTouchListener shareClickListener = new ScaleTouchListener() {
            public void onPress(View v, MotionEvent ev) {
            }

            public void onMove(View v, MotionEvent ev) {
            }

            public void onRelease(View v, MotionEvent ev) {
                // Read on every release, before the id is checked, so a release on the logo also
                // calls getShareText even though no case matches its id.
                String textToShare = shareActionListener.getShareText();
                switch (v.getId()) {
                    case R.id.share_icon_type1:
                        shareTo(1, textToShare);
                        break;
                    case R.id.share_icon_type2:
                        shareTo(2, textToShare);
                        break;
                    case R.id.share_icon_type3:
                        shareTo(3, textToShare);
                        break;
                    case R.id.share_icon_type4:
                        shareTo(4, textToShare);
                        break;
                    case R.id.share_icon_type5:
                        shareTo(5, textToShare);
                        break;
                    case R.id.share_icon_type6:
                        shareTo(6, textToShare);
                        break;
                    case R.id.share_icon_type7:
                        shareTo(7, textToShare);
                        break;
                    case R.id.share_icon_type8:
                        shareTo(8, textToShare);
                }

            }

            public void onCancel(View v, MotionEvent ev) {
            }
        };
        this.logoView.setOnTouchListener(shareClickListener);
        this.shareIconType8.setOnTouchListener(shareClickListener);
        this.shareIconType1.setOnTouchListener(shareClickListener);
        this.shareIconType2.setOnTouchListener(shareClickListener);
        this.shareIconType3.setOnTouchListener(shareClickListener);
        this.shareIconType4.setOnTouchListener(shareClickListener);
        this.shareIconType5.setOnTouchListener(shareClickListener);
        this.shareIconType6.setOnTouchListener(shareClickListener);
        this.shareIconType7.setOnTouchListener(shareClickListener);
        this.overlayView.setOnClickListener(this);
    }

    /**
     * With no network, only an error dialog appears. With a network, null or empty text ends
     * silently, so onShareStart fires only when a share is passed to ShareDispatcher with the
     * given target id.
     */
    private void shareTo(int id, String text) {
        if (!NetWorkUtils.isNetworkConnected(context)) {
            AccountHelper.showErrorDialog(context);
        } else {
            if (!TextUtils.isEmpty(text)) {
                this.shareActionListener.onShareStart();
                ShareDispatcher.shareUrl(id, text);
            }

        }
    }

    /**
     * Callbacks the host supplies. By default getShareText returns null, which shareTo treats as
     * empty and skips, and isLoggedIn returns false. Only setActivityInfo and the methods after
     * the existing comment must be implemented.
     */
    public interface ShareActionListener {
        void setActivityInfo(ActivitySetInfoBeen param1);

        default String getShareText() { return null; }

        default boolean isLoggedIn() { return false; }

        default void onShareStart() {}

        default void onJoinActivity() {}

        default void onJoinConfirmed() {}

        default void onOverlayClick() {}

        // The preview page's side of the same listener.
        void onOpenCameraPhoto();

        void onEnsureSaved();

        void onCloseSlider();

        void onGoToClip();

        String getPicPath();

        boolean isRatioSupported();
    }
}
