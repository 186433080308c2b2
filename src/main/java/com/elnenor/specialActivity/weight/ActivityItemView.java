/*
 * Builds one list row in code: a header with avatar, single-line name and time, a square picture
 * half the screen wide, and a bottom row with good and share icons, pkLoadingView and a group
 * holding a refresh icon and delete text. Two tip bubbles float over the bottom of the row.
 * initViews creates every piece once, in the constructor, and keeps each in a field. Callers bind
 * data through the setTv_ setters and reach the views through the getters. The good animation,
 * both tips and the refresh icon start hidden, and setPkLoading starts and stops the spin of that
 * refresh icon.
 */
package com.elnenor.specialActivity.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.AnimationView;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.R;
import com.elnenor.album.ui.SquareLoadingView;
import com.elnenor.utils.ScreenAdapter;

/**
 * 功能描述：列表的item view
 */
public class ActivityItemView extends FrameLayout {

    /**
     * Kept for initViews, which runs in the constructor after this is assigned.
     */
    private final Context context;
    private RelativeLayout headLayout;
    private RelativeLayout bottomLayout;
    private ImageView avatarImg;

    private ImageView picImg;
    private LinearLayout avatarAndNameLayout;
    private LinearLayout pkAndDeleteLayout;


    public TextView getTv_delete() {
        return deleteText;
    }

    /**
     * Text longer than the 640-wide single line is cut with an ellipsis at its end.
     */
    public void setTv_NameText(String  content) {
        this.nameText.setText(content);
    }

    public void setTv_Time(String  content) {
        this.timeText.setText(content);
    }

    public void setTv_good_count(String  content) {
        this.goodCountText.setText(content);
    }

    private TextView nameText;
    private TextView timeText;
    private ImageView shareIcon;
    private ImageView goodIcon;
    private RelativeLayout goodAndShareLayout;

    private RelativeLayout.LayoutParams tipParams;
    private TextView goodCountText;
    private TextView deleteText;
    private AnimationView goodAnimView;
    private TextView tipGoodText;
    private TextView tipShareText;
    private RelativeLayout tipGoodLayout;
    private RelativeLayout tipShareLayout;

    /**
     * Spinner next to the delete text, visible only between setPkLoading(true) and
     * setPkLoading(false).
     */
    private ImageView rotateImg;
    private SquareLoadingView pkLoadingView;
    /**
     * Created lazily by setPkLoading and set back to null when loading stops, so each new start
     * after a stop builds a fresh animator.
     */
    private ValueAnimator rotateAnimator;


    public ActivityItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * headLayout and picImg get ids so that the later BELOW rules can point at them and chain
     * header, picture and bottom row top to bottom.
     */
    private void initViews() {
        RelativeLayout rlContent = new RelativeLayout(context);
        // The FrameLayout holds rlContent plus the two tip bubbles added at the end; FrameLayout
        // stacks its children, so the tips draw over the row.
        addView(rlContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The header is adaptHeight1920(168) tall, and the bottom row uses the same height.
        RelativeLayout.LayoutParams headLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(168));
        headLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headLayout = new RelativeLayout(context);
        headLayout.setId(R.id.rl_head);
        rlContent.addView(headLayout, headLp);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        avatarAndNameLayout = new LinearLayout(context);
        avatarAndNameLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        headLayout.addView(avatarAndNameLayout, layoutParams);
        // Both sides use adaptWidth1080(105), so the avatar stays square whatever the screen
        // height.
        LinearLayout.LayoutParams avatarLp = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(105), ScreenAdapter.adaptWidth1080(105));
        avatarImg = new ImageView(context);
        avatarImg.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarAndNameLayout.addView(avatarImg, avatarLp);
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(640), ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLp.leftMargin = ScreenAdapter.adaptWidth1080(26);
        nameLp.gravity = Gravity.CENTER_VERTICAL;
        nameText = new TextView(context);
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nameText.setTextColor(Color.WHITE);
        avatarAndNameLayout.addView(nameText, nameLp);
        RelativeLayout.LayoutParams timeLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        timeLp.addRule(RelativeLayout.CENTER_VERTICAL);
        timeLp.rightMargin = ScreenAdapter.adaptWidth1080(40);
        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        timeText.setTextColor(Color.parseColor("#808080"));
        // Inserted at index 1, right after avatarAndNameLayout; ALIGN_PARENT_RIGHT with
        // CENTER_VERTICAL places it at the right edge, centred in the header's height.
        headLayout.addView(timeText, 1, timeLp);

        // A square picture half the screen width: a 1080-wide screen gives 540 × 540, and FIT_XY
        // stretches the image into that square.
        RelativeLayout.LayoutParams picLp = new RelativeLayout.LayoutParams(ShareData.getScreenW() / 2, ShareData.getScreenW() / 2);
        picLp.addRule(RelativeLayout.BELOW, R.id.rl_head);
        picImg = new ImageView(context);
        picImg.setId(R.id.iv_pic);
        picImg.setScaleType(ImageView.ScaleType.FIT_XY);
        // Index 0 puts the picture first in rlContent's child order, so it draws beneath the
        // header and bottom row; its place below the header still comes from the BELOW rule.
        rlContent.addView(picImg, 0, picLp);

        RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(168));
        // Hangs the bottom row under the picture through the iv_pic id.
        bottomLp.addRule(RelativeLayout.BELOW, R.id.iv_pic);
        bottomLayout = new RelativeLayout(context);
        bottomLayout.setId(R.id.rl_bottom);
        rlContent.addView(bottomLayout, bottomLp);

        RelativeLayout.LayoutParams goodAndShareLp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(328), LayoutParams.WRAP_CONTENT);
        goodAndShareLayout = new RelativeLayout(context);
        goodAndShareLayout.setId(R.id.rl_goodAndshare);
        goodAndShareLp.addRule(RelativeLayout.CENTER_VERTICAL);
        goodAndShareLp.leftMargin = ScreenAdapter.adaptWidth1080(20);
        bottomLayout.addView(goodAndShareLayout, goodAndShareLp);
        // rlGood stacks goodAnimView and goodIcon at the same top-left spot; goodAnimView starts
        // GONE and is exposed through getAv_good.
        LinearLayout.LayoutParams rlGoodLp = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(200), ScreenAdapter.adaptHeight1920(135));
        RelativeLayout rlGood = new RelativeLayout(context);
        goodAndShareLayout.addView(rlGood, rlGoodLp);
        RelativeLayout.LayoutParams av_goodLp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(135), ScreenAdapter.adaptHeight1920(135));
        goodAnimView = new AnimationView(context);
        goodAnimView.setVisibility(GONE);
        rlGood.addView(goodAnimView, av_goodLp);
        RelativeLayout.LayoutParams ivGoodLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        goodIcon = new ImageView(context);
        goodIcon.setImageResource(R.drawable.home_distance_icon);
        rlGood.addView(goodIcon, ivGoodLp);
        // The margins move the count 110 to the right and 12 down, so it sits beside the icon
        // rather than over it.
        RelativeLayout.LayoutParams goodCountLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        goodCountLp.addRule(RelativeLayout.ALIGN_TOP, goodIcon.getId());
        goodCountLp.topMargin = ScreenAdapter.adaptWidth1080(12);
        goodCountLp.leftMargin = ScreenAdapter.adaptWidth1080(110);
        goodCountText = new TextView(context);
        goodCountText.setTextColor(Color.parseColor("#808080"));
        goodCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        rlGood.addView(goodCountText, goodCountLp);

        // The share icon is pushed to the right edge of the 328-wide good/share container.
        RelativeLayout.LayoutParams ivShareLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivShareLp.leftMargin = ScreenAdapter.adaptWidth1080(114);
        ivShareLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        shareIcon = new ImageView(context);
        shareIcon.setImageResource(R.drawable.common_share_icon);
        goodAndShareLayout.addView(shareIcon, ivShareLp);

        // pkLoadingView and pkAndDeleteLayout both sit at the right edge of the bottom row with
        // the same right margin, so they occupy the same area wherever both are visible.
        RelativeLayout.LayoutParams pkLoadingLp = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(200), ScreenAdapter.adaptHeight1920(98));
        pkLoadingLp.rightMargin = ScreenAdapter.adaptWidth1080(40);
        pkLoadingLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pkLoadingLp.addRule(RelativeLayout.CENTER_VERTICAL);
        pkLoadingView = new SquareLoadingView(context);
        // Draws the pk_loading string in white size-14 text at its centre, with a 4-wide loading
        // border over the border_01 background.
        pkLoadingView.setIsNeedDrawText(true);
        pkLoadingView.setCenterTxtSize(14);
        pkLoadingView.setCenterTxtColor(Color.WHITE);
        pkLoadingView.setCenterTxtStr(context.getResources().getString(R.string.pk_loading));
        pkLoadingView.setLoadingBorderWith(ScreenAdapter.adaptWidth1080(4));
        pkLoadingView.setBackground(getResources().getDrawable(R.drawable.border_01));
        bottomLayout.addView(pkLoadingView, pkLoadingLp);

        RelativeLayout.LayoutParams pkAndDeleteLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pkAndDeleteLp.rightMargin = ScreenAdapter.adaptWidth1080(40);
        pkAndDeleteLp.topMargin = ScreenAdapter.adaptHeight1920(23);
        pkAndDeleteLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Aligned to the top of rl_goodAndshare, then moved down by the top margin.
        pkAndDeleteLp.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_goodAndshare);
        pkAndDeleteLayout = new LinearLayout(context);
        bottomLayout.addView(pkAndDeleteLayout, pkAndDeleteLp);
        LinearLayout.LayoutParams ivPkLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivPkLp.gravity = Gravity.CENTER_VERTICAL;
        ivPkLp.rightMargin = ScreenAdapter.adaptHeight1920(10);
        // rotateImg starts GONE and sits to the left of the delete text; only setPkLoading shows
        // or hides it.
        rotateImg = new ImageView(context);
        rotateImg.setImageResource(R.drawable.album_refresh_icon);
        rotateImg.setVisibility(View.GONE);
        pkAndDeleteLayout.addView(rotateImg, ivPkLp);
        LinearLayout.LayoutParams tvDeleteLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteText = new TextView(context);
        deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        deleteText.setTextColor(Color.parseColor("#ff3c00"));
        deleteText.setText(R.string.delete);
        pkAndDeleteLayout.addView(deleteText, tvDeleteLp);

        // Each tip bubble is a background image with centred white text that starts 25 below the
        // bubble's top, from the padding.
        tipGoodLayout = new RelativeLayout(context);
        tipGoodLayout.setBackgroundResource(R.drawable.activity_tip_good_icon);
        tipGoodText = new TextView(context);
        tipGoodText.setText(R.string.activate_tip_one);
        tipGoodText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipGoodText.setTextColor(Color.WHITE);
        tipGoodText.setGravity(Gravity.CENTER);
        tipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipGoodLayout.setPadding(0, ScreenAdapter.adaptHeight1920(25), 0, 0);
        tipGoodLayout.addView(tipGoodText, tipParams);
        tipGoodLayout.setVisibility(View.GONE);
        // Added to this FrameLayout rather than to rlContent, so the bubble floats over the row,
        // anchored to the bottom-left with a 125 bottom margin; it starts GONE and is reached
        // through getTipGood_Rl.
        LayoutParams tip_Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tip_Params.gravity = Gravity.BOTTOM;
        tip_Params.leftMargin = ScreenAdapter.adaptWidth1080(22);
        tip_Params.bottomMargin = ScreenAdapter.adaptHeight1920(125);
        this.addView(tipGoodLayout, tip_Params);

        tipShareLayout = new RelativeLayout(context);
        tipShareLayout.setBackgroundResource(R.drawable.activity_tip_share_icon);
        tipShareText = new TextView(context);
        tipShareText.setText(R.string.activate_tip_three);
        tipShareText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipShareText.setTextColor(Color.WHITE);
        tipShareText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams tipShare_Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipShare_Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipShareLayout.setPadding(0, ScreenAdapter.adaptHeight1920(25), 0, 0);
        tipShareLayout.addView(tipShareText, tipShare_Params);
        tipShareLayout.setVisibility(View.GONE);
        // Same anchoring as the good tip, but 142 from the left instead of 22, so the share tip
        // appears further right.
        LayoutParams tipShare_layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipShare_layoutParams.gravity = Gravity.BOTTOM;
        tipShare_layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(142);
        tipShare_layoutParams.bottomMargin = ScreenAdapter.adaptHeight1920(125);
        this.addView(tipShareLayout, tipShare_layoutParams);
    }

    public AnimationView getAv_good() {
        return goodAnimView;
    }

    public ImageView getIv_Avatar() {
        return avatarImg;
    }

    public ImageView getIv_good() {
        return goodIcon;
    }

    public ImageView getIv_pic() {
        return picImg;
    }

    public ImageView getIv_share() {
        return shareIcon;
    }

    public LinearLayout getLl_PkAndDelete() {
        return pkAndDeleteLayout;
    }


    public LinearLayout getLl_avatarAndName() {
        return avatarAndNameLayout;
    }


    public RelativeLayout getRl_Head() {
        return headLayout;
    }

    public RelativeLayout getRl_bottom() {
        return bottomLayout;
    }

    public RelativeLayout getRl_goodAndshare() {
        return goodAndShareLayout;
    }


    public RelativeLayout getTipGood_Rl() {

        return tipGoodLayout;
    }

    public RelativeLayout getTipShare_Rl() {

        return tipShareLayout;
    }

    public TextView getTv_Name() {
        return nameText;
    }

    public SquareLoadingView getTv_Pk() {
        return pkLoadingView;
    }

    public TextView getTv_Time() {
        return timeText;
    }

    public TextView getTv_good_count() {
        return goodCountText;
    }

    /**
     * isLoading is unboxed, so passing null throws a NullPointerException.
     */
    public void setPkLoading(Boolean isLoading) {
        if (isLoading) {
            // The animator is only created when none exists yet.
            if (rotateAnimator == null) {
                rotateAnimator = ValueAnimator.ofFloat(0, 360f);
            }
            rotateImg.setVisibility(VISIBLE);
            rotateAnimator.addUpdateListener(animation -> {
                rotateImg.setRotation((Float) animation.getAnimatedValue());
            });
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            // A repeat count of 20 gives 21 one-second turns: the icon spins for about 21 seconds
            // and stops at 360°, which looks the same as 0°, and stays visible until
            // setPkLoading(false).
            rotateAnimator.setRepeatCount(20);
            rotateAnimator.setDuration(1000).start();
        } else if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateImg.setRotation(0);
            rotateImg.setVisibility(GONE);
            rotateAnimator = null;
        }
    }
}
