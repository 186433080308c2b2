package com.elnenor.beautypaylibrary;

/**
 * The payment channels: Alipay, WeChat pay and the bank card web pay (NetPayActivity).
 */
public enum PayType {
    ALIPAY,
    WEICAHT,
    YIWANGTONG
}
