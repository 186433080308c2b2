/*
 * Decides which filter themes are still locked and records themes the user has unlocked. Lock
 * rules come from the static sFilter_Locks list of unlock entries keyed by theme id, and unlocked
 * ids are kept as one comma-separated string under the setting tag filter_theme_unlock.
 * isFilterThemeLock combines the two, getUnLockInfo looks up an entry, and savedUnLockTheme
 * appends to the stored string.
 */
package com.elnenor.camera.resItemMrg;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.home.info.AppConfigInfo.AppConfigInfoEntry;
import com.elnenor.setting.SettingTagMgr;

import java.util.ArrayList;

public class ThemeUnlockMrg {
    public static final String UNLOCK_REQUIRED_0 =  "0";
    public static final String UNLOCK_REQUIRED_1 =  "1";
    public static final String UNLOCK_REQUIRED_2 =  "2";

    public static final String SHARE_TYPE_STORE =  "store";
    public static final String SHARE_TYPE_WEIXIN =  "weixin";

    /**
     * Shared by all callers; while null, isFilterThemeLock returns false and getUnLockInfo returns
     * null for every id.
     */
    public static ArrayList<AppConfigInfoEntry.UnLock> sFilter_Locks;

    //判断某个主题是否为解锁的功能
    public static boolean isFilterThemeLock(Context context,String themeId){
        boolean isFilter = false;
        if(sFilter_Locks!=null){
            for(int j = 0; j < sFilter_Locks.size(); j++){
                AppConfigInfoEntry.UnLock unLock = sFilter_Locks.get(j);
                // Any entry whose theme id equals themeId marks the theme locked, and the saved
                // list can then clear the flag.
                if(!TextUtils.isEmpty(unLock.getTheme_id()) && unLock.getTheme_id().equals(themeId)){
                    //是解锁的功能
                    isFilter = true;
                    String filer_lock_jason = SettingTagMgr.GetTagValue(context,"filter_theme_unlock");

                    if(filer_lock_jason!=null){
                        // With a stored value of "12,15", themeId "15" matches a split part and
                        // the result becomes false; an id that is in sFilter_Locks but absent from
                        // the stored list stays true.
                        String[] themeids = filer_lock_jason.split(",");
                        if(themeids !=null && themeids.length>0) {
                            for (int i = 0; i < themeids.length; i++) {
                                String themeid_unlocked = themeids[i];
                                if(!TextUtils.isEmpty(themeid_unlocked) && themeid_unlocked.equals(themeId))
                                    isFilter = false;//已经解锁
                            }
                        }
                    }
                }
            }
        }
        return isFilter;
    }

    public static AppConfigInfoEntry.UnLock getUnLockInfo(String unLockId){
        AppConfigInfoEntry.UnLock unLock = null;
        // Returns the first entry whose theme id equals unLockId, skipping null elements, or null
        // for an empty id, a null or empty list, or no match.
        if(!TextUtils.isEmpty(unLockId) && sFilter_Locks!=null && sFilter_Locks.size()>0){
            for(int i = 0; i< sFilter_Locks.size();i++){
                AppConfigInfoEntry.UnLock tempLock = sFilter_Locks.get(i);
                if(tempLock!=null && !TextUtils.isEmpty(tempLock.getTheme_id()) && tempLock.getTheme_id().equals(unLockId)){
                    return tempLock;
                }
            }
        }
        return unLock;
    }

    public static void savedUnLockTheme(Context context,String id){
        String filer_lock_jason = SettingTagMgr.GetTagValue(context,"filter_theme_unlock");
        // A missing or empty value stores id alone; otherwise id is appended after a comma, so
        // "12" becomes "12,15", and an id already present is appended again.
        if(TextUtils.isEmpty(filer_lock_jason)){
            SettingTagMgr.SetTagValue(context,"filter_theme_unlock",id);
        }else{
            String ids = filer_lock_jason+","+id;
            SettingTagMgr.SetTagValue(context,"filter_theme_unlock",ids);
        }
        // Save is called after every change, once the new value has been set.
        SettingTagMgr.Save(context);
    }
}
