/*
 * Lays out a themed card in code: a cropped cover image, a half-transparent black overlay, a
 * centred title, and below the title an icon with a small label. The public size fields are read
 * when buildViews runs, so coverWidth, coverHeight, overlayWidth and overlayHeight must be set
 * before calling it, and it is called once. onMeasure then forces the card's height from
 * overlayHeight and the cover's size from the cover fields.
 */
package com.elnenor.strategy.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.utils.ScreenAdapter;

public class ThemeItemView extends FrameLayout {

    public ImageView iconView;
    public TextView labelView;
    public TextView titleView;
    public ImageView coverView;
    public int coverWidth;
    public int coverHeight;
    public int overlayWidth;
    public int overlayHeight;
    public int extraWidth;
    public int extraHeight;

    public ThemeItemView(Context context) {
        super(context);
    }


    public void buildViews(){

        // The 2-pixel bottom padding matches the + 2 added to the height in onMeasure.
        setPadding(0,0,0,2);

        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams p = new LayoutParams(this.coverWidth,this.coverHeight);
        p.gravity = Gravity.START;
        coverView.setLayoutParams(p);

        addView(coverView);
        ImageView overlayView = new ImageView(getContext());
        // Alpha is (int)(0.5 * 255) = 127.
        overlayView.setBackgroundColor(Color.argb((int)(0.5*0xff),0,0,0));
        overlayView.setLayoutParams(new LayoutParams(overlayWidth, overlayHeight));
        addView(overlayView);

        LayoutParams container = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.gravity = Gravity.CENTER;


        titleView = new TextView(getContext());
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        addView(titleView, container);

        // A fresh params object is made because the title keeps the previous one; the adapted 90
        // top margin places this row below the centred title.
        container = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.gravity = Gravity.CENTER;
        container.topMargin = ScreenAdapter.adaptHeight1920(90);

        LinearLayout leftContainer = new LinearLayout(getContext());
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);

        addView(leftContainer, container);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(41), ScreenAdapter.adaptHeight1920(41));
        iconView = new ImageView(getContext());
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        leftContainer.addView(iconView, iconParams);

       LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelView = new TextView(getContext());
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.leftMargin = ScreenAdapter.adaptWidth1080(15);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        labelView.setTextColor(0xFFFFFFFF);
        leftContainer.addView(labelView,labelParams);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adding 2 to an EXACTLY spec raises only its size bits, so overlayHeight 300 gives an
        // exact height of 302. The parent's width spec passes through unchanged.
        int height = MeasureSpec.makeMeasureSpec(overlayHeight, MeasureSpec.EXACTLY) + 2;
        super.onMeasure(widthMeasureSpec, height);

        // Child 0 is the cover, added first in buildViews. It is measured again after super so
        // that its exact cover size replaces what FrameLayout gave it.
        View target = getChildAt(0);
        if (target != null) {
            height = MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY);
            target.measure(MeasureSpec.makeMeasureSpec(coverWidth, MeasureSpec.EXACTLY), height);
        }
    }
}
