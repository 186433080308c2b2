/*
 * A full-screen dialog showing a rounded dark panel with an icon above a line of text. show()
 * starts an endless spin of the loading icon. showResult stops it, swaps in a success or failure
 * icon and text, and posts a dismiss 1.5 seconds later on the dialog's handler. dismiss removes
 * that pending runnable, so closing the dialog early leaves no queued second dismiss. Calling
 * show() again resets the icon and text to the loading state.
 */
package com.elnenor.home.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.R;
import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ImageUtils;

import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScreenAdapter;

public class LoadingDialog extends FullScreenDlg {
    private Handler handler;
    private LinearLayout layout;
    private ImageView icon;
    private TextView text;
    private Activity activity;
    private Runnable dismissRunnable;

    private void initDismissRunnable(){
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        // Lets the back key or an outside touch close the dialog before a result arrives.
        setCancelable(true);
    }

    public LoadingDialog(Activity activity){
        this(activity,R.style.MyTheme_Dialog_Transparent_Fullscreen);
    }

    public LoadingDialog(Activity activity, int style) {
        super(activity, style);
        // A no-argument Handler binds to the constructing thread's looper, so the delayed dismiss
        // runs on that thread.
        this.handler = new Handler();
        this.activity = activity;
        buildLayout();
    }

    private void buildLayout(){
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                ScreenAdapter.adaptWidth1080(315),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The rounded background is a square bitmap 315 units wide with corner radius 12,
        // stretched over the wrap-content panel.
        Bitmap bmp = ImageUtils.MakeColorRoundBmp(
                ResourceCompat.getColor(activity, R.color.modify_tabhost_shadow),
                ScreenAdapter.adaptWidth1080(315),
                ScreenAdapter.adaptWidth1080(315),
                12f);
        layout.setBackgroundDrawable(new BitmapDrawable(bmp));

        AddView(layout, flp);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        llp.topMargin = ScreenAdapter.adaptWidth1080(60);
        icon = new ImageView(activity);
        icon.setImageResource(R.drawable.modify_loading_icon);

        layout.addView(icon, llp);

        llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        llp.topMargin = ScreenAdapter.adaptWidth1080(30);
        llp.bottomMargin = ScreenAdapter.adaptWidth1080(68);
        text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        text.setText(R.string.modify_loading);

        layout.addView(text, llp);

        initDismissRunnable();
    }

    public void startLoading(){
        // Clearing first stops any running spin and undoes a previous result's icon and text, so
        // repeated calls never stack animations.
        icon.clearAnimation();
        icon.setImageResource(R.drawable.modify_loading_icon);
        text.setText(R.string.modify_loading);

        RotateAnimation animation = new RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        // The spin repeats until showResult or another startLoading clears it.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        animation.setDuration(1000);
        // Each one-second turn eases in and out rather than rotating at a constant speed.
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        icon.startAnimation(animation);
    }

    public void showResult(boolean result){
        icon.clearAnimation();
        if (result) {
            icon.setImageResource(R.drawable.cam_sell_card_loading_suc_icon);
            text.setText(R.string.modify_loading_suc);
        }
        else {
            icon.setImageResource(R.drawable.modify_loading_fail_icon);
            text.setText(R.string.modify_loading_fail);
        }
        // The result stays visible for 1500 ms before the dialog closes itself.
        handler.postDelayed(dismissRunnable,1500);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the runnable also covers the case where it already ran; removal is then a
        // no-op.
        handler.removeCallbacks(dismissRunnable);
    }

    @Override
    public void show() {
        super.show();
        // The animation starts after super.show(), so the icon is attached when it begins
        // spinning.
        startLoading();

    }
}
