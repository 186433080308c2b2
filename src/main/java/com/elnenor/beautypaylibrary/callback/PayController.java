package com.elnenor.beautypaylibrary.callback;

/**
 * 支付响应操作接口
 */
public interface PayController {
    /**
     * 开始支付
     */
    void startPay();

    /**
     * 确认支付
     */
    void confirmPay();
    
    /**
     * 取消支付
     */
    void cancel();
}
