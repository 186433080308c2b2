/*
 * A bottom-sheet panel for adjusting preview frames: it lets the user pick one of five picture
 * ratios, toggle a per-image display mode, rotate, and choose an image from a horizontal strip.
 * Each tap is routed through one shared touch listener, reported to VlogStatMgr with its own code,
 * and forwarded to a FrameAdjustmentListener. setMusicRhythmData must be called before the panel
 * is used. It snapshots every image frame, so cancel or back can restore the snapshot. A ratio tap
 * only records a pending ratio, which OK commits and cancel drops in favour of the committed one.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ShareData;
import cn.garmevio.utils.OnAnimationClickListener;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.previewedit.adapter.VideoAdjustAdapter;
import com.elnenor.videologlibs.previewedit.base.PreviewEditMarker;
import com.elnenor.videologlibs.utils.WHView;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import java.util.ArrayList;

/**
 * Builds its whole view tree in code. The panel sits in the lower part of this layout, with a mask
 * view and a loading view stacked over it.
 */
public class FrameAdjustmentView extends RelativeLayout implements PreviewEditMarker {

    private RelativeLayout panelLayout;
    private TextView cancelView;
    private TextView okView;
    private TextView titleView;

    private ImageView ratio1x1View;
    private ImageView ratio3x4View;
    private ImageView ratio9x16View;
    private ImageView ratio16x9View;
    private ImageView ratio21x9View;
    /**
     * The ratio icon currently drawn at full opacity; every other ratio icon stays at 0.4 alpha.
     */
    private ImageView selectedRatioView;
    private View divider;

    private ImageView toggleView;
    private ImageView rotateView;

    private RecyclerView recyclerView;
    private VideoAdjustAdapter adapter;
    private LayoutParams layoutParams;
    private LinearLayout.LayoutParams linearParams;
    private VideoAdjustAdapter.OnImageClickListener itemListener;
    private FrameAdjustmentListener listener;
    private OnAnimationClickListener clickListener;
    private View maskView;
    private VLogLoadView loadView;

    /**
     * Volatile because it is set in the show and hide animation callbacks and read by the click
     * listener and onBackPressed, which ignore input while it is true.
     */
    private volatile boolean animating = false;
    /**
     * Mirrors the toggle icon: true shows the show-all drawable, false the congested one. It is
     * flipped by the toggle button and reloaded from each selected image.
     */
    private boolean expanded = false;
    /**
     * The click listener returns early while this is true. startLoading clears it and selecting an
     * image in the strip sets it again.
     */
    private boolean adjustEnabled = true;
    /**
     * A ratio tapped but not yet confirmed; OK commits it, cancel and back discard it by
     * re-selecting the committed ratio.
     */
    private PictureRatio pendingRatio;
    /**
     * The committed ratio, set from outside by setFrameOutSide or by selectRatio with finish true;
     * cancel and back fall back to it.
     */
    private PictureRatio ratio;
    /**
     * Source of the image list used by cancel, back, ratio taps and the adapter; it is null until
     * setMusicRhythmData runs, so those paths need that call first.
     */
    private MusicRhythmData musicData;

    public FrameAdjustmentView(Context context) {
        super(context);
        // Listeners must exist before initViews, because initViews hands clickListener and
        // itemListener to the views and adapter it creates; swapping these calls would attach null
        // listeners.
        initListeners();
        initViews();
    }

    /**
     * Posts the drawable change to the view's message queue, so the icon is updated on the UI
     * thread even when this is called from another thread.
     */
    public void setAdjustIconStatus(boolean isExpanded) {
        post(new Runnable() {
            @Override
            public void run() {
                if (isExpanded) {
                    if (toggleView != null)
                        toggleView.setImageResource(R.drawable.ic_preview_edit_show_all);
                } else {
                    if (toggleView != null)
                        toggleView.setImageResource(R.drawable.ic_preview_edit_congested);
                }
            }
        });
    }

    public void setFrameAdjustmentListen(FrameAdjustmentListener listener) {
        this.listener = listener;
    }

    /**
     * Marks a ratio as committed and highlights its icon without notifying the listener. A null
     * ratio throws on the switch, and a value outside the five cases keeps the 1:1 icon as the
     * default.
     */
    public void setFrameOutSide(PictureRatio ratio) {
        ImageView currentRatioView = ratio1x1View;
        this.ratio = ratio;
        pendingRatio = null;
        switch (ratio) {
            case RATIO_WH_1_1:
                currentRatioView = ratio1x1View;
                break;
            case RATIO_WH_9_16:
                currentRatioView = ratio9x16View;
                break;
            case RATIO_WH_3_4:
                currentRatioView = ratio3x4View;
                break;
            case RATIO_WH_16_9:
                currentRatioView = ratio16x9View;
                break;
            case RATIO_WH_235_1:
                currentRatioView = ratio21x9View;
                break;
        }

        // Dims the previous selection before highlighting the new one, so exactly one icon is at
        // full opacity.
        if (selectedRatioView != null) {
            selectedRatioView.setAlpha(0.4f);
        }
        selectedRatioView = currentRatioView;
        selectedRatioView.setAlpha(1);
    }


    /**
     * Requires a non-empty image list, since the first image drives the initial toggle icon and
     * get(0) throws on an empty list.
     */
    public void setMusicRhythmData(MusicRhythmData musicData) {
        this.musicData = musicData;
        // Takes the snapshot that restoreFrames later returns to when the user cancels or presses
        // back.
        saveFrames(musicData.images);
        showPanel();
        // The toggle icon and expanded flag start from the first image, matching the adapter's
        // initial selected position of 0.
        syncIconStatus(musicData.images.get(0));
        if (adapter != null) {
            adapter.setImages(musicData.images);
            adapter.setSelectedPosition(0);
        }
    }

    private void initListeners() {
        clickListener = new OnAnimationClickListener() {
            @Override
            public void onAnimationClick(View v) {
                // 动画进行中或加载未结束时不响应点击
                if (animating) {
                    return;
                }
                // Only while this flag is false do the buttons below act; startLoading clears it
                // and picking an image sets it.
                if (adjustEnabled) {
                    return;
                }
                // Cancel hides the panel, re-applies the committed ratio, and rolls every frame
                // back to the snapshot. The re-apply also calls onRatioSelected, so the listener
                // is told the committed ratio again.
                if (v == cancelView) {
                    VlogStatMgr.getInstance().onClick(getContext(), 115);
                    setPanelVisible(false, true);
                    selectRatio(ratio, true);
                    restoreFrames(musicData.images);
                    if (listener != null) {
                        listener.onClose();
                    }
                } else if (v == okView) {
                    VlogStatMgr.getInstance().onClick(getContext(), 114);
                    setPanelVisible(false, true);
                    // If no ratio was tapped since the panel opened, OK just closes and the
                    // committed ratio is left alone.
                    if (pendingRatio != null) {
                        selectRatio(pendingRatio, true);
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                } else if (v == ratio1x1View) {
                    // Tapping the already highlighted ratio is a no-op, so frames are not reset
                    // and no stat is sent.
                    if (selectedRatioView == ratio1x1View) {
                        return;
                    }
                    VlogStatMgr.getInstance().onClick(getContext(), 106);
                    // Every frame is reset before the new ratio is shown, so per-image adjustments
                    // never carry over from one ratio to another; cancel can still bring them back
                    // from the snapshot.
                    resetFrames(musicData.images);
                    // Passing false keeps the choice pending until OK, but the listener is still
                    // told at once so the preview can show it.
                    selectRatio(PictureRatio.RATIO_WH_1_1, false);
                } else if (v == ratio3x4View) {
                    if (selectedRatioView == ratio3x4View) {
                        return;
                    }
                    VlogStatMgr.getInstance().onClick(getContext(), 107);
                    resetFrames(musicData.images);
                    selectRatio(PictureRatio.RATIO_WH_3_4, false);
                } else if (v == ratio9x16View) {
                    if (selectedRatioView == ratio9x16View) {
                        return;
                    }
                    VlogStatMgr.getInstance().onClick(getContext(), 108);
                    resetFrames(musicData.images);
                    selectRatio(PictureRatio.RATIO_WH_9_16, false);
                } else if (v == ratio16x9View) {
                    if (selectedRatioView == ratio16x9View) {
                        return;
                    }
                    VlogStatMgr.getInstance().onClick(getContext(), 109);
                    resetFrames(musicData.images);
                    selectRatio(PictureRatio.RATIO_WH_16_9, false);
                } else if (v == ratio21x9View) {
                    if (selectedRatioView == ratio21x9View) {
                        return;
                    }
                    VlogStatMgr.getInstance().onClick(getContext(), 110);
                    resetFrames(musicData.images);
                    selectRatio(PictureRatio.RATIO_WH_235_1, false);
                } else if (v == rotateView) {
                    VlogStatMgr.getInstance().onClick(getContext(), 111);
                    if (listener != null) {
                        listener.onRotateClick();
                    }
                } else if (v == toggleView) {
                    VlogStatMgr.getInstance().onClick(getContext(), 112);
                    // Flips the shared flag, tells the listener, then redraws the icon from the
                    // new value.
                    expanded = !expanded;
                    if (listener != null) {
                        listener.onExpandToggled(expanded);
                    }
                    setAdjustIconStatus(expanded);
                }
            }
        };

        itemListener = new VideoAdjustAdapter.OnImageClickListener() {
            @Override
            public void onImageSelected(Image image) {
                VlogStatMgr.getInstance().onClick(getContext(), 113);
                // Selecting an image sets the flag that makes the click listener return early on
                // buttons.
                adjustEnabled = true;
                // Reloads the toggle state from the chosen image, so the icon follows whichever
                // image is selected.
                syncIconStatus(image);
                if (listener != null) {
                    listener.onImageSelected(image);
                }
            }
        };
    }

    /**
     * Child order sets drawing order: panelLayout first, then maskView, then loadView, so the
     * loading view is drawn over everything else.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        panelLayout = new RelativeLayout(getContext());
        panelLayout.setBackgroundColor(0xff141414);
        panelLayout.setVisibility(GONE);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Pushes the panel down so that 456 + 87 = 543 units of the 720p design scale stay visible
        // at the bottom of the view height reported by WHView.
        layoutParams.topMargin = (int) (WHView.getViewHeight(getContext()) - ShareData.getRealPixel_720P(456) - ShareData.getRealPixel_720P(87));
        addView(panelLayout, layoutParams);

        RelativeLayout titleLayout = new RelativeLayout(getContext());
        // The 88-unit title bar holds cancel on the left, the title centred and OK on the right;
        // the divider below uses the same 88 as its top margin.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(88));
        panelLayout.addView(titleLayout, layoutParams);

        cancelView = new TextView(getContext());
        cancelView.setText(R.string.vlog_preview_edit_frame_adjust_cancel);
        cancelView.setOnTouchListener(clickListener);
        cancelView.setTextColor(0x99FFFFFF);
        cancelView.setPadding(ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16));
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.leftMargin = ShareData.getRealPixel_720P(20);
        titleLayout.addView(cancelView, layoutParams);

        titleView = new TextView(getContext());
        titleView.setText(R.string.vlog_preview_edit_frame_adjust_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(0xcc646464);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        titleLayout.addView(titleView, layoutParams);


        okView = new TextView(getContext());
        okView.setText(R.string.vlog_preview_edit_frame_adjust_ok);
        okView.setPadding(ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16));
        okView.setOnTouchListener(clickListener);
        okView.setTextColor(0xff196eff);
        okView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ShareData.getRealPixel_720P(20);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(CENTER_VERTICAL);
        titleLayout.addView(okView, layoutParams);

        divider = new View(getContext());
        divider.setBackgroundColor(0x0dffffff);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ShareData.getRealPixel_720P(1));
        layoutParams.topMargin = ShareData.getRealPixel_720P(88);
        panelLayout.addView(divider, layoutParams);

        LinearLayout ratioLayout = new LinearLayout(getContext());
        ratioLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.topMargin = ShareData.getRealPixel_720P(110);
        panelLayout.addView(ratioLayout, layoutParams);

        // Six weight-1 zero-width spacers wrap the five ratio icons, so the leftover width is
        // split into six equal gaps and the icons are spread evenly.
        View trans1 = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        ratioLayout.addView(trans1, linearParams);

        ratio1x1View = new ImageView(getContext());
        ratio1x1View.setPadding(ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16),
                ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16));
        ratio1x1View.setImageResource(R.drawable.ic_camerasize_1_1);
        ratio1x1View.setOnTouchListener(clickListener);
        ratio1x1View.setAlpha(0.4f);
        ratio1x1View.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        ratioLayout.addView(ratio1x1View, linearParams);

        View trans2 = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        ratioLayout.addView(trans2, linearParams);

        ratio3x4View = new ImageView(getContext());
        ratio3x4View.setPadding(ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16),
                ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16));
        ratio3x4View.setImageResource(R.drawable.ic_camerasize_3_4);
        ratio3x4View.setAlpha(0.4f);
        ratio3x4View.setOnTouchListener(clickListener);
        ratio3x4View.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        ratioLayout.addView(ratio3x4View, linearParams);

        View trans3 = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        ratioLayout.addView(trans3, linearParams);

        ratio9x16View = new ImageView(getContext());
        ratio9x16View.setPadding(ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16),
                ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16));
        ratio9x16View.setImageResource(R.drawable.ic_camerasize_9_16);
        ratio9x16View.setAlpha(0.4f);
        ratio9x16View.setOnTouchListener(clickListener);
        ratio9x16View.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        ratioLayout.addView(ratio9x16View, linearParams);

        View trans4 = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        ratioLayout.addView(trans4, linearParams);

        ratio16x9View = new ImageView(getContext());
        ratio16x9View.setPadding(ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16),
                ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16));
        ratio16x9View.setImageResource(R.drawable.ic_camerasize_16_9);
        ratio16x9View.setAlpha(0.4f);
        ratio16x9View.setOnTouchListener(clickListener);
        ratio16x9View.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        ratioLayout.addView(ratio16x9View, linearParams);

        View trans5 = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        ratioLayout.addView(trans5, linearParams);

        ratio21x9View = new ImageView(getContext());
        ratio21x9View.setPadding(ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16),
                ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16));
        ratio21x9View.setImageResource(R.drawable.ic_camerasize_21_9);
        ratio21x9View.setAlpha(0.4f);
        ratio21x9View.setOnTouchListener(clickListener);
        ratio21x9View.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        ratioLayout.addView(ratio21x9View, linearParams);

        View trans6 = new View(getContext());
        linearParams = new LinearLayout.LayoutParams(0, 1);
        linearParams.weight = 1;
        ratioLayout.addView(trans6, linearParams);

        // Second divider at 219 units separates the ratio row from the toggle, rotate and
        // image-strip area.
        View divider1 = new View(getContext());
        divider1.setBackgroundColor(0x0dffffff);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        layoutParams.topMargin = ShareData.getRealPixel_720P(219);
        panelLayout.addView(divider1, layoutParams);

        toggleView = new ImageView(getContext());
        toggleView.setPadding(ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16),
                ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16));
        toggleView.setImageResource(R.drawable.ic_preview_edit_congested);
        toggleView.setScaleType(ImageView.ScaleType.FIT_XY);
        toggleView.setOnTouchListener(clickListener);
        // Toggle and rotate are both 92-unit squares, 216 units above the bottom, and mirror each
        // other at 212 units from the right and left edges.
        layoutParams = new LayoutParams(ShareData.getRealPixel_720P(92), ShareData.getRealPixel_720P(92));
        layoutParams.bottomMargin = ShareData.getRealPixel_720P(216);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = ShareData.getRealPixel_720P(212);
        panelLayout.addView(toggleView, layoutParams);

        rotateView = new ImageView(getContext());
        rotateView.setPadding(ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16),
                ShareData.getRealPixel_720P(16), ShareData.getRealPixel_720P(16));
        rotateView.setImageResource(R.drawable.ic_preview_edit_rotate);
        rotateView.setOnTouchListener(clickListener);
        rotateView.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new LayoutParams(ShareData.getRealPixel_720P(92), ShareData.getRealPixel_720P(92));
        layoutParams.bottomMargin = ShareData.getRealPixel_720P(216);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.leftMargin = ShareData.getRealPixel_720P(212);
        panelLayout.addView(rotateView, layoutParams);

        TextView adjustButtonTip = new TextView(getContext());
        adjustButtonTip.setText(R.string.vlog_preview_edit_frame_adjust_tip);
        adjustButtonTip.setTextColor(0x66ffffff);
        adjustButtonTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.bottomMargin = ShareData.getRealPixel_720P(156);
        panelLayout.addView(adjustButtonTip, layoutParams);


        // The image strip is WRAP_CONTENT and centred, so a short list stays in the middle of the
        // panel.
        recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.bottomMargin = ShareData.getRealPixel_720P(30);
        adapter = new VideoAdjustAdapter(getContext());
        adapter.setOnImageClickListener(itemListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 19 units on its right and only the first item gets 19 on its
                // left; with three items the row reads 19, item, 19, item, 19, item, 19, so all
                // gaps are equal.
                outRect.right = ShareData.getRealPixel_720P(19);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = ShareData.getRealPixel_720P(19);
                }
            }
        });
        panelLayout.addView(recyclerView, layoutParams);
        // Starts GONE; showMask and hideMask toggle it, and onBackPressed swallows back while it
        // is visible.
        maskView = new View(getContext());
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskView.setVisibility(GONE);
        addView(maskView, layoutParams);
        // Added last so it is drawn above the panel and the mask.
        loadView = new VLogLoadView(getContext());
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(loadView, layoutParams);
    }

    /**
     * Returns true to consume back while an animation runs, the loading view is showing or the
     * mask is visible. If this view is visible, back does the same as cancel. It returns false
     * only when the view is not visible, leaving back to the caller.
     */
    public boolean onBackPressed() {
        if (animating) {
            return true;
        }
        if (loadView.isShowing()) {
            return true;
        }

        if (maskView.getVisibility() == VISIBLE) {
            return true;
        }
        // Same steps as the cancel button: hide with animation, re-apply the committed ratio,
        // restore the frame snapshot, then report close.
        if (this.getVisibility() == VISIBLE) {
            setPanelVisible(false, true);
            selectRatio(ratio, true);
            restoreFrames(musicData.images);
            if (listener != null) {
                listener.onClose();
            }
            return true;
        }
        return false;
    }

    public void notifyAdjustHide() {
        if (listener != null) {
            listener.onAdjustHide();
        }
    }

    /**
     * Posts the change so it can be called off the UI thread; the null check runs on the calling
     * thread, before the post.
     */
    public void showMask() {
        if (maskView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    maskView.setVisibility(VISIBLE);
                }
            });
        }
    }

    /**
     * Calls show() on the loading view; showPanel goes through this.
     */
    public void showLoading() {
        post(new Runnable() {
            @Override
            public void run() {
                if (loadView != null) {
                    loadView.show();
                }
            }
        });
    }

    public void hideMask() {
        if (maskView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    maskView.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Clears adjustEnabled at once on the calling thread, then posts hide() for the loading view.
     */
    public void startLoading() {
        adjustEnabled = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (loadView != null) {
                    loadView.hide();
                }
            }
        });
    }

    private void syncIconStatus(Image image) {
        // A real scale type of 1 on the image's frame counts as expanded; any other value counts
        // as not expanded.
        expanded = image.getFrameBase().getRealScaleType() == 1;
        setAdjustIconStatus(expanded);
    }

    /**
     * Returns each frame to the state kept by its last save(), as taken in setMusicRhythmData.
     */
    public void restoreFrames(ArrayList<Image> list) {
        for (Image image : list) {
            image.getFrameBase().restore();
        }
    }

    /**
     * Calls save() on every frame; restoreFrames later returns each frame to this state.
     */
    public void saveFrames(ArrayList<Image> list) {
        for (Image image : list) {
            image.getFrameBase().save();
        }
    }

    /**
     * Runs before each new ratio is picked, so no adjustment made under one ratio leaks into
     * another.
     */
    public void resetFrames(ArrayList<Image> list) {
        for (Image image : list) {
            image.getFrameBase().reset();
        }
    }

    /**
     * With finish true the ratio is committed and any pending one cleared; with false it only
     * becomes pending. Either way the icon highlight moves and the listener is notified.
     */
    private void selectRatio(PictureRatio ratio, boolean finish) {
        ImageView currentRatioView = ratio1x1View;
        if (finish) {
            this.ratio = ratio;
            this.pendingRatio = null;
        } else {
            this.pendingRatio = ratio;
        }
        // Same mapping as setFrameOutSide: a null ratio throws here, and an unmatched value falls
        // back to the 1:1 icon.
        switch (ratio) {
            case RATIO_WH_1_1:
                currentRatioView = ratio1x1View;
                break;
            case RATIO_WH_9_16:
                currentRatioView = ratio9x16View;
                break;
            case RATIO_WH_3_4:
                currentRatioView = ratio3x4View;
                break;
            case RATIO_WH_16_9:
                currentRatioView = ratio16x9View;
                break;
            case RATIO_WH_235_1:
                currentRatioView = ratio21x9View;
                break;
        }

        if (selectedRatioView != null) {
            selectedRatioView.setAlpha(0.4f);
        }
        selectedRatioView = currentRatioView;
        selectedRatioView.setAlpha(1);
        // Notification is sent even for a commit that repeats the current ratio, as cancel and
        // back do.
        if (listener != null) {
            listener.onRatioSelected(ratio);
        }
    }

    /**
     * Slides the panel in or out over its own height in 360 ms, or switches visibility at once
     * when animation is false. While it slides, animating blocks clicks and back.
     */
    public void setPanelVisible(boolean visible, boolean animation) {
        if (visible) {
            this.setVisibility(VISIBLE);
            // The panel stays INVISIBLE until the animation starts, so it is never drawn at its
            // resting place for a frame before sliding up.
            panelLayout.setVisibility(INVISIBLE);
            if (animation) {
                animating = true;
                // Y goes from 1.0 to 0 of the panel's own height, so it rises from fully below its
                // slot into place.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
                translateAnimation.setDuration(360);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The panel becomes visible only once the translation is applied, with the
                        // animation already at its offscreen start.
                        panelLayout.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                    }
                });
                panelLayout.startAnimation(translateAnimation);
            } else {
                // Only the non-animated show calls showPanel. The animated show never shows the
                // loading view or calls onAdjustShow here.
                panelLayout.setVisibility(VISIBLE);
                showPanel();
            }
        } else {
            // Y goes from 0 to 1.0 of the panel height, so the panel slides down out of view.
            if (animation) {
                animating = true;
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
                translateAnimation.setDuration(360);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The listener hears onAdjustHide as the slide begins, not when it ends.
                        notifyAdjustHide();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Visibility drops to GONE only after the slide, so the panel stays drawn
                        // while it moves down.
                        setVisibility(GONE);
                        panelLayout.setVisibility(GONE);
                        animating = false;
                    }
                });
                panelLayout.startAnimation(translateAnimation);
            } else {
                // Without animation the hide callback fires first, then both views go GONE at
                // once.
                notifyAdjustHide();
                this.setVisibility(GONE);
                panelLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Shows the loading view, then calls onAdjustShow; setMusicRhythmData and the non-animated
     * show both come through here.
     */
    public void showPanel() {
        showLoading();
        if (listener != null) {
            listener.onAdjustShow();
        }
    }

    /**
     * Callbacks are made on the thread that handles the click, adapter or animation event, except
     * for showPanel and notifyAdjustHide, which run on their caller's thread.
     */
    public interface FrameAdjustmentListener {

        /**
         * 选中了画面比例
         *
         * @param ratio
         */
        void onRatioSelected(PictureRatio ratio);

        /**
         * 切换画面显示模式
         * @param expand
         */
        void onExpandToggled(boolean expand);

        /**
         * 旋转
         */
        void onRotateClick();

        /**
         * 展示调整画面的UI
         */
        void onAdjustShow();

        /**
         * 隐藏调整画面的UI
         */
        void onAdjustHide();

        /**
         * 选中了某个照片
         *
         * @param image
         */
        void onImageSelected(Image image);

        /**
         * 调整面板关闭
         */
        void onClose();
    }
}
