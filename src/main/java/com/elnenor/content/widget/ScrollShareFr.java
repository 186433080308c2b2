package com.elnenor.content.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The content detail page's main frame: it fills the page it is made for and holds the page's
 * views (the article's scroll view, the title buttons, the bottom button and the share panel of
 * shareHeight px).
 */
public class ScrollShareFr extends FrameLayout {
    protected int m_shareHeight;

    public ScrollShareFr(ViewGroup parent, int shareHeight) {
        super(parent.getContext());
        m_shareHeight = shareHeight;
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void AddMainChild(View child) {
        addView(child);
    }
}
