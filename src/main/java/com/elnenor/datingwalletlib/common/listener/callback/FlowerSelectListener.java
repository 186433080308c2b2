/*
 * Both calls carry the option bean from the recharge options response, so a listener can track the
 * checked set by id.
 */
package com.elnenor.datingwalletlib.common.listener.callback;

import com.elnenor.datingwalletlib.buds.javabean.dating_buds_recharging.BudsRechargingList;

/** A recharge option was checked or unchecked. */
public interface FlowerSelectListener {
    void onSelected(BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean item);

    void onDeselected(BudsRechargingList.DataBean.SocialRechargeDefineEntityListBean item);
}
