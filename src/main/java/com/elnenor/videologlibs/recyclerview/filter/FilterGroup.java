/*
 * Renders one filter-group tile in a list, made of a Glide-loaded cover, a tinted caption strip, a
 * tinted overlay panel, a centred open/close toggle icon and a corner "new" badge. SetData first
 * clears leftover state with reset, then binds a FilterAdapter.ItemInfo. After that, the group
 * callbacks drive two flags, selected and opened, which together decide whether the panel and
 * toggle show and which toggle image is used. onClick reads and clears the New state on the bound
 * item, so SetData must run before it.
 */
package com.elnenor.videologlibs.recyclerview.filter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseGroup;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.DimenUtils;
import com.elnenor.videologlibs.utils.ViewUtils;
import com.bumptech.glide.Glide;

public class FilterGroup extends BaseGroup {
    private ImageView toggleIcon;
    private ImageView newBadge;
    private TextView title;
    private ImageView cover;
    private View panel;
    private FilterAdapter.ItemInfo itemInfo;
    /**
     * The two flags are independent. The panel and toggle stay visible while either flag is true
     * and are hidden only when both are false. The toggle shows ic_filter_close while opened and
     * ic_filter_open when only selected.
     */
    private boolean selected = false;
    private boolean opened = false;

    public FilterGroup(@NonNull Context context, FilterConfig filterConfig) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Height of the bottom caption strip. The panel and the board take it as a bottom margin,
        // so they cover only the area above the caption.
        int boardSize = DimenUtils.scaleWidth720(45);
        cover = new ImageView(getContext());
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP;
        addView(cover, params);


        // Children stack in the order they are added. The panel therefore draws over the cover,
        // and the board with its toggle, plus the badge, draw over everything before them.
        panel = new View(getContext());
        panel.setVisibility(GONE);
         params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP;
        params.bottomMargin = boardSize;
        addView(panel, params);

        title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        title.setTextColor(Color.WHITE);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setSingleLine(true);
        title.setMarqueeRepeatLimit(-1);
        // A single-line TextView runs its marquee only while selected. This call starts the
        // endless scroll (repeat limit -1) for names too long to fit.
        title.setSelected(true);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, boardSize);
        params.gravity = Gravity.BOTTOM;
        addView(title, params);

        FrameLayout board = new FrameLayout(getContext());
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.bottomMargin = boardSize;
        addView(board, params);
        toggleIcon = new ImageView(getContext());
        toggleIcon.setImageResource(R.drawable.ic_filter_close);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        board.addView(toggleIcon, params);

        newBadge = new ImageView(getContext());
        newBadge.setVisibility(GONE);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.TOP;
        addView(newBadge, params);
    }

    @Override
    public void SetData(AbsAdapter.ItemInfo itemInfo, int pos) {
        if (itemInfo instanceof FilterAdapter.ItemInfo) {
            // State is cleared first because a recycled view must not keep the selected, opened or
            // badge look from its previous position.
            reset();

            this.itemInfo = (FilterAdapter.ItemInfo) itemInfo;
            // Only the first name and the first logo are used. An empty m_names or m_logos array
            // would throw here.
            title.setText(this.itemInfo.m_names[0]);
            title.setBackgroundColor(ViewUtils.withAlpha(this.itemInfo.m_bkColor, 0.6f));
            panel.setBackgroundColor(ViewUtils.withAlpha(this.itemInfo.m_bkColor, 0.6f));
            Glide.with(getContext()).load(this.itemInfo.m_logos[0]).into(cover);
            if (this.itemInfo.mState == Type.State.New) {
                newBadge.setVisibility(VISIBLE);
            } else {
                newBadge.setVisibility(GONE);
            }
        }
    }
    public void reset() {
        selected = false;
        opened = false;
        newBadge.setVisibility(GONE);
        toggleIcon.setVisibility(GONE);
        panel.setVisibility(GONE);
    }

    @Override
    public void onClick() {
        if (itemInfo.mState == Type.State.New) {
            itemInfo.mState = Type.State.Normal;
            newBadge.setVisibility(GONE);
        }
    }

    @Override
    public void onClose() {
        opened = false;
        if (selected) {
            toggleIcon.setImageResource(R.drawable.ic_filter_open);
            panel.setVisibility(VISIBLE);
        } else {
            toggleIcon.setVisibility(GONE);
            panel.setVisibility(GONE);
        }
    }

    @Override
    public void onOpen() {
        opened = true;
        panel.setVisibility(VISIBLE);
        toggleIcon.setVisibility(VISIBLE);
        toggleIcon.setImageResource(R.drawable.ic_filter_close);


    }

    @Override
    public void onSelected() {
        selected = true;
        if (opened) {
            toggleIcon.setImageResource(R.drawable.ic_filter_close);
        } else {
            toggleIcon.setImageResource(R.drawable.ic_filter_open);
        }
        toggleIcon.setVisibility(VISIBLE);
        panel.setVisibility(VISIBLE);
    }

    @Override
    public void onUnSelected() {
        selected = false;
        if (opened) {
            panel.setVisibility(VISIBLE);
            toggleIcon.setImageResource(R.drawable.ic_filter_close);
            toggleIcon.setVisibility(VISIBLE);
        } else {
            panel.setVisibility(GONE);
            toggleIcon.setVisibility(GONE);
        }
    }
}
