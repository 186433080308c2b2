/*
 * Builds one grid cell from layered children: a cover image, a centered loading icon, and a mark
 * layer holding a full-size image and a centered delete icon. The cover and the mark layer are
 * squares half the screen width on a side. The loading icon and the mark layer start hidden. Later
 * children draw above earlier ones, so the shown mark layer covers the cover image. Getters expose
 * the children so callers can load images and toggle the mark.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ShareData;
import com.elnenor.mancamera2017.R;

public class MoreLineItemView extends RelativeLayout {
    private final Context context;


    public MoreLineItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private ImageView img;
    private ImageView loadingImage;
    private RelativeLayout markLayer;
    private ImageView markImage, deleteImage;

    private void initViews() {
        LayoutParams layoutParams;

        // Width and height are both half the screen width, giving a square cover.
        layoutParams = new LayoutParams(ShareData.getScreenW() / 2, ShareData.getScreenW() / 2);
        img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setLayoutParams(layoutParams);
        addView(img);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        loadingImage = new ImageView(context);
        loadingImage.setImageResource(R.drawable.p2d_more_line_item_view_02d8);
        loadingImage.setLayoutParams(layoutParams);
        loadingImage.setVisibility(View.GONE);
        addView(loadingImage);

        // Same square size as the cover, so the mark layer covers it exactly.
        layoutParams = new LayoutParams(ShareData.getScreenW() / 2, ShareData.getScreenW() / 2);
        markLayer = new RelativeLayout(context);
        markLayer.setVisibility(GONE);
        markLayer.setLayoutParams(layoutParams);
        addView(markLayer);

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        markImage = new ImageView(context);
        markImage.setScaleType(ImageView.ScaleType.FIT_XY);
        markImage.setLayoutParams(layoutParams);
        markLayer.addView(markImage);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        deleteImage = new ImageView(context);
        deleteImage.setImageResource(R.drawable.p2d_more_line_item_view_028a);
        deleteImage.setLayoutParams(layoutParams);
        markLayer.addView(deleteImage);
    }

    public ImageView getImg() {
        return img;
    }

    /**
     * Only replaces the reference that getImg returns; the image already added to the layout stays
     * in place.
     */
    public void setImg(ImageView img) {
        this.img = img;
    }

    public ImageView getIv_Mark() {
        return markImage;
    }

    public ImageView getIv_delete() {
        return deleteImage;
    }

    public ImageView getIv_loading() {
        return loadingImage;
    }

    public RelativeLayout getRl_Mark() {
        return markLayer;
    }

}
