/*
 * Shows a full-screen translucent overlay with a centred loading icon that animates while the
 * dialog is visible. The constructor builds the layout, blocks cancelling by back press or outside
 * taps, and assigns the window's enter and exit animations. show marks the window not focusable,
 * displays it and then starts the icon animation; dismiss reverses these steps.
 */
package com.elnenor.videologlibs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.R;

public class LoadingDialog extends Dialog
{
    private RelativeLayout overlayLayout;
    private ImageView loadingIcon;
    private RelativeLayout.LayoutParams iconParams;

    public LoadingDialog(@NonNull Context context)
    {
        super(context, R.style.MyTheme_Dialog_Transparent_Fullscreen_1);
        buildLayout();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if(window != null) {
            window.setWindowAnimations(R.style.dalogAnimation);
        }
    }

    private void buildLayout()
    {
        overlayLayout = new RelativeLayout(getContext());
        // The overlay fills the whole dialog, so it dims everything behind the window.
        overlayLayout.setBackgroundColor(0x34000000);
        ViewGroup.LayoutParams overlayParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(overlayLayout, overlayParams);

        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageResource(R.drawable.ic_vlog_loading);
        iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlayLayout.addView(loadingIcon, iconParams);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // Stops the animation started in show so it does not keep running on the hidden icon.
        loadingIcon.clearAnimation();
        Window window = getWindow();
        if(window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void show()
    {
        Window window = getWindow();
        if(window != null) {
            // Set before super.show so the window never takes key input focus while it is visible.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        // Loaded fresh on each show, after super.show, so the icon is already attached when the
        // animation starts.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_vlog_list_loading);
        loadingIcon.startAnimation(animation);
    }
}
