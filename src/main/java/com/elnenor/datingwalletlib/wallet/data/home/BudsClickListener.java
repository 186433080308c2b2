/*
 * Callback that BudsRechargeBinder fires when the recharge row is tapped.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

/**
 * 花蕾充值Item 点击监听器
 */
public interface BudsClickListener {
    void onRecharge();
}
