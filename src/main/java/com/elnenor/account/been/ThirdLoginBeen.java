package com.elnenor.account.been;

/**
 * The "data" of a third-party (WeChat, Weibo) login.
 */
public class ThirdLoginBeen {
    private String userId;
    private UserInfo userInfo;
    private RegisterBeen.AccessInfo accessInfo;
    private CheckMobile checkMobile;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public RegisterBeen.AccessInfo getAccessInfo() {
        return accessInfo;
    }

    public void setAccessInfo(RegisterBeen.AccessInfo accessInfo) {
        this.accessInfo = accessInfo;
    }

    public CheckMobile getCheckMobile() {
        return checkMobile;
    }

    public void setCheckMobile(CheckMobile checkMobile) {
        this.checkMobile = checkMobile;
    }

    /**
     * The third-party user: first is true on the first login of this account.
     */
    public static class UserInfo {
        private String nickname;
        private boolean first;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public boolean isFirst() {
            return first;
        }

        public void setFirst(boolean first) {
            this.first = first;
        }
    }

    /**
     * The phone bound to the account (empty when none).
     */
    public static class CheckMobile {
        private String mobile;
        private String zoneNum;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getZoneNum() {
            return zoneNum;
        }

        public void setZoneNum(String zoneNum) {
            this.zoneNum = zoneNum;
        }
    }
}
