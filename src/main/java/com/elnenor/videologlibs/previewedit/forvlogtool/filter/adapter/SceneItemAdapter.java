/*
 * Fills the horizontal filter strip of one scene row: each cell shows a filter's name, looked up
 * from its filterId through FilterData2.getName, and its duration. The list is the caller's own,
 * set by setFilters, so reorders made on it elsewhere show up here after a notify call. A tapped
 * cell reports this adapter, the whole list and the tapped FilterInfo, resolving the cell's
 * position at tap time.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.data.FilterData2;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;

import java.util.ArrayList;

public class SceneItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty and is replaced, not copied, by setFilters.
     */
    private ArrayList<FilterInfo> filters = new ArrayList<>();

    public SceneItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * The name comes from FilterData2.getName for the filter's id, and the duration is
     * filterDuration printed as is, so a newly added filter with duration 0 shows 0.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ((Item) holder.itemView).nameView.setText(FilterData2.getName(filters.get(position).filterId));
        ((Item) holder.itemView).durationView.setText(String.valueOf(filters.get(position).filterDuration));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Items can be dragged without rebinding, so read the current position
                    int current = holder.getAdapterPosition();
                    // NO_POSITION means the cell was removed or its data is waiting for a layout
                    // pass, and the tap is dropped in that case.
                    if (current != RecyclerView.NO_POSITION) {
                        listener.onFilterItemClick(SceneItemAdapter.this, filters, filters.get(current));
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RelativeLayout layout = new Item(context);
        // Each cell is 200 scaled pixels wide and as tall as the strip.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ShareData.getRealPixel_720P(200), ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    public void setFilters(ArrayList<FilterInfo> filters) {
        // A null list is ignored, and the previous list, possibly the initial empty one, stays
        // shown.
        if (filters == null) {
            return;
        }
        this.filters = filters;
        notifyDataSetChanged();
    }

    private OnFilterItemClickListener listener;
    public void setOnFilterItemClickListener(OnFilterItemClickListener l) {
        this.listener = l;
    }

    public interface OnFilterItemClickListener {
        /**
         * filters is the live list this adapter displays, so a listener that changes it has to
         * notify this adapter for the strip to update.
         */
        void onFilterItemClick(SceneItemAdapter adapter, ArrayList<FilterInfo> filters, FilterInfo filter);
    }

    /**
     * One filter cell on the bg_tool_bn background: the name at the top, a fixed two-line label at
     * top margin 40, and the duration value at top margin 110, all inset 10 from the left.
     */
    private class Item extends RelativeLayout {

        private TextView nameView;
        private TextView durationView;
        private LayoutParams layoutParams;

        public Item(Context context) {
            super(context);
            initViews();
        }

        public void initViews() {
            setBackgroundResource(R.drawable.bg_tool_bn);
            nameView = new TextView(getContext());
            nameView.setTextColor(Color.WHITE);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ShareData.getRealPixel_720P(10);
            addView(nameView, layoutParams);

            TextView tv = new TextView(getContext());
            tv.setText("特效滤镜\n持续时长(ms):");
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ShareData.getRealPixel_720P(40);
            layoutParams.leftMargin = ShareData.getRealPixel_720P(10);
            addView(tv, layoutParams);
            durationView = new TextView(getContext());
            durationView.setTextColor(Color.WHITE);
            durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ShareData.getRealPixel_720P(110);
            layoutParams.leftMargin = ShareData.getRealPixel_720P(10);
            addView(durationView, layoutParams);
        }
    }
}
