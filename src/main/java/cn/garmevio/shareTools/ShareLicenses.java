/*
 * Plain holder for per-platform app keys, secrets and callback URLs, with a channel number in
 * typeNum. Every field is a public String that stays null until it is assigned. Nothing here
 * checks or uses the values, so each reader must handle entries that were never set. The yixin
 * platform has only an app ID.
 */
package cn.garmevio.shareTools;

public class ShareLicenses {

	public String typeNum;//渠道号 区分不同渠道
	
	/**
	 * 微信  weixinAppKey ：申请后得到的key   weixinAppSecret  申请后得到的Secret 
	 */
	public String weixinAppKey;//申请后得到的key
	public String weixinAppSecret;//申请后得到的Secret String
	
	/**
	 * Weixin keeps a second key/secret pair that is separate from the sharing pair above and is
	 * used for login.
	 */
	public String weixinLoginKey;//申请后得到的key 用于微信登录
	public String weixinLoginSecret;//申请后得到的Secret 用于微信登录
			
	/**
	 * 微博
	 */
	public String sinaAppKey;
	public String sinaUid;
	public String sinaCallBackUrl;
	public String sinaAppSecret;//申请后得到的Secret String
	
	/**
	 * 腾讯微博
	 */
	public String tengxunAppSecret;
	public String tengxunAppKey;
	public String tengxunCallBackUrl;
	
	/**
	 * 豆瓣
	 */
	public String douBanAppSecret;
	public String douBanAppKey;
	public String douBanCallBackUrl;
	
	/**
	 * 人人网
	 */
	public String renrenAppKey;
	public String renrenAppSecret;
	public String renrenCallBackUrl;
	
	/**
	 * facebook
	 */
	public String faceBookAppKey;
	public String faceBookAppSecret;
	public String faceBookCallBackUrl;
	
	/**
	 * twitter
	 */
	public String twitterAppKey;
	public String twitterAppSecret;
	public String twitterCallBackUrl;
	
	/**
	 * tumblr
	 */
	public String tumblrAppKey;
	public String tumblrAppSecret;
	public String tumblrCallBackUrl;
	
	/**
	 * Qzone
	 */
	public String QzoneAppKey;
	public String QzoneAppSecret;
	public String QzoneCallBackUrl;
	
	/**
	 * yixin
	 */
	public String yixinAppID;
	
}
