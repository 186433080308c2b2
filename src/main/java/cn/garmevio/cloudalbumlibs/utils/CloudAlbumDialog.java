/*
 * Builds a dimmed, rounded AlertDialogV1 around a message, an OK button and a cancel text, and
 * routes their taps to one OnButtonClickListener. The constructor inflates and wires everything at
 * once, so the chainable setters can be called right away, before show. Setting a message also
 * schedules a one-time layout check. That check gives single-line text a fixed height and lets
 * longer text grow.
 */
package cn.garmevio.cloudalbumlibs.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.OnAnimationClickListener;
import cn.garmevio.widget.AlertDialogV1;

public class CloudAlbumDialog {
    private Context context;
    /**
     * Content size in pixels, read once by initDialog when the content view is added.
     */
    private int height;
    private int width;

    private AlertDialogV1 dialog;
    private TextView messageView;
    private View okView;
    private ImageView okButtonBg;
    private TextView okText;
    private TextView cancelText;

    private OnButtonClickListener listener;

    public CloudAlbumDialog(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        // A WRAP_CONTENT width is replaced by a fixed scaled width. Height is used as given, so a
        // WRAP_CONTENT height stays wrap.
        if (width == LinearLayout.LayoutParams.WRAP_CONTENT) {
            this.width = ShareData.PxToDpi_xhdpi(569);
        }
        this.height = height;
        // Must come after width and height are assigned, since initDialog reads both for the
        // content LayoutParams.
        initDialog();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public ImageView getOkButtonBg() {
        return okButtonBg;
    }

    public CloudAlbumDialog setCancelButtonText(String text) {
        cancelText.setText(text);
        return this;
    }

    public CloudAlbumDialog setCancelButtonText(@StringRes int text) {
        cancelText.setText(text);
        return this;
    }

    public CloudAlbumDialog setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    /**
     * Read at tap time, so it can be set or replaced after show. With no listener, both buttons do
     * nothing.
     */
    public CloudAlbumDialog setListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each overload sets the text and then adjusts the height; each call adds another one-shot
     * layout listener.
     */
    public CloudAlbumDialog setMessage(String text) {
        messageView.setText(text);
        adjustMessageLayout();
        return this;
    }

    public CloudAlbumDialog setMessage(CharSequence text) {
        messageView.setText(text);
        adjustMessageLayout();
        return this;
    }

    public CloudAlbumDialog setMessage(@StringRes int text) {
        messageView.setText(text);
        adjustMessageLayout();
        return this;
    }

    public CloudAlbumDialog setOkButtonText(String text) {
        okText.setText(text);
        return this;
    }

    public CloudAlbumDialog setOkButtonText(@StringRes int text) {
        okText.setText(text);
        return this;
    }

    /**
     * A null listener is ignored, so this cannot clear a key listener set earlier.
     */
    public CloudAlbumDialog setOnKeyListener(@Nullable DialogInterface.OnKeyListener onKeyListener) {
        if (dialog != null && onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }


    // 单行消息固定高度，多行消息自适应高度
    private void adjustMessageLayout() {
        // Line count is only known after layout, so the check waits for the next global layout and
        // removes itself first so that it runs once. For example, a message that wraps to 2 lines
        // switches to WRAP_CONTENT, while 1 line goes back to the fixed PxToDpi_xhdpi(160) height.
        messageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                messageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The cast requires the parent of messageView to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                if (messageView.getLineCount() > 1) {
                    // Params are replaced only when the current height mode differs. The new
                    // params are built from scratch, so margins or weight from the layout file are
                    // not carried over.
                    if (lp.height != LinearLayout.LayoutParams.WRAP_CONTENT) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        messageView.setLayoutParams(lp);
                        messageView.requestLayout();
                    }
                } else {
                    if (lp.height == LinearLayout.LayoutParams.WRAP_CONTENT) {
                        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(160));
                        messageView.setLayoutParams(lp);
                        messageView.requestLayout();
                    }
                }
            }
        });
    }

    private void initDialog() {
        dialog = new AlertDialogV1(context);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.5f);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setRadius(ShareData.PxToDpi_xhdpi(32));
        View v = LayoutInflater.from(context).inflate(R.layout.cloud_album_dialog_layout, null);
        if (dialog != null) {
            v.setBackgroundDrawable(dialog.getShapeDrawable(Color.WHITE));
        }
        messageView = v.findViewById(R.id.tv_message);
        okView = v.findViewById(R.id.fl_ok);
        okButtonBg = v.findViewById(R.id.iv_button_bg);
        okText = v.findViewById(R.id.tv_ok);
        // OK uses an animated touch listener that reports through onAnimationClick, while cancel
        // uses a plain click listener.
        okView.setOnTouchListener(touchListener);
        cancelText = v.findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelButtonClick();
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        dialog.addContentView(v, lp);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initDialog attaches it to okView.
     */
    private View.OnTouchListener touchListener = new OnAnimationClickListener() {
        @Override public void onAnimationClick(View v) {
            if (v == okView) {
                if (listener != null) {
                    listener.onOkButtonClick();
                }
            }
        }

        @Override public void onTouch(View v) {

        }

        @Override public void onRelease(View v) {

        }
    };

    /**
     * Neither button closes the dialog itself; dismissing is left to the listener.
     */
    public interface OnButtonClickListener {
        void onCancelButtonClick();

        void onOkButtonClick();
    }
}
