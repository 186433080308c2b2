package com.elnenor.datingwalletlib.wallet.data.home;

/**
 * @describe 钱包空间主页RecycleView中的每个项的点击监听器
 */

public interface WalletItemClickListener {
    /**
     * 页面的某项被点击
     *
     * @param item 被点击的入口卡片
     */
    void onItemClick(WalletEnterItem item);
}
