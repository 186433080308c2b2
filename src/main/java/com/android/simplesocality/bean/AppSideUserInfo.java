/*
 * Response bean that carries one user's profile in data, along with the status, message and code
 * it inherits from BaseInfo.
 */
package com.android.simplesocality.bean;

import java.io.Serializable;

public class AppSideUserInfo extends BaseInfo {

    public SideInfo data;

    /**
     * Implements Serializable, so serializing the outer response also serializes the nested
     * profile.
     */
    public static class SideInfo implements Serializable {
        public int user_id;
        public String nickname;
        public String user_icon;
        public int sexual;
        public int birthday_year;
        public int birthday_month;
        public int birthday_day;
        public int location_id;
        public String location_name;
        
        /**
         * 用于判断是否需要补全信息
         */
        public boolean needToEdit;
    }
}
