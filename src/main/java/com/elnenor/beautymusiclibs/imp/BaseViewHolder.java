package com.elnenor.beautymusiclibs.imp;

import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that finds its views by id once and keeps them; each getter gives the view as
 * the type the row builds it with.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public FrameLayout getFrameLayout(int id) {
        return find(id);
    }

    public View getView(int id) {
        return find(id);
    }

    public ImageView getImageView(int id) {
        return find(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return find(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return find(id);
    }

    public TextView getTextView(int id) {
        return find(id);
    }

    public View findView(int id) {
        return find(id);
    }
}
