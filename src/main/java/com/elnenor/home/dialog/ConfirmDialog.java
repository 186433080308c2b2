/*
 * Shows a fixed two-button confirmation panel and reports the user's choice through one
 * OnConfirmListener. The constructor first creates a single shared click handler, then builds the
 * panel in code: a message above a row with cancel on the left and confirm on the right. It then
 * turns off closing by the back key and by touches outside, so the two buttons are the only way
 * the dialog closes. Either button calls the listener, if one is set, and then dismisses.
 */
package com.elnenor.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.R;

import com.elnenor.utils.ScreenAdapter;

public class ConfirmDialog extends Dialog {
    /**
     * Optional; when it is null the buttons still dismiss the dialog, but nothing is told which
     * one was pressed.
     */
    private OnConfirmListener listener;
    private TextView       confirmButton, cancelButton, messageView;
    private LinearLayout   contentLayout;
    private View.OnClickListener clickListener;
    /**
     * Must run before buildContent. The buttons receive clickListener when they are created; if it
     * were still null they would get no handler and the dialog could never be closed.
     */
    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == confirmButton) {
                    if (listener != null) listener.onConfirm();
                    // The callback runs first, while the dialog is still showing, and the dismiss
                    // follows.
                    dismiss();
                } else if (v == cancelButton) {
                    if (listener != null) listener.onCancel();
                    dismiss();
                }
            }
        };
    }
    public ConfirmDialog(Context context) {
        super(context);
        initClickListener();
        buildContent();
        getWindow().setWindowAnimations(R.style.dialog_style);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void buildContent() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The panel is 816 units of a 1080-wide design, scaled by ScreenAdapter, and its height
        // follows its content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ScreenAdapter.adaptWidth1080(816), LinearLayout.LayoutParams.WRAP_CONTENT);
        addContentView(contentLayout, layoutParams);

        messageView = new TextView(getContext());
        messageView.setId(R.id.confirm_dialog_text);
        messageView.setText(getContext().getString(R.string.account_confirm_exit_photo));
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageView.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewParams.gravity = Gravity.CENTER_HORIZONTAL;
        viewParams.topMargin = ScreenAdapter.adaptWidth1080(90);
        viewParams.bottomMargin = ScreenAdapter.adaptWidth1080(90);

        contentLayout.addView(messageView, viewParams);

        LinearLayout buttonContainer = new LinearLayout(getContext());
        // The button row is 165 units of a 1920-high design, and both buttons fill its full
        // height.
        LinearLayout.LayoutParams cancelButtonLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(165));
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(buttonContainer, cancelButtonLP);

        cancelButton = new TextView(getContext());
        cancelButton.setGravity(Gravity.CENTER);

        // Width 0 with weight 1 on both buttons splits the row into two equal halves. Cancel is
        // added first, so it sits on the left.
        LinearLayout.LayoutParams cancelLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        cancelLP.weight = 1;
        cancelButton.setOnClickListener(clickListener);
        cancelButton.setText(getContext().getString(R.string.account_confirm_exit_photo_cancel));
        cancelButton.setBackgroundColor(0xFF000000);
        cancelButton.setTextColor(Color.WHITE);
        buttonContainer.addView(cancelButton, cancelLP);

        confirmButton = new TextView(getContext());
        confirmButton.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams confirmLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        confirmLP.weight = 1;
        confirmButton.setText(getContext().getString(R.string.account_confirm_exit_photo_confirm));
        confirmButton.setOnClickListener(clickListener);
        confirmButton.setBackgroundColor(0xFF1F2BD6);
        confirmButton.setTextColor(Color.WHITE);
        buttonContainer.addView(confirmButton, confirmLP);
    }

    public interface OnConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Returns this so the call can be chained after the constructor, e.g. new
     * ConfirmDialog(ctx).setListener(l).show().
     */
    public ConfirmDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }


}
