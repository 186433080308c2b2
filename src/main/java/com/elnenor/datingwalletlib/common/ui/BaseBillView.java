package com.elnenor.datingwalletlib.common.ui;

/** A bill list page that can show its no-network state. */
public interface BaseBillView {
    void showLoadingState();
}
