/*
 * RecyclerView that keeps its own reference to the adapter set on it, so callers can redraw one
 * position, rebind all items, jump to the top or read the item count. setAdapter must run before
 * those helpers, which call through musicAdapter.
 */
package com.elnenor.video.videoMusic.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 音乐列表
 */
public class MusicRecyclerView extends RecyclerView {
    private Adapter musicAdapter;

    public MusicRecyclerView(@NonNull Context context) {
        super(context);
    }

    public void notifyItemChangedAt(int position) { // 刷新指定位置的音乐项
        musicAdapter.notifyItemChanged(position);
    }

    public void refreshList() {
        musicAdapter.notifyDataSetChanged();// 通知音乐列表更新数据
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }

    public int getSum() {
        return musicAdapter.getItemCount();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        this.musicAdapter = adapter;
    }
}
