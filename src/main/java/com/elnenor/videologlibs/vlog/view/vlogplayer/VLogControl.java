/*
 * Controller overlay for one list video: a cover image, a full-size mask and a centred
 * play/loading icon, added in that order so the icon draws on top. A click reads status and
 * starts, pauses or restarts the player. The player reports back through onPlayStateChanged, which
 * updates the visuals with setControlStatus and stores the matching status. The listener, when
 * set, hears user-triggered starts and playback errors, while the base controller's gesture,
 * progress and screen-mode hooks are left empty.
 */
package com.elnenor.videologlibs.vlog.view.vlogplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.elnenor.communityplayer.BaseVideoPlayerController;
import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.ScreenMode;
import com.elnenor.videologlibs.R;
import com.bumptech.glide.Glide;

/**
 * 描述：Vlog列表播放控制器
 */
public class VLogControl extends BaseVideoPlayerController{

    /**
     * 封面
     */
    private CoverWithBgColorView coverView;

    /**
     * 遮罩
     */
    private View maskView;

    /**
     * 中间的图标
     */
    private ImageView playIcon;

    /**
     * Reused while building children in initViews; each child gets its own new instance.
     */
    private RelativeLayout.LayoutParams layoutParams;

    private View.OnClickListener clickListener;

    /**
     * 状态，0-初始状态,1-准备开始播放状态,2-停止状态,3-播放状态
     */
    private int status = 0;

    /**
     * May be null; every call site checks before notifying.
     */
    private VLogControlListener listener;

    public VLogControl(@NonNull Context context) {
        super(context);

        // Order matters: initViews attaches clickListener, which stays null until initListeners
        // has created it.
        initListeners();
        initViews();
    }

    @Override
    protected void hideChangeBrightness() {
        //DO nothing.
    }

    @Override
    protected void hideChangePosition() {
        //DO nothing.
    }

    @Override
    protected void hideChangeVolume() {
        //DO nothing.
    }

    @Override
    protected void onMuteModeChanged(boolean isMute, boolean isUserAction) {
        //DO nothing.
    }

    @Override
    protected void onPlayModeChanged(ScreenMode playMode) {
        //DO nothing.
    }

    @Override
    protected void onViewClick() {
        //DO nothing.
    }

    @Override
    protected void reset() {
        // Back to the initial look with the cover shown, so the next click takes the first-start
        // path through start(true).
        setControlStatus(0);
        coverView.setVisibility(View.VISIBLE);
        status = 0;
    }

    @Override
    protected void showChangeBrightness(int percent) {
        //DO nothing.
    }

    @Override
    protected void showChangePosition(long newPosition, int offsetPercent) {
        //DO nothing.
    }

    @Override
    protected void showChangeVolume(int percent) {
        //DO nothing.
    }

    @Override
    protected void updateProgress() {
        //DO nothing.
    }

    @Override
    public void loadCoverImage(final String url) {
        Glide.with(getContext()).load(url).into(coverView);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Playing and buffering-while-playing hide the cover and map to status 3. Paused,
        // buffering-while-paused, error and completed map to status 2, so the next click calls
        // restart. Only completion brings the cover back; pause and error leave its visibility as
        // it was.
        switch (playState) {
            case CommunityVideoPlayerView.STATE_PLAYING:
                coverView.setVisibility(View.GONE);
                setControlStatus(3);
                status = 3;
                break;
            case CommunityVideoPlayerView.STATE_PAUSED:
                setControlStatus(2);
                status = 2;
                break;
            case CommunityVideoPlayerView.STATE_BUFFERING_PLAYING:
                coverView.setVisibility(View.GONE);
                setControlStatus(3);
                status = 3;
                break;
            case CommunityVideoPlayerView.STATE_BUFFERING_PAUSED:
                setControlStatus(2);
                status = 2;
                break;
            case CommunityVideoPlayerView.STATE_ERROR:
                if(listener!=null){
                    listener.onError();
                }
                setControlStatus(2);
                status = 2;
                break;
            case CommunityVideoPlayerView.STATE_COMPLETED:
                coverView.setVisibility(View.VISIBLE);
                setControlStatus(2);
                status = 2;
                break;
        }
    }

    /**
     * Changes only the visuals for a value with the same 0–3 meaning as the status field; it does
     * not store it, so callers set the field themselves. Values outside 0–3 change nothing. Every
     * branch first clears the icon animation so the loading spin never carries over to another
     * look.
     */
    public void setControlStatus(int status){
        switch (status){
            case 0:
                playIcon.clearAnimation();
                playIcon.setImageResource(R.drawable.ic_vlog_list_play);
                maskView.setBackgroundColor(0x34000000);
                playIcon.setVisibility(VISIBLE);
                break;
            case 1:
                playIcon.clearAnimation();
                Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.anim_vlog_list_loading);
                playIcon.startAnimation(animation);
                maskView.setBackgroundColor(0x34000000);
                playIcon.setImageResource(R.drawable.ic_vlog_list_loading);
                playIcon.setVisibility(VISIBLE);
                break;
            case 2:
                playIcon.clearAnimation();
                maskView.setBackgroundColor(0x34000000);
                playIcon.setImageResource(R.drawable.ic_vlog_list_play);
                playIcon.setVisibility(VISIBLE);
                break;
            case 3:
                playIcon.clearAnimation();
                playIcon.setVisibility(GONE);
                // While playing, the mask is transparent and the icon hidden, so only the video
                // shows.
                maskView.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }

    /**
     * 设置监听器
     * @param listener
     */
    public void setVLogControlListen(VLogControlListener listener){
        this.listener = listener;
    }

    private void initViews(){
        setOnClickListener(clickListener);
        //封面
        coverView = new CoverWithBgColorView(getContext());
        // -1 is MATCH_PARENT, so cover and mask fill the controller; the icon below uses -2
        // (WRAP_CONTENT) and is centred.
        layoutParams = new RelativeLayout.LayoutParams(-1,-1);
        addView(coverView,layoutParams);

        //遮罩
        maskView = new View(getContext());
        layoutParams = new RelativeLayout.LayoutParams(-1,-1);
        addView(maskView,layoutParams);

        //中间的按钮
        playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.ic_vlog_list_play);
        layoutParams = new RelativeLayout.LayoutParams(-2,-2);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(playIcon,layoutParams);
    }

    private void initListeners(){
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 has no branch, so clicks are ignored while loading until the player
                // reports a state. Pausing from status 3 leaves status unchanged; it becomes 2
                // only when the player reports the pause.
                if(status == 0){
                    //修改状态变为准备开始播放状态
                    setControlStatus(1);
                    status = 1;
                    //开始播放播放器
                    mCommunityVideoPlayer.start(true);
                    if(listener!=null){
                        listener.onStart();
                    }
                }else if(status == 3){
                    //暂停播放器
                    mCommunityVideoPlayer.pause();
                }else if(status == 2){
                    //修改状态变为准备开始播放状态
                    setControlStatus(1);
                    // Stored before restart so a second click while loading does nothing.
                    status = 1;
                    //开始播放播放器
                    mCommunityVideoPlayer.restart();
                    if(listener!=null){
                        listener.onStart();
                    }
                }
            }
        };
    }

    /**
     * onStart follows a user click that starts or restarts playback; onError follows STATE_ERROR
     * from the player.
     */
    public interface VLogControlListener{
        /**
         * 当用户触发播放的时候调用
         */
        void onStart();

        /**
         * 当用户播放错误的时候调用
         */
        void onError();
    }

}
