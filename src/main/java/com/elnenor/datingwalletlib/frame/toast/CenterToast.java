/*
 * Factory for toasts with custom centred layouts; callers must call show() on the result, which is
 * a plain Toast rather than this subclass.
 */
package com.elnenor.datingwalletlib.frame.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.datingwalletlib.R;

public class CenterToast extends Toast {


    protected CenterToast() {
        super(null);
    }

    public static Toast makeCenterToast(Context context, CharSequence text, int duration) {
        Toast toastStart = new Toast(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = null;
        // Text containing a newline character gets the two-line layout, any other text the
        // single-line one; because of toString(), null text throws here.
        if (text.toString().contains("\n")) {
            layout = inflater.inflate(R.layout.wallet_layout_double_center_toast, null, false);
            TextView tv = (TextView)layout.findViewById(R.id.tv_Double_CenterToast);
            tv.setText(text);
        } else {
            layout = inflater.inflate(R.layout.wallet_layout_center_toast, null, false);
            TextView tv = (TextView)layout.findViewById(R.id.tV_Single_CenterToast);
            tv.setText(text);
        }

        toastStart.setView(layout);
        // Centred with zero offsets, overriding the default toast position.
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(duration);
        return toastStart;
    }

    /**
     * The success toast has no text to set: the layout is used as inflated and is always shown for
     * the short duration.
     */
    public static Toast makeSuccessToast(Context context) {
        Toast toastSuccess = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.wallet_layout_success_toast, null, false);
        toastSuccess.setView(layout);
        toastSuccess.setGravity(Gravity.CENTER, 0, 0);
        toastSuccess.setDuration(Toast.LENGTH_SHORT);
        return toastSuccess;
    }

}
