/*
 * Gives a ViewPager a fixed array of prebuilt views, and uses each view itself as the key of its
 * page.
 */
package cn.garmevio.cloudalbumlibs.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages that are fixed views, one per page in the order given.
 */
public class ListPagerAdapter extends PagerAdapter
{
	private final View[] mViews;

	public ListPagerAdapter(View[] views)
	{
		mViews = views;
	}

	@Override
	public int getCount()
	{
		return mViews.length;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
	{
		return view == object;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position)
	{
		View view = mViews[position];
		// addView throws IllegalStateException for a view that already has a parent, so only a
		// parentless view is added; any other view is returned as it is.
		if(view.getParent() == null)
		{
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
	{
		container.removeView((View)object);
	}
}
