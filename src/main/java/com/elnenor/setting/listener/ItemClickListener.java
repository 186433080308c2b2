package com.elnenor.setting.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback pair for list items: a tap reports view, position and holder; a long press reports view
 * and position.
 */
public interface ItemClickListener {
    void onItemClick(View view,int position,RecyclerView.ViewHolder holder);
    void onItemLongClick(View view,int position);
}
