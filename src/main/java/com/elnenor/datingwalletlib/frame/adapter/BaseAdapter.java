/*
 * RecyclerView adapter base that attaches click and long-click callbacks to each bound item view,
 * passing the item view and the position it was bound with. Clicks are throttled per adapter:
 * after one click is delivered, more clicks on any item are dropped for 400 ms by a flag that a
 * delayed Handler task resets.
 */
package com.elnenor.datingwalletlib.frame.adapter;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.accountbill.customview.refresh.JaneRecycleAdapter;

/**
 * RecyclerView 回收view添加监听事件
 */
public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends JaneRecycleAdapter<T> {

    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    /**
     * 添加对回收view的事件监听
     *
     * @param position holder位置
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
                    // The flag is shared by all items, so a quick tap on a second row inside the
                    // 400 ms window is ignored. It only takes effect while a click listener is
                    // set.
                    clickEnabled = false;
                    itemClickListener.onItemClick(holder.itemView, position);
                    // A Handler made here uses the looper of the clicking thread, the main thread,
                    // to clear the flag 400 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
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
                // Returns true even with no listener, which consumes the long press so no click
                // follows it.
                return true;
            }
        });

    }


    public void setOnItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        itemLongClickListener = longClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Starts true so the first click passes.
     */
    private boolean clickEnabled = true;
}
