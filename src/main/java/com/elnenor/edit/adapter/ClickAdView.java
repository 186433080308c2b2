/*
 * Builds a clickable horizontal row holding a fixed-width image with a centered white title over
 * it, then fills that row from ad data for each item. createView must run before bindView, because
 * it creates the image view, title view and corner transform that bindView reuses for every bind.
 * bindView sets the title, turns the transform's shelter flag on only when a title exists, and
 * loads the first ad image into the view through Glide. Glide center-crops and rounds the image
 * and skips the disk cache.
 */
package com.elnenor.edit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.customview.RoundCornerTransformation;
import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.home.adapter2.ItemBinder;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class ClickAdView implements ItemBinder<ClickAdRes> {

    private RoundCornerTransformation cornerTransform;

    private ImageView imageView;
    private TextView titleView;

    @Override
    public View createView(Context context) {

        LinearLayout layout = new LinearLayout(context);
        layout.setClickable(true);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        ScreenAdapter.adaptWidth1080(969);
        // The image container width is scaled from 969 on a 1080-wide design, and its height
        // matches the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenAdapter.adaptWidth1080(969), LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        layout.addView(relativeLayout, params);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        imageView = new ImageView(context);
        relativeLayout.addView(imageView, params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        relativeLayout.addView(titleView, params3);
        // The corner radius is 12 xxhdpi-based pixels converted for the current screen; a single
        // transform instance is shared across every bind of this view.
        cornerTransform = new RoundCornerTransformation(context, ShareData.PxToDpi_xxhdpi(12), 0);
        return layout;
    }

    @Override
    public void bindView(Context context, int position, ClickAdRes itemData) {

        // TextUtils.isEmpty treats null and "" alike, so a missing title clears any text left from
        // a previous bind instead of showing stale text.
        if (TextUtils.isEmpty(itemData.mTitle)) {
            titleView.setText("");
            cornerTransform.setIsNeedShelter(false);
        } else {
            titleView.setText(itemData.mTitle);
            cornerTransform.setIsNeedShelter(true);
        }

        // mAdm must hold at least one entry, since index 0 of an empty array throws; the loaded
        // request also picks up the shelter flag set just above.
        Glide.with(context).asBitmap().load(itemData.mAdm[0])
                .transform(new CenterCrop(), cornerTransform)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

    }

}
