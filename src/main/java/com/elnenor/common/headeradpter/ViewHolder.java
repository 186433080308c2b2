/*
 * Thin RecyclerView holder around an item view. create is a static shorthand for the constructor,
 * whose Context argument is accepted but not kept.
 */
package com.elnenor.common.headeradpter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        new SparseArray<View>();
    }

    public static ViewHolder create(Context context, View v) {
        return new ViewHolder(context, v);
    }

}
