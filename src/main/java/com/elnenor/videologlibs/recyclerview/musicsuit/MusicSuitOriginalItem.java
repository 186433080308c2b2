/*
 * Draws the "无" entry of the music-suit list, a card-sized icon with a fixed label below it.
 * Selection only swaps the icon between its selected and unselected drawables; the label never
 * changes.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.adapter.AbsBaseItem;

/**
 * 音乐套装-返回原声 item
 */
public class MusicSuitOriginalItem extends AbsBaseItem<MusicSuitItemConfig> {

    ImageView originalIcon;

    public MusicSuitOriginalItem(@NonNull Context context, MusicSuitItemConfig config) {
        super(context, config);
        originalIcon = new AppCompatImageView(context);
        originalIcon.setImageResource(R.drawable.ic_musicsuit_original_unselect);
        // The icon fills the card area at the top centre, and the label below is offset by
        // itemHeight so it starts at the card's bottom edge.
        FrameLayout.LayoutParams ls = new FrameLayout.LayoutParams(config.itemWidth, config.itemHeight);
        ls.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(originalIcon, ls);
        AppCompatTextView nameText = new AppCompatTextView(context);
        nameText.setTextColor(Color.parseColor("#66ffffff"));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        nameText.setGravity(Gravity.CENTER);
        nameText.setText("无");
        FrameLayout.LayoutParams textLs = new FrameLayout.LayoutParams(config.itemWidth, config.textHeight);
        textLs.topMargin = config.itemHeight;
        textLs.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(nameText, textLs);
    }


    @Override
    public void onClick() {

    }

    @Override
    public void SetData(AbsAdapter.ItemInfo obj, int position) {

    }

    @Override
    public void onSelected() {
        // Only the icon resource changes with selection; no flag is kept, so the look depends on
        // which callback ran last.
        originalIcon.setImageResource(R.drawable.ic_musicsuit_original_select);
    }

    @Override
    public void onUnSelected() {
        originalIcon.setImageResource(R.drawable.ic_musicsuit_original_unselect);
    }

}
