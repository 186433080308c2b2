/*
 * Draws one sub-entry tile of a grouped item: a cropped thumbnail, an optional name strip, a
 * tinted overlay, and lock, check and video-label marks. initViews builds the children once,
 * shaped by config.layoutType. SetData fills them from the adapter item's arrays at the given
 * index and picks the lock and check icons from the group's resource. onSelected and onUnSelected
 * then show or hide the overlay and the marks.
 */
package com.elnenor.camera.recyclerView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.resource.FilterGroupRes;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.LightEffectGroupRes;
import com.elnenor.resource.TextGroupRes;
import com.elnenor.resource.VideoTextGroupRes;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.Glide;
import com.elnenor.camera.R;

public class FilterSubItem extends BaseItem {
    private ImageView backgroundImage;
    private TextView nameText;
    private View overlay;
    private ImageView lockIcon;
    private TextView videoLabel;
    /**
     * Set on each bind from a filter's type, and chooses the premium lock icon.
     */
    private boolean premium;
    private ImageView checkIcon;
    private FilterConfig config;
    public FilterSubItem(@NonNull Context context, @NonNull FilterConfig config) {
        super(context);
        this.config = config;
        initViews();
    }

    private void initViews() {
        backgroundImage = new ImageView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams backgroundLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if(config.layoutType == 2 || config.layoutType == 3){

        }else{
            // Layouts other than 2 and 3 keep the bottom 70 units free for the name strip added
            // below.
            backgroundLayoutParams.bottomMargin = ScreenAdapter.adaptWidth1080(70);
        }
        backgroundLayoutParams.gravity = Gravity.TOP;
        addView(backgroundImage,backgroundLayoutParams);

        overlay = new View(getContext());
        // The overlay stays hidden until onSelected.
        overlay.setVisibility(GONE);
        FrameLayout.LayoutParams overlayLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        overlayLayoutParams.gravity = Gravity.TOP;
        if(config.layoutType == 2 || config.layoutType == 3){

        }else{
            overlayLayoutParams.bottomMargin = ScreenAdapter.adaptWidth1080(70);
        }
        addView(overlay,overlayLayoutParams);

        // Layouts 2 and 3 create no nameText, so every later use checks the same condition.
        if(config.layoutType == 2 || config.layoutType == 3){

        }else{
            nameText = new TextView(getContext());
            nameText.setGravity(Gravity.CENTER);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
            nameText.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams nameTextLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1080(70));
            nameTextLayoutParams.gravity = Gravity.BOTTOM;
            addView(nameText,nameTextLayoutParams);
        }


        lockIcon = new ImageView(getContext());
        lockIcon.setImageResource(R.drawable.filter_lock_icon);
        lockIcon.setVisibility(GONE);
        FrameLayout.LayoutParams sLockLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        sLockLp.gravity = Gravity.CENTER;
        // The icon is centred, and the bottom margin lifts it slightly.
        sLockLp.bottomMargin = ScreenAdapter.adaptWidth1080(20);
        addView(lockIcon,sLockLp);

        checkIcon = new ImageView(getContext());
        checkIcon.setImageResource(R.drawable.sticker_check_icon);
        checkIcon.setVisibility(GONE);
        FrameLayout.LayoutParams sCheckLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The check mark sits in the top-right corner, 6 units in from each edge.
        sCheckLp.gravity = Gravity.TOP | Gravity.RIGHT;
        sCheckLp.topMargin = ScreenAdapter.adaptWidth1080(6);
        sCheckLp.rightMargin = ScreenAdapter.adaptWidth1080(6);
        addView(checkIcon,sCheckLp);
    }

    @Override
    public void SetData(AbsAdapter.ItemInfo info, int index) {
        if(info instanceof FilterAdapter.ItemInfo){
            FilterAdapter.ItemInfo adapterInfo = (FilterAdapter.ItemInfo) info;
            if(config.layoutType == 2 || config.layoutType == 3){
            }else {
                // m_names and m_logos are read at index, but the group lists are read at index -
                // 1. This one-slot offset matches how FilterPositionMap pairs m_uris[k + 1] with
                // m_group.get(k).
                nameText.setText(adapterInfo.m_names[index]);
                nameText.setBackgroundColor(adapterInfo.m_bkColor);
            }
            // Layout 0 tints the overlay with the item's background colour at alpha 0.9, and other
            // layouts at 0.8.
            if(config.layoutType == 0){
                overlay.setBackgroundColor(BitmapUtils.applyAlpha(adapterInfo.m_bkColor, 0.9f));
            }else {
                overlay.setBackgroundColor(BitmapUtils.applyAlpha(adapterInfo.m_bkColor, 0.8f));
            }
            // Stays empty for video text groups and unknown resource types, which leaves the check
            // mark hidden.
            String unlock = "";
            // Video text groups use the video pay icon pinned near the top and a bold label near
            // the bottom; both are shown only on selection.
            if(adapterInfo.m_ex instanceof VideoTextGroupRes){
                lockIcon.setImageResource(R.drawable.sticker_video_pay_icon);
                FrameLayout.LayoutParams lockLayoutParams = (FrameLayout.LayoutParams) lockIcon.getLayoutParams();
                lockLayoutParams.setMargins(0,ScreenAdapter.adaptWidth1920(38),0,0);
                lockLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // A recycled tile drops the label of its previous bind before making this one.
                if(videoLabel != null){
                    removeView(videoLabel);
                }
                // A fresh label is added on each such bind and stays hidden until onSelected.
                videoLabel = new TextView(getContext());
                videoLabel.setText(R.string.filter_sample_dynamic_text);
                videoLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
                videoLabel.setTextColor(Color.WHITE);
                videoLabel.getPaint().setFakeBoldText(true);
                FrameLayout.LayoutParams videoLabelLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                videoLabelLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                videoLabelLayoutParams.bottomMargin = ScreenAdapter.adaptWidth1080(86);
                addView(videoLabel,videoLabelLayoutParams);
                videoLabel.setVisibility(GONE);
            }else{
                if(adapterInfo.m_ex instanceof FilterGroupRes){
                    // The filter's unlock string decides the check mark, and filter type 2 marks
                    // the filter as premium.
                    FilterRes filterRes = ((FilterGroupRes) adapterInfo.m_ex).m_group.get(index - 1);
                    unlock = filterRes.m_unlock;
                    if (filterRes.getFilterType() == 2) {
                        premium = true;
                    } else {
                        premium = false;
                    }
                }else if(adapterInfo.m_ex instanceof LightEffectGroupRes){
                    unlock = ((LightEffectGroupRes) adapterInfo.m_ex).m_group.get(index - 1).m_unlock;
                }else if(adapterInfo.m_ex instanceof TextGroupRes){
                    unlock = ((TextGroupRes) adapterInfo.m_ex).m_group.get(index - 1).m_unlock;
                }
                // Non-video groups get the premium icon when premium is set, and the plain lock
                // otherwise.
                if (premium) {
                    lockIcon.setImageResource(R.drawable.sticker_premium_pay_icon);
                } else {
                    lockIcon.setImageResource(R.drawable.filter_lock_icon);
                }
            }
            // The same two unlock values that FilterPositionMap.fill leaves out of its positions
            // get a check mark here.
            if (unlock != null && (unlock.equals("5star") || unlock.equals("share_weixin"))) {
                checkIcon.setVisibility(VISIBLE);
            } else {
                checkIcon.setVisibility(GONE);
            }
            // Glide loads the logo asynchronously into the background image.
            Glide.with(getContext()).load(adapterInfo.m_logos[index]).into(backgroundImage);
        }
    }

    @Override
    public void onSelected() {
        overlay.setVisibility(VISIBLE);
        // The lock and video label appear only when config.unlocked is false, while the overlay
        // appears either way.
        if (config != null && !config.unlocked) {
            lockIcon.setVisibility(VISIBLE);
            if(videoLabel != null){
                videoLabel.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onUnSelected() {
        // Hides the overlay and every mark shown by onSelected; the check mark is left as SetData
        // set it.
        overlay.setVisibility(GONE);
        lockIcon.setVisibility(GONE);
        if(videoLabel != null){
            videoLabel.setVisibility(GONE);
        }
    }

    @Override
    public void onClick() {

    }
}
