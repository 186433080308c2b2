/*
 * Builds a modal confirmation box entirely in code: a centred white panel holding a message and up
 * to two equal-width buttons, on a transparent full-screen dialog theme. Callers chain setMessage,
 * setLeftButton, setRightButton and setButtonListener after construction, then call show. A tap on
 * either button reports to the listener and then dismisses the dialog. show and dismiss bracket
 * the dialog's lifetime with the window's not-focusable flag, and back presses or outside taps
 * never close it because cancelling is turned off.
 */
package com.elnenor.videologlibs.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.DimenUtils;

public class ConfirmDialog extends Dialog
{
    private TextView messageText;
    private TextView leftButton;
    private TextView rightButton;

    private LinearLayout contentLayout;
    /**
     * Optional; when null, a button tap only dismisses the dialog.
     */
    private ConfirmDialogListener listener;
    /**
     * One shared handler for both buttons, which it tells apart by identity; it must exist before
     * buildContent attaches it.
     */
    private View.OnClickListener clickListener;

    public ConfirmDialog(@NonNull Context context)
    {
        super(context, R.style.MyTheme_Dialog_Transparent_Fullscreen_1);
        // Must run before buildContent, because the buttons take clickListener at the moment they
        // are created and would get null if the order were swapped.
        initClickListener();
        buildContent();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        Window window = getWindow();
        if(window != null) {
            // Cleared after the window is dismissed, so a later show starts from the same state
            // that show itself sets up.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void show()
    {
        Window window = getWindow();
        if(window != null) {
            // Set before super.show so the window is already not focusable when it first appears
            // and does not take key input focus.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
    }

    private void initClickListener()
    {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button maps to onConfirm and the right one to onCancel; both paths
                // dismiss even when no listener is set.
                if (v == leftButton) {
                    if(listener != null) {
                        listener.onConfirm();
                    }
                    dismiss();
                } else if (v == rightButton) {
                    if(listener != null) {
                        listener.onCancel();
                    }
                    dismiss();
                }
            }
        };
    }

    /**
     * Buttons start GONE, so a button appears only once its setter is called; returning this
     * allows chaining, and the call works any time after construction because buildContent runs in
     * the constructor.
     */
    public ConfirmDialog setLeftButton(String text)
    {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(text);
        return this;
    }

    public ConfirmDialog setMessage(String str)
    {
        messageText.setText(str);
        return this;
    }

    public ConfirmDialog setRightButton(String text)
    {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
        return this;
    }

    private void buildContent()
    {
        RelativeLayout layout = new RelativeLayout(getContext());
        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentLayout = new LinearLayout(getContext());
        contentLayout.setBackgroundColor(0xffffffff);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The panel is 816 wide on a 1080-wide scale and centred both ways; its height follows the
        // message and the button row.
        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(DimenUtils.scaleWidth1080(816),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(contentLayout, contentParam);

        messageText = new TextView(getContext());
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageText.setTextColor(0xff000000);
        LinearLayout.LayoutParams messageParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParam.gravity = Gravity.CENTER_HORIZONTAL;
        messageParam.topMargin = DimenUtils.scaleWidth1080(90);
        messageParam.bottomMargin = DimenUtils.scaleWidth1080(90);
        contentLayout.addView(messageText, messageParam);

        LinearLayout buttonLayout = new LinearLayout(getContext());
        // -1 is MATCH_PARENT, so the button row spans the full panel width.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(-1, DimenUtils.scaleWidth16x9(165));
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(buttonLayout, buttonLayoutParams);

        leftButton = new TextView(getContext());
        leftButton.setVisibility(View.GONE);
        leftButton.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 on both buttons splits the row evenly between the visible ones; a
        // GONE button takes no share, so a single visible button fills the whole row.
        LinearLayout.LayoutParams button1Params = new LinearLayout.LayoutParams(0, -1);
        button1Params.weight = 1;
        leftButton.setOnClickListener(clickListener);
        leftButton.setBackgroundColor(0xff000000);
        leftButton.setTextColor(0xffffffff);
        buttonLayout.addView(leftButton, button1Params);

        rightButton = new TextView(getContext());
        rightButton.setVisibility(View.GONE);
        rightButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams button2Params = new LinearLayout.LayoutParams(0, -1);
        button2Params.weight = 1;
        rightButton.setOnClickListener(clickListener);
        rightButton.setBackgroundColor(0xff1F2BD6);
        rightButton.setTextColor(0xffffffff);
        buttonLayout.addView(rightButton, button2Params);
    }

    public ConfirmDialog setButtonListener(ConfirmDialogListener l)
    {
        listener = l;
        return this;
    }

    public interface ConfirmDialogListener
    {
        void onConfirm();
        void onCancel();
    }
}
