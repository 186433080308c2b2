/*
 * Deprecated Gson response model holding an isAuth text value and a single order_info. That order
 * is parsed into AuthOneGoodsInfor rather than OrderInfo.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class AuthOneGoodsEntity extends BaseRespInfo {

    /**
     * Both fields stay null when their keys are missing from the reply.
     */
    @SerializedName("isAuth")
    private String isAuth;
    @SerializedName("order_info")
    private AuthOneGoodsInfor orderInfo;

    public String getIsAuth() {
        return isAuth;
    }

    public AuthOneGoodsInfor getOrderInfo() {
        return orderInfo;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public void setOrderInfo(AuthOneGoodsInfor orderInfo) {
        this.orderInfo = orderInfo;
    }
}
