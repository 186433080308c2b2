/*
 * Base RecyclerView adapter that uses each position as its view type. Position 0 becomes a blank
 * ImageView headWidth wide and position 1 one footerWidth wide, both itemHeight tall, and every
 * other position is built by the subclass. Subclasses set those sizes in initItems and bind views
 * themselves.
 */
package com.elnenor.videosupportlibs.videosplit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class HeadFooterEnableAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    protected List<T> items;
    protected int headWidth;
    protected int footerWidth;
    protected int itemHeight;

    public HeadFooterEnableAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        initItems();
    }

    /**
     * Runs from this constructor, before the subclass constructor body and field initialisers, so
     * it can only rely on context and items.
     */
    protected abstract void initItems();

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected abstract HeadFooterEnableAdapter.ViewHolder createBodyViewHolder(int index);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imgView = new ImageView(context);
        if (viewType == 0) {
            imgView.setLayoutParams(new RecyclerView.LayoutParams(headWidth, itemHeight));
            return new HeadFooterEnableAdapter.ViewHolder(imgView);
        } else if (viewType == 1) {
            imgView.setLayoutParams(new RecyclerView.LayoutParams(footerWidth, itemHeight));
            return new HeadFooterEnableAdapter.ViewHolder(imgView);
        } else {
            return createBodyViewHolder(viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With one view type per position, onCreateViewHolder receives the position, and a holder
        // is only ever reused at its own position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
