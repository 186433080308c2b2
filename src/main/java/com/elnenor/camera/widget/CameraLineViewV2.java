/*
 * Builds the teach-line screen: a full-size MoreLineImageView under a black top bar, which holds a
 * settings icon, a tip entry and a horizontal theme list, plus a no-network hint. Clicks become
 * handler messages for the owner, and a theme choice moves the adapter highlight, the list scroll
 * and the line image together through setTheme. The constructor maps its theme argument to a list
 * position. It must create the listeners before the views, because initViews hands clickListener
 * and itemListener to the widgets. It must apply the theme last, because setTheme uses the
 * adapter, the list and the line image. setUILock swallows touches here and in the line image.
 */
package com.elnenor.camera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.camera.adapter.CameraLineThemeRecyclerViewAdapter;
import com.elnenor.camera.bean.TeachLineManager;
import com.elnenor.camera.recyclerView.DividerItemDecoration;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.setting.SettingCache;
import com.elnenor.specialActivity.weight.IntroduceDialog;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.mancamera2017.R;
import com.baidu.mobstat.StatService;

public class CameraLineViewV2 extends RelativeLayout {

    /**
     * Receives messages 1 and 3 from the click handlers here and is also passed to the line image.
     */
    private Handler handler;
    //线条主题排版背景边距
    private RelativeLayout.LayoutParams bgParams;
    /**
     * bgParams and tipParams are reused in initViews: each child gets a new params object assigned
     * just before it is added.
     */
    private LinearLayout.LayoutParams tipParams;
    private PressScaleTouchListener clickListener;

    /**
     * Position in the theme list, not a theme id; the constructor converts ids with
     * TeachLineManager.indexOfTheme.
     */
    private int currentTheme;

    public CameraLineThemeRecyclerViewAdapter themeAdapter;
    public CameraLineThemeRecyclerViewAdapter.ThemeItemListener itemListener;

    private IntroduceDialog introduceDialog;
    private int topMargin = ScreenAdapter.adaptWidth1920(258);

    public MoreLineImageView lineImage;
    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private LinearLayout networkHint;
    private ImageView settingsIcon;
    private LinearLayout tipLayout;
    /**
     * Starts as GONE, and initViews applies it to the hint. setNetworkVisibleState compares
     * against it so that repeat calls do nothing.
     */
    private int networkState = GONE;
    private boolean uiLocked;

    public CameraLineViewV2(Context context, Handler handler, int themeIndex) {
        super(context);
        this.handler = handler;
        // Negative input gives position 0. An input of 0 gives position 1 unless exactly one theme
        // exists, in which case the field keeps its default of 0. Any positive value is looked up
        // as a theme id.
        if (themeIndex < 0){
            currentTheme = 0;
        }else {
            if (themeIndex == 0){
                if (TeachLineManager.themes.size() != 1){
                    currentTheme = 1;
                }
            }else {
                currentTheme = TeachLineManager.indexOfTheme(themeIndex);
            }
        }
        // The order is required: the listeners must exist before initLayout wires them in, and
        // applyTheme needs the adapter, list and line image built by initLayout.
        initListeners();
        initLayout();
        applyTheme();
    }

    private void addLineImage() {
        // The image fills from topMargin down to the navigation bar. For example, a real height of
        // 2340, a bar of 130 and a topMargin of 258 leave 1952 px.
        int lineImageHeight = ShareData.m_screenRealHeight - ShareData.getDeviceNavigationBarHeight(getContext()) - topMargin;
        LayoutParams layoutParams = new LayoutParams(-1, lineImageHeight);
        lineImage = new MoreLineImageView(getContext(), handler);
        layoutParams.topMargin = topMargin;
        // Index 0 places it before rootLayout, which initLayout added first, so the bars draw on
        // top of it.
        addView(lineImage, 0, layoutParams);
    }

    private void applyTheme() {
        setTheme(currentTheme);
    }
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Full-width bar with wrapped height, so its height comes from the children added below.
        bgParams = new RelativeLayout.LayoutParams(-1, -2);
        RelativeLayout bgLayout = new RelativeLayout(getContext());
        bgLayout.setBackgroundColor(Color.BLACK);
        rootLayout.addView(bgLayout, bgParams);

        //线条主题设置图标
        bgParams = new RelativeLayout.LayoutParams(ScreenAdapter.adaptWidth1080(150), ScreenAdapter.adaptWidth1920(132));
        settingsIcon = new ImageView(getContext());
        settingsIcon.setId(R.id.iv_back);
        settingsIcon.setBackgroundColor(Color.BLACK);
        settingsIcon.setImageResource(R.drawable.p2d_camera_line_view_v2_0292);
        settingsIcon.setOnTouchListener(clickListener);
        bgLayout.addView(settingsIcon, bgParams);

        //教学线条引导提示入口
        bgParams = new RelativeLayout.LayoutParams(-2, ScreenAdapter.adaptWidth1920(132));
        bgParams.rightMargin = ScreenAdapter.adaptWidth1080(44);
        bgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tipLayout = new LinearLayout(getContext());
        tipLayout.setId(R.id.iv_customTeachLine);
        tipLayout.setOrientation(LinearLayout.HORIZONTAL);
        tipLayout.setOnTouchListener(clickListener);
        bgLayout.addView(tipLayout, bgParams);

        ImageView tipIcon = new ImageView(getContext());
        tipIcon.setImageResource(R.drawable.p2d_camera_line_view_v2_01ef);
        tipParams = new LinearLayout.LayoutParams(ScreenAdapter.adaptWidth1080(37), ScreenAdapter.adaptWidth1920(37));
        tipParams.gravity = Gravity.CENTER_VERTICAL;
        tipLayout.addView(tipIcon, tipParams);

        TextView textView = new TextView(getContext());
        textView.setText(R.string.camera_line_title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(Color.WHITE);
        tipParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipParams.gravity = Gravity.CENTER_VERTICAL;
        tipParams.leftMargin = ScreenAdapter.adaptWidth1080(16);
        tipLayout.addView(textView, tipParams);

        //主题列表
        bgParams = new RelativeLayout.LayoutParams(-1, ScreenAdapter.adaptWidth1920(100));
        // Offset by the same 132-unit height as the icon row, so the list sits directly beneath
        // it.
        bgParams.topMargin = ScreenAdapter.adaptWidth1920(132);
        recyclerView = new RecyclerView(getContext());
        recyclerView.setId(R.id.rcv_theme);
        bgLayout.addView(recyclerView, bgParams);

        //无网络提示条
        bgParams = new LayoutParams(ScreenAdapter.adaptWidth1080(650), ScreenAdapter.adaptWidth1920(96));
        bgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bgParams.topMargin = ScreenAdapter.adaptWidth1920(252);
        networkHint = new LinearLayout(getContext());
        networkHint.setId(R.id.ll_update_in_wifi);
        networkHint.setGravity(Gravity.CENTER_VERTICAL);
        networkHint.setOrientation(LinearLayout.HORIZONTAL);
        networkHint.setBackground(getResources().getDrawable(R.drawable.p2d_camera_line_view_v2_0550));
        networkHint.setVisibility(networkState);
        rootLayout.addView(networkHint, bgParams);

        LayoutParams lps = new LayoutParams(-1, -2);
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        text.setTextColor(getResources().getColor(R.color.p2c_camera_line_view_v2_00c5));
        text.setText(R.string.network_error_title);
        text.setGravity(Gravity.CENTER);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        networkHint.addView(text, lps);

        //首尾两项的边距与中间项不同
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()) {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // The first item gets 30 left and 60 right, the last gets 0 left and 30 right, and
                // the others get 0 and 60. With 5 items, position 4 matches --count, which is 4. A
                // single item only takes the first branch, so it keeps 60 on the right.
                int count = parent.getAdapter().getItemCount();
                int left = 0;
                int right = ScreenAdapter.adaptWidth1080(60);

                if (itemPosition == 0) {
                    left = ScreenAdapter.adaptWidth1080(30);
                }else if (itemPosition == --count){
                    right = ScreenAdapter.adaptWidth1080(30);
                }
                outRect.set(left, 0, right, 0);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            }
        });
        // Shortens the item change animation to 120 ms for highlight changes.
        recyclerView.getItemAnimator().setChangeDuration(120);
        themeAdapter = new CameraLineThemeRecyclerViewAdapter(getContext());
        // itemListener must already exist here, which is why initListeners runs before initLayout.
        themeAdapter.setOnItemListener(itemListener);
        recyclerView.setAdapter(themeAdapter);
    }

    private void initLayout() {
        setBackgroundColor(Color.BLACK);
        setClickable(true);

        rootLayout = new RelativeLayout(getContext());
        LayoutParams lps = new LayoutParams(-1, -1);
        addView(rootLayout, lps);

        addLineImage();
        initViews();
    }

    private void showIntroduce() {
        // The dialog is created once and reused. Closing it sends message 3, the same message the
        // tip entry sends when the setting already has a value.
        if (introduceDialog == null) {
            introduceDialog = IntroduceDialog.create(getContext(), 2);
            introduceDialog.setIntroduceListener(new IntroduceDialog.IntroduceListener() {
                @Override
                public void onClose() {
                    handler.sendEmptyMessage(3);
                }
            });
        }

        // Checking isShowing keeps a repeat tap from showing the dialog a second time.
        if (!introduceDialog.isShowing()) {
            introduceDialog.show();
        }
    }

    private void setTheme(int theme) {
        this.currentTheme = theme;
        // The highlight, the scroll and the line image move together, with false passed to
        // selectTheme.
        themeAdapter.setSelectedPosition(currentTheme);
        recyclerView.smoothScrollToPosition(currentTheme);
        lineImage.selectTheme(currentTheme, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, every touch is taken here, so the child widgets receive none.
        if (uiLocked) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setNetworkVisibleState(int state) {
        // Acts only on a real change, so repeat calls with the same state leave the hint alone.
        if (state != networkState) {
            networkState = state;
            networkHint.setVisibility(networkState);
        }
    }

    public void setUILock(boolean uiLocked) {
        this.uiLocked = uiLocked;
        if (lineImage != null) {
            // The lock is passed on to the line image so it also ignores input while locked.
            lineImage.setUILock(uiLocked);
        }
    }

    private void initListeners() {
        clickListener = new PressScaleTouchListener() {
            @Override
            public void onClick(View v) {
                // Branches on the ids assigned in initViews: iv_back is the settings icon and
                // iv_customTeachLine is the tip entry.
                switch (v.getId()) {
                    case R.id.iv_back:
                        // The event id is the integer resource's value as text, and its label is
                        // that resource's entry name.
                        StatService.onEvent(getContext(), String.valueOf(getResources().getInteger(R.integer.p2i_camera_line_view_v2_010d)), getResources().getResourceEntryName(R.integer.p2i_camera_line_view_v2_010d));
                        v.clearAnimation();
                        handler.sendEmptyMessage(1);
                        break;
                    case R.id.iv_customTeachLine:
                        // The intro dialog is shown only while the first_create_line setting is
                        // empty; otherwise the owner gets the message directly.
                        if (TextUtils.isEmpty(SettingCache.getValue(getContext(), "first_create_line"))) {
                            showIntroduce();
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                        break;
                }
            }
        };

        itemListener = new CameraLineThemeRecyclerViewAdapter.ThemeItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the theme that is already selected does nothing.
                if (position != currentTheme){
                    setTheme(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        };
    }

    public void refreshTheme() {
        // Only position 0 reloads: the teach lines are read again, then both the theme list and
        // the line image refresh.
        if (currentTheme == 0){
            TeachLineManager.loadTeachLines(getContext());
            themeAdapter.notifyDataSetChanged();
            lineImage.refreshAdapter();
        }
    }

    public void setThemeIndex(int index){
        // Unlike setTheme, this leaves the line image as it is and moves only the highlight and
        // the scroll.
        currentTheme = index;
        themeAdapter.setSelectedPosition(currentTheme);
        recyclerView.smoothScrollToPosition(currentTheme);
    }

    public void hideIntroduce() {
        // Resets the static themeId shared through MoreLineImageView, then releases the dialog if
        // one was created.
        MoreLineImageView.themeId = 0;
        if (introduceDialog != null) {
            introduceDialog.release();
        }
    }
}
