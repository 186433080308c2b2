package com.elnenor.home;

import android.view.View;

import cn.garmevio.framework.IPage;

import java.util.HashMap;

/**
 * Lets a host drive a page's view, lifecycle and data; getPage returns the IPage behind it.
 */
public interface PageView {
    View getView();

    IPage getPage();

    void onShow();

    void onHide();

    void onPause();

    void onSlide(float offset, boolean inWholeView);

    void onResume();

    void onClose();

    void SetData(HashMap<String, Object> params);

    void setClickCloseAreaStatus(boolean isShow);

    /** play: the page opens straight after the boot page and plays its entrance. */
    void setPlayBootAnim(boolean play);

    void onPageResult(int pageId, HashMap<String, Object> params);


    void setEnabled(boolean enable);
}
