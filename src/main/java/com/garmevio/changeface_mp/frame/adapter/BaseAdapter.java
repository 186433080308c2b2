/*
 * Base RecyclerView adapter in which subclasses create view holders and report the item count.
 * Binding wires each item view's click and long-click to listeners set from outside, passing the
 * item view and its bound position. All items share one click gate, so a second click within 400
 * ms of a handled one is ignored.
 */
package com.garmevio.changeface_mp.frame.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {


    /**
     * Shared by every item, and true means a click is accepted; each handled click closes it and
     * it reopens 400 ms later.
     */
    private boolean isReClick = true;
    public OnItemClickListener mOnItemClickListener;
    public OnItemLongClickListener mOnItemLongClickListener;
    public OnViewClickListener mOnViewClickListener;

    @Override
    public abstract T onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract int getItemCount();


    /**
     * Subclasses that override this must call super or their items get no click handling;
     * listeners are replaced on every bind, so a recycled view reports the position it was last
     * bound to.
     */
    @Override
    public void onBindViewHolder(final T holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && isReClick) {
                    isReClick = false;
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                    // The Handler takes the looper of the thread running onClick, the UI thread,
                    // so the gate reopens there; a tap 200 ms after a handled one is dropped, and
                    // a tap at 450 ms goes through.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isReClick = true;
                        }
                    }, 400);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(holder.itemView, position);
                }
                // Returning true consumes the long press even when no listener is set, so it is
                // not followed by a click.
                return true;
            }
        });
    }

    //设置点击监听。
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    //设置长按监听。
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener){
        mOnItemLongClickListener = onItemLongClickListener;
    }

    //监听点击事件。
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    //监听长按事件。
    public interface OnItemLongClickListener{
        void onItemLongClick(View view, int position);
    }

    public interface OnViewClickListener{
        void onViewClick(int row, int position);
    }

}
