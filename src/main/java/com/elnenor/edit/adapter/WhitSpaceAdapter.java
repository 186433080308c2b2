/*
 * Shows FrameResource choices as fixed-size thumbnail tiles with a single selection. Position 0
 * gets a label overlay that other tiles never show. selectedIndex starts at 0. A tap or
 * selectPosition changes it and rebinds every tile, and a tap also passes the chosen FrameResource
 * to the ValueCallback2. Each tile is a WhiteSpaceItemView built in code, and VH keeps its cover,
 * mask, label and check icon for onBindViewHolder.
 */
package com.elnenor.edit.adapter;

import com.elnenor.mancamera2017.R;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.edit.frameasset.ValueCallback2;
import com.elnenor.edit.resBean.FrameResource;
import com.elnenor.utils.GlideUtil_4_x;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

public class WhitSpaceAdapter extends RecyclerView.Adapter<WhitSpaceAdapter.VH> {

    /**
     * The adapter's own list. The constructor and updateData copy the elements in, so later
     * changes to the caller's list are not seen here.
     */
    private List<FrameResource> items = new ArrayList<>();
    /**
     * Starts at 0, so the first tile already shows as selected before any tap.
     */
    private int selectedIndex = 0;
    private ValueCallback2 listener;

    public WhitSpaceAdapter(List<FrameResource> data) {
        this.items.addAll(data);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectedListener(ValueCallback2 listener) {
        this.listener = listener;
    }

    /**
     * Out-of-range positions are ignored and the current selection stays. Unlike a tap, this fires
     * no callback.
     */
    public void selectPosition(int position) {
        if (position >= 0 && position < items.size()) {
            selectedIndex = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        WhiteSpaceItemView view = new WhiteSpaceItemView(parent.getContext());
        return new VH(view);
    }

    /**
     * selectedIndex is kept across the swap. If it lies past the new end, no tile shows as
     * selected.
     */
    public void updateData(List<FrameResource> frameResources) {
        this.items.clear();
        this.items.addAll(frameResources);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // Positions outside the list bind nothing, leaving the recycled view as it was.
        if (position < 0 || position >= this.items.size()) {
            return;
        }
        FrameResource f = this.items.get(position);
        // A ready thumbnail bitmap is used first. Without one, the image is loaded from the
        // resource path through GlideUtil_4_x.
        if (f.getThumbnail() != null) {
            holder.image.setImageBitmap(f.getThumbnail());
        } else {
            String url = f.getResourcePath();
            GlideUtil_4_x.loadImage(holder.image.getContext(), url, holder.image);
        }
        // Four cases. Selected non-first tile: mask and check icon, no label. Selected first tile:
        // mask, check icon and a label on a transparent background. Unselected first tile: only
        // the label, on its own background. Any other unselected tile: just the image.
        if (position == this.selectedIndex) {
            holder.mask.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (position != 0) {
                holder.label.setVisibility(View.GONE);
                holder.mask.setBackgroundColor(Color.parseColor("#CC1F2BD6"));
            } else {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setBackgroundColor(Color.TRANSPARENT);
                holder.mask.setBackgroundColor(Color.parseColor("#7F434343"));
            }
        } else {
            holder.mask.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.GONE);
            if (position == 0) {
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setBackgroundColor(Color.parseColor("#7F434343"));
                holder.mask.setBackgroundColor(Color.TRANSPARENT);
            } else {
                holder.label.setVisibility(View.GONE);
            }
        }
        // A new listener is attached on each bind. It reads getAdapterPosition when clicked, so it
        // does not depend on the position at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = holder.getAdapterPosition();
                // The callback and the full refresh run only for a position inside the list.
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    if (listener != null) {
                        listener.onResult(items.get(selectedIndex));
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Static, and its constructor casts itemView to WhiteSpaceItemView, so it only accepts views
     * created by onCreateViewHolder.
     */
    static public class VH extends RecyclerView.ViewHolder {

        public ImageView image;
        public View mask;
        public TextView label;
        public ImageView checkIcon;

        public VH(View itemView) {
            super(itemView);
            WhiteSpaceItemView view = (WhiteSpaceItemView) itemView;
            this.image = view.cover;
            FrameLayout overlay = view.overlay;
            this.mask = view.mask;
            this.label = view.label;
            this.checkIcon = view.checkIcon;
        }
    }

    /**
     * A tile with the image at the bottom and an overlay above it. The overlay holds a full-size
     * mask, a label along the bottom edge and a centred check icon.
     */
    private class WhiteSpaceItemView extends RelativeLayout {

        public ImageView cover;//最底层的图层
        public FrameLayout overlay;//顶层的图层，用于放置Label和mask
        public View mask;
        public TextView label;
        private ImageView checkIcon;

        public WhiteSpaceItemView(Context context) {
            this(context, null);
        }

        public WhiteSpaceItemView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public WhiteSpaceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initLayout(context);
        }

        private void initLayout(Context context) {
            RelativeLayout container = new RelativeLayout(getContext());
            // The tile size is fixed, with both sides computed through adaptWidth1080 rather than
            // from the parent's size.
            addView(container, new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(195),
                    ScreenAdapter.adaptWidth1080(264)));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            cover = new ImageView(getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(cover, lp);
            // Added after the cover, so it draws on top. Inside it, the mask, label and check icon
            // stack in the order they are added.
            overlay = new FrameLayout(getContext());
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(overlay, lp);
            mask = new View(getContext());
            mask.setBackgroundColor(ResourceCompat.getColor(context, R.color.whitespace_mask_color));
            FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            overlay.addView(mask, fp);
            label = new TextView(getContext());
            label.setSingleLine();
            label.setTextColor(Color.WHITE);
            label.setText(R.string.original);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            label.setBackgroundColor(ResourceCompat.getColor(context, R.color.whitespace_mask_color));
            label.setGravity(Gravity.CENTER);
            // The label spans the full width at a fixed scaled height, pinned to the bottom by the
            // gravity below.
            fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    ScreenAdapter.adaptWidth1920(69));
            fp.gravity = Gravity.BOTTOM;
            // Hidden by default. onBindViewHolder decides its visibility for each tile.
            label.setVisibility(GONE);
            overlay.addView(label, fp);
            checkIcon = new ImageView(getContext());
            checkIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            checkIcon.setImageResource(R.drawable.whitespace_check_icon);
            fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            fp.gravity = Gravity.CENTER;
            overlay.addView(checkIcon, fp);
        }
    }
}
