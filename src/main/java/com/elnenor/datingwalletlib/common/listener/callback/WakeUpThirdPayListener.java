package com.elnenor.datingwalletlib.common.listener.callback;

import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingReqSecretSignPay;

/** A recharge order needs the third-party payment (1 Alipay, 2 WeChat) with its signed parameters. */
public interface WakeUpThirdPayListener {
    void onWakeUpThirdPay(BudsRechargingReqSecretSignPay result, int payType, PayStateListener listener1, PayStateListener listener2);
}
