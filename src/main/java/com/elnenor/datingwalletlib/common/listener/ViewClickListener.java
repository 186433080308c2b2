package com.elnenor.datingwalletlib.common.listener;

/** A click inside a wallet view, reported by the id of the view clicked. */
public interface ViewClickListener {
    void onViewClick(int id);
}
