package com.garmevio.changeface_mp.frame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A full-screen dialog with no title or frame; the subclass's layout (mContentView) draws
 * everything. dismissDirect closes it at once, past any dismiss animation of the subclass, and
 * dialogListener hears which choice the user made (onChange with the subclass's own codes).
 */
public class BaseDialog extends Dialog {
    public interface OnDialogListener {
        void onChange(int position);
    }

    protected Context mContext;
    protected View mContentView;
    protected OnDialogListener dialogListener;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(mContentView);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setDialogListener(OnDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void dismissDirect() {
        super.dismiss();
    }
}
