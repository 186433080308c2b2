/*
 * Lays the playback controls over a video preview: a tap area, a dimming layer, a centre play
 * icon, a progress bar, a crop mask and a button used in edit mode. The view never plays anything
 * itself. A tap calls onPlay or onPause on the listener, chosen from the playing flag, and the
 * caller is expected to answer with setPlayStatus, which updates the flag and the visuals. Normal
 * mode dims the preview and shows the centre icon while paused. Edit mode hides the bar, shows the
 * mask and uses the bottom button instead. Mode changes set the editing flag at once but post
 * their view changes to the UI thread.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.WHView;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

/**
 * !!!描述说明：视频预览控制UI，包含播放/暂停，seekBar。
 */
public class VLogPlayerControlView extends RelativeLayout
{
    private GrayBgImageView playButton;

    private VideoAdjustmentMaskView maskView;
    private VLogSeekBar seekBar;
    private View clickArea;
    private ImageView playIcon;
    private View controlBg;
    private View frameView;

    private RelativeLayout.LayoutParams params;

    private OnClickListener clickListener;
    private VLogSeekBar.SeekBarListener seekListener;

    private PlayerControlListener controlListener;

    /**
     * Mirrors the last setPlayStatus call. The click handler reads it to choose between onPlay and
     * onPause, so a caller that never calls setPlayStatus leaves every tap asking for the same
     * action.
     */
    private volatile boolean playing = false;
    private volatile boolean editing = false;


    public VLogPlayerControlView(Context context)
    {
        super(context);
        // Must run before initViews, which passes clickListener and seekListener to its child
        // views; in the other order those views would receive null listeners.
        initListeners();
        initViews();
    }

    /**
     * The mask ignores the ratio while its width or height is zero.
     */
    public void setPictureRatio(PictureRatio pictureRatio)
    {
        if (maskView != null)
        {
            maskView.setPictureRatio(pictureRatio);
        }
    }

    /**
     * The result depends on the mode. In edit mode only the button icon changes. In normal mode
     * the preview is dimmed and the centre icon is shown while paused.
     */
    public synchronized void setPlayStatus(boolean isPlay)
    {
        if (editing)
        {
            if (isPlay)
            {
                controlBg.setBackgroundColor(Color.TRANSPARENT);
                playButton.setImageResource(R.drawable.ic_preview_edit_pause);
                playing = true;
            }
            else
            {
                controlBg.setBackgroundColor(Color.TRANSPARENT);
                playButton.setImageResource(R.drawable.ic_preview_edit_play);
                playing = false;
            }
        }
        else
        {
            if (isPlay)
            {
                controlBg.setBackgroundColor(Color.TRANSPARENT);
                playIcon.setVisibility(GONE);
                playing = true;
            }
            else
            {
                // Translucent black, with alpha 0x34 out of 0xFF, so the paused preview is dimmed
                // slightly.
                controlBg.setBackgroundColor(0x34000000);
                playIcon.setVisibility(VISIBLE);
                playing = false;
            }
        }

    }

    /**
     * Progress is a fraction of the bar length, because VLogSeekBar multiplies it by its track
     * width: 0.25 on a 720 px bar puts the thumb at 180 px.
     */
    public void setProgress(float progress)
    {
        if (frameView != null && frameView.getVisibility() == VISIBLE)
        {
            frameView.setVisibility(GONE);
        }
        if (seekBar != null)
        {
            seekBar.setProgress(progress);
        }
    }

    public void setVlogPlayerControlViewListen(PlayerControlListener controlListener)
    {
        this.controlListener = controlListener;
    }

    private void initListeners()
    {
        clickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The full-area tap and the edit-mode button share this handler. Which callback it
                // fires depends only on the playing flag, not on which view was tapped.
                if (v == clickArea ||  v == playButton)
                {
                    if (playing)
                    {
                        if (controlListener != null)
                        {
                            controlListener.onPause();
                        }
                    }
                    else
                    {
                        if (controlListener != null)
                        {
                            controlListener.onPlay();
                        }
                    }
                }
            }
        };

        seekListener = new VLogSeekBar.SeekBarListener()
        {
            @Override
            public void onSeekStart()
            {
                if (controlListener != null)
                {
                    controlListener.onSeekStart();
                }
            }

            @Override
            public void onSeekEnd()
            {
                if (controlListener != null)
                {
                    controlListener.onSeekEnd();
                }
            }

            @Override
            public void onSeek(float progress)
            {
                if (controlListener != null)
                {
                    controlListener.onSeek(progress);
                }
            }
        };
    }

    private void initViews()
    {

        frameView = new View(getContext());
        frameView.setVisibility(GONE);
        frameView.setBackgroundColor(0xFF28282B);
        // Height of the video area: the view height minus two fixed margins scaled to a 720-wide
        // design (87 and 456 units).
        int frameHeight = (int) (WHView.getViewHeight(getContext()) - ShareData.getRealPixel_720P(87) - ShareData.getRealPixel_720P(456));

        // The width is 9/16 of the height, which gives a portrait 9:16 box; for example, a height
        // of 1600 gives a width of 900.
        params = new LayoutParams((int) (frameHeight / 16f * 9f), frameHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(frameView, params);

        clickArea = new View(getContext());
        // The children added after this one draw above it. controlBg and playIcon have no click
        // listener, so touches on them still reach this tap area.
        clickArea.setOnClickListener(clickListener);//此区域点击时播放，或者暂停。
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(clickArea, params);

        controlBg = new View(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The dimming stops 25 units above the bottom edge.
        params.bottomMargin = ShareData.getRealPixel_720P(25);
        addView(controlBg, params);

        playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.ic_preview_edit_play);
        params = new LayoutParams(ShareData.getRealPixel_720P(86), ShareData.getRealPixel_720P(100));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(playIcon, params);

        int width = ShareData.m_screenWidth;

        // Same formula as frameHeight, so the mask covers the same vertical area at full screen
        // width.
        int height = (int) (WHView.getViewHeight(getContext()) - ShareData.getRealPixel_720P(87) - ShareData.getRealPixel_720P(456));
        maskView = new VideoAdjustmentMaskView(getContext(), width, height);
        maskView.setVisibility(GONE);
        params = new LayoutParams(ShareData.m_screenWidth, height);
        addView(maskView, params);

        //  播放进度条
        seekBar = new VLogSeekBar(getContext());
        // Added after the tap area, so the bar sits on top and takes touches inside its 54-unit
        // strip.
        seekBar.setvLogSeekBarListen(seekListener);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(54));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(seekBar, params);

        //编辑模式下的播放按钮。
        playButton = new GrayBgImageView(getContext());
        // Hidden until enterEditMode shows it.
        playButton.setVisibility(GONE);
        playButton.setOnClickListener(clickListener);
        playButton.setScaleType(ImageView.ScaleType.FIT_XY);
        playButton.setImageResource(R.drawable.ic_preview_edit_play);
        params = new LayoutParams(ShareData.getRealPixel_720P(64), ShareData.getRealPixel_720P(64));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = ShareData.getRealPixel_720P(50);
        addView(playButton, params);
    }

    public synchronized void enterEditMode()
    {
        // Set before the posted changes run, so a setPlayStatus call that lands in between already
        // uses the edit-mode visuals.
        editing = true;
        post(new Runnable() {
            @Override
            public void run() {
                seekBar.setVisibility(GONE);
                maskView.setVisibility(VISIBLE);
                clickArea.setClickable(false);
                playIcon.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
                // The icon follows playing as it stands when the runnable runs, not when the mode
                // was entered.
                playButton.setImageResource(playing ? R.drawable.ic_preview_edit_pause : R.drawable.ic_preview_edit_play);
            }
        });
    }

    public synchronized void exitEditMode()
    {
        post(new Runnable() {
            @Override
            public void run()
            {
                seekBar.setVisibility(VISIBLE);
                maskView.setVisibility(GONE);
                clickArea.setClickable(true);
                // The centre icon comes back only when playback is paused.
                playIcon.setVisibility(playing ? GONE : VISIBLE);
                playButton.setVisibility(GONE);
            }
        });
        // Cleared right after posting, before the posted view changes have run.
        editing = false;
    }

    /**
     * The editing check is made on the UI thread when the runnable runs, so the call has no effect
     * outside edit mode.
     */
    public synchronized void setPlayButtonVisible(boolean visible) {
        post(()-> {
            if (editing) {
                playButton.setVisibility(visible ? VISIBLE : GONE);
            }
        });
    }


    /**
     * Reports what the user asked for. onSeek receives the touch position divided by the bar
     * width.
     */
    public interface PlayerControlListener
    {
        void onPlay();

        void onPause();

        void onSeekStart();

        void onSeekEnd();

        void onSeek(float progress);
    }
}
