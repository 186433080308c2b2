/*
 * Value for one entry card: a type key that selects its icon, title and click target, and an
 * amount string that is already formatted and shown as is.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import androidx.annotation.NonNull;

/**
 * @describe 钱包空间入口卡片 RecycleView Item
 */

public class WalletEnterItem {
    //数量
    @NonNull
    private String amount;
    //钱包类型
    @NonNull
    private String type;

    public WalletEnterItem(@NonNull String type, @NonNull String amount, boolean isOpen) {
        this.type = type;
        this.amount = amount;
    }

    @NonNull
    public String getAmount() {
        return amount;
    }

    @NonNull
    public String getType() {
        return type;
    }
}
