/*
 * Shows one image from a URL, stretched to fill a transparent relative layout and requested
 * through GlideUtil_4_x as soon as the view is constructed.
 */
package com.elnenor.specialActivity.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.utils.GlideUtil_4_x;

@SuppressLint("ViewConstructor")
public class ShowCompositionLineView extends RelativeLayout {
    private final Context context;

    private final String imageUrl;


    public ShowCompositionLineView(Context context, String url) {
        super(context);
        this.context = context;
        imageUrl = url;
        setBackgroundColor(Color.TRANSPARENT);
        initView();
    }

    private void initView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // FIT_XY stretches the image to the view's size without keeping its aspect ratio. The URL
        // is fixed at construction, so showing a different image needs a new view.
        GlideUtil_4_x.loadImage(getContext(), imageUrl, imageView);
        addView(imageView, params);
    }


}
