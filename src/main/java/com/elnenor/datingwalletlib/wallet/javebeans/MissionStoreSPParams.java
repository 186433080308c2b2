/*
 * Holds the values for one mission or store entry: the logged-in user, app name and version,
 * mission and mission instance, the shared activity tag, the clicked position and two display
 * flags. The seven plain fields are public and also have getters and setters, so callers may write
 * them either way. The two flags are private and reachable only through their accessors or the
 * nine-argument constructor.
 */
package com.elnenor.datingwalletlib.wallet.javebeans;

public class MissionStoreSPParams {
    public String receiverId; //登录用户的id
    public String appName;
    public String missionId;
    public String missionInstanceId;
    public String activityTag; //分享的活动名
    public int position;    //点击的位置
    public String appVersion; //app的版本

    private boolean isShowHall; //是否显示任务大厅
    private boolean isShowMall; //是否显示会员商城

    /**
     * Leaves every String null, position 0 and both flags false; fill the bean through fields or
     * setters before use.
     */
    public MissionStoreSPParams() {
    }

    public String getActivityTag() {
        return activityTag;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getMissionId() {
        return missionId;
    }

    public String getMissionInstanceId() {
        return missionInstanceId;
    }

    public int getPosition() {
        return position;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public boolean isShowHall() {
        return isShowHall;
    }

    public boolean isShowMall() {
        return isShowMall;
    }

    public void setActivityTag(String activityTag) {
        this.activityTag = activityTag;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public void setMissionInstanceId(String missionInstanceId) {
        this.missionInstanceId = missionInstanceId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    /**
     * The setter drops the "is" prefix that the getter keeps, so bean-style tools pair
     * isShowHall() and setShowHall() as one property named showHall.
     */
    public void setShowHall(boolean showHall) {
        isShowHall = showHall;
    }

    public void setShowMall(boolean showMall) {
        isShowMall = showMall;
    }

    /**
     * Leaves isShowHall and isShowMall false, so it matches the nine-argument form called with
     * false, false.
     */
    public MissionStoreSPParams(String receiverId, String appName, String missionId, String missionInstanceId, String activityTag, int position, String appVersion) {
        this.receiverId = receiverId;
        this.appName = appName;
        this.missionId = missionId;
        this.missionInstanceId = missionInstanceId;
        this.activityTag = activityTag;
        this.position = position;
        this.appVersion = appVersion;
    }

    public MissionStoreSPParams(String receiverId, String appName, String missionId, String missionInstanceId, String activityTag, int position, String appVersion, boolean isShowHall, boolean isShowMall) {
        this.receiverId = receiverId;
        this.appName = appName;
        this.missionId = missionId;
        this.missionInstanceId = missionInstanceId;
        this.activityTag = activityTag;
        this.position = position;
        this.appVersion = appVersion;
        this.isShowHall = isShowHall;
        this.isShowMall = isShowMall;
    }
}
