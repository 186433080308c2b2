/*
 * Shows a full-screen share panel with a cover image, a title, progress tips and a row of five
 * platform icons over a blurred capture of the activity's screen. The constructor builds every
 * view, then registers shareCallback with ShareManager under the key "key_free_material_share";
 * dismiss removes that key again. Releasing an icon goes through share, which checks the network
 * and shareInfo, reports statistics and hands the ShareInfo2 fields to
 * ShareManager.shareByChannel. The result comes back through shareCallback, which shows a toast,
 * closes the dialog on success and passes the outcome to the optional TipDialog listener.
 */
package com.elnenor.album.ui;

import com.elnenor.album.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.account.util.AccountHelper;
import com.elnenor.album.AlbumHelper;
import com.elnenor.album.customview.SocialTipsView;
import com.elnenor.framework.PageNavigator;
import com.elnenor.image.BitmapEffects;
import com.elnenor.setting.CustomView.ProgressTipView;
import com.elnenor.setting.CustomView.ShareManager;
import com.elnenor.share.ShareHelper;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are created in code rather than inflated, and the constructor needs an Activity because
 * the screen capture and ShareManager both use it.
 */
public class ShareDialog2 extends FullScreenDlg implements View.OnClickListener {
    protected Activity activity;

    protected RelativeLayout rootLayout;
    protected ImageView coverImage;
    protected TextView titleText;
    protected ProgressTipView progressTip;
    protected ImageView momentsBtn;
    protected ImageView qqIcon;
    protected ImageView wechatIcon;
    protected ImageView qzoneBtn;
    protected ImageView weiboBtn;
    protected ImageView closeBtn;

    /**
     * Holds the screen capture after the glass effect is applied; it stays null if the capture
     * returned null.
     */
    protected Bitmap blurBitmap;
    /**
     * Stays null until setShareInfo or create supplies it; share does nothing while it is null.
     */
    protected ShareInfo2 shareInfo;
    /**
     * Set to the chosen platform code just before shareByChannel and reset to -1 when any result
     * arrives; -1 means no share is waiting.
     */
    private int pendingPlatform = -1;

    /**
     * Optional; every use checks for null, so a dialog with no listener still shares and
     * dismisses.
     */
    private TipDialog.TipDialogListener dlgListener;
    private FrameLayout qqBtn;
    private FrameLayout wechatBtn;


    /**
     * Acts only on release, so a press that is cancelled never dismisses or shares.
     */
    private ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onRelease(View v, MotionEvent event) {
           // Dispatch goes by view id, not by the drawable shown. The frame holding the share_qq2
           // icon carries iv_qzone2 and sends 5, while the share_qqfriend image carries iv_qq2 and
           // sends 4.
           switch (v.getId()) {
               case R.id.ll_share_cancel:
                   AppStatistics.trackClick(R.string.event_id_173_2_4);
                   dismiss();
                   break;
               case R.id.iv_moments2:
                   share(1);
                   break;
               case R.id.iv_qq2:
                   share(4);
                   break;
               case R.id.iv_qzone2:
                   share(5);
                   break;
               case R.id.iv_wechat2:
                   share(2);
                   break;
               case R.id.iv_weibo2:
                   share(3);
                   break;
           }

        }

        @Override
        public void onPress(View v, MotionEvent event) {

        }

        @Override
        public void onMove(View v, MotionEvent event) {

        }

        @Override
        public void onCancel(View v, MotionEvent event) {

        }
    };

    /**
     * Draws the activity's root view into a bitmap, tints it with camera_func_bg through
     * applyFakeGlass and uses it as the root background. If the capture returns null, the plain
     * camera_tip_bg colour set in initViews stays. It must run after rootLayout exists, which is
     * why initViews calls it last.
     */
    private void applyBlurBackground() {
        Bitmap screen = AlbumHelper.captureActivityScreen(PageNavigator.getRootView(activity));
        if (screen != null) {
            int color = ResourceCompat.getColor(activity, R.color.camera_func_bg);
            BitmapEffects.applyFakeGlass(screen, color);
            blurBitmap = screen;
            BitmapDrawable backDrawable = new BitmapDrawable(blurBitmap);
            rootLayout.setBackground(backDrawable);
        }
    }

    /**
     * Runs in the order super.dismiss, listener onDismiss, then unregister. On a successful share
     * the listener therefore gets onDismiss before onResult(true).
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dlgListener != null) {
            dlgListener.onDismiss();
        }
        // Matches the key given to ShareManager.init in initViews. After this call the callback is
        // removed, so a later result for that key no longer reaches this dialog.
        ShareManager.removeCallback("key_free_material_share");
    }


    public void setDlgListener(TipDialog.TipDialogListener dlgListener) {
        this.dlgListener = dlgListener;
    }


    /**
     * Records a page-start event every time the dialog is shown, including repeat shows of the
     * same instance.
     */
    @Override
    public void show() {
        super.show();
        AppStatistics.trackPageStart(R.string.event_id_173_2_4_show);
    }

    /**
     * Uses the dlg2 style as the default theme.
     */
    public ShareDialog2(Activity context) {
        this(context, R.style.dlg2);
    }

    public ShareDialog2(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
        // All views exist once the constructor returns, so setShareInfo can write to titleText and
        // coverImage straight away.
        initViews();
    }

    /**
     * Builds a root RelativeLayout that holds a vertical panel and, below it, a close button. The
     * panel holds the cover, two text lines, the progress tips, the icon row and a bottom tip. It
     * ends by applying the blurred background and registering the share callback.
     */
    private void initViews() {
        rootLayout = new RelativeLayout(getContext());
        // The root is clickable with this as its listener, so taps that miss the panel and icons
        // are consumed by it; onClick has an empty body.
        rootLayout.setClickable(true);
        rootLayout.setOnClickListener(this);
        rootLayout.setBackgroundColor(ResourceCompat.getColor(activity, R.color.camera_tip_bg));
        android.widget.FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        super.AddView(rootLayout, rootLp);

        LinearLayout shareLayout = new LinearLayout(getContext());
        shareLayout.setOrientation(LinearLayout.VERTICAL);
        shareLayout.setBackgroundColor(Color.parseColor("#333333"));
        shareLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams shareLp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(931), LinearLayout.LayoutParams.WRAP_CONTENT);
        shareLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The rule refers to closeBtn's id even though closeBtn is added later. RelativeLayout
        // resolves ids when it lays out, so the panel still sits above the close button.
        shareLp.addRule(RelativeLayout.ABOVE, R.id.ll_share_cancel);
        shareLp.bottomMargin = ScreenAdapter.adaptWidth1080(52);
        rootLayout.addView(shareLayout, shareLp);

        coverImage = new ImageView(getContext());
        coverImage.setImageResource(R.drawable.share_free_cover);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is 562 adapted units tall and fills the panel width. It starts with the
        // bundled share_free_cover and is replaced by Glide once coverUrl is known.
        LinearLayout.LayoutParams coverLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(562));
        shareLayout.addView(coverImage, coverLp);

        titleText = new TextView(getContext());
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Until setShareInfo runs, this shows the raw share_title2 string with no format argument
        // applied.
        titleText.setText(R.string.share_title2);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLp.gravity = Gravity.CENTER_HORIZONTAL;
        titleLp.topMargin = ScreenAdapter.adaptWidth1080(29);
        shareLayout.addView(titleText, titleLp);

        TextView text2 = new TextView(getContext());
        text2.setTextColor(Color.WHITE);
        text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        text2.setText(R.string.share_title3);
        text2.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams text2Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text2Lp.gravity = Gravity.CENTER_HORIZONTAL;
        text2Lp.topMargin = ScreenAdapter.adaptWidth1080(18);
        shareLayout.addView(text2, text2Lp);

        progressTip = new ProgressTipView(getContext());
        // The four labels come from share_progress_tip1 to share_progress_tip4, in that order.
        List<String> list = loadShareLabels();
        progressTip.setListStr(list);
        LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressLp.gravity = Gravity.CENTER_HORIZONTAL;
        progressLp.topMargin = ScreenAdapter.adaptWidth1080(58);
        shareLayout.addView(progressTip, progressLp);

        RelativeLayout shareContanier = new RelativeLayout(getContext());
        LinearLayout.LayoutParams shareConLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        shareConLp.topMargin = ScreenAdapter.adaptWidth1080(56);
        shareLayout.addView(shareContanier, shareConLp);

        // The moments icon is centred in the container, and every other icon is placed relative to
        // it. Reading left to right the row is WeChat, QQ frame, moments, QQ friend image, Weibo.
        momentsBtn = new ImageView(getContext());
        momentsBtn.setId(R.id.iv_moments2);
        momentsBtn.setImageResource(R.drawable.share_free_circle);
        momentsBtn.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams momentsLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        momentsLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        momentsLp.topMargin = ScreenAdapter.adaptWidth1080(18);
        shareContanier.addView(momentsBtn, momentsLp);

        qqBtn = new FrameLayout(getContext());
        // A FrameLayout rather than an ImageView, so the icon and the SocialTipsView badge
        // overlap. The badge is pushed 76 units right, and the icon 18 units down to line up with
        // the plain icons.
        qqBtn.setId(R.id.iv_qzone2);
        qqBtn.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams qqLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed left of the moments icon and centred vertically in the container.
        qqLp.addRule(RelativeLayout.LEFT_OF, R.id.iv_moments2);
        qqLp.addRule(RelativeLayout.CENTER_VERTICAL);
        qqLp.rightMargin = ScreenAdapter.adaptWidth1080(16);
        shareContanier.addView(qqBtn, qqLp);

        qqIcon = new ImageView(getContext());
        qqIcon.setImageResource(R.drawable.share_qq2);
        FrameLayout.LayoutParams qqIconLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        qqIconLp.topMargin = ScreenAdapter.adaptWidth1080(18);
        qqBtn.addView(qqIcon, qqIconLp);

        SocialTipsView qqTips = new SocialTipsView(getContext());
        qqTips.setTipsText("推荐");
        FrameLayout.LayoutParams qqTipsLp = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(100), ScreenAdapter.adaptWidth1080(42));
        qqTipsLp.leftMargin = ScreenAdapter.adaptWidth1080(76);
        qqBtn.addView(qqTips, qqTipsLp);

        wechatBtn = new FrameLayout(getContext());
        wechatBtn.setId(R.id.iv_wechat2);
        wechatBtn.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams wechatLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the id iv_qzone2, which is the QQ frame, so this frame sits left of it.
        wechatLp.addRule(RelativeLayout.LEFT_OF, R.id.iv_qzone2);
        wechatLp.addRule(RelativeLayout.CENTER_VERTICAL);
        wechatLp.rightMargin = ScreenAdapter.adaptWidth1080(16);
        shareContanier.addView(wechatBtn, wechatLp);
        FrameLayout.LayoutParams wechatIconLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        wechatIconLp.topMargin = ScreenAdapter.adaptWidth1080(18);
        wechatIcon = new ImageView(getContext());
        wechatIcon.setImageResource(R.drawable.share_wechat2);
        wechatBtn.addView(wechatIcon, wechatIconLp);
        SocialTipsView wechatTips = new SocialTipsView(getContext());
        wechatTips.setTipsText("推荐");
        FrameLayout.LayoutParams wechatTipsLp = new FrameLayout.LayoutParams(ScreenAdapter.adaptWidth1080(86), ScreenAdapter.adaptWidth1080(42));
        wechatTipsLp.leftMargin = ScreenAdapter.adaptWidth1080(76);
        wechatBtn.addView(wechatTips, wechatTipsLp);

        qzoneBtn = new ImageView(getContext());
        // This image carries the id iv_qq2, and the Weibo icon anchors to that id.
        qzoneBtn.setId(R.id.iv_qq2);
        qzoneBtn.setImageResource(R.drawable.share_qqfriend);
        qzoneBtn.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams qzoneLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        qzoneLp.addRule(RelativeLayout.RIGHT_OF, R.id.iv_moments2);
        qzoneLp.leftMargin = ScreenAdapter.adaptWidth1080(47);
        qzoneLp.topMargin = ScreenAdapter.adaptWidth1080(18);
        shareContanier.addView(qzoneBtn, qzoneLp);

        weiboBtn = new ImageView(getContext());
        weiboBtn.setId(R.id.iv_weibo2);
        weiboBtn.setImageResource(R.drawable.share_weibo2);
        weiboBtn.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams weiboLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchors to iv_qq2, so Weibo follows the share_qqfriend image at the right end of the
        // row.
        weiboLp.addRule(RelativeLayout.RIGHT_OF, R.id.iv_qq2);
        weiboLp.topMargin = ScreenAdapter.adaptWidth1080(18);
        weiboLp.leftMargin = ScreenAdapter.adaptWidth1080(47);
        shareContanier.addView(weiboBtn, weiboLp);

        TextView tip = new TextView(getContext());
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tip.setGravity(Gravity.CENTER_HORIZONTAL);
        tip.setText(R.string.share_free_bottom_tip);
        tip.setTextColor(getContext().getResources().getColor(R.color.text_normal));
        tip.setLineSpacing(ScreenAdapter.adaptWidth1080(28), 1.0f);
        LinearLayout.LayoutParams tipsLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsLP.gravity = Gravity.CENTER_HORIZONTAL ;
        tipsLP.topMargin = ScreenAdapter.adaptWidth1080(84);
        tipsLP.bottomMargin = ScreenAdapter.adaptWidth1080(78);
        shareLayout.addView(tip, tipsLP);

        closeBtn = new ImageView(getContext());
        closeBtn.setId(R.id.ll_share_cancel);
        closeBtn.setImageResource(R.drawable.share_free_close);
        closeBtn.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams closeBtnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeBtnLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Pinned to the bottom centre of the root; the panel's ABOVE rule and its 52-unit bottom
        // margin keep the panel clear of it.
        closeBtnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(closeBtn, closeBtnLp);

        // Runs after every view is attached. The capture is of the activity underneath, not of
        // this dialog, and it replaces the solid root colour if it succeeds.
        applyBlurBackground();
        setCancelable(true);

        // Registers shareCallback under the same key that dismiss removes. Creating two dialogs
        // before dismissing one means both use this single key.
        ShareManager.init(activity, "key_free_material_share", shareCallback);

    }



    /**
     * Reads four strings from resources each time it is called; the list order is the order handed
     * to ProgressTipView.
     */
    private List<String> loadShareLabels() {
        List<String> list = new ArrayList<>();
        list.add(getContext().getResources().getString(R.string.share_progress_tip1));
        list.add(getContext().getResources().getString(R.string.share_progress_tip2));
        list.add(getContext().getResources().getString(R.string.share_progress_tip3));
        list.add(getContext().getResources().getString(R.string.share_progress_tip4));
        return list;
    }

    /**
     * Casts the Context to Activity, so a non-Activity context throws ClassCastException here
     * before any dialog is built.
     */
    public static ShareDialog2 create(Context context, ShareInfo2 info) {
        Activity activiy = (Activity) context;
        ShareDialog2 shareDialog2 = new ShareDialog2(activiy);
        shareDialog2.setShareInfo(info);
        return shareDialog2;
    }

    /**
     * Passing null clears shareInfo and leaves the current title and cover unchanged, which
     * disables sharing.
     */
    public void setShareInfo(ShareInfo2 info) {
        this.shareInfo = info;
        if (shareInfo != null) {
            // Formats share_title2 with defaultTitle, not shareTitle. shareTitle is only sent to
            // the share channel.
            String title = getContext().getString(R.string.share_title2, shareInfo.defaultTitle);
            titleText.setText(title);
            // Loads asynchronously over the placeholder cover; a null or failing coverUrl is
            // handled by GlideUtil_4_x.
            GlideUtil_4_x.loadImage(getContext(), shareInfo.coverUrl, coverImage);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds plain public fields with no validation. The share fields go to shareByChannel,
     * resourceType and resourceId go to statistics, coverUrl to the cover image and defaultTitle
     * to the visible title.
     */
    public static class ShareInfo2 {
        public String shareUrl;
        public String shareTitle;
        public String shareText;
        public String shareImage;
        /**
         * Used as the title format argument when the caller sets nothing else.
         */
        public String defaultTitle = "街头潮流";
        public StatEnumUtils.ResourceType resourceType;
        public String resourceId;
        public String coverUrl;

    }


    /**
     * Checks run in this order: network first, then shareInfo. With no network an error dialog
     * appears even if shareInfo is null.
     */
    private void share(int platform){
        if(!NetWorkUtils.isNetworkConnected(activity)){
            AccountHelper.showErrorDialog(activity);
            return;
        }
        // Returns silently with no toast and no statistics, so taps before setShareInfo do
        // nothing.
        if (shareInfo == null) {
            return;
        }
        // Stored before reporting and sharing so the value stays set while ShareManager works;
        // shareCallback resets it whatever the result.
        pendingPlatform = platform;
        AppStatistics.trackClick(R.string.event_id_173_2_4_clickshare);
        reportShareType(platform);
        ShareManager.shareByChannel(pendingPlatform, shareInfo.shareTitle, shareInfo.shareText, shareInfo.shareUrl,shareInfo.shareImage);

    }


    // Platform codes: 1 moments, 2 WeChat friend, 3 Weibo, 4 Qzone, 5 QQ friend
    private void reportShareType(int pendingPlatform) {
        // Starts from the same type as code 1, so any code not listed falls back to the moments
        // type.
        StatEnumUtils.BlogType blogType = StatEnumUtils.BlogType.朋友圈;
        switch (pendingPlatform) {
            case 2:
                blogType = StatEnumUtils.BlogType.微信好友;
                break;
            case 1:
                blogType = StatEnumUtils.BlogType.朋友圈;
                break;
            case 4:
                blogType = StatEnumUtils.BlogType.QQ空间;
                break;
            case 3:
                blogType =StatEnumUtils.BlogType.微博;
                break;
            case 5:

                blogType = StatEnumUtils.BlogType.QQ好友;
                break;
        }
        // Reads shareInfo without a null check; share has already returned when shareInfo is null,
        // so it is non-null here.
        AppStatistics.trackShareDetail(blogType, shareInfo.resourceType, shareInfo.resourceId);
    }

    /**
     * Handles status codes 0, 1 and 2 only; any other code just resets pendingPlatform with no
     * toast and no listener call.
     */
    private ShareHelper.ShareCallback shareCallback = new ShareHelper.ShareCallback() {
        @Override
        public void onResult(int StatusCode) {
            // Cleared before the switch, so even an unknown status code ends the waiting state.
            pendingPlatform = -1;
            switch (StatusCode) {
                case 1://取消分享
                    ToastUtil.showToast(activity,"取消分享");
                    if(dlgListener!=null)
                        dlgListener.onResult(false);

                    break;
                case 2://分享失败
                    ToastUtil.showToast(activity,"分享失败");
                    if(dlgListener!=null)
                        dlgListener.onResult(false);

                    break;
                case 0://分享成功
                    ToastUtil.showToast(activity,"分享成功");
                    // Only success closes the dialog. Cancel (1) and failure (2) leave it open so
                    // another platform can be tried, and they report onResult(false).
                    dismiss();
                    if(dlgListener!=null)
                        dlgListener.onResult(true);

                    break;
            }
        }
    };
}
