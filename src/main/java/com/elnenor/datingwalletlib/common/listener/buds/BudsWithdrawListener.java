package com.elnenor.datingwalletlib.common.listener.buds;

/** The user asks to withdraw (permission 0) or exchange (1) the given amount. */
public interface BudsWithdrawListener {
    void onWithdraw(String budsBalance, int budsBalancePermission);
}
