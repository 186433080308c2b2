/*
 * Extends ViewPager into an endless, optionally auto-scrolling carousel whose pages are built by
 * ItemFactory items. In looping mode the adapter reports 300 times the real item count and maps
 * each pager position back to a real index with modulo. finishUpdate moves off the first or last
 * page without animation. An inner page-change listener turns positions into real indices before
 * passing them to the single external listener. Touch handling pauses auto-scroll while a finger
 * is down and reports taps with under 5px of horizontal movement. Disabling the UI stops all
 * paging by touch.
 */
package com.elnenor.album.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.tianutils.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ManLoopViewPager<DATA_TYPE extends ManLoopViewPager.ItemFactory> extends ViewPager {
    public interface OnPageClickListener {
        void onPageClick(int position);

    }

    /**
     * Posts itself on the pager every autoScrollDelay ms and advances one page to the right each
     * time. This repeats until stop() clears the flag and removes any pending post.
     */
    protected static class AutoScrollTask implements Runnable {
        protected boolean running;
        public ManLoopViewPager pager;

        public AutoScrollTask(ManLoopViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void run() {
            if (this.pager != null) {
                this.pager.arrowScroll(FOCUS_RIGHT);
                if (this.running) {
                    this.scheduleNext();
                }
            }
        }

        public void start() {
            this.running = true;
            this.scheduleNext();
        }

        public void stop() {
            this.running = false;
            if (this.pager != null) {
                this.pager.removeCallbacks(this);
            }
        }

        protected void scheduleNext() {
            if (this.pager != null) {
                this.pager.postDelayed(this, this.pager.autoScrollDelay);
            }
        }
    }

    /**
     * Each item builds its own page view. instantiateItem stores the item as the view's tag so
     * that destroyItem can hand the view back to DestroyView.
     */
    public static interface ItemFactory {
        View CreateView(Context context, View convertView, int position);
        void DestroyView(View view, int position);
    }

    public class LoopPagerAdapter<DATA_TYPE2 extends ItemFactory> extends PagerAdapter {
        protected ArrayList<DATA_TYPE2> items;
        ManLoopViewPager viewPager;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);
                Object tag = view.getTag();
                if (tag instanceof ItemFactory) {
                    ((ItemFactory) tag).DestroyView(view, position);
                }
                view.setTag(null);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Landing on page 0 or on the last page would block further scrolling in that
            // direction, so the pager jumps without animation to a page with the same real item.
            // With 5 items, page 0 jumps to 5 and page 1499 jumps to 4. With no items the last
            // index is -1 and is clamped to 0.
            int currentIdx = this.viewPager.getCurrentItem();
            if (currentIdx == 0) {
                int newIdx = this.getFirstItemIndex();
                if (newIdx < 0) {
                    newIdx = 0;
                }
                try {
                    this.viewPager.setCurrentItem(newIdx, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (currentIdx == getCount() - 1) {
                int newIdx = this.getLastItemIndex();
                if (newIdx < 0) {
                    newIdx = 0;
                }
                try {
                    this.viewPager.setCurrentItem(newIdx, false);
                } catch (Throwable e) {
                    e.printStackTrace();

                }
            }

        }

        @Override
        public int getCount() {
            if (this.viewPager.looping) {
                // Example: 5 items give 1500 pages in looping mode; with no items the count is 0
                // either way.
                return this.getRealCount() * 300;
            } else {
                return this.getRealCount();
            }
        }

        public int getCurrentItemRealIndex() {
            return toRealPosition(this.viewPager.getCurrentItem());
        }

        public int getFirstItemIndex() {
            if (this.viewPager.looping) {
                // In looping mode, page realCount maps to real index 0 while leaving a full set of
                // pages to its left.
                return this.getRealCount();
            } else {
                return 0;
            }
        }

        public int getLastItemIndex() {
            return this.getRealCount() - 1;
        }

        public int getRealCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            position = toRealPosition(position);
            ItemFactory item = this.items.get(position);

            View view = item.CreateView(container.getContext(), null, position);
            view.setTag(item);
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, since
            // CreateView always receives a null convertView.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public int toRealPosition(int position) {
            int size = this.getRealCount();
            // Example: position 7 with 5 items gives 2; with no items the result is 0.
            return size > 0 ? (position %= size) : 0;
        }

    }

    protected boolean uiEnabled;
    protected boolean looping;
    protected boolean autoScrolling;
    protected int autoScrollDelay;
    protected AutoScrollTask autoScrollTask;
    protected LoopPagerAdapter<DATA_TYPE> adapter;
    protected ViewPager.OnPageChangeListener pageChangeListener;
    protected ViewPager.OnPageChangeListener innerPageListener = new ViewPager.OnPageChangeListener() {
        // Holds the last real index reported. It starts at -1 so the first selection is always
        // passed on, and it also hides the jump in finishUpdate, whose target has the same real
        // index.
        private int selectedPosition;

        {
            this.selectedPosition = -1;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (ManLoopViewPager.this.pageChangeListener != null) {
                ManLoopViewPager.this.pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (ManLoopViewPager.this.pageChangeListener != null) {
                if (adapter != null) {
                    // Only the page index is reduced to a real index; the offsets pass through
                    // unchanged.
                    position = adapter.toRealPosition(position);
                }
                ManLoopViewPager.this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }
        }

        @Override
        public void onPageSelected(int position) {
            if(ManLoopViewPager.this.adapter != null) {
                position = ManLoopViewPager.this.adapter.toRealPosition(position);
            }
            if (this.selectedPosition != position) {
                this.selectedPosition = position;
                if (ManLoopViewPager.this.pageChangeListener != null) {
                    ManLoopViewPager.this.pageChangeListener.onPageSelected(position);
                }
            }
        }
    };


    public ManLoopViewPager(Context context){
        super(context);
        Init();
    }

    public ManLoopViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
        Init();
    }

    protected OnPageClickListener pageClickListener;

    /**
     * Looping and touch input start enabled. The inner listener is registered through super,
     * because this class's addOnPageChangeListener only stores the external listener.
     */
    protected void Init() {
        this.uiEnabled = true;
        this.looping = true;
        this.InitViewPagerScroll(this);
        super.addOnPageChangeListener(this.innerPageListener);
        this.autoScrollTask = new AutoScrollTask(this);
    }

    protected void InitViewPagerScroll(ViewPager pager) {
        try {
            // Replaces ViewPager's private mScroller field by reflection with a ViewPagerScroller.
            // If this throws, the error is printed and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(pager.getContext());
            mScroller.set(pager, scroller);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one external listener is kept. Each call replaces the previous one, and the
        // listener receives real indices from the inner listener.
        this.pageChangeListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.uiEnabled) {
            int action = ev.getAction();
            // Action 4 is ACTION_OUTSIDE. Auto-scroll restarts when a gesture ends and stops on
            // ACTION_DOWN, so it does not advance while a finger is down. The event always
            // continues to super.
            if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL) || (action == 4)) {
                if (this.autoScrolling && this.autoScrollTask != null) {
                    this.autoScrollTask.start();
                }
            } else if ((action == MotionEvent.ACTION_DOWN) && this.autoScrolling && this.autoScrollTask != null) {
                this.autoScrollTask.stop();
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, the pager neither intercepts nor handles touches, so swipes do not
        // change pages.
        return this.uiEnabled ? super.onInterceptTouchEvent(ev) : false ;
    }

    protected float downX;
    protected boolean clickPending;
   @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(this.uiEnabled) {
            // Tap detection needs both a listener and an adapter to resolve the real index;
            // without them, only standard paging applies.
            if(this.pageClickListener == null || this.adapter == null) {
                return super.onTouchEvent(ev);
            } else if(ev.getPointerCount() != 1) {
                // A second finger cancels any pending tap.
                this.clickPending = false;
                return super.onTouchEvent(ev);
            } else {
                // super runs first, so paging sees every event before tap detection does.
                boolean handled = super.onTouchEvent(ev);
                switch(ev.getAction()) {
                    case 0:
                        this.clickPending = true;
                        this.downX = ev.getX();
                        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to
                        // this view.
                        return true;
                    case 1:
                        // An ACTION_UP within 5px of the down position counts as a tap on the
                        // current real page.
                        if(this.clickPending && Math.abs(this.downX - ev.getX()) < 5.0F) {
                            this.pageClickListener.onPageClick(this.adapter.getCurrentItemRealIndex());
                        }
                        break;
                    case 2:
                        // An ACTION_MOVE beyond 5px turns the gesture into a swipe, so the later
                        // ACTION_UP reports no tap.
                        if(this.clickPending && Math.abs(this.downX - ev.getX()) > 5.0F) {
                            this.clickPending = false;
                        }
                }

                return handled;
            }
        } else {
            return false;
        }
    }

    @Override
    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Clears the external listener, whatever listener is passed in.
        this.pageChangeListener = null;
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnPageClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    public void setUIEnable(boolean enable) {
        this.uiEnabled = enable;
    }
}
