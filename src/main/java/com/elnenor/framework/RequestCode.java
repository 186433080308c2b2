package com.elnenor.framework;

/**
 * 唯一的REQUEST_CODE
 * 
 */
public class RequestCode {
	/**用户中心发起的登录*/
	public static final int LOGIN = 0xff01;
	/**商城传来的路由消息*/
	public static final int MALL_ROUTER = 0xff03;
}
