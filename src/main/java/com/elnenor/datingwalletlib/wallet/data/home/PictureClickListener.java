package com.elnenor.datingwalletlib.wallet.data.home;

/**
 * @describe 钱包空间主页推荐栏RecycleView中的每个图片的点击监听器
 */

public interface PictureClickListener {
    /**
     * 某个页面元素被点击
     *
     * @param item 被点击的图片项
     */
    void onPictureClick(PictureItem item);
}
