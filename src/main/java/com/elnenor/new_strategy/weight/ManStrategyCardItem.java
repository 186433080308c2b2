/*
 * Builds a card entirely in code: a rounded CardView with a video area on top and a bottom strip
 * below it, plus a black mask view added over the card at zero alpha. The bottom strip holds a
 * title, an author row and a collect button. bindData works only on its first call: it loads the
 * cover bitmap, fills a VideoData with the URL and the cover size, then shows and binds the
 * StrategyVideoView on the main thread. startVideo, togglePlay and pauseVideo then drive that
 * video view. Clicks and touches from the card, the video area, the cover and the collect button
 * all go to a single TouchListener.
 */
package com.elnenor.new_strategy.weight;

import com.elnenor.mancamera2017.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.elnenor.new_strategy.adapter.NewManStrategyPageAdapter;
import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.new_strategy.bean.VideoData;
import com.elnenor.utils.BitmapUtils2;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Card-style item: a rounded CardView holding a video area and a bottom info strip, with a black
 * mask view laid over it. Clicks on the card, the video area or the cover image all go to the
 * listener's onClick.
 */
public class ManStrategyCardItem extends RelativeLayout {
    /**
     * Kept from the constructor because initViews runs inside it and uses this context to create
     * every child view.
     */
    private final Context context;
    private ImageView headIcon;
    private TextView titleView;
    private TextView authorView;
    private ImageView pauseIcon;
    /**
     * Holds the card's params while the card is being added, then gets a new instance for the mask
     * view, so after construction it refers to the mask's params.
     */
    private RelativeLayout.LayoutParams cardParams;
    private ImageView collectIcon;
    private TextView collectTips;  //点击收录
    private ImageView volumeIcon; //  开启/关闭声音
    private View maskView;
    private RelativeLayout bottomLayout;
    private com.elnenor.new_strategy.weight.StrategyVideoView videoView;
    /**
     * Stays null until the first bindData. startVideo does nothing while it is null, and once it
     * is set, later bindData calls skip loading.
     */
    VideoData videoData;

    private CardView cardView;

    private TouchListener touchListener;

    public ManStrategyCardItem(Context context) {
        super(context);
        this.context=context;
        initViews();
    }

    private void initViews() {
        cardView=new CardView(context);
        // Sizes here and below are design values passed through ScreenAdapter, so the card scales
        // with the screen rather than using fixed pixels.
        cardView.setRadius(ScreenAdapter.adaptWidth1080(28));
        cardView.setPreventCornerOverlap(false);
        // Compat padding is kept on even though elevation is zero, so the card is inset inside its
        // 878-unit slot.
        cardView.setUseCompatPadding(true);
        cardView.setCardElevation(0);
        cardView.setOnClickListener(view -> {
            if (touchListener!=null)touchListener.onClick(view);
        });
        // The card is 878 by 1386 units. The video area (1114) and the bottom strip (272) add up
        // to 1386, so together they fill its height.
        cardParams=new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(878), ScreenAdapter.adaptWidth1920(1386));
        cardParams.leftMargin=ScreenAdapter.adaptWidth1080(64);
        cardParams.rightMargin=ScreenAdapter.adaptWidth1080(40);
        addView(cardView,cardParams);
        FrameLayout.LayoutParams videoLayoutParams=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,ScreenAdapter.adaptWidth1920(1114));
        RelativeLayout videoLayout=new RelativeLayout(context);
        videoLayout.setId(R.id.manStrategyCard_mVideoLayout);
        videoLayout.setOnClickListener(view -> {
            if (touchListener!=null)touchListener.onClick(view);
        });
        cardView.addView(videoLayout,videoLayoutParams);

        RelativeLayout.LayoutParams mVideoParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        videoView=new StrategyVideoView(context);
        videoView.coverImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (touchListener!=null) touchListener.onClick(view);
            }
        });
        // Hidden until the cover bitmap has loaded in bindData, so the card never shows an empty
        // player.
        videoView.setVisibility(INVISIBLE);
        videoLayout.addView(videoView,mVideoParams);

        FrameLayout.LayoutParams bottomLayoutParams=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,ScreenAdapter.adaptWidth1920(272));
        bottomLayoutParams.gravity=Gravity.BOTTOM;
        bottomLayout=new RelativeLayout(context);
        cardView.addView(bottomLayout,bottomLayoutParams);
        // Inside a RelativeLayout subclass, plain LayoutParams means RelativeLayout.LayoutParams,
        // which bottomLayout needs for margins and addRule.
        LayoutParams textViewParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        textViewParams.topMargin=ScreenAdapter.adaptWidth1920(40);
        textViewParams.leftMargin=ScreenAdapter.adaptWidth1080(30);
        titleView=new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22f);
        // One line, at most 12 ems, ellipsized at the end, so a long title cannot push into the
        // author row placed at top margin 183.
        titleView.setMaxEms(12);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.parseColor("#ffffff"));
        bottomLayout.addView(titleView,textViewParams);


        LayoutParams bottomDateParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        bottomDateParams.topMargin=ScreenAdapter.adaptWidth1920(183);
        bottomDateParams.leftMargin=ScreenAdapter.adaptWidth1080(36);
        LinearLayout bottomDateLayout=new LinearLayout(context);
        bottomDateLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.addView(bottomDateLayout,bottomDateParams);

        LinearLayout.LayoutParams headIconParams=new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(60),ScreenAdapter.adaptWidth1920(60));
        headIcon=new ImageView(context);
        bottomDateLayout.addView(headIcon,headIconParams);

        LinearLayout.LayoutParams authorParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        authorParams.leftMargin=ScreenAdapter.adaptWidth1080(21);
        authorParams.gravity=Gravity.CENTER_VERTICAL;
        authorView=new TextView(context);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f);
        authorView.setTextColor(Color.parseColor("#ccffffff"));
        bottomDateLayout.addView(authorView,authorParams);

        LayoutParams collectLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Right-aligned at top margin 173, so it sits on roughly the same band as the author row,
        // which is on the left at 183.
        collectLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        collectLayoutParams.topMargin=ScreenAdapter.adaptWidth1920(173);
        collectLayoutParams.bottomMargin=ScreenAdapter.adaptWidth1920(16);
        collectLayoutParams.rightMargin=ScreenAdapter.adaptWidth1080(40);
        LinearLayout collectLayout=new LinearLayout(context);
        collectLayout.setId(R.id.manStrategyCard_mCollectTouchView);
        // A press forwards to onTouch and a release forwards to onClick. Move and cancel do
        // nothing.
        collectLayout.setOnTouchListener(gestureListener);
        collectLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.addView(collectLayout,collectLayoutParams);



        LinearLayout.LayoutParams collectIconParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        collectIconParams.gravity=Gravity.CENTER;
        collectIcon=new ImageView(context);
        collectIcon.setImageResource(R.drawable.gengduo_items_icon);
        collectLayout.addView(collectIcon,collectIconParams);

        LinearLayout.LayoutParams collectTipsParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        collectTipsParams.gravity=Gravity.CENTER;
        collectTips=new TextView(context);
        collectTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f);
        collectTips.setTextColor(Color.WHITE);
        collectTips.setText(R.string.man_strategy_collectTips);
        collectLayout.addView(collectTips,collectTipsParams);

        // The mask gets its own params instance with CENTER_VERTICAL. It is added after the card,
        // so it draws above it, and at alpha 0 it stays invisible until a caller changes it
        // through getmMask.
        cardParams=new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(878), ScreenAdapter.adaptWidth1920(1386));
        cardParams.leftMargin=ScreenAdapter.adaptWidth1080(64);
        cardParams.rightMargin=ScreenAdapter.adaptWidth1080(40);
        cardParams.addRule(CENTER_VERTICAL);
        maskView=new View(context);
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setAlpha(0f);
        addView(maskView,cardParams);

    }

    /**
     * Always returning false means this layout never takes a gesture from its children, so the
     * card, video area and collect button get every touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
    /**
     * Plays only when data is bound and the URL is non-empty. The first start with no texture view
     * and Wi-Fi connected shows loading and loads the video at 878 by 1114 units. Any other case,
     * including no texture view without Wi-Fi, falls to togglePlay.
     */
    public void startVideo() {
        if (videoView!=null&&videoData!=null){
            if (!TextUtils.isEmpty(videoData.video_url)){
                if (videoView.textureView==null&&BitmapUtils2.isNetworkAvailable(getContext())&&BitmapUtils2.isWifiConnected(context)){
                    videoView.setLoading(true);
                    videoView.loadVideoSize(ScreenAdapter.adaptWidth1080(878), ScreenAdapter.adaptWidth1920(1114));
                }else{
                    togglePlay();
                }
            }
        }
    }
    /**
     * As a field initializer, this is assigned before the constructor body runs initViews, so it
     * is already non-null when the collect layout attaches it.
     */
    private ScaleTouchListener gestureListener=new ScaleTouchListener(){
        @Override
        public void onPress(View v, MotionEvent event) {
            if (touchListener!=null)touchListener.onTouch(v,event);
        }

        @Override
        public void onRelease(View v, MotionEvent event) {
            if (touchListener!=null)touchListener.onClick(v);
        }

        @Override
        public void onMove(View v, MotionEvent event) {

        }

        @Override
        public void onCancel(View v, MotionEvent event) {

        }
    };


    public CardView getCardView() {
        return cardView;
    }

    public ImageView getImg_pauseIc() {
        return pauseIcon;
    }

    public TextView getIv_Title() {
        return titleView;
    }

    public ImageView getMvolumeIc() {
        return volumeIcon;
    }

    public RelativeLayout getRl_Bottom() {
        return bottomLayout;
    }

    public TextView getTv_CollectTips() {
        return collectTips;
    }

    public TextView getTv_mAuthor() {
        return authorView;
    }

    public ImageView getmCollect() {
        return collectIcon;
    }

    public ImageView getmHeadIc() {
        return headIcon;
    }

    public View getmMask() {
        return maskView;
    }



    public com.elnenor.new_strategy.weight.StrategyVideoView getmVideoView() {
        return videoView;
    }
    /**
     * onTouch receives presses on the collect button. onClick receives clicks on the card, the
     * video area and the cover, and releases on the collect button.
     */
    public interface TouchListener{
        void onTouch(View v,MotionEvent ev);
        void onClick(View view);
    }

    /**
     * Each forwarding path checks for null, so events are dropped until a listener is set.
     */
    public void setManTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Pauses if playing. Otherwise it calls togglePlayback to resume or start.
     */
    public void togglePlay() {
        if (videoView!=null){
            if (videoView.isPlaying()){
                videoView.pausePlayback();
            }else{
                videoView.togglePlayback();
            }
        }
    }

    /**
     * Does nothing when videoView is null. Because of the videoData guard, only the first call
     * loads a cover; later calls with other beans do not rebind.
     */
    public void bindData(ManStrategyListData.DataBean.RetDataBean.ListBean listBean, NewManStrategyPageAdapter.SuccessCallback successCallback) {
        if (videoView==null)return;
        if (videoData==null){
            videoData=new VideoData();
            videoData.type=1;
            videoData.video_url=listBean.getVideo_url();
            // The trailing 0 is passed through to GlideUtil_4_x with the URL and target.
            GlideUtil_4_x.loadIntoTargetWithCache(getContext(), listBean.getCover_url(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap mCoverbmp, @Nullable Transition<? super Bitmap> transition) {
                    // The cover's pixel size is stored as the video size; for example, a 720x1280
                    // cover gives width 720 and height 1280.
                    int width=mCoverbmp.getWidth();
                    int height=mCoverbmp.getHeight();
                    videoData.width=width;
                    videoData.height=height;
                    videoData.mCoverbmp=mCoverbmp;
                    // Posted to the main looper so the visibility change, binding and callback run
                    // on the UI thread whatever thread delivers the bitmap.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            videoView.setVisibility(VISIBLE);
                            // Binds at the card width and the video-area height, the same 878 by
                            // 1114 that startVideo passes to loadVideoSize.
                            videoView.bindData(videoData,ScreenAdapter.adaptWidth1080(878), ScreenAdapter.adaptWidth1920(1114));
                            if (successCallback!=null) successCallback.onSuccess();
                        }
                    });
                }
            },0);
        }

    }
    //暂停视频播放
    public void pauseVideo() {
        // Delegates to resetView on the video view, and only when that view exists.
        if (videoView!=null)videoView.resetView();
    }
}
