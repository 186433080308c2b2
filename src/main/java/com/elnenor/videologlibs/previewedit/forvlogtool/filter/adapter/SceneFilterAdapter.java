/*
 * Shows filter entries as white-text cells and reports a tap with the entry's name and the integer
 * value of its filterType. Entries come from setItems, which keeps the caller's list and redraws
 * all rows; before that call the list is empty and no cells appear.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.filter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.data.FilterData2;

import java.util.ArrayList;

public class SceneFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<FilterData2.FilterEntry> items = new ArrayList<>();

    public SceneFilterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Cells are always the bare TextView built in onCreateViewHolder, so this cast holds for
        // every holder this adapter creates.
        TextView itemView = (TextView) holder.itemView;
        itemView.setText(items.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The second argument, named sid by the interface, is filterType.getValue() of
                    // the entry at the position captured when the row was bound.
                    listener.onFilterClick(items.get(position).name, items.get(position).filterType.getValue());
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(R.drawable.bg_tool_bn);
        view.setPadding(5, 5, 5, 5);

        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void setItems(ArrayList<FilterData2.FilterEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private OnFilterClickListener listener;
    public void setOnFilterClickListener(OnFilterClickListener l) {
        this.listener = l;
    }

    public interface OnFilterClickListener {
        void onFilterClick(String name, int sid);
    }
}
