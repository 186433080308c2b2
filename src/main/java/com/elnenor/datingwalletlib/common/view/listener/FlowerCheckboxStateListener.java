package com.elnenor.datingwalletlib.common.view.listener;

/** The state of a FlowerCheckbox changed: 1 checked, 2 unchecked. */
public interface FlowerCheckboxStateListener {
    void onStateChanged(int state);
}
