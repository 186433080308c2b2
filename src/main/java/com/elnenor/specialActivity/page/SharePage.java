/*
 * Builds a bottom share sheet that sits over the order page: a full-size backdrop holding a dark
 * panel with five buttons in a row, three more below them, a divider and a cancel strip. Every
 * button and the cancel strip report their release through one touch listener, which forwards the
 * touched view to the registered share click listener. Cancel and taps on the backdrop also call
 * the parent's onBack. animateVisibility slides the panel in or out by animating its bottom
 * margin, and it turns off the parent's sliding while it runs. The parent must be a
 * MaleSolicitationOrderPage, because several paths cast getParent() to it.
 */
package com.elnenor.specialActivity.page;

import com.elnenor.mancamera2017.R;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.strategy.widget.MyButtons;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;

public class SharePage extends FrameLayout {
    /**
     * One instance is shared by all eight buttons and the cancel strip, and only the release
     * callback does anything.
     */
    private ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPress(View view, MotionEvent event) {
        }

        @Override
        public void onRelease(View view, MotionEvent event) {
            // The share listener must be set through setShareViewOnClickListener before the first
            // release, because it is called here without a null check.
            shareClickListener.onClick(view);
            // Cancel is forwarded to the share listener first and only then backs out through the
            // parent, so the listener sees cancel releases as well.
            if (view == cancelLayout) {
                ((MaleSolicitationOrderPage) getParent()).onBack();
            }
        }

        @Override
        public void onMove(View view, MotionEvent event) {
        }

        @Override
        public void onCancel(View view, MotionEvent event) {
        }
    };
    private Context context;
    private LinearLayout contentLayout;
    private RelativeLayout cancelLayout;
    private MyButtons firstShareButton;
    private MyButtons secondShareButton;
    private MyButtons thirdShareButton;
    private MyButtons fourthShareButton;
    private MyButtons fifthShareButton;
    private MyButtons firstBottomButton;
    private MyButtons secondBottomButton;
    private MyButtons thirdBottomButton;
    private OnShareClickListener shareClickListener;
    /**
     * Becomes true when a show animation starts and false only when a hide animation reaches its
     * last frame.
     */
    private boolean isShowing;

    public Boolean getIsShowing() {
        return isShowing;
    }

    public void setShareViewOnClickListener(OnShareClickListener listener) {
        this.shareClickListener = listener;
    }

    public SharePage(Context context) {
        super(context);
        // Being clickable, the sheet consumes touches on its backdrop, so they do not reach views
        // underneath it.
        this.setClickable(true);
        this.context = context;
        this.setBackgroundColor(getResources().getColor(R.color.watermark_user_text));
        initViews();
        // A tap on the backdrop outside the panel backs out through the parent. The panel is
        // clickable itself, so taps inside it never arrive here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MaleSolicitationOrderPage) getParent()).onBack();
            }
        });
    }

    private void initViews() {
        // The panel's height and its starting bottom margin are the same adapted value, with the
        // margin negated. This places the panel fully below the bottom edge until
        // animateVisibility pulls it up.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(832));
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = -ScreenAdapter.adaptWidth1920(832);

        contentLayout = new LinearLayout(context);
        // The panel consumes taps inside its area, which keeps them from triggering the backdrop's
        // click handler.
        contentLayout.setClickable(true);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.parseColor("#1f1f1f"));

        addView(contentLayout, params);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = ScreenAdapter.adaptWidth1920(54);

        TextView titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#b3b3b3"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleText.setText(getResources().getString(R.string.activity_share_page_title));
        titleParams.leftMargin = ScreenAdapter.adaptWidth1080(50);

        contentLayout.addView(titleText, titleParams);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(0, ShareData.PxToDpi_xxhdpi(54), 0, 0);
        LinearLayout shareLayout = new LinearLayout(context);
        shareLayout.setOrientation(LinearLayout.VERTICAL);
        shareLayout.setGravity(Gravity.CENTER);
        shareLayout.setBackgroundColor(Color.parseColor("#1f1f1f"));


        contentLayout.addView(shareLayout, params2);

        // Each button gets the same drawable for both of its states, a fixed id, a hidden badge
        // and the shared touch listener. The id is what lets the share listener tell the buttons
        // apart.
        firstShareButton = new MyButtons(context, R.drawable.edit_upload_button_on, R.drawable.edit_upload_button_on);
        firstShareButton.setLabelText(getResources().getString(R.string.edit_upload_button_text));
        firstShareButton.setId(R.id.share_friend_id);
        firstShareButton.setBadgeVisible(false);
        firstShareButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        firstShareButton.setOnTouchListener(touchListener);

        secondShareButton = new MyButtons(context, R.drawable.edit_publish_button_on, R.drawable.edit_publish_button_on);
        secondShareButton.setId(R.id.share_weixin_id);
        secondShareButton.setLabelText(getResources().getString(R.string.edit_publish_button_text));
        secondShareButton.setBadgeVisible(false);
        secondShareButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        secondShareButton.setOnTouchListener(touchListener);

        thirdShareButton = new MyButtons(context, R.drawable.edit_post_button_on, R.drawable.edit_post_button_on);
        thirdShareButton.setId(R.id.share_qplus);
        thirdShareButton.setLabelText(getResources().getString(R.string.edit_post_button_text));
        thirdShareButton.setBadgeVisible(false);
        thirdShareButton.setOnTouchListener(touchListener);

        thirdShareButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));


        fourthShareButton = new MyButtons(context, R.drawable.edit_collage_button_on, R.drawable.edit_collage_button_on);
        fourthShareButton.setId(R.id.share_qq_id);
        fourthShareButton.setLabelText(getResources().getString(R.string.edit_collage_button_text));
        fourthShareButton.setBadgeVisible(false);

        fourthShareButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        fourthShareButton.setOnTouchListener(touchListener);

        fifthShareButton = new MyButtons(context, R.drawable.edit_decorate_button_on, R.drawable.edit_decorate_button_on);
        fifthShareButton.setId(R.id.share_weibo_id);
        fifthShareButton.setLabelText(getResources().getString(R.string.edit_decorate_button_text));
        fifthShareButton.setBadgeVisible(false);
        fifthShareButton.setTextMargin(ShareData.PxToDpi_xxhdpi(20));
        fifthShareButton.setOnTouchListener(touchListener);


        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setId(R.id.share_layout);
        // A weight sum of 5, with weight 1 on each button, shares the row's spare width equally
        // among the five buttons.
        topLayout.setWeightSum(5);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.gravity = Gravity.CENTER_HORIZONTAL;
        shareLayout.addView(topLayout, params4);

        // Reusing one params object is fine here because every top-row button needs the same
        // values.
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params5.weight = 1;

        topLayout.setOrientation(LinearLayout.HORIZONTAL);

        topLayout.addView(firstShareButton, params5);
        topLayout.addView(secondShareButton, params5);
        topLayout.addView(thirdShareButton, params5);
        topLayout.addView(fourthShareButton, params5);
        topLayout.addView(fifthShareButton, params5);


        // Unlike the top-row buttons, the bottom-row buttons get no text margin.
        firstBottomButton = new MyButtons(context, R.drawable.edit_frame_button_on, R.drawable.edit_frame_button_on);
        firstBottomButton.setId(R.id.share_copy_id);
        firstBottomButton.setLabelText(getResources().getString(R.string.share_label_qq_friend));
        firstBottomButton.setBadgeVisible(false);
        firstBottomButton.setOnTouchListener(touchListener);

        secondBottomButton = new MyButtons(context, R.drawable.edit_sticker_button_on, R.drawable.edit_sticker_button_on);
        secondBottomButton.setLabelText(getResources().getString(R.string.edit_sticker_button_text));
        secondBottomButton.setBadgeVisible(false);
        secondBottomButton.setId(R.id.share_url);
        secondBottomButton.setOnTouchListener(touchListener);

        thirdBottomButton = new MyButtons(context, R.drawable.edit_text_button_on, R.drawable.edit_text_button_on);
        thirdBottomButton.setId(R.id.share_report);
        thirdBottomButton.setLabelText(getResources().getString(R.string.edit_text_button_text));
        thirdBottomButton.setBadgeVisible(false);
        thirdBottomButton.setOnTouchListener(touchListener);


        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params6.gravity = Gravity.CENTER_HORIZONTAL;
        params6.setMargins(0, ShareData.PxToDpi_xxhdpi(50), 0, 0);
        shareLayout.addView(layout, params6);

        // Each bottom button gets a fixed width of one fifth of the screen width, so on a 1080 px
        // screen each is 216 px wide. The three buttons fill three fifths of the row and leave the
        // last two fifths empty.
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(ShareData.getScreenW() / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(firstBottomButton, params7);
        layout.addView(secondBottomButton, params7);
        layout.addView(thirdBottomButton, params7);

        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(2));
        params8.topMargin = ScreenAdapter.adaptWidth1920(72);
        View lineView = new View(context);
        lineView.setBackgroundColor(getResources().getColor(R.color.share_page_divider));
        contentLayout.addView(lineView, params8);

        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(150));

        cancelLayout = new RelativeLayout(context);
        contentLayout.addView(cancelLayout, params9);
        RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(context);
        textView.setText(R.string.res_manage_cancel);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(Color.parseColor("#cccccc"));

        params10.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancelLayout.addView(textView, params10);
        // The listener is on the whole strip rather than on the label, so a release anywhere on
        // the strip counts as cancel and matches the cancelLayout check in onRelease.
        cancelLayout.setOnTouchListener(touchListener);

    }

    // Slides the content panel in from, or out to, the bottom edge
    public void animateVisibility(Boolean isShow) {
        // Showing animates the bottom margin from minus the panel height up to zero, and hiding
        // animates it from zero down to minus the panel height.
        int showMargin;
        int noShowMargin = 0;

        if (isShow) {
            // The sheet is made visible before the slide-in starts so that the motion can be seen.
            // When hiding, it stays visible until the last frame.
            setVisibility(VISIBLE);
            isShowing = true;
            showMargin = -ScreenAdapter.adaptWidth1920(832);
        } else {
            noShowMargin = -ScreenAdapter.adaptWidth1920(832);
            showMargin = 0;
        }

        // The animated value runs from 0 to 1 over 300 ms and drives every margin and alpha step
        // below.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(300).start();
        // These are copied into effectively final locals so that the update listener can capture
        // them.
        int finalShowMargin = showMargin;
        int finalNoShowMargin = noShowMargin;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
                if (isShow) {
                    // The margin goes from finalShowMargin at 0 to zero at 1. For an 800 px panel,
                    // a value of 0.25 gives (1 - 0.25) * -800 = -600.
                    layoutParams.bottomMargin = (int) ((1 - (float) animation.getAnimatedValue()) * finalShowMargin);
                    setAlpha((int) ((float) animation.getAnimatedValue() * 255 / 2));
                    Log.d("SharePage", "onAnimationUpdate: " + (int) ((float) animation.getAnimatedValue() * 255 / 2));
                } else {
                    // The margin goes from zero down to finalNoShowMargin. For an 800 px panel, a
                    // value of 0.25 gives 0.25 * -800 = -200.
                    layoutParams.bottomMargin = (int) ((float) animation.getAnimatedValue() * finalNoShowMargin);
                    setAlpha((int) ((1 - (float) animation.getAnimatedValue()) * 255 / 2));
                }

                // Assigning the params again requests a new layout, so the changed margin takes
                // effect on every frame. Each frame also turns off the parent's sliding. Only the
                // last frame of a hide turns it back on, so after a show it stays off.
                contentLayout.setLayoutParams(layoutParams);
                ((MaleSolicitationOrderPage) getParent()).setIsSlideEnable(false);

                // The end is found by the animated value being exactly 1, which ValueAnimator
                // delivers on its last frame. Only then is the sheet removed from layout and
                // marked hidden.
                if (!isShow && (float) animation.getAnimatedValue() == 1) {
                    setVisibility(GONE);
                    isShowing = false;
                    ((MaleSolicitationOrderPage) getParent()).setIsSlideEnable(true);
                }
            }
        });
        animator.start();
    }

    /**
     * Receives the touched view on every release, including the cancel strip, so implementations
     * can tell the sources apart by view or by id.
     */
    public interface OnShareClickListener {
        void onClick(View view);
    }

}
