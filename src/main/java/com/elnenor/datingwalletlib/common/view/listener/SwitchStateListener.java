package com.elnenor.datingwalletlib.common.view.listener;

/** The state of a PaySwitchView changed: 1 on, 2 off. */
public interface SwitchStateListener {
    void onSwitchStateChanged(int state);
}
