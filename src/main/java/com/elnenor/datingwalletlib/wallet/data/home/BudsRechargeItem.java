/*
 * Marker with no data; its presence in the list makes the adapter show the recharge row.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

/**
 * @describe 钱包空间主页内的花蕾充值Item
 */
public class BudsRechargeItem {
    public BudsRechargeItem() {

    }
}
