package com.elnenor.datingwalletlib.common.listener.callback;

/** The outcome of a recharge payment. */
public interface PayStateListener {
    void onSuccess();

    void onFailure(int channelType);

    void onWxNotInstalled();

    void onCancel();
}
