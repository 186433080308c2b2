/*
 * Shows one frame thumbnail as the cell for view type 2, with an overlay on top that is visible
 * only while the cell is selected. bind accepts the item's data either as a drawable resource id
 * or as anything Glide can load. The adapter calls onSelected or onUnSelected on every bind, which
 * switches the overlay's visibility.
 */
package com.elnenor.camera.recyclerView.video;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elnenor.camera.recyclerView.my.AbsItem;
import com.elnenor.camera.recyclerView.my.FrameConfig;
import com.elnenor.camera.recyclerView.my.ListItem;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.video.utils.DrawableUtils2;
import com.bumptech.glide.Glide;

public class VideoSingeItem extends AbsItem {

    private ImageView imageView;
    private View maskView;

    public VideoSingeItem(@NonNull Context context, @NonNull FrameConfig frameConfig) {
        super(context,frameConfig);
    }

    @Override
    public void bind(ListItem listItem, int position) {
        // An Integer is taken as a resource id and set at once; any other value, such as a path,
        // goes through Glide, which loads it asynchronously into the same view.
        if (listItem.getData() instanceof Integer){
            imageView.setImageResource((Integer) listItem.getData());
        }else{
            Glide.with(getContext()).load(listItem.getData()).into(imageView);
        }

    }

    @Override
    public void onSelected() {
        maskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnSelected() {
        // GONE rather than INVISIBLE, though the overlay fills the cell either way, so layout does
        // not change.
        maskView.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // MATCH_PARENT on both sides makes the thumbnail fill the cell, and CENTER_CROP trims
        // whichever dimension overflows.
        FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        imageViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(imageView,imageViewLayoutParams);

        // Added after the image so it paints over it; the background comes from DrawableUtils2
        // with a blue color and a size of 10 scaled from a 1080-wide layout.
        maskView = new View(getContext());
        maskView.setBackground(DrawableUtils2.createDrawable(0xFF196EFF, ScreenAdapter.adaptWidth1080(10)));
        FrameLayout.LayoutParams maskViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(maskView,maskViewLayoutParams);
    }
}
