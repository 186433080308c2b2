package com.elnenor.datingwalletlib.base.listener.buds;

/** The answer of the withdraw confirmation dialog. */
public interface IWithdrawConfirmListener {
    void onWithdrawConfirmed();

    void onWithdrawCanceled();
}
