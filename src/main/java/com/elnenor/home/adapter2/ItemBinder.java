package com.elnenor.home.adapter2;

import android.content.Context;
import android.view.View;

/**
 * Separates creating an item's view from binding one data item to it.
 */
public interface ItemBinder<T>{
    /**
     * 创建并返回item的布局对象
     */
    View createView(Context context);

    /**
     * 绑定数据到item的布局上
     * @param pos 绑定的数据对应布局中的序号
     * @param item 要绑定的数据
     */
    void bindView(Context context, int pos, T item);
}
