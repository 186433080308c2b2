/*
 * Shows one fixed drawable, centered and scaled with FIT_XY, as the cell for view type 1 in
 * VideoFrameAdapter. It ignores the bound data and the selection state, so every item in this slot
 * looks the same.
 */
package com.elnenor.camera.recyclerView.video;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elnenor.camera.recyclerView.my.AbsItem;
import com.elnenor.camera.recyclerView.my.FrameConfig;
import com.elnenor.camera.recyclerView.my.ListItem;
import com.elnenor.mancamera2017.R;

public class VideoOrItem extends AbsItem {

    private ImageView imageView;

    public VideoOrItem(@NonNull Context context, @NonNull FrameConfig frameConfig) {
        super(context,frameConfig);
    }

    /**
     * Left empty because the cell shows the same image for every item and position.
     */
    @Override
    public void bind(ListItem listItem, int position) {

    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onUnSelected() {

    }

    @Override
    public void initViews() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.camera_home_video_frame_or);
        // WRAP_CONTENT with center gravity keeps the image at the drawable's own size in the
        // middle of the cell, whatever size the adapter gives the cell.
        FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewLayoutParams.gravity = Gravity.CENTER;
        addView(imageView,imageViewLayoutParams);
    }
}
