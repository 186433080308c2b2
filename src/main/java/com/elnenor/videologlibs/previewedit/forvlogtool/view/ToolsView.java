/*
 * Builds a full-screen overlay with a dimmed backdrop, a centred dark panel of seven stacked text
 * buttons, and a hidden FrameSelectView layered above the panel. One shared TouchListener routes
 * every button tap by comparing the tapped view against the stored button fields. Most taps are
 * forwarded to the registered ToolsViewListener, while the ratio button opens the FrameSelectView
 * directly. The close and export buttons hide the overlay before notifying the listener.
 * hideIfShowing gives back-style dismissal: it closes the frame selector first and only then the
 * overlay itself.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.listener.TouchListener;
import com.elnenor.videologlibs.previewedit.base.BasePanel;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

public class ToolsView extends RelativeLayout implements BasePanel
{
    /**
     * Receives the button callbacks and may stay null; then taps that only notify do nothing,
     * while close and export still hide the overlay.
     */
    private ToolsViewListener listener;

    public static String label;

    public ToolsView(Context context)
    {
        super(context);
        // createClickListener must run before initViews, because initViews hands clickListener to
        // each button; in the other order every button would get a null listener.
        createClickListener();
        initViews();
    }

    public void setData(MusicRhythmData data)
    {
        // frameSelectView is created in the constructor, so this can be called any time after
        // construction; the data is only passed on.
        frameSelectView.setData(data);
    }

    public void setToolsViewListen(ToolsViewListener listen)
    {
        listener = listen;
    }

    private ToolsButton closeButton;
    private ToolsButton transitionButton;
    private ToolsButton filterButton;
    private ToolsButton speedButton;
    private ToolsButton backgroundButton;
    private ToolsButton ratioButton;
    private ToolsButton exportButton;
    private FrameSelectView frameSelectView;

    private TouchListener clickListener;
    private LinearLayout panel;

    private void createClickListener()
    {
        // Dispatch is by object identity against the button fields, so a view that is not one of
        // them is ignored; the ratio branch opens the frame selector without notifying the
        // listener.
        clickListener = new TouchListener()
        {
            @Override
            public void onClick(View view)
            {
                if (view == closeButton)
                {
                    //退出
                    setPanelVisible(false, false);
                    // The overlay is hidden first, so it is already gone by the time onClose runs.
                    if (listener != null)
                    {
                        listener.onClose();
                    }
                }
                else if (view == backgroundButton)
                {
                    //背景
                    if (listener != null)
                    {
                        listener.onBackgroundClick();
                    }
                }
                else if (view == transitionButton)
                {
                    //转场
                    if (listener != null)
                    {
                        listener.onTransitionClick();
                    }
                }
                else if (view == speedButton)
                {
                    //倍速
                    if (listener != null)
                    {
                        listener.onSpeedClick();
                    }
                }
                else if (view == filterButton)
                {
                    //滤镜
                    if (listener != null)
                    {
                        listener.onFilterClick();
                    }
                }
                else if (view == ratioButton)
                {
                    //画幅
                    frameSelectView.setPanelVisible(true, true);
                }
                else if(view == exportButton)
                {
                    // Export follows the same order as close: hide first, then call onExportClick.
                    setPanelVisible(false, false);
                    if (listener != null)
                    {
                        listener.onExportClick();
                    }
                }
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility") private void initViews()
    {
        // Being clickable makes the overlay consume touches on the dim backdrop, so they do not
        // reach views underneath.
        setClickable(true);
        // Semi-transparent black backdrop behind the opaque panel.
        setBackgroundColor(0x34000000);

        panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xff141414);
        panel.setPadding(
            ShareData.getRealPixel_720P(20),
            ShareData.getRealPixel_720P(20),
            ShareData.getRealPixel_720P(20),
            ShareData.getRealPixel_720P(20));
        // The panel spans the width less a 30 margin (passed through ShareData.getRealPixel_720P)
        // on each side, is as tall as its buttons, and is centred.
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeParams.leftMargin = ShareData.getRealPixel_720P(30);
        relativeParams.rightMargin = ShareData.getRealPixel_720P(30);
        addView(panel, relativeParams);

        //转场
        transitionButton = new ToolsButton(getContext());
        transitionButton.setText("设置过场样式");
        transitionButton.setOnTouchListener(clickListener);
        // A new LayoutParams is built for every button, because reusing one object would let a
        // later topMargin change shift earlier buttons as well; only this first button has no top
        // margin.
        linearParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        panel.addView(transitionButton, linearParams);

        //滤镜
        filterButton = new ToolsButton(getContext());
        filterButton.setText("设置主滤镜和特效滤镜");
        filterButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each following button sits 20 (passed through ShareData.getRealPixel_720P) below the one
        // before it.
        linearParams.topMargin = ShareData.getRealPixel_720P(20);
        panel.addView(filterButton, linearParams);

        //倍速
        speedButton = new ToolsButton(getContext());
        speedButton.setText("设置选定片段加速或者倒放");
        speedButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = ShareData.getRealPixel_720P(20);
        panel.addView(speedButton, linearParams);

        //前景，背景，片头
        backgroundButton = new ToolsButton(getContext());
        backgroundButton.setText("设置前景、背景和片头");
        backgroundButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = ShareData.getRealPixel_720P(20);
        panel.addView(backgroundButton, linearParams);

        //设置画幅
        ratioButton = new ToolsButton(getContext());
        ratioButton.setText("调整素材默认画幅（不影响当前显示的画幅）");
        ratioButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = ShareData.getRealPixel_720P(20);
        panel.addView(ratioButton, linearParams);

        //输出zip包
        exportButton = new ToolsButton(getContext());
        exportButton.setText("输出zip包");
        exportButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = ShareData.getRealPixel_720P(20);
        panel.addView(exportButton, linearParams);

        //关闭
        closeButton = new ToolsButton(getContext());
        closeButton.setText("退出面版");
        closeButton.setOnTouchListener(clickListener);
        linearParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = ShareData.getRealPixel_720P(20);
        panel.addView(closeButton, linearParams);

        //选择画幅
        frameSelectView = new FrameSelectView(getContext());
        // Added last and full size, so when shown it covers the panel; it stays hidden until the
        // ratio button opens it.
        frameSelectView.setVisibility(View.GONE);
        relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(frameSelectView, relativeParams);
    }

    public void setPanelVisible(boolean visible, boolean isAnim)
    {
        // Only switches between VISIBLE and GONE; isAnim has no effect here.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Scratch layout params, used only while building views in initViews.
     */
    private LinearLayout.LayoutParams linearParams;
    private android.widget.RelativeLayout.LayoutParams relativeParams;

    public boolean hideIfShowing()
    {
        // The frame selector is dismissed first, so one back press closes only the top layer and a
        // second call then hides the overlay.
        if(frameSelectView.hideIfShowing())
        {
            return true;
        }
        // Returns true when something was hidden and false when nothing was visible, so a caller
        // can fall back to its own handling.
        if (getVisibility() == View.VISIBLE)
        {
            setPanelVisible(false, true);
            if (listener != null)
            {
                listener.onClose();
            }
            return true;
        }
        return false;
    }

    /**
     * onClose comes both from the close button and from hideIfShowing; each other callback comes
     * from a single button.
     */
    public interface ToolsViewListener
    {
        void onClose();

        void onTransitionClick();

        void onFilterClick();

        void onSpeedClick();

        void onBackgroundClick();

        void onExportClick();
    }
}
