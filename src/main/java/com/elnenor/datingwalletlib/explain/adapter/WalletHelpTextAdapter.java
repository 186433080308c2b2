/*
 * Shows help topics as a RecyclerView list. Each row's text is the item's value, and tapping a row
 * hands that value and the item's key to an optional listener. The list given to the constructor
 * or to setData is kept by reference, not copied, and setData refreshes every row.
 */
package com.elnenor.datingwalletlib.explain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.explain.data.HelpTextResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：帮助说明 ，RecyclerView 的适配器
 */
public class WalletHelpTextAdapter extends RecyclerView.Adapter<WalletHelpTextAdapter.HelpViewHolder> {
    // 数据
    private List<HelpTextResultBean.DataBean> data;
    private LayoutInflater inflater;

    /**
     * A null list becomes an empty ArrayList, so getItemCount and binding never meet null; the
     * inflater comes from the given context.
     */
    public WalletHelpTextAdapter(List<HelpTextResultBean.DataBean> data, Context mContext) {
        if (data == null) {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * 填充数据
     */
    private void bindText(HelpViewHolder holder, final int position) {
        holder.textView.setText(data.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    // 跳转的点击事件
    private OnItemClickListener itemClickListener;

    // 跳转的点击事件
    public interface OnItemClickListener {
        void onItemClick(String clickText, String url);
    }

    /**
     * May be set or replaced at any time. Clicks read the field when they happen, so a null
     * listener just makes taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void bindClickListener(HelpViewHolder holder, final int position) {
        // 设置点击的监听
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // Passes the value as clickText and the key as url.
                    itemClickListener.onItemClick(data.get(position).getValue(), data.get(position).getKey());
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, int position) {
        bindText(holder, position);
        // 设置点击的监听
        bindClickListener(holder, position);
    }


    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false because RecyclerView attaches them itself.
        return new HelpViewHolder(inflater.inflate(R.layout.item_wallet_help_recycler, parent, false));
    }


    /**
     * 更新数据
     */
    public void setData(List<HelpTextResultBean.DataBean> data) {
        // A null list is ignored, and the rows already shown stay as they are.
        if (data == null) return;
        this.data = data;
        // Rebinds all rows, since no per-item change information is tracked.
        notifyDataSetChanged();
    }


    public class HelpViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;

        private TextView textView;

        public HelpViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_item_help);
            textView = itemView.findViewById(R.id.tv_item_help);
        }
    }


}
