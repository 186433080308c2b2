/*
 * Shows a full-screen failure prompt whose card animates in with an overshoot and animates out
 * before the dialog really closes. onCreate picks the layout by theme, sizes the window to the
 * display, loads both animations and wires the clicks. show starts the enter animation. dismiss
 * starts the exit animation, whose end callback calls realDismiss to close the dialog through the
 * base class.
 */
package com.elnenor.datingwalletlib.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;

public class SubmitFailDialog extends Dialog {
    private LinearLayout container;
    private TextView messageView;

    private Animation enterAnimation;
    private Animation exitAnimation;

    public SubmitFailDialog(Context context) {
        this(context, -1);
    }

    public SubmitFailDialog(Context context, int theme) {
        // The theme argument is not used; the custom dialog style is always applied.
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ThemeStyler.isJaneTheme()){
            setContentView(R.layout.layout_submit_fail_dialog_jane);
        }else {
            setContentView(R.layout.layout_submit_fail_dialog);
        }

        // 设置window属性
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getContext().getResources().getDisplayMetrics().heightPixels;
        // The window takes the display's full pixel size, so a background set through
        // setBackgroundImage covers the screen.
        lp.width = widthPixels;
        lp.height = heightPixels;
        window.setAttributes(lp);

        initViews();
        bindListeners();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);

        container = findViewById(R.id.ll_confirm_fail);
        messageView = findViewById(R.id.tv_submit_fail);

        ThemeStyler.setShapeTextBackground(messageView);
    }

    private void bindListeners() {
        // The empty listener makes the card clickable, so taps on it are consumed and do nothing;
        // only the message view closes the dialog.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置背景图片
     */
    public void setBackgroundImage(Bitmap bitmap) {
        // A null bitmap leaves the current window background in place.
        if (bitmap != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        }
    }


    @Override
    public void show() {
        // super.show runs onCreate the first time, so container is only non-null after this call.
        super.show();
        if (container != null) {
            container.clearAnimation();
            container.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    /**
     * 真正的取消dialog
     */
    public void realDismiss() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // Before onCreate has run, container is null and this method does nothing, so the dialog
        // stays open.
        if (container != null) {
            container.clearAnimation();
            container.setAnimation(exitAnimation);
            exitAnimation.start();
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Closing waits until here so the exit animation stays visible; calling
                    // dismiss again only restarts the animation.
                    realDismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
