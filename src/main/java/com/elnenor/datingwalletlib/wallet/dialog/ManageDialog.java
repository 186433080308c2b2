/*
 * Shows a bottom-anchored, full-width dialog with cancel and delete actions and reports each tap
 * to an ActionListener. onCreate inflates the layout and sizes the window, then finds the two
 * views and sets this dialog as their click handler, so the views exist only after that point.
 */
package com.elnenor.datingwalletlib.wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.datingwalletlib.R;

public class ManageDialog extends Dialog implements View.OnClickListener {

    private TextView cancelView;
    private TextView deleteView;

    private ActionListener listener;

    public ManageDialog(@NonNull Context context) {
        this(context, -1);
    }

    public ManageDialog(@NonNull Context context, int themeResId) {
        // Both constructors end here and always use the dim style resource; themeResId is not
        // passed on.
        super(context, R.style.dialog_dim_30percent);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_popupwindow_manage);

        // 设置window属性
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        findViews();
        bindListeners();
    }

    private void findViews() {
        cancelView = findViewById(R.id.tv_pop_cancel);
        deleteView = findViewById(R.id.tv_pop_delete);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    /**
     * Registered through setListener; it is read at click time, so it can be set before or after
     * show.
     */
    public interface ActionListener {
        void onCancel();

        void onDelete();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pop_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.tv_pop_delete) {
            if (listener != null) {
                listener.onDelete();
            }
        }
    }
}
