/*
 * Callback WalletHomeController implements to open RemainingFragment when the balance row is
 * tapped.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

/**
 * 钱包余额 点击监听器
 */

public interface RemainingClickListener {
    void onRemainingClick();
}
