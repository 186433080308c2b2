/*
 * Builds a confirmation dialog entirely in code and sends its button taps either to the dialog's
 * own cancel path or to a caller-supplied ConfirmDialogListener. The constructor builds the whole
 * view tree once and registers this dialog as the click handler of both buttons, so every view
 * field is set before any public method can run. setConfirmListener must be called before the user
 * taps confirm, or the tap does nothing. The listener receives the dialog itself, so it can
 * dismiss it.
 */
package com.elnenor.album.ui;

import com.elnenor.album.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.utils.ScreenAdapter;

/**
 * Confirm dialog built in code: icon, title, then cancel and confirm buttons side by side. Cancel
 * cancels the dialog; confirm never dismisses, the listener decides that.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * Stays null until setConfirmListener is called; onClick checks for null, so a confirm tap
     * with no listener leaves the dialog open and does nothing.
     */
    private ConfirmDialogListener listener;
    private ImageView iconView;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.dialog_fullscreen);
        buildLayout();
        // With cancelable set, the back key takes the same cancel path as the cancel button.
        setCancelable(true);
    }

    /**
     * Nests an outer wrapper, a fixed-width light panel, then the icon, title and a horizontal
     * button row inside that panel, and finally installs the wrapper as content. The view fields
     * are assigned here, so the public setters depend on this having run in the constructor.
     */
    private void buildLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        LinearLayout innerLayout = new LinearLayout(getContext());
        innerLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(816), LinearLayout.LayoutParams.WRAP_CONTENT);
        innerLayout.setLayoutParams(innerParams);
        layout.addView(innerLayout);
        innerLayout.setOrientation(LinearLayout.VERTICAL);

        iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.photography_linshibanji_icon);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.CENTER_HORIZONTAL;
        logoParams.topMargin = ScreenAdapter.adaptHeight1920(89);
        innerLayout.addView(iconView, logoParams);

        titleView = new TextView(getContext());
        titleView.setId(R.id.confirm_dialog_title_view);
        // The title has a fixed scaled height and the same background colour as the panel, so the
        // panel reads as one block.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptHeight1920(194));
        titleView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(R.string.confirm_dialog_title);
        titleView.setTextColor(Color.parseColor("#000000"));
        // Adds 1 px of extra spacing and multiplies line height by 1.1, which loosens wrapped
        // titles.
        titleView.setLineSpacing(1.f, 1.1f);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        innerLayout.addView(titleView, titleParams);

        LinearLayout buttonsLayout = new LinearLayout(getContext());
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        innerLayout.addView(buttonsLayout, buttonsParams);

        cancelButton = new TextView(getContext());
        cancelButton.setId(R.id.confirm_dialog_cancel_btn);
        // Width 0 with weight 1 on both buttons splits the row equally. If cancel is set to GONE,
        // confirm takes the full width. With INVISIBLE it keeps only its half.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, ScreenAdapter.adaptHeight1920(165));
        cancelButton.setBackgroundResource(R.drawable.dialog_cancel_button);
        cancelParams.weight = 1.f;
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(R.string.common_text_cancel);
        cancelButton.setTextColor(0xFFFFFFFF);
        buttonsLayout.addView(cancelButton, cancelParams);

        confirmButton = new TextView(getContext());
        confirmButton.setId(R.id.confirm_dialog_confirm_btn);
        confirmButton.setBackgroundResource(R.drawable.dialog_confirm_button);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(0, ScreenAdapter.adaptHeight1920(165));
        confirmParams.weight = 1.f;
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText(R.string.common_text_confirm);
        confirmButton.setTextColor(0xFFFFFFFF);
        buttonsLayout.addView(confirmButton, confirmParams);

        // Both buttons share one handler, so onClick tells them apart by the ids assigned above.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm and close ids reach the listener. Cancel cancels the dialog. Every other id
        // falls to default.
        switch (v.getId()) {
            case R.id.confirm_dialog_close_btn:
            case R.id.confirm_dialog_confirm_btn:
                if (listener != null) {
                    // Confirm deliberately does not close the dialog; it stays visible until the
                    // listener dismisses the dialog it is handed.
                    listener.onConfirm(this);
                }
                break;
            case R.id.confirm_dialog_cancel_btn:
                // cancel() notifies any cancel listener before dismissing, unlike a plain
                // dismiss().
                cancel();
                break;
            default:
                break;
        }
    }

    /**
     * Accepts View.VISIBLE, INVISIBLE or GONE; because of the weights, GONE turns the layout into
     * a single full-width confirm button.
     */
    public void setCancelButtonVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    public void setConfirmListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public interface ConfirmDialogListener {
        void onConfirm(Dialog dialog);
    }
}
