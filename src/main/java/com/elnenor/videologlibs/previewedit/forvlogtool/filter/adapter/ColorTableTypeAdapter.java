/*
 * Shows a list of color table entries as plain white-text cells and reports which one is tapped.
 * setItems swaps in a new list and redraws every row. onCreateViewHolder builds a bare TextView
 * with no layout params, and onBindViewHolder fills in its text and attaches a click handler that
 * passes the entry's value and name to the listener set through setOnColorItemClickListener.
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
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.data.ColorTableData;

import java.util.ArrayList;

public class ColorTableTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 before setItems is called; setItems replaces it with
     * the caller's list rather than copying it.
     */
    private ArrayList<ColorTableData.ColorTableItem> items = new ArrayList<>();

    public ColorTableTypeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        TextView itemView = (TextView) holder.itemView;
        itemView.setText(items.get(position).name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set is ignored.
                if (clickListener != null) {
                    clickListener.onItemClick(items.get(position).value, items.get(position).name);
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

    public void setItems(ArrayList<ColorTableData.ColorTableItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private OnColorItemClickListener clickListener;

    public void setOnColorItemClickListener(OnColorItemClickListener l) {
        this.clickListener = l;
    }

    /**
     * Receives the tapped entry's value as id, along with its display name.
     */
    public interface OnColorItemClickListener {
        void onItemClick(int id, String name);
    }
}
