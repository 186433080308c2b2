/*
 * Bottom panel for adjusting two volume levels, audio and music, with cancel and ok buttons above
 * two VolumeAdjustSeekBarV2 bars. Showing the panel through setPanelShown backs up both current
 * volumes. Pressing or dragging a bar updates the matching field and forwards each value at once
 * to the VolumeAdjustListener, so the host hears changes live. Cancel, or dismissIfShown while
 * visible, copies the backups back, pushes them to the bars and the listener, then slides the
 * panel out; ok slides it out and keeps the new values. The animating and touching flags make the
 * buttons ignore taps while a slide runs or a bar is held.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.OnAnimationClickListener;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.base.PreviewEditMarker;
import com.elnenor.videologlibs.utils.WHView;

/**
 * Acts as an overlay: the view itself is shown or made GONE, while the dark containerLayout inside
 * it carries the controls and the slide animations.
 */
public class VolumeAdjustmentView extends RelativeLayout implements PreviewEditMarker {
    /**
     * Receives live values from both bars and the restored values on cancel; onClose fires right
     * after a cancel, an ok or dismissIfShown starts the hide, not when the slide ends.
     */
    public interface VolumeAdjustListener {
        void onAudioVolumeChange(float value);

        void onMusicVolumeChange(float value);

        void onClose();
    }

    /**
     * Set by a press on either bar and cleared only after ok; decides whether ok logs an extra
     * stat event.
     */
    private boolean volumeChanged = false;
    /**
     * True from a bar's onPress to its onRelease; while either flag is true, cancel and ok taps
     * are ignored.
     */
    private boolean audioTouching = false;
    private boolean musicTouching = false;
    private RelativeLayout containerLayout;
    /**
     * Reused for each RelativeLayout child in initViews; each assignment builds a fresh object, so
     * earlier children keep their own parameters.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private TextView cancelView, titleView, okView;
    private View dividerView, spacerView;
    private VolumeAdjustSeekBarV2 musicSeekBar;
    private VolumeAdjustSeekBarV2 audioSeekBar;
    private LinearLayout.LayoutParams linearLayoutParams;
    private OnAnimationClickListener clickListener;
    private VolumeAdjustSeekBarV2.VolumeChangeListener musicListener;
    private VolumeAdjustSeekBarV2.VolumeChangeListener audioListener;
    private VolumeAdjustListener listener;

    /**
     * True while a show or hide slide runs; read by the click handler and dismissIfShown to drop
     * input mid-animation.
     */
    private volatile boolean animating = false;

    /**
     * Current music volume and the copy taken when the panel opens; cancel returns to the copy.
     */
    private float musicVolume = 0.8f, tempMusicVolume = 0.8f;
    private float audioVolume = 1, tempAudioVolume = 1;

    public VolumeAdjustmentView(Context context) {
        super(context);
        // Listeners must exist before initViews, which hands clickListener, audioListener and
        // musicListener to the buttons and bars; reversing the order would attach null listeners.
        initListeners();
        initViews();
        // Moves the seek bars and writes the fields read by getCurAudioVolume and getCurMusicVolume,
        // which already hold the same defaults.
        setVolumes(musicVolume, audioVolume);
    }

    public float getCurAudioVolume() {
        return audioVolume;
    }

    public float getCurMusicVolume() {
        return musicVolume;
    }

    /**
     * Chooses which bars show: 1 and 4 show both with the spacer, 2 shows only audio, 3 only
     * music; any other value leaves visibility as it was. The spacer is hidden in single-bar
     * modes, so the lone bar sits centred in the middle area.
     */
    public void setCurStatus(int status) {
        switch (status) {
            case 1:
                audioSeekBar.setVisibility(VISIBLE);
                musicSeekBar.setVisibility(VISIBLE);
                spacerView.setVisibility(VISIBLE);
                break;
            case 2:
                audioSeekBar.setVisibility(VISIBLE);
                musicSeekBar.setVisibility(GONE);
                spacerView.setVisibility(GONE);
                break;
            case 3:
                audioSeekBar.setVisibility(GONE);
                musicSeekBar.setVisibility(VISIBLE);
                spacerView.setVisibility(GONE);
                break;
            case 4:
                audioSeekBar.setVisibility(VISIBLE);
                musicSeekBar.setVisibility(VISIBLE);
                spacerView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }

    }

    public void setVolumeAdjustmentListen(VolumeAdjustListener listener) {
        this.listener = listener;
    }

    /**
     * Undo step for cancel and dismissIfShown: copies the backups taken by backupVolumes into the
     * live fields, moves both bars, then reports the restored values to the host, audio first and
     * then music.
     */
    private void restoreVolumes() {
        audioVolume = tempAudioVolume;
        musicVolume = tempMusicVolume;
        if (musicSeekBar != null) {
            musicSeekBar.setProgress(musicVolume);
        }
        if (audioSeekBar != null) {
            audioSeekBar.setProgress(audioVolume);
        }
        if (listener != null) {
            listener.onAudioVolumeChange(audioVolume);
        }
        if (listener != null) {
            listener.onMusicVolumeChange(musicVolume);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        containerLayout = new RelativeLayout(getContext());
        // A clickable container consumes touches, so taps on empty parts of the panel do not reach
        // views behind it.
        containerLayout.setClickable(true);
        containerLayout.setBackgroundColor(0xff141414);
        // Hidden until setPanelShown reveals it.
        containerLayout.setVisibility(GONE);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Top margin is the height from WHView minus 456 and 87 units scaled by getRealPixel_720P;
        // with MATCH_PARENT height the panel then fills only the lower part of that height.
        layoutParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ShareData.getRealPixel_720P(456) - ShareData.getRealPixel_720P(87));
        addView(containerLayout, layoutParams);

        RelativeLayout titleContainerLayout = new RelativeLayout(getContext());
        // The title bar is 88 scaled units tall; the divider sits at 88 and the middle area starts
        // at 89, one unit lower, so the three stack without overlap.
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(88));
        containerLayout.addView(titleContainerLayout, layoutParams);

        cancelView = new TextView(getContext());
        cancelView.setText(R.string.vlog_preview_edit_volume_adjust_cancel);
        cancelView.setPadding(ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16));
        // The same clickListener instance serves both buttons; onAnimationClick tells them apart
        // by comparing the view with cancelView and okView.
        cancelView.setOnTouchListener(clickListener);
        cancelView.setTextColor(0x99ffffff);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ShareData.getRealPixel_720P(20);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleContainerLayout.addView(cancelView, layoutParams);

        titleView = new TextView(getContext());
        titleView.setText(R.string.vlog_preview_edit_volume_adjust_title);
        titleView.setTextColor(0xcc646464);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleContainerLayout.addView(titleView, layoutParams);

        okView = new TextView(getContext());
        okView.setPadding(ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16));
        okView.setText(R.string.vlog_preview_edit_volume_adjust_ok);
        okView.setOnTouchListener(clickListener);
        okView.setTextColor(0xff196eff);
        okView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ShareData.getRealPixel_720P(20);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleContainerLayout.addView(okView, layoutParams);

        dividerView = new View(getContext());
        dividerView.setBackgroundColor(0x0dffffff);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(1));
        layoutParams.topMargin = ShareData.getRealPixel_720P(88);
        containerLayout.addView(dividerView, layoutParams);

        RelativeLayout middleContainerLayout = new RelativeLayout(getContext());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = ShareData.getRealPixel_720P(89);
        containerLayout.addView(middleContainerLayout, layoutParams);

        LinearLayout volumeSeekBarsLayout = new LinearLayout(getContext());
        volumeSeekBarsLayout.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Centred vertically, so hiding one bar and the spacer recentres the remaining bar.
        middleContainerLayout.addView(volumeSeekBarsLayout, layoutParams);

        audioSeekBar = new VolumeAdjustSeekBarV2(getContext(), R.string.vlog_preview_edit_adjust_audio, R.drawable.ic_preview_edit_audio_adjust);
        audioSeekBar.setVolumeAdjustSeekBarV2Listen(audioListener);
        linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = ShareData.getRealPixel_720P(28);
        linearLayoutParams.rightMargin = ShareData.getRealPixel_720P(28);
        volumeSeekBarsLayout.addView(audioSeekBar, linearLayoutParams);

        spacerView = new View(getContext());
        // A gap 1 px wide and 95 scaled units tall between the two bars; setCurStatus hides it
        // when only one bar shows.
        linearLayoutParams = new LinearLayout.LayoutParams(1, ShareData.getRealPixel_720P(95));
        volumeSeekBarsLayout.addView(spacerView, linearLayoutParams);

        musicSeekBar = new VolumeAdjustSeekBarV2(getContext(), R.string.vlog_preview_edit_adjust_music, R.drawable.ic_preview_edit_music_adjust);
        musicSeekBar.setVolumeAdjustSeekBarV2Listen(musicListener);
        linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.leftMargin = ShareData.getRealPixel_720P(28);
        linearLayoutParams.rightMargin = ShareData.getRealPixel_720P(28);
        volumeSeekBarsLayout.addView(musicSeekBar, linearLayoutParams);
    }

    /**
     * Called on every show, so cancel returns to the values the panel opened with.
     */
    private void backupVolumes() {
        tempAudioVolume = audioVolume;
        tempMusicVolume = musicVolume;
    }

    private void initListeners() {
        clickListener = new OnAnimationClickListener() {
            @Override
            public void onAnimationClick(View view) {
                // Taps during a slide or while a bar is held are dropped, so a close cannot start
                // mid-animation or cut a drag short.
                if (animating || audioTouching || musicTouching) {
                    return;
                }
                if (view == cancelView) {
                    // Cancel logs a stat event, restores the opening volumes and then starts the
                    // hide.
                    VlogStatMgr.getInstance().onClick(getContext(), 115);
                    restoreVolumes();
                    setPanelShown(false, true);
                    if (listener != null) {
                        listener.onClose();
                    }
                } else if (view == okView) {
                    // Ok keeps the live volumes; the backups are overwritten on the next show.
                    VlogStatMgr.getInstance().onClick(getContext(), 124);
                    setPanelShown(false, true);
                    if (listener != null) {
                        listener.onClose();
                    }
                    // Extra events follow the close: one if a bar was pressed since the last ok,
                    // and one for each volume that is exactly 0.
                    if (volumeChanged) {
                        VlogStatMgr.getInstance().onClick(getContext(), 123);
                    }
                    if (audioVolume == 0) {
                        VlogStatMgr.getInstance().onClick(getContext(), 122);
                    }
                    if (musicVolume == 0) {
                        VlogStatMgr.getInstance().onClick(getContext(), 121);
                    }
                    // Reset here, so the next ok logs the change event only after a new press.
                    volumeChanged = false;
                }

            }
        };
        // Audio bar callbacks: every stage writes audioVolume and forwards the value at once;
        // press and release open and close the audioTouching window.
        audioListener = new VolumeAdjustSeekBarV2.VolumeChangeListener() {
            @Override
            public void onDrag(float currP) {
                audioVolume = currP;
                if (listener != null) {
                    listener.onAudioVolumeChange(currP);
                }
            }

            @Override
            public void onRelease(float currP) {
                audioVolume = currP;
                if (listener != null) {
                    listener.onAudioVolumeChange(currP);
                }
                audioTouching = false;
            }

            @Override
            public void onPress(float currP) {
                // Set on press, so a press that ends at the same value still counts as a change.
                volumeChanged = true;
                audioTouching = true;
                audioVolume = currP;
                if (listener != null) {
                    listener.onAudioVolumeChange(currP);
                }
            }
        };
        // Same pattern as the audio bar, writing musicVolume and musicTouching instead.
        musicListener = new VolumeAdjustSeekBarV2.VolumeChangeListener() {
            @Override
            public void onDrag(float currP) {
                musicVolume = currP;
                if (listener != null) {
                    listener.onMusicVolumeChange(currP);
                }
            }

            @Override
            public void onRelease(float currP) {
                musicVolume = currP;
                if (listener != null) {
                    listener.onMusicVolumeChange(currP);
                }
                musicTouching = false;
            }

            @Override
            public void onPress(float currP) {
                volumeChanged = true;
                musicTouching = true;
                musicVolume = currP;
                if (listener != null) {
                    listener.onMusicVolumeChange(currP);
                }
            }
        };
    }

    public void setPanelShown(boolean show, boolean needAnim) {
        if (show) {
            // Backup comes before anything else, so cancel returns to the volumes held at this
            // moment.
            backupVolumes();
            setVisibility(VISIBLE);
            // Kept INVISIBLE until onAnimationStart, so the panel does not flash in its final
            // place before the slide begins.
            containerLayout.setVisibility(INVISIBLE);
            if (needAnim) {
                animating = true;
                // Y moves from 1 to 0 of the container's own height: it starts one full height
                // lower and slides up into place over 360 ms.
                TranslateAnimation animation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, (float) 1,
                        TranslateAnimation.RELATIVE_TO_SELF, 0);
                animation.setDuration(360);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        containerLayout.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animating = false;
                    }
                });
                containerLayout.startAnimation(animation);
            } else {
                containerLayout.setVisibility(VISIBLE);
            }
        } else {
            if (needAnim) {
                animating = true;
                // Reverse slide from 0 down by one full own height; the view and container go GONE
                // only in onAnimationEnd, so the panel stays drawn while it moves out.
                TranslateAnimation animation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, (float) 1);
                animation.setDuration(360);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        setVisibility(GONE);
                        containerLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animating = false;
                    }
                });
                containerLayout.startAnimation(animation);
            } else {
                // Without animation both go GONE at once and animating is left untouched.
                setVisibility(GONE);
                containerLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Closes like cancel but without the cancel stat event. Returns true without doing anything
     * while animating, true after restoring and starting the hide, and false when the view is not
     * VISIBLE.
     */
    public boolean dismissIfShown() {
        if (animating) {
            return true;
        }
        if (getVisibility() == VISIBLE) {
            restoreVolumes();
            setPanelShown(false, true);
            if (listener != null) {
                listener.onClose();
            }
            return true;
        }
        return false;
    }

    // -1 leaves the corresponding seek bar unchanged
    public void setVolumes(float musicVolume, float audioVolume) {
        // Any value other than -1 is stored and pushed to the bar as is; the backups are left
        // alone, so a cancel after a call made while the panel is shown returns to the values from
        // when it opened.
        if (musicVolume != -1) {
            this.musicVolume = musicVolume;
            musicSeekBar.setProgress(musicVolume);
        }
        if (audioVolume != -1) {
            this.audioVolume = audioVolume;
            audioSeekBar.setProgress(audioVolume);
        }
    }
}
