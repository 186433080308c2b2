/*
 * Full-screen dialog that shows a message chosen by errorCode, with confirm and cancel buttons
 * forwarded to an OnDialogButtonListener. onCreate picks one of two layouts via
 * ThemeStyler.isJaneTheme, sizes the window to the display and binds the views. The message is set
 * once in onCreate, so setErrorCode must be called before the first show. show plays an enter
 * animation on the inner layout. dismiss plays an exit animation and closes the dialog only when
 * that animation ends.
 */
package com.elnenor.datingwalletlib.password.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.ThemeStyler;

public class PasswordDialog extends Dialog implements View.OnClickListener
{

    // 进入退出动画
    private LinearLayout dialogLayout;
    private Animation enterAnimation, exitAnimation;
    private TextView confirmButton, cancelButton;
    private TextView contentText;
    /**
     * Read only in updateContentText during onCreate; later changes do not update an already
     * created dialog.
     */
    public int errorCode = 0;

    private OnDialogButtonListener clickListener;

    public PasswordDialog(@NonNull Context context)
    {
        this(context, -1);
    }

    /**
     * The themeResId argument is not used; the custom dialog style is always applied, including
     * for the -1 passed by the one-argument constructor.
     */
    public PasswordDialog(@NonNull Context context, int themeResId)
    {
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    public void setOnBackClickListener(OnDialogButtonListener listener)
    {
        this.clickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (ThemeStyler.isJaneTheme())
        {
            setContentView(R.layout.layout_password_dialog_jane);
        } else
        {
            setContentView(R.layout.layout_password_dialog);
        }
        // Width and height are set to the display's pixel size so the window covers the screen.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = getContext().getResources().getDisplayMetrics().widthPixels;
        attributes.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(attributes);
        initViews();
        updateContentText();
        bindClickListeners();
    }

    private void updateContentText()
    {
        // Only 101 has its own message, the password mismatch text; 0 and every other value show
        // the generic retry text.
        switch (errorCode)
        {
            case 0:
                contentText.setText("未知错误\n请重试");
                break;
            case 101:
                contentText.setText("您两次输入的密码不一致\n请重新设置");
                break;
            default:
                contentText.setText("未知错误\n请重试");
                break;
        }
    }

    private void bindClickListeners()
    {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void initViews()
    {
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
        dialogLayout = findViewById(R.id.ll_passWord_dialog);
        contentText = this.findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.tv_confirm);
        ThemeStyler.setShapeTextBackground(confirmButton);
        cancelButton = findViewById(R.id.tv_cancel);
        ThemeStyler.setJaneTextBackground(cancelButton);
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    @Override
    public void show()
    {
        super.show();
        // dialogLayout is set in onCreate, which Dialog.show runs on the first show, so it is
        // available here after super.show.
        if (dialogLayout != null)
        {
            dialogLayout.clearAnimation();
            dialogLayout.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    @Override
    public void dismiss()
    {
        // If the dialog was never created, dialogLayout is null and this call does nothing, so the
        // dialog stays open.
        if (dialogLayout != null)
        {
            dialogLayout.clearAnimation();
            dialogLayout.setAnimation(exitAnimation);
            exitAnimation.start();
            // The listener is set after start, but the animation has not yet ended, so
            // onAnimationEnd still fires and calls the base dismiss, which actually closes the
            // window.
            exitAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    PasswordDialog.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap)
    {
        // A null bitmap is ignored and the current window background is kept.
        if (bitmap != null)
        {
            Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
            getWindow().setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // The buttons do not dismiss the dialog themselves; with no listener set, a click has no
        // effect.
        if (id == R.id.tv_confirm)
        {
            if (clickListener != null)
            {
                clickListener.onConfirm();
            }
        }
        if (id == R.id.tv_cancel)
        {
            if (clickListener != null)
            {
                clickListener.onCancel();
            }
        }
    }

    /**
     * Receives the button clicks; implementations decide whether to dismiss the dialog.
     */
    public interface OnDialogButtonListener
    {

        void onConfirm();

        void onCancel();
    }
}
