/*
 * Turns a list of items into three kinds of cell views, picking each cell's class and fixed size
 * from its view type and the shared VideoFrameSize. onCreateViewHolder builds a VideoTotalItem,
 * VideoOrItem or VideoSingeItem for types 0, 1 and 2. onBindViewHolder then fills the cell from
 * the item at that position and applies the selection kept by the base adapter. Each cell is
 * itself the AbsItem view, so binding casts holder.itemView instead of reading fields from the
 * holder.
 */
package com.elnenor.camera.recyclerView.video;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.camera.recyclerView.my.AbsItem;
import com.elnenor.camera.recyclerView.my.BaseAdapter;

public class VideoFrameAdapter extends BaseAdapter {

    /**
     * Kept with its VideoFrameSize type so cell creation can read the cover, divide and item sizes
     * without a cast.
     */
    protected VideoFrameSize frameConfig;

    public VideoFrameAdapter(@NonNull Context context, @NonNull VideoFrameSize frameConfig) {
        super(context, frameConfig);
        this.frameConfig = frameConfig;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        AbsItem item = (AbsItem) holder.itemView;
        item.bind(items.get(position),position);
        // The position is stored on the view so code that holds only the view can look up its
        // item.
        item.setTag(position);
        // Disabled items are shown unselected and lose any touch listener from an earlier bind.
        if (items.get(position).isEnabled()) {
            // selectedPosition comes from the base adapter, so only the one enabled item at that
            // index draws as selected.
            if (selectedPosition == position) {
                item.onSelected();
            } else {
                item.onUnSelected();
            }
            item.setOnTouchListener(touchListener);
        } else {
            item.onUnSelected();
            item.setOnTouchListener(null);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        BaseViewHolder viewHolder = null;
        // Type 0 is the cover cell sized coverWidth by coverHeight, type 1 the divider cell sized
        // divideWidth by divideHeight, and type 2 a single frame cell sized itemWidth by
        // itemHeight.
        if (viewType == 0){
            VideoTotalItem totalItem = new VideoTotalItem(context, frameConfig);
            totalItem.setLayoutParams(new RecyclerView.LayoutParams(frameConfig.coverWidth,frameConfig.coverHeight));
            viewHolder = new BaseViewHolder(totalItem);
        }else if (viewType == 1){
            VideoOrItem videoOrItem = new VideoOrItem(context,frameConfig);
            videoOrItem.setLayoutParams(new RecyclerView.LayoutParams(frameConfig.divideWidth,frameConfig.divideHeight));
            viewHolder = new BaseViewHolder(videoOrItem);
        }else if (viewType == 2){
            VideoSingeItem videoSingeItem = new VideoSingeItem(context,frameConfig);
            videoSingeItem.setLayoutParams(new RecyclerView.LayoutParams(frameConfig.itemWidth,frameConfig.itemHeight));
            viewHolder = new BaseViewHolder(videoSingeItem);
        }
        return viewHolder;
    }
}
