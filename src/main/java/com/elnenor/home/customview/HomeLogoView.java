/*
 * Lays out the home page header in code: a full-width picture whose height follows the screen
 * width, with a smaller badge image centred horizontally over it at a scaled offset from the top.
 */
package com.elnenor.home.customview;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.utils.ScreenAdapter;

public class HomeLogoView extends FrameLayout {

    private ImageView logoImage;
    private ImageView badgeImage;

    public HomeLogoView(@NonNull Context context) {
        super(context);

        // Called before ShareData.m_screenWidth is read below.
        ShareData.InitData(context);

        logoImage = new ImageView(getContext());
        logoImage.setImageResource(R.mipmap.home_page_photo);
        logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // keep the image's 1083x1564 aspect ratio at full screen width
        int h = (int) (ShareData.m_screenWidth / 1083f * 1564f);
        // For a screen 1080 wide, h is 1080 / 1083 * 1564 ≈ 1559 pixels.
        addView(logoImage, new LayoutParams(LayoutParams.MATCH_PARENT, h));

        badgeImage = new ImageView(getContext());
        badgeImage.setImageResource(R.mipmap.beautiful_world);
        // Badge size and top margin come from ScreenAdapter scaling of 446x47 and 746; the badge
        // is added second, so it draws over the picture.
        LayoutParams lp = new LayoutParams(ScreenAdapter.adaptWidth720(446), ScreenAdapter.adaptHeight1280(47));
        lp.topMargin = ScreenAdapter.adaptHeight1280(746);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(badgeImage, lp);
    }
}
