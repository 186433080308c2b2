package com.elnenor.resourceShop.entity;

/**
 * The order under "order_info" of the older single-goods auth answer: the same fields as OrderInfo.
 */
public class AuthOneGoodsInfor extends OrderInfo {
}
