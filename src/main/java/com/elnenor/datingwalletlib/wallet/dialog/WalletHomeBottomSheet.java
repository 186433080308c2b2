/*
 * Shows a menu anchored to the bottom of the screen with bill list, help, setting and cancel
 * entries, and forwards each tap to a BottomSheetListener. A canShow flag keeps repeated show()
 * calls from showing it twice, and dismiss() resets that flag and drops the listener. A caller
 * therefore sets the listener again before each show().
 */
package com.elnenor.datingwalletlib.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;

public class WalletHomeBottomSheet extends Dialog implements View.OnClickListener {
    private TextView cancelButton;
    private TextView billListButton;
    private TextView helpButton;
    private TextView settingButton;
    private BottomSheetListener listener;
    /**
     * True while the sheet is not showing; show() flips it to false and dismiss() sets it back to
     * true.
     */
    private boolean canShow = true;


    public WalletHomeBottomSheet(Context context, int style) {
        super(context, R.style.dialog_dim_30percent);
        Integer.valueOf(style);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bottom_sheet_wallet_home);
        // The window is anchored at the bottom, spans the full width and takes the height of its
        // content, which gives the sheet placement.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        billListButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    private void initViews() {
        billListButton = (TextView) findViewById(R.id.tv_billList);
        settingButton = (TextView) findViewById(R.id.tv_setting);
        helpButton = (TextView) findViewById(R.id.tv_help);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
    }

    public void setOnBottomSheetListener(BottomSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Only the first call after a dismiss reaches super.show; later calls do nothing until
        // dismiss runs.
        if (canShow) {
            super.show();
            canShow = !canShow;
        }
    }

    /**
     * Clearing the listener means a tap arriving after dismissal cannot reach the old caller, and
     * it also means the next show needs a fresh setOnBottomSheetListener.
     */
    public void dismiss() {
        super.dismiss();
        canShow = true;
        setOnBottomSheetListener(null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_billList) {
            if (listener != null) {
                listener.onBillList();
            }
        } else if (id == R.id.tv_help) {
            if (listener != null) {
                listener.onHelp();
            }
        } else if (id == R.id.tv_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.tv_setting) {
            if (listener != null) {
                listener.onSetting();
            }
        }
    }

    public interface BottomSheetListener {
        void onBillList();

        void onSetting();

        void onHelp();

        void onCancel();
    }

}
