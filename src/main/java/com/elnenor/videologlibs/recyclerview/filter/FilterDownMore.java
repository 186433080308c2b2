/*
 * Builds a fixed filter-list tile. It shows an image stretched over the whole cell, with a white
 * "more filter" caption in a strip along the bottom. It binds no data and every callback is empty,
 * so its look never changes after construction.
 */
package com.elnenor.videologlibs.recyclerview.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.DimenUtils;

public class FilterDownMore extends BaseItem {
    private ImageView icon;
    private TextView label;

    public FilterDownMore(@NonNull Context context, @NonNull FilterConfig config) {
        super(context, config);
        initViews();
    }

    private void initViews() {
        icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(R.drawable.ic_material_center);
        // The icon fills the whole cell. The label is added after it, so it draws on top and
        // covers the icon's bottom strip.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP;
        addView(icon, params);
        label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        label.setTextColor(Color.WHITE);
        // The label height comes from DimenUtils.scaleWidth720(45), the same value the other
        // filter tiles use for their caption strips.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.scaleWidth720(45));
        params.gravity = Gravity.BOTTOM;
        addView(label, params);
        label.setText(getContext().getString(R.string.more_filter));
    }
    /**
     * Empty because the tile has no per-item data, so rebinding it at any position leaves it
     * exactly as built.
     */
    @Override
    public void SetData(AbsAdapter.ItemInfo itemInfo, int pos) {

    }

    @Override
    public void onClick() {

    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onUnSelected() {

    }
}
