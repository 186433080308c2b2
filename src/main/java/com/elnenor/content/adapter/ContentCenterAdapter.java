package com.elnenor.content.adapter;

import android.view.View;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.content.module.ContentCenterBean;
import com.elnenor.content.widget.ThemeItemView;
import com.elnenor.framework.MyFramework2App;
import com.elnenor.setting.adapter.BaseRecyclerAdapter;
import com.elnenor.utils.GlideImageLoader;
import com.elnenor.utils.PercentUtil;

import java.util.List;

/**
 * Binds each ContentCenterBean to a ThemeItemView cell that shows a cover image and a title.
 */
public class ContentCenterAdapter extends BaseRecyclerAdapter<ContentCenterBean, BaseRecyclerAdapter.BaseViewHolder> {
    /**
     * The cover is square. Both sides equal the screen width, and the cell width reuses m_imgW.
     */
    private int m_imgW = ShareData.m_screenWidth;
    private int m_imgH = ShareData.m_screenWidth;
    private int m_headW = PercentUtil.WidthPxxToPercent(80);
    private int m_headH = PercentUtil.WidthPxxToPercent(80);
    private int m_viewH = PercentUtil.WidthPxxToPercent(546);


    public ContentCenterAdapter(List<ContentCenterBean> data) {
        super(data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, ContentCenterBean data, final int position) {
        // The cast holds because setItemView always returns a ThemeItemView.
        holder.loadImage(((ThemeItemView) holder.itemView).m_img, data.getCover_url().toString(), MyFramework2App.getInstance().getApplicationContext());
        holder.setText(((ThemeItemView) holder.itemView).title_tv, data.getTitle().toString());


    }

    @Override
    protected View setItemView() {
        // All size fields are set before InitUI is called. New size fields must also be set before
        // that call.
        ThemeItemView m_itemView = new ThemeItemView(MyFramework2App.getInstance().getApplicationContext());
        m_itemView.m_imgW = m_imgW;
        m_itemView.m_imgH = m_imgH;
        m_itemView.m_viewW = m_imgW;
        m_itemView.m_viewH = m_viewH;
        m_itemView.m_headW = m_headW;
        m_itemView.m_headH = m_headH;
        m_itemView.InitUI();
        return m_itemView;
    }

    /**
     * Hands the application context to GlideImageLoader.Clear.
     */
    public void ClearCache() {
        GlideImageLoader.Clear(MyFramework2App.getInstance().getApplicationContext());
    }
}
