/*
 * Builds a dark, full-screen panel with a centred, scrollable column of blend-mode buttons, and
 * writes the chosen mode number into a Foreground object that the caller shares with it. A title
 * TextView shows the current mode's name. It is filled either when a button is tapped or from
 * getBlendName when setForeground attaches a Foreground. Each mode handler writes foreground.blend
 * directly, so setForeground needs to run before the first tap. The close button hides the panel
 * and then notifies an optional BlendLayoutListener, while hideIfVisible hides it silently and
 * reports whether anything changed.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.header.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ShareData;

import com.elnenor.videologlibs.listener.TouchListener;
import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsButton;
import com.elnenor.videotemplatelibs.template.bean.info.Foreground;

public class BlendLayout extends FrameLayout {

    /**
     * The whole view tree is built here, so titleView already exists by the time setForeground
     * writes the mode name into it.
     */
    public BlendLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * The suppressions are needed because every button reacts through setOnTouchListener with
     * TouchListener's onClick callback rather than setOnClickListener, and because the labels are
     * literal strings.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void initViews(){
        //设置背景颜色
        setBackgroundColor(0xff141414);

        //外层套了一个scrollview
        ScrollView scrollView = new ScrollView(getContext());
        // WRAP_CONTENT with CENTER gravity keeps the column centred inside the panel. If the
        // buttons are taller than the panel, the ScrollView lets the user reach the lower ones.
        scrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollParams.gravity = Gravity.CENTER;
        this.addView(scrollView,scrollParams);

        //linearlayout来装所有按钮
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The unqualified LayoutParams resolves to FrameLayout.LayoutParams, inherited as a member
        // type of this class, which suits the ScrollView parent.
        scrollView.addView(layout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //新建titleview，显示混合模式名字
        titleView = new TextView(getContext());
        // The title stays blank until a foreground is attached or a mode is tapped.
        titleView.setText("");
        titleView.setTextColor(0xffffffff);
        // The title gets no top margin, unlike every button below it.
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(titleView, buttonParams);

        //黑白通道混合
        TextView button1 = new ToolsButton(getContext());
        button1.setText("黑白通道混合");
        button1.setOnTouchListener(new TouchListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("黑白通道混合");
                // Worked example: tapping this button stores 0, and a later setForeground with
                // blend 0 shows this same label again through getBlendName.
                BlendLayout.this.foreground.blend = 0;
            }
        });
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A new params object is created for each button, so every child owns its own params. Each
        // one gets the same top margin from ShareData.getRealPixel_720P(20), which spaces the
        // column evenly.
        buttonParams.topMargin = ShareData.getRealPixel_720P(20);
        layout.addView(button1, buttonParams);

        //滤色
        TextView button2 = new ToolsButton(getContext());
        button2.setText("滤色");
        button2.setOnTouchListener(new TouchListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("滤色");
                // Tapping "滤色" stores 1. Because the Foreground is shared by reference, the caller
                // sees the new value without any callback.
                BlendLayout.this.foreground.blend = 1;
            }
        });
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = ShareData.getRealPixel_720P(20);
        layout.addView(button2, buttonParams);

        //叠加
        TextView button3 = new ToolsButton(getContext());
        button3.setText("叠加");
        button3.setOnTouchListener(new TouchListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("叠加");
                BlendLayout.this.foreground.blend = 2;
            }
        });
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = ShareData.getRealPixel_720P(20);
        layout.addView(button3, buttonParams);

        //线性减淡/添加
        TextView button4 = new ToolsButton(getContext());
        button4.setText("线性减淡/添加");
        button4.setOnTouchListener(new TouchListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("线性减淡/添加");
                BlendLayout.this.foreground.blend = 3;
            }
        });
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = ShareData.getRealPixel_720P(20);
        layout.addView(button4, buttonParams);

        //正片叠底
        TextView button5 = new ToolsButton(getContext());
        button5.setText("正片叠底");
        button5.setOnTouchListener(new TouchListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("正片叠底");
                BlendLayout.this.foreground.blend = 4;
            }
        });
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = ShareData.getRealPixel_720P(20);
        layout.addView(button5, buttonParams);

        //AE 正常
        TextView button6 = new ToolsButton(getContext());
        button6.setText("AE 正常");
        button6.setOnTouchListener(new TouchListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("AE 正常");
                BlendLayout.this.foreground.blend = 5;
            }
        });
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = ShareData.getRealPixel_720P(20);
        layout.addView(button6, buttonParams);

        //变暗
        TextView button7 = new ToolsButton(getContext());
        button7.setText("变暗");
        button7.setOnTouchListener(new TouchListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("变暗");
                BlendLayout.this.foreground.blend = 6;
            }
        });
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = ShareData.getRealPixel_720P(20);
        layout.addView(button7, buttonParams);

        //差值
        TextView button8 = new ToolsButton(getContext());
        button8.setText("差值");
        button8.setOnTouchListener(new TouchListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("差值");
                BlendLayout.this.foreground.blend = 7;
            }
        });
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = ShareData.getRealPixel_720P(20);
        layout.addView(button8, buttonParams);

        //颜色加深
        TextView button9 = new ToolsButton(getContext());
        button9.setText("颜色加深");
        button9.setOnTouchListener(new TouchListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("颜色加深");
                BlendLayout.this.foreground.blend = 8;
            }
        });
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = ShareData.getRealPixel_720P(20);
        layout.addView(button9, buttonParams);

        //颜色减淡
        TextView button10 = new ToolsButton(getContext());
        button10.setText("颜色减淡");
        button10.setOnTouchListener(new TouchListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("颜色减淡");
                BlendLayout.this.foreground.blend = 9;
            }
        });
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = ShareData.getRealPixel_720P(20);
        layout.addView(button10, buttonParams);

        //抠图混合
        TextView button11 = new ToolsButton(getContext());
        // The button label carries an extra usage note, but the title and getBlendName case 10
        // both use the shorter "抠图混合", so the displayed name matches either way.
        button11.setText("抠图混合（在有前景#2在状态下使用）");
        button11.setOnTouchListener(new TouchListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("抠图混合");
                // Value 10 corresponds to case 10 in getBlendName.
                BlendLayout.this.foreground.blend = 10;
            }
        });
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = ShareData.getRealPixel_720P(20);
        layout.addView(button11, buttonParams);

        //ps 颜色混合

        TextView button12 = new ToolsButton(getContext());
        button12.setText("ps颜色混合");
        button12.setOnTouchListener(new TouchListener() {
            @Override
            public void onClick(View view) {
                titleView.setText("ps颜色混合");
                // 11 is the highest mode value; anything above it falls to the default branch of
                // getBlendName.
                BlendLayout.this.foreground.blend = 11;
            }
        });
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = ShareData.getRealPixel_720P(20);
        layout.addView(button12, buttonParams);

        //关闭按钮
        TextView button13 = new ToolsButton(getContext());
        // The close button sets no blend value and leaves the title untouched.
        button13.setText("关闭");
        button13.setOnTouchListener(new TouchListener() {
            @Override
            public void onClick(View view) {
                // GONE frees the panel's layout space, and it is applied before the listener runs,
                // so onClose already sees the panel hidden. With no listener set, the panel just
                // hides.
                BlendLayout.this.setVisibility(GONE);
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = ShareData.getRealPixel_720P(20);
        layout.addView(button13, buttonParams);
    }

    /**
     * Returns true only when the panel was VISIBLE and has now been set to GONE. INVISIBLE and
     * GONE both return false. Unlike the close button, this never calls onClose.
     */
    public boolean hideIfVisible() {
        if (this.getVisibility() == VISIBLE) {
            this.setVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * This replaces any earlier listener, and passing null makes closing silent.
     */
    public void setBlendLayoutListen(BlendLayoutListener l) {
        listener = l;
    }

    /**
     * The Foreground must be non-null, because its blend field is read straight away to refresh
     * the title. The reference is kept, so every later tap changes this same object.
     */
    public void setForeground(Foreground foreground){
        this.foreground = foreground;
        titleView.setText(this.getBlendName(foreground.blend));
    }

    /**
     * 获取混合模式名称
     *
     * @param bledType 混合模式
     * @return 混合模式名称
     */
    private String getBlendName(int bledType) {
        // Values 0 to 11 map to the button labels. Any other value, such as -1 or 12, returns the
        // default string, which then appears as the title.
        switch (bledType){
            case 0:
                return "黑白通道混合";
            case 1:
                return "滤色";
            case 2:
                return "叠加";
            case 3:
                return "线性减淡/添加";
            case 4:
                return "正片叠底";
            case 5:
                return "AE 正常";
            case 6:
                return "变暗";
            case 7:
                return "差值";
            case 8:
                return "颜色加深";
            case 9:
                return "颜色减淡";
            case 10:
                return "抠图混合";
            case 11:
                return "ps颜色混合";
            default:
                return "这是bug！！！";
        }
    }



    /**
     * Called only from the close button's handler, after the panel has been hidden.
     */
    public interface BlendLayoutListener {
        void onClose();
    }
    /**
     * The field is package-private rather than private and is null until setBlendLayoutListen is
     * called. The close handler checks it for null before use.
     */
    BlendLayoutListener listener;
    /**
     * This is used only while initViews attaches the ScrollView.
     */
    private FrameLayout.LayoutParams scrollParams;
    /**
     * It acts as scratch storage during initViews and is reassigned for each child. After
     * construction it holds the close button's params.
     */
    private LinearLayout.LayoutParams buttonParams;
    /**
     * Read and written by the constructor-built handlers and by setForeground, so it must exist
     * before either runs.
     */
    private TextView titleView;


    /**
     * It is null until setForeground is called, and every mode handler dereferences it.
     */
    private Foreground foreground;
}
