/*
 * Builds a face-shape editing panel: a top bar with reset and close controls, a horizontal list of
 * shape items, a slider (RateView) above the list, and a transparent mask over the list. Selecting
 * a list item loads that index's value from the shared BeautyShapeBean into the slider. Dragging
 * the slider writes the value back into the bean at the selected index and posts it to the
 * handler. The reset control is enabled only while the bean differs from a freshly built natural
 * bean, and isBusy reports a reset that is pending or in its dialog.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.ui.MessageDialog;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.recyclerView.DividerItemDecoration;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.communityplayer.R;
import com.elnenor.edit.adapter.EditRecyclerViewAdapter;
import com.elnenor.statistics.AppStatistics;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.ScreenAdapter;

public class ModifiedFaceView extends FrameLayout {
    private Context context;
    private BeautyShapeBean shapeBean;
    /**
     * Receives every outgoing message of this view, all with what 11; the obj is the bean, an
     * empty string, or 0, depending on the action.
     */
    private Handler handler;
    private TextView resetView;
    private ImageView closeView;


    /**
     * initLayout runs last, after context, handler and shapeBean are set; field initializers such
     * as clickListener have already run before this body.
     */
    public ModifiedFaceView(Context context, Handler handler, BeautyShapeBean mBeautyShape) {
        super(context);
        this.context = context;
        this.handler = handler;
        shapeBean = mBeautyShape;
        initLayout();
    }
    /**
     * Precondition: selected is a valid index into the adapter's items. Highlights the item and
     * reloads the slider from the bean; it neither scrolls the list nor reports statistics.
     */
    public void setSelect(int selected) {
        selectedIndex = selected;
        adapter.setSelectedPosition(selectedIndex);
        updateRate();
    }
    /**
     * Reports one click statistic per shape index; indexes 6, 7, 12, 13 and any index above 21
     * match no case and report nothing.
     */
    private void reportSelection(){
        switch (selectedIndex){
            case 0:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_07a2);
                break;
            case 1:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_0796);
                break;
            case 2:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_0751);
                break;
            case 3:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_079c);
                break;
            case 4:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_079b);
                break;
            case 5:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_079f);
                break;
            case 8:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_0797);
                break;
            case 9:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_07a3);
                break;
            case 10:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_0794);
                break;
            case 11:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_0799);
                break;
            case 14:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_079e);
                break;
            case 15:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_079d);
                break;
            case 16:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_07a4);
                break;
            case 17:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_079a);
                break;
            case 18:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_07a1);
                break;
            case 19:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_0798);
                break;
            case 20:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_0795);
                break;
            case 21:
                AppStatistics.trackClick(R.string.p2s_modified_face_view_07a0);
                break;

        }
    }
    private EditRecyclerViewAdapter adapter;
    private TextView resetTipView;
    private BeautyShapeBean naturalBean;

    private RateView rateView;
    private RecyclerView recyclerView;
    private View maskView;
    /**
     * Copies the bean's value for each list position into that item's progress, with bean index
     * equal to list position, then redraws the whole list. Returns early if the list has not been
     * built yet.
     */
    private void syncRateValues() {
        if (adapter == null) return;
        for (int i = 0; i < adapter.items.size(); i++) {
            adapter.items.get(i).setProgress(shapeBean.getRateValueByIndex(i));
        }
        adapter.notifyDataSetChanged();
    }

    private boolean locked = false;
    /**
     * Posts the current bean as message 11; called from the close button's click.
     */
    private void sendDone() {
        handler.obtainMessage(11, shapeBean).sendToTarget();
    }

    /**
     * All child views are created through initTopBar, which also builds the list and the slider in
     * a fixed order.
     */
    private void initLayout() {
        initTopBar();
    }

    /**
     * State 0 shows the mask to block list taps and applies the rate; state 2 only applies it. Any
     * other state ends the gesture: the item's stored progress changes only when it crosses
     * between zero and nonzero (progress 0 with rate 30 updates it, progress 20 with rate 30 does
     * not). Then the reset control is rechecked and the mask hidden.
     */
    RateView.LineChangeListener rateListener = new RateView.LineChangeListener() {
        @Override
        public void onValueChanged(float rate, int state) {
            if (state == 0) {
                maskView.setVisibility(VISIBLE);
                applyRate(rate);
            } else if (state == 2) {
                applyRate(rate);
            } else {
                if ((adapter.items.get(selectedIndex).getProgress() == 0 && rate != 0)
                        || (adapter.items.get(selectedIndex).getProgress() != 0 && rate == 0)) {
                    adapter.items.get(selectedIndex).setProgress(rate);
                    adapter.refreshItem(selectedIndex);
                }
                updateResetState();
                maskView.setVisibility(GONE);
            }
        }
    };

    /**
     * Index of the selected item, used by the slider, the list, the statistics and bean writes;
     * starts at 0, matching the slider's initial value read from index 0.
     */
    private int selectedIndex = 0;

    //RecyclerView的点击监听
    public EditRecyclerViewAdapter.OnItemClickListener itemClickListener = new EditRecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {
            // Tapping a new item selects it; tapping the current one only scrolls it into view.
            // Both cases report the statistic.
            if (pos != selectedIndex) {
                setSelect(pos);
            } else {
                recyclerView.smoothScrollToPosition(pos);
            }
            reportSelection();
        }
    };

    private void initRecyclerView() {
        recyclerView = new RecyclerView(context);
        LayoutParams recyclerViewParam = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(208));
        recyclerViewParam.gravity = Gravity.BOTTOM;
        addView(recyclerView, recyclerViewParam);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Gives each item 99 units on the right and none on the left, except the first item, which
        // gets 52 on the left, and the last, which gets 52 on the right. With a single item only
        // the first branch applies (52 left, 99 right). onDraw is empty, so no divider is painted.
        recyclerView.addItemDecoration(new DividerItemDecoration(context) {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                int count = parent.getAdapter().getItemCount();
                int right = ScreenAdapter.adaptWidth1080(99);
                int left = 0;
                if (position == 0) {
                    left = ScreenAdapter.adaptWidth1080(52);
                } else if (position == count - 1) {
                    right = ScreenAdapter.adaptWidth1080(52);
                }
                outRect.set(left, 0, right, 0);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        });
        // The adapter must exist before syncRateValues, which otherwise returns without filling
        // item progress.
        adapter = new EditRecyclerViewAdapter(context, 2);
        adapter.setOnItemLitener(itemClickListener);
        adapter.setSelectedPosition(selectedIndex);
        recyclerView.setAdapter(adapter);
        syncRateValues();
        //盖子
        maskView=new View(getContext());
        LayoutParams maskParams=new LayoutParams(LayoutParams.MATCH_PARENT,ScreenAdapter.adaptWidth1920(208));
        maskParams.gravity=Gravity.BOTTOM;
        maskView.setClickable(true);
        maskView.setBackgroundColor(Color.TRANSPARENT);
        maskView.setVisibility(GONE);
        addView(maskView,maskParams);
    }

    private void initRateView() {
        // The slider spans the full screen width; its starting value is the bean's value at index
        // 0, matching the default selection.
        rateView = new RateView(context, ShareData.m_screenRealWidth, ScreenAdapter.adaptWidth1920(160),
                ScreenAdapter.adaptWidth1080(56), ScreenAdapter.adaptWidth1080(56), 9, 0, shapeBean.getRateValueByIndex(0));
        rateView.setIsMoveCallback(true);
        rateView.setMode(2);
        rateView.setOnLineListener(rateListener);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        // Bottom margin equals the list height (208), so the slider sits just above the list and
        // outside the mask.
        lp.bottomMargin = ScreenAdapter.adaptWidth1920(208);
        addView(rateView, lp);
    }

    /**
     * Order matters: resetView must exist before updateResetState sets its color and listener, and
     * the list must be built before the slider, whose setup reads nothing from it but whose
     * listener uses the adapter.
     */
    private void initTopBar() {
        FrameLayout topBar = new FrameLayout(context);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        //恢复
        resetView = new TextView(context);
        resetView.setId(R.id.btn_reset);
        resetView.setText(R.string.camera_beauty_reset);
        resetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        resetView.setGravity(Gravity.CENTER_VERTICAL);
        resetView.setPadding(ScreenAdapter.adaptWidth1080(54), 0, ScreenAdapter.adaptWidth1080(54), 0);
        LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER_VERTICAL;
        topBar.addView(resetView, flp);
        //还原后内容
        resetTipView = new TextView(context);
        resetTipView.setText(R.string.camera_beauty_reset_tip);
        resetTipView.setTextColor(0xFFFFFFFF);
        resetTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        resetTipView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.gravity = Gravity.CENTER;
        topBar.addView(resetTipView, tipParams);
        // Starts hidden; it is shown briefly after a reset.
        resetTipView.setVisibility(GONE);

        closeView = new ImageView(context);
        closeView.setId(R.id.btn_cancel);
        closeView.setImageResource(R.drawable.p2d_modified_face_view_03ac);
        closeView.setPadding(ScreenAdapter.adaptWidth1080(54), 0, 0, 0);
        // Close keeps this listener permanently; the reset button's listener is attached or
        // removed by updateResetState.
        closeView.setOnTouchListener(clickListener);
        flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.RIGHT;
        topBar.addView(closeView, flp);
        updateResetState();
        initRecyclerView();
        initRateView();
    }

    /**
     * Serves both buttons, told apart by view id; clicks are ignored while locked is true.
     */
    private PressScaleTouchListener clickListener = new PressScaleTouchListener() {
        @Override
        public void onClick(View v) {
            if (locked) return;
            switch (v.getId()) {
                case R.id.btn_reset:
                    //重置
                    showResetDialog();
                    break;
                case R.id.btn_cancel:
                    sendDone();
                    break;
            }
        }

        @Override
        public boolean canPress(View v, MotionEvent event) {
            if (v == closeView) {
                cancel();
            }else if(v == resetView){
                pendingReset=true;
            }
            return true;
        }
    };
    private MessageDialog resetDialog;

    private void showResetDialog() {
        // Posts message 11 with an empty string before the dialog appears.
        handler.obtainMessage(11, "").sendToTarget();
        // The dialog and its listener are built once and reused for later resets.
        if (resetDialog == null) {
            resetDialog = MessageDialog.create(context, 8);
            resetDialog.setDialogTitle(getResources().getString(R.string.camera_beauty_reset_confirm));
            resetDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onConfirm(MessageDialog dialog) {

                }

                // The restore runs in this onCancel callback; onConfirm above does nothing.
                @Override
                public void onCancel(MessageDialog dialog) {
                    //恢复数值
                    shapeBean.setNaturalData();
                    syncRateValues();
                    //选中第一个
                    selectFirst();
                    //改为不可点击的颜色
                    resetView.setTextColor(context.getResources().getColor(R.color.face_edit_divider_color));
                    resetView.setOnTouchListener(null);
                    //显示提示文字
                    resetTipView.setVisibility(VISIBLE);
                    // Fades the tip from 1 to 0 and hides it when the animation ends.
                    AnimationHelper.fadeView(resetTipView, 1500, 500, 1f, 0f, false, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            resetTipView.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    //刷新UI
                    handler.obtainMessage(11, shapeBean).sendToTarget();
                }
            });
        }
        resetDialog.show();
        // Cleared after show; from here isBusy depends on whether the dialog is showing.
        pendingReset=false;
    }
    /**
     * 更新选中项
     */
    private void updateRate() {
        // Pushes the selected item's mode and initial value, plus the bean's stored value at that
        // index, into the slider.
        EditRecyclerViewAdapter.ItemData itemData = adapter.items.get(selectedIndex);
        rateView.setRateValue(itemData.getMode(), itemData.getInitValue(), shapeBean.getRateValueByIndex(selectedIndex));
        rateView.invalidate();
    }

    /**
     * 移动到选中项
     */
    private void scrollToSelected() {
        if (recyclerView != null) {
            int firVis = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // Offset that brings the selected item's center to the screen center. It assumes every
            // item is as wide as child 0 plus the 99-unit gap, and it needs a laid-out child at
            // index 0. Example: child left 10, width 200, gap 99, first visible 3, selected 0,
            // screen 1080 gives 10 - 3*299 - 540 + 100 = -1327, a scroll to the left.
            int move = recyclerView.getChildAt(0).getLeft() - (firVis - selectedIndex) *
                    (recyclerView.getChildAt(0).getWidth() + ScreenAdapter.adaptWidth1080(99)) - ShareData.m_screenRealWidth / 2 + recyclerView.getChildAt(0).getWidth() / 2;
            recyclerView.smoothScrollBy(move, 0);
        }
    }

    /**
     * Posts message 11 with 0; triggered on press of the close button.
     */
    private void cancel() {
        handler.obtainMessage(11, 0).sendToTarget();
    }

    /**
     * 判断修改美型后是否还原
     */
    public void updateResetState() {
        // Built lazily once and then reused as the baseline for comparison.
        if (naturalBean == null) {
            naturalBean = new BeautyShapeBean();
            naturalBean.setNaturalData();
        }
        // Relies on BeautyShapeBean.equals. A bean equal to the natural values greys the reset
        // text and removes its listener, so it cannot be pressed. Any other bean turns it white
        // and restores the listener.
        if (shapeBean.equals(naturalBean)) {
            resetView.setTextColor(context.getResources().getColor(R.color.face_edit_divider_color));
            resetView.setOnTouchListener(null);
        } else {
            resetView.setTextColor(context.getResources().getColor(R.color.white));
            resetView.setOnTouchListener(clickListener);
        }
    }

    /**
     * 重置列表后直接选中第一项
     */
    public void selectFirst() {
        // setSelect updates the selection and the slider; scrollToSelected then centers item 0.
        setSelect(0);
        scrollToSelected();
    }
    private void applyRate(float r) {
        // Redraws the slider even without a bean. With a bean, the value is written at the
        // selected index and the bean is posted as message 11, so each applied slider value
        // reaches the handler.
        rateView.invalidate();
        if (shapeBean == null) return;
        shapeBean.setValueByIndex(r, selectedIndex);
        handler.obtainMessage(11, shapeBean).sendToTarget();
    }
    private boolean pendingReset;

    /**
     * True while the reset dialog is showing, or between pressing reset and the dialog opening.
     */
    public boolean isBusy(){
        return ( resetDialog!=null && resetDialog.isShowing() ) || pendingReset;
    }

}
