/*
 * Feeds a ViewPager from a list of ready-made page views. instantiateItem adds the view at that
 * position to the container and returns the same view as its key, isViewFromObject matches by
 * identity, and destroyItem detaches the view. The same view objects are added back each time a
 * page is shown, and a null list gives no pages.
 */
package com.elnenor.datingwalletlib.buds.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 功能作用：豆子账单页面适配器
 */
public class BudsBillViewPagerAdapter extends PagerAdapter {
    private ArrayList<ViewGroup> pages;

    public BudsBillViewPagerAdapter() {
    }

    public void setPages(ArrayList<ViewGroup> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        // Removes the view only if it is still a child, so a repeated destroy does nothing.
        if (container.indexOfChild(view) != -1) {
            container.removeView(view);
        }
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(pages.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

        return view == object;
    }
}
