/*
 * Shows content-center items as a list of ThemeItemView cells. createItemView builds each cell
 * from sizes the adapter computes once, and bindItem fills that cell's cover image and title from
 * the ContentCenterBean at its position. ClearCache lets the owner drop Glide's in-memory images.
 */
package com.elnenor.content.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.content.module.ContentCenterBean;
import com.elnenor.strategy.widget.ThemeItemView;
import com.elnenor.framework.MyFramework2App;
import com.elnenor.setting.adapter.BaseRecyclerAdapter;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.PercentUtil;

import java.util.List;

public class ContentCenterAdapter extends BaseRecyclerAdapter<ContentCenterBean, BaseRecyclerAdapter.BaseViewHolder> {
    /**
     * The cover is square, with both sides set to the full screen width.
     */
    private int m_imgW = ShareData.m_screenWidth;
    private int m_imgH = ShareData.m_screenWidth;
    /**
     * These sizes are computed once per adapter, when it is created, and reused for every cell it
     * builds.
     */
    private int m_headW = PercentUtil.WidthPxxToPercent(80);
    private int m_headH = PercentUtil.WidthPxxToPercent(80);
    private int m_viewH = PercentUtil.WidthPxxToPercent(546);


    public ContentCenterAdapter(List<ContentCenterBean> data) {
        super(data);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, ContentCenterBean data, final int position) {
        // The cast holds only because createItemView always returns a ThemeItemView. Cover URL and
        // title must be non-null, since toString() is called on each.
        holder.loadImage(((ThemeItemView) holder.itemView).coverView, data.getCover_url().toString());
        holder.setText(((ThemeItemView) holder.itemView).titleView, data.getTitle().toString());


    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        // Every size must be assigned before buildViews runs, so keep new size fields above that
        // call.
        ThemeItemView m_itemView = new ThemeItemView(MyFramework2App.getInstance().getApplicationContext());
        m_itemView.coverWidth = m_imgW;
        m_itemView.coverHeight = m_imgH;
        m_itemView.overlayWidth = m_imgW;
        m_itemView.overlayHeight = m_viewH;
        m_itemView.extraWidth = m_headW;
        m_itemView.extraHeight = m_headH;
        m_itemView.buildViews();
        return m_itemView;
    }

    /**
     * Clears Glide's memory cache (not the disk).
     */
    public void ClearCache() {
        GlideUtil_4_x.clearCache(MyFramework2App.getInstance().getApplicationContext(), false);
    }
}
