/*
 * Builds a screen made of a top bar and a song list. The bar is 88dp tall, with a back button on
 * the left, a centered title and a filter button on the right. A vertical RecyclerView fills the
 * rest, offset by an 88dp top margin so it starts just below the bar. Both constructors build
 * every child view immediately, so setLabelData can be called right after construction. Each
 * setLabelData call creates a new adapter that reads play positions from the given
 * MusicPlayerCallback. Button taps pass through a debounced click listener to an optional
 * OnTopBarListener, while a touch listener shrinks the pressed button.
 */
package com.elnenor.beautymusiclibs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymusiclibs.R;
import com.elnenor.beautymusiclibs.adpter.AbsInnerListAdapter;
import com.elnenor.beautymusiclibs.adpter.InnerListAdapter;
import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.RestoreBean;
import com.elnenor.beautymusiclibs.player.MusicEventListener;
import com.elnenor.beautymusiclibs.player.MusicPlayerCallback;
import com.elnenor.beautymusiclibs.player.MusicStateCallback;
import com.elnenor.beautymusiclibs.imp.DebouncedClickListener;
import com.elnenor.beautymusiclibs.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 作用: 标签列表View
 */
public class MusicLabelListView extends RelativeLayout {


    private RecyclerView musicList;
    /**
     * Stays null until setOnTopBarListener is called, and while it is null the debounced click
     * listener drops both button taps.
     */
    private OnTopBarListener topBarListener;

    public void setOnTopBarListener(OnTopBarListener listener) {
        this.topBarListener = listener;
    }

    public MusicLabelListView(Context context) {
        this(context, null);
    }

    /**
     * Creating the views here, and not at inflation or attach time, means titleView and musicList
     * are never null once construction returns.
     */
    public MusicLabelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private ImageView backButton;
    private ImageView filterButton;


    /**
     * Starts with a fixed default title, which setLabelData replaces.
     */
    private TextView titleView;

    DebouncedClickListener topBarClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            // Both buttons share this one listener, so the view is compared by identity to tell
            // the back button from the filter button.
            if (view == null) {
                return;
            }
            if (view == backButton && topBarListener != null) {
                topBarListener.onLeftClick();
            }

            if (view == filterButton && topBarListener != null) {
                topBarListener.onRightClick();
            }

        }
    };


    /**
     * 按钮控件的触摸点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    View.OnTouchListener touchListener = (view, motionEvent) -> {
        // Returning false at the end lets the event continue to the button's click listener, which
        // still sees the tap. The scale only resets on ACTION_UP; other actions fall into the
        // default branch and leave it as it is.
        if (view == null) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setScaleX(0.85f);
                view.setScaleY(0.85f);
                break;
            case MotionEvent.ACTION_UP:
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                // performClick is called on the MusicLabelListView, not on the touched button, so
                // the button's own click still comes from its click listener.
                performClick();
                break;
            default:
                break;
        }
        return false;
    };

    @SuppressLint("ClickableViewAccessibility")
    private void initTopBar() {
        int w20 = DensityUtils.toPx(20);
        int w23 = DensityUtils.toPx(23);
        int w88 = DensityUtils.toPx(88);

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        // The bar's height of 88dp matches the list's top margin in initRecyclerView, so if one
        // changes the other must change too.
        addView(relativeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, w88));

        backButton = new ImageView(getContext());
        // With a width of 88 and 20 on each side, and a height of 88 with 23 above and below, the
        // icon gets a 48 by 42 area while the whole 88-wide strip stays tappable.
        backButton.setPadding(w20, w23, w20, w23);
        backButton.setOnTouchListener(touchListener);
        backButton.setOnClickListener(topBarClickListener);
        backButton.setImageResource(R.drawable.camera_back);
        LayoutParams leftParams = new LayoutParams(w88, LayoutParams.MATCH_PARENT);
        relativeLayout.addView(backButton, leftParams);


        titleView = new TextView(getContext());
        titleView.setText("标签");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Color.WHITE);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(titleView, titleParams);


        filterButton = new ImageView(getContext());
        filterButton.setPadding(w20, w23, w20, w23);
        filterButton.setOnClickListener(topBarClickListener);
        filterButton.setOnTouchListener(touchListener);
        filterButton.setImageResource(R.drawable.music_label_filter);
        LayoutParams rightParams = new LayoutParams(w88, LayoutParams.MATCH_PARENT);
        // Only the filter button gets ALIGN_PARENT_RIGHT; the back button has no rule, so it sits
        // at the parent's top-left by default.
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayout.addView(filterButton, rightParams);


    }


    private void init() {
        initTopBar();
        initRecyclerView();
    }


    public void setLabelData(String title, ArrayList<MusicAdapter> adapterArrayList, MusicEventListener mMusicEventsListener, MusicStateCallback mMusicStateCallback, MusicPlayerCallback playerCallback, Handler handler) {

        titleView.setText(title);

        // A fresh RestoreBean is made for each call, so no state from an earlier label carries
        // over into the new adapter.
        RestoreBean restoreBean = new RestoreBean();
        AbsInnerListAdapter innerListAdapter = new InnerListAdapter(getContext(), title, adapterArrayList, restoreBean, false, handler) {
            @Override
            public long resolveSelectDuration(MusicAdapter musicAdapter) {
                // Asked by the adapter on demand, so the position is read live from playerCallback
                // at that moment and not captured here.
                return playerCallback.getPositionFor(musicAdapter);
            }
        };
        innerListAdapter.setOnMusicEventsListener(mMusicEventsListener);
        innerListAdapter.setPlayCallback(mMusicStateCallback);
        // The same playerCallback serves as both the adapter's loader factory and its position
        // source.
        innerListAdapter.setLoaderFactory(playerCallback);

        musicList.setAdapter(innerListAdapter);
    }


    /**
     * 初始化播放列表
     */
    @SuppressLint("WrongConstant")
    private void initRecyclerView() {

        musicList = new RecyclerView(getContext());
        // With the item animator removed, item updates redraw in place with no change animation.
        musicList.setItemAnimator(null);
        musicList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        if (musicList.getItemAnimator() != null) {
            musicList.getItemAnimator().setChangeDuration(0);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Pushes the list below the 88dp top bar added first in initTopBar, so the two do not
        // overlap.
        layoutParams.topMargin = DensityUtils.toPx(88);
        addView(musicList, layoutParams);
    }


    /**
     * onLeftClick is fired by the back button and onRightClick by the filter button, each only
     * after the debounce filter.
     */
    public interface OnTopBarListener {
        void onLeftClick();

        void onRightClick();
    }

}
