/*
 * Writes login-module settings into LoginConstant's static fields, either one at a time through
 * the instance setters or all at once through Builder.build(). Setters that change the version or
 * debug mode also call setFullUrl, so derived URLs follow the new values. Because all state is
 * static, the last write wins whichever LoginConfig object made it. HttpRequest reads the debug
 * and log flags only when its singleton is created, so configuration should come first.
 */
package com.elnenor.beautyaccount;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

public class LoginConfig {

    public LoginConfig() {
    }

    /**
     * setFullUrl runs after both isDebug and version are assigned, because it takes both. The
     * device id read from the phone is overridden by a non-null builder value. A csVersion of 0
     * leaves the current value untouched.
     */
    private LoginConfig(Builder builder) {
        LoginConstant.isDebug = builder.isDebug;
        LoginConstant.appName = builder.appName;
        LoginConstant.version = builder.versionName;
        if (builder.csVersion != 0) {
            LoginConstant.csVersion = builder.csVersion;
        }
        LoginConstant.setFullUrl(builder.versionName, LoginConstant.isDebug);
        LoginConstant.deviceId = getDeviceId(builder.context);
        if(builder.deviceId != null){
            LoginConstant.deviceId = builder.deviceId;
        }
        LoginConstant.isLogEnabled = builder.isLogEnable;
        LoginConstant.language = builder.language;
    }

    /**
     * Returns the telephony device id only on API 23 or later with READ_PHONE_STATE granted. Below
     * API 23 it always returns null. Any exception from the call is printed, and null is returned.
     */
    private String getDeviceId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setAppName(String appName) {
        LoginConstant.appName = appName;
    }

    /**
     * Only this setter stores the context in LoginConstant; the Builder's context is used just for
     * reading the device id.
     */
    public void setApplication(Context context) {
        LoginConstant.context = context;
    }

    /**
     * Unlike build(), this writes 0 as given.
     */
    public void setCSVersion(float version) {
        LoginConstant.csVersion = version;
    }

    public void setDebugModel(Boolean isDebugModel) {
        LoginConstant.isDebug = isDebugModel;
        LoginConstant.setFullUrl(LoginConstant.version, LoginConstant.isDebug);
    }

    public void setDeviceId(String deviceId){
        LoginConstant.deviceId = deviceId;
    }

    /**
     * Values 0, 1 and 2 select request language headers in HttpRequest; any other value sends
     * none.
     */
    public void setLanguageMode(int language){
        LoginConstant.language = language;
    }

    public void setLogEnable(Boolean logEnable){
        LoginConstant.isLogEnabled = logEnable;
    }

    public void setVersionName(String versionName) {
        LoginConstant.version = versionName;
        LoginConstant.setFullUrl(LoginConstant.version, LoginConstant.isDebug);
    }

    /**
     * Fields keep Java defaults unless set: false, null and 0. Nothing is applied until build().
     */
    public static class Builder{
        private boolean isDebug;//是否为测试环境，默认为false
        private String appName; //应用名称
        private String deviceId;//手机串号，默认读取
        private String versionName;//客户端版本号
        private float csVersion = 0;
        private Context context;
        private String requestVersion;
        private boolean isLogEnable;//是否打印网络请求log，默认false
        private int language = 0;

        /**
         * Applying happens in the constructor, so calling build() changes global state
         * immediately; the returned object holds no settings.
         */
        public LoginConfig build(){
            return new LoginConfig(this);
        }

        public Builder setAppName(String appName){
            this.appName = appName;
            return this;
        }

        public Builder setApplication(Context context){
            this.context = context;
            return this;
        }

        public Builder setCSVersion(float version){
            this.csVersion = version;
            return this;
        }

        /**
         * A null Boolean fails when unboxed into the primitive field.
         */
        public Builder setDebugModel(Boolean isDebugModel){
            this.isDebug = isDebugModel;
            return this;
        }

        public Builder setDeviceId(String deviceId){
            this.deviceId = deviceId;
            return this;
        }

        public Builder setLanguageMode(int language){
            this.language = language;
            return this;
        }

        public Builder setLogEnable(Boolean logEnable){
            this.isLogEnable = logEnable;
            return this;
        }

        public Builder setRequestVersion(String requestVersion){
            this.requestVersion = requestVersion;
            return this;
        }

        public Builder setVersionName(String versionName){
            this.versionName = versionName;
            return this;
        }

    }
}
