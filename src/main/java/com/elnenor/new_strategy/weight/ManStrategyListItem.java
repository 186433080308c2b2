/*
 * Puts a vertical RecyclerView into a RelativeLayout and lists ListBean entries as SuggestItem
 * rows, with title, description, time and cover. The item registers itself as the adapter's click
 * listener and passes clicks and long clicks on to an outer ItemClickListener. setData only
 * refills the list the adapter was built with, so refresh must follow for the rows to change.
 */
package com.elnenor.new_strategy.weight;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.ListItemDecoration;

import com.elnenor.new_strategy.bean.ManStrategyListData;
import com.elnenor.setting.adapter.BaseRecyclerAdapter;
import com.elnenor.setting.listener.ItemClickListener;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public class ManStrategyListItem extends RelativeLayout implements ItemClickListener {
    private RelativeLayout.LayoutParams listParams;
    private ItemClickListener itemClickListener;
    private ManStrategyListAdapter adapter;

    public ManStrategyListItem(Context context) {
        super(context);
        initViews();
    }
    /**
     * This instance is handed to the adapter in initViews; setData refills it and never replaces
     * it.
     */
    private ArrayList<ManStrategyListData.DataBean.RetDataBean.ListBean> items=new ArrayList<>();
    private void initViews() {
        listParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView=new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        ListItemDecoration itemDecoration=new ListItemDecoration(ScreenAdapter.adaptHeight1920(56),0);
        recyclerView.addItemDecoration(itemDecoration);
        adapter=new ManStrategyListAdapter(items);
        // Registering itself, rather than the outer listener, lets a listener set later through
        // setOnItemClickLitener still receive events.
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        addView(recyclerView,listParams);
    }

    @Override
    public void onItemClick(View view, final int position, RecyclerView.ViewHolder holder) {
        if(itemClickListener!=null){
            itemClickListener.onItemClick(view,position,holder);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if(itemClickListener!=null){
            itemClickListener.onItemLongClick(view,position);
        }
    }

    /**
     * Clears, then copies every element, duplicates included; a null list throws at addAll. The
     * adapter is not notified here.
     */
    public void setData(List<ManStrategyListData.DataBean.RetDataBean.ListBean> manlist) {
        items.clear();
        items.addAll(manlist);
    }


    public void setOnItemClickLitener(ItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    class ManStrategyListAdapter extends BaseRecyclerAdapter<ManStrategyListData.DataBean.RetDataBean.ListBean, BaseRecyclerAdapter.BaseViewHolder> {

        public ManStrategyListAdapter(List<ManStrategyListData.DataBean.RetDataBean.ListBean> data) {
            super(data);
        }

        @Override
        protected void bindItem(BaseViewHolder holder, ManStrategyListData.DataBean.RetDataBean.ListBean item, int position) {
            // The cast holds because createItemView builds a SuggestItem for every view type.
            holder.setText(((SuggestItem) holder.itemView).getTv_title(), item.getTitle());
            holder.setText(((SuggestItem) holder.itemView).getTv_Content(), item.getDesc());
            holder.setText(((SuggestItem) holder.itemView).getTv_Time(), item.getAdd_time());
            // Passes the row view's width and height as they are at bind time, along with the
            // cover URL.
            holder.loadImage(((SuggestItem) holder.itemView).getIv_Cover(), holder.itemView.getWidth(), holder.itemView.getHeight(), item.getCover_url());
        }

        @Override
        protected View createItemView(ViewGroup parent, int viewType) {
            return new SuggestItem(getContext());
        }
    }


}
