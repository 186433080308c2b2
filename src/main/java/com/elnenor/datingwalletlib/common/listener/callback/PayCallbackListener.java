package com.elnenor.datingwalletlib.common.listener.callback;

/** The pay way chosen in the pay options sheet: 1 Alipay, 2 WeChat, -1 cancelled. */
public interface PayCallbackListener {
    void onPayTypeSelected(int payType);
}
