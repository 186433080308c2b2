/*
 * Holds process-wide login configuration as mutable static fields that other code reads directly:
 * the server base URL, the endpoint URLs built on it, and app, device, language and debug
 * settings. The endpoint URLs are built from the production base when the class loads, so they
 * change only when setFullUrl runs; assigning loginBaseUrl alone leaves them as they were.
 * setFullUrl picks the base URL, derives INT_VERSION from the version string, and uses csVersion
 * to choose which set of endpoint paths to write. Because of that, csVersion must be set before
 * the call.
 */
package com.elnenor.beautyaccount;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginConstant {
    public static final int PHONE_ENCRYPTION_VERSION = 103;
    public static final int PASSWORD_ENCRYPTION_VERSION = 102;
    public static final String BASE_URL_PROD = "https://cloudapi.loginhub.example/services";
    public static final String BASE_URL_DEV = "http://member.dev.loginhub.example/services";
    /**
     * Read by the endpoint initializers below only once, at class load; after that only setFullUrl
     * reassigns it.
     */
    public static String loginBaseUrl = BASE_URL_PROD;
    //app版本号
    public static String version;
    public static String appName;
    public static String deviceId;
    /**服务端版本号*/
    public static float csVersion = 2;
    /**
     * Each endpoint field is a full URL made of the base plus a path, and is left non-final so
     * setFullUrl can rewrite it.
     */
    public static String LOGIN_URL = loginBaseUrl + "/member/product/doLoginByPhoneEncryption";
    public static String REGISTER_URL = loginBaseUrl + "/member/product/doRegisterByPhoneEncryption";
    public static String REGISTER_USERINFO_URL = loginBaseUrl + "/member/product/registerUserInfoSecurity";
    public static String FORGET_PWD_URL = loginBaseUrl + "/member/product/forgetPasswordEncryption";
    public static String BIND_PHONE_URL = loginBaseUrl + "/member/product/bindPhoneEncryption";
    public static String UPDATE_USER_INFO_URL = loginBaseUrl + "/member/product/updateUserInfoSecurity";
    public static String GET_USER_INFO_URL = loginBaseUrl + "/member/product/getUserInfoEncryption";
    public static String SEND_SMS_VERIFYCODE = loginBaseUrl + "/member/product/sendSmsVerifyCodeEncryption";//发送短信接口
    public static String CHECK_SMS_VERIFYCODE = loginBaseUrl + "/member/product/checkSmsVerifyCodeEncryption";//校验短信
    public static String THIRD_LOGIN_URL = loginBaseUrl + "/member/product/partnerDoLogin";//第三方登录
    public static String UPLOAD_PIC_LIMIT_ONE = loginBaseUrl + "/member/file/uploadPicLimitOne";//上传单张图片
    public static String REFRESH_TOKEN_URL = loginBaseUrl + "/member/product/refreshToken";//刷新 TOKEN
    public static String USER_LOGIN_ACTION = loginBaseUrl + "/member/product/userLoginAction";//用户登录
    public static String CHANGE_PASSWORD_URL = loginBaseUrl + "/member/product/changePassword";//修改密码
    public static String SEND_SMS_VERIFYCODE_FOR_BIND_PHONE = loginBaseUrl + "/member/product/sendSmsVerifyCodeForBindPhone";//发送绑定验证码
    public static String CHECK_MOBILE_IS_EXISTS = loginBaseUrl+"/member/product/checkMobileExists";//检查手机号是否已存在
    public static String VERIFY_PASSWORD = loginBaseUrl+"/member/product/verifyPassword";//验证密码
    public static String CHANGE_BIND_PHONE = loginBaseUrl+"/member/product/modifyBindPhoneEncryption";//更换绑定手机号
    public static String CHECK_DEFAULT_USER = loginBaseUrl+"/member/product/checkDefaultUser";//用户是否默认头像与昵称
    public static String DO_POCO_LOGIN = loginBaseUrl+"/member/product/doPocoLogin";//poco登录
    public static String THIRD_LOGIN_CHINAMOBILE = loginBaseUrl+"/member/product/oneKeyLoginByPhone";//合作方登录（中国移动手机号一键登录）
    public static String THIRD_LOGIN_CHINAMOBILE_GET_PHONE = loginBaseUrl+"/member/product/oneKeyLoginGetPhoneNumber";//（中国移动手机号一键获取手机号）
    /**语言版本*/
    public static int language = LanguageMode.CN;
    /**
     * No code in this class assigns it, so it stays null until a caller sets it.
     */
    public static Context context;
    public static boolean isLogEnabled = false;//日志开关
    public static boolean isDebug = false;//调试开关
    public static final String FLAG_REGISTER = "register";
    public static final String FLAG_FIND = "find";
    public static final String FLAG_BIND = "bind_mobile";

    /**
     * The app version's digits joined into one int by setFullUrl; it stays 0 until that call.
     */
    public static int INT_VERSION = 0;

    @Keep
    @IntDef({LanguageMode.CN, LanguageMode.EN, LanguageMode.ZH_TW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LanguageMode {
        //简体中文
        int CN = 0;
        //英文
        int EN = 1;
        //繁体中文
        int ZH_TW = 2;
    }

    /**
     * Must run before the URL fields are used with the development server or with a csVersion
     * below 2. The version argument has its dots removed and is then parsed, so it must hold only
     * digits and dots. A null string, or any other character, makes the call throw before any
     * endpoint field is rewritten, although loginBaseUrl has already been changed by then.
     */
    public static void setFullUrl(String version, boolean isDev) {
        loginBaseUrl = isDev ? BASE_URL_DEV : BASE_URL_PROD;

        // For example "2.3.1" becomes "231" and then 231; leading zeros drop, so "0.9" gives 9.
        INT_VERSION = Integer.valueOf(version.replace(".", ""));

        // Branches are tested highest first: a csVersion of 2 or more takes the Encryption paths,
        // 1.5 up to just below 2 takes the middle set, and anything lower takes the plain paths.
        // For example, 1.8 fails the first test, passes the second and takes the middle branch.
        if(csVersion >= 2){
            LOGIN_URL = loginBaseUrl + "/member/product/doLoginByPhoneEncryption";
            REGISTER_USERINFO_URL = loginBaseUrl + "/member/product/registerUserInfoSecurity";
            FORGET_PWD_URL = loginBaseUrl + "/member/product/forgetPasswordEncryption";
            BIND_PHONE_URL = loginBaseUrl + "/member/product/bindPhoneEncryption";
            UPDATE_USER_INFO_URL = loginBaseUrl + "/member/product/updateUserInfoSecurity";
            SEND_SMS_VERIFYCODE = loginBaseUrl + "/member/product/sendSmsVerifyCodeEncryption";
            CHECK_SMS_VERIFYCODE = loginBaseUrl + "/member/product/checkSmsVerifyCodeEncryption";
            REGISTER_URL = loginBaseUrl + "/member/product/doRegisterByPhoneEncryption";
            GET_USER_INFO_URL = loginBaseUrl + "/member/product/getUserInfoEncryption";
            THIRD_LOGIN_URL = loginBaseUrl + "/member/product/partnerDoLogin";
            UPLOAD_PIC_LIMIT_ONE = loginBaseUrl + "/member/file/uploadPicLimitOne";
            REFRESH_TOKEN_URL = loginBaseUrl + "/member/product/refreshToken";
            USER_LOGIN_ACTION = loginBaseUrl + "/member/product/userLoginAction";
            CHANGE_PASSWORD_URL = loginBaseUrl + "/member/product/changePassword";
            SEND_SMS_VERIFYCODE_FOR_BIND_PHONE = loginBaseUrl + "/member/product/sendSmsVerifyCodeForBindPhone";//发送绑定验证码
            CHECK_MOBILE_IS_EXISTS = loginBaseUrl + "/member/product/checkMobileExists";//检查手机号是否已存在
            VERIFY_PASSWORD = loginBaseUrl + "/member/product/verifyPassword";//验证密码
            CHANGE_BIND_PHONE = loginBaseUrl + "/member/product/modifyBindPhoneEncryption";//更换绑定手机号
            CHECK_DEFAULT_USER = loginBaseUrl+"/member/product/checkDefaultUser";//用户是否默认头像与昵称
            DO_POCO_LOGIN = loginBaseUrl+"/member/product/doPocoLogin";//poco登陆
            THIRD_LOGIN_CHINAMOBILE_GET_PHONE = loginBaseUrl+ "/member/product/oneKeyLoginGetPhoneNumber";//（中国移动手机号一键获取手机号）
            THIRD_LOGIN_CHINAMOBILE = loginBaseUrl+ "/member/product/oneKeyLoginByPhone";//合作方登录（中国移动手机号一键登录）

        }else if(csVersion >= 1.5){
            // In this set the login, register-info, forgot-password, bind-phone and update-info
            // paths end in Security, while the SMS, register and get-user-info paths use the plain
            // names.
            LOGIN_URL = loginBaseUrl + "/member/product/doLoginByPhoneSecurity";
            REGISTER_USERINFO_URL = loginBaseUrl + "/member/product/registerUserInfoSecurity";
            FORGET_PWD_URL = loginBaseUrl + "/member/product/forgetPasswordSecurity";
            BIND_PHONE_URL = loginBaseUrl + "/member/product/bindPhoneSecurity";
            UPDATE_USER_INFO_URL = loginBaseUrl + "/member/product/updateUserInfoSecurity";
            SEND_SMS_VERIFYCODE = loginBaseUrl + "/member/product/sendSmsVerifyCode";
            CHECK_SMS_VERIFYCODE = loginBaseUrl + "/member/product/checkSmsVerifyCode";
            REGISTER_URL = loginBaseUrl + "/member/product/doRegisterByPhone";
            GET_USER_INFO_URL = loginBaseUrl + "/member/product/getUserInfo";
            THIRD_LOGIN_URL = loginBaseUrl + "/member/product/partnerDoLogin";
            UPLOAD_PIC_LIMIT_ONE = loginBaseUrl + "/member/file/uploadPicLimitOne";
            REFRESH_TOKEN_URL = loginBaseUrl + "/member/product/refreshToken";
            USER_LOGIN_ACTION = loginBaseUrl + "/member/product/userLoginAction";
            CHANGE_PASSWORD_URL = loginBaseUrl + "/member/product/changePassword";
            SEND_SMS_VERIFYCODE_FOR_BIND_PHONE = loginBaseUrl + "/member/product/sendSmsVerifyCodeForBindPhone";//发送绑定验证码
        }else{
            // Lowest tier: each path in this branch uses the plain name, with no Security or
            // Encryption suffix.
            LOGIN_URL = loginBaseUrl + "/member/product/doLoginByPhone";
            REGISTER_USERINFO_URL = loginBaseUrl + "/member/product/registerUserInfo";
            FORGET_PWD_URL = loginBaseUrl + "/member/product/forgetPassword";
            BIND_PHONE_URL = loginBaseUrl + "/member/product/bindPhone";
            UPDATE_USER_INFO_URL = loginBaseUrl + "/member/product/updateUserInfo";
            SEND_SMS_VERIFYCODE = loginBaseUrl + "/member/product/sendSmsVerifyCode";
            CHECK_SMS_VERIFYCODE = loginBaseUrl + "/member/product/checkSmsVerifyCode";
            REGISTER_URL = loginBaseUrl + "/member/product/doRegisterByPhone";
            GET_USER_INFO_URL = loginBaseUrl + "/member/product/getUserInfo";
            THIRD_LOGIN_URL = loginBaseUrl + "/member/product/partnerDoLogin";
            UPLOAD_PIC_LIMIT_ONE = loginBaseUrl + "/member/file/uploadPicLimitOne";
            REFRESH_TOKEN_URL = loginBaseUrl + "/member/product/refreshToken";
            USER_LOGIN_ACTION = loginBaseUrl + "/member/product/userLoginAction";
            CHANGE_PASSWORD_URL = loginBaseUrl + "/member/product/changePassword";
            SEND_SMS_VERIFYCODE_FOR_BIND_PHONE = loginBaseUrl + "/member/product/sendSmsVerifyCodeForBindPhone";//发送绑定验证码
        }

    }
}
