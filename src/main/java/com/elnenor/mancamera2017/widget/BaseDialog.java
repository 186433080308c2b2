/*
 * Provides a Dialog that closes when the user drags downward, and can optionally set its own
 * content from a layout resource. dispatchTouchEvent records the y of each finger-down. On each
 * move it compares the downward distance with a threshold and, while the dialog is cancelable,
 * dismisses and cancels it.
 */
package com.elnenor.mancamera2017.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.garmevio.tianutils.ShareData;

public class BaseDialog extends Dialog {
    private Context mContext;
    /**
     * Kept in step with the Dialog's own flag by setCancelable so that dispatchTouchEvent can read
     * it. The swipe close is therefore turned off by the same call that turns off back-key cancel.
     */
    private boolean mIsCancelable = true;
    private float mDownY;
    /**
     * Zero, the default that the one-argument constructor leaves, means onCreate sets no content.
     */
    private int layoutRes;
    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    public BaseDialog(Context context, int themeResId,int layoutRes) {
        super(context, themeResId);
        this.mContext = context;
        this.layoutRes = layoutRes;
    }

    @Override
    public void setCancelable(boolean isCancelable) {
        mIsCancelable = isCancelable;
        super.setCancelable(isCancelable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsCancelable) {
                    float moveY = event.getY();
                    // Only downward drags count, because an upward move gives a negative
                    // difference. For example, a down at y=100 and a move at y=300 give 200, which
                    // is then compared with the value ShareData.PxToDpi_xhdpi(80) returns.
                    if (moveY - mDownY > ShareData.PxToDpi_xhdpi(80)) {
                        dismiss();
                        cancel();
                    }
                }
                break;
        }
        // The event is always passed on, so child views still receive touches, even on the move
        // that closes the dialog.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no layout resource, the caller is left to set the content itself.
        if (layoutRes != 0) {
            setContentView(layoutRes);
        }
    }
}
