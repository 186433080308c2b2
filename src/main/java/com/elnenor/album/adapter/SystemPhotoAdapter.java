/*
 * Shows a grid of photo and video thumbnails that switches between plain browsing and
 * multi-select. In browsing, a released touch reports the item's path and position through
 * onItemClick. In multi-select, a release toggles the entry in the public selected list and sets
 * its hasLocation flag, which onBindViewHolder reads to draw the check icon. toggleSelectAll,
 * clearSelection and the touch handler keep selected, each entry's hasLocation and allSelected in
 * step, and report the result through onSelectionChanged. setMode, setPhotos and the select-all
 * paths rebind every row, so checks follow the new state.
 */
package com.elnenor.album.adapter;

import com.elnenor.album.R;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.album.AlbumHelper;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.util.ArrayList;
import java.util.List;

public class SystemPhotoAdapter extends RecyclerView.Adapter<SystemPhotoAdapter.SystemPhotoVH> {

    /**
     * Kept by reference, so changes the caller makes to this list are read at the next bind or
     * count.
     */
    private List<ThumbnailCache.ThumbEntry> photos;
    private OnSelectionListener listener;

    // 0: normal browsing, 1: multi-select
    private int mode;
    private SystemPhotoVH lastHolder;
    private Context context;
    private boolean allSelected = false;
    /**
     * Entries in the order they were picked; each path here that adds or removes an entry also
     * sets its hasLocation to match.
     */
    public List<ThumbnailCache.ThumbEntry> selected = new ArrayList<ThumbnailCache.ThumbEntry>();
    /**
     * Shared by all rows: it is set on ACTION_DOWN and cleared once a browsing click is reported,
     * so a release counts only after a press was seen.
     */
    private boolean touched = false;

    public SystemPhotoAdapter(List<ThumbnailCache.ThumbEntry> photos) {
        this.photos = new ArrayList<ThumbnailCache.ThumbEntry>();
        this.photos = photos;
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    public interface OnSelectionListener {
        void onSelectionChanged(List<ThumbnailCache.ThumbEntry> selected, boolean allSelected);

        void onItemClick(View view, String path, int position);
    }

    public void setClickListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    public void toggleSelectAll() {
        // Select-all replaces any partial selection with every photo and marks each one checked.
        if (!allSelected) {
            selected.clear();
            selected.addAll(photos);
            for (ThumbnailCache.ThumbEntry item : selected) {
                item.hasLocation = true;
            }
            notifyDataSetChanged();
            allSelected = true;
            if (listener != null) listener.onSelectionChanged(selected, true);
        } else {
            // With an empty selection, deselecting does nothing: allSelected stays true and no
            // callback is sent.
            if (selected.size() > 0) {
                for (ThumbnailCache.ThumbEntry item : selected) {
                    item.hasLocation = false;
                }
                selected.clear();
                notifyDataSetChanged();
                allSelected = false;
                if (listener != null) listener.onSelectionChanged(selected, false);
            }
        }
    }


    public void startMultiSelect() {
        // Only switches the mode and rebinds; any current selection is left as it is.
        setMode(1);
    }

    @Override
    public SystemPhotoVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_system_photo, parent, false);
        // Each cell is forced to a 357-unit square on the 1080-wide design scale.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ScreenAdapter.adaptWidth1080(357), ScreenAdapter.adaptWidth1080(357));
        v.setLayoutParams(lp);
        lastHolder = new SystemPhotoVH(v);
        context = parent.getContext();
        return lastHolder;
    }

    @Override
    public void onBindViewHolder(final SystemPhotoVH holder, final int position) {
        final ThumbnailCache.ThumbEntry item = photos.get(position);
        if (AlbumHelper.isGifFile(item.sourcePath)) {
            GlideUtil_4_x.loadImageWithThumbnail(context, item.sourcePath, holder.thumb, -1, -1, 0,
                    DownsampleStrategy.CENTER_OUTSIDE,
                    false, 2, false, 0.5f);
        } else
            GlideUtil_4_x.loadImage(holder.thumb.getContext(), item.sourcePath, holder.thumb);
        // A mode other than 0 or 1 leaves the check icon in whatever state the recycled holder
        // had.
        if (mode == 0) {
            holder.hideCheck();
        } else if (mode == 1) {
            // showCheck must come first: it resets the icon to unchecked and sets checkable,
            // without which updateCheck does nothing.
            holder.showCheck();
            holder.updateCheck(item.hasLocation);
        }
        // Cached entries (videos) show their duration in milliseconds, e.g. 83000 becomes 83 s and
        // displays as "01:23".
        if (item.cached)
            holder.setDuration(item.duration);
        else
            holder.hideDuration();
        // A new listener is installed on every bind, capturing this item, this holder and the
        // position it was bound at.
        holder.itemView.setOnTouchListener(new ScaleTouchListener() {
            @Override
            public void onPress(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    touched = true;
            }

            @Override
            public void onMove(View v, MotionEvent event) {

            }

            @Override
            public void onRelease(View v, MotionEvent event) {
                if (mode == 0) {
                    if (listener != null && touched) {
                        listener.onItemClick(v, item.sourcePath, position);
                        touched = false;
                    }
                } else if (mode == 1) {
                    // List membership, not hasLocation, decides whether this release selects or
                    // deselects.
                    if (selected.contains(item)) {
                        item.hasLocation = false;
                        selected.remove(item);
                        holder.updateCheck(false);
                    } else {
                        item.hasLocation = true;
                        holder.updateCheck(true);
                        selected.add(item);
                    }
                    // allSelected follows the counts; e.g. 5 of 5 photos selected gives true, and
                    // deselecting one then gives false.
                    if (selected.size() == photos.size()) allSelected = true;
                    else allSelected = false;
                    if (listener != null) {
                        listener.onSelectionChanged(selected, allSelected);
                    }
                }
            }

            @Override
            public void onCancel(View v, MotionEvent event) {

            }
        });
    }

    public static class SystemPhotoVH extends RecyclerView.ViewHolder {
        private ImageView thumb;
        private ImageView checkIcon;
        private TextView durationView;
        /**
         * Set by showCheck and cleared by hideCheck; while false, updateCheck leaves the icon
         * alone.
         */
        private boolean checkable;

        public SystemPhotoVH(View v) {
            super(v);
            thumb = v.findViewById(R.id.iv_photo);
            checkIcon = v.findViewById(R.id.iv_select);
            durationView = v.findViewById(R.id.tv_duration);
            // Draws a blurred shadow, radius 15 and offset 2 downward, behind the duration text.
            durationView.setShadowLayer(15f, 0, 2f, durationView.getResources().getColor(R.color.album_text_shadow));
        }

        public void hideCheck() {
            checkable = false;
            checkIcon.setVisibility(View.GONE);
        }

        public void hideDuration() {
            durationView.setVisibility(View.GONE);
        }


        public void showCheck() {
            checkable = true;
            checkIcon.setImageResource(R.drawable.album_photo_unchecked);
            checkIcon.setVisibility(View.VISIBLE);
        }

        public void setDuration(long s) {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(DateUtils.formatElapsedTime(s / 1000));
        }

        public void updateCheck(boolean selected) {
            if (checkable) {
                if (selected) {
                    checkIcon.setImageResource(R.drawable.album_photo_checked);
                } else {
                    checkIcon.setImageResource(R.drawable.album_photo_unchecked);
                }
                // Shows the icon again if it was hidden while the holder stayed checkable.
                if (checkIcon.getVisibility() != View.VISIBLE) checkIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * After release, getItemCount reports 0 until setPhotos supplies a list, and no callbacks are
     * sent.
     */
    public void release() {
        listener = null;
        photos = null;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * Ends multi-select: unmarks and empties the selection, switches back to browsing with a full
     * rebind, and reports an empty selection.
     */
    public void clearSelection() {
        for (ThumbnailCache.ThumbEntry item : selected) {
            item.hasLocation = false;
        }
        selected.clear();
        setMode(0);
        allSelected = false;
        if (listener != null) listener.onSelectionChanged(selected, false);
    }

    /**
     * Only the photo list is swapped; selected, allSelected and mode keep their values.
     */
    public void setPhotos(List<ThumbnailCache.ThumbEntry> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }
}
