/*
 * A full-screen dialog with two tappable texts whose clicks go to OnPayFailClickListener. The
 * layout variant is chosen by ThemeStyler, and the content slides in on show. Dismissal waits for
 * an exit animation to finish. Tapping a text does not close the dialog, so the listener must call
 * dismiss when it is done.
 */
package com.elnenor.datingwalletlib.buds.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;

public class BudsPayFailDialog extends Dialog implements View.OnClickListener {
    private OnPayFailClickListener listener;
    private LinearLayout rootLayout;
    private TextView failView;
    private TextView cancelView;
    private Animation enterAnimation;
    private Animation exitAnimation;

    public BudsPayFailDialog(@NonNull Context context) {
        this(context, -1);
    }

    public BudsPayFailDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.style_dialog_buds_earnings_withdraw);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( ThemeStyler.isJaneTheme() ) setContentView(R.layout.dwl_dialog_buds_buy_pay_fail_jane);
        else setContentView(R.layout.dwl_dialog_buds_buy_pay_fail);
        // The window is sized to the display's full pixel width and height, so the dialog covers
        // the whole screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.ll_dialog);
        failView = findViewById(R.id.tv_buds_pay_fail);
        cancelView = findViewById(R.id.tv_buds_pay_cancel);
        ThemeStyler.setShapeTextBackground(failView);
        ThemeStyler.setJaneTextBackground(cancelView);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_from_bottom);
        // The overshoot interpolator lets the entering content pass its end position slightly
        // before settling.
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_from_middle);
    }

    private void bindClickListeners() {
        failView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void show() {
        // super.show() runs first because onCreate, which assigns rootLayout and the animations,
        // runs during the first show. Calling it later would leave rootLayout null on first
        // display.
        super.show();
        if (rootLayout != null) {
            rootLayout.clearAnimation();
            rootLayout.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        // The real dismissal happens only inside the exit animation's end callback. If rootLayout
        // is still null because the dialog was never created, this method does nothing.
        if (rootLayout != null) {
            rootLayout.clearAnimation();
            rootLayout.setAnimation(exitAnimation);
            exitAnimation.start();
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only the animation end closes the window, so the exit animation plays in
                    // full before the dialog disappears.
                    dismissNow();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Calls Dialog.dismiss directly. Calling the overridden dismiss here would start the exit
     * animation again instead of closing the window.
     */
    private void dismissNow() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_buds_pay_fail) {
            if (listener != null) listener.fail();
        } else if (id == R.id.tv_buds_pay_cancel) {
            if (listener != null) listener.cancel();
        }
    }

    /**
     * A null bitmap leaves the window background as it was.
     */
    public void setBackground(Bitmap bitmap) {
        if (bitmap != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
        }
    }

    public void setOnBudsPayFailClickListener(OnPayFailClickListener withdrawListener) {
        this.listener = withdrawListener;
    }

    public interface OnPayFailClickListener {
        void fail();

        void cancel();
    }
}
