package com.elnenor.datingwalletlib.common.view.listener;

/** A tab strip that follows a pager: the indicator moves with the scroll and jumps on selection. */
public interface MatrixAnimator {
    void setIndicatorFraction(float offsetPercent);

    void selectTab(int index);
}
