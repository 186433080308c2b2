/*
 * Builds a recommendation row entirely in code. A container 1000×288 (scaled by ScreenAdapter from
 * a 1080×1920 layout) with a 40-unit left margin holds a 646×247 text block centered vertically
 * and a 246-unit cover image pinned to the right. In the text block the title sits at the top, the
 * content is centered and the time is aligned to the bottom, in white text with smaller sizes and
 * more transparency down the block. Callers fill the row through the getters.
 */
package com.elnenor.new_strategy.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.utils.ScreenAdapter;

/**
 * 推荐列表子项
 */
public class SuggestItem extends RelativeLayout {

    private TextView title;
    private TextView time;
    private TextView content;
    private ImageView cover;
    private RelativeLayout.LayoutParams layoutParams;

    public SuggestItem(Context context) {
        super(context);
        initViews();
    }

    /**
     * The layoutParams field is reassigned to a new object before each child, so every child keeps
     * its own parameters.
     */
    private void initViews() {
        layoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(1000), ScreenAdapter.adaptHeight1920(288));
        layoutParams.leftMargin = ScreenAdapter.adaptWidth1080(40);
        RelativeLayout left = new RelativeLayout(getContext());
        this.addView(left, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(646), ScreenAdapter.adaptHeight1920(247));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout textContainer = new RelativeLayout(getContext());
        left.addView(textContainer, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTextColor(Color.WHITE);
        textContainer.addView(title,layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        content = new TextView(getContext());
        content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        content.setTextColor(Color.parseColor("#99ffffff"));
        textContainer.addView(content,layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        time = new TextView(getContext());
        time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        time.setTextColor(Color.parseColor("#4dffffff"));
        textContainer.addView(time, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(246), ScreenAdapter.adaptWidth1920(246));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cover = new ImageView(getContext());
        left.addView(cover, layoutParams);
    }

    public ImageView getIv_Cover() {
        return cover;
    }

    public TextView getTv_Content() {
        return content;
    }

    public TextView getTv_Time() {
        return time;
    }

    public TextView getTv_title() {
        return title;
    }

    /**
     * These setters replace only the field; the given view is not added to the layout, and the
     * view built in initViews stays on screen.
     */
    public void setIv_Cover(ImageView cover) {
        this.cover = cover;
    }

    public void setTv_Content(TextView content) {
        this.content = content;
    }

    public void setTv_Time(TextView time) {
        this.time = time;
    }

    public void setTv_title(TextView title) {
        this.title = title;
    }
}
