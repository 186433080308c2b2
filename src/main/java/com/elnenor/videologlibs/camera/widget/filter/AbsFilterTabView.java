/*
 * Shows a horizontal filter list plus a strength slider (RateView) that is created on first use.
 * Subclasses supply the list configuration, adapter and click handling through abstract factory
 * methods called from the constructor. setItemData, once it runs on the UI thread, updates the
 * head item's blur/dark flags, rebuilds the random-pick table and reloads the adapter. Slider
 * moves are scaled to a percentage, stored per filter resource id in rateValues and forwarded to
 * uiCallback. A press on the slider locks the list until the next non-down action. showRateView
 * and hideRateView share the animating and rateViewShown flags, so only one transition runs at a
 * time.
 */
package com.elnenor.videologlibs.camera.widget.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.ListItemDecoration;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.elnenor.videologlibs.recyclerview.filter.FilterConfig;
import com.elnenor.videologlibs.resource.data.IFilterRes;
import com.elnenor.videologlibs.utils.DimenUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * 滤镜列表的基类，可根据需求扩展实现
 * 添加设置数据接口。
 */

public abstract class AbsFilterTabView extends BaseTabView {
    protected RecyclerView recyclerView;
    private FilterAdapter adapter;
    public FilterConfig tabAdapter;
    /**
     * While true, the RecyclerView intercepts every touch so its item views receive none; it is
     * toggled by the slider's touch actions.
     */
    public boolean uiLocked = false;
    private BaseExAdapter.OnItemClickListener itemClickListener;

    //显示Rv
    public boolean rateViewShown;
    //动画标记
    public boolean animating;
    //Rv长度
    public int rateViewHeight;
    //Rv下滑距离
    public int rateViewSlide;
    /**
     * 滤镜效果调节bar
     */
    private RateView rateView;

    /**
     * Created in initRateListener before any RateView exists, so a slider built later by
     * initRateView can be wired to it.
     */
    private RateView.OnChangeListener rateChangeListener;
    /**
     * MapKey: 滤镜ResId
     * MapValue: 滤镜Rate
     */
    public SparseIntArray rateValues = new SparseIntArray();

    /**
     * randomMap key为index
     * randomMap valuie为filterUri
     */
    public SparseIntArray randomUris = new SparseIntArray();

    /**
     * 列表数据
     */
    public ArrayList<FilterAdapter.ItemInfo> itemInfos;

    /**
     * 当前选中的Uri
     */
    public int currentFilter;

    /**
     * Filter whose strength the slider edits. While it is null, slider moves are neither saved nor
     * reported; a filter type of 2 keeps the slider from showing.
     */
    public IFilterRes filterRes;
    /**
     * 是否选中模糊
     */
    public boolean blurSelected;
    public boolean darkSelected;


    public AbsFilterTabView(@NonNull Context context) {
        super(context);
        // initRateListener and initSizes run before initRecyclerView. createTabAdapter,
        // createItemClickListener and createAdapter are called from here, before a subclass's own
        // field initialisers have run, so their implementations must not rely on subclass fields.
        initRateListener();
        initSizes();
        initRecyclerView();
    }

    @SuppressLint("UseSparseArrays")
    private void initSizes() {
        // rateViewSlide is how far the list slides down when the slider appears, slightly less
        // than the slider height.
        rateViewHeight = DimenUtils.scaleWidth16x9(180);
        rateViewSlide = DimenUtils.scaleWidth16x9(143);
    }

    private void initRateListener() {
        rateChangeListener = new RateView.OnChangeListener() {
            @Override
            public void onValueChanged(int id, int rate) {
                if (filterRes != null) {
                    //保存比率
                    int afterRate = (int) ((rate * 1f / (rateView.count - 1)) * 100 + 0.5f);
                    int fileResId = filterRes.getResId();
                    // Keyed by the current filter's resource id, so each filter keeps its own
                    // strength for getRateValue.
                    rateValues.put(fileResId, afterRate);
                    if (uiCallback != null) {
                        uiCallback.onFilterRateChange(fileResId, afterRate);
                    }
                }
            }

            @Override
            public void onActionChanged(int event) {
                // Any action other than ACTION_DOWN unlocks, so the list is locked only from the
                // press until the next reported action.
                if (event == MotionEvent.ACTION_DOWN) {
                    setUILock(true);
                } else {
                    setUILock(false);
                }
            }
        };
    }

    private void initRateView() {
        // Added at index 0 so the slider draws beneath the list; showRateView moves the list down
        // by rateViewSlide to reveal it.
        rateView = new RateView(getContext(), ShareData.m_screenRealWidth, rateViewHeight,
                DimenUtils.scaleWidth1080(54),
                DimenUtils.scaleWidth1080(54), 13, 0, 0);
        addView(rateView, 0);
        rateView.setVisibility(GONE);
        rateView.setIsMoveCallback(true);
        rateView.setOnChangeListener(rateChangeListener);
    }

    //创建列表配置
    @NonNull
    public abstract FilterConfig createTabAdapter(Context context);

    private void initRecyclerView() {
        tabAdapter = createTabAdapter(getContext());
        // The configuration is initialised before its padding and spacing values are read below.
        tabAdapter.InitData();

        recyclerView = new RecyclerView(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                // Intercepting keeps touches away from the item views while the slider is being
                // dragged.
                if (uiLocked) {
                    return true;
                }
                return super.onInterceptTouchEvent(e);
            }
        };
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setHorizontalScrollBarEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new ListItemDecoration(tabAdapter.def_item_l, 1));
        recyclerView.setPadding(tabAdapter.def_parent_left_padding, tabAdapter.def_parent_top_padding, tabAdapter.def_parent_right_padding, tabAdapter.def_parent_bottom_padding);
        // Lets items scroll through the padding area instead of being clipped at it.
        recyclerView.setClipToPadding(false);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Disabling change animations stops items from cross-fading when the adapter reports item
        // changes.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(recyclerView, lp);
        //创建adapter
        itemClickListener = createItemClickListener();
        adapter = createAdapter(getContext(), tabAdapter);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setAnimDuration(80);
        adapter.setAminScale(0.95f);
        adapter.setRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 创建Item点击事件的处理监听
     */
    @Nullable
    public abstract FilterAdapter.ItemClickListener createItemClickListener();

    /**
     * 给列表设置数据
     */
    public void setItemData(final ArrayList<FilterAdapter.ItemInfo> list, final boolean blurSelected, final boolean darkSelected) {
        // post defers the update to the view's UI-thread queue, so itemInfos and the two flags
        // still hold their old values when this method returns. The list passed in is kept as
        // given.
        post(() -> {
            AbsFilterTabView.this.itemInfos = list;
            AbsFilterTabView.this.blurSelected = blurSelected;
            AbsFilterTabView.this.darkSelected = darkSelected;
            if (itemInfos != null && !itemInfos.isEmpty()) {
                FilterAdapter.ItemInfo head = itemInfos.get(0);
                // Only a HeadItemInfo at index 0 gets the blur and dark selections; if the list
                // starts with any other item, they remain only in the fields above.
                if (head instanceof FilterAdapter.HeadItemInfo) {
                    ((FilterAdapter.HeadItemInfo) head).isSelectBlur = blurSelected;
                    ((FilterAdapter.HeadItemInfo) head).isSelectDark = darkSelected;
                }
            }

            // The table is rebuilt before the adapter reload, so selectRandomFilter picks from the
            // same list the adapter shows.
            setRandomUriMap(list);
            if (adapter != null) {
                adapter.SetData(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 创建RecyclerView的适配器
     *
     * @param configuration 构建的参数配置
     */
    @NonNull
    public abstract FilterAdapter createAdapter(final Context context, final FilterConfig configuration);


    @Override
    public AbsAdapter getRCYAdapter() {
        return adapter;
    }

    /**
     * Empties the adapter and drops the item list; rateValues and randomUris are kept.
     */
    public void clearData() {
        if (adapter != null) {
            adapter.ClearAll();
        }
        if (itemInfos != null) {
            itemInfos = null;
        }
    }

    /**
     * 选中滤镜
     */
    public void setFilter(int uri) {
        // currentFilter is stored even when no adapter exists yet.
        this.currentFilter = uri;
        if (adapter != null) {
            adapter.SetSelectByUri(currentFilter, true, true, false);
        }
    }

    /**
     * 随机选择滤镜
     */
    public void selectRandomFilter() {
        int count = randomUris.size();
        if (count > 0) {
            // Keys in randomUris run from 0 without gaps, so valueAt on a uniform index in [0,
            // count) picks a uniform entry. currentFilter is not updated here.
            int randomIndex = new Random().nextInt(count);
            int itemUri = randomUris.valueAt(randomIndex);
            ((FilterAdapter) getRCYAdapter()).SetSelectByUri(itemUri);
        }
    }

    /**
     * 设置随机RandomMap,
     */
    public void setRandomUriMap(ArrayList<FilterAdapter.ItemInfo> list) {
        // Fewer than two items clears the map. A longer list clears it too, then writes keys
        // from 0 upward.
        if (list == null || list.size() == 0 || list.size() == 1) {
            randomUris.clear();
            return;
        }
        randomUris.clear();
        int index = 0;
        // Only plain filter items contribute; null, original, recommend, head and download items
        // are skipped.
        for (FilterAdapter.ItemInfo item : list) {
            if (item == null) {
                continue;
            } else if (item instanceof FilterAdapter.OriginalItemInfo) {
                continue;
            } else if (item instanceof FilterAdapter.RecommendItemInfo) {
                continue;
            } else if (item instanceof FilterAdapter.HeadItemInfo) {
                continue;
            } else if (item instanceof FilterAdapter.DownloadItemInfo) {
                continue;
            }
            // Entry 0 of each item's uris is skipped, and every later entry gets the next running
            // index. For example, items with uris {10, 11, 12} and {20, 21} give 0→11, 1→12, 2→21.
            int[] uris = item.m_uris;
            if (uris.length > 1) {
                for (int i = 0, n = uris.length - 1; i < n; i++) {
                    randomUris.put(index, uris[i + 1]);
                    index++;
                }
            }
        }
    }

    public void setUILock(boolean uiLocked) {
        this.uiLocked = uiLocked;
    }



    /**
     * 获取美化Bar的值
     *
     * @param resId  滤镜资源id
     * @param defRate 默认值
     */
    public int getRateValue(int resId, int defRate) {
        // On a miss the default is stored, so the first default wins: getRateValue(7, 80) followed
        // by getRateValue(7, 60) returns 80 both times.
        int r;
        if (rateValues.indexOfKey(resId) >= 0) {
            r = rateValues.get(resId, defRate);
        } else {
            r = defRate;
            rateValues.put(resId, r);
        }
        return r;
    }

    /**
     * 显示美化Bar
     */
    public void showRateView() {
        //滤镜类型为2时不显示
        if (filterRes != null && filterRes.getFilterType() == 2) {
            return;
        }
        // The slider is built the first time it is shown.
        if (rateView == null) {
            initRateView();
        }
        //判断是否显示
        if (rateView.getVisibility() == GONE && !animating) {
            // Fades the slider in while sliding the list down by rateViewSlide over 200 ms;
            // nothing starts while a transition is already running.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(rateView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(recyclerView, "translationY", 0f, rateViewSlide));
            set.setDuration(200);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }
            });
            set.start();
            // VISIBLE is set as soon as the animation starts, unlike hideRateView, where GONE
            // waits for the animation to end.
            rateView.setVisibility(VISIBLE);
            rateViewShown = true;
        }
    }

    public void hideRateView() {
        //判断是否gone
        if (!rateViewShown) {
            return;
        }
        if (rateView != null && rateView.getVisibility() == VISIBLE && !animating) {
            // rateViewShown drops at once, but the slider stays VISIBLE until the fade ends, so a
            // showRateView call during the fade-out does nothing because its GONE check fails.
            rateViewShown = false;
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(rateView, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(recyclerView, "translationY", rateViewSlide, 0f));
            set.setDuration(200);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    rateView.setVisibility(GONE);
                    animating = false;
                }
            });
            set.start();
        }
    }

    public void setRateValue(int rate) {
        if (rateView != null) {
            // Reverses the percentage mapping in onValueChanged: with count 13, rate 50 gives 50 /
            // 100 * 12 + 0.5 = 6.5, truncated to step 6. Nothing happens until showRateView has
            // created the slider.
            rateView.setItems(13, 0, (int) (rate / 100f * (rateView.count - 1) + 0.5f));
            rateView.invalidate();
        }
    }
}
