/*
 * Two-tab header with an indicator view that slides horizontally between the two halves of the
 * screen. The constructor inflates the layout, themes the panel and highlights tab 0. On each
 * measure pass, until setIndicatorFraction is first called, centerIndicator recomputes the
 * indicator's left-margin range from the screen width and the indicator's measured width, and
 * parks it at the left end. setIndicatorFraction then maps a 0 to 1 fraction onto that range.
 * selectTab only recolours the two labels and does not move the indicator.
 */
package com.elnenor.datingwalletlib.buds.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.common.view.listener.MatrixAnimator;
import com.elnenor.datingwalletlib.frame.ThemeStyler;
import com.elnenor.datingwalletlib.frame.util.log.Logger;

/**
 * 花儿收支 tab
 */

public class BudsBillTabView extends FrameLayout implements MatrixAnimator
{
    private RelativeLayout tabRoot;
    private TextView incomeTab;
    private TextView toTab;
    private View indicatorView;

    private RelativeLayout.LayoutParams indicatorParams;
    private float minOffset;
    private float maxOffset;

    /**
     * Becomes true on the first setIndicatorFraction call and is never reset. After that,
     * measuring no longer moves the indicator back to the left end.
     */
    private boolean indicatorReady = false;

    public BudsBillTabView(@NonNull Context context)
    {
        this(context, null);
    }

    public BudsBillTabView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public BudsBillTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.dwl_layout_buds_bill_tab, this);
        initViews();
    }


    private void initViews()
    {
        tabRoot = findViewById(R.id.rl_buds_bill_tab);
        ThemeStyler.setRelativeLayoutPanelBackground(tabRoot);

        incomeTab = findViewById(R.id.tv_buds_bill_income_tab);
        ThemeStyler.setTextColorPrimary(incomeTab);


        toTab = findViewById(R.id.tv_buds_to);

        indicatorView = findViewById(R.id.view_buds_tab_indicator);
        ThemeStyler.setViewShapeBackground(indicatorView);


        selectTab(0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!indicatorReady)
            centerIndicator();
    }

    /**
     * Example: for a screen 1080 px wide and an indicator 100 px wide, width is 540, minOffset is
     * (540-100)/2 = 220 and maxOffset is 540+220 = 760. The indicator is therefore centred in the
     * left half at 220 and in the right half at 760.
     */
    private void centerIndicator()
    {
        int viewTabIndicatorMeasuredWidth = indicatorView.getMeasuredWidth();
        Logger.log("viewTabIndicatorMeasuredWidth   x126", ""+viewTabIndicatorMeasuredWidth);
        indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float width = metrics.widthPixels / 2f;
        minOffset = (width - viewTabIndicatorMeasuredWidth) / 2f;
        maxOffset = width + minOffset;

        Logger.log("viewTabIndicatorMeasuredWidth   x126",minOffset+" end   "+maxOffset+"  width :"+metrics.widthPixels);


        indicatorParams.leftMargin = (int) minOffset;
        indicatorView.setLayoutParams(indicatorParams);
    }

    /**
     * 设置指示箭头位置
     *
     * @param offsetPercent 当前指示箭头位置在可滑动范围内的百分比偏移量  0表示最左,1 表示最右
     */
    public void setIndicatorFraction(float offsetPercent)
    {
        // Relies on centerIndicator having run during a measure pass, because indicatorParams and
        // both offsets are set only there.
        indicatorReady = true;

        Logger.log("viewTabIndicatorMeasuredWidth   fraction x126" +offsetPercent);
        float offset = 0;

        offset = maxOffset - minOffset;

        // Linear interpolation between the two offsets. With 220 and 760, a fraction of 0.5 gives
        // 540*0.5+220 = 490. Results outside the range are clamped to the nearer end.
        offset = offset * offsetPercent + minOffset;
        if (offset < minOffset)
            offset = minOffset;
        else if (offset > maxOffset)
            offset = (int) maxOffset;
        indicatorParams.leftMargin = (int) offset;
        indicatorView.setLayoutParams(indicatorParams);
    }


    /**
     * Index 0 highlights the income label and greys the other label, and 1 does the reverse. Any
     * other index changes nothing.
     */
    public void selectTab(int index)
    {
        if (index == 0)
        {
            ThemeStyler.setTextColorPrimary(incomeTab);
            ThemeStyler.setTextColorHint(toTab);
        } else if (index == 1)
        {
            ThemeStyler.setTextColorPrimary(toTab);
            ThemeStyler.setTextColorHint(incomeTab);
        }
    }

}
