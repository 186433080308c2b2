/*
 * Builds in code a full-screen overlay on a page. The overlay holds a blurred screenshot
 * background, a column of message text, a panel button, a second option, and a third option pinned
 * to the bottom. create attaches it hidden to the page, and show fades and lifts the pieces in.
 * Releasing a touch on an option, or clicking the background, calls dismiss. dismiss animates
 * everything out, removes the overlay from its parent and reports the choice to DlgListener.
 * selectedResult carries the choice from the touch listener to the end of the dismiss animation,
 * and canDismiss lets each instance dismiss only once.
 */
package com.elnenor.specialActivity.weight;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

import cn.garmevio.framework.IPage;

import com.elnenor.album.AlbumHelper;
import com.elnenor.communityplayer.R;
import com.elnenor.framework.PageNavigator;
import com.elnenor.image.BitmapEffects;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;

public class FakeSelectDlg extends FrameLayout implements View.OnClickListener {
/**
 * Values for setDlgType; only TYPE_NO_TEXT hides the text block, and any other value fades it in.
 */
public static int TYPE_WITH_TEXT = 1;
    public static int TYPE_NO_TEXT = 2;

    /**
     * The context is cast to Activity, so it must be one; the constructor is private, so instances
     * come only from create, which also attaches them to the page.
     */
    private FakeSelectDlg(Context context,IPage iPage) {
        super(context);
        activity = (Activity) context;
        initViews(iPage);
    }

    /**
     * Exactly one callback fires after the dismiss animation ends: onDismiss for result 1 (the
     * third option or a background click), onPanelSelected for 2 and onItemSelected for 3.
     */
    public interface DlgListener {
        void onPanelSelected();
        void onItemSelected();
        void onDismiss();
    }

    private LinearLayout panelLayout;
    private FrameLayout secondOptionView;
    private FrameLayout thirdOptionView;
    private LinearLayout textLayout;
    private boolean isShowing;
    private DlgListener listener;
    /**
     * Defaults to 1, so closing by a background click, which does not change it, reports
     * onDismiss.
     */
    private int selectedResult = 1;
    private Activity activity;
    protected RelativeLayout rootLayout;
    protected Bitmap backgroundBitmap;

    /**
     * The default 2 equals TYPE_NO_TEXT, so the text is hidden unless another type is set.
     */
    private int dlgType = 2;

    /**
     * Cleared on the first dismiss and never set back, so an instance animates out and notifies
     * its listener at most once.
     */
    boolean canDismiss = true;

    @Override
    public void onClick(View v) {
        // Both the background layout and the overlay frame send clicks here; the option views are
        // handled by the touch listener in initViews instead.
        if (v == rootLayout || v == this) {
            dismiss();
        }
    }


    public void setDlgListener(DlgListener l) {
        this.listener = l;
    }


    public void setDlgType(int type) {
        dlgType = type;
    }

    /**
     * 执行模糊处理，并且设置好View的背景.
     */
    private void setupBackground() {
     // The activity's content view is captured to a bitmap and given the fake-glass effect tinted
     // with the popup colour, and the result becomes the root background. If the capture returns
     // null, the plain popup colour set in initViews stays, and rootLayout must already exist.
     Bitmap bitmap =  AlbumHelper.captureActivityScreen(PageNavigator.getContentView(activity));
        if (bitmap != null) {
            BitmapEffects.applyFakeGlass(bitmap, ResourceCompat.getColor(activity, R.color.bg_popup_backgrounp));
            this.backgroundBitmap = bitmap;

            BitmapDrawable drawable = new BitmapDrawable(backgroundBitmap);
            rootLayout.setBackground(drawable);
            
        }

    }

    public boolean isShowing() {
        return isShowing;
    }

    public void show() {
        // The panel alpha is set to 0 first so it does not flash at full opacity during the 40 ms
        // start delay; it then rises by 40 scaled pixels and returns over 300 ms.
        setVisibility(VISIBLE);
        panelLayout.setAlpha(0f);

        ObjectAnimator oa = ObjectAnimator.ofFloat(panelLayout, "translationY", 0f, -ScreenAdapter.adaptHeight1920(40) * 1.0f, 0f);
        ObjectAnimator alphaOa = ObjectAnimator.ofFloat(panelLayout, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(oa).with(alphaOa);
        animatorSet.setDuration(300);
        animatorSet.setStartDelay(40);
        animatorSet.start();

        // The two option views fade in over 200 ms with no start delay, so they appear slightly
        // before the panel.
        ObjectAnimator thirdItemAlphaOa = ObjectAnimator.ofFloat(thirdOptionView, "alpha", 0f, 1f);
        ObjectAnimator secondItemAlphaOa = ObjectAnimator.ofFloat(secondOptionView, "alpha", 0f, 1f);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.play(thirdItemAlphaOa).with(secondItemAlphaOa);
        animatorSet1.setDuration(200);
        animatorSet1.start();

        // INVISIBLE still keeps the text block's space, so the option column, placed BELOW it,
        // stays in the same position for both types.
        if (dlgType == TYPE_NO_TEXT) {
            textLayout.setVisibility(View.INVISIBLE);
        } else {
            ObjectAnimator textlayoutAlphaOa = ObjectAnimator.ofFloat(textLayout, "alpha", 0f, 1f);
            textlayoutAlphaOa.setDuration(200);
            textlayoutAlphaOa.start();
        }
        // Set as soon as the animations start, not when they finish.
        isShowing = true;
    }

    private void initViews(IPage iPage) {

        // Only onRelease acts: it maps the released view to a result code and then dismisses.
        // Example: releasing on secondOptionView stores 3, which leads to onItemSelected once the
        // dismiss animation ends.
        ScaleTouchListener panelTouchListener = new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent event) {

            }

            @Override
            public void onRelease(View v, MotionEvent event) {
                if (v == secondOptionView) {
                    selectedResult = 3;
                } else if (v == panelLayout) {
                    selectedResult = 2;
                } else if (v == thirdOptionView) {
                    selectedResult = 1;
                }
                dismiss();
            }

            @Override
            public void onMove(View v, MotionEvent event) {

            }

            @Override
            public void onCancel(View v, MotionEvent event) {

            }
        };
        // The root is clickable so taps on empty space reach onClick and dismiss; its solid popup
        // colour is the fallback if no screenshot background is set.
        rootLayout = new RelativeLayout(getContext());
        rootLayout.setClickable(true);
        rootLayout.setOnClickListener(FakeSelectDlg.this);
        rootLayout.setBackgroundColor(ResourceCompat.getColor(activity, R.color.bg_popup_backgrounp));
        FrameLayout.LayoutParams rootLayoutPms = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT);
        addView(rootLayout,rootLayoutPms);
        RelativeLayout contentLayout = new RelativeLayout(activity);
        // The IDs are needed because RelativeLayout rules such as BELOW refer to sibling views by
        // ID.
        contentLayout.setId(R.id.fake_select_dlg_content_layout);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT);

        rootLayout.addView(contentLayout,layoutParams);

        //成功文字
        textLayout = new LinearLayout(activity);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setId(R.id.fake_select_dlg_text_layout);
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams textLayoutPms = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
        textLayoutPms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Margins use ScreenAdapter scaling from a 1920-pixel-high design, so this offset is
            // 430 design pixels from the top.
            textLayoutPms.setMargins(0, ScreenAdapter.adaptHeight1920(430), 0, 0);
        contentLayout.addView(textLayout,textLayoutPms);

        TextView t1 = new TextView(activity);
        t1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        t1.setTextColor(activity.getResources().getColor(R.color.white));
        t1.setText(R.string.upload_success);
        LinearLayout.LayoutParams t1Pms = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
        textLayout.addView(t1,t1Pms);
        TextView t2 = new TextView(activity);
        t2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        t2.setTextColor(activity.getResources().getColor(R.color.gray_cc));
        t2.setText(R.string.middiv_summary);
        t2.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams t2Pms = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);

        t2Pms.setMargins(0, ScreenAdapter.adaptHeight1920(36), 0, 0);
        textLayout.addView(t2,t2Pms);
        TextView t3 = new TextView(activity);
        t3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        t3.setTextColor(activity.getResources().getColor(R.color.gray_cc));
        t3.setText(R.string.bianxian_theme);
        t3.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams t3Pms = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);

        t3Pms.setMargins(0, ScreenAdapter.adaptHeight1920(36), 0, 0);
        textLayout.addView(t3,t3Pms);

        LinearLayout optionLayout = new LinearLayout(activity);
        optionLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams optionLayoutPms = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
        // The option column sits centred just below the text block, 44 design pixels lower.
        optionLayoutPms.addRule(RelativeLayout.BELOW,R.id.fake_select_dlg_text_layout);
        optionLayoutPms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        optionLayoutPms.setMargins(0, ScreenAdapter.adaptHeight1920(44), 0, 0);
        contentLayout.addView(optionLayout,optionLayoutPms);


        // The panel stacks an icon over a label and acts as a button through the touch listener;
        // show and dismiss animate its translation and alpha.
        panelLayout = new LinearLayout(activity);
        panelLayout.setId(R.id.fake_select_dlg_panel_layout);

        panelLayout.setOrientation(LinearLayout.VERTICAL);
        panelLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        panelLayout.setOnTouchListener(panelTouchListener);

        LinearLayout.LayoutParams topLayoutPms = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
        topLayoutPms.gravity = Gravity.CENTER_HORIZONTAL;

        topLayoutPms.setMargins(0, ScreenAdapter.adaptHeight1920(50), 0, 0);
        optionLayout.addView(panelLayout,topLayoutPms);


        ImageView panelImageView = new ImageView(activity);
        panelImageView.setImageResource(R.drawable.album_fake_upload_panel_icon);

        LinearLayout.LayoutParams panelImageViewPms = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);

        panelLayout.addView(panelImageView,panelImageViewPms);


        TextView panelButton = new TextView(activity);
        panelButton.setText(R.string.dlg_panel);
        panelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        panelButton.setTextColor(activity.getResources().getColor(R.color.gray_33));
        LinearLayout.LayoutParams panelButtonPms = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
        panelButtonPms.setMargins(0, ScreenAdapter.adaptHeight1920(24), 0, 0);
        panelLayout.addView(panelButton,panelButtonPms);

        secondOptionView = new FrameLayout(activity);
        secondOptionView.setId(R.id.fake_select_dlg_second_option_layout);

        secondOptionView.setOnTouchListener(panelTouchListener);
        // Fixed size of 540×150 in the 1080×1920 design, placed 202 design pixels below the panel.
        LinearLayout.LayoutParams secondOptionViewLayoutPms = new LinearLayout.LayoutParams( ScreenAdapter.adaptWidth1080(540),
        ScreenAdapter.adaptHeight1920(150));
        secondOptionViewLayoutPms.setMargins(0, ScreenAdapter.adaptHeight1920(202), 0, 0);
        optionLayout.addView(secondOptionView,secondOptionViewLayoutPms);

        LinearLayout bottomLayout = new LinearLayout(activity);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER);
        // A horizontal row of icon and label, centred inside the second option's frame.
        FrameLayout.LayoutParams bottomLayoutPms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
        bottomLayoutPms.gravity = Gravity.CENTER;
        secondOptionView.addView(bottomLayout,bottomLayoutPms);

        ImageView secondOptionImageView = new ImageView(activity);
        secondOptionImageView.setImageResource(R.drawable.album_fake_upload_sharing_icon);

        LinearLayout.LayoutParams shareImageViewPms = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
                   

        shareImageViewPms.gravity = Gravity.CENTER;
              
        bottomLayout.addView(secondOptionImageView,shareImageViewPms);
        //添加图标

        TextView secondOptionButton = new TextView(activity);
        secondOptionButton.setText(R.string.dlg_selected_item);
        secondOptionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        secondOptionButton.setTextColor(activity.getResources().getColor(R.color.gray_33));
        LinearLayout.LayoutParams shareButtonPms = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
        shareButtonPms.setMargins(ScreenAdapter.adaptWidth1080(16), 0, 0, 0);

        bottomLayout.addView(secondOptionButton, shareButtonPms);

        thirdOptionView = new FrameLayout(activity);
        thirdOptionView.setId(R.id.fake_select_dlg_third_option_layout);

        thirdOptionView.setOnTouchListener(panelTouchListener);

        // Pinned to the bottom of contentLayout, independent of the option column above.
        RelativeLayout.LayoutParams thirdOptionLayoutPms = new RelativeLayout.LayoutParams( ScreenAdapter.adaptWidth1080(540),
        ScreenAdapter.adaptHeight1920(150));
        thirdOptionLayoutPms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        thirdOptionLayoutPms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout.addView(thirdOptionView,thirdOptionLayoutPms);

        ImageView thirdOptionImageView = new ImageView(activity);
        thirdOptionImageView.setImageResource(R.drawable.album_fake_delete_icon);

        FrameLayout.LayoutParams thirdOptionImageViewPms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
        thirdOptionImageViewPms.gravity = Gravity.CENTER;
        thirdOptionView.addView(thirdOptionImageView,thirdOptionImageViewPms);

        // Runs last because setupBackground needs rootLayout. Registering this as click listener
        // lets clicks on the overlay frame itself also dismiss.
        setupBackground();
        setOnClickListener(this);

    }

    /**
     * Builds the overlay, attaches it full-screen to the page and keeps it GONE until the caller
     * calls show; the type is read only in show, so setting it after addView is enough.
     */
    public static FakeSelectDlg create(IPage iPage,Context context,int type) {

        FakeSelectDlg dlg = new FakeSelectDlg(context,iPage);
        FrameLayout.LayoutParams pms = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

       dlg.setVisibility(GONE);
       iPage.addView(dlg, pms);
        dlg.setDlgType(type);

        return dlg;
    }


    public void dismiss() {
        // Any repeated call, including one during the running exit animation, returns here.
        if (!canDismiss) return;
        canDismiss = false;
        // The panel slides 600 design pixels down while it fades, and all five animators run
        // together over 200 ms.
        ObjectAnimator animatorTranslate = ObjectAnimator.ofFloat(panelLayout, "translationY", 0f, ScreenAdapter.adaptHeight1920(600) * 1.0f);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(panelLayout, "alpha", 1f, 0.0f);
        ObjectAnimator thirdItemAlphaOa = ObjectAnimator.ofFloat(thirdOptionView, "alpha", 1f, 0f);
        ObjectAnimator textlayoutAlphaOa = ObjectAnimator.ofFloat(textLayout, "alpha", 1f, 0f);
        ObjectAnimator secondItemAlphaOa = ObjectAnimator.ofFloat(secondOptionView, "alpha", 1f, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorTranslate).with(animatorAlpha).with(thirdItemAlphaOa).with(textlayoutAlphaOa).with(secondItemAlphaOa);
        animatorSet.setDuration(200);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The parent is cast to IPage before removal, so the overlay must have been added
                // to an IPage, as create does.
                setVisibility(View.GONE);

                if (FakeSelectDlg.this.getParent()!=null)
                    ((IPage) FakeSelectDlg.this.getParent()).removeView(FakeSelectDlg.this);
                isShowing = false;
                canDismiss = false;

                // Cases 1 to 3 match the codes set in the touch listener; each calls its listener
                // method only if a listener was set.
                switch (selectedResult) {
                    case 1: {
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }
                    break;
                    case 2:
                        if (listener != null) {
                            listener.onPanelSelected();
                        }

                        break;
                    case 3:
                        if (listener != null) {
                            listener.onItemSelected();
                        }

                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }
}
