/*
 * Shows a tip dialog that fades in and out. The constructor binds the views, picks carousel images
 * by app name and fills in the HTML tip text. show() and dismiss() both run doAnim, which fades
 * the content over 400 ms, and only the end of the fade-out calls superDismiss() to close the real
 * dialog.
 */
package com.garmevio.changeface_v.photo.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevio.changeface_mp.frame.dialog.BaseDialog;
import com.garmevio.changeface_mp.frame.util.ScreenUtils;
import com.garmevio.changeface_v.FaceConfig;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.photo.view.ImgCarouselView;

public class TipDialog extends BaseDialog {
    public TipDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_tip);
        findView();
        initCarouseView();
        setMsgText();
        initListener();
    }

    /**
     * Closing from the background, the button or a caller goes through the fade-out;
     * superDismiss() closes the window later.
     */
    @Override
    public void dismiss() {
        doAnim(false);
    }

    /**
     * The animator calls this when the fade-out reaches its end value; calling it directly closes
     * the dialog with no animation.
     */
    public void superDismiss() {
        super.dismiss();
    }

    private void findView() {
        llDialogMain = (LinearLayout) findViewById(R.id.ll_dialog_main);
        bgView = findViewById(R.id.view_bg);
        icvImgSimple = (ImgCarouselView) findViewById(R.id.icv_img_simple);
        mMsg = (TextView) findViewById(R.id.tv_msg);
        mBtn = (TextView) findViewById(R.id.tv_btn);
    }

    /**
     * Applies pixel sizes from dimension resources to the panel, carousel, message and button;
     * COMPLEX_UNIT_PX makes text sizes take those values as raw pixels.
     */
    private void initSize() {
        ViewGroup.LayoutParams llDialogMainLP = llDialogMain.getLayoutParams();
        llDialogMainLP.width = (int) getContext().getResources().getDimension(R.dimen.xx_810);
        llDialogMain.setLayoutParams(llDialogMainLP);

        ViewGroup.LayoutParams icvImgSimpleLp = icvImgSimple.getLayoutParams();
        icvImgSimpleLp.height = (int) getContext().getResources().getDimension(R.dimen.xx_654);
        icvImgSimple.setLayoutParams(icvImgSimpleLp);

        LinearLayout.LayoutParams mMsgLp = (LinearLayout.LayoutParams) mMsg.getLayoutParams();
        int topOrBottom = (int) getContext().getResources().getDimension(R.dimen.xx_65);
        mMsgLp.setMargins(0, topOrBottom, 0, topOrBottom);
        mMsg.setLayoutParams(mMsgLp);
        mMsg.setLineSpacing((int)getContext().getResources().getDimension(R.dimen.xx_26), 1f);
        mMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) getContext().getResources().getDimension(R.dimen.xx_46));

        LinearLayout.LayoutParams mBtnLp = (LinearLayout.LayoutParams) mBtn.getLayoutParams();
        int mBtnBottom = (int) getContext().getResources().getDimension(R.dimen.xx_66);
        mBtnLp.width = (int) getContext().getResources().getDimension(R.dimen.xx_540);
        mBtnLp.height = (int) getContext().getResources().getDimension(R.dimen.xx_145);
        mBtnLp.setMargins(0, 0, 0, mBtnBottom);
        mBtn.setLayoutParams(mBtnLp);
        mBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) getContext().getResources().getDimension(R.dimen.xx_46));
    }

    @Override
    public void show() {
        super.show();
        doAnim(true);
    }

    private void initCarouseView() {
        // A switch on a String throws NullPointerException if appName is null, and any name other
        // than these three leaves the carousel with no images set here.
        switch (FaceConfig.getInstance().appName) {
            case "APP_ART_CAMERA":
                icvImgSimple.setImageResList(new int[]{R.drawable.ic_face_tip_man, R.drawable.ic_face_tip_lady});
                break ;
            case "APP_BEAUTY_CAMERA":
                icvImgSimple.setImageResList(new int[]{R.drawable.ic_face_tip_lady});
                break ;
            case "APP_MAN_CAMERA":
                icvImgSimple.setImageResList(new int[]{R.drawable.ic_face_tip_man});
                break ;
        }
    }

    private void setMsgText() {
        // Three numbered tips, each number colored through a font tag, which Html.fromHtml turns
        // into styled text.
        String msgStr = "<font color=\"#ff6f5c\">1.</font>" +
                "<font style=\"font-size: 45px\"> 请使用正面角度进行拍摄</font><br/>\n" +
                "<font color=\"#ff6f5c\">2.</font>" +
                "<font style=\"font-size: 45px\"> 照片需要露出眉毛和耳朵</font><br/>\n" +
                "<font color=\"#ff6f5c\">3.</font>" +
                "<font style=\"font-size: 45px\"> 不露齿的微笑效果最好哦</font>";
        mMsg.setText(Html.fromHtml(msgStr));
    }

    private void initListener() {
        bgView.setOnClickListener(v -> {
            dismiss();
        });
        mBtn.setOnClickListener(v -> {
            dismiss();
        });
    }

    private void doAnim(boolean isOpen) {
        final int screenHeight = ScreenUtils.getScreenHeight(getContext());
        // Half of the panel height plus the screen height, e.g. (800 + 1920) / 2 = 1360; it scales
        // the fade below.
        final int maxTop = (llDialogMain.getHeight() + screenHeight) / 2;
        // A call made while an animation is still running is ignored, and no second animator
        // starts.
        if(valueAnimator == null || !valueAnimator.isRunning()) {
            final int startInt, finalMaxTop;
            if(isOpen) {
                startInt = -maxTop;
            } else {
                startInt = 0;
            }
            if(isOpen) {
                finalMaxTop = 0;
            } else {
                finalMaxTop = maxTop;
            }

            // Opening runs from -maxTop to 0 and closing from 0 to maxTop, so both spans equal
            // maxTop.
            valueAnimator = ValueAnimator.ofInt(startInt, finalMaxTop);
            valueAnimator.setDuration(400);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                int result = ((int) animation.getAnimatedValue());
                // Alpha is 1 minus the distance from 0 over the span. Opening with maxTop 1360,
                // the value -340 gives 1 - 340/1360 = 0.75, and alpha rises to 1; closing, it
                // falls from 1 to 0.
                float alpha = 1.0f - Math.abs(result * 1.0f / (finalMaxTop - startInt));
                mContentView.setAlpha(alpha);
                // The last update delivers the end value, so the real dismiss happens only once
                // the content is fully transparent.
                if(!isOpen && result == finalMaxTop) {
                    superDismiss();
                }
            });
            valueAnimator.start();
        }
    }

    private LinearLayout llDialogMain;
    private ImgCarouselView icvImgSimple;

    private TextView mMsg, mBtn;
    private View bgView;
    /**
     * Kept between calls so doAnim can check whether an earlier fade is still running.
     */
    private ValueAnimator valueAnimator;
}
