/*
 * Confirmation dialog for deleting coupons, with a notice variant saying that nothing is selected
 * or that nothing can be deleted. setDeleteType and setListener are read from onCreate and the
 * click handlers, so set them before the first show. show plays an enter animation. dismiss fires
 * the shared refresh callback, reports a plain close as onDismiss, and then plays an exit
 * animation before dismissNow closes the window. cancelled and confirmed record a button close, so
 * closing through cancel or confirm does not also fire onDismiss.
 */
package com.elnenor.datingwalletlib.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.callback.CouponManager;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.blur.BlurConfig;
import com.elnenor.datingwalletlib.frame.util.blur.BlurUtil;

public class CouponDialogDeleteBatchConfirm extends Dialog {

    private CouponDeleteType deleteType;
    private DeleteConfirmCallback listener;

    private TextView cancelButton;
    private RelativeLayout rootLayout;
    private boolean cancelled;
    private boolean confirmed;
    private TextView confirmButton;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private ViewGroup container;
    private TextView selectNoneButton;

    public CouponDialogDeleteBatchConfirm(Context context) {
        this(context, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ThemeStyler.isBeautyTheme())
            setContentView(R.layout.mh_wallet_coupon_dialog_delete_batch_confirm);
        else
            setContentView(R.layout.mh_wallet_coupon_dialog_delete_batch_confirm_beauty);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is sized to the full display in pixels, so the blurred backdrop on rootLayout
        // fills the screen.
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        params.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(params);
        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
        container = (ViewGroup) findViewById(R.id.ll_dialog);

        // In ll_dialog, index 0 is the confirm section and index 1 the notice section. Both layout
        // variants must keep this order.
        View containerMain = container.getChildAt(0);
        View selectNonePart = container.getChildAt(1);

        // none and amountNon show only the notice with its OK button. single, multiple and a null
        // type show the cancel/confirm section.
        if (deleteType == CouponDeleteType.none || deleteType == CouponDeleteType.amountNon) {
            selectNonePart.setVisibility(View.VISIBLE);
            containerMain.setVisibility(View.GONE);

            TextView amountNonView = (TextView) findViewById(R.id.tv_coupon_amount_non);

            if (deleteType == CouponDeleteType.none) {
                amountNonView.setText("您还未选择要删除的优惠券");
            } else if (deleteType == CouponDeleteType.amountNon) {
                amountNonView.setText("没有可删除的优惠券");
            }
        } else {
            selectNonePart.setVisibility(View.GONE);
            containerMain.setVisibility(View.VISIBLE);
        }

        cancelButton = (TextView) findViewById(R.id.tv_coupon_dialog_delete_cancel);
        ThemeStyler.setJaneTextBackground(cancelButton);
        confirmButton = (TextView) findViewById(R.id.tv_coupon_dialog_delete_confirmed);
        ThemeStyler.setShapeTextBackground(confirmButton);

        TextView multipleDescTxt = (TextView) findViewById(R.id.tv_desc_delete_batch_coupon);
        TextView singleDescTxt = (TextView) findViewById(R.id.tv_desc_delete_single_coupon);
        // Only multiple gets the batch wording; every other type, null included, gets the single
        // wording. These views are set even when the notice section hides them.
        if (deleteType == CouponDeleteType.multiple) {
            multipleDescTxt.setVisibility(View.VISIBLE);
            singleDescTxt.setVisibility(View.GONE);
        } else {
            multipleDescTxt.setVisibility(View.GONE);
            singleDescTxt.setVisibility(View.VISIBLE);
        }

        selectNoneButton = (TextView) findViewById(R.id.tv_select_none_coupon_confirm);
        ThemeStyler.setShapeTextBackground(selectNoneButton);

        bindClicks();
    }

    private void bindClicks() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                // The flag is set after the listener call but before dismiss, so dismiss sees it
                // and skips onDismiss.
                cancelled = true;
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                confirmed = true;
                dismiss();
            }
        });

        selectNoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice button sets neither flag, so its close reaches the listener as
                // onDismiss.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // The refresh fires on every close that goes through this method, before any animation. It
        // is skipped when no refresh callback is registered.
        if (CouponManager.getInstance() != null && CouponManager.getInstance().getRefreshCallback() != null) {
            CouponManager.getInstance().getRefreshCallback().onRefresh();
        }
        // closed without pressing cancel or confirm
        if (!confirmed && !cancelled) {
            if (listener != null) {
                listener.onDismiss();
            }
        }
        // container is null until onCreate has run; in that case no exit animation runs and
        // dismissNow is not reached from here.
        if (container != null) {
            container.clearAnimation();
            container.setAnimation(exitAnimation);
            // The window stays open until the exit animation ends and its listener calls
            // dismissNow.
            exitAnimation.start();
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissNow();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so container exists by the time the enter
        // animation is attached.
        super.show();

        if (container != null) {
            container.clearAnimation();
            container.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }

    /**
     * Closes the window at once, with no refresh call, no onDismiss and no exit animation.
     */
    public void dismissNow() {
        super.dismiss();
    }

    public CouponDialogDeleteBatchConfirm(Context context, int themeResId) {
        // Both constructors end here, so every instance gets the CustomDialog style.
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    public void setListener(DeleteConfirmCallback listener) {
        this.listener = listener;
    }

    public void setDeleteType(CouponDeleteType type) {
        this.deleteType = type;
    }

    public interface DeleteConfirmCallback {
        void onCancel();

        void onConfirm();

        void onDismiss();
    }

    /**
     * single and multiple choose the confirm wording; none means nothing was selected; amountNon
     * means there is nothing deletable.
     */
    public enum CouponDeleteType {
        single,
        multiple,
        none,
        amountNon
    }

    /**
     * Call this after show, because rootLayout is set in onCreate; before that, the blurred bitmap
     * is dropped. Returns this for chaining.
     */
    public CouponDialogDeleteBatchConfirm blurBackground(@NonNull View backView, @Nullable Context context) {
        BlurConfig blurConfig = new BlurConfig();
        blurConfig.radius = 80; // 模糊半径
        blurConfig.scale = 20; // 缩小比率
        blurConfig.color = 0x4d000000; // 背景颜色

        Bitmap blurbitmap = BlurUtil.blur(BlurUtil.captureView(backView)/*需要模糊的View*/, context, blurConfig/*模糊的配置*/);
        setBackgroundBitmap(blurbitmap);
        return this;
    }

    private void setBackgroundBitmap(Bitmap bitmap) {
        if (rootLayout != null) {
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                rootLayout.setBackgroundDrawable(drawable);

            } else {
                // With no bitmap, a flat translucent black is used instead.
                rootLayout.setBackgroundColor(0x4D000000);
            }
        }
    }
}
