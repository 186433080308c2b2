/*
 * Bottom sheet offering delete, rule and cancel actions. setShowDelete must be called before the
 * sheet is first shown, because onCreate reads the flag once to show or hide the delete row.
 * setSheetListener can be called any time before a tap. Delete and rule taps notify the listener,
 * if one is set, and then close the sheet; cancel only closes it.
 */
package com.elnenor.datingwalletlib.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;

public class CouponDialogBatchSheet extends Dialog {

    private boolean showDelete;
    private TextView deleteButton;
    public BatchSheetListener sheetListener;
    private TextView ruleButton;
    private TextView cancelButton;

    public CouponDialogBatchSheet(Context context) {
        this(context, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_wallet_coupon_dialog_delete_batch_botton_sheet);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The sheet spans the full screen width, its
        // height fits its rows, and it is pinned to the bottom edge.
        params.width = -1;
        params.height = -2;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        deleteButton = (TextView) findViewById(R.id.tv_delete_batch_coupon);
        ruleButton = (TextView) findViewById(R.id.tv_rule_coupon);
        cancelButton = (TextView) findViewById(R.id.tv_cancel_coupon);
        // The flag defaults to false, so without setShowDelete(true) the delete row is GONE.
        if (showDelete) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        bindClicks();
    }

    public void setShowDelete(boolean show) {
        showDelete = show;
    }

    private void bindClicks() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set the tap still closes the sheet.
                if (sheetListener != null) {
                    sheetListener.onDelete();
                }
                dismiss();
            }
        });
        ruleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheetListener != null) {
                    sheetListener.onRule();
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not go through the listener, so the listener gets no notice of it.
                dismiss();
            }
        });
    }

    public CouponDialogBatchSheet(Context context, int themeResId) {
        // Both constructors end here, so every instance gets the dim fullscreen style.
        super(context, R.style.dialog_dim_30percent_fullscreen);
    }

    public void setSheetListener(BatchSheetListener listener) {
        sheetListener = listener;
    }

    public interface BatchSheetListener {
        void onDelete();

        void onRule();
    }
}
