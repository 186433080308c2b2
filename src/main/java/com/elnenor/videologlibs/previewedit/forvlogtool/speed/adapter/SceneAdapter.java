/*
 * Feeds a RecyclerView one numbered TextView per scene, driven only by a count rather than by
 * scene data, and tracks which position is selected. Tapping an item moves the selection, rebinds
 * every item so the highlight follows, and reports the zero-based position to the registered
 * OnSceneClickListener.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.speed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videologlibs.R;

public class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Zero-based; starting at 0 makes the first item show as selected before any tap.
     */
    private int selectedPosition = 0;
    private OnSceneClickListener sceneClickListener;
    private int itemCount = 0;
    private Context context;


    public SceneAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the count and rebinds everything; positions 0..count-1 show the labels 1..count.
     */
    public void setItemCount(int count) {
        this.itemCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(position + 1));
        // The selected item gets blue text (ARGB 0xff0000ff) and every other item gets white.
        if (position == selectedPosition) {
            ((TextView) holder.itemView).setTextColor(0xff0000ff);
        } else {
            ((TextView) holder.itemView).setTextColor(0xffffffff);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A whole-list refresh is needed so the previously selected item is rebound back
                // to white.
                selectedPosition = position;
                notifyDataSetChanged();
                // The listener is optional; with none set, a tap only moves the highlight.
                if(sceneClickListener != null){
                    sceneClickListener.onSceneSelected(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each item view is a bare TextView, which is why onBindViewHolder can cast itemView back
        // to TextView.
        TextView textView = new TextView(context);
        textView.setBackgroundColor(0xffffffff);
        textView.setBackgroundResource(R.drawable.bg_tool_bn);
        textView.setPadding(20, 5, 20, 5);
        return new RecyclerView.ViewHolder(textView) {
        };
    }


    /**
     * Receives the zero-based adapter position, which SpeedMainLayout uses as a scene-list index.
     */
    public interface OnSceneClickListener{
        void onSceneSelected(int position);
    }

    public void setOnSceneClickListener(OnSceneClickListener listener){
        this.sceneClickListener = listener;
    }
}
