/*
 * Builds a panel for adjusting face shape. It has a top row with a reset text button, a fading
 * reset tip and a collapse arrow, a horizontal list of shape items at the bottom, and a RateView
 * slider placed directly above the list. Choosing an item loads that item's value from the shared
 * BeautyShapeBean into the slider. Dragging the slider writes the value back into the bean at the
 * item's order slot and passes the same bean to Callback2.onShapeChanged. Confirming a reset puts
 * the bean back to natural data, refreshes every item, selects index 0, dims the reset button and
 * fades in the tip. A transparent mask covers the list while the slider is being dragged.
 */
package com.elnenor.mancamera2017.vlog.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.album.ui.MessageDialog;
import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.camera.recyclerView.DividerItemDecoration;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.camera.widget.RateView;
import com.elnenor.edit.adapter.EditRecyclerViewAdapter;
import com.elnenor.mancamera2017.R;
import com.elnenor.utils.AnimationHelper;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.videologlibs.camera.base.AbsCameraBeautyView;
import com.elnenor.videologlibs.config.VlogStatMgr;

/**
 * 变型页面
 */
public class VlogModifiedFaceView extends AbsCameraBeautyView
{
    /**
     * Created on the first reset and reused after that. onRelease dismisses it and sets it to
     * null, so a later reset builds a new one.
     */
    private MessageDialog dialog;
    private ImageView cancelButton;
    private TextView resetButton;
    private TextView resetTipView;
    private RecyclerView recyclerView;
    private EditRecyclerViewAdapter adapter;
    private View maskView;
    /**
     * Checked at the top of onClick. While it is false, clicks on reset and on the collapse arrow
     * are ignored.
     */
    private volatile boolean clickEnabled = true;
    @Nullable
    private BeautyShapeBean beautyShapeBean;
    @Nullable
    private BeautyShapeBean naturalShape;
    /**
     * Position in adapter.items. The matching slot in the bean is that item's order field, not
     * this index.
     */
    private int selectedIndex = 0;
    private Callback2 callback;
    private boolean resetClicked;
    private RateView rateView;

    /**
     * The bean has to be assigned before initViews, because the list sync and the slider's
     * starting value both read it.
     */
    public VlogModifiedFaceView(@NonNull Context context, BeautyShapeBean beautyShapeBean) {
        super(context);
        this.beautyShapeBean = beautyShapeBean;
        initViews(context);
    }

    /**
     * Only replaces the reference. It does not resync item progress, the slider or the reset
     * button.
     */
    public void setBeautyShapeBean(BeautyShapeBean beautyShapeBean) {
        this.beautyShapeBean = beautyShapeBean;
    }

    /**
     * There is no bounds check. The index must be valid in adapter.items, because updateRateView
     * calls get on it.
     */
    public void setSelect(int index)
    {
        selectedIndex = index;
        adapter.setSelectedPosition(index);
        updateRateView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(Context context) {
        FrameLayout topContainer = new FrameLayout(context);
        addView(topContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        resetButton = new TextView(context);
        resetButton.setId(R.id.tv_camera_modified_face_reset);
        resetButton.setText(R.string.finish_clear);
        resetButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        resetButton.setGravity(Gravity.CENTER_VERTICAL);
        resetButton.setPadding(ScreenAdapter.adaptWidth1080(54), 0, ScreenAdapter.adaptWidth1080(54), 0);
        // Reset and the collapse arrow share one listener, which tells them apart by view id in
        // onClick and by reference in canPress and onTouchReleased.
        resetButton.setOnTouchListener(touchListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        topContainer.addView(resetButton, layoutParams);

        resetTipView = new TextView(context);
        resetTipView.setText(R.string.finish_reset);
        resetTipView.setTextColor(Color.WHITE);
        resetTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        resetTipView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams layoutParams_resetTipView = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_resetTipView.gravity = Gravity.CENTER;
        topContainer.addView(resetTipView, layoutParams_resetTipView);
        // Stays hidden until a reset is confirmed.
        resetTipView.setVisibility(View.GONE);

        cancelButton = new ImageView(context);
        cancelButton.setId(R.id.tv_camera_modified_face_cancel);
        cancelButton.setImageResource(R.drawable.video_log_arrow_down);
        cancelButton.setPadding(ScreenAdapter.adaptWidth1080(54), 0, 0, 0);
        cancelButton.setOnTouchListener(touchListener);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.END;
        topContainer.addView(cancelButton, layoutParams2);

        // Needs resetButton to exist already, so it runs after the top row is built.
        updateResetButton();

        // Add order matters: list, then mask, then slider. The slider is therefore drawn above the
        // mask and the list.
        initRecyclerView(context);
        initRateView(context);
    }

    private void syncRateValues() {
        // Skipped when either the adapter or the bean is missing. Each item gets the bean value
        // stored at its order slot.
        if(adapter != null && beautyShapeBean != null) {
            for(int i = 0, len = adapter.items.size(); i < len; i++) {
                EditRecyclerViewAdapter.ItemData item = adapter.items.get(i);
                item.setProgress(beautyShapeBean.getRateValueByIndex(item.order));
            }
            // Refreshes the whole list because any item's progress may have changed.
            adapter.notifyDataSetChanged();
        }
    }

    private void notifyShapeChanged() {
        if(callback != null) {
            callback.onShapeChanged(beautyShapeBean);
        }
    }

    private void notifyCallbackToggle(boolean toggle) {
        if(callback != null) {
            callback.onVisibilityChanged(toggle);
        }
    }

    private void notifyCallbackInit()
    {
        if(callback != null) {
            callback.onResetRequested();
        }
    }


    /**
     * Enables the reset button only when the bean differs from natural data. A null bean leaves
     * the button as it was.
     */
    public void updateResetButton() {
        if(naturalShape == null) {
            naturalShape = new BeautyShapeBean();
            naturalShape.setNaturalData();
        }

        if(beautyShapeBean != null) {
            if (beautyShapeBean.equals(naturalShape)) {
                // Equal to natural gives white at alpha 51 (255 * 0.2 cast to int) and makes the
                // view not clickable. onClick checks isClickable, so pressing it does nothing.
                resetButton.setTextColor(ColorUtils.setAlphaComponent(Color.WHITE, (int) (255 * 0.2f)));
                resetButton.setClickable(false);
            } else {
                resetButton.setTextColor(Color.WHITE);
                resetButton.setClickable(true);
            }
        }
    }

    private void initRateView(Context context) {
        // The starting value is the bean's slot 0, which matches the default selectedIndex of 0.
        // With no bean the slider starts at 0.
        rateView = new RateView(context, ShareData.m_screenRealWidth, ScreenAdapter.adaptHeight1920(160),
                ScreenAdapter.adaptWidth1080(56), ScreenAdapter.adaptWidth1080(56),
                9, 0,
                beautyShapeBean != null ? beautyShapeBean.getRateValueByIndex(0) : 0f);
        rateView.setIsMoveCallback(true);
        rateView.setMode(2);
        rateView.setOnLineListener(rateListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // The margin equals the list height of adaptWidth1920(208), so the slider sits right on
        // top of the list.
        layoutParams.bottomMargin = ScreenAdapter.adaptWidth1920(208);
        addView(rateView, layoutParams);
    }

    private void initRecyclerView(Context context) {
        recyclerView = new RecyclerView(context);
        FrameLayout.LayoutParams recyclerViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(208));
        recyclerViewParams.gravity = Gravity.BOTTOM;
        addView(recyclerView, recyclerViewParams);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // onDraw is empty, so this decoration only adds spacing and draws no divider.
        recyclerView.addItemDecoration(new DividerItemDecoration(context) {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }

            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                RecyclerView.Adapter adapter = parent.getAdapter();
                if (adapter == null) return;
                int count = adapter.getItemCount();
                int left = 0;
                // Each item gets a 99-unit gap on the right. The first item also gets 52 on the
                // left, and the last item gets 52 on the right instead of 99. With a single item
                // the first branch wins, giving 52 left and 99 right.
                int right = ScreenAdapter.adaptWidth1080(99);
                if (itemPosition == 0) {
                    left = ScreenAdapter.adaptWidth1080(52);
                } else if (itemPosition == count - 1) {
                    right = ScreenAdapter.adaptWidth1080(52);
                }
                outRect.set(left, 0, right, 0);
            }
        });
        adapter = new EditRecyclerViewAdapter(context, 2);
        adapter.setOnItemLitener(itemClickListener);
        adapter.setSelectedPosition(selectedIndex);
        recyclerView.setAdapter(adapter);
        // Fills item progress from the bean once the adapter exists.
        syncRateValues();

        maskView = new View(getContext());
        FrameLayout.LayoutParams maskLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ScreenAdapter.adaptWidth1920(208));
        maskLayoutParams.gravity = Gravity.BOTTOM;
        // Clickable and transparent, so while visible it consumes touches meant for the list
        // without changing how it looks.
        maskView.setClickable(true);
        maskView.setBackgroundColor(Color.TRANSPARENT);
        maskView.setVisibility(View.GONE);
        addView(maskView, maskLayoutParams);
    }

    private PressScaleTouchListener touchListener = new PressScaleTouchListener() {
        @Override
        public void onClick(View v) {
            if(!clickEnabled) {
                return;
            }

            switch (v.getId()) {
                // updateResetButton disables the button instead of hiding it, so the clickable
                // flag decides whether the dialog opens.
                case R.id.tv_camera_modified_face_reset:
                    if(v.isClickable()) {
                        showResetDialog();
                    }
                    break;
                case R.id.tv_camera_modified_face_cancel:
                    notifyCallbackToggle(false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean canPress(View v, MotionEvent ev) {
            if (v == cancelButton) {
                notifyCallbackToggle(true);
                VlogStatMgr.getInstance().onClick(getContext(), 54);
            } else if (v == resetButton) {
                resetClicked = true;
            }
            return true;
        }

        @Override
        public void onTouchReleased(View v, MotionEvent ev) {
            if (v == cancelButton) {
                notifyCallbackToggle(false);
            }
            // Keeps the base class release handling after the arrow's own notification.
            super.onTouchReleased(v, ev);
        }
    };

    private MessageDialog.DialogListener resetDialogListener = new MessageDialog.DialogListener() {
        @Override
        public void onConfirm(MessageDialog dialog) {
            if (beautyShapeBean != null) {
                beautyShapeBean.setNaturalData();
            }
            // Item progress is resynced before resetSelection, so updateRateView reads the natural
            // values.
            syncRateValues();
            resetSelection();
            // 点击恢复按钮的响应，需要同步数据到界面
            resetButton.setTextColor(ColorUtils.setAlphaComponent(Color.WHITE, (int) (255 * 0.2f)));
            resetButton.setClickable(false);

            resetTipView.setVisibility(View.VISIBLE);
            // Fades the tip from alpha 1 to 0, then sets it back to GONE when the animation ends.
            AnimationHelper.fadeView(resetTipView, 1500, 500, 1.0f, 0.0f, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    resetTipView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Runs last, so the listener receives the bean after it has been reset.
            notifyShapeChanged();
        }

        @Override
        public void onCancel(MessageDialog dialog) {

        }
    };

    private void showResetDialog() {
        // onResetRequested fires when the dialog opens, before the user has confirmed or
        // cancelled.
        notifyCallbackInit();
        if(dialog == null) {
            dialog = MessageDialog.create(getContext(), 8);
            dialog.setDialogTitle(getResources().getString(R.string.finish_ok));
            dialog.setListener(resetDialogListener);
        }
        dialog.show();

        VlogStatMgr.getInstance().onClick(getContext(), 53);
    }

    private void resetSelection() {
        setSelect(0);
        scrollToSelected();
    }

    RateView.LineChangeListener rateListener = new RateView.LineChangeListener()
    {
        @Override
        public void onValueChanged(float rate, int nType)
        {
            // On touch start the list is masked and the selected item is scrolled to the centre,
            // then the first value is written. Touch end does not write the bean, so the value
            // from the last start or move event is the one kept.
            if (nType == 0)//触摸画板开始
            {
                maskView.setVisibility(View.VISIBLE);
                scrollToSelected();
                applyRateValue(rate);
            }
            else if (nType == 2)//移动调整
            {
                applyRateValue(rate);
            }
            else//触摸画板结束
            {
                EditRecyclerViewAdapter.ItemData item = adapter.items.get(selectedIndex);
                // Item progress only changes when the rate crosses between zero and non-zero. For
                // example, progress 0 with rate 0.4 updates and refreshes the item, while progress
                // 0.3 with rate 0.5 leaves it at 0.3.
                if ( (item.getProgress() == 0 && rate != 0) || (item.getProgress() != 0 && rate == 0))
                {
                    adapter.items.get(selectedIndex).setProgress(rate);
                    adapter.refreshItem(selectedIndex);
                }
                // Checks again after each drag whether the bean now matches natural data.
                updateResetButton();
                maskView.setVisibility(View.GONE);
            }
        }
    };

    EditRecyclerViewAdapter.OnItemClickListener itemClickListener = new EditRecyclerViewAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position) {
            // Tapping the item that is already selected only scrolls it into view again.
            if(position != selectedIndex) {
                setSelect(position);
            } else {
                recyclerView.smoothScrollToPosition(position);
            }
            // The stat is reported for every tap, whether or not the selection changed.
            reportSelectedStat();
        }
    };

    private void reportSelectedStat() {
        // Maps selectedIndex 0 to 21 to a stat id; for example, index 6 gives 49. Any other index
        // leaves id at -1, and nothing is reported.
        int id = -1;
        switch (selectedIndex) {
            case 0:
                id = 31;
                break;
            case 1:
                id = 32;
                break;
            case 2:
                id = 33;
                break;
            case 3:
                id = 34;
                break;
            case 4:
                id = 35;
                break;
            case 5:
                id = 36;
                break;
            case 6:
                id = 49;
                break;
            case 7:
                id = 50;
                break;
            case 8:
                id = 38;
                break;
            case 9:
                id = 39;
                break;
            case 10:
                id = 37;
                break;
            case 11:
                id = 40;
                break;
            case 12:
                id = 51;
                break;
            case 13:
                id = 52;
                break;
            case 14:
                id = 42;
                break;
            case 15:
                id = 41;
                break;
            case 16:
                id = 44;
                break;
            case 17:
                id = 43;
                break;
            case 18:
                id = 45;
                break;
            case 19:
                id = 46;
                break;
            case 20:
                id = 47;
                break;
            case 21:
                id = 48;
                break;
        }
        if(id != -1) VlogStatMgr.getInstance().onClick(getContext(), id);
    }

    private void scrollToSelected() {
        if(recyclerView != null) {
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            // Assumes at least one child is laid out, because child 0 is used as the measuring
            // reference.
            int i = linearLayoutManager.findFirstVisibleItemPosition();

            // offset that centers the selected item on screen
            int times = i - selectedIndex;
            // Example: first visible i=2, selected 5, child left -20, width 200, screen 1080. Then
            // times=-3 and p = -20 + 3*299 - 540 + 100 = 437, so the list scrolls 437 pixels. All
            // items are treated as having the same width and a 99 gap.
            int p = recyclerView.getChildAt(0).getLeft() - times * (recyclerView.getChildAt (0).getWidth() + ScreenAdapter.adaptWidth1080(99)) - ShareData.m_screenRealWidth / 2 + recyclerView.getChildAt(0).getWidth() / 2;
            recyclerView.smoothScrollBy(p, 0);
        }
    }

    private void applyRateValue(float value) {
        // Redraws the slider even when there is no bean to update.
        rateView.invalidate();
        if(beautyShapeBean == null) {
            return;
        }
        // The bean is written by item.order, matching the reads.
        beautyShapeBean.setValueByIndex(value, adapter.items.get(selectedIndex).order);
        // Called on every start and move event, so the callback fires once per drag step.
        notifyShapeChanged();
    }

    private void updateRateView() {
        // The slider takes its mode and initial value from the item, and its current value from
        // the bean slot given by the item's order.
        EditRecyclerViewAdapter.ItemData itemData = adapter.items.get(selectedIndex);
        rateView.setRateValue(itemData.getMode(), itemData.getInitValue(),
                beautyShapeBean != null ? beautyShapeBean.getRateValueByIndex(itemData.order) : 0);
        rateView.invalidate();
    }

    @Override
    public void onRelease() {
        super.onRelease();

        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if(callback != null) {
            // Removing the callback stops any notifications reaching the owner after release.
            callback = null;
        }
    }

    /**
     * onShapeChanged receives the same bean that this view changes in place. onVisibilityChanged
     * follows the press and release of the collapse arrow. onResetRequested fires when the reset
     * dialog is shown.
     */
    public interface Callback2
    {
        void onShapeChanged(BeautyShapeBean beautyShapeBean);

        void onVisibilityChanged(boolean isVisible);

        void onResetRequested();
    }

    /**
     * Holds a single listener, and each call replaces the previous one.
     */
    public void setVlogModifiedFaceViewCB(Callback2 cb) {
        this.callback = cb;
    }
}
