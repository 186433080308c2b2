/*
 * Binds album folders to a RecyclerView, showing each folder's cover, name and photo count, and
 * reports taps through OnDirectoryClickListener. The adapter holds its own list: the constructor
 * copies the given folders into it, and updateFolders refills it. Later changes to the caller's
 * list therefore don't show until updateFolders is called. The Context used for GIF cover loads is
 * captured in onCreateViewHolder, which RecyclerView runs before binding a new holder.
 */
package com.elnenor.album.adapter;

import com.elnenor.album.R;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.album.AlbumHelper;
import com.elnenor.album.customview.AlbumInfo;
import com.elnenor.album.customview.ScrollPosition;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirectoryAdapter extends RecyclerView.Adapter<PhotoDirectoryAdapter.PhotoDirectoryVH> {

    private List<AlbumInfo> folders;
    private OnDirectoryClickListener listener;
    private Context context;

    public void setListener(OnDirectoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnDirectoryClickListener {
        void onDirectoryClick(String dirName, int position);
    }

    public PhotoDirectoryAdapter(List<AlbumInfo> dirs) {
        folders = new ArrayList<AlbumInfo>();
        folders.clear();
        folders.addAll(dirs);
    }

    @Override
    public void onBindViewHolder(PhotoDirectoryVH holder, int position) {
        AlbumInfo folder = folders.get(position);
        // Folders with no photos get no cover; name, count and click are bound for every folder.
        if (folder.getCount() > 0) {
            // GIF covers take the thumbnail loading path with CENTER_OUTSIDE downsampling; every
            // other cover uses the plain loadImage call.
            if (AlbumHelper.isGifFile(folder.getCover())) {
                GlideUtil_4_x.loadImageWithThumbnail(context, folder.getCover(), holder.cover, -1, -1, 0,
                        DownsampleStrategy.CENTER_OUTSIDE,
                        false, 2, false, 0.5f);
            } else
                GlideUtil_4_x.loadImage(holder.cover.getContext(), folder.getCover(), holder.cover);
        } else {
            // Clearing the holder's request keeps a recycled row from showing, or later receiving,
            // the cover of the folder it held before.
            Glide.with(holder.cover).clear(holder.cover);
        }
        holder.nameView.setTextColor(Color.WHITE);
        holder.countView.setTextColor(Color.WHITE);
        holder.nameView.setText(folder.getName());
        // The count text is the number followed by a fixed suffix, e.g. a folder with 12 photos
        // shows "12张".
        holder.countView.setText(folder.getCount() + "张");
        holder.itemView.setOnClickListener((v) -> {
            // The position is read from the holder at click time, not taken from bind time, and
            // stored in the static ScrollPosition.selectedPosition before the listener runs.
            // notifyDataSetChanged then rebinds every row.
            ScrollPosition.selectedPosition = holder.getAdapterPosition();
            if (listener != null)
                listener.onDirectoryClick(holder.nameView.getText().toString(), holder.getAdapterPosition());
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public PhotoDirectoryVH onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_item_photo_dir, parent, false);
        ImageView thumb = v.findViewById(R.id.iv_folder);
        // Forces a square cover of 225 units on the 1080-wide design scale, replacing the params
        // the layout gave the image view.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ScreenAdapter.adaptWidth1080(225),
                ScreenAdapter.adaptWidth1080(225));
        thumb.setLayoutParams(lp);
        return new PhotoDirectoryVH(v);
    }


    public static class PhotoDirectoryVH extends RecyclerView.ViewHolder {

        private ImageView cover;
        private TextView nameView;
        private TextView countView;

        public PhotoDirectoryVH(View v) {
            super(v);
            // AutoUtils.autoSize scales the inflated row before its child views are looked up.
            AutoUtils.autoSize(v);
            cover = v.findViewById(R.id.iv_folder);
            nameView = v.findViewById(R.id.tv_folder_name);
            countView = v.findViewById(R.id.tv_img_count);
        }
    }

    /**
     * Empties and refills the adapter's own list from items, then rebinds every row; the passed
     * list itself is not kept.
     */
    public void updateFolders(List<AlbumInfo> items) {
        folders.clear();
        folders.addAll(items);
        notifyDataSetChanged();
    }
}
