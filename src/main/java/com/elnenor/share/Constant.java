package com.elnenor.share;

/**
 * Compile-time string constants holding the app IDs, keys and secrets for Sina Weibo, QZone and
 * WeChat sharing; being static final, changes need a rebuild.
 */
public class Constant {
	public static final String sinaUserId = "YOUR_SINA_USER_ID";
	public static final String sinaConsumerKey = "YOUR_SINA_CONSUMER_KEY";
	public static final String sinaConsumerSecret = "YOUR_SINA_CONSUMER_SECRET";
	public static final String qzoneAppKey = "YOUR_QZONE_APP_KEY";
	public static final String qzoneAppSerect = "YOUR_QZONE_APP_SECRET";
	public static final String weixinAppId = "YOUR_WEIXIN_APP_ID";
	public static final String weixinAppSecret = "YOUR_WEIXIN_APP_SECRET";
}
