package com.elnenor.datingwalletlib.accountbill.customview.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh container of the wallet lists: a pull calls OnRefreshListener2.onRefresh, and
 * the page ends the spinner with finishRefresh or setState once its request answers.
 */
public class JanefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener2 {
        void onLoadMore(JanefreshLayout refreshLayout);

        void onRefresh(JanefreshLayout refreshLayout);
    }

    public JanefreshLayout(Context context) {
        super(context);
    }

    public JanefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener2 listener) {
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(JanefreshLayout.this);
            }
        });
    }

    /** Ends the refresh after delayMillis. */
    public void finishRefresh(int delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, delayMillis);
    }

    /** The answer of a refresh: 0 loaded, anything else failed; either ends the refresh. */
    public void setState(int state) {
        setRefreshing(false);
    }
}
