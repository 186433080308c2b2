/*
 * Pager adapter that serves a fixed list of fragments, with titles taken from a parallel array.
 * The fragment list sets the page count, so the title array needs at least that many entries.
 */
package com.elnenor.datingwalletlib.integration.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class IntegrationPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private final List<Fragment> fragments;

    public IntegrationPagerAdapter(FragmentManager fm, String[] tag, List<Fragment> fmg) {
        super(fm);
        // Both the array and the list are kept by reference, not copied.
        titles = tag;
        fragments = fmg;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
