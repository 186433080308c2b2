/*
 * Full-screen dialog reporting the result of redeeming a coupon code. Before showing it, the
 * caller sets the result type and, on success, the coupon details. onCreate picks the plain or
 * beauty layout by theme, fills the success or failure section from those fields, and plays an
 * enter animation. dismiss is overridden so the window closes only after an exit animation ends.
 * blurBackground paints a blurred capture of another view behind the dialog.
 */
package com.elnenor.datingwalletlib.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.coupon.javabean.response.JBCouponConvert;
import com.elnenor.datingwalletlib.coupon.utils.AmountFormatUtil;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.blur.BlurConfig;
import com.elnenor.datingwalletlib.frame.util.blur.BlurUtil;

public class CouponDialogCouponConvert extends Dialog {

    /**
     * success shows the coupon details; each failed_ value picks one failure message.
     */
    public enum ECouponConvertType {
        success,
        failed_errorcode,
        failed_expiredcode,
        failed_usedcode,
        failed_uplimitedcode
    }

    private JBCouponConvert.DataBean.CouponVOBean couponVo;
    private RelativeLayout rootLayout;
    private ECouponConvertType convertType;
    private LinearLayout dialogContainer;
    private Animation enterAnimation;
    private Animation exitAnimation;
    private View confirmButton;

    public CouponDialogCouponConvert(Context context) {
        this(context, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ThemeStyler.isBeautyTheme())
            setContentView(R.layout.mh_wallet_coupon_dialog_convert);
        else
            setContentView(R.layout.mh_wallet_coupon_dialog_convert_beauty);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Both are MATCH_PARENT, so the window covers the screen and rootLayout can carry the
        // blurred backdrop.
        params.width = -1;
        params.height = -1;
        getWindow().setAttributes(params);
        initViews();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.window_exit_customdialog_prompt);
        dialogContainer = (LinearLayout) findViewById(R.id.ll_dialog);

        // Child positions are fixed by both layout files. Under ll_dialog's first child, index 0
        // is the success section, 1 the failure section and 2 the confirm button. Reordering the
        // XML breaks these casts.
        LinearLayout dialogMain = (LinearLayout) dialogContainer.getChildAt(0);
        LinearLayout successPart = (LinearLayout) dialogMain.getChildAt(0);
        LinearLayout failedPart = (LinearLayout) dialogMain.getChildAt(1);
        confirmButton = dialogMain.getChildAt(2);

        TextView confirmBtnNew = (TextView) findViewById(R.id.tv_select_none_coupon_confirm);
        ThemeStyler.setShapeTextBackground(confirmBtnNew);

        // A null type, when setConvertType was never called, falls to the failure section with its
        // text left as the layout has it.
        if (convertType == ECouponConvertType.success) {
            successPart.setVisibility(View.VISIBLE);
            failedPart.setVisibility(View.GONE);

            TextView couponNameTxt = (TextView) successPart.getChildAt(0);
            TextView couponAmountTxt = (TextView) successPart.getChildAt(1);
            if (couponVo != null) {
                couponNameTxt.setText("恭喜您获得" + couponVo.getCouponName() + "优惠券");

                {
                    int couponType = couponVo.getCouponType();
                    // Type 1 shows a minimum-spend line built from amountLimit through
                    // AmountFormatUtil. Type 2 shows a no-threshold label. Any other type keeps
                    // the layout's text.
                    if (couponType == 1) {
                        couponAmountTxt.setText("满" + AmountFormatUtil.format(String.valueOf(couponVo.getAmountLimit())) + "可用");
                    } else if (couponType == 2) {
                        couponAmountTxt.setText("无门槛优惠券");
                    }
                }

            } else {
                // Without coupon details, a generic congratulation and a use-it-now prompt are
                // shown.
                couponNameTxt.setText("恭喜您获得优惠券");
                couponAmountTxt.setText("立即使用吧");
            }
        } else {
            successPart.setVisibility(View.GONE);
            failedPart.setVisibility(View.VISIBLE);

            TextView descTxt = (TextView) failedPart.getChildAt(0);

            if (convertType == ECouponConvertType.failed_errorcode) {
                descTxt.setText("优惠码有误");
            } else if (convertType == ECouponConvertType.failed_expiredcode) {
                descTxt.setText("该优惠码已失效");
            } else if (convertType == ECouponConvertType.failed_usedcode) {
                descTxt.setText("该优惠码已被使用");
            } else if (convertType == ECouponConvertType.failed_uplimitedcode) {
                descTxt.setText("该优惠码已达兑换上限");
            }
        }

        bindConfirmClick();

        // Clearing first stops any animation still running on the container, so the enter
        // animation starts from its beginning.
        dialogContainer.clearAnimation();
        dialogContainer.startAnimation(enterAnimation);
    }

    @Override
    public void dismiss() {

        // The window stays open while the exit animation plays; superDismiss closes it from
        // onAnimationEnd. startAnimation only schedules the animation for a later frame, so the
        // listener set just after it is in place before the end fires.
        dialogContainer.clearAnimation();
        dialogContainer.startAnimation(exitAnimation);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                superDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Calls Dialog.dismiss directly, skipping the animated override. This helper is needed because
     * super inside the anonymous listener would refer to the listener's own superclass.
     */
    private void superDismiss() {
        super.dismiss();
    }

    public CouponDialogCouponConvert(Context context, int themeResId) {
        // Both constructors end here, so every instance gets the CustomDialog style.
        super(context, R.style.Theme_AppCompat_Dialog_CustomDialog);
    }

    /**
     * Read only in onCreate, so set it before the first show.
     */
    public void setCouponVo(JBCouponConvert.DataBean.CouponVOBean couponVo) {
        this.couponVo = couponVo;
    }

    public void setConvertType(ECouponConvertType type) {
        convertType = type;
    }

    private void bindConfirmClick() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * rootLayout exists only after onCreate, so call this after show; before that, the blurred
     * bitmap is computed and then dropped. Returns this for chaining.
     */
    public CouponDialogCouponConvert blurBackground(@NonNull View backView, @Nullable Context context) {
        BlurConfig blurConfig = new BlurConfig();
        blurConfig.radius = 80; // 模糊半径
        blurConfig.scale = 20; // 缩小比率
        // The tint is black at alpha 0x4d, the same value as the plain fallback below.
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
                // With no bitmap, the backdrop falls back to a flat translucent black.
                rootLayout.setBackgroundColor(0x4D000000);
            }
        }
    }
}
