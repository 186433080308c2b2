package com.elnenor.datingwalletlib.common.listener.buds;

/** The buttons of the withdraw / exchange confirmation dialog. */
public interface BudsExchangeListener {
    void onConfirm();

    void onCancel();
}
