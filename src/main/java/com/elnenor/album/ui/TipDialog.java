/*
 * Shows a full-screen tip with an icon and one line of text over a frosted capture of the current
 * screen, closing on tap or after two seconds. createTip builds it: setTipType picks the icon and
 * text for a numbered tip and then builds the layout, so the fields buildLayout reads are set
 * before it runs. show starts the timer, dismiss frees the captured bitmap, and the optional
 * listener hears onShow and onDismiss.
 */
package com.elnenor.album.ui;

import com.elnenor.album.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.FullScreenDlg;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.AlbumHelper;
import com.elnenor.framework.PageNavigator;
import com.elnenor.image.BitmapEffects;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScreenAdapter;

public class TipDialog extends FullScreenDlg implements View.OnClickListener {
    protected Activity activity;
    protected TipDialogListener listener;

    protected RelativeLayout rootLayout;

    public interface TipDialogListener {

        void onResult(boolean confirm);

        void onShow();

        void onDismiss();

    }

    protected Bitmap background;
    protected int iconRes;
    protected String tipText;
    /**
     * Set when the user taps, so the timed dismiss does not run after a tap.
     */
    protected boolean tapped;

    protected TipDialog(Activity activity) {
        this(activity, R.style.tipDialogStyle);
        this.activity = activity;
    }

    protected TipDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    /**
     * Types 1 to 6 each pick a camera or phone icon and a message string; any other value leaves
     * iconRes and tipText unset but still builds the layout.
     */
    protected void setTipType(int type) {
        switch (type) {
            case 1:
                iconRes = R.drawable.alert_tip_cam_8_26;
                tipText = getContext().getString(R.string.local_album_permission_tip);
                break;
            case 2:
                iconRes = R.drawable.alert_tip_phone_8_26;
                tipText = getContext().getString(R.string.delete_tip_notice_5_21);
                break;
            case 3:
                iconRes = R.drawable.alert_tip_cam_8_26;
                tipText = getContext().getString(R.string.other_source_permission_tip);
                break;
            case 4:
                iconRes = R.drawable.alert_tip_phone_8_26;
                tipText = getContext().getString(R.string.other_source_permission_tip1);
                break;
            case 5:
                iconRes = R.drawable.alert_tip_cam_8_26;
                tipText = getContext().getString(R.string.camera_permission_tip);
                break;
            case 6:
                iconRes = R.drawable.alert_tip_phone_8_26;
                tipText = getContext().getString(R.string.storage_permission_tip);
                break;
        }
        buildLayout();
    }

    protected void buildLayout() {
        // rootView
        rootLayout = new RelativeLayout(getContext());
        rootLayout.setClickable(true);
        rootLayout.setOnClickListener(this);
        rootLayout.setBackgroundColor(ResourceCompat.getColor(activity, R.color.bg_dimmed));
        FrameLayout.LayoutParams rootlayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        super.AddView(rootLayout, rootlayoutParams);

        ImageView icon = new ImageView(getContext());
        icon.setId(R.id.iv_tip_icon);
        icon.setImageResource(iconRes);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The icon is centered horizontally 774 design units from the top, and the text sits 68
        // units below it.
        iconParams.topMargin = ScreenAdapter.adaptHeight1920(774);
        icon.setLayoutParams(iconParams);
        rootLayout.addView(icon);

        TextView text = new TextView(getContext());
        text.setText(tipText);
        text.setTextColor(Color.parseColor("#ffffff"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.BELOW, R.id.iv_tip_icon);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.topMargin = ShareData.PxToDpi_xxhdpi(68);
        text.setLayoutParams(textParams);
        rootLayout.addView(text);

        // Runs after the views exist because it replaces the root's plain dimmed background.
        loadBackground();
        // Cancelling is turned off, leaving the tap and the timer as this code's ways of closing
        // the dialog.
        setCancelable(false);
    }

    public static TipDialog createTip(Activity activity, int tipType) {
        TipDialog alertDialog = new TipDialog(activity);
        alertDialog.setTipType(tipType);

        return alertDialog;
    }

    protected void loadBackground() {
        // If the capture fails, the plain dimmed color stays; otherwise the capture is tinted with
        // the same dimmed color and kept in background so dismiss can recycle it.
        Bitmap screenBP = AlbumHelper.captureActivityScreen(PageNavigator.getRootView(activity));
        if (screenBP != null) {
            BitmapEffects.applyFakeGlass(screenBP, ResourceCompat.getColor(activity, R.color.bg_dimmed));
            background = screenBP;
            BitmapDrawable drawable = new BitmapDrawable(background);
            rootLayout.setBackground(drawable);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The captured bitmap is released after super.dismiss and the field cleared, so a later
        // dismiss does not recycle it again.
        if (background != null) {
            background.recycle();
            background = null;
        }
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rootLayout) {
            tapped = true;
            dismiss();
        }
    }

    public void setDlgListener(TipDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (this.listener != null) {
            this.listener.onShow();
        }
        // A 2000 ms timer dismisses the dialog unless it was tapped first.
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!tapped) {
                    dismiss();
                }
                rootLayout.removeCallbacks(this);
            }
        }, 2000);


    }
}
