/*
 * Binds the user's collected strategy entries to ThemeItemView cards, filling in the cover, title,
 * author label and avatar. The size values are worked out once in the constructor from the screen
 * width and ScreenAdapter scaling. createItemView copies them into each new view before buildViews
 * lays it out.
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

/**
 * 我的收藏攻略列表 adapter
 */
public class MyStrategyCollectAdapter extends BaseRecyclerAdapter<ManStrategyListData.DataBean.RetDataBean.ListBean, BaseRecyclerAdapter.BaseViewHolder> {
    private int topSpacing;
    private int bottomSpacing;
    private int screenWidth;
    private int imageSize;
    private int cardHeight;

    public MyStrategyCollectAdapter(List<ManStrategyListData.DataBean.RetDataBean.ListBean> itemBeanList) {
        super(itemBeanList);
        // Read once at construction, so later changes to ShareData.m_screenWidth do not reach this
        // adapter.
        screenWidth = ShareData.m_screenWidth;
        imageSize = ScreenAdapter.adaptWidth1920(1440);
        // A single scaled value serves as both top and bottom spacing. createItemView passes it in
        // as extraWidth and extraHeight.
        bottomSpacing = topSpacing = ScreenAdapter.adaptWidth1080(80);
        cardHeight = ScreenAdapter.adaptWidth1920(351);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, ManStrategyListData.DataBean.RetDataBean.ListBean item, int position) {
        // The cover is requested square at imageSize by imageSize, while the view shows it at
        // screenWidth by imageSize.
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
        // buildViews must run after the size fields above are assigned, because it lays the view
        // out from them.
        view.buildViews();
        return view;
    }

}
