/*
 * Pages banner items through a ViewPager as a looping strip: the pager sees 500 copies of the
 * list, and modulo maps each page back to an item. Each page is a CamBannerItem holding an image
 * or a video under a mask layer, sized from the values passed to setViewPager. setPrimaryItem
 * records the current page for video pause and resume, while destroyItem and releaseAll free page
 * resources.
 */
package com.elnenor.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.home.customview.CamBanner_3_3_2.HypotenuseImageView;
import com.elnenor.home.customview.CamBanner_3_3_2.HypotenuseView;
import com.elnenor.home.customview.CamBanner_3_3_2.hypotenuseplayer.HypotenusePlayer;
import com.elnenor.home.customview.BannerItem;

import java.util.ArrayList;

public class CamBannerAdapter extends PagerAdapter {
    private Context context;
    private ViewPager viewPager;
    private int itemWidth;
    private int itemHeight;

    protected ArrayList<BannerItem> items = new ArrayList<>();

    public void setViewPager(ViewPager viewPager, int itemWidth, int itemHeight) {
        this.viewPager = viewPager;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void setItems(ArrayList<BannerItem> items) {
        this.items = items;
    }

    /**
     * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager rebuild
     * every page. Passing true also needs the ViewPager from setViewPager.
     */
    public void refresh(boolean scrollToMediumPage) {
        super.notifyDataSetChanged();
        if (scrollToMediumPage) {
            scrollToMiddle();
        }
    }

    private void scrollToMiddle() {
        // With 4 items getCount is 2000 and central starts at 1000; 4 / 1000 is 0, so the loop
        // stops and the pager lands on page 1000, which shows item 0 because 1000 % 4 is 0.
        int central = getCount() / 2;
        while (central != 0 && getRealCount() / central != 0) {
            central++;
        }
        viewPager.setCurrentItem(central);
    }

    public CamBannerAdapter(Context context) {
        this.context = context;
    }

    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page's player is released before the view is removed.
        if (object instanceof CamBannerItem) {
            CamBannerItem item = (CamBannerItem) object;
            item.releaseResources();
        }
        container.removeView((View) object);
    }

    public int getCount() {
        // An empty list gives 0 pages.
        return getRealCount() * 500;
    }

    public int getRealCount() {
        return items.size();
    }

    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // With 4 items, pager position 1001 maps to item 1.
        final int realPosition = position % getRealCount();

        final CamBannerItem item = new CamBannerItem(context);
        item.bindData(items.get(realPosition));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The listener receives the index into items, not the pager position.
                    itemClickListener.onItemClick(item, realPosition);
                }
            }
        });

        container.addView(item);
        return item;
    }


    public class CamBannerItem extends RelativeLayout {
        private RelativeLayout.LayoutParams rlParams;
        private HypotenuseImageView imageView;

        private HypotenuseView maskView;

        private HypotenusePlayer videoPlayer;

        public CamBannerItem(Context context) {
            super(context);
        }

        public void bindData(BannerItem item) {
            // url carries the resource type: restype_img shows item.image as a picture, and
            // restype_video casts it to a video source string. The mask is added last, so it sits
            // above the media.
            if (item.url.equals("restype_img")) {
                imageView = new HypotenuseImageView(getContext());
                imageView.setPicSrc(item.image);
                rlParams = new LayoutParams(itemWidth, itemHeight);
                rlParams.addRule(CENTER_IN_PARENT);
                addView(imageView, rlParams);
            } else if (item.url.equals("restype_video")) {
                videoPlayer = new HypotenusePlayer(getContext());
                videoPlayer.setSrc((String) item.image);
                rlParams = new LayoutParams(itemWidth, itemHeight);
                rlParams.addRule(CENTER_IN_PARENT);
                addView(videoPlayer, rlParams);
            }
            maskView = new HypotenuseView(getContext());
            rlParams = new LayoutParams(itemWidth, itemHeight);
            rlParams.addRule(CENTER_IN_PARENT);
            addView(maskView, rlParams);
        }

        public void setMaskAlpha(float alpha) {
            maskView.setAlpha(alpha);
        }

        public void stopVideo() {
            if (videoPlayer != null) videoPlayer.pause();
        }

        public void startVideo() {
            if (videoPlayer != null)
                videoPlayer.resume();
        }

        public void resumeVideo() {
            if (videoPlayer != null)
                videoPlayer.resume();
        }

        public void pauseVideo() {
            if (videoPlayer != null)
                videoPlayer.pause();
        }

        /**
         * After the player is released and nulled, the stop, start, pause and resume methods do
         * nothing.
         */
        public void releaseResources() {
            if (videoPlayer != null) {
                videoPlayer.release();
                videoPlayer = null;
            }
            if (imageView != null) {
                imageView = null;
            }
            removeAllViews();
        }
    }

    public CamBannerItem getCurrentItem() {
        return currentItem;
    }

    private CamBannerItem currentItem;

    public void pauseCurrentItem() {
        if (currentItem != null) currentItem.stopVideo();
    }

    public void resumeCurrentItem() {
        if (currentItem != null) currentItem.resumeVideo();
    }

    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof CamBannerItem) {
            // Remembers the shown page so pauseCurrentItem and resumeCurrentItem act on it.
            currentItem = (CamBannerItem) object;
        }
    }

    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page view is itself the key object that instantiateItem returns.
        return view == o;
    }

    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public void releaseAll() {
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewPager.getChildAt(i);
            if (child instanceof CamBannerItem) {
                CamBannerItem item = (CamBannerItem) child;
                item.releaseResources();
            }
        }
        // Once cleared, refresh(true) needs another setViewPager call first.
        viewPager = null;
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(CamBannerItem item, int position);
    }
}
