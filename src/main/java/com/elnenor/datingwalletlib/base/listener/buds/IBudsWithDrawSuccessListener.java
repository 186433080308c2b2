package com.elnenor.datingwalletlib.base.listener.buds;

/** A withdrawal of earnings went through. */
public interface IBudsWithDrawSuccessListener {
    void onWithdrawSuccess();
}
