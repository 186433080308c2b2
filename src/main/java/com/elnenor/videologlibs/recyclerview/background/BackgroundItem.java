/*
 * Draws one downloadable background cell as four layers stacked in the order they are added: the
 * thumbnail, a 60% black mask, a centered circular progress ring and a selected badge. SetData
 * loads the thumbnail through Glide and then sets layer visibility from the entry's download
 * progress. The adapter calls onSelected or onUnSelected right after SetData, and those calls
 * adjust the mask and badge for selection.
 */
package com.elnenor.videologlibs.recyclerview.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.ColorUtils;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsConfig;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.recyclerview.CircularProgressDrawableImpl;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.DimenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

@SuppressLint("ViewConstructor")
public class BackgroundItem extends BaseItem {

    /**
     * The adapter reads this view in onViewRecycled to reach Glide through its context.
     */
    protected AppCompatImageView imageView;
    private AppCompatImageView maskView;
    private AppCompatImageView progressView;
    /**
     * Created on the first progress value in range and reused after that.
     */
    private CircularProgressDrawableImpl progressDrawable;
    private AppCompatImageView selectedIcon;

    private BackgroundConfig config;

    public BackgroundItem(@NonNull Context context, AbsConfig config) {
        super(context, config);
        this.config = (BackgroundConfig) config;
        initViews();
    }

    private void initViews() {
        imageView = new AppCompatImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The thumbnail fills the whole item size, and each later addView draws on top of it.
        addView(imageView, new LayoutParams(config.def_item_w,config.def_item_h));

        maskView = new AppCompatImageView(getContext());
        // 255 times 0.6 gives an alpha of 153.
        maskView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, (int) (255 * 0.6f)));
        maskView.setVisibility(GONE);
        addView(maskView, new LayoutParams(config.def_item_w,config.def_item_h));

        progressView = new AppCompatImageView(getContext());
        progressView.setVisibility(GONE);
        LayoutParams layoutParams = new LayoutParams(config.def_item_w,config.def_item_h);
        layoutParams.gravity = Gravity.CENTER;
        addView(progressView, layoutParams);

        selectedIcon = new AppCompatImageView(getContext());
        selectedIcon.setImageResource(R.drawable.ic_filter_original_sel);
        LayoutParams layoutParams1 = new LayoutParams(DimenUtils.scaleWidth720(67), DimenUtils.scaleWidth720(67));
        layoutParams1.gravity = Gravity.CENTER;
        addView(selectedIcon, layoutParams1);
    }


    @Override
    public void onClick() {

    }

    /**
     * Builds the ring only once; later calls leave it as is. The track alpha is 76, from 255 times
     * 0.3 = 76.5 truncated.
     */
    private void initProgressDrawable() {
        if (progressDrawable == null) {
            progressDrawable = new CircularProgressDrawableImpl(getContext());
            progressDrawable.setArrowEnabled(false);
            progressDrawable.setCenterRadius(DimenUtils.scaleWidth720(35));
            progressDrawable.setStrokeWidth(config.dpToPx(getResources().getDisplayMetrics(), 3));
            progressDrawable.setStrokeCap(Paint.Cap.ROUND);
            progressDrawable.setColorSchemeColors(new int[]{Color.WHITE});
            progressDrawable.setStartRotation(-90f);
            progressDrawable.setTrackEnabled(true);
            progressDrawable.setProgressStyle(1);
            progressDrawable.setTrackStrokeCap(Paint.Cap.ROUND);
            progressDrawable.setTrackStrokeWidth((float) config.dpToPx(getResources().getDisplayMetrics(), 3));
            progressDrawable.setTrackColor(ColorUtils.setAlphaComponent(Color.WHITE, (int) (255 * 0.3f)));
        }
    }

    @Override
    public void SetData(AbsAdapter.ItemInfo info, int position) {
        if (info instanceof BackgroundAdapter.ItemInfo) {
            BackgroundAdapter.ItemInfo backgroundItem = (BackgroundAdapter.ItemInfo) info;

            if (backgroundItem.m_logo instanceof String) {
                RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(imageView.getContext())
                    .load((String) backgroundItem.m_logo)
                    .centerCrop().apply(options)
                    .into(imageView);
            } else if (backgroundItem.m_logo instanceof Integer) {
                RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(imageView.getContext())
                    .load((Integer) backgroundItem.m_logo)
                    .centerCrop().apply(options)
                    .into(imageView);
            }
            updateProgress(backgroundItem);
        }

    }


    @Override
    public void onSelected() {
        progressView.setVisibility(GONE);
        selectedIcon.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
    }

    @Override
    public void onUnSelected() {
        if(progressView.getVisibility() ==VISIBLE){
            maskView.setVisibility(VISIBLE);
        }else{
            maskView.setVisibility(GONE);
        }
        selectedIcon.setVisibility(GONE);
    }


    /**
     * A progress from 1 to 100 draws an arc from 0 to progress/100 (40 gives 0.4), starts the
     * animation if it is not running, shows the ring and mask, and hides the badge. Any other
     * value, including 0 or more than 100, hides the ring, stops the animation, and shows the mask
     * and badge until the selection call that follows.
     */
    private void updateProgress(BackgroundAdapter.ItemInfo item){

        Type.State state = item.getState();
        int progress = item.getProgress();
        if (progress > 0 && progress <= 100) {
            //正在下载
            initProgressDrawable();
            progressDrawable.setStartEndTrim(0f, progress * 1f / 100);
            progressView.setImageDrawable(progressDrawable);
            if (!progressDrawable.isRunning()) {
                progressDrawable.start();
            }
            progressView.setVisibility(VISIBLE);
            maskView.setVisibility(VISIBLE);
            selectedIcon.setVisibility(GONE);
        } else {
            progressView.setVisibility(GONE);
            if (progressDrawable != null && progressDrawable.isRunning()) {
                progressDrawable.stop();
            }
            maskView.setVisibility(VISIBLE);
            selectedIcon.setVisibility(VISIBLE);
        }
    }
}
