/*
 * Shows a prompt with a tip text and cancel and confirm buttons, tells a DialogListener which
 * button was pressed, then closes. The views exist only after setMode(1) inflates the default
 * layout, so newInstance or setMode must run before the text, background and visibility setters.
 * Most setters silently skip when the views are absent.
 */
package com.elnenor.videologlibs.camera.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.R;

/**
 * 提示文本加取消、确认按钮的对话框，点击任一按钮后关闭
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    protected TextView tipView;
    protected TextView cancelView;
    protected TextView confirmView;
    /**
     * Only mode 1 builds a layout; any other value leaves the dialog with no content and no views.
     */
    protected int mode = 1;

    protected DialogListener listener;

    public interface DialogListener {
        void onConfirm(ConfirmDialog dialog);
        void onCancel(ConfirmDialog dialog);
    }

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.Dialog_NoTitle);
    }

    public static ConfirmDialog newInstance(Context context, int dialogMode) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setMode(dialogMode);
        return confirmDialog;
    }

    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text) && cancelView != null) cancelView.setText(text);
    }

    public void setConfirmText(String text) {
        if (!TextUtils.isEmpty(text) && confirmView != null) confirmView.setText(text);
    }

    public void setConfirmBackground(Drawable drawable) {
        if (drawable != null && confirmView != null) confirmView.setBackground(drawable);
    }

    /**
     * Unlike the other setters this has no null guard, so tipView must already exist from
     * setMode(1).
     */
    public void setTipText(String text) {
        tipView.setText(text);
    }

    public void setButtonsVisible(boolean cancelVisible, boolean confirmVisible) {
        if (cancelView != null) cancelView.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        if (confirmView != null) confirmView.setVisibility(confirmVisible ? View.VISIBLE : View.GONE);
    }

    public void setListener(DialogListener listener) {this.listener = listener;}

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it can still read the dialog's views; clicks on any
        // other view are ignored.
        if (v == cancelView) {
            if (listener != null) listener.onCancel(this);
            dismiss();
        } else if (v == confirmView) {
            if (listener != null) listener.onConfirm(this);
            dismiss();
        }
    }

    public void setMode(final int mode) {
        this.mode = mode;
        initView();
    }

    /**
     * Each call inflates a fresh view tree and replaces the content, so texts set before a
     * repeated setMode are lost.
     */
    private void initView() {
        if (mode == 1) {
            View contentView = View.inflate(getContext(), R.layout.man_dialog_default, null);
            tipView = contentView.findViewById(R.id.tv_delete_tip);
            cancelView = contentView.findViewById(R.id.tv_cancel_delete);
            confirmView = contentView.findViewById(R.id.tv_confirm_delete);
            cancelView.setOnClickListener(this);
            confirmView.setOnClickListener(this);
            // Back presses and outside taps do not close it, so the buttons are the dialog's own
            // way out.
            setCancelable(false);
            setContentView(contentView);
        }
    }
}
