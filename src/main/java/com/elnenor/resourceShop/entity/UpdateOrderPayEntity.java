/*
 * Adds a single update_result flag to a response that extends BaseRespInfo.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

public class UpdateOrderPayEntity extends BaseRespInfo {
    /**
     * A missing key leaves this false, which cannot be told apart from an explicit false.
     */
    @SerializedName("update_result")
    private boolean update_result;

    public boolean isUpdate_result() {
        return update_result;
    }

    public void setUpdate_result(boolean update_result) {
        this.update_result = update_result;
    }
}
