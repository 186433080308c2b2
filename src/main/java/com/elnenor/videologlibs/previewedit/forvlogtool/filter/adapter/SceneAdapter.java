/*
 * Lists video scenes as rows; each row shows the scene's number, its duration, an add button and a
 * horizontal, drag-sortable strip of the filters attached to it. onBindViewHolder fills an Item
 * row and calls Item.setFilters, which builds a new inner RecyclerView backed by a
 * SceneItemAdapter and an ItemTouchHelper over the scene's own filter list, so dragging reorders
 * that list in place. Filter taps from the inner adapter and add-button taps go to one
 * OnSceneActionListener, together with the scene's duration.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference; it starts empty, so nothing is drawn before setScenes.
     */
    private ArrayList<Scene> scenes = new ArrayList<>();

    public SceneAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    /**
     * The title shows the 1-based scene number, so position 0 appears as 1, and the duration text
     * is getSceneDuration printed as is.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ((Item) holder.itemView).titleView.setText("第" + (position + 1) + "片段");
        ((Item) holder.itemView).durationView.setText(String.valueOf(scenes.get(position).getSceneDuration()));
        // A scene with no filter list gets an empty ArrayList stored on the scene itself, so the
        // inner adapter, drag reordering and the add action all work on the one list the scene
        // keeps.
        if (scenes.get(position).getFilters() == null) {
            scenes.get(position).filters = new ArrayList<>();
        }
        ((Item) holder.itemView).setFilters(scenes.get(position).getFilters());
        ((Item) holder.itemView).filterAdapter.setOnFilterItemClickListener(new SceneItemAdapter.OnFilterItemClickListener() {
            @Override
            public void onFilterItemClick(SceneItemAdapter adapter, ArrayList<FilterInfo> filters, FilterInfo filter) {
                // The inner adapter's click is passed on with the duration of the scene bound at
                // this position.
                if (listener != null) {
                    listener.onFilterItemClick(adapter, filters, filter, scenes.get(position).getSceneDuration());
                }
            }
        });
        ((Item) holder.itemView).addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The new filter starts with id 0 and duration 0. It is not added to the list
                    // here; it is only handed to the listener along with the scene's filter list
                    // and the inner adapter that shows it.
                    FilterInfo info = new FilterInfo();
                    info.filterDuration = 0;
                    info.filterId = 0;
                    // The cast needs getFilters to return an ArrayList, which the empty list set
                    // during binding satisfies.
                    listener.onAddFilter(((SceneItemAdapter) ((Item) holder.itemView).filterList.getAdapter()), (ArrayList<FilterInfo>) scenes.get(position).getFilters(), info, scenes.get(position).getSceneDuration());
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RelativeLayout layout = new Item(context);
        // Each row spans the list's width and is as tall as ShareData.getRealPixel_720P gives for
        // 150, which fits the three 40-high text lines that Item stacks.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(150)));
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    public void setScenes(ArrayList<Scene> scenes) {
        this.scenes = scenes;
        notifyDataSetChanged();
    }

    private OnSceneActionListener listener;
    public void setOnSceneActionListener(OnSceneActionListener l) {
        this.listener = l;
    }
    public interface OnSceneActionListener {
        void onFilterItemClick(SceneItemAdapter adapter, ArrayList<FilterInfo> filters, FilterInfo filter, long sceneDuration);
        void onAddFilter(SceneItemAdapter adapter, ArrayList<FilterInfo> filters, FilterInfo filter, long sceneDuration);
    }

    /**
     * One scene row: a top and a bottom divider, the title, a duration label and a duration value
     * stacked at scaled top margins 0, 40 and 80, the add button centered on the right edge, and
     * the filter strip filling the space between them.
     */
    private class Item extends RelativeLayout {

        private TextView titleView;
        private ImageView addButton;
        private TextView durationLabelView;
        private TextView durationView;
        private RecyclerView filterList;
        private List<FilterInfo> filters;
        private SceneItemAdapter filterAdapter;
        /**
         * Reused for every child in turn. Each addView keeps the params object current at that
         * call, so reassigning this field later does not move earlier children.
         */
        private LayoutParams layoutParams;

        public Item(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            View line1 = new View(getContext());
            line1.setBackgroundColor(Color.WHITE);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(1));
            addView(line1, layoutParams);

            titleView = new TextView(getContext());
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ShareData.getRealPixel_720P(40));
            addView(titleView, layoutParams);

            durationLabelView = new TextView(getContext());
            durationLabelView.setTextColor(Color.WHITE);
            durationLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            durationLabelView.setText("当前片段总时长(ms)");
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ShareData.getRealPixel_720P(40));
            layoutParams.topMargin = ShareData.getRealPixel_720P(40);
            addView(durationLabelView, layoutParams);

            durationView = new TextView(getContext());
            durationView.setTextColor(Color.WHITE);
            durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ShareData.getRealPixel_720P(40));
            layoutParams.topMargin = ShareData.getRealPixel_720P(80);
            addView(durationView, layoutParams);

            addButton = new ImageView(getContext());
            addButton.setImageResource(R.drawable.ic_previewedit_fortool_add);
            layoutParams = new LayoutParams(ShareData.getRealPixel_720P(60), ShareData.getRealPixel_720P(60));
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.addRule(CENTER_VERTICAL);
            addView(addButton, layoutParams);

            View line2 = new View(getContext());
            line2.setBackgroundColor(Color.WHITE);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(1));
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            addView(line2, layoutParams);
        }

        /**
         * Called on each bind, so a recycled row drops its old strip and gets a new RecyclerView,
         * adapter and touch helper for the new scene's list.
         */
        public void setFilters(List<FilterInfo> filters) {
            this.filters = filters;
            // Without this removal, each rebind would stack another list on top of the previous
            // one.
            if (filterList != null) {
                removeView(filterList);
            }
            filterList = new RecyclerView(getContext());
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The left margin of 220 keeps the strip clear of the text column, and the right
            // margin of 60 clears the 60-wide add button.
            layoutParams.leftMargin = ShareData.getRealPixel_720P(220);
            layoutParams.rightMargin = ShareData.getRealPixel_720P(60);
            addView(filterList, layoutParams);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            filterList.setLayoutManager(manager);
            filterAdapter = new SceneItemAdapter(getContext());
            filterList.setAdapter(null);
            filterList.setAdapter(filterAdapter);
            // The adapter keeps this same list object, so the swaps below are what it shows after
            // notifyItemMoved.
            filterAdapter.setFilters(((ArrayList<FilterInfo>) filters));

            dragCallback = new ItemFilterCallback();
            dragCallback.setOnItemMoveListener(new ItemFilterCallback.OnItemMoveListener() {
                @Override
                public void onItemMove(int fromPosition, int toPosition) {
                    // Move the dragged filter one step at a time so the list order follows the drag
                    if (fromPosition < toPosition) {
                        // Example: moving from 1 to 3 swaps 1 with 2, then 2 with 3, so the
                        // dragged filter ends at 3 and the two filters after it slide back to 1
                        // and 2.
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(Item.this.filters, i, i + 1);
                        }
                    } else {
                        // Moving from 3 to 1 swaps 3 with 2, then 2 with 1, the mirror case.
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(Item.this.filters, i, i - 1);
                        }
                    }
                    filterAdapter.notifyItemMoved(fromPosition, toPosition);
                }
            });
            touchHelper = new ItemTouchHelper(dragCallback);
            touchHelper.attachToRecyclerView(filterList);
        }

        private ItemTouchHelper touchHelper;
        private ItemFilterCallback dragCallback;
    }
}
