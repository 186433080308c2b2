/*
 * Renders one picker cell: a square, center-cropped thumbnail loaded by Glide from a Media path,
 * with a duration label in the bottom-right corner that is shown only for videos. setMedia fills
 * both children or clears them, so a reused cell shows no stale content.
 */
package com.elnenor.videoalbumlibs.album;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.paging.model.Media;
import cn.garmevio.tianutils.ShareData;

import com.bumptech.glide.Glide;

class AlbumCell extends FrameLayout {
    private ImageView thumbnail;
    private TextView durationText;
    private Context context;

    public AlbumCell(Context context) {
        super(context);
        this.context = context;
        initViews();
        // FrameLayout skips its own drawing by default, and clearing that flag makes this cell
        // draw.
        setWillNotDraw(false);
    }

    private void initViews() {
        thumbnail = new ImageView(context) {

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The height is forced to the measured width, so the thumbnail is always square.
                // For example, a 360 px wide cell gets a 360x360 image.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int width = getMeasuredWidth();
                setMeasuredDimension(width, width);
            }
        };
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams lp = new LayoutParams(-1, -1);
        thumbnail.setLayoutParams(lp);
        addView(thumbnail);

        durationText = new TextView(getContext());
        durationText.setTextSize(13f);
        durationText.setTextColor(0xFFFFFFFF);
        LayoutParams lp1 = new LayoutParams(-2, -2);
        lp1.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lp1.rightMargin = ShareData.PxToDpi_xhdpi(9);
        lp1.bottomMargin = ShareData.PxToDpi_xhdpi(4);
        addView(durationText, lp1);
    }

    public void setMedia(Media media) {
        if (media != null) {
            Glide.with(context)
                    .load(media.path)
                    .into(thumbnail);
            if (media.isVideo()) {
                durationText.setText(TimeFormatter.formatDuration(media.duration));
            } else {
                // Images get an empty label, so a reused cell never keeps a previous video's
                // duration.
                durationText.setText("");
            }

        } else {
            // A null media blanks the cell instead of leaving the last image in place.
            thumbnail.setImageDrawable(null);
            durationText.setText("");
        }
    }

    public Drawable getThumbnailDrawable() {
        return thumbnail.getDrawable();
    }
}
