/*
 * A FrameLayout that stacks a ViewPager driven by a CamBannerAdapter with an IndicatorView pinned
 * to its lower right corner. The constructor only builds the two listeners, while init() creates
 * the pager, adapter and indicator and wires the listeners in. So init() must run before setData,
 * getCount, getCurrentItem or setCurrentItem, which use those fields without null checks. Page
 * selections are reduced to an index within the adapter's real item count, pushed to the indicator
 * and forwarded to the CamBannerListener, and a drag start stops the current item's video. The
 * play controls do nothing once destroy() has cleared the adapter.
 */
package com.elnenor.home.customview.CamBanner_3_3_2;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.home.adapter.CamBannerAdapter;
import com.elnenor.home.customview.BannerItem;
import com.elnenor.home.transformer.CamBannerTransformer;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;

public class CamBanner_3_3_2 extends FrameLayout {
    private CamBannerAdapter adapter;
    private IndicatorView indicator;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private CamBannerAdapter.ItemClickListener adapterListener;
    private CamBannerListener listener;
    /**
     * Last selected page reduced to the range of real items, so it is always an indicator slot
     * index.
     */
    private int currentPosition = 0;
    public CamBanner_3_3_2(@NonNull Context context) {
        super(context);
        initListeners();
    }

    public int getCount(){
        return adapter.getCount();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCamBannerListen(CamBannerListener listener){
        this.listener = listener;
    }

    public void setCurrentItem(int position){
        viewPager.setCurrentItem(position,true);
    }

    /**
     * The adapter gets the list only when both exist, but the indicator is used unchecked, so this
     * needs init() first; IndicatorView caps the shown sum at ten.
     */
    public void setData(ArrayList<BannerItem> list){
        if (adapter != null && list != null){
            adapter.setItems(list);
        }
        if (list != null){
            indicator.setSum(list.size());
        }
    }

    private void initListeners(){
        adapterListener = new CamBannerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(CamBannerAdapter.CamBannerItem item, int index) {
                if (listener != null)
                    listener.onItemClick(item,index);
            }
        };

        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager position can exceed the real item count, so the modulo folds it back;
                // with four real items, position 9 gives index 1.
                currentPosition = position % adapter.getRealCount();
                indicator.setCurIndex(currentPosition);
                if (listener != null)
                    listener.onPageSelected(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null)
                    listener.onPageScrollStateChanged(state);
                // A drag start halts playback on the visible item before the page moves.
                if (state == ViewPager.SCROLL_STATE_DRAGGING){
                    adapter.getCurrentItem().stopVideo();
                }
            }
        };
    }

    public interface CamBannerListener{
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
        void onItemClick(CamBannerAdapter.CamBannerItem item, int index);
    }

    /**
     * The adapter is unhooked from the pager before both references are dropped, and the pager and
     * indicator leave the layout. init() must run again before the banner is reused.
     */
    public void destroy(){
        if (adapter != null){
            adapter.releaseAll();
            adapter.setViewPager(null,0,0);
            adapter = null;
        }
        if (viewPager != null){
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.setAdapter(null);
            viewPager = null;
        }
        removeAllViews();
    }

    public void pauseAutoPlay(){
        if (adapter != null)
            adapter.pauseCurrentItem();
    }

    /**
     * itemWidth and itemHeight size the adapter's pages; itemHeight0 is used only to place the
     * indicator.
     */
    public void init(int itemWidth, int itemHeight, int itemHeight0){
        viewPager = new ViewPager(getContext());
        CamBannerTransformer transformer = new CamBannerTransformer();
        viewPager.setPageTransformer(true,transformer);
        // Keeps up to three pages on each side of the current one built, so neighbouring items
        // stay alive while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageListener);
        adapter = new CamBannerAdapter(getContext());
        adapter.setItemClickListener(adapterListener);
        viewPager.setAdapter(adapter);
        adapter.setViewPager(viewPager,itemWidth,itemHeight);
        FrameLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(viewPager,lp);

        indicator = new IndicatorView(getContext());
        lp = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        float k = 2.5f;
        // The bottom margin is the height difference divided by 2.5 and rounded; itemHeight0 300
        // and itemHeight 250 give 50 / 2.5 = 20 px.
        lp.bottomMargin = Math.round((itemHeight0 - itemHeight) / k);
        lp.rightMargin = ScreenAdapter.adaptWidth720(48);
        addView(indicator,lp);
    }

    public void setAutoPlay(boolean b) {
        if (adapter != null)
            adapter.refresh(b);
    }

    public void startAutoPlay(){
        if (adapter != null)
            adapter.resumeCurrentItem();
    }
}
