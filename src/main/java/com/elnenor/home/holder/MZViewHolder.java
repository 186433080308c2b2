/*
 * Holder contract: create the item View, then bind position and data into it.
 */
package com.elnenor.home.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    View createView(Context context);
    void onBind(Context context, int position, T data);
}
