/*
 * Builds and drives the page shown after a video has been generated, laid out in code as a header
 * row, a cover image that shrinks into a video box, a progress frame, a player, share icons and a
 * create button. setPlayCover starts a transition that hides the controls and animates the cover,
 * and startProgress runs a background thread that fakes early progress until setProgress reports
 * real values. animateSaveViews(true) then reveals the controls and ends the transition. Player
 * callbacks toggle a full-screen layout. Clicks and back presses are ignored while the animating
 * or inTransition flags are set.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.OnAnimationClickListener;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.base.PreviewEditMarker;
import com.elnenor.videologlibs.previewedit.view.savePlayer.ISavePlayer;
import com.elnenor.videologlibs.previewedit.view.savePlayer.SavePlayer;
import com.elnenor.videologlibs.utils.WHView;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

/**
 * 生成完毕页面
 */

public class SaveView extends FrameLayout implements PreviewEditMarker
{
    /**
     * Scratch layout-param holders that are reassigned for each child in initViews and
     * setFullScreen; they carry no state between calls.
     */
    private RelativeLayout.LayoutParams relativeParams;
    private FrameLayout.LayoutParams frameParams;
    private LinearLayout.LayoutParams linearParams;
    //动画标记
    private volatile boolean animating;
    //过渡标识
    private boolean inTransition = false;
    /**
     * Mirrors the last setFullScreen argument so onBackPressed can leave full screen before it
     * closes the page.
     */
    private boolean fullScreen = false;
    //去制作是否被点击
    private boolean gotoCreateClicked = false;
    private OnAnimationClickListener clickListener;
    private ImageView closeButton, backHomeButton;
    private TextView titleText, shareToText, tipText;
    private LinearLayout shareLayout;
    private IconView shareWeixinCircle, shareWeixinFriend, shareWeibo, shareInstagram;
    private RelativeLayout gotoCreateLayout;
    private SavePlayer player;
    private View maskView;
    private ImageView coverImage;
    private SaveProgress progressView;
    /**
     * Simulated progress written by ProgressThread and reset to 0 by setPlayCover and
     * startProgress; setProgress only moves the bar when a real value is larger than this one.
     */
    private float progressValue = 0;
    private SavePlayer.SavePlayerListener playerListener;
    private PictureRatio pictureRatio;
    /**
     * Sleep in milliseconds between ProgressThread steps. The default 250 equals 10000 / 40, which
     * matches a 10-second target.
     */
    private int timerStep = 250;
    //子线程操作进度条
    private ProgressThread progressThread;

    /**
     * The listeners are built before the views because initViews attaches clickListener to each
     * button, and reversing the order would attach null. Being clickable makes this view consume
     * touches on blank areas so they do not reach views behind the page.
     */
    public SaveView(Context context)
    {
        super(context);
        this.setClickable(true);
        initListeners();
        initViews();
    }

    /**
     * Converts the picture ratio to a width/height float, for example RATIO_WH_3_4 gives 0.75 and
     * RATIO_WH_235_1 gives 2.35. A null ratio, or any value not listed, gives 1.
     */
    private float getPictureRatioToSize()
    {
        if(pictureRatio == null)
        {
            return 1;
        }
        switch(pictureRatio)
        {
            case RATIO_WH_1_1:
                return 1;
            case RATIO_WH_3_4:
                return 3 / 4f;
            case RATIO_WH_9_16:
                return 9 / 16f;
            case RATIO_WH_16_9:
                return 16 / 9f;
            case RATIO_WH_235_1:
                return 235 / 100f;
        }
        return 1;
    }

    /**
     * Shows or hides the progress frame and its tip text together, since they always appear as a
     * pair.
     */
    private void setProgressVisibility(boolean visiable)
    {
        progressView.setVisibility(visiable ? VISIBLE : GONE);
        tipText.setVisibility(visiable ? VISIBLE : GONE);
    }

    /**
     * Entry point of the transition. It marks the page as in transition, resets the simulated
     * progress, hides the controls and the progress frame, and shows the page with the cover. The
     * scale animation's end callback then shows the progress frame. Clicks stay blocked until
     * animateSaveViews(true) finishes.
     */
    public void setPlayCover(Bitmap cover)
    {
        VlogStatMgr.getInstance().onPageStart(getContext(), 5);
        inTransition = true;
        progressValue = 0;
        setProgressVisibility(false);
        animateSaveViews(false);
        coverImage.setVisibility(VISIBLE);
        setViewVisible(true, true);
        //先隐藏，否则没图片显示出来的时候会有一个很短的显示
        startCoverAnimation(false);
        coverImage.setImageBitmap(cover);
        startCoverAnimation(true);
    }

    /**
     * Any report of real progress stops the simulated thread first, so the two never write the bar
     * at the same time. A value is applied only if it exceeds progressValue. For example, if the
     * thread stopped at 0.12, a report of 0.1 is dropped and 0.3 is shown. progressValue itself is
     * not updated here.
     */
    public void setProgress(float progress)
    {
        if(progressThread != null)
        {
            progressThread.interrupt();
            progressThread = null;
        }

        if(progressView != null)
        {
            if(progress > progressValue)
            {
                progressView.setProgress(progress);
            }
        }
    }

    public void setSaveViewListen(SaveViewListener l)
    {
        this.listener = l;
    }

    /**
     * Sets the step size so that ProgressThread's 40 steps of 0.005 (0.2 in total) span about
     * sumTime ms. For example, 8000 gives 200 ms per step. The long is divided before the cast to
     * int.
     */
    public void setTimerSumTime(long sumTime)
    {
        timerStep = (int) (sumTime / 40);
    }

    /**
     * Creates the touch listener shared by every button and the callbacks the player uses to
     * report its state.
     */
    private void initListeners()
    {
        clickListener = new OnAnimationClickListener()
        {
            @Override
            public void onAnimationClick(View v)
            {
                //动画过程点击无效
                if(inTransition)
                {
                    return;
                }

                // Each share icon reports a statistics click and forwards a fixed index to the
                // listener: 1, 2, 3 or 4 in the order the icons sit in the row.
                if(v == shareWeixinCircle)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 140);
                    if(listener != null)
                    {
                        listener.onShare(1);
                    }
                }
                else if(v == shareWeixinFriend)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 141);
                    if(listener != null)
                    {
                        listener.onShare(2);
                    }
                }
                else if(v == shareWeibo)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 142);
                    if(listener != null)
                    {
                        listener.onShare(3);
                    }
                }
                else if(v == shareInstagram)
                {
                    VlogStatMgr.getInstance().onClick(getContext(), 143);
                    if(listener != null)
                    {
                        listener.onShare(4);
                    }
                }
                else if(v == gotoCreateLayout)
                {
                    if(!gotoCreateClicked)
                    {
                        gotoCreateClicked = true;
                        VlogStatMgr.getInstance().onClick(getContext(), 138);
                        if(listener != null)
                        {
                            listener.onGoToCreate();
                        }
                    }
                }
                else if(v == closeButton)
                {
                    // The player is released before the page hides and before the listener hears
                    // onClose, so playback does not continue behind whatever the listener shows
                    // next.
                    VlogStatMgr.getInstance().onClick(getContext(), 136);
                    releasePlayer();
                    setViewVisible(false, true);
                    if(listener != null)
                    {
                        listener.onClose();
                    }
                }
                else if(v == backHomeButton)
                {
                    // Unlike close, this path leaves the page visible; hiding it is up to the
                    // listener.
                    VlogStatMgr.getInstance().onClick(getContext(), 139);
                    releasePlayer();
                    if(listener != null)
                    {
                        listener.onBackToHome();
                    }
                }
            }
        };

        playerListener = new SavePlayer.SavePlayerListener()
        {
            // Playback resuming switches to full-screen layout, and the next onPlay callback
            // returns to the boxed layout.
            @Override
            public void onResume()
            {
                VlogStatMgr.getInstance().onClick(getContext(), 137);
                setFullScreen(true);
            }

            @Override
            public void onPlay()
            {
                    setFullScreen(false);
            }

            // On a player error the layout returns to the box, taps on the player are turned off
            // and the cover is shown again in place of the video.
            @Override
            public void onError()
            {
                Toast.makeText(getContext(), "播放器未知异常", Toast.LENGTH_SHORT).show();
                setFullScreen(false);
                player.setClickable(false);
                coverImage.setVisibility(VISIBLE);
            }

            // Once the player is prepared, the cover (with any animation still on it) is removed
            // so the video shows, and taps on the player are allowed from then on.
            @Override
            public void onPrepare()
            {
                if(coverImage != null)
                {
                    coverImage.clearAnimation();
                    coverImage.setVisibility(GONE);
                    player.setClickable(true);
                }
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews()
    {
        // Header bar 88 units tall, holding the close button at the left, the centred title and
        // the back-home button at the right.
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(88));
        addView(relativeLayout, frameParams);

        closeButton = new ImageView(getContext());
        closeButton.setOnTouchListener(clickListener);

        closeButton.setImageResource(R.drawable.ic_cam_back);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.leftMargin = ShareData.getRealPixel_720P(30);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(closeButton, relativeParams);

        titleText = new TextView(getContext());
        titleText.setText(R.string.vlog_preview_edit_save_title);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(titleText, relativeParams);

        backHomeButton = new ImageView(getContext());
        backHomeButton.setOnTouchListener(clickListener);

        backHomeButton.setImageResource(R.drawable.ic_preview_edit_back_to_home);
        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.rightMargin = ShareData.getRealPixel_720P(30);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(backHomeButton, relativeParams);

        // Tip shown under the progress frame while the video is generated. setProgressVisibility
        // toggles it together with progressView.
        tipText = new TextView(getContext());
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tipText.setTextColor(Color.WHITE);
        tipText.setText(R.string.vlog_preview_edit_save_tip);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        frameParams.bottomMargin = ShareData.getRealPixel_720P(350);
        addView(tipText, frameParams);

        // Share row. Between the four icons sit three zero-width spacers with weight 1, so
        // leftover width is split into equal gaps and the outer icons touch the side margins.
        shareLayout = new LinearLayout(getContext());
        shareLayout.setOrientation(LinearLayout.HORIZONTAL);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.BOTTOM;
        frameParams.bottomMargin = ShareData.getRealPixel_720P(76);
        frameParams.leftMargin = ShareData.getRealPixel_720P(85);
        frameParams.rightMargin = ShareData.getRealPixel_720P(85);
        addView(shareLayout, frameParams);

        shareWeixinCircle = new IconView(getContext(), R.drawable.ic_preview_edit_share_weixin_circle, R.string.vlog_preview_edit_save_share_weixin_circle);
        shareWeixinCircle.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shareLayout.addView(shareWeixinCircle, linearParams);

        View placeholder = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        shareLayout.addView(placeholder, linearParams);

        shareWeixinFriend = new IconView(getContext(), R.drawable.ic_preview_edit_share_weixin_firend, R.string.vlog_preview_edit_save_share_weixin_friend);
        shareWeixinFriend.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shareLayout.addView(shareWeixinFriend, linearParams);

        placeholder = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        shareLayout.addView(placeholder, linearParams);

        shareWeibo = new IconView(getContext(), R.drawable.ic_preview_edit_share_sine, R.string.vlog_preview_edit_save_share_weibo);
        shareWeibo.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shareLayout.addView(shareWeibo, linearParams);

        placeholder = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        shareLayout.addView(placeholder, linearParams);

        shareInstagram = new IconView(getContext(), R.drawable.ic_preview_edit_share_instagram, R.string.vlog_preview_edit_save_share_Instagram);
        shareInstagram.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shareLayout.addView(shareInstagram, linearParams);

        shareToText = new TextView(getContext());
        shareToText.setText(R.string.vlog_preview_edit_save_share_to);
        shareToText.setTextColor(0x66FFFFFF);
        shareToText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        frameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        frameParams.bottomMargin = ShareData.getRealPixel_720P(196);
        addView(shareToText, frameParams);

        // Create button: a coloured bar 590 by 100 units with an icon and a label centred inside
        // it.
        gotoCreateLayout = new RelativeLayout(getContext());
        gotoCreateLayout.setOnTouchListener(clickListener);
        gotoCreateLayout.setBackgroundColor(0xff1f2db6);
        frameParams = new FrameLayout.LayoutParams(ShareData.getRealPixel_720P(590), ShareData.getRealPixel_720P(100));
        frameParams.bottomMargin = ShareData.getRealPixel_720P(315);
        frameParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(gotoCreateLayout, frameParams);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        gotoCreateLayout.addView(linearLayout, relativeParams);

        ImageView gotoImage = new ImageView(getContext());
        gotoImage.setImageResource(R.drawable.ic_preview_edit_gono);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(gotoImage, linearParams);

        TextView gotoText = new TextView(getContext());
        gotoText.setText(R.string.vlog_preview_edit_save_goto_create);
        gotoText.setTextColor(0xffffffff);
        gotoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        linearParams.leftMargin = ShareData.getRealPixel_720P(9);
        linearLayout.addView(gotoText, linearParams);

        // A FrameLayout draws children in the order they are added. The black mask comes after the
        // controls so it covers them in full screen, the player sits above the mask, the cover
        // sits above the player until onPrepare hides it, and the progress frame sits on top of
        // everything.
        maskView = new View(getContext());
        maskView.setVisibility(View.GONE);
        maskView.setBackgroundColor(0xff000000);

        frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(maskView, frameParams);


        player = new SavePlayer(getContext());
        player.setClickable(false);
        player.setSavePlayerListen(playerListener);
        // The player box is the area between the 87-unit header and the 450-unit bottom band,
        // scaled by 590 units over the screen width. The product is computed in int before the
        // division, so the height is truncated.
        int realHeight = (int) (WHView.getViewHeight(getContext()) -
                ShareData.getRealPixel_720P(87) - ShareData.getRealPixel_720P(450));
        frameParams = new FrameLayout.LayoutParams(
                ShareData.getRealPixel_720P(589),
                realHeight * ShareData.getRealPixel_720P(590) / ShareData.m_screenWidth);

        // The top margin puts the box where the cover ends up after its centre-pivot scale. The
        // cover starts at 87 and shrinks by realHeight × (1 − scale), half of that at the top.
        frameParams.topMargin = (int) (ShareData.getRealPixel_720P(87) + realHeight *
                (1 - ShareData.getRealPixel_720P(590) / (float) ShareData.m_screenRealWidth) / 2f);
        frameParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(player, frameParams);

        // The cover starts at full screen width between the header and the 456-unit bottom band;
        // startCoverAnimation then shrinks it into place.
        coverImage = new ImageView(getContext());
        realHeight = (int) (WHView.getViewHeight(getContext()) -
                ShareData.getRealPixel_720P(87) - ShareData.getRealPixel_720P(456));
        frameParams = new FrameLayout.LayoutParams(
                ShareData.m_screenWidth,
                realHeight);

        frameParams.topMargin = ShareData.getRealPixel_720P(87);
        addView(coverImage, frameParams);

        progressView = new SaveProgress(getContext());
        frameParams = new FrameLayout.LayoutParams(
                ShareData.getRealPixel_720P(440),
                ShareData.getRealPixel_720P(440));

        frameParams.gravity = Gravity.CENTER_HORIZONTAL;
        frameParams.topMargin = ShareData.getRealPixel_720P(200);
        addView(progressView, frameParams);
    }

    private void releasePlayer()
    {
        if(player != null)
        {
            player.releasePlayer();
        }
    }

    /**
     * 设置View显示状态
     */
    public void setViewVisible(boolean visible, boolean showAnimate)
    {
        if(visible)
        {
            setVisibility(View.VISIBLE);
        }
        else
        {
            setVisibility(View.GONE);
        }
    }

    /**
     * Resumes only while the page is visible, so a host resume does not restart playback on a
     * hidden page.
     */
    public void resumePlayer()
    {
        if(getVisibility() == VISIBLE)
        {
            if(player != null)
            {
                player.resumePlayback();
            }
        }
    }

    public void pausePlayer()
    {
        if(player != null)
        {
            player.pausePlayback();
        }
    }

    /**
     * While visible, the player is returned to its cover state instead of being released, so it
     * can be resumed later.
     */
    public void stopPlayer()
    {
        if(getVisibility() == VISIBLE)
        {
            if(player != null)
            {
                player.showCover();
            }
        }
    }

    /**
     * With false, any running cover animation is cancelled. With true, the cover is scaled to the
     * box size around the centre of its own area, and the result is kept afterwards through
     * fill-after.
     */
    private void startCoverAnimation(boolean start)
    {
        if(start)
        {
            animating = true;
            float halfWidth = ShareData.m_screenWidth / 2f;
            float halfHeight = ((int) (WHView.getViewHeight(getContext()) -
                    ShareData.getRealPixel_720P(87) - ShareData.getRealPixel_720P(456))) / 2f;
            // Both axes use the same factor, so the cover keeps its aspect. For example, if
            // getRealPixel_720P(590) returned 885 on a screen 1080 wide, both scales would be
            // about 0.82.
            float scaleX = ShareData.getRealPixel_720P(590) /
                    (float) ShareData.m_screenRealWidth;
            float scaleY = ShareData.getRealPixel_720P(590) /
                    (float) ShareData.m_screenRealWidth;
            ScaleAnimation anim = new ScaleAnimation(1, scaleX, 1, scaleY, halfWidth, halfHeight);
            anim.setDuration(360);
            anim.setFillAfter(true);
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                // Showing the progress frame only at the end keeps it from appearing over a cover
                // that is still shrinking.
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    setProgressVisibility(true);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });
            coverImage.startAnimation(anim);
        }
        else
        {
            coverImage.clearAnimation();
        }
    }

    /**
     * With true, the finished-state controls are shown, the progress frame and tip are hidden, and
     * the share row and create button fade in while sliding up 50 units over 360 ms. The end of
     * the fade is the only place that clears inTransition. With false, every control is hidden and
     * the player is reset to its cover and made untappable.
     */
    public void animateSaveViews(boolean visible)
    {
        if(visible)
        {
            animating = true;
            closeButton.setVisibility(VISIBLE);
            progressView.setVisibility(GONE);
            tipText.setVisibility(GONE);
            titleText.setVisibility(VISIBLE);
            backHomeButton.setVisibility(VISIBLE);
            shareToText.setVisibility(VISIBLE);
            gotoCreateLayout.setVisibility(VISIBLE);
            ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    float alpha = (float) animation.getAnimatedValue();
                    shareLayout.setAlpha(alpha);
                    gotoCreateLayout.setAlpha(alpha);
                }
            });
            anim.setDuration(360);
            anim.addListener(new Animator.AnimatorListener()
            {
                // The share row is made visible only here, at the start of the fade, so it never
                // appears at full alpha before the fade begins. Both views share one
                // TranslateAnimation instance, so they move in step.
                @Override
                public void onAnimationStart(Animator animation)
                {
                    shareLayout.setVisibility(VISIBLE);
                    gotoCreateLayout.setVisibility(VISIBLE);
                    TranslateAnimation transAnim = new TranslateAnimation(
                            0, 0, ShareData.getRealPixel_720P(50), 0);
                    transAnim.setDuration(360);
                    gotoCreateLayout.startAnimation(transAnim);
                    shareLayout.startAnimation(transAnim);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    animating = false;
                    inTransition = false;
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
            anim.start();
        }
        else
        {
            closeButton.setVisibility(GONE);
            titleText.setVisibility(GONE);
            backHomeButton.setVisibility(GONE);
            shareToText.setVisibility(GONE);
            shareLayout.setVisibility(GONE);
            gotoCreateLayout.setVisibility(GONE);
            player.setClickable(false);
            player.showCover();
        }
    }

    /**
     * Full screen shows the black mask and stretches the player to the whole view height and
     * screen width, centred. Leaving full screen hides the player controls, clears any rotation
     * and rebuilds the boxed layout with the same formula as the cover's final position.
     */
    public void setFullScreen(boolean full)
    {
        fullScreen = full;
        if(full)
        {
            maskView.setVisibility(VISIBLE);
            frameParams = (FrameLayout.LayoutParams) player.getLayoutParams();
            frameParams.height = (int) WHView.getViewHeight(getContext());
            frameParams.width = ShareData.m_screenWidth;
            frameParams.topMargin = 0;
            frameParams.gravity = Gravity.CENTER;
            player.setLayoutParams(frameParams);
        }
        else
        {
            maskView.setVisibility(GONE);
            player.hideControls();
            player.setRotation(0);
            frameParams = (FrameLayout.LayoutParams) player.getLayoutParams();
            // The 456-unit bottom band matches the cover area, so the restored box lines up with
            // the scaled cover.
            int realHeight = (int) (WHView.getViewHeight(getContext()) -
                    ShareData.getRealPixel_720P(87) - ShareData.getRealPixel_720P(456));
            frameParams = new FrameLayout.LayoutParams(
                    ShareData.getRealPixel_720P(589),
                    realHeight * ShareData.getRealPixel_720P(590) / ShareData.m_screenWidth);

            frameParams.topMargin = (int) (ShareData.getRealPixel_720P(87) + realHeight *
                    (1 - ShareData.getRealPixel_720P(590) / (float) ShareData.m_screenRealWidth) / 2f);
            frameParams.gravity = Gravity.CENTER_HORIZONTAL;
            player.setLayoutParams(frameParams);
        }
    }

    /**
     * true表示消耗该事件
     */
    public boolean onBackPressed()
    {
        if(animating)
            return true;
        if(inTransition)
            return true;
        if(fullScreen)
        {
            player.showCover();
            setFullScreen(false);
            return true;
        }
        if(getVisibility() == View.VISIBLE)
        {
            releasePlayer();
            setViewVisible(false, true);
            if(listener != null)
            {
                listener.onClose();
            }
            return true;
        }
        return false;
    }

    /**
     * Sizes the progress frame to outline the video. It starts from the cover's scaled box, fits
     * the widest rectangle of the chosen ratio inside it, centres that rectangle vertically, then
     * grows it by 12 units and moves it up 6 units so the frame spills 6 units past each edge. The
     * ratio must not be null, because a Java switch on a null enum throws NullPointerException.
     */
    public void setPictureRatio(PictureRatio pictureRatio)
    {
        this.pictureRatio = pictureRatio;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progressView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        float realHeight = WHView.getViewHeight(getContext()) -
                ShareData.getRealPixel_720P(87) - ShareData.getRealPixel_720P(456);
        // The top edge of the scaled cover, found as in initViews, minus 6 units for the frame's
        // border.
        float marginTop = ShareData.getRealPixel_720P(87) +
                (1 - ShareData.getRealPixel_720P(590) / (float) ShareData.m_screenRealWidth) * realHeight / 2f
                - ShareData.getRealPixel_720P(6);

        float videoHeight = realHeight;
        float videoWidth = ShareData.m_screenWidth;

        float realWidth = videoWidth * ShareData.getRealPixel_720P(590) / ShareData.m_screenRealWidth;
        float realHeight1 = videoHeight * ShareData.getRealPixel_720P(590) / ShareData.m_screenRealWidth;
        float realRate = realWidth / realHeight1;

        // Worked 1:1 example: if the scaled box is 885 by 1200, realRate is about 0.74, which is
        // below 1. The width stays at 885, the top moves down by (1200 − 885) / 2 = 157.5, and the
        // frame becomes 897 by 897 once 12 units is added to each side. When the box is too wide
        // instead, the height is kept and horizontal gravity centres the narrower width.
        switch(pictureRatio)
        {
            case RATIO_WH_1_1:
                if(realRate < 1)
                {
                    marginTop = marginTop + (realHeight1 - realWidth) * 0.5f;
                    realHeight1 = realWidth + ShareData.getRealPixel_720P(12);
                    realWidth += ShareData.getRealPixel_720P(12);
                }
                else
                {
                    realWidth = realHeight1 + ShareData.getRealPixel_720P(12);
                    realHeight1 += ShareData.getRealPixel_720P(12);
                }
                break;
            case RATIO_WH_3_4:
                if(realRate < 3 / 4f)
                {
                    float realHeight2 = realWidth / 3f * 4;
                    marginTop = marginTop + (realHeight1 - realHeight2) * 0.5f;
                    realHeight1 = realHeight2 + ShareData.getRealPixel_720P(12);
                    realWidth += ShareData.getRealPixel_720P(12);
                }
                else
                {
                    realWidth = realHeight1 / 4f * 3 + ShareData.getRealPixel_720P(12);
                    realHeight1 += ShareData.getRealPixel_720P(12);
                }
                break;
            case RATIO_WH_9_16:
                if(realRate < 9 / 16f)
                {
                    float realHeight2 = realWidth / 9f * 16;
                    marginTop = marginTop + (realHeight1 - realHeight2) * 0.5f;
                    realHeight1 = realHeight2 + ShareData.getRealPixel_720P(12);
                    realWidth += ShareData.getRealPixel_720P(12);
                }
                else
                {
                    realWidth = realHeight1 / 16f * 9 + ShareData.getRealPixel_720P(12);
                    realHeight1 += ShareData.getRealPixel_720P(12);
                }
                break;
            case RATIO_WH_16_9:
                if(realRate < 16 / 9f)
                {
                    float realHeight2 = realWidth / 16f * 9;
                    marginTop = marginTop + (realHeight1 - realHeight2) * 0.5f;
                    realHeight1 = realHeight2 + ShareData.getRealPixel_720P(12);
                    realWidth += ShareData.getRealPixel_720P(12);
                }
                else
                {
                    realWidth = realHeight1 / 9f * 16 + ShareData.getRealPixel_720P(12);
                    realHeight1 += ShareData.getRealPixel_720P(12);
                }
                break;
            case RATIO_WH_235_1:
                if(realRate < 2.35f)
                {
                    float realHeight2 = realWidth / 2.35f;
                    marginTop = marginTop + (realHeight1 - realHeight2) * 0.5f;
                    realHeight1 = realHeight2 + ShareData.getRealPixel_720P(12);
                    realWidth += ShareData.getRealPixel_720P(12);
                }
                else
                {
                    realWidth = realHeight1 * 2.35f + ShareData.getRealPixel_720P(12);
                    realHeight1 += ShareData.getRealPixel_720P(12);
                }
                break;
        }
        layoutParams.height = (int) realHeight1;
        layoutParams.width = (int) realWidth;
        layoutParams.topMargin = (int) marginTop;
        progressView.setLayoutParams(layoutParams);
        // progressValue is never negative, so a value of 0 never moves the bar. The call's effect
        // is to stop any running ProgressThread.
        setProgress(0);
    }

    /**
     * A null path is ignored. Loading is posted to the message queue so it runs after work already
     * queued. The picture ratio is passed in PlayInfo's position field, and the player is put into
     * cover state before it gets the new data.
     */
    public void setVideoPath(final String videoPath)
    {
        if(videoPath == null)
        {
            return;
        }
        post(new Runnable()
        {
            @Override
            public void run()
            {
                ISavePlayer.PlayInfo playInfo = new ISavePlayer.PlayInfo();
                playInfo.path = videoPath;
                playInfo.position = getPictureRatioToSize();
                player.showCover();
                player.setData(playInfo);
            }
        });
    }

    /**
     * Restarts simulated progress from 0 and spreads 40 steps over targetTimes ms. An older thread
     * is interrupted but keeps its field reference until it is replaced on the next line.
     */
    public void startProgress(long targetTimes)
    {
        if(progressThread != null)
        {
            progressThread.interrupt();
        }
        progressValue = 0;
        setTimerSumTime(targetTimes);
        progressThread = new ProgressThread();
        progressThread.start();
    }

    private SaveViewListener listener;

    public interface SaveViewListener
    {
        void onClose();

        void onShare(int index);

        void onGoToCreate();

        void onBackToHome();
    }

    /**
     * Fakes steady early progress. Each step draws the current value, then adds 0.005. The loop
     * ends once the value passes 0.2, when an interrupt is seen, or after a sleep is interrupted.
     * Because it runs about 40 times, the bar stops near 20% until setProgress reports real
     * values.
     */
    class ProgressThread extends Thread
    {
        boolean stopRequested = false;

        @Override
        public void run()
        {
            super.run();
            // The interrupt check is needed because setProgress and startProgress interrupt the
            // thread to stop it. An interrupt that lands outside sleep is caught by this
            // isInterrupted test.
            while(true)
            {
                if(this.isInterrupted() || stopRequested)
                {
                    return;
                }
                progressView.setProgress(progressValue);
                progressValue += 0.005f;

                if(progressValue > 0.2f)
                {
                    break;
                }
                try
                {
                    Thread.sleep(timerStep);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                    stopRequested = true;
                }
            }
        }
    }
}
