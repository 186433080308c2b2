/*
 * Lists a template's scenes, one row for each entry in templateData.sceneList. Each row shows a
 * 1-based number, the scene's transition label and its transition duration in milliseconds. One
 * selected position is kept, and its row is drawn in cyan. A tap moves the selection, reports the
 * position and Scene to the listener, then rebinds every row. No rows exist until
 * setMusicRhythmData supplies data.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.TransitionFilters;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

public class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts at 0, so the first scene is highlighted by default. It is not reset when
     * setMusicRhythmData replaces the data.
     */
    private int selectedPosition = 0;
    private MusicRhythmData musicRhythmData;
    private Context context;

    public SceneAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // While no data is set the count is 0, so onBindViewHolder, which dereferences
        // musicRhythmData without a check, is never reached.
        if (musicRhythmData != null) {
            return musicRhythmData.templateData.sceneList.size();
        }
        return 0;
    }

    /**
     * The row number is position + 1, so position 0 shows "1". Highlighting is recomputed on every
     * bind, because recycled rows keep their old colours otherwise.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((Item) holder.itemView).setId(position + 1);
        ((Item) holder.itemView).setTransitionText(TransitionFilters.getTransitionName(musicRhythmData.templateData.sceneList.get(position).transitionId));
        ((Item) holder.itemView).setDuration(musicRhythmData.templateData.sceneList.get(position).getTransitionDuration());
        ((Item) holder.itemView).setHighlighted(selectedPosition == position);
        ((Item) holder.itemView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the refresh. If it changes the scene's transitionId or
                // duration, the rebuilt row already shows the new values.
                selectedPosition = position;
                if (listener != null) {
                    listener.onSceneClick(selectedPosition, musicRhythmData.templateData.sceneList.get(position));
                }
                // Rebinding every row clears the previous highlight and draws the new one;
                // changing only the tapped row would leave the old one cyan.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Each holder
        // gets a fresh Item built from the stored context, and parent is not used.
        return new RecyclerView.ViewHolder(new Item(context)) {
        };
    }

    public void setMusicRhythmData(MusicRhythmData musicRhythmData) {
        this.musicRhythmData = musicRhythmData;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Three white TextViews in a RelativeLayout, placed only by margins scaled through ShareData:
     * the number at top-left, the name 50 units to its right, and the duration 50 units down.
     */
    private class Item extends RelativeLayout {
        public TextView indexText;
        public TextView nameText;
        public TextView durationText;

        public Item(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            setBackgroundResource(R.drawable.bg_tool_bn);
            setPadding(ShareData.getRealPixel_720P(10), ShareData.getRealPixel_720P(10), ShareData.getRealPixel_720P(10), ShareData.getRealPixel_720P(10));
            indexText = new TextView(getContext());
            indexText.setTextColor(Color.WHITE);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(indexText, layoutParams);

            nameText = new TextView(getContext());
            nameText.setTextColor(Color.WHITE);
            nameText.setMinWidth(ShareData.getRealPixel_720P(100));
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ShareData.getRealPixel_720P(50);
            addView(nameText, layoutParams);

            durationText = new TextView(getContext());
            durationText.setTextColor(Color.WHITE);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ShareData.getRealPixel_720P(50);
            addView(durationText, layoutParams);
        }

        /**
         * Overrides View.setId to display the number in indexText. It does not call through to the
         * superclass.
         */
        @Override
        public void setId(int id) {
            indexText.setText(String.valueOf(id));
        }

        public void setTransitionText(String name) {
            nameText.setText(name);
        }

        /**
         * Appends the unit to the raw value, so a duration of 500 shows the prefix followed by
         * "500ms".
         */
        public void setDuration(long duration) {
            durationText.setText("过场时间:" + String.valueOf(duration) + "ms");
        }

        public void setHighlighted(boolean isHighlighted) {
            indexText.setTextColor(isHighlighted ? Color.CYAN : Color.WHITE);
            nameText.setTextColor(isHighlighted ? Color.CYAN : Color.WHITE);
            durationText.setTextColor(isHighlighted ? Color.CYAN : Color.WHITE);
        }
    }

    public void setOnSceneClickListener(OnSceneClickListener listener) {
        this.listener = listener;
    }

    private OnSceneClickListener listener;

    /**
     * Receives the tapped position and the Scene object taken from sceneList at that position.
     */
    public interface OnSceneClickListener {
        void onSceneClick(int selectedPosition, Scene scene);

    }
}
