/*
 * Provides a share panel: its buttons sit in a dark container of height targetHeight at the top,
 * covered by a screen-high layer that holds a blurred screenshot. setShown(true) captures the
 * screen and animates that layer's top margin from 0 to targetHeight, uncovering the buttons.
 * setShown(false) slides it back to 0, then clears the image and removes this view from its
 * parent. Every button and the close icon share one touch listener that forwards releases to the
 * OnShareClickListener, so callers tell them apart by view id, and an optional AnimatorCallback
 * hears when each slide ends.
 */
package com.elnenor.specialActivity.weight;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.AlbumHelper;
import com.elnenor.communityplayer.R;
import com.elnenor.image.BitmapEffects;
import com.elnenor.strategy.widget.MyButtons;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ResourceCompat;

public class ShareView2 extends FrameLayout {
    private Context context;
    /**
     * Stays 0 until the first state change in setShown and is targetHeight from then on; the hide
     * animation starts from this value.
     */
    private int maxValue;
    private MyButtons firstShareButton;
    private MyButtons secondShareButton;
    private MyButtons thirdShareButton;
    private MyButtons fourthShareButton;
    private MyButtons fifthShareButton;
    private MyButtons sixthShareButton;
    private MyButtons seventhShareButton;
    private MyButtons eighthShareButton;
    private MyButtons btnReport;
    private View partingLine;
    private LinearLayout reportRow;
    private ImageView closeIcon;
    private RelativeLayout container;
    private FrameLayout rootLayout;
    private FrameLayout frameLayout;
    private OnShareClickListener clickListener;
    /**
     * Holds the requested state, which changes as soon as setShown starts an animation rather than
     * when the animation ends.
     */
    private boolean shown;
    /**
     * Height in pixels of the button area, and also the distance the cover layer slides.
     */
    private final int targetHeight;
    // 背景图片
    private ImageView bgIv;
    private AnimatorCallback callback;
    /**
     * Shared by every button and the close icon. A release forwards the touched view to
     * clickListener, so setShareViewOnClickListener must be called before any button can be
     * released.
     */
    private ScaleTouchListener buttonTouchListener = new ScaleTouchListener() {
        @Override
        public void onPress(View v, MotionEvent e) {

        }

        @Override
        public void onMove(View v, MotionEvent e) {

        }

        @Override
        public void onRelease(View v, MotionEvent e) {
            clickListener.onClick(v);
        }

        @Override
        public void onCancel(View v, MotionEvent e) {

        }
    };

    /**
     * The view tree is built here and the panel stays covered until setShown(true). The context is
     * later cast to Activity, so it must be an Activity.
     */
    public ShareView2(@NonNull Context context, int targetHeight) {
        super(context);
        this.context = context;
        this.targetHeight = targetHeight;
        initViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Exposed, like the divider and the report row below, so a caller can hide or restyle them
     * after construction.
     */
    public MyButtons getBtn_report() {
        return btnReport;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public View getParting_line() {
        return partingLine;
    }

    public LinearLayout getReportRow() {
        return reportRow;
    }

    public void setAnimatorCallBack(AnimatorCallback callback) {
        this.callback = callback;
    }

    public void setShareViewOnClickListener(OnShareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Builds the button area: a vertical column with a row of five share buttons, a row with link,
     * cancel and save, a divider, and a row holding the report button, plus the close icon pinned
     * to the bottom of the container.
     */
    private void createButtons() {
        container = new RelativeLayout(context);
        container.setBackgroundColor(Color.parseColor("#1f1f1f"));
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        LinearLayout llShare = new LinearLayout(context);
        llShare.setOrientation(LinearLayout.VERTICAL);
        llShare.setBackgroundColor(Color.parseColor("#1f1f1f"));
        container.addView(llShare, containerLp);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(ShareData.PxToDpi_xxhdpi(45), ShareData.PxToDpi_xxhdpi(46), 0, 0);

        firstShareButton = new MyButtons(context, R.drawable.ic_share_to_wx, R.drawable.ic_share_to_wx);
        firstShareButton.setId(R.id.shareBtn_wechat);
        firstShareButton.setLabelText(getResources().getString(R.string.share_wechat));
        firstShareButton.setBadgeVisible(false);
        firstShareButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        firstShareButton.setOnTouchListener(buttonTouchListener);

        secondShareButton = new MyButtons(context, R.drawable.ic_share_to_wx_friends, R.drawable.ic_share_to_wx_friends);
        secondShareButton.setId(R.id.shareBtn_wechat_circle_friends);
        secondShareButton.setLabelText(getResources().getString(R.string.share_wechat_friend));
        secondShareButton.setBadgeVisible(false);
        secondShareButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        secondShareButton.setOnTouchListener(buttonTouchListener);

        thirdShareButton = new MyButtons(context, R.drawable.ic_share_to_qq_zone, R.drawable.ic_share_to_qq_zone);
        thirdShareButton.setId(R.id.shareBtn_qzone);
        thirdShareButton.setLabelText(getResources().getString(R.string.share_qzone));
        thirdShareButton.setBadgeVisible(false);
        thirdShareButton.setOnTouchListener(buttonTouchListener);
        thirdShareButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));

        fourthShareButton = new MyButtons(context, R.drawable.ic_share_to_friends, R.drawable.ic_share_to_friends);
        fourthShareButton.setId(R.id.shareBtn_sina);
        fourthShareButton.setLabelText(getResources().getString(R.string.share_sina));
        fourthShareButton.setBadgeVisible(false);
        fourthShareButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        fourthShareButton.setOnTouchListener(buttonTouchListener);

        fifthShareButton = new MyButtons(context, R.drawable.ic_share_to_qq, R.drawable.ic_share_to_qq);
        fifthShareButton.setId(R.id.shareBtn_qq);
        fifthShareButton.setLabelText(getResources().getString(R.string.share_qq));
        fifthShareButton.setBadgeVisible(false);
        fifthShareButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        fifthShareButton.setOnTouchListener(buttonTouchListener);

        sixthShareButton = new MyButtons(context, R.drawable.ic_share_to_convert, R.drawable.ic_share_to_convert);
        sixthShareButton.setId(R.id.shareBtn_link);
        sixthShareButton.setLabelText(getResources().getString(R.string.pure_web_view_share_copy_link));
        sixthShareButton.setBadgeVisible(false);
        sixthShareButton.setOnTouchListener(buttonTouchListener);

        LinearLayout llShareIcon = new LinearLayout(context);
        llShareIcon.setId(R.id.shareBtns);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param1.setMargins(0, ShareData.PxToDpi_xxhdpi(100), 0, 0);
        param1.gravity = Gravity.CENTER_HORIZONTAL;
        llShare.addView(llShareIcon, param1);


        // One params object serves all five buttons, each a fifth of the screen width, for example
        // 216 px when m_screenWidth is 1080, so together they span the row.
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(ShareData.m_screenWidth / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
        llShareIcon.setOrientation(LinearLayout.HORIZONTAL);
        llShareIcon.addView(firstShareButton, btnLp);
        llShareIcon.addView(secondShareButton, btnLp);
        llShareIcon.addView(thirdShareButton, btnLp);
        llShareIcon.addView(fourthShareButton, btnLp);
        llShareIcon.addView(fifthShareButton, btnLp);

        eighthShareButton = new MyButtons(context, R.drawable.ic_share_cancel, R.drawable.ic_share_cancel);
        eighthShareButton.setId(R.id.btn_cancel);
        eighthShareButton.setLabelText(getResources().getString(R.string.app_cancel));
        eighthShareButton.setBadgeVisible(false);
        eighthShareButton.setOnTouchListener(buttonTouchListener);

        seventhShareButton = new MyButtons(context, R.drawable.ic_share_to_local_qrcode, R.drawable.ic_share_to_local_qrcode);
        seventhShareButton.setId(R.id.shareBtn_save);
        seventhShareButton.setLabelText(getResources().getString(R.string.share_save_image));
        seventhShareButton.setBadgeVisible(false);
        seventhShareButton.setOnTouchListener(buttonTouchListener);

        // Unlike the share buttons, which pass the same drawable twice, the report button supplies
        // a separate second image.
        btnReport = new MyButtons(context, R.drawable.icon_exhibiton_share_warn, R.drawable.icon_exhibiton_share_warn_hover);
        btnReport.setId(R.id.share_add_report_click);
        btnReport.setLabelText(getResources().getString(R.string.report_content));
        btnReport.setBadgeVisible(false);
        btnReport.setOnTouchListener(buttonTouchListener);

        LinearLayout ll_button1 = new LinearLayout(context);
        ll_button1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param2.setMargins(0, ShareData.PxToDpi_xxhdpi(50), 0, 0);
        llShare.addView(ll_button1, param2);

        LinearLayout.LayoutParams btnLp2 = new LinearLayout.LayoutParams(ShareData.m_screenWidth / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
        // On screen the order is link, cancel, save, each a fifth of the width, which leaves the
        // right two fifths of this row empty.
        ll_button1.addView(sixthShareButton, btnLp2);
        ll_button1.addView(eighthShareButton, btnLp2);
        ll_button1.addView(seventhShareButton, btnLp2);

        // The divider is two design pixels tall, inset 20 on each side and placed 66 below the
        // second row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(2));
        lp.leftMargin = ScreenAdapter.adaptWidth1080(20);
        lp.rightMargin = ScreenAdapter.adaptWidth1080(20);
        lp.topMargin = ScreenAdapter.adaptHeight1920(66);
        partingLine = new View(context);
        partingLine.setBackgroundColor(getResources().getColor(R.color.color_303030));
        llShare.addView(partingLine, lp);

        reportRow = new LinearLayout(context);
        reportRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParamsBTN = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsBTN.setMargins(0, ShareData.PxToDpi_xxhdpi(56), 0, 0);
        llShare.addView(reportRow, layoutParamsBTN);

        LinearLayout.LayoutParams btnParam3 = new LinearLayout.LayoutParams(ShareData.m_screenWidth / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
        reportRow.addView(btnReport, btnParam3);

        closeIcon = new ImageView(context);
        closeIcon.setId(R.id.shareClose);
        closeIcon.setImageResource(R.drawable.ic_share_to_show_close);
        closeIcon.setOnTouchListener(buttonTouchListener);

        // The close icon is 300 by 117 xxhdpi units and centred on the bottom edge of the
        // container.
        RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(ShareData.PxToDpi_xxhdpi(300), ShareData.PxToDpi_xxhdpi(117));
        p3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(closeIcon, p3);
    }

    /**
     * Stacks two layers inside rootLayout: the button container first, then frameLayout, which is
     * added later and therefore draws on top of it.
     */
    private void initViews() {
        createButtons();
        LayoutParams rootLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout = new FrameLayout(context);
        addView(rootLayout, rootLp);

        LayoutParams containerLp = new LayoutParams(LayoutParams.MATCH_PARENT, targetHeight);
        rootLayout.addView(container, containerLp);

        frameLayout = new FrameLayout(context);
        // Screen height, so at any offset up to targetHeight the layer still covers the screen
        // below the panel.
        LayoutParams frameLp = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getScreenH());
        rootLayout.addView(frameLayout, frameLp);

        // 背景图片
        bgIv = new ImageView(context);
        bgIv.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Hidden until the first setShown(true), which makes it visible even when the capture
        // fails.
        bgIv.setVisibility(View.GONE);
        bgIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the screenshot area below the panel hides the panel.
                setShown(false);
            }
        });

        frameLayout.addView(bgIv, bgParams);
    }

    /**
     * Returns the requested state as a boxed value; it changes at the start of a slide.
     */
    public Boolean isShowing() {
        return shown;
    }

    public void setShown(boolean shown) {
        // A call with the current state does nothing, so a second hide during the slide-out does
        // not start another animation.
        if (shown != this.shown) {
            maxValue = targetHeight;
            if (shown) {
                // The context is cast to Activity here, so the view must be built with an Activity
                // context.
                Bitmap bitmap = AlbumHelper.captureActivityScreen((Activity) context);
                bgIv.setVisibility(View.VISIBLE);
                if (bitmap != null) {
                    // The capture is tinted in place and shown in the cover layer; a null capture
                    // leaves bgIv visible without a new image.
                    BitmapEffects.applyFakeGlass(bitmap, ResourceCompat.getColor(context, R.color.black_75));
                    bgIv.setImageBitmap(bitmap);
                }
                // Slides the cover layer from 0 to targetHeight over 300 ms. With a targetHeight
                // of 600, the buttons are fully uncovered once the top margin reaches 600.
                ValueAnimator animator = ValueAnimator.ofFloat(0, targetHeight);
                animator.setDuration(300);
                animator.start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Adding 0.5 before the int cast rounds to the nearest pixel: 123.6
                        // becomes 124 and 123.4 becomes 123.
                        int margin = (int) ((float) animation.getAnimatedValue() + 0.5F);
                        ((FrameLayout.LayoutParams) frameLayout.getLayoutParams()).setMargins(0, margin, 0, 0);
                        frameLayout.requestLayout();
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The callback is optional. onAnimationEnd fires after both slides; close
                        // fires only after hiding.
                        if (callback != null) {
                            callback.onAnimationEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                // Slides the layer back from maxValue to 0, covering the buttons again.
                ValueAnimator animator = ValueAnimator.ofFloat(maxValue, 0);
                animator.setDuration(300);
                animator.start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        ((FrameLayout.LayoutParams) frameLayout.getLayoutParams())
                                .setMargins(0, (int) (value + 0.5F), 0, 0);
                        frameLayout.requestLayout();
                        // 滑出动画结束后，清空数据
                        if (value == 0) {
                            // When a frame reports exactly 0, the bitmap is released and this view
                            // removes itself from its parent, so a caller must add it back before
                            // showing it again.
                            bgIv.setImageBitmap(null);
                            // 在当前视图中移除视图
                            if (getParent() != null) {
                                ((ViewGroup) getParent()).removeView(ShareView2.this);
                            }
                        }
                    }
                });
               animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After hiding, the callback gets onAnimationEnd before close.
                        if (callback != null) {
                            callback.onAnimationEnd();
                            callback.close();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            // Set right after the animator starts, so isShowing already reports the new state
            // during the slide.
            this.shown = shown;
        }
    }

    /**
     * Receives the released view, whose id tells which share target, cancel, report or close was
     * chosen.
     */
    public interface OnShareClickListener {
        void onClick(View v);
    }

    /**
     * 动画完成回调接口
     */
    public interface AnimatorCallback {
        void onAnimationEnd();
        void close();
    }
}
