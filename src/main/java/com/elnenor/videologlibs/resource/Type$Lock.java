package com.elnenor.videologlibs.resource;

/**
 * 商品解锁类型
 */
public @interface Type$Lock {
    //免费
    String Free="free";
    //5星
    String Store="5star";
    //购买
    String Pay="pay";
    /**
     * Values differ in style ("5star", "limitFree", "share_weixin"); match them exactly.
     */
    String LimitFree="limitFree";
    //分享微信
    String Weixin="share_weixin";
}
