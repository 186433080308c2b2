/*
 * Bottom panel shown after a face image is saved, with five share buttons plus continue and
 * back-home actions, each sending tracking events through the tracking manager. Callers set the
 * material id, file path, blur bitmap and confirm listener before show(), because the click
 * handlers read these fields when tapped. show() applies the blur bitmap and slides the panel in,
 * while dismiss() only starts the slide out. The real close happens in dismissDirect() once that
 * slide ends. valueAnimator and animOpening are shared by every call to doAnim, so an opening
 * slide can be replaced by a close but other overlapping calls are dropped.
 */
package com.garmevio.changeface_v.change.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevio.changeface_mp.frame.dialog.BaseDialog;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_v.FaceConfig;
import com.garmevio.changeface_v.FaceShareManager;
import com.garmevio.changeface_v.FaceTJManager;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.change.assist.FaceMaterialAssist;
import com.garmevio.changeface_v.change.assist.FaceSaveAssist;
import com.garmevio.changeface_v.change.config.ChangeConfig;
import com.garmevio.changeface_v.change.view.ImgView;

public class FaceSaveDialog extends BaseDialog {

    /**
     * Weibo text prefixes, picked by the app name in the Weibo handler and joined to a per-app
     * link.
     */
    private static final String SHARE_WEIBO_BEAUTY_TEXT = "2018，恭贺新禧！#美人相机送红包# ";
    private static final String SHARE_WEIBO_MAN_TEXT = "2018，恭贺新禧！#型男相机送红包# ";
    private static final String SHARE_WEIBO_ART_TEXT = "#图片合成器##图片合成器送红包# ";

    private RelativeLayout rlDialogMain;
    private ImgView blurBg;
    private View viewBg;
    private RelativeLayout rlShareWechatFriend;
    private RelativeLayout rlShareCircle;
    private RelativeLayout rlShareQQ;
    private RelativeLayout rlShareWeibo;
    private RelativeLayout rlShareQQZone;
    private TextView tvContinueChange;
    private TextView tvBackHome;

    /**
     * Passed with every share tracking event; it stays null if setMaterialId is never called.
     */
    private String materialId;
    /**
     * Kept so show() can apply it again even when it was set before the view existed or has been
     * replaced since.
     */
    private Bitmap blurBitmap;
    private String filePath;

    private ValueAnimator valueAnimator;
    /**
     * True while the latest animator was started as an opening slide; doAnim reads it to let a
     * close cancel an opening.
     */
    private boolean animOpening;

    private OnConfirmListener onConfirmListener;

    public FaceSaveDialog(@NonNull Context context) {
        super(context);
        // The layout must be set before findView, and findView must run before initListener;
        // otherwise the views are null and the setOnClickListener calls throw
        // NullPointerException.
        setContentView(R.layout.dialog_face_save);
        findView();
        initListener();
    }

    @Override
    public void show() {
        super.show();
        FaceTJManager.getInstance().trackPageStart("P520_B02_M01_P06_L11");

        // Alignment and the bitmap are set again here so each show draws the latest blur bitmap; a
        // recycled bitmap is skipped and the old image is kept.
        blurBg.setAlignType(3);
        if(blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBg.setBitmap(blurBitmap, true);
        }

        doAnim(true);
    }

    @Override
    public void dismiss() {
        PLog.d("FaceSaveDialog", "dismiss: ");

        // Starts the slide out instead of closing. doAnim calls dismissDirect once the slide
        // reaches its end, so the dialog stays on screen for the 200 ms slide.
        doAnim(false);
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    @Override
    public void dismissDirect() {
        // Closes without animation. Because doAnim ends every close with this call, the click
        // event below is recorded on every close, not just direct calls.
        super.dismissDirect();
        FaceTJManager.getInstance().trackClick("P520_B01_M01_P06_L11_F00");
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setBlurBitmap(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
        // blurBg is only null before findView has run; afterwards the image is updated at once,
        // even while the dialog is showing.
        if(blurBg != null) {
            blurBg.setBitmap(blurBitmap, true);
        }
    }

    private void findView() {
        rlDialogMain = (RelativeLayout) findViewById(R.id.rl_main);
        blurBg = (ImgView) findViewById(R.id.iv_blur);
        viewBg = findViewById(R.id.view_bg);
        rlShareWechatFriend = (RelativeLayout) findViewById(R.id.rl_wechat_friend);
        rlShareCircle = (RelativeLayout) findViewById(R.id.rl_wechat_circle);
        rlShareQQ = (RelativeLayout) findViewById(R.id.rl_qq_friend);
        rlShareWeibo = (RelativeLayout) findViewById(R.id.rl_sina_weibo);
        rlShareQQZone = (RelativeLayout) findViewById(R.id.rl_qq_zone);
        tvContinueChange = (TextView) findViewById(R.id.tv_continue_change);
        tvBackHome = (TextView) findViewById(R.id.tv_back_home);
    }

    private void initListener() {
        // Taps on the background area close the dialog with the same slide as the buttons.
        viewBg.setOnClickListener(view -> dismiss());

        tvContinueChange.setOnClickListener((View view) -> {
            FaceTJManager.getInstance().trackClick("P520_B01_M01_P06_L11_F01");
            dismiss();
        });

        tvBackHome.setOnClickListener((View view) -> {
            // onConfirm runs before the slide out starts, so the listener acts while the panel is
            // still visible. The click is tracked only when a listener is set.
            if(onConfirmListener != null) {
                FaceTJManager.getInstance().trackClick("P520_B01_M01_P06_L11_F00");
                onConfirmListener.onConfirm();
            }
            dismiss();
        });

        rlShareWechatFriend.setOnClickListener((View view) -> {
            FaceTJManager.getInstance().trackShare("微信", materialId);
            FaceTJManager.getInstance().trackClick("P520_B01_M01_P06_L11_F01");
            // Each share button passes its own channel code, empty text and the saved file path.
            FaceShareManager.getInstance().share(mContext, 2, "", filePath);
            PLog.d("SaveActivity", "initListener: 分享到微信好友");
        });

        rlShareCircle.setOnClickListener((View view) -> {
            FaceTJManager.getInstance().trackShare("朋友圈 ", materialId);
            FaceTJManager.getInstance().trackClick("P520_B01_M01_P06_L11_F01");
            FaceShareManager.getInstance().share(mContext, 1, "", filePath);
            PLog.d("SaveActivity", "initListener: 分享到朋友圈");
        });

        rlShareQQ.setOnClickListener((View view) -> {
            FaceTJManager.getInstance().trackShare("QQ", materialId);
            FaceTJManager.getInstance().trackClick("P520_B01_M01_P06_L11_F01");
            FaceShareManager.getInstance().share(mContext, 5, "", filePath);
            PLog.d("SaveActivity", "initListener: 分享到QQ好友");
        });

        rlShareWeibo.setOnClickListener((View view) -> {
            FaceTJManager.getInstance().trackShare("微博", materialId);
            FaceTJManager.getInstance().trackClick("P520_B01_M01_P06_L11_F01");

            // Stays null when appName matches none of the three cases, so Weibo is then shared
            // with null text, unlike the empty text sent by the other channels.
            String content = null;
            switch (FaceConfig.getInstance().appName) {
                case "APP_BEAUTY_CAMERA":
                    content = SHARE_WEIBO_BEAUTY_TEXT + "http://app-share.example/face-change/change-page/beauty_camera";
                    break;
                case "APP_MAN_CAMERA":
                    content = SHARE_WEIBO_MAN_TEXT + "http://app-share.example/face-change/change-page/camhomme";
                    break;
                case "APP_ART_CAMERA":
                    content = SHARE_WEIBO_ART_TEXT + "http://app-share.example/face-change/change-page/art_camera";
                    break;
                default:
                    break;
            }

            FaceShareManager.getInstance().share(mContext, 3, content, filePath);
            PLog.d("SaveActivity", "initListener: 分享到微博");
        });

        rlShareQQZone.setOnClickListener((View view) -> {
            FaceTJManager.getInstance().trackShare("QQ空间", materialId);
            FaceTJManager.getInstance().trackClick("P520_B01_M01_P06_L11_F01");
            FaceShareManager.getInstance().share(mContext, 4, "", filePath);
            PLog.d("SaveActivity", "initListener: 分享到QQ空间");
        });
    }

    private String reGetPath(){
        // Writes the current render bitmap again, with a watermark, to the public save location
        // and returns the path that the save helper gives back.
        return FaceSaveAssist.getInstance().saveImgFileWithWaterMark(ChangeConfig.SAVE_PIC_PUBLIC, FaceMaterialAssist.getInstance().getRenderBitmap(), 650);
    }

    // Slides the panel in or out and fades the content along with it
    private void doAnim(boolean isOpen) {
        // The panel's travel distance comes from a dimension resource; the int cast drops any
        // fraction.
        float maxRate = getContext().getResources().getDimension(R.dimen.xx_867);
        int maxTop = (int) maxRate;

        // A close made during the opening slide replaces it; any other call made while an earlier
        // slide still runs is dropped.
        if(!isOpen && animOpening && valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        if(valueAnimator == null || !valueAnimator.isRunning()) {
            animOpening = isOpen;
            PLog.d("FaceSaveDialog", "doAnim: maxTop = " + maxTop + " isOpen = " + isOpen);
            // Opening slides from maxTop down to 0, and closing slides from 0 to maxTop, so
            // translationY moves the panel from below into place or back down.
            int startInt = isOpen ? maxTop : 0;
            int endInt = isOpen ? 0 : maxTop;
            valueAnimator = ValueAnimator.ofInt(startInt, endInt);
            valueAnimator.setDuration(200);
            valueAnimator.setInterpolator(new LinearInterpolator());
            int finalMaxTop = endInt;
            valueAnimator.addUpdateListener(animation -> {
                int result = (int) animation.getAnimatedValue();

                PLog.d("CheckFailDialog", "doAnim: result = " + result);

                if(rlDialogMain != null) {
                    rlDialogMain.setTranslationY(result);
                }

                // Alpha follows the distance already travelled. Example with maxTop 800 while
                // opening: result 200 gives rate |200 / (0 - 800)| = 0.25 and alpha 0.75. While
                // closing, result 200 gives 200 / 800 = 0.25 and alpha 0.75 as well, and it fades
                // to 0 at 800.
                float rate = (Math.abs(result*1.0f/(finalMaxTop - startInt)));
                float alpha = 1.0f - rate;
                mContentView.setAlpha(alpha);

                // Only a close ends in dismissDirect, and only when the last update reaches
                // maxTop. A cancelled close never gets there, so the dialog stays open.
                if(!isOpen && result == finalMaxTop) {
                    dismissDirect();
                }
            });
            valueAnimator.start();
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * Called when back-home is tapped, before the dialog starts closing.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
