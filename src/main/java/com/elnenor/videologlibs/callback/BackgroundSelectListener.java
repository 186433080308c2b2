package com.elnenor.videologlibs.callback;

import android.view.View;

import com.elnenor.videologlibs.resource.data.IBackgroundRes;
import com.elnenor.videologlibs.resource.data.IFilterRes;
import com.elnenor.videologlibs.resource.data.IThemeFilterRes;

/**
 * What the camera's filter panel and its filter and background tabs tell the screen that hosts
 * them. One control at a time holds the press: getFocusedViewId is 0 while none does.
 */
public interface BackgroundSelectListener {
    void onViewFocusChanged(View v, boolean focused);

    int getFocusedViewId();

    void onRandomClick();

    /**
     * 1 is the filter tab, 4 the background tab.
     */
    void onTabChanged(int tabType);

    void onPreviewSizeChanged(int width, int height);

    void onFilterSelected(IFilterRes filter, boolean showName);

    void onFilterChanged(IFilterRes res);

    /**
     * The strength (0 to 100) of the filter with this resource id changed.
     */
    void onFilterRateChange(int resId, int rate);

    /**
     * null is the original, without background.
     */
    void onBackgroundSelected(IBackgroundRes bg);

    /**
     * The theme list (the filter strip's last cell) is asked for.
     */
    void onMoreThemeClick();

    void onThemeClick(IThemeFilterRes theme);
}
