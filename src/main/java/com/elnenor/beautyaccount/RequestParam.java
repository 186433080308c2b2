package com.elnenor.beautyaccount;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the bodies of the account requests (LoginConstant's URLs): one JSON object each, whose
 * keys are the values given; every body also names the app (appName, version, deviceId from
 * LoginConstant) so the account server knows who asks.
 */
public class RequestParam {

    private static JSONObject base() {
        JSONObject json = new JSONObject(true);
        json.put("appName", LoginConstant.appName);
        json.put("version", LoginConstant.version);
        json.put("deviceId", LoginConstant.deviceId);
        return json;
    }

    private static JSONObject phone(String zoneNum, String phone) {
        JSONObject json = base();
        json.put("zoneNum", zoneNum);
        json.put("phone", phone);
        return json;
    }

    private static JSONObject user(long userId, String accessToken) {
        JSONObject json = base();
        json.put("userId", userId);
        json.put("accessToken", accessToken);
        return json;
    }

    /** LOGIN_URL: log in with phone and password. */
    public static String loginParam(String zoneNum, String phone, String password) {
        JSONObject json = phone(zoneNum, phone);
        json.put("password", password);
        return json.toJSONString();
    }

    /** SEND_SMS_VERIFYCODE: send a code to the phone; type is "register", "find" or "bind_mobile". */
    public static String sendSmsParam(String zoneNum, String phone, String type) {
        JSONObject json = phone(zoneNum, phone);
        json.put("type", type);
        return json.toJSONString();
    }

    /** CHECK_SMS_VERIFYCODE: is this the code last sent to the phone for this type. */
    public static String checkSmsParam(String zoneNum, String phone, String verifyCode, String type) {
        JSONObject json = phone(zoneNum, phone);
        json.put("verifyCode", verifyCode);
        json.put("type", type);
        return json.toJSONString();
    }

    /** REGISTER_URL: register the phone with the code sent to it (password null: set later). */
    public static String registerParam(String zoneNum, String phone, String password, String verifyCode) {
        JSONObject json = phone(zoneNum, phone);
        json.put("password", password);
        json.put("verifyCode", verifyCode);
        return json.toJSONString();
    }

    public static String registerParam(String zoneNum, String phone, String password, String verifyCode, boolean hasPassword) {
        JSONObject json = JSONObject.parseObject(registerParam(zoneNum, phone, password, verifyCode));
        json.put("hasPassword", hasPassword);
        return json.toJSONString();
    }

    /** FORGET_PWD_URL: set a new password with the code sent to the phone. */
    public static String resetPwdParam(String zoneNum, String phone, String verifyCode, String password) {
        JSONObject json = phone(zoneNum, phone);
        json.put("verifyCode", verifyCode);
        json.put("password", password);
        return json.toJSONString();
    }

    /** BIND_PHONE_URL: bind the phone (with its code) and a password to the user. */
    public static String bindPhoneParam(String zoneNum, String phone, String verifyCode, String userId, String password) {
        JSONObject json = phone(zoneNum, phone);
        json.put("verifyCode", verifyCode);
        json.put("userId", userId);
        json.put("password", password);
        return json.toJSONString();
    }

    /** CHECK_MOBILE_IS_EXISTS: is the phone registered, and has it a password. */
    public static String checkMobileExistsParams(String phone, String zoneNum) {
        return phone(zoneNum, phone).toJSONString();
    }

    /** GET_USER_INFO_URL. */
    public static String getUserInfoParam(long userId, String accessToken) {
        return user(userId, accessToken).toJSONString();
    }

    /** REFRESH_TOKEN_URL: a new access token for the refresh token. */
    public static String refreshTokenParam(long userId, String refreshToken) {
        JSONObject json = base();
        json.put("userId", userId);
        json.put("refreshToken", refreshToken);
        return json.toJSONString();
    }

    /** REGISTER_USERINFO_URL: the head icon, nickname and password of a new user. */
    public static String userInfoParam(long userId, String accessToken, String userIcon, String nickname, String password) {
        JSONObject json = user(userId, accessToken);
        json.put("userIcon", userIcon);
        json.put("nickname", nickname);
        json.put("password", password);
        return json.toJSONString();
    }

    /** UPDATE_USER_INFO_URL: userId, accessToken and the fields to change (nickname, sex, birthday..., userIcon). */
    public static String updateUserInfoParam(Map<String, Object> map) {
        JSONObject json = base();
        json.putAll(map);
        return json.toJSONString();
    }

    /** USER_LOGIN_ACTION: records that the user opened the app logged in. */
    public static String openAppRecord(long userId, String accessToken, String firstOpen) {
        JSONObject json = user(userId, accessToken);
        json.put("firstOpen", firstOpen);
        return json.toJSONString();
    }

    /** THIRD_LOGIN_URL: log in with a third-party (partner "sina", "weixin_open") account. */
    public static String thirdLoginParam(String openId, String accessToken, String refreshToken, long expiresIn, String unionId, String partner) {
        JSONObject json = base();
        json.put("openId", openId);
        json.put("accessToken", accessToken);
        json.put("refreshToken", refreshToken);
        json.put("expiresIn", expiresIn);
        json.put("unionId", unionId);
        json.put("partner", partner);
        return json.toJSONString();
    }

    /** THIRD_LOGIN_CHINAMOBILE: log in with the operator's one-tap token. */
    public static String loginChinaMobileParams(String token, String operatorUserId) {
        JSONObject json = base();
        json.put("token", token);
        json.put("operatorUserId", operatorUserId);
        return json.toJSONString();
    }

    /** UPLOAD_PIC_LIMIT_ONE: multipart userId, accessToken and the picture as "file". */
    public static MultipartBody uploadPicParam(long userId, String accessToken, File file) {
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", String.valueOf(userId))
                .addFormDataPart("accessToken", accessToken)
                .addFormDataPart("file", file.getName(), RequestBody.create(HttpRequest.MEDIA_TYPE_IMG, file))
                .build();
    }
}
