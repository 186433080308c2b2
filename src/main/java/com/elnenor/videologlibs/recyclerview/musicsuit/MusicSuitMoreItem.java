/*
 * Draws the fixed "更多音乐" tile of the music-suit list. It is a translucent white card holding the
 * more icon, with a narrow edge strip attached to its right side and the label underneath. All
 * content is set in the constructor; binding and selection callbacks leave it unchanged.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.adapter.AbsBaseItem;
import com.elnenor.videologlibs.utils.DimenUtils;

/**
 * 音乐套装-查看更多 item
 */
public class MusicSuitMoreItem extends AbsBaseItem<MusicSuitItemConfig> {
    AppCompatImageView moreImage;

    public MusicSuitMoreItem(@NonNull Context context, MusicSuitItemConfig config) {
        super(context, config);
        moreImage = new AppCompatImageView(context);
        // "#33ffffff" is white at alpha 0x33, about 20% opacity, behind the icon.
        moreImage.setBackgroundColor(Color.parseColor("#33ffffff"));
        moreImage.setImageResource(R.drawable.ic_musicsuit_more);
        FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(config.itemWidth, config.itemHeight);
        imageLp.gravity = Gravity.START | Gravity.TOP;
        addView(moreImage, imageLp);
        AppCompatImageView edge = new AppCompatImageView(context);
        edge.setImageResource(R.drawable.ic_musicsuit_more_edge);
        // The edge strip is 13 units wide scaled by DimenUtils.scaleWidth720, as tall as the card,
        // and placed at leftMargin itemWidth so it starts exactly at the card's right edge.
        FrameLayout.LayoutParams edgeLp = new FrameLayout.LayoutParams(DimenUtils.scaleWidth720(13), config.itemHeight);
        edgeLp.gravity = Gravity.START | Gravity.TOP;
        edgeLp.leftMargin = config.itemWidth;
        addView(edge, edgeLp);
        AppCompatTextView tipTitle = new AppCompatTextView(context);
        tipTitle.setTextColor(Color.parseColor("#ffffff"));
        tipTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tipTitle.setText("更多音乐");
        tipTitle.setGravity(Gravity.CENTER);
        // The label is slot-wide and offset by itemHeight, so it sits directly below the card.
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(config.def_item_w, config.textHeight);
        textLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        textLp.topMargin = config.itemHeight;
        addView(tipTitle, textLp);
    }

    @Override
    public void SetData(AbsAdapter.ItemInfo obj, int position) {

    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onUnSelected() {

    }

    @Override
    public void onClick() {

    }
}
