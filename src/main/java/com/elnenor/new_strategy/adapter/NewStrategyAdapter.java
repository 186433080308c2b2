/*
 * Binds strategy list entries to ThemeItemView cards, loading each entry's cover and avatar and
 * setting its title and author. The card dimensions are computed once in the constructor from the
 * screen width and ScreenAdapter scaling. They are applied to every new view before buildViews.
 */
package com.elnenor.new_strategy.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.framework.AppHolder;
import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.setting.adapter.BaseRecyclerAdapter;
import com.elnenor.strategy.widget.ThemeItemView;
import com.elnenor.utils.ScreenAdapter;

import java.util.List;

public class NewStrategyAdapter extends BaseRecyclerAdapter<ManStrategyListData.DataBean.RetDataBean.ListBean, BaseRecyclerAdapter.BaseViewHolder> {
    private int topSpacing;
    private int bottomSpacing;
    private int screenWidth;
    private int imageSize;
    private int cardHeight;

    public NewStrategyAdapter(List<ManStrategyListData.DataBean.RetDataBean.ListBean> itemBeanList) {
        super(itemBeanList);
        screenWidth = ShareData.m_screenWidth;
        // Scaled from 1440 on a 1920-based width. It is used as both the cover height and the
        // square decode size in bindItem.
        imageSize = ScreenAdapter.adaptWidth1920(1440);
        bottomSpacing = topSpacing = ScreenAdapter.adaptWidth1080(80);
        // Passed to the view as overlayHeight, which sets the height of the overlay band.
        cardHeight = ScreenAdapter.adaptWidth1920(351);

    }

    @Override
    protected void bindItem(BaseViewHolder holder, ManStrategyListData.DataBean.RetDataBean.ListBean item, int position) {

        // The cover is decoded at imageSize by imageSize even though the view is screenWidth wide.
        holder.loadImage(((ThemeItemView)holder.itemView).coverView,imageSize, imageSize, item.getCover_url());
        holder.setText(((ThemeItemView)holder.itemView).titleView, item.getTitle());
        holder.setText(((ThemeItemView)holder.itemView).labelView, item.getAuthor());
        holder.loadImage(((ThemeItemView)holder.itemView).iconView, item.getAvatar());

    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        ThemeItemView view = new ThemeItemView(AppHolder.getInstance().getApplicationContext());
        view.coverWidth = screenWidth;
        view.coverHeight = imageSize;
        view.overlayWidth = screenWidth;
        view.overlayHeight = cardHeight;
        view.extraWidth = bottomSpacing;
        view.extraHeight = topSpacing;
        // buildViews must come after every size field above is set.
        view.buildViews();
        return view;
    }
}
