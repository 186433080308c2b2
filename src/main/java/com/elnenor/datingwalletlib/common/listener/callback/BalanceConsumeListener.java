package com.elnenor.datingwalletlib.common.listener.callback;

/** The "pay with balance" switch of the recharge page changed. */
public interface BalanceConsumeListener {
    void onBalanceConsumeChanged(boolean isBalanceConsume);
}
