/*
 * Shows messages in one shared toast with a custom layout. The toast is built on first use and
 * reused by all three show methods, which differ only in gravity and offset. mToast and mMsgView
 * are assigned together in getToast, so mMsgView is set whenever mToast is non-null. Each call
 * replaces the text and position of that same toast.
 */
package com.garmevio.changeface_v.change.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garmevio.changeface_v.R;

public class ChangeToast {
    private static Toast mToast;
    private static TextView mMsgView;

    public static void show(Context context, String showMsg) {
        if (mToast == null) {
            mToast = getToast(context);
        }
        mMsgView.setText(showMsg);
        mToast.setGravity(Gravity.BOTTOM, 0, (int) context.getResources().getDimension(R.dimen.yy_250));
        mToast.show();
    }

    public static void showWithGravity(Context context, String showMsg, int gravity) {
        if (mToast == null) {
            mToast = getToast(context);
        }
        mMsgView.setText(showMsg);
        int bottomOffset = (int) context.getResources().getDimension(R.dimen.xx_30);
        mToast.setGravity(gravity, 0, -bottomOffset);
        mToast.show();
    }

    public static void showWithOffset(Context context, String showMsg, int x, int y) {
        if (mToast == null) {
            mToast = getToast(context);
        }
        mMsgView.setText(showMsg);
        mToast.setGravity(Gravity.TOP, x, y);
        mToast.show();
    }

    private static Toast getToast(Context context) {
        // The toast and view are built from the application context, so the static fields do not
        // keep the caller's context alive.
        Context app = context.getApplicationContext();
        Toast toast = new Toast(app);
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(app).inflate(R.layout.toast_change, null);
        mMsgView = (TextView) view.findViewById(R.id.tv_msg);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
}
