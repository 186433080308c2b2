/*
 * Builds the "original" tile: a solid dark mask over the upper area, a check icon centred above it
 * and a caption strip along the bottom. It binds no item data. Only the selection callbacks change
 * it, by swapping the check icon between its selected and unselected images.
 */
package com.elnenor.videologlibs.recyclerview.filter;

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
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.DimenUtils;

public class FilterOriginal extends BaseItem {
    private View maskView;
    private ImageView checkIcon;
    private TextView label;
    /**
     * Opaque ARGB colors fixed in initViews, one for the mask and one for the caption background.
     */
    private int maskColor;
    private int labelBgColor;

    public FilterOriginal(@NonNull Context context, @NonNull FilterConfig config) {
        super(context, config);
        initViews();
    }

    private void initViews() {
        maskColor = 0xff333333;
        labelBgColor = 0xff292929;
        // Caption strip height. The mask and the board take it as a bottom margin so they end
        // where the caption starts.
        int boardSize = DimenUtils.scaleWidth720(45);
        maskView = new View(getContext());
        maskView.setBackgroundColor(maskColor);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP;
        params.bottomMargin = boardSize;
        addView(maskView, params);
        FrameLayout board = new FrameLayout(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.bottomMargin = boardSize;
        addView(board, params);
        checkIcon = new ImageView(getContext());
        // The icon starts with the selected image, so the tile looks selected until onUnSelected
        // is called.
        checkIcon.setImageResource(R.drawable.ic_filter_original_sel);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        board.addView(checkIcon, params);
        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setText(getContext().getString(R.string.original));
        label.setBackgroundColor(labelBgColor);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, boardSize);
        params.gravity = Gravity.BOTTOM;
        addView(label, params);
    }

    /**
     * Empty because the content is fixed. Rebinding keeps whichever check image the last selection
     * callback set.
     */
    @Override
    public void SetData(AbsAdapter.ItemInfo itemInfo, int pos) {

    }

    @Override
    public void onClick() {

    }

    @Override
    public void onSelected() {
        checkIcon.setImageResource(R.drawable.ic_filter_original_sel);
    }

    @Override
    public void onUnSelected() {
        checkIcon.setImageResource(R.drawable.ic_filter_original);
    }
}
