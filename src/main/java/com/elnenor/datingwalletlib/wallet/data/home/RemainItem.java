/*
 * Carries one remaining-money string that RemainViewBinder shows unchanged in a list row.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

public class RemainItem {
    public String remainMoney;

    public RemainItem(String remainMoney) {
        this.remainMoney = remainMoney;
    }

}
