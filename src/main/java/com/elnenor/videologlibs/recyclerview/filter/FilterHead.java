/*
 * Shows a header tile with two icons, blur at the top and dark corners at the bottom. Each icon is
 * tinted blue when its flag in the bound FilterAdapter.HeadItemInfo is set and has its color
 * filter cleared otherwise. SetData stores the info object and applies this rule. onClick applies
 * the same rule again from the stored object and changes no flag.
 */
package com.elnenor.videologlibs.recyclerview.filter;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.utils.ViewUtils;

public class FilterHead extends BaseItem {
    public ImageView blurIcon;
    public ImageView darkCornersIcon;
    /**
     * This is the object passed to SetData, not a copy, so onClick reflects flag changes made to
     * it after binding. It stays null until SetData receives a HeadItemInfo, and onClick
     * dereferences it.
     */
    private FilterAdapter.HeadItemInfo headInfo;

    public FilterHead(@NonNull Context context, FilterConfig filterConfig) {
        super(context, filterConfig);
        initViews();
    }

    private void initViews() {
        blurIcon = new ImageView(getContext());
        blurIcon.setImageResource(R.drawable.ic_liquefaction);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(blurIcon, params);

        darkCornersIcon = new ImageView(getContext());
        darkCornersIcon.setImageResource(R.drawable.ic_darkcorners);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(darkCornersIcon, params);
    }

    @Override
    public void SetData(AbsAdapter.ItemInfo itemInfo, int pos) {
        if (itemInfo instanceof FilterAdapter.HeadItemInfo) {
            this.headInfo = (FilterAdapter.HeadItemInfo) itemInfo;
            if (this.headInfo.isSelectBlur) {
                ViewUtils.setImageTint(getContext(), blurIcon, getResources().getColor(R.color.blue));
            } else {
                blurIcon.setColorFilter(null);
            }

            if (this.headInfo.isSelectDark) {
                ViewUtils.setImageTint(getContext(), darkCornersIcon, getResources().getColor(R.color.blue));
            } else {
                darkCornersIcon.setColorFilter(null);
            }
        }
    }

    @Override
    public void onClick() {
        // Uses the same branches as SetData. For example, isSelectBlur true and isSelectDark false
        // gives a blue blur icon and a dark-corners icon with no color filter.
        if (headInfo.isSelectBlur) {
            ViewUtils.setImageTint(getContext(), blurIcon, getResources().getColor(R.color.blue));
        } else {
            blurIcon.setColorFilter(null);
        }

        if (headInfo.isSelectDark) {
            ViewUtils.setImageTint(getContext(), darkCornersIcon, getResources().getColor(R.color.blue));
        } else {
            darkCornersIcon.setColorFilter(null);
        }
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onUnSelected() {

    }
}
