/*
 * Defines string keys that name account actions: verification code requests and checks, register,
 * login, profile edits, binding a phone, token refresh and avatar upload. It also defines
 * login-method categories. All values are distinct plain strings, so a value can be matched with
 * equals to tell actions apart.
 */
package com.elnenor.account.util;

public class CommonConstant {

    //事件执行string
    public static final String GET_VERIFY_CODE_REGISTER = "get_verify_code_regiser";//获取验证码请求-注册
    public static final String GET_VERIFY_CODE_BIND = "get_verify_code_bind";//获取验证码请求-修改手机号码
    public static final String GET_VERIFY_CODE_FIND = "get_verify_code_find";//获取验证码请求-找回密码
    public static final String CHECK_VERIFY_CODE_BIND = "check_verify_code_bind";//校对验证码-修改手机号
    public static final String CHECK_VERIFY_CODE_FIND = "check_verify_code_find";//校对验证码-找回密码
    public static final String REGISTER = "register";//注册
    public static final String THIRD_LOGIN_WEIXIN = "third_login_weixin";//第三方登录(微信)
    public static final String THIRD_LOGIN_SINA = "third_login_sina";//第三方登录(微博)
    public static final String LOGIN = "login";//登录
    public static final String RESET_PASSWORD = "reset_password";//设置新密码
    public static final String GET_USER_INFO = "get_user_info";//获取用户信息
    public static final String RESET_NICK_NAME = "reset_nick_name";//设置昵称
    public static final String RESET_SEX = "reset_sex";//设置性别
    public static final String RESET_BIRTH_DAY = "reset_birth_day";//设置生日日期
    public static final String RESET_LOCATION = "reset_location";//设置地区
    public static final String BIND_PHONE = "bind_phone";//绑定手机号
    /**
     * This value is simply the constant's name in lower case.
     */
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String USER_LOGIN_ACTION = "user_login_action";//用于判断是否用户登录状态

    //注册用户流程
    public static final String REGISTER_USER_INFO = "register_user_info";//注册用户信息

    //头像设置
    public static final String RESET_USER_ICON = "reset_user_icon";//重设用户头像

    //上传本地头像
    public static final String UPLOAD_HEAD_ICON = "upload_head_icon";//上传本地头像


    //登录方式归类
    public static final String LOGIN_TYPE_WE_CHAT = "login_type_we_chat";//微信登录
    public static final String LOGIN_TYPE_SINA = "login_type_sina";//微博登录
    public static final String LOGIN_TYPE_APP = "login_type_app";//app自己登录
}
