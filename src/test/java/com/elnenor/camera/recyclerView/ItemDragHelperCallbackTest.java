/*
 * Tests the inherited methods of ItemDragHelperCallback's listener types. Each anonymous listener
 * overrides only one of the specific names, then the test calls a general name such as
 * onItemDelete, onItemSelected or onItemFinish on it. The shared log records which override ran.
 * No Android runner is used because no views are built.
 */
package com.elnenor.camera.recyclerView;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The drag helper's two sides under each name the lists use: a swipe reaches whichever of
 * onItemDelete / onItemRemove / onItemDismiss / onItemSwipe an adapter implements, a drag start and
 * end reach whichever holder method is there.
 */
public class ItemDragHelperCallbackTest {
    /**
     * JUnit makes a new instance for each test, so the log starts empty every time.
     */
    final ArrayList<String> log = new ArrayList<>();

    @Test
    public void swipeReachesTheAdaptersName() {
        ItemDragHelperCallback.OnItemTouchListener removes = new ItemDragHelperCallback.OnItemTouchListener() {
            @Override public void onItemMove(int from, int to) { log.add("move " + from + " " + to); }
            @Override public void onItemRemove(int position) { log.add("remove " + position); }
        };
        ItemDragHelperCallback.OnItemTouchListener swipes = new ItemDragHelperCallback.OnItemTouchListener() {
            @Override public void onItemMove(int from, int to) { }
            @Override public void onItemSwipe(int position) { log.add("swipe " + position); }
        };
        // Neither listener overrides onItemDelete, so each call must reach the one name that its
        // listener does implement.
        removes.onItemDelete(3);
        swipes.onItemDelete(4);
        assertEquals("[remove 3, swipe 4]", log.toString());
    }

    @Test
    public void holderHearsStartAndEndUnderItsName() {
        ItemDragHelperCallback.OnDragVHListener dragNames = new ItemDragHelperCallback.OnDragVHListener() {
            @Override public void onDragStart() { log.add("start"); }
            @Override public void onDragEnd() { log.add("end"); }
        };
        ItemDragHelperCallback.ItemDragStateListener clearNames = new ItemDragHelperCallback.ItemDragStateListener() {
            @Override public void onItemSelected() { log.add("selected"); }
            @Override public void onItemClear() { log.add("clear"); }
        };
        // On dragNames, onItemSelected maps to onDragStart and onItemFinish maps to onDragEnd; on
        // clearNames, onItemSelected is its own override and onItemFinish reaches onItemClear.
        dragNames.onItemSelected();
        dragNames.onItemFinish();
        clearNames.onItemSelected();
        clearNames.onItemFinish();
        assertEquals("[start, end, selected, clear]", log.toString());
    }
}
