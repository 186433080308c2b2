/*
 * Builds a vertical button: a 108-scaled square frame holding a stretched ImageView, with a white
 * 11dp shadowed label below it. Icon and label resources are applied at build time only from the
 * four-argument constructor; the other constructors start empty. setBitmap and setIconAndLabel
 * swap the content afterwards.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.elnenor.videologlibs.utils.DimenUtils;

/**
 * 图标按钮
 */
public class IconView extends LinearLayout {

    protected FrameLayout imageContainer;
    protected ImageView imageView;
    protected TextView label;
    /**
     * -1 means no resource, so initView leaves the image or label text unset.
     */
    private int iconResId = -1, labelResId = -1;

    public IconView(Context context) {
        super(context);
        initView();
    }

    public IconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Ids are stored before initView because initView reads them.
     */
    public IconView(Context context, int iconResId, int labelResId) {
        super(context);
        this.iconResId = iconResId;
        this.labelResId = labelResId;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        imageContainer = new FrameLayout(getContext());
        LayoutParams imgParam = new LayoutParams(DimenUtils.scaleWidth1080(108), DimenUtils.scaleWidth1080(108));
        imgParam.gravity = Gravity.CENTER_HORIZONTAL;
        addView(imageContainer, imgParam);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (iconResId != -1) {
            imageView.setImageResource(iconResId);
        }
        FrameLayout.LayoutParams imgViewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageContainer.addView(imageView, imgViewParam);

        label = new TextView(getContext());
        if (labelResId != -1) {
            label.setText(labelResId);
        }
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        label.setTextColor(Color.WHITE);
        LayoutParams labelParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParam.gravity = Gravity.CENTER_HORIZONTAL;
        addView(label, labelParam);

        // Shadow is on by default; setLabelShadow(false) removes it.
        setLabelShadow(true);
    }

    public void setLabelShadow(boolean shadow) {
        if (shadow) {
            // Blur radius 5 (scaled), no horizontal offset, 3 down, black at alpha 127 of 255.
            label.setShadowLayer(DimenUtils.scaleWidth1080(5), 0, DimenUtils.scaleWidth16x9(3), ColorUtils.setAlphaComponent(Color.BLACK, 127));
        } else {
            // A zero radius removes the shadow layer.
            label.setShadowLayer(0, 0, 0, 0);
        }
    }

    /**
     * The 9-pixel padding is raw pixels, not scaled, and is not undone by setIconAndLabel; the
     * label is always made visible here.
     */
    public void setBitmap(Bitmap bitmap, int labelResId, ImageView.ScaleType scaleType) {
        imageContainer.setPadding(9, 9, 9, 9);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(scaleType);
        label.setVisibility(VISIBLE);
        label.setText(labelResId);
    }

    /**
     * A labelResId of -1 hides the label but keeps its previous text.
     */
    public void setIconAndLabel(int iconResId, int labelResId) {
        imageView.setImageResource(iconResId);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        label.setVisibility(labelResId == -1 ? GONE : VISIBLE);
        if (labelResId != -1) {
            label.setText(labelResId);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }
}
