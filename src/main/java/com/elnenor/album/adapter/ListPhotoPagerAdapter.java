/*
 * Supplies a ViewPager with one full-screen ViewPagerCell per thumbnail entry. When the cell's
 * active view is a ZoomImageView, the entry's source image is loaded into it through Glide, and
 * the cell's progress bar is hidden once the load succeeds or fails. Each created cell is kept in
 * pageViews under its position, so resetZoom and recycleItem can reach the live cell by position.
 * destroyItem drops the cell from that map through recycleItem before detaching it. Because
 * getItemPosition returns POSITION_NONE, every page counts as changed on notifyDataSetChanged, so
 * pages are destroyed and instantiated again.
 */
package com.elnenor.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.album.customview.ViewPagerCell;
import com.elnenor.album.customview.ZoomImageView;
import com.elnenor.photoPicker.ThumbnailCache;
import com.elnenor.utils.GlideUtil_4_x;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListPhotoPagerAdapter extends PagerAdapter {
    private List<ThumbnailCache.ThumbEntry> photos;
    private Context context;
    /**
     * Live cells keyed by pager position; an entry exists from instantiateItem until destroyItem
     * or recycleItem for that position.
     */
    private Map<Integer, View> pageViews = new HashMap<Integer, View>();
    private ZoomImageView.ZoomClickListener zoomClickListener;

    public ListPhotoPagerAdapter(Context context, List<ThumbnailCache.ThumbEntry> photos,
                                 ViewPager ViewPager, ZoomImageView.ZoomClickListener zoomClickListener) {
        this.context = context;
        this.photos = photos;
        this.zoomClickListener = zoomClickListener;
    }

    /**
     * Leaves the cell tracked in pageViews, so later resetZoom or recycleItem calls for this
     * position still reach it. Returns false when no cell is
     * tracked or its view is not a ZoomImageView.
     */
    public boolean resetZoom(int position) {
        if (pageViews.containsKey(position)) {
            ViewPagerCell cell = (ViewPagerCell) pageViews.get(position);
            if (cell.activeView instanceof ZoomImageView) {
                return ((ZoomImageView) cell.activeView).resetZoom();
            }
        }
        return false;
    }

    /**
     * Removes the cell for this position from pageViews and calls recycle on its ZoomImageView; a
     * position with no tracked cell is ignored.
     */
    public void recycleItem(int index) {
        if (pageViews.containsKey(index)) {
            ViewPagerCell rememoryPageTagView = (ViewPagerCell) pageViews.remove(index);
            View childView = rememoryPageTagView.activeView;
            if (childView instanceof ZoomImageView) {
                ((ZoomImageView) childView).recycle();
            }
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Recycling goes through the position-keyed map, while the view itself is detached by
        // reference on the next line.
        recycleItem(position);
        container.removeView((View) object);
        container.clearDisappearingChildren();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ThumbnailCache.ThumbEntry thumbEntry = photos.get(position);
        ViewPagerCell cell = new ViewPagerCell(context);
        // Only a ZoomImageView gets an image load and the zoom click listener; any other active
        // view is added without content.
        final View view = cell.activeView;
        if (view instanceof ZoomImageView) {

            GlideUtil_4_x.loadWithListener(view.getContext(), thumbEntry.sourcePath,
                    new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e,
                                                    Object model, Target<Bitmap> target, boolean isFirstResource) {
                            view.clearAnimation();
                            cell.progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide carry on and update the target itself;
                            // the listener only stops the animation and hides the progress bar.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource,
                                                       Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            view.clearAnimation();
                            cell.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }, 0, DownsampleStrategy.FIT_CENTER, (ImageView) view, 0);
            ((ZoomImageView) view).setZoomViewOnClickListener(zoomClickListener);

        }
        container.addView(cell, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Putting the cell under its position replaces any earlier entry kept for that position.
        pageViews.put(position, cell);
        return cell;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the cell itself as the page key, so an identity comparison is
        // enough.
        return view == o;
    }

}
