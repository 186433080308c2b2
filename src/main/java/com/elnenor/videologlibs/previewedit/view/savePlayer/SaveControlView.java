/*
 * An overlay of playback controls that forwards user actions to a SaveControlListener. A full-size
 * QuitView, a bottom bar with play/pause, a SaveSeekBar and a time label, and a back button sit on
 * top of one another. While the controls are hidden, the first click only shows them. After that,
 * the play button toggles according to the playing flag, which the owner sets through
 * showPauseButton or showPlayButton. Starting a seek sets seeking, and only the owner's endSeeking
 * clears it; until then play, back and swipe-quit are ignored. updateProgress and updateTime post
 * to the UI thread, so any thread may call them.
 */
package com.elnenor.videologlibs.previewedit.view.savePlayer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.TimeFormatUtils;

public class SaveControlView extends RelativeLayout{
    private LinearLayout controlBar;
    private TextView timeText;
    private ImageView playButton,backButton;
    private SaveSeekBar seekBar;
    private OnClickListener clickListener;
    private SaveSeekBar.SeekBarListener seekBarListener;
    private QuitView quitView;
    private QuitView.QuitListener quitListener;
    private LayoutParams layoutParams;
    private LinearLayout.LayoutParams controlParams;
    private SaveControlListener listener;
    /**
     * Written on the UI thread through show and hide; gates whether a click acts or only reveals
     * the controls.
     */
    private volatile boolean controlsVisible=false;
    private boolean playing=false;
    private boolean seeking=false;

    public SaveControlView(Context context) {
        super(context);
        initListeners();
        initViews();
    }

    public void setSaveControlViewListen(SaveControlListener listener){
        this.listener=listener;
    }

    private void initListeners(){
        // Shared by the root view and both buttons; a click on the root while the controls are
        // shown matches neither button and does nothing.
        clickListener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!controlsVisible){
                    if(listener!=null){
                        listener.onShowControls();
                    }
                    showControls();
                    return;
                }

                if(v==playButton){
                    if(seeking){
                        return;
                    }
                    // The action follows the owner-set playing flag, not the icon shown.
                    if(playing){
                        if(listener!=null) {
                            listener.onPause();
                        }
                    }else{
                        if(listener!=null) {
                            listener.onPlay();
                        }
                    }
                }else if(v==backButton){
                    if(seeking){
                        return;
                    }
                    hideControls();
                    if(listener!=null){
                        listener.onBack();
                    }
                }
            }
        };

        seekBarListener=new SaveSeekBar.SeekBarListener() {
            @Override
            public void onSeekStart() {
                seeking=true;
                if(listener!=null) {
                    listener.onSeekStart();
                }
            }

            // Does not clear seeking; the owner must call endSeeking once the seek is handled, or
            // play and back stay blocked.
            @Override
            public void onSeekEnd(float progress) {
                if(listener!=null) {
                    listener.onSeekEnd(progress);
                }
            }

            @Override
            public void onSeekMove(float progress) {
                if(listener!=null) {
                    listener.onSeekProgress(progress);
                }
            }
        };

        quitListener=new QuitView.QuitListener() {
            @Override
            public void onQuit() {
                if(seeking){
                    return;
                }
                hideControls();
                if(listener!=null){
                    listener.onBack();
                }
            }
        };
    }

    private void initViews(){
        setOnClickListener(clickListener);
        quitView=new QuitView(getContext());
        quitView.setQuitViewListen(quitListener);
        layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(quitView,layoutParams);

        controlBar=new LinearLayout(getContext());
        // Being clickable lets the bar consume taps on its empty area, so they do not fall through
        // to the QuitView or the root.
        controlBar.setClickable(true);
        layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(90));
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(controlBar,layoutParams);

        // Seek bar, time label and the play button share one horizontal bar; the seek bar's weight
        // of 1 takes the width the two fixed-size views leave.
        playButton=new ImageView(getContext());
        playButton.setImageResource(R.drawable.ic_preview_edit_pause);
        playButton.setOnClickListener(clickListener);
        controlParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        controlParams.gravity=Gravity.CENTER_VERTICAL;
        controlParams.leftMargin=ShareData.getRealPixel_720P(36);
        controlParams.rightMargin=ShareData.getRealPixel_720P(36);
        controlBar.addView(playButton,controlParams);

        seekBar=new SaveSeekBar(getContext());
        seekBar.setSaveSeekBarListen(seekBarListener);
        controlParams=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        controlParams.weight=1;
        controlBar.addView(seekBar,controlParams);

        timeText=new TextView(getContext());
        timeText.setTextColor(0xffffffff);
        timeText.setText("0:00/0:00");
        controlParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        controlParams.gravity=Gravity.CENTER_VERTICAL;
        controlParams.leftMargin=ShareData.getRealPixel_720P(36);
        controlParams.rightMargin=ShareData.getRealPixel_720P(36);
        controlBar.addView(timeText,controlParams);

        // Added last with no layout rules, so it sits at the top-left, above the QuitView.
        backButton=new ImageView(getContext());
        backButton.setVisibility(GONE);
        backButton.setPadding(ShareData.getRealPixel_720P(30),ShareData.getRealPixel_720P(30),ShareData.getRealPixel_720P(30),ShareData.getRealPixel_720P(30));
        backButton.setOnClickListener(clickListener);
        backButton.setImageResource(R.drawable.ic_back_camera);
        layoutParams=new LayoutParams(ShareData.getRealPixel_720P(100),ShareData.getRealPixel_720P(100));
        addView(backButton,layoutParams);
    }

    public void hideControls(){
        quitView.setVisibility(GONE);
        controlBar.setVisibility(GONE);
        backButton.setVisibility(GONE);
        controlsVisible=false;
    }

    public void endSeeking(){
        seeking=false;
    }

    public void showPauseButton(){
        playButton.setImageResource(R.drawable.ic_preview_edit_pause);
        playing=true;
    }

    public void showPlayButton(){
        playButton.setImageResource(R.drawable.ic_preview_edit_play);
        playing=false;
    }

    /**
     * Both values are formatted with TimeFormatUtils and joined as "current/max"; progress goes to
     * the seek bar in the same posted step.
     */
    public void updateProgress(long curSeconds,long maxSeconds,float progress){
        post(new Runnable() {
            @Override
            public void run() {
                String curMin= TimeFormatUtils.formatMinSecLoose(curSeconds);
                String maxMin=TimeFormatUtils.formatMinSecLoose(maxSeconds);
                String text=String.format("%1$s/%2$s",curMin,maxMin);
                timeText.setText(text);
                seekBar.setProgress(progress);
            }
        });
    }

    /**
     * Same as updateProgress but leaves the seek bar alone, for example while the user is dragging
     * it.
     */
    public void updateTime(long curSeconds,long maxSeconds){
        post(new Runnable() {
            @Override
            public void run() {
                String curMin= TimeFormatUtils.formatMinSecLoose(curSeconds);
                String maxMin=TimeFormatUtils.formatMinSecLoose(maxSeconds);
                String text=String.format("%1$s/%2$s",curMin,maxMin);
                timeText.setText(text);
            }
        });
    }

    public void showControls(){
        quitView.setVisibility(VISIBLE);
        controlBar.setVisibility(VISIBLE);
        backButton.setVisibility(VISIBLE);
        controlsVisible=true;
    }

    public interface SaveControlListener{
        void onShowControls();
        void onBack();
        void onPause();
        void onPlay();
        void onSeekStart();
        void onSeekProgress(float progress);
        void onSeekEnd(float progress);
    }
}
