/*
 * Immutable value for one recommendation image: the image URL to show, a type string that
 * WalletHomeController.onPictureClick switches on, a target URL, a style flag and a topic id.
 */
package com.elnenor.datingwalletlib.wallet.data.home;

import androidx.annotation.NonNull;

/**
 * @describe 图片栏RecycleView的Item
 */

public class PictureItem {
    // 图片 URL
    @NonNull
    private String imgUrl;
    //链接类型(3：专题，4：优惠券；5：广告)
    @NonNull
    private String type;
    //点击后的跳转连接
    @NonNull
    private String url;
    //0代表item不是最后一个；1则代表是最后一个
    private int style;
    /**
     * Read only when the type is "3", where it becomes the topic id of the jump.
     */
    private int topicId;

    public PictureItem(@NonNull String img, @NonNull String type, @NonNull String url, int style, int topicId) {
        this.imgUrl = img;
        this.type = type;
        this.url = url;
        this.style = style;
        this.topicId = topicId;
    }

    public int getStyle() {
        return style;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public String getImgUrl() {
        return imgUrl;
    }

    public int getTopicId() {
        return topicId;
    }

    @NonNull
    public String getType() {
        return type;
    }
}
