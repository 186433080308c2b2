/*
 * Shows a message view centred over an Activity's decor view for a set time, then removes it. show
 * adds the view and posts the removal on that view after duration milliseconds.
 */
package cn.garmevio.cloudalbumlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.tianutils.ShareData;

/**
 * 成功toast
 */
public class SToast {
    /**
     * Milliseconds, passed straight to postDelayed.
     */
    public static final int LENGTH_SHORT = 2 * 1000;
    public static final int LENGTH_LONG = 4 * 1000;

    private Context context;
    private View toastView;
    private TextView messageView;
    private FrameLayout decorView;

    private int duration;

    private FrameLayout.LayoutParams layoutParams;

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            decorView.addView(toastView, layoutParams);
            toastView.postDelayed(hideRunnable, duration);
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            decorView.removeView(toastView);
        }
    };

    /**
     * Only Activities are accepted, since the view is placed in the decor view of the Activity
     * window; any other context throws.
     */
    private SToast(Context context) {
        if (!(context instanceof Activity)) {
            throw new RuntimeException("The context must be the activity instance");
        }
        this.context = context;
        toastView = LayoutInflater.from(this.context).inflate(R.layout.cloudalbum_success_toast, null);
        messageView = toastView.findViewById(R.id.tv_message);
        decorView = (FrameLayout) ((Activity) context).getWindow().getDecorView();
        // Fixed scaled size, centred by gravity in the decor view.
        layoutParams = new FrameLayout.LayoutParams(ShareData.PxToDpi_xhdpi(200), ShareData.PxToDpi_xhdpi(194));
        layoutParams.gravity = Gravity.CENTER;
    }

    /**
     * duration may be any millisecond value, not only LENGTH_SHORT or LENGTH_LONG; for example,
     * 3000 keeps the view up for three seconds.
     */
    public static SToast makeText(Context context, String message, int duration) {
        SToast toast = new SToast(context);
        toast.messageView.setText(message);
        toast.duration = duration;
        return toast;
    }

    /**
     * Runs the add directly on the calling thread, so call it from the main thread.
     */
    public void show() {
        showRunnable.run();
    }


}
