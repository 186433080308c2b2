/*
 * Shows a full-screen dialog that loops a muted intro video over a blurred capture of the current
 * page, choosing its asset folder and setting key by mode. create casts the context and calls
 * init, which sets mode before buildLayout (which reads mode) and runs buildLayout before
 * playIntroVideo (which needs the videoView built there). The first build for a mode shows a tip
 * row instead of the close button and saves a setting, so later dialogs start with the close
 * button; show() also switches to the close button after the first display. Tapping either control
 * dismisses the dialog and then notifies the IntroduceListener.
 */
package com.elnenor.specialActivity.weight;

import com.elnenor.mancamera2017.R;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.FullScreenDlg;

import com.elnenor.album.AlbumHelper;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.customview.BeautyVideoView;
import com.elnenor.image.BitmapEffects;
import com.elnenor.setting.SettingCache;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ResourceCompat;

import java.io.File;
import java.io.IOException;

public class IntroduceDialog extends FullScreenDlg implements View.OnClickListener
{

    public IntroduceDialog(Activity activity)
    {
        this(activity, R.style.FullScreenDlgStyle2);
    }

    /**
     * The context must be an Activity; any other Context type throws ClassCastException at the
     * cast. The returned dialog already has its layout built and its video playback started.
     */
    public static IntroduceDialog create (Context context, int mode)
    {
        Activity activity=(Activity) context;
        IntroduceDialog introduceDialog=new IntroduceDialog(activity);
        introduceDialog.init(mode);
        return introduceDialog;
    }

    /**
     * Any mode other than 1 selects the create-line assets and setting key, so 2 and 0 both give
     * CreateLineIntroduce.
     */
    public void init(int mode)
    {
        this.mode = mode;
        if (mode == 1)
        {
            assetFolder = "RecordIntroduce";
        }
        else
        {
            assetFolder = "CreateLineIntroduce";
        }
        buildLayout();
        playIntroVideo();
    }

    private IntroduceListener introduceListener;
    private Activity activity;

    /**
     * 1：录屏的介绍，2：创造路线的介绍
     */
    private int mode = 1;
    private RelativeLayout rootLayout;
    private BeautyVideoView videoView;
    private ImageView closeButton;
    private LinearLayout tipLayout;
    private FrameLayout buttonContainer;
    private String assetFolder;
    /**
     * True when the tip row should replace the close button; refreshButtons clears it on the first
     * show().
     */
    private boolean showTip;
    /**
     * Set only when an .mp4 was found and playback began; show() restarts the video only when this
     * is true.
     */
    private boolean videoLoaded;
    // 背景截图，对背景进行处理
    protected Bitmap background;
    public IntroduceDialog(Activity context, int themeResId) {
        super(context, themeResId);
        activity=context;
    }

    /**
     * Runs on every show(). Because showTip is cleared here, a dialog shown a second time falls
     * back to the close button.
     */
    private void refreshButtons()
    {
        if (showTip)
        {
            tipLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            showTip = false;
        }
        else
        {
            tipLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    private void playIntroVideo()
    {
        AssetManager assets = activity.getAssets();
        try
        {
            String[] files = assets.list(assetFolder);
            String videoPath = null;
            for (int i = 0; i < files.length; i++)
            {
                String fileName = files[i];
                if (fileName.endsWith(".mp4"))
                {
                    videoPath = "file:///android_asset" + File.separator + assetFolder + File.separator + fileName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(videoPath))
            {
                videoView.setVideoPath(videoPath);
                videoView.play();
                videoLoaded = true;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dimmed root holding a vertical column: the video, then a fixed-size FrameLayout
     * slot where the tip row and the close button overlap and only one is visible.
     */
    private void buildLayout()
    {
        String settingKey;
        if (mode == 1)
        {
            settingKey = "screen_record_tip";//录屏提示
        }
        else
        {
            settingKey = "first_create_line";//创造路线提示
        }
        // An empty stored value means this mode's intro has never been built before, so the tip
        // row is used.
        showTip = TextUtils.isEmpty(SettingCache.getValue(activity, settingKey));

        rootLayout = new RelativeLayout(getContext());
        // Clickable so the root consumes taps that land outside the video and buttons.
        rootLayout.setClickable(true);
        rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.black_a60));
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        super.AddView(rootLayout, flp);


        LinearLayout containerLayout = new LinearLayout(activity);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(containerLayout, rlp);

        //功能展示引导视频
        videoView = new BeautyVideoView(activity);
        videoView.setId(R.id.introduce_video);
        videoView.setVideoMute(true);
        videoView.setClickable(true);
        videoView.setVideoCallback(new BeautyVideoView.VideoCallback()
        {
            @Override
            public void onStart() {}

            @Override
            public void onComplete()
            {
                // Resetting and resuming on completion loops the intro for as long as the dialog
                // stays open.
                videoView.reset();
                videoView.resume();
            }
        });
        // Sizes and margins are given as design values passed through ScreenAdapter: a 900 by 1200
        // video box placed 270 down, and below it a 300 by 150 button slot 98 lower.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(900), ScreenAdapter.adaptHeight1920(1200));
        llp.setMargins(0, ScreenAdapter.adaptHeight1920(270), 0,0);
        containerLayout.addView(videoView, llp);


        buttonContainer = new FrameLayout(activity);
        buttonContainer.setId(R.id.introduce_button_container);
        llp = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(300), ScreenAdapter.adaptHeight1920(150));
        llp.setMargins(0, ScreenAdapter.adaptHeight1920(98), 0,0);
        containerLayout.addView(buttonContainer, llp);

        //提示文字+图标
        tipLayout = new LinearLayout(activity);
        tipLayout.setId(R.id.introduce_tip_container);
        tipLayout.setOnClickListener(this);
        tipLayout.setGravity(Gravity.CENTER_VERTICAL);
        tipLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        flp2.gravity = Gravity.CENTER;
        buttonContainer.addView(tipLayout, flp2);

        //提示文字
        TextView tv = new TextView(activity);
        tv.setText(R.string.introduce_tip);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv.setTextColor(activity.getResources().getColor(R.color.white_a75));
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipLayout.addView(tv, llp);

        ImageView iv = new ImageView(activity);
        iv.setImageResource(R.drawable.personedit_borderguide_press_t);
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(ScreenAdapter.adaptWidth1080(14), 0, 0, 0);
        tipLayout.addView(iv, llp);

        //关闭按钮
        closeButton = new ImageView(activity);
        closeButton.setId(R.id.introduce_close_button);
        closeButton.setImageResource(R.drawable.camera_close_animator);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        flp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonContainer.addView(closeButton, flp2);

        // The flag is written and saved during the build, not on display. A later build for the
        // same mode reads a non-empty value and starts with the close button, even if this dialog
        // is never shown.
        if (showTip)
        {
            // 记录已提示过
            SettingCache.putString(activity, settingKey, "1");
            SettingCache.save(activity);
            tipLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }
        else
        {
            tipLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
        // Not cancellable, so closing depends on onClick or on a direct dismiss() call.
        setCancelable(false);
        loadBackground();
    }

    /**
     * Captures the current page and passes that bitmap to applyFakeGlass with the black_a10 tint.
     * It then sets the same bitmap as the root background, replacing the black_a60 colour. If the
     * capture returns null, the dimmed colour stays.
     */
    private void loadBackground()
    {
        Bitmap srcBitmap=AlbumHelper.captureActivityScreen(PageNavigator.getCurrentPageView(activity));
        if(srcBitmap!=null){
            BitmapEffects.applyFakeGlass(srcBitmap, ResourceCompat.getColor(activity,R.color.black_a10));
            background=srcBitmap;
            BitmapDrawable bd = new BitmapDrawable(background);
            rootLayout.setBackground(bd);
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    @Override
    public void onClick(View v)
    {
        // dismiss runs before onClose, so the listener is called with the dialog already
        // dismissed.
        if (v == closeButton || v == tipLayout)
        {
            dismiss();
            if (introduceListener != null)
            {
                introduceListener.onClose();
            }
        }
    }

    public void setIntroduceListener(IntroduceListener listener)
    {
        this.introduceListener = listener;
    }

    @Override
    public void show()
    {
        super.show();
        // Applied after super.show so the tip-or-close choice takes effect on every display. A
        // loaded video is reset and resumed on each show.
        refreshButtons();
        if (videoLoaded)
        {
            videoView.reset();
            videoView.resume();
        }
    }

    /**
     * 释放视频资源
     */
    public void release()
    {
        // Stops and frees the player, then drops videoView and the listener. show() and the video
        // callback both use videoView, so call this only once the dialog will not be shown again.
        videoView.stop();
        videoView.release();
        videoView = null;
        this.introduceListener = null;
    }

    //-------------------------------------联动回调---------------------------------------------

    public interface IntroduceListener
    {
        /**
         * Called after the dialog is dismissed, on each tap of the tip row or close button.
         */
        void onClose();
    }
}
