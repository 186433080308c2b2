/*
 * Pages a ViewPager through music categories, where each page is a vertical RecyclerView whose
 * InnerListAdapter shows the list that musicLists holds under that page's title. Listeners set on
 * this adapter reach a page's InnerListAdapter only when the page is first built, so set them
 * before the pager creates pages. Pages removed by destroyItem go into recycledViews, and
 * instantiateItem reuses them by giving their adapter a new key, new items, the restore state and
 * the handler. setPrimaryItem records the visible page so that getCurrentView and
 * reloadCurrentPage act on it.
 */
package com.elnenor.beautymusiclibs.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.RestoreBean;
import com.elnenor.beautymusiclibs.player.MusicEventListener;
import com.elnenor.beautymusiclibs.player.MusicInfoCallback;
import com.elnenor.beautymusiclibs.player.MusicPlayerCallback;
import com.elnenor.beautymusiclibs.player.MusicStateCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class OuterPagerAdapter extends PagerAdapter {

    /**
     * These three callbacks, like musicEventsListener, are copied into a page's adapter only when
     * that page is created; pages built earlier keep the values they were given then.
     */
    private MusicInfoCallback musicActionListener;
    private MusicStateCallback itemAnimationConfig;
    private MusicPlayerCallback durationProvider;
    private View primaryView;
    /**
     * Pages taken off screen by destroyItem; instantiateItem takes from the front of this pool
     * before it builds a new RecyclerView.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();
    private RestoreBean restoreBean;
    private ArrayList<String> titles;
    private LinkedHashMap<String, ArrayList<MusicAdapter>> musicLists;
    private MusicEventListener musicEventsListener;
    private final Handler handler;

    public OuterPagerAdapter(ArrayList<String> titles,
                             LinkedHashMap<String, ArrayList<MusicAdapter>> lists,
                             RestoreBean restoreState, Handler handler) {
        this.restoreBean = restoreState;
        this.titles = titles;
        this.musicLists = lists;
        this.handler = handler;
    }

    /**
     * Reads the category key back from the current page's tag and applies it to the page's adapter
     * again. It returns early if setPrimaryItem has not yet run or if the page has no adapter.
     */
    public void reloadCurrentPage() {
        RecyclerView item = (RecyclerView) getCurrentView();
        if (item == null) {
            Log.i("下载波纹数据", "vvvvdddd: ");
            return;
        }
        String categoryKey = (String) item.getTag();
        InnerListAdapter adapter = (InnerListAdapter) item.getAdapter();
        if (adapter == null) {
            Log.i("下载波纹数据", "sssxxx: ");
            return;
        }
        adapter.setCustomKey(categoryKey);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
        // The detached page keeps its adapter and that adapter's listeners, so when it is reused
        // only its data needs replacing.
        recycledViews.add((View) object);
        parent.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null titles list gives zero pages.
        return titles != null ? titles.size() : 0;
    }

    @SuppressLint(value = "WrongConstant")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup parent, int position) {
        // If the position is out of range, the exception is caught and key stays null;
        // musicLists.get(null) then returns the list stored under a null key, if there is one, and
        // the page is tagged null.
        String key = null;
        if (titles != null && !titles.isEmpty()) {
            try {
                key = titles.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList<MusicAdapter> items = null;
        if (musicLists != null && !musicLists.isEmpty()) {
            try {
                items = musicLists.get(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RecyclerView recyclerView;
        // With an empty pool a new page is built; otherwise the first pooled page is reused for
        // this position.
        if (recycledViews.size() == 0) {
            Context context = parent.getContext();
            recyclerView = new RecyclerView(context);
            // Item changes redraw without animation.
            recyclerView.setItemAnimator(null);
            // The tag holds the category key that reloadCurrentPage reads back.
            recyclerView.setTag(key);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().setChangeDuration(0);
            }

            // resolveSelectDuration reads durationProvider each time it is called, so a later
            // setDurationProvider reaches this page through this override, but not through the
            // value already passed to setLoaderFactory.
            InnerListAdapter adapter = new InnerListAdapter(context, key, items, restoreBean, true, handler) {
                @Override
                public long resolveSelectDuration(MusicAdapter item) {
                    return durationProvider.getPositionFor(item);
                }
            };
            adapter.setLoaderFactory(durationProvider);
            adapter.setStateListener(musicActionListener);
            adapter.setOnMusicEventsListener(musicEventsListener);
            adapter.setPlayCallback(itemAnimationConfig);
            recyclerView.setAdapter(adapter);
        } else {
            // Reused pages keep the listeners they were created with; only the key, items, restore
            // state and handler are replaced.
            recyclerView = (RecyclerView) recycledViews.removeFirst();
            recyclerView.setTag(key);
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof InnerListAdapter) {
                InnerListAdapter adapter = (InnerListAdapter) recyclerView.getAdapter();
                adapter.refreshData(key, items, restoreBean, true, handler);
                adapter.setCustomKey(key);
            }
        }
        parent.addView(recyclerView);
        return recyclerView;
    }

    public void setOnMusicEventsListener(MusicEventListener onMusicEventsListener) {
        this.musicEventsListener = onMusicEventsListener;
    }


    @Override
    public void setPrimaryItem(@NonNull ViewGroup container,
                               int position,
                               @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Remembered so that getCurrentView returns the page the pager currently shows.
        primaryView = (View) object;
    }


    public void setMusicActionListener(MusicInfoCallback musicActionListener) {
        this.musicActionListener = musicActionListener;
    }

    public void setItemAnimationConfig(MusicStateCallback itemAnimationConfig) {
        this.itemAnimationConfig = itemAnimationConfig;
    }


    public void setDurationProvider(MusicPlayerCallback durationProvider) {
        this.durationProvider = durationProvider;
    }

    /**
     * Affects pages built or reused after this call, because restoreBean is read only inside
     * instantiateItem.
     */
    public void setRestoreBean(RestoreBean restoreBean) {
        this.restoreBean = restoreBean;
    }

    public View getCurrentView() {
        return primaryView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every existing page stale on notifyDataSetChanged, so the pager
        // destroys them all into the pool and instantiates them again with the current titles and
        // lists.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is the RecyclerView itself, since instantiateItem returns the view it
        // adds.
        return view == object;
    }


}
