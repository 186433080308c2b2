/*
 * Supplies three coupon pages to a view pager: position 0 builds the unused-coupon fragment, 1 the
 * used one and 2 the expired one. Each fragment built in getItem is remembered by position through
 * a weak reference, so getCachedFragment can later return the live instance without keeping it
 * from being garbage collected.
 */
package com.elnenor.datingwalletlib.coupon;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elnenor.datingwalletlib.coupon.fragment.CouponExpiredFragment;
import com.elnenor.datingwalletlib.coupon.fragment.CouponUnusedFragment;
import com.elnenor.datingwalletlib.coupon.fragment.CouponUsedFragment;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class CouponPagerAdapter extends FragmentPagerAdapter {
    private static int pageCount = 3;

    protected Hashtable<Integer,WeakReference<Fragment>> fragmentRefs = new Hashtable<Integer, WeakReference<Fragment>>();
    /**
     * Returns null both when getItem has not yet built that position and when the fragment it
     * built has since been collected.
     */
    public Fragment getCachedFragment(int position) {
        WeakReference<Fragment> fWeakRef = fragmentRefs.get(Integer.valueOf(position));
        return fWeakRef == null ? null : fWeakRef.get();
    }

    public CouponPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment;
        switch (pos) {
            case 0:
                fragment = CouponUnusedFragment.newInstance(0, "Page # 1");
                fragmentRefs.put(Integer.valueOf(pos), new WeakReference<Fragment>(fragment));
                return fragment;
            case 1:
                fragment = CouponUsedFragment.newInstance(1, "Page # 2");
                fragmentRefs.put(Integer.valueOf(pos), new WeakReference<Fragment>(fragment));
                return fragment;
            case 2:
                fragment = CouponExpiredFragment.newInstance(2, "Page # 3");
                fragmentRefs.put(Integer.valueOf(pos), new WeakReference<Fragment>(fragment));
                return fragment;
            default:

                break;
        }
        // Positions outside 0 to 2 reach here; they yield null and nothing is cached for them.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        // Titles are zero-based, so the first tab reads "Page 0" even though its fragment was
        // created with "Page # 1".
        return "Page " + pos;
    }
}
