/*
 * Draws the fixed "original" cell: a grey block with a centered icon, above a label strip of
 * DimenUtils.scaleWidth720(47) pixels that shows the R.string.original text. It shows no entry
 * data, and selection only swaps the icon between its selected and unselected drawables.
 */
package com.elnenor.videologlibs.recyclerview.background;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsConfig;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.DimenUtils;

public class BackgroundOriginal extends BaseItem {

    private View backgroundView;

    private TextView labelView;

    private ImageView iconView;

    private int backgroundColor;
    private int labelBackgroundColor;

    public BackgroundOriginal(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The label strip is drawn in a darker grey than the block above it.
        backgroundColor = Color.parseColor("#333333");
        labelBackgroundColor = Color.parseColor("#292929");
        int labelHeight = DimenUtils.scaleWidth720(47);

        backgroundView = new View(getContext());
        backgroundView.setBackgroundColor(backgroundColor);
        LayoutParams layoutParams = new LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );
        layoutParams.gravity = Gravity.TOP;
        // The bottom margin keeps the grey block clear of the label strip, which is pinned to the
        // bottom with the same height.
        layoutParams.bottomMargin = labelHeight;
        addView(backgroundView, layoutParams);

        // The icon sits inside this frame so it centers in the area above the label, not in the
        // whole cell.
        FrameLayout content = new FrameLayout(getContext());
        LayoutParams layoutParams1 = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        );
        layoutParams1.bottomMargin = labelHeight;
        addView(content, layoutParams1);

        iconView = new ImageView(getContext());
        // The icon starts with the selected drawable until onSelected or onUnSelected runs; the
        // adapter calls one of them on every bind.
        iconView.setImageResource(R.drawable.ic_filter_original_sel);
        LayoutParams layoutParams2 = new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        layoutParams2.gravity = Gravity.CENTER;
        content.addView(iconView, layoutParams2);

        labelView = new TextView(getContext());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextColor(0xffffffff);
        labelView.setText(getContext().getString(R.string.original));
        labelView.setBackgroundColor(labelBackgroundColor);
        LayoutParams layoutParams3 = new LayoutParams(
            LayoutParams.MATCH_PARENT, labelHeight
        );
        layoutParams3.gravity = Gravity.BOTTOM;
        addView(labelView, layoutParams3);
    }

    @Override
    public void SetData(AbsAdapter.ItemInfo info, int position) {

    }

    @Override
    public void onSelected() {
        iconView.setImageResource(R.drawable.ic_filter_original_sel);
    }

    @Override
    public void onUnSelected() {
        iconView.setImageResource(R.drawable.ic_filter_original);
    }

    /**
     * The adapter uses this constructor. initViews builds the same layout as the one-argument
     * constructor, and the adapter's layout params set the cell's size.
     */
    public BackgroundOriginal(@NonNull Context context, AbsConfig config) {
        super(context, config);
        BackgroundConfig bgconfig = (BackgroundConfig) config;
        initViews();
    }

    @Override
    public void onClick() {

    }
}
