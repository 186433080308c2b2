/*
 * Renders the strategy column tabs and highlights one of them as selected. Each item is a
 * ColumItemView that shows the bean's name and shows its indicator whenever getShowRedPoint is not
 * 0. setSelectedPosition stores the new index and rebinds both the old and the new position.
 * bindItem then calls updateItemStyle, which compares the bound position with selectedPosition to
 * choose the style.
 */
package com.elnenor.new_strategy.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.framework.AppHolder;
import com.elnenor.mancamera2017.R;
import com.elnenor.new_strategy.bean.ManStrategyColumn;
import com.elnenor.new_strategy.weight.ColumItemView;
import com.elnenor.setting.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * 攻略栏目适配器
 */
public class ManStrategyColumnAdapter extends BaseRecyclerAdapter<ManStrategyColumn.ColumBean, BaseRecyclerAdapter.BaseViewHolder> {
    /**
     * 当前选中item的位置
     */
    private int selectedPosition;

    public ManStrategyColumnAdapter(List<ManStrategyColumn.ColumBean> itemBeanList) {
        super(itemBeanList);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * 设置要显示选中状态的条目素所引
     */
    public void setSelectedPosition(int position) {
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;
        // -1 is treated as "no previous selection". The field starts at 0, so until the first call
        // the item at position 0 is styled as selected.
        if (lastSelectedPosition != -1) {
            refreshItem(lastSelectedPosition);
        }
        // Example: moving from 2 to 5 rebinds item 2, which takes the unselected style, and item
        // 5, which takes the selected style.
        refreshItem(selectedPosition);
    }


    @Override
    protected void bindItem(BaseViewHolder holder, ManStrategyColumn.ColumBean item, int position) {
        ((ColumItemView)holder.itemView).setText(item.getName());
        if (item.getShowRedPoint() == 0) {
            ((ColumItemView)holder.itemView).setIndicatorVisible(false);
        } else {
            ((ColumItemView)holder.itemView).setIndicatorVisible(true);
        }
        // This runs on every bind, so a recycled view never keeps the style of the position it
        // last showed.
        updateItemStyle(position, holder);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        ColumItemView view = new ColumItemView(AppHolder.getInstance().getApplicationContext());
        // The colour and size set here are replaced by updateItemStyle on every bind.
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        return view;
    }

    public void updateItemStyle(int position, RecyclerView.ViewHolder holder) {
        // Selected items get white text at size 20 with the background view shown. All others get
        // size 15 in the resource colour with the background view gone.
        if (position == selectedPosition) {//选中状态的颜色
            ((ColumItemView)holder.itemView).setTextColor(0xffffffff);
            ((ColumItemView)holder.itemView).setTextSize(20);
            ((ColumItemView)holder.itemView).getmBGView().setVisibility(View.VISIBLE);
        } else {
            ((ColumItemView)holder.itemView).getmBGView().setVisibility(View.GONE);
            ((ColumItemView)holder.itemView).setTextSize(15);
            ((ColumItemView)holder.itemView).setTextColor(AppHolder.getInstance().getApplicationContext().getResources().getColor(R.color.p2c_camera_head_view_0139));//非选中状态的颜色
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
