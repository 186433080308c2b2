/*
 * Adapter for the album strip that builds VLogItem views and tracks whether a drag is in progress.
 * The dragging flag is set on drag start and cleared on drag end. onItemDelete reads it to choose
 * between only notifying the drag callback and the base class's full delete handling.
 */
package com.elnenor.videologlibs.album;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsConfig;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videoalbumlibs.album.BaseRhythmAdapter;

class VLogAdapter extends BaseRhythmAdapter {

    private boolean dragging;

    public VLogAdapter(AbsConfig config) {
        super(config);
    }

    @Override
    protected BaseItem initItem(Context context) {
        return new VLogItem(context);
    }

    @Override
    protected void onClick(View v) {
        super.onClick(v);
        // Called on every click, after the base click handling has run.
        CancelSelect();
    }


    @Override
    public void onDragEnd(RecyclerView.ViewHolder viewHolder) {
        dragging = false;
        super.onDragEnd(viewHolder);
    }

    @Override
    public boolean onDragStart(RecyclerView.ViewHolder viewHolder) {
        dragging = true;
        return super.onDragStart(viewHolder);
    }

    @Override
    public void onItemDelete(RecyclerView.ViewHolder holder) {
        if (dragging) {
            // While dragging, only report the deletion to the callback
            int position = holder.getAdapterPosition();
            // getAdapterPosition returns -1 when the holder is no longer bound, so any position
            // outside the list is ignored.
            if (position >= 0 && position < m_infoList.size()) {
                if (m_onDragCallBack != null) {
                    m_onDragCallBack.onItemDelete((AbsDragAdapter.ItemInfo) m_infoList.get(position), position);
                }
            }
        }else {
            super.onItemDelete(holder);
        }

    }
}
