/*
 * Shows recorded video segments as square cards in a RecyclerView, with each card's views built in
 * code instead of inflated from a layout. The adapter holds a list of Segment records (thumbnail
 * bitmap, duration, playing flag) and one selectedPosition index. selectItem, removeItem and clear
 * keep that index in step with the list, and onBindViewHolder reads both to decide whether a card
 * shows its duration label or its play/pause control bar. Callers can size the list with
 * setSegmentCount or fill it with setSegments and addSegment, then use findFirstMissingThumbnail
 * to find the next card that still needs a thumbnail. Clicks go to an OnItemClickListener with the
 * holder's position at click time.
 */
package com.elnenor.videologlibs.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.camera.widget.RoundImageView;
import com.elnenor.videologlibs.utils.DimenUtils;
import com.elnenor.videologlibs.utils.DrawableUtils2;
import com.elnenor.videologlibs.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoSegmentRecyclerViewAdapter extends RecyclerView.Adapter<VideoSegmentRecyclerViewAdapter.SegmentViewHolder> {

    /**
     * Stays null until first filled and is set back to null by clear; getItemCount treats null as
     * an empty list.
     */
    private List<Segment> segments;
    /**
     * -1 means nothing is selected; otherwise it is the index of the one card that binds with the
     * control bar visible.
     */
    private int selectedPosition = -1;
    private OnItemClickListener onItemClickListener;
    /**
     * Used to build every view in createItemView and to read the white color resource.
     */
    private Context context;

    public VideoSegmentRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    //更新item播放状态
    public void updatePlayState(SegmentViewHolder holder, int position) {
        // getItem returns null for an out-of-range position, so a stale position does nothing;
        // only the icon is swapped, letting a caller flip play/pause on a visible holder without a
        // rebind.
        Segment segment = getItem(position);
        if (holder != null && segment != null) {
            if (segment.playing) {
                holder.pauseView.setImageResource(R.drawable.ic_pause_video_segment);
            } else {
                holder.pauseView.setImageResource(R.drawable.ic_play_video_segment);
            }
        }
    }

    //设置Card数量
    public void setSegmentCount(int count) {
        if (segments == null) {
            segments = new ArrayList<>();
        }
        // Grows by appending blank Segment objects (null thumbnail, zero duration, not playing);
        // for example, count 3 on an empty list gives three cards with no image and an empty
        // duration label.
        if (segments.size() < count) {
            for (int i = segments.size(); i < count; i++) {
                Segment segment = new Segment();
                segments.add(i, segment);
            }
            notifyDataSetChanged();
        } else if (segments.size() > count) {
            // Trims from the end down to count; for example, 5 items with count 2 removes indexes
            // 4, 3 and 2 in that order, so no index shifts during the loop.
            for (int i = segments.size() - 1; i >= count; i--) {
                if (isValidPosition(i)) {
                    segments.remove(i);
                }
            }
            notifyDataSetChanged();
        }
    }

    //position是否在有效范围内
    public boolean isValidPosition(int position) {
        // Checks against getItemCount, so every position is invalid while the list is null.
        return position >= 0 && position < getItemCount();
    }

    //选中一个片段
    public void selectItem(int position) {
        if (isValidPosition(position)) {
            // Re-selecting the current card returns early and leaves its playing flag alone;
            // play/pause on the selected card goes through Segment.playing and updatePlayState
            // instead.
            int oldSelectedPosition = selectedPosition;
            if (oldSelectedPosition == position) {
                //如果选中的position与当前position相同，则不响应
                return;
            }
            selectedPosition = position;
            Segment segment = getItem(selectedPosition);
            if (segment != null) {
                //选中position播放
                segment.playing = true;
                notifyItemChanged(selectedPosition);
            }
            //old位置有效时，则触发
            if (isValidPosition(oldSelectedPosition)) {
                Segment oldSegment = getItem(oldSelectedPosition);
                if (oldSegment != null) {
                    //取消oldPosition播放
                    oldSegment.playing = false;
                    notifyItemChanged(oldSelectedPosition);
                }
            }
        }
    }

    //移除某个片段
    public void removeItem(int position) {
        if (isValidPosition(position)) {
            // The selection is fixed before removal so it still names the same segment; for
            // example, selected 3 and remove 1 gives selected 2, while removing the selected card
            // clears it.
            if (selectedPosition == position) {
                selectedPosition = -1;
            } else if (selectedPosition > position) {
                selectedPosition--;
            }
            segments.remove(position);
            notifyItemRemoved(position);
        }
    }

    //获取position的item
    public Segment getItem(int position) {
        // Returns null for an invalid position, and every caller here checks for null.
        return isValidPosition(position) ? segments.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return segments != null ? segments.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Layers are added back to front: thumbnail, then a control bar of the same size with a
     * centered pause icon, then the duration text at the bottom end, then a centered select view
     * that starts GONE; all sizes go through DimenUtils.scaleWidth1080.
     */
    private View createItemView() {
        FrameLayout itemLayout = new FrameLayout(context);
        itemLayout.setBackground(DrawableUtils2.createAllCornersDrawable(0x1affffff, DimenUtils.scaleWidth1080(6)));

        RoundImageView thumbView = new RoundImageView(context);
        // The view ids let SegmentViewHolder find these children with findViewById.
        thumbView.setId(R.id.iv_video_segment_thumb);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbView.setRadius(DimenUtils.scaleWidth1080(6));
        itemLayout.addView(thumbView, new FrameLayout.LayoutParams(
                DimenUtils.scaleWidth1080(117), DimenUtils.scaleWidth1080(117)));

        // Overlays the thumbnail exactly; onBindViewHolder shows it only on the selected card.
        FrameLayout controlBar = new FrameLayout(context);
        controlBar.setId(R.id.fl_video_segment_control_bar);
        controlBar.setBackgroundResource(R.drawable.bg_video_segment);
        itemLayout.addView(controlBar, new FrameLayout.LayoutParams(
                DimenUtils.scaleWidth1080(117), DimenUtils.scaleWidth1080(117)));

        ImageView pauseView = new ImageView(context);
        pauseView.setId(R.id.iv_video_segment_pause);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        controlBar.addView(pauseView, params);

        TextView durationView = new TextView(context);
        durationView.setId(R.id.tv_video_segment_duration);
        durationView.setTextColor(Color.WHITE);
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.END | Gravity.BOTTOM;
        textParams.rightMargin = DimenUtils.scaleWidth1080(6);
        itemLayout.addView(durationView, textParams);

        ImageView selectView = new ImageView(context);
        selectView.setId(R.id.iv_video_segment_pause);
        selectView.setVisibility(View.GONE);
        selectView.setBackground(DrawableUtils2.createAllCornersDrawable(context.getResources().getColor(R.color.white), DimenUtils.scaleWidth1080(6)));
        selectView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams selectViewParams = new FrameLayout.LayoutParams(
                DimenUtils.scaleWidth1080(48), DimenUtils.scaleWidth1080(48));
        selectViewParams.gravity = Gravity.CENTER;
        itemLayout.addView(selectView, selectViewParams);
        return itemLayout;
    }

    @Override
    public void onBindViewHolder(@NonNull SegmentViewHolder holder, int position) {
        Segment segment = getItem(position);
        if (segment != null) {
            // A recycled bitmap cannot be drawn, so a missing or recycled thumbnail sets null,
            // which also clears any image left over on a reused holder.
            if (segment.thumbnail != null && !segment.thumbnail.isRecycled()) {
                holder.thumbnailView.setImageBitmap(segment.thumbnail);
            } else {
                holder.thumbnailView.setImageBitmap(null);
            }
            // Zero or negative durations show an empty label, so the blank cards added by
            // setSegmentCount carry no text.
            if (segment.duration > 0) {
                String durationString = TimeFormatUtils.formatSecTenths(segment.duration);
                durationString += "S";
                holder.durationView.setText(durationString);
            } else {
                holder.durationView.setText("");
            }
            // Both branches set both visibilities because holders are reused; only the selected
            // card shows the control bar, with its icon taken from the playing flag.
            if (selectedPosition == position) {
                //播放暂停UI切换
                if (segment.playing) {
                    holder.pauseView.setImageResource(R.drawable.ic_pause_video_segment);
                } else {
                    holder.pauseView.setImageResource(R.drawable.ic_play_video_segment);
                }
                holder.durationView.setVisibility(View.GONE);
                holder.controlBar.setVisibility(View.VISIBLE);
            } else {
                holder.durationView.setVisibility(View.VISIBLE);
                holder.controlBar.setVisibility(View.GONE);
            }
            // The position is read from the holder when the click happens, so it stays correct
            // after notifyItemRemoved shifts later rows without rebinding them.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder, v, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public SegmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every holder gets a freshly built card.
        return new SegmentViewHolder(createItemView());
    }

    //position 是否正在播放
    public boolean isPlaying(int position) {
        Segment segment = getItem(position);
        // Invalid positions report false.
        return segment != null ? segment.playing : false;
    }

    //查询第一个缺少缩略图的position
    public int findFirstMissingThumbnail() {
        // Returns the first index whose segment is null or has a null or recycled thumbnail, or -1
        // if none does or the list is null; for example, [image, no image, image] gives 1.
        if (segments != null) {
            for (int i = 0; i < segments.size(); i++) {
                Segment segment = segments.get(i);
                if (segment == null) {
                    return i;
                } else if (segment.thumbnail == null || segment.thumbnail.isRecycled()) {
                    return i;
                }
            }
        }
        return -1;
    }

    //获取当前选中位置
    public int getSelectedPosition() {
        return selectedPosition;
    }

    //重新填充数据
    public void setSegments(List<Segment> segments) {
        // The given list object itself is kept, so later changes the caller makes to it appear on
        // the next bind; selectedPosition is kept as it is.
        this.segments = segments;
        notifyDataSetChanged();
    }

    //刷新某个postion位置的数据
    public void updateItem(int position, Segment segment) {
        // Only valid positions trigger a rebind, which redraws the row from the Segment currently
        // in the list.
        if (isValidPosition(position)) {
            notifyItemChanged(position);
        }
    }

    //添加item
    public void addSegment(Segment segment) {
        if (segments == null) {
            segments = new ArrayList<>();
        }
        // A null segment is ignored and causes no refresh.
        if (segment != null) {
            segments.add(segment);
            notifyDataSetChanged();
        }
    }

    //清空数据
    public void clear() {
        // The selection is reset even when the list is already null, but a refresh happens only if
        // a list existed.
        selectedPosition = -1;
        if (segments != null) {
            segments.clear();
            segments = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the four children found by the ids set in createItemView.
     */
    public static class SegmentViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public ImageView pauseView;
        public TextView durationView;
        public FrameLayout controlBar;

        public SegmentViewHolder(@NonNull View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.iv_video_segment_thumb);
            pauseView = view.findViewById(R.id.iv_video_segment_pause);
            durationView = view.findViewById(R.id.tv_video_segment_duration);
            controlBar = view.findViewById(R.id.fl_video_segment_control_bar);
        }
    }

    /**
     * Mutable record read at bind time, so a change to a field shows only after the row is
     * rebound.
     */
    public static class Segment {
        public Bitmap thumbnail;
        public long duration;
        public boolean playing;
    }

    public interface OnItemClickListener {
        /**
         * position is the holder's adapter position at click time.
         */
        void onItemClick(@NonNull SegmentViewHolder holder, View view, int position);
    }
}
