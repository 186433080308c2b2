/*
 * Lays out the introduction screen. bindView stores the views and immediately draws the background
 * bitmap and the per-app intro images. It then splits the height left over after the fixed-size
 * parts into margins for the three intro images and the confirm button. IntroduceActivity calls
 * bindView once and calls initViewControl again whenever its content view's bottom changes. Every
 * later call needs the views from bindView, and clearAll drops them.
 */
package com.garmevio.changeface_v.introduce.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_mp.frame.util.ScreenUtils;
import com.garmevio.changeface_v.FaceConfig;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.change.view.ImgView;

/**
 * 类描述：适配辅助者
 */
public class ContentAssist {

    /**
     * Set only by bindView and cleared by clearAll; initViewControl dereferences the views, so it
     * throws NullPointerException before bindView or after clearAll.
     */
    private Activity activity;
    private ImgView ivBgPart;
    private ImageView ivIntroducePart1;
    private ImageView ivIntroducePart2;
    private ImageView ivIntroducePart3;
    private ImageView ivConfirm;

    void bindView(Activity activity, ImgView ivBgPart, ImageView ivIntroducePart1, ImageView ivIntroducePart2,
        ImageView ivIntroducePart3, ImageView ivConfirm) {
        this.activity = activity;
        this.ivBgPart = ivBgPart;
        this.ivIntroducePart1 = ivIntroducePart1;
        this.ivIntroducePart2 = ivIntroducePart2;
        this.ivIntroducePart3 = ivIntroducePart3;
        this.ivConfirm = ivConfirm;
        // The first layout pass uses the full screen height, because the real content height is
        // not known until the activity's layout listener fires.
        init();
    }

    void clearAll() {
        activity = null;
        ivBgPart = null;
        ivIntroducePart1 = null;
        ivIntroducePart2 = null;
        ivIntroducePart3 = null;
        ivConfirm = null;
    }

    private void init() {
        initView();
        initViewControl(activity, ScreenUtils.getScreenTotalHeight(activity));
    }

    private void initView() {
        // 背景图
        ivBgPart.setAlignType(5);
        ivBgPart.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic_face_bg), true);
        // 按应用设置介绍图
        switch (FaceConfig.getInstance().appName) {
            case "APP_ART_CAMERA":
                ivIntroducePart1.setImageResource(R.drawable.ic_face_introduce_part1_girl);
                ivIntroducePart3.setImageResource(R.drawable.ic_face_introduce_part3_art);
                break;
            case "APP_BEAUTY_CAMERA":
                ivIntroducePart1.setImageResource(R.drawable.ic_face_introduce_part1_girl);
                ivIntroducePart3.setImageResource(R.drawable.ic_face_introduce_part3_beauty);
                break;
            case "APP_MAN_CAMERA":
                ivIntroducePart1.setImageResource(R.drawable.ic_face_introduce_part1_boy);
                ivIntroducePart3.setImageResource(R.drawable.ic_face_introduce_part3_man);
                break;
            default:
        }
    }

    void initViewControl(Context context, int contentHeight) {
        PLog.d("ContentAssist", "initViewControl: contentHeight = " + contentHeight);
        // getDimension returns pixels, so every length below is in pixels for the current screen
        // density.
        float confirmItemHeight = context.getResources().getDimension(R.dimen.xx_200);
        float bgPartHeight = context.getResources().getDimension(R.dimen.xx_980);
        // 各部分之间的间距，按比例分配可拉伸的高度
        float conTopToP1 = context.getResources().getDimension(R.dimen.xx_70);
        float p1ToP2 = context.getResources().getDimension(R.dimen.xx_20);
        float p2ToP3 = context.getResources().getDimension(R.dimen.xx_20);
        float p3ToConTop = context.getResources().getDimension(R.dimen.xx_250);
        // The four gaps act only as weights. p1ToP2 is counted in the sum, but no margin is
        // derived from it.
        float sumMarginValue = conTopToP1 + p1ToP2 + p2ToP3 + p3ToConTop;
        // 中间部分的高度
        float conPartHeight = context.getResources().getDimension(R.dimen.xx_380);
        float confirmToBottom = context.getResources().getDimension(R.dimen.xx_180);
        // 可以拉伸的部分
        float stretchLength = contentHeight - bgPartHeight - conPartHeight - confirmItemHeight;

        // The casts truncate. Continuing the example, with a weight sum of 360: 440*70/360 = 85.5
        // gives 85, 440*20/360 = 24.4 gives 24, and 440*250/360 = 305.5 gives 305.
        int stretchConTopToP1 = (int)(stretchLength * (conTopToP1 / sumMarginValue));
        int stretchP2ToP3 = (int)(stretchLength * (p2ToP3 / sumMarginValue));
        int stretchP3ToConTop = (int)(stretchLength * (p3ToConTop / sumMarginValue));

        // The casts assume each view sits in a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams lpIntroducePart1 = (RelativeLayout.LayoutParams)ivIntroducePart1.getLayoutParams();
        RelativeLayout.LayoutParams lpIntroducePart2 = (RelativeLayout.LayoutParams)ivIntroducePart2.getLayoutParams();
        RelativeLayout.LayoutParams lpIntroducePart3 = (RelativeLayout.LayoutParams)ivIntroducePart3.getLayoutParams();
        lpIntroducePart1.setMargins(0, stretchConTopToP1, 0, 0);
        lpIntroducePart2.setMargins(0, 0, 0, stretchP2ToP3);
        lpIntroducePart3.setMargins(0, 0, 0, stretchP3ToConTop);
        // The params objects are mutated in place, and setting them back makes each view request a
        // new layout with the new margins.
        ivIntroducePart1.setLayoutParams(lpIntroducePart1);
        ivIntroducePart2.setLayoutParams(lpIntroducePart2);
        ivIntroducePart3.setLayoutParams(lpIntroducePart3);

        RelativeLayout.LayoutParams lpConfirm = (RelativeLayout.LayoutParams)ivConfirm.getLayoutParams();
        // Continuing the example: (305 - 180) / 3 = 41.67, plus 200 gives a top margin of 241.
        float confirmTopMargin = (stretchP3ToConTop - confirmToBottom) * 1.0f / 3.0f;
        int confirmTopToTop = (int)(confirmTopMargin + confirmItemHeight);
        lpConfirm.setMargins(0, confirmTopToTop, 0, 0);
        ivConfirm.setLayoutParams(lpConfirm);
    }
}
