package com.elnenor.beautypaylibrary.callback;

import com.elnenor.beautypaylibrary.PayType;

/**
 * 付款回调接口
 */
public interface PayListener {
    /**
     * 当调用支付宝或微信支付时回调
     */
    void onPayStart();

    /**
     * 支付结果回调
     *
     * @param code 结果码
     * @param payType {@link PayType}
     */
    void onPayResult(int code, PayType payType);

    /**
     *  取消支付
     */
    void cancel();

}
