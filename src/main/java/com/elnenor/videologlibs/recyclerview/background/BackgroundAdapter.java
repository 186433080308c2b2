/*
 * Adapts a list of background entries to two kinds of cells: an OriginalItemInfo entry gets view
 * type 64 and a BackgroundOriginal cell, and every other entry is built by the base class and
 * bound as a BackgroundItem. Each bound cell carries its position as its view tag, and onClick
 * reads that tag back to find the entry. When an entry whose state is Need_download, Downloading
 * or Wait is selected or tapped, the base selection logic is skipped and the click goes straight
 * to the listener.
 */
package com.elnenor.videologlibs.recyclerview.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsConfig;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.recyclerview.AbsBaseAdapter;
import com.elnenor.videologlibs.recyclerview.AbsItemEventListener;
import com.elnenor.videologlibs.resource.Type;
import com.bumptech.glide.Glide;

public class BackgroundAdapter extends AbsBaseAdapter {

    /**
     * Same object the base class holds as its config, kept here with its concrete type so new
     * BackgroundOriginal cells can be built from it.
     */
    private BackgroundConfig backgroundConfig;

    /**
     * Listener that also hears about pending entries selected through SetSelectByUri: it gets
     * false after the scroll is requested and true once the posted click has run. The default does
     * nothing.
     */
    public static class SelectionCallback extends AbsItemEventListener{
        public void onSelectionChanged(boolean isChanged) {
        }
    }

    public static class ItemInfo extends AbsBaseAdapter.AbsItemInfo {
        private static final long serialVersionUID = -5878749163177549794L;

    }

    public static final class OriginalItemInfo extends ItemInfo{
        /**
         * Uri given to the original-image entry; getItemViewType picks that entry out by its
         * class, not by this value.
         */
        public static final int ORIGINAL_ITEM_URI = 0;//原图uri

        private static final long serialVersionUID = -7246327421055485103L;

        public OriginalItemInfo(){
            m_uri = ORIGINAL_ITEM_URI;
        }


    }
    protected static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    public BackgroundAdapter(AbsConfig config) {
        // The config must be a BackgroundConfig, or the cast below throws ClassCastException.
        super(config);
        backgroundConfig = (BackgroundConfig) config;
    }

    /**
     * For a pending entry this scrolls to it if asked, posts the click, and returns the index
     * without calling SetSelectByIndex. Any other entry, or any info that is not an ItemInfo, goes
     * to SetSelectByIndex.
     */
    @Override
    public int SetSelectByUri(int uri, boolean scrollTo,boolean focus) {
        int index = GetIndex(m_infoList, uri);
        AbsBaseAdapter.AbsItemInfo info = getItemAt(index);

        if(info instanceof ItemInfo){
            if(info.getState() == Type.State.Need_download || info.getState() == Type.State.Downloading || info.getState() == Type.State.Wait){
                if (scrollTo) {
                    scrollToIndex(index, true);
                    if (m_onItemClickListener instanceof SelectionCallback) {
                        ((SelectionCallback) m_onItemClickListener).onSelectionChanged(false);
                    }
                }
                // Posting to the list's queue makes the click and the true notice run only after
                // the messages already queued, including the scroll just requested.
                m_parent.post(() -> {
                    if (focus) {
                        if (m_onItemClickListener != null) {
                            m_onItemClickListener.OnItemClick(info, index);
                        }
                    }
                    if (m_onItemClickListener instanceof SelectionCallback) {
                        ((SelectionCallback) m_onItemClickListener).onSelectionChanged(true);
                    }
                    return;
                });
                return index;
            }
        }
        return SetSelectByIndex(index,scrollTo,focus);
    }

    protected void scrollToPositionCentered(int index) {
        // The offset places the item's center on def_parent_center_x. For example, center 360,
        // item_l 16, item_w 176 and left padding 28 give 360 - (16 + 88 + 28) = 228.
        int offset = m_config.def_parent_center_x - (m_config.def_item_l + m_config.def_item_w / 2 + m_config.def_parent_left_padding);

        // The cast throws if the list uses any other kind of layout manager. A null manager means
        // no scroll.
        LinearLayoutManager lm = (LinearLayoutManager) m_parent.getLayoutManager();
        if(lm != null){
            lm.scrollToPositionWithOffset(index,offset);
        }
    }

    @Override
    public int getItemViewType(int i) {
        // The number 64 marks the original entry, and onCreateViewHolder and onBindViewHolder test
        // for the same value, so all three must change together.
        if (getItemAt(i) instanceof OriginalItemInfo) {
            return 64;
        }
        return super.getItemViewType(i);

    }

    @Override
    protected BaseItem initItem(Context context) {
        return new BackgroundItem(context, m_config);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Every entry must be an ItemInfo or this cast throws. SetData runs before onSelected or
        // onUnSelected because BackgroundItem.SetData sets mask and badge visibility from the
        // download progress, and the selection call then adjusts them.
        ItemInfo info = (ItemInfo) getItemAt(i);
        if (info == null) {
            return;
        }

        if (holder.getItemViewType() == 64) {
            BackgroundOriginal backgroundOriginal = (BackgroundOriginal) holder.itemView;
            // The position stored as the tag is what onClick reads back.
            backgroundOriginal.setTag(i);
            backgroundOriginal.SetData(info, i);
            if (m_currentSel == i) {
                backgroundOriginal.onSelected();
            } else {
                backgroundOriginal.onUnSelected();
            }
            backgroundOriginal.setOnTouchListener(mOnEventListener);
        } else {
            BackgroundItem item = (BackgroundItem) holder.itemView;
            item.setTag(i);
            item.SetData(info, i);
            if (m_currentSel == i) {
                item.onSelected();
            } else {
                item.onUnSelected();
            }
            item.setOnTouchListener(mOnEventListener);
        }

    }

    @Override
    protected void onClick(View view) {
        int index = (int)view.getTag();
        if(view instanceof BackgroundItem){
            BackgroundItem item = (BackgroundItem) view;
            AbsBaseAdapter.AbsItemInfo info = (ItemInfo) getItemAt(index);
            if(info != null){
                if(info.getState() == Type.State.Need_download || info.getState() == Type.State.Downloading || info.getState() == Type.State.Wait){
                    item.onClick();
                    if(m_onItemClickListener != null){
                        m_onItemClickListener.OnItemClick(getItemAt(index),index);
                    }
                    return;
                }
            }
        }

        super.onClick(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 64) {
            // The original cell is sized to the config's item width and height. Other view types
            // come from the base class.
            FrameLayout frameLayout = new BackgroundOriginal(parent.getContext(), backgroundConfig);
            frameLayout.setLayoutParams(new RecyclerView.LayoutParams(m_config.def_item_w, m_config.def_item_h));
            return new ViewHolder(frameLayout);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        if (view instanceof BackgroundItem) {
            BackgroundItem item = (BackgroundItem) view;
            // This empties Glide's whole memory cache, not just this cell's image, each time a
            // BackgroundItem is recycled.
            Glide.get(item.imageView.getContext()).clearMemory();
        }
        super.onViewRecycled(holder);
    }

    protected void scrollToIndex(int index, boolean force_center) {
        // Nothing happens for a null list or an index outside 0 to size minus 1. A visible view is
        // centered with scrollByCenter; otherwise, or when force_center is false, the offset
        // scroll is used.
        if (m_infoList != null && m_infoList.size() > index) {
            if (index >= 0) {
                View v;
                if (force_center && (v = getVisibleItem(index)) != null) {
                    scrollByCenter(v);
                } else {
                    scrollToPositionCentered(index);
                }
            }
        }
    }
}
