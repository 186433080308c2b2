package com.elnenor.beautymusiclibs.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolls the music lists to a row.
 */
public class RecyclerUtils {

    /**
     * Brings the item to the list's middle, smoothly or at once; an item off screen is first
     * scrolled into the list when scrollIfOffscreen is set.
     */
    public static void centerItem(RecyclerView list, int position, boolean smooth, boolean scrollIfOffscreen) {
        if (list == null || position < 0 || !(list.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        View item = manager.findViewByPosition(position);
        if (item == null) {
            if (scrollIfOffscreen) {
                manager.scrollToPosition(position);
            }
            return;
        }
        boolean horizontal = manager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        int itemCenter = horizontal ? (item.getLeft() + item.getRight()) / 2 : (item.getTop() + item.getBottom()) / 2;
        int listCenter = (horizontal ? list.getWidth() : list.getHeight()) / 2;
        int dx = horizontal ? itemCenter - listCenter : 0;
        int dy = horizontal ? 0 : itemCenter - listCenter;
        if (smooth) {
            list.smoothScrollBy(dx, dy);
        } else {
            list.scrollBy(dx, dy);
        }
    }

    public static void scrollToCenter(RecyclerView list, int position) {
        if (list == null || position < 0 || !(list.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        boolean horizontal = manager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        int offset = (horizontal ? list.getWidth() : list.getHeight()) / 2;
        manager.scrollToPositionWithOffset(position, offset);
        centerItem(list, position, false, false);
    }

    /**
     * Puts the row at the top of the list.
     */
    public static void scrollToItem(RecyclerView list, int position) {
        if (list == null || position < 0) {
            return;
        }
        if (list.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            list.scrollToPosition(position);
        }
    }
}
