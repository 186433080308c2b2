/*
 * Base RecyclerView adapter that attaches click and long-click listeners to each bound row. It
 * forwards both events, with the position captured at bind time, to the listeners set through the
 * setters. Subclasses must call super.onBindViewHolder for the listeners to be attached.
 */
package com.elnenor.datingwalletlib.integration.adapter;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 带点击和长按监听的基础适配器
 */

public abstract class IntegrationBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    /**
     * Shared by every row: after one click, clicks on any row of this adapter are ignored for 400
     * ms.
     */
    private boolean clickEnabled = true;

    /**
     * 添加item监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int postion);
    }


    /**
     * 子项点击事件调用显示方法
     */
    @Override
    public void onBindViewHolder(final T holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    if (!clickEnabled) {
                        return;
                    }
                    clickEnabled = false;
                    itemClickListener.onItemClick(holder.itemView, position);
                    // Reopens clicks 400 ms after the listener was called; without a listener set,
                    // clicks do nothing and the flag is never touched.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    }, 400);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(holder.itemView, position);
                }
                // Returns true even when no listener is set, so a long press never also triggers
                // the click.
                return true;
            }
        });

    }

    /**
     * 点击监听
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

}
