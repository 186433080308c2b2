/*
 * Entity for one user's record of a goods item, carrying order, payment, share-expiry, link and
 * resource-type data that UserGoodsManager stores through greenDAO. The no-arg constructor keeps
 * the defaults payStatus "0" and lookTipStatus "1", while the full constructor sets every field as
 * given. copyFrom merges another record into this one field by field, which saveOrUpdate uses to
 * update a stored row without touching its recordId.
 */
package com.elnenor.pay.model;

import androidx.annotation.NonNull;

public class UserGoods {
    // 支付状态
    private String payStatus = "0";
    // 查看提示状态
    private String lookTipStatus = "1";
    // id
    private Long recordId;
    // 订单号
    private String orderCode;
    // 用户ID
    private String userId;
    // 商品ID
    private String goodsId;
    // 文章ID
    private String articleId;
    // 支付方式
    private String payWay;
    // 分享有效期
    private long shareExpireTime;
    // 用户关联ID
    private String userLinkId;
    // 资源类型
    private String resType;

    /**
     * Assigns every argument as passed, so a null payStatus or lookTipStatus here replaces the "0"
     * and "1" defaults.
     */
    public UserGoods(Long recordId, String orderCode, String userId,
                     String goodsId, String articleId, String payStatus,
                     String payWay, long shareExpireTime, String userLinkId,
                     String resType, String lookTipStatus) {
        this.recordId = recordId;
        this.orderCode = orderCode;
        this.userId = userId;
        this.goodsId = goodsId;
        this.articleId = articleId;
        this.payStatus = payStatus;
        this.payWay = payWay;
        this.shareExpireTime = shareExpireTime;
        this.userLinkId = userLinkId;
        this.resType = resType;
        this.lookTipStatus = lookTipStatus;
    }

    /**
     * Leaves payStatus "0", lookTipStatus "1" and shareExpireTime 0; every other field stays null.
     */
    public UserGoods() {
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getShareExpireTime() {
        return shareExpireTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserLinkId() {
        return userLinkId;
    }

    @NonNull
    @Override
    public String toString() {
        return "UserGoods{" +
                "id=" + recordId +
                ", orderCode='" + orderCode + '\'' +
                ", userID='" + userId + '\'' +
                ", goodsID='" + goodsId + '\'' +
                ", articleID='" + articleId + '\'' +
                ", payStatus='" + payStatus + '\'' +
                ", payWay='" + payWay + '\'' +
                ", shareExpireTime=" + shareExpireTime +
                ", userLinkID='" + userLinkId + '\'' +
                ", resType='" + resType + '\'' +
                ", lookTipStatus='" + lookTipStatus + '\'' +
                '}';
    }

    public String getArticleId() {
        return articleId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setLookTipStatus(String lookTipStatus) {
        this.lookTipStatus = lookTipStatus;
    }

    public String getLookTipStatus() {
        return lookTipStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getResType() {
        return resType;
    }

    public void setUserLinkId(String userLinkId) {
        this.userLinkId = userLinkId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setShareExpireTime(long shareExpireTime) {
        this.shareExpireTime = shareExpireTime;
    }

    /**
     * 将传入的UserGoods中的非空值替换当前类的对应值
     *
     * @param userGoods
     */
    public void copyFrom(UserGoods userGoods) {
        // A null source leaves this record unchanged.
        if (userGoods == null) {
            return;
        }
        // Only non-null values are copied, so a partial record cannot blank stored fields;
        // recordId and orderCode are never copied.
        if (userGoods.getUserId() != null) {
            this.userId = userGoods.getUserId();
        }
        if (userGoods.getGoodsId() != null) {
            this.goodsId = userGoods.getGoodsId();
        }
        if (userGoods.getArticleId() != null) {
            this.articleId = userGoods.getArticleId();
        }
        if (userGoods.getPayStatus() != null) {
            this.payStatus = userGoods.getPayStatus();
        }
        if (userGoods.getPayWay() != null) {
            this.payWay = userGoods.getPayWay();
        }
        // 0 counts as unset for this primitive field, so copyFrom can never reset an expiry back
        // to 0.
        if (userGoods.getShareExpireTime() != 0) {
            this.shareExpireTime = userGoods.getShareExpireTime();
        }
        if (userGoods.getUserLinkId() != null) {
            this.userLinkId = userGoods.getUserLinkId();
        }
        if (userGoods.getResType() != null) {
            this.resType = userGoods.getResType();
        }
        // "1" is treated as the unset default: a source holding "0" overwrites this value, one
        // holding "1" leaves it alone. The source's lookTipStatus must be non-null, because equals
        // is called on it.
        if (!userGoods.getLookTipStatus().equals("1")) {
            this.lookTipStatus = userGoods.getLookTipStatus();
        }
    }
}
