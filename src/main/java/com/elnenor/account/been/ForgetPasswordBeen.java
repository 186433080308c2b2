package com.elnenor.account.been;

/**
 * The "data" of a password reset: the user and a new session, in accessInfo or at the top level.
 */
public class ForgetPasswordBeen {
    private String status;
    private String userId;
    private RegisterBeen.AccessInfo accessInfo;
    private String accessToken;
    private String refreshToken;
    private long expireTime;
    private int appId;
    private long addTime;
    private long updateTime;
    private String deviceMark;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RegisterBeen.AccessInfo getAccessInfo() {
        return accessInfo;
    }

    public void setAccessInfo(RegisterBeen.AccessInfo accessInfo) {
        this.accessInfo = accessInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getDeviceMark() {
        return deviceMark;
    }

    public void setDeviceMark(String deviceMark) {
        this.deviceMark = deviceMark;
    }
}
