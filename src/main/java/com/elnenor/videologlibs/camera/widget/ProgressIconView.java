/*
 * Icon view that can overlay a spinning circular progress ring. ensureViews creates the ring
 * drawable and the ImageView that shows it only when needed, and setLoading always calls it first.
 * initView stops and drops the drawable but keeps the ImageView, so the next setLoading builds a
 * fresh drawable and reattaches it there.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.recyclerview.CircularProgressDrawableImpl;
import com.elnenor.videologlibs.utils.DimenUtils;

public class ProgressIconView extends IconView {
    protected CircularProgressDrawableImpl progressDrawable;
    protected ImageView imageView2;

    public ProgressIconView(Context context) {
        super(context);
    }

    public ProgressIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProgressIconView(Context context, int defStyleAttr, int defStyleRes) {
        super(context, defStyleAttr, defStyleRes);
    }

    /**
     * Creates whichever of the drawable and its ImageView is missing. A new drawable is set on an
     * existing ImageView, and a new ImageView is added full size to the inherited imageContainer
     * with the current drawable.
     */
    private void ensureViews(){
        if (progressDrawable == null){
            progressDrawable = new CircularProgressDrawableImpl(getContext());
            progressDrawable.setArrowEnabled(false);
            progressDrawable.setCenterRadius(DimenUtils.scaleWidth1080(24));
            progressDrawable.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
            progressDrawable.setStrokeCap(Paint.Cap.ROUND);
            // A background color of 0 is fully transparent. The one-color scheme draws the ring in
            // the white_60 resource color, starting at the top (-90 degrees).
            progressDrawable.setBackgroundColor(0);
            progressDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.white_60)});
            progressDrawable.setStartAngle(-90.0F);
            progressDrawable.setReverse(false);
            if (imageView2 != null) {
                imageView2.setImageDrawable(progressDrawable);
            }
        }
        if (imageView2 == null) {
            imageView2 = new ImageView(getContext());
            imageView2.setImageDrawable(progressDrawable);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageContainer.addView(imageView2, params);
        }
    }

    /**
     * Stops and releases the progress drawable and clears the image, leaving the ImageView in
     * place for reuse.
     */
    public void initView() {
        if (imageView2 != null){
            imageView2.setImageDrawable(null);
        }
        if (progressDrawable != null){
            progressDrawable.stop();
            progressDrawable = null;
        }
    }

    /**
     * Starting or stopping the animation goes together with showing or hiding the ImageView, and
     * hiding uses GONE.
     */
    public void setLoading(boolean value){
        ensureViews();
        if (value){
            progressDrawable.start();
            imageView2.setVisibility(View.VISIBLE);
        }else {
            progressDrawable.stop();
            imageView2.setVisibility(View.GONE);
        }
    }
}
