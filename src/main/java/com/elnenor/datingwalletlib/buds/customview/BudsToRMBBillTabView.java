/*
 * Income and withdraw tab header whose indicator slides from the centre of the left screen half to
 * the centre of the right half. The constructor inflates and themes the layout and highlights tab
 * 0. Measure passes keep resetting the indicator to the left end until setIndicatorFraction is
 * first called, after which the caller drives its position. Offsets here are held as whole pixels,
 * truncated when they are computed.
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

/**
 * 收支 tab
 */

public class BudsToRMBBillTabView extends FrameLayout implements MatrixAnimator
{
    private RelativeLayout tabRoot;
    private TextView incomeTab;
    private TextView withdrawTab;
    private View indicatorView;

    /**
     * Set only in centerIndicator, so setIndicatorFraction must not run before the first measure
     * pass.
     */
    private RelativeLayout.LayoutParams indicatorParams;
    private int minOffset;
    private int maxOffset;

    /**
     * Stops onMeasure from overriding positions set by setIndicatorFraction. Once true, it stays
     * true.
     */
    private boolean indicatorReady = false;

    public BudsToRMBBillTabView(@NonNull Context context)
    {
        this(context, null);
    }

    public BudsToRMBBillTabView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public BudsToRMBBillTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.dwl_layout_buds_to_rmb_bill_tab, this);
        initViews();
    }


    private void initViews()
    {
        tabRoot = findViewById(R.id.rl_buds_earning_bill_tab);
        ThemeStyler.setRelativeLayoutPanelBackground(tabRoot);

        incomeTab = findViewById(R.id.tv_buds_to_rmb_bill_income_tab);
        ThemeStyler.setTextColorPrimary(incomeTab);

        withdrawTab = findViewById(R.id.tv_buds_to_rmb_bill_withdraw_tab);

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

    private void centerIndicator()
    {
        int viewTabIndicatorMeasuredWidth = indicatorView.getMeasuredWidth();
        indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float width = metrics.widthPixels / 2f;
        // Example with an odd result: for a 1080 px screen and a 101 px indicator, width is 540
        // and (540-101)/2 = 219.5, which is truncated to 219. maxOffset is then 540+219 = 759.
        minOffset = (int) ((width - viewTabIndicatorMeasuredWidth) / 2);
        maxOffset = (int) (width + minOffset);

        indicatorParams.leftMargin = minOffset;
        indicatorView.setLayoutParams(indicatorParams);
    }

    /**
     * 设置指示箭头位置
     *
     * @param offsetPercent 当前指示箭头位置在可滑动范围内的百分比偏移量  0表示最左,1 表示最右
     */
    public void setIndicatorFraction(float offsetPercent)
    {
        indicatorReady = true;

        float offset = 0;

        offset = maxOffset - minOffset;

        // Maps the fraction linearly: 0.25 over 219 to 759 gives 540*0.25+219 = 354. Results
        // outside the range are clamped, so fractions below 0 or above 1 pin the indicator to an
        // end.
        offset = offset * offsetPercent + minOffset;
        if (offset < minOffset)
            offset = minOffset;
        else if (offset > maxOffset)
            offset = maxOffset;
        indicatorParams.leftMargin = (int) offset;
        indicatorView.setLayoutParams(indicatorParams);
    }


    /**
     * Only the label colours change. Index values other than 0 and 1 are ignored.
     */
    public void selectTab(int index)
    {
        if (index == 0)
        {
            ThemeStyler.setTextColorPrimary(incomeTab);
            ThemeStyler.setTextColorHint(withdrawTab);
        } else if (index == 1)
        {
            ThemeStyler.setTextColorPrimary(withdrawTab);
            ThemeStyler.setTextColorHint(incomeTab);
        }
    }

}
