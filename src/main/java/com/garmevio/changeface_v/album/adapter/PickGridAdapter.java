/*
 * Shows media files as a grid in a RecyclerView, loads each thumbnail with Glide and reports taps
 * through FListener. getItemViewType packs both the position and a video flag into the view type.
 * onCreateViewHolder decodes that type to choose the holder class and the column padding.
 * onBindViewHolder then casts the holder using the same isVideo test, so the two checks must
 * agree. Video cells also show a duration formatted by ms2HMS. updateData swaps in a whole new
 * list and redraws every cell.
 */
package com.garmevio.changeface_v.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.garmevio.changeface_mp.frame.util.PLog;
import com.garmevio.changeface_v.R;
import com.garmevio.changeface_v.album.bean.MediaFile;

import java.util.List;

public class PickGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MediaFile> mDataList;
    private int margin;
    private String dirName;
    private int imageSize;
    private FListener listener;

    public PickGridAdapter(Context context, String dirName, List<MediaFile> imagePaths, FListener listener) {
        mContext = context;
        mDataList = imagePaths;
        // Gap between cells, applied as right or bottom padding depending on the column.
        margin = (int) context.getResources().getDimension(R.dimen.xx_3);
        this.dirName = dirName;
        // Target bitmap size for Glide, so the grid decodes fixed-size squares rather than
        // full-resolution files.
        imageSize = (int) this.mContext.getResources().getDimension(R.dimen.xx_358);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the position times two, plus one for a video, so k is the position
        // modulo 3, and the lowest bit picks the holder class.
        int k = (viewType / 2) % 3;
        BaseHolder holder;
        // An odd view type marks a video; even marks a photo.
        if ((viewType & 1) == 1) {
            holder = new VideoHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_detial, parent, false));
        } else {
            holder = new PhotoHolder(LayoutInflater.from(this.mContext).inflate(R.layout.item_photo_detial, parent, false));
        }
        int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
        // Assuming three columns, cells in columns 0 and 1 get right and bottom padding, and the
        // last column gets bottom padding only, so no gap is left at the right edge. For example,
        // a video at position 5 has view type 11, so k is 5 % 3 = 2 and the cell gets bottom
        // padding only.
        switch (k) {
            case 0:
                paddingRight = margin;
                paddingBottom = margin;
                break;
            case 1:
                paddingRight = margin;
                paddingBottom = margin;
                break;
            case 2:
                paddingBottom = margin;
                break;
        }
        holder.mRlRoot.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return holder;
    }

    public interface FListener {
        void onItemClick(MediaFile mediaFile);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid only because the holder was created from the view type for this same
        // position, which used the same isVideo result.
        MediaFile mediaFile = this.mDataList.get(position);
        if (mediaFile.isVideo()) {
            VideoHolder videoHolder = (VideoHolder) holder;
            videoHolder.bindItem(mediaFile);
        } else {
            PhotoHolder photoHolder = (PhotoHolder) holder;
            photoHolder.bindItem(mediaFile);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a photo at position 4 gives 8, and a video there gives 9. Because the position
        // is part of the type, the recycled pool reuses a holder only for the same position, which
        // keeps the padding chosen in onCreateViewHolder correct.
        return position * 2 + (this.mDataList.get(position).isVideo() ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        return this.mDataList.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears the pending Glide request and image on photo cells so a late load cannot land in
        // a reused cell.
        if (holder instanceof PhotoHolder) {
            PhotoHolder gridImageViewHolder = (PhotoHolder) holder;
            Glide.with(gridImageViewHolder.ivMain).clear(gridImageViewHolder.ivMain);
        }
        super.onViewRecycled(holder);
    }

    class BaseHolder extends RecyclerView.ViewHolder {
        ImageView ivMain;
        RelativeLayout mRlRoot;

        BaseHolder(View itemView) {
            super(itemView);

            this.ivMain = ((ImageView) itemView.findViewById(R.id.iv_base_item));
            this.mRlRoot = ((RelativeLayout) itemView.findViewById(R.id.rl_root_base_item));
        }


        void bindItem(MediaFile mediaFile) {
            String path = mediaFile.getPath();
            // The listener is set again on every bind, so a tap always reports the file currently
            // shown in that cell.
            this.ivMain.setOnClickListener(v -> {
                listener.onItemClick(mediaFile);
            });

            PLog.d("BaseHolder", "bindItem: path = " + path);
            // RESOURCE caches the cropped, imageSize-square bitmap on disk rather than the source
            // file. The bitmap is set by hand once it is ready.
            Glide.with(PickGridAdapter.this.mContext)
                    .asBitmap()
                    .load(Uri.parse("file://" + path))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            PLog.d("BaseHolder", "onResourceReady: 加载完毕 " + path);
                            ivMain.setImageBitmap(resource);
                        }
                    });
        }
    }

    private class PhotoHolder extends BaseHolder {
        PhotoHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bindItem(MediaFile mediaFile) {
            super.bindItem(mediaFile);
        }
    }

    private class VideoHolder extends BaseHolder {
        TextView mTvTime;

        VideoHolder(View itemView) {
            super(itemView);
            this.mTvTime = ((TextView) itemView.findViewById(R.id.tv_time_video_item));
        }

        @Override
        void bindItem(MediaFile mediaFile) {
            super.bindItem(mediaFile);
            // Duration is taken as milliseconds and converted to a clock string.
            this.mTvTime.setText(ms2HMS(mediaFile.getDuration()));
        }
    }

    public void updateData(List<MediaFile> paths) {
        // Keeps the caller's list reference rather than a copy, and redraws all cells.
        this.mDataList = paths;
        notifyDataSetChanged();
    }

    /**
     * Truncates to whole seconds, pads each part to two digits and drops the hour part when it is
     * zero. Example: 3,725,000 ms is 3725 s, which gives 1 h 2 min 5 s, so "01:02:05"; 65,000 ms
     * gives "01:05". Hours of 100 or more produce more than two digits.
     */
    public static String ms2HMS(long _ms) {
        long l = _ms / 1000;
        int hour = (int) (l / (60 * 60));
        int mint = (int) ((l % (60 * 60)) / 60);
        int sed = (int) (l % 60);
        String hourStr = String.valueOf(hour), mintStr = String.valueOf(mint), sedStr = String.valueOf(sed);
        if (hour < 10) {
            hourStr = "0" + hourStr;
        }

        if (mint < 10) {
            mintStr = "0" + mintStr;
        }

        if (sed < 10) {
            sedStr = "0" + sedStr;
        }

        String HMStime;
        if (hour == 0) {
            HMStime = mintStr + ":" + sedStr;
        } else {
            HMStime = hourStr + ":" + mintStr + ":" + sedStr;
        }
        return HMStime;
    }
}
