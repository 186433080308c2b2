/*
 * Builds one album-list row in code: a small left icon at the top, a 100x100 center-cropped
 * thumbnail below it, a title and subtitle block vertically centered past the thumbnail's end, and
 * an icon pinned to the row's end. The views are public fields so that an adapter can fill them,
 * and this class sets no content itself.
 */
package com.elnenor.videoalbumlibs.album;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

class AlbumItem extends RelativeLayout {
    public ImageView leftIcon;
    public ImageView thumbnail;
    public ImageView endIcon;
    public TextView titleText;
    public TextView subtitleText;

    private Context context;

    public AlbumItem(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        //container
        setPadding(ShareData.PxToDpi_xhdpi(40), ShareData.PxToDpi_xhdpi(20), ShareData.PxToDpi_xhdpi(40), ShareData.PxToDpi_xhdpi(20));

        //leftIcon
        leftIcon = new ImageView(context);
        // Generated ids are given only to the views that a RelativeLayout rule refers to: the left
        // icon, the thumbnail and the title.
        leftIcon.setId(View.generateViewId());
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.leftMargin = ShareData.PxToDpi_xhdpi(5);
        addView(leftIcon, lp);

        //thumbnail
        thumbnail = new ImageView(context);
        int thumbnailId = View.generateViewId();
        thumbnail.setId(thumbnailId);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lp = new LayoutParams(ShareData.PxToDpi_xhdpi(100), ShareData.PxToDpi_xhdpi(100));
        lp.topMargin = ShareData.PxToDpi_xhdpi(2);
        // The thumbnail is stacked below the left icon, so the row's height covers both.
        lp.addRule(RelativeLayout.BELOW, leftIcon.getId());

        addView(thumbnail, lp);

        //title & subtitle
        RelativeLayout thumbnailContainer = new RelativeLayout(context);
        lp = new LayoutParams(-2, -2);
        lp.leftMargin = ShareData.PxToDpi_xhdpi(40);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The nested container wraps both texts, so centering it centers the title and subtitle
        // together beside the thumbnail.
        lp.addRule(RelativeLayout.END_OF, thumbnail.getId());
        addView(thumbnailContainer, lp);

        titleText = new TextView(context);
        int titleId = View.generateViewId();
        titleText.setId(titleId);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(0xFFFFFFFF);
        lp = new LayoutParams(-2, -2);
        thumbnailContainer.addView(titleText, lp);

        subtitleText = new TextView(context);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subtitleText.setTextColor(0xFFFFFFFF);
        lp = new LayoutParams(-2, -2);
        lp.topMargin = ShareData.PxToDpi_xhdpi(12);
        // The subtitle sits below the title inside the nested container.
        lp.addRule(RelativeLayout.BELOW, titleText.getId());

        thumbnailContainer.addView(subtitleText, lp);

        //endIcon
        endIcon = new ImageView(context);
        lp = new LayoutParams(-2, -2);
        // Aligning to the parent end puts the icon on the right in left-to-right layouts and on
        // the left in right-to-left ones.
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(endIcon, lp);

    }
}
