/*
 * Callback contract for list item taps: a plain click also receives the RecyclerView holder, while
 * a long click gets only the view and position.
 */
package com.elnenor.setting.connecter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickLitener {
    void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder);

    void onItemLongClick(View view, int position);
}
