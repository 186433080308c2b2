/*
 * ViewHolder that wraps an item view and stores findViewById results by id in a SparseArray, so
 * repeated binds of the same holder search the view tree only once per id. Instances are made
 * through create.
 */
package com.elnenor.datingwalletlib.frame.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecycleView 里面的new Holder() convertView
 *
 *
 * 构造holder、finViewByID 使用SparseArray拿view
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private SparseArray<View> viewCache;

    private CommonViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        viewCache = new SparseArray<View>();
    }

    public static CommonViewHolder create(View itemView) {
        return new CommonViewHolder(itemView);
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T findView(int viewId) {
        // A missing id stores null, which reads back as a miss, so that lookup repeats on every
        // call. The unchecked cast to T means a wrong type fails with ClassCastException at the
        // caller.
        View view = viewCache.get(viewId);
        if (view == null) {
            //从rootView中去寻找viewId对应的控件
            view = rootView.findViewById(viewId);
            //然后添加进viewCache中，下次使用
            viewCache.put(viewId, view);
        }
        //返回的泛型T，直接就是确定的类型。
        return (T) view;
    }

}
