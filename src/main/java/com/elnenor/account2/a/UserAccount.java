/*
 * Keeps the user's phone and profile data in one process-wide object, loaded from UserInfoStorage
 * when it is first obtained. obtain builds it from the application context on first use and
 * returns the same instance afterwards, so every page of the login flow edits shared state. Fields
 * change through setters, clear, or updateFromSideInfo, which merges a server profile. Nothing
 * reaches storage until save writes the fields back.
 */
package com.elnenor.account2.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.elnenor.album.tool.UserInfoStorage;
import com.android.simplesocality.bean.AppSideUserInfo;

public class UserAccount {

    /**
     * These public status fields live only in memory; neither the constructor nor save reads or
     * writes them.
     */
    public int loginStatus;
    public int registerStatus;
    public int sessionState;
    public boolean pendingSync;

    private String zoneNum;
    private String mobile;
    private String nickName;
    private String headIconUrl;
    private String sex;
    private String birthYear;
    private String birthMonth;
    private String birthDay;
    private String locationId;
    private String locationName;

    /**
     * Held as the string "1" or "0", the form that updateFromSideInfo writes and that save
     * persists.
     */
    private String needToEdit;

    /**
     * Memory only; save does not write the avatar.
     */
    private Bitmap avatarBitmap;

    /**
     * The application context is passed so that the instance, which lives as long as the process,
     * does not hold on to an activity.
     */
    public static UserAccount obtain(Context context){
        return SingletonHolder.getInstance(context.getApplicationContext());
    }


    /**
     * Merges a server profile. Empty strings and zero numbers keep the existing values, so a
     * partial reply does not wipe fields. The exceptions are location id and name, which are
     * always overwritten. A null argument does nothing.
     */
    public void updateFromSideInfo(AppSideUserInfo.SideInfo sideInfo){
        if(sideInfo == null){
            return;
        }
        if(!TextUtils.isEmpty(sideInfo.user_icon)){
            headIconUrl = sideInfo.user_icon;
        }
        if(!TextUtils.isEmpty(sideInfo.nickname)){
            nickName = sideInfo.nickname;
        }
        // Sex maps 1 to 男 and any other non-zero code to 女, e.g. 2 gives 女; 0 keeps the old value.
        if(sideInfo.sexual != 0){
            sex = sideInfo.sexual == 1 ? "男" : "女";
        }
        locationId = String.valueOf(sideInfo.location_id);
        locationName = sideInfo.location_name;

        // Example: birthday_year 1990 with birthday_month 0 sets birthYear to "1990" and leaves
        // birthMonth as it was.
        if(sideInfo.birthday_year != 0) {
            birthYear = String.valueOf(sideInfo.birthday_year);
        }
        if(sideInfo.birthday_month != 0) {
            birthMonth = String.valueOf(sideInfo.birthday_month);
        }
        if(sideInfo.birthday_day != 0) {
            birthDay = String.valueOf(sideInfo.birthday_day);
        }
        needToEdit = sideInfo.needToEdit ? "1" : "0";
    }


    public String getMobile() {
        return mobile;
    }

    public String getZoneNum() {
        return zoneNum;
    }


    public void onSyncError(String msg) {

    }

    public void onSyncComplete(String userId) {

    }

    public void setZoneNum(String zoneNum) {
        this.zoneNum = zoneNum;
    }

    /**
     * The first obtain call builds the instance; later calls return it, and their context goes
     * unused.
     */
    private static class SingletonHolder {
        public static UserAccount instance;

        public static UserAccount getInstance(Context context) {
            if (instance == null) {
                instance = new UserAccount(context);
            }
            return instance;
        }
    }

    private UserAccount(Context context) {
        UserInfoStorage.getUserInfo(context, "user_id");
        UserInfoStorage.getUserInfo(context, "accessToken");
        UserInfoStorage.getUserInfo(context, "refreshToken");
        UserInfoStorage.getUserInfo(context, "expireTime");
        UserInfoStorage.getUserInfo(context, "appId");
        UserInfoStorage.getUserInfo(context, "addTime");
        UserInfoStorage.getUserInfo(context, "updateTime");
        UserInfoStorage.getUserInfo(context, "status");
        UserInfoStorage.getUserInfo(context, "deviceMark");

        // The fields kept here are read under the same keys that save writes, so a saved profile
        // comes back on the next start.
        zoneNum = UserInfoStorage.getUserInfo(context, "zone_num");
        mobile = UserInfoStorage.getUserInfo(context, "mobile");

        nickName = UserInfoStorage.getUserInfo(context, "nickName");
        headIconUrl = UserInfoStorage.getUserInfo(context, "head_icon_url");
        sex = UserInfoStorage.getUserInfo(context, "sex");
        birthYear = UserInfoStorage.getUserInfo(context, "birth_year");
        birthMonth = UserInfoStorage.getUserInfo(context, "birth_month");
        birthDay = UserInfoStorage.getUserInfo(context, "birth_day");
        UserInfoStorage.getUserInfo(context, "signature");
        locationId = UserInfoStorage.getUserInfo(context, "location_id");
        locationName = UserInfoStorage.getUserInfo(context, "location_name");
        UserInfoStorage.getUserInfo(context, "user_space");
        UserInfoStorage.getUserInfo(context, "free_credit");
        UserInfoStorage.getUserInfo(context, "last_login_time");
        UserInfoStorage.getUserInfo(context, "register_time");
        UserInfoStorage.getUserInfo(context, "login_type");
        UserInfoStorage.getUserInfo(context, "third_login_is_first");

        needToEdit = UserInfoStorage.getUserInfo(context, "need_to_edit");
        if(!TextUtils.isEmpty(needToEdit)){
            needToEdit.equals("1");
        }
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Bitmap getAvatar(){
        return avatarBitmap;
    }

    public void setAvatar(Bitmap bmp){
        avatarBitmap = bmp;
    }

    /**
     * Resets the profile fields and the avatar in memory only; stored values change only if save
     * is called afterwards. The public status fields are left unchanged.
     */
    public void clear() {
        this.zoneNum = null;
        this.mobile = null;
        this.nickName = null;
        this.headIconUrl = null;
        this.sex = null;
        this.birthYear = null;
        this.birthMonth = null;
        this.birthDay = null;
        this.locationId = null;
        this.locationName = null;
        this.needToEdit = null;
        this.avatarBitmap = null;
    }

    /**
     * A null context makes this a no-op. Otherwise each profile field is put under its storage
     * key, and Save on the storage instance is called after every put.
     */
    public void save(Context context) {
        if (context == null) {
            return;
        }
        UserInfoStorage.putUserInfo(context, "zone_num", zoneNum);
        UserInfoStorage.putUserInfo(context, "mobile", mobile);

        UserInfoStorage.putUserInfo(context, "head_icon_url", headIconUrl);
        UserInfoStorage.putUserInfo(context, "nickName", nickName);
        UserInfoStorage.putUserInfo(context, "sex", sex);
        UserInfoStorage.putUserInfo(context, "location_id", locationId);
        UserInfoStorage.putUserInfo(context, "location_name", locationName);
        UserInfoStorage.putUserInfo(context, "birth_year", birthYear);
        UserInfoStorage.putUserInfo(context, "birth_month", birthMonth);
        UserInfoStorage.putUserInfo(context, "birth_day", birthDay);
        UserInfoStorage.putUserInfo(context, "need_to_edit", needToEdit);
        UserInfoStorage.getInstance().Save(context);
    }


}
