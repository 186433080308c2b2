/*
 * Shows one vertical RecyclerView of music per theme. Each page's list is taken from musicByTheme
 * and, unless the filter is MusicType.all, narrowed to entries with or without a script. Views
 * removed by destroyItem are pooled and reused with their adapter, and every page adapter reports
 * to the one musicEventListener, which forwards to MusicItemListener. setFilter stores the filter
 * and the selected id and triggers a rebuild of all pages.
 */
package com.elnenor.camera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.elnenor.resource.MusicRes;
import com.elnenor.resource.ThemeRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class MusicPagerAdapter extends PagerAdapter{

	private Context context;
	/**
	 * Pool of detached RecyclerViews; each keeps its MusicRecyclerViewAdapter for reuse.
	 */
	private LinkedList<View> recycledViews = null;
	/**
	 * Looked up by page position, not by the ids of the ThemeRes entries.
	 */
	private HashMap<Integer, ArrayList<MusicRes>> musicByTheme;
	private ArrayList<ThemeRes> themes;
	/**
	 * -1 until setFilter passes an id; handed to every page's adapter on each bind.
	 */
	private int selectedIndex;
	public MusicItemListener itemListener;
	private int filterType = MusicType.all;


	public MusicPagerAdapter(Context context, ArrayList<ThemeRes> themes, HashMap<Integer, ArrayList<MusicRes>> musicByTheme) {
		this.context = context;
		recycledViews = new LinkedList<>();
		selectedIndex = -1;
		this.themes = themes;
		this.musicByTheme = musicByTheme;
	}

	public void  setFilter(int type, int selectedId) {
		this.filterType = type;
		this.selectedIndex = selectedId;
		// With POSITION_NONE every page is re-instantiated, so the new filter and selection reach
		// all pages.
		this.notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null) {
			View pageView = (View) object;
			container.removeView(pageView);
			container.clearDisappearingChildren();
			this.recycledViews.add(pageView);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
        return themes == null ? 0 : themes.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RecyclerView recyclerView;
		MusicRecyclerViewAdapter musicAdapter;
		if (this.recycledViews.size() == 0) {
			recyclerView = new RecyclerView(this.context);
			// The tag is refreshed to the current position for new and reused views alike.
			recyclerView.setTag(position);
			recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
			if (recyclerView.getItemAnimator() != null) {
				// Zero change duration skips the change animation when rows are updated.
				recyclerView.getItemAnimator().setChangeDuration(0);
			}
			// Created with a null list; instantiateItem sets the real list just below.
			musicAdapter = new MusicRecyclerViewAdapter(this.context, null);
			musicAdapter.setOnItemListener(musicEventListener);
			recyclerView.setAdapter(musicAdapter);
		} else {
			recyclerView = (RecyclerView) this.recycledViews.removeFirst();
			recyclerView.setTag(position);
		}
		ArrayList<MusicRes> list = musicByTheme.get(position);
		ArrayList<MusicRes> filterList = list;
		// Example: a page with entries A (script) and B (no script) shows only A for hasScript and
		// only B for noScript; any other type yields an empty list.
		if (filterType != MusicType.all) {
			ArrayList<MusicRes> arrayList = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				if (filterType == MusicType.hasScript) {
					if (list.get(i).is_script) {
						arrayList.add(list.get(i));
					}
				} else if (filterType == MusicType.noScript) {
					if (!list.get(i).is_script) {
						arrayList.add(list.get(i));
					}
				}
			}
			filterList = arrayList;
		}
		// Reused views are rebound here with the current selection and filtered list.
		if (recyclerView.getAdapter() instanceof MusicRecyclerViewAdapter) {
			((MusicRecyclerViewAdapter) recyclerView.getAdapter()).setSelectedId(this.selectedIndex).setMusicList(filterList);
		}
		container.addView(recyclerView);
		return recyclerView;
	}

	public void setOnItemListener(MusicItemListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}


	/**
	 * Shared by all page adapters; each event is dropped while itemListener is null.
	 */
	public MusicRecyclerViewAdapter.OnItemListener musicEventListener = new MusicRecyclerViewAdapter.OnItemListener() {

		@Override
		public void onItemClick(View view, MusicRes musicRes, int position) {
			if (itemListener != null) {
				itemListener.onMusicItemClick(view, musicRes, position);
			}
		}

		@Override
		public void onItemSelected(MusicRes musicRes) {
			if (itemListener != null) {
				itemListener.onMusicSelected(musicRes);
			}
		}

		@Override
		public boolean onItemStateChanged(boolean isSelected, MusicRes musicRes, int position) {
			if (itemListener != null) {
				return itemListener.onMusicItemLongClick(isSelected, musicRes, position);
			}
			// Without a listener the state change is reported as not handled.
			return false;
		}
	};

	public interface MusicItemListener {
		void onMusicSelected(MusicRes musicRes);

		void onMusicItemClick(View container, MusicRes musicRes, int position);

		boolean onMusicItemLongClick(boolean isSelected, MusicRes musicRes, int position);
	}

	/**
	 * Source-only retention: plain int constants for the filter type.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface MusicType {
		int all = 0;
		int hasScript = 1;
		int noScript = 2;
	}
}
