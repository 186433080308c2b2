/*
 * Builds a list item card in code: a cover image sized by imageWidth and imageHeight, a
 * half-transparent black overlay, a centred white title, and a bottom-right row of two icons, each
 * followed by a small white text (countView and labelView). Callers set the four size fields
 * before calling buildLayout, because the layout params read them there. onMeasure reads them
 * again on every pass to force the card height and the image size. The constructors build no
 * children themselves.
 */
package com.elnenor.home.customview;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.strategy.widget.RecylerViewV2;
import com.elnenor.utils.ScreenAdapter;

public class ActivityItemView extends FrameLayout {


    /**
     * Public so binding code can set the image and texts directly; buildLayout adds imageView
     * first, making it child 0, which onMeasure relies on.
     */
    public ImageView imageView;
    public TextView titleView;
    public TextView countView;
    public TextView labelView;

    /**
     * Image size in pixels, which may differ from the overlay size; onMeasure measures the image
     * at exactly this size rather than letting FrameLayout fit it.
     */
    public int imageWidth;
    public int imageHeight;

    /**
     * Overlay size; overlayHeight also fixes the card's own measured height.
     */
    public int overlayWidth;
    public int overlayHeight;

    public ActivityItemView(@NonNull Context context) {
        super(context);
    }

    /**
     * Call this once, after the size fields are set; a second call would append a second full set
     * of children.
     */
    public void buildLayout() {
        // The 2px bottom padding is matched by the +2 added to the height spec in onMeasure.
        setPadding(0, 0, 0, 2);
        imageView = new ImageView(getContext());
        // FIT_END keeps the whole bitmap and aligns it to the bottom-right of the image view; the
        // view itself is shifted upward by the margin set below.
        imageView.setScaleType(ImageView.ScaleType.FIT_END);
        LayoutParams lp = new LayoutParams(imageWidth, imageHeight);
        lp.gravity = Gravity.TOP;
        // The negative top margin shifts the image up by half of (screen width minus the adapted
        // 546 width), plus 6% of RecylerViewV2.topOffset.
        lp.topMargin = (int) (-(ShareData.m_screenWidth - ScreenAdapter.adaptWidth1080(546)) / 2 - RecylerViewV2.topOffset * .06f);
        imageView.setLayoutParams(lp);
        addView(imageView);

        // Added after the image, so it draws on top of it; an alpha of 127 out of 255 gives a
        // roughly half-transparent black layer.
        ImageView overlay = new ImageView(getContext());
        overlay.setBackgroundColor(Color.argb(127, 0, 0, 0));
        overlay.setLayoutParams(new LayoutParams(overlayWidth, overlayHeight));
        addView(overlay);

        // The title is centred within the whole card and drawn above the overlay.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        addView(titleView, params);

        // Bottom-right row whose margins come from ScreenAdapter scaling of 40 and 16.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = ScreenAdapter.adaptWidth1080(40);
        params.bottomMargin = ScreenAdapter.adaptHeight1920(16);
        LinearLayout layout = new LinearLayout(getContext());
        addView(layout, params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        // This local imageView shadows the field, so the icons never replace the field's reference
        // to the main image.
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageView.setImageResource(R.mipmap.emoji_17);
        layout.addView(imageView, itemParams);

        itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countView = new TextView(getContext());
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // A 4-unit gap separates each icon from its text; the 36-unit margin below separates the
        // two icon/text pairs.
        itemParams.leftMargin = ScreenAdapter.adaptWidth1080(4);
        layout.addView(countView, itemParams);

        imageView = new ImageView(getContext());
        itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageView.setImageResource(R.mipmap.emoji_15);
        itemParams.leftMargin = ScreenAdapter.adaptWidth1080(36);
        layout.addView(imageView, itemParams);

        itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemParams.leftMargin = ScreenAdapter.adaptWidth1080(4);
        labelView = new TextView(getContext());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        labelView.setTextColor(Color.WHITE);
        layout.addView(labelView, itemParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adding 2 to an EXACTLY spec adds to its size bits, so with overlayHeight 300 the card is
        // measured exactly 302 high, which covers the 2px bottom padding; the incoming height spec
        // is ignored.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(overlayHeight, MeasureSpec.EXACTLY) + 2);
        // FrameLayout has already measured the children. Child 0, the main image, is measured
        // again at exactly imageWidth x imageHeight so it can be larger than the card. The null
        // check covers onMeasure running before buildLayout.
        View child = getChildAt(0);
        if (child != null) {
            int heightSpec = MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    public ActivityItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
