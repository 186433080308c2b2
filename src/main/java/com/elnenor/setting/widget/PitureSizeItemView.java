/*
 * Builds one fixed-height row for a picture-size list: a label on the left and a selection icon on
 * the right, both vertically centered inside an inner RelativeLayout. Both children get resource
 * ids, so callers reach them with findViewById to set the label text and to show the icon on the
 * chosen row. Nothing else is kept on the view beyond the context used to create the children.
 */
package com.elnenor.setting.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ShareData;
import com.elnenor.mancamera2017.R;

public class PitureSizeItemView extends RelativeLayout {

    private Context context;

    public PitureSizeItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Row height comes from ShareData.PxToDpi_xxhdpi(100) and margins use the same helper, so
        // all spacing scales together.
        RelativeLayout.LayoutParams rootLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xxhdpi(100));
        RelativeLayout rl = new RelativeLayout(context);
        this.addView(rl, rootLP);

        RelativeLayout.LayoutParams tvLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLP.addRule(RelativeLayout.CENTER_VERTICAL);
        tvLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvLP.leftMargin = ShareData.PxToDpi_xxhdpi(20);
        TextView tv = new TextView(context);
        tv.setId(R.id.item_picturesites_tv);
        rl.addView(tv, tvLP);

        RelativeLayout.LayoutParams ivLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivLP.addRule(RelativeLayout.CENTER_VERTICAL);
        ivLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivLP.rightMargin = ShareData.PxToDpi_xxhdpi(20);
        ImageView iv = new ImageView(context);
        iv.setId(R.id.item_picturesites_im);
        iv.setImageResource(R.drawable.setting_size_selected_icon);
        // Starts GONE so no row appears selected until a caller looks the icon up by its id and
        // makes it visible.
        iv.setVisibility(GONE);
        rl.addView(iv, ivLP);

    }
}
