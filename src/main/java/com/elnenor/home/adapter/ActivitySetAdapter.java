/*
 * Supplies ActivityItemView rows to a recycler list of activity entries. createItemView sizes and
 * builds each row, and bindItem fills it from one ActivitySetInfoBeen through the BaseViewHolder
 * helpers.
 */
package com.elnenor.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.home.customview.ActivityItemView;
import com.elnenor.setting.adapter.BaseRecyclerAdapter;
import com.elnenor.specialActivity.bean.ActivitySetInfoBeen;
import com.elnenor.utils.ScreenAdapter;

import java.util.List;

public class ActivitySetAdapter extends BaseRecyclerAdapter<ActivitySetInfoBeen, BaseRecyclerAdapter.BaseViewHolder> {
    private Context context;

    public ActivitySetAdapter(Context context, List<ActivitySetInfoBeen> mData) {
        super(mData);
        this.context = context;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, ActivitySetInfoBeen item, int position) {
        // The cast holds because createItemView returns only ActivityItemView. The read count goes
        // into countView and the like count into labelView.
        ActivityItemView acitivityView = (ActivityItemView) holder.itemView;
        holder.loadImage2(acitivityView.imageView,item.getCover_img_url());
        holder.setText(acitivityView.countView, String.valueOf(item.getReadNum()));
        holder.setText(acitivityView.labelView, String.valueOf(item.getLike_num()));
        holder.setText(acitivityView.titleView, item.getTitle());
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        // Sizes are set before buildLayout: a square image as wide as the screen, and an overlay
        // of the same width whose height is 546 scaled by adaptWidth1080.
        ActivityItemView view = new ActivityItemView(context);
        view.imageWidth = ShareData.getScreenW();
        view.imageHeight = ShareData.getScreenW();
        view.overlayWidth = view.imageWidth;
        view.overlayHeight = ScreenAdapter.adaptWidth1080(546);
        view.buildLayout();
        return view;
    }
}
