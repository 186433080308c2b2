package com.elnenor.datingwalletlib.common.listener.callback;

/** A recharge order is about to be created. */
public interface PayListener {
    void onPayStart();
}
