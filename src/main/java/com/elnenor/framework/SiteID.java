/*
 * Integer IDs for the app's pages and sites. Every constant has a distinct value, grouped into
 * ranges: 1 to 19 for core features, 41 to 49 for content and activity pages, 70 to 75 for
 * settings, management, theme and activity clipping, and 100 to 126 for album, account and ad
 * pages. New IDs must stay clear of all these values to stay unique.
 */
package com.elnenor.framework;

public class SiteID
{
	public static final int HOME				= 1;
	public static final int CAMERA				= 2;
	public static final int BEAUTY				= 3;
	public static final int SHARE				= 4;
	public static final int SETTING				= 5;
	public static final int PICK_PIC			= 6;
	public static final int RESOURCE			= 7;
	public static final int APP_MARKET			= 8;	//应用市场
	public static final int WEBVIEW				= 9;
	public static final int BOOT_IMG			= 10;
	public static final int EDIT				= 11;	//编辑
	public static final int CLIP				= 12;	//裁剪
	public static final int EDITTEXT = 13;//文字功能
	public static final int LIGHTEFFECT = 14;//光效功能
	public static final int GRAFFITI = 15;//涂鸦功能
	public static final int ADJUST				= 16;	//调整
	public static final int MODIFIEDFACE = 17;//改美妆
	public static final int FILTER				= 18;	//滤镜
	public static final int HEIGHTEN = 19;//提亮
	/**
	 * The numbering jumps from 19 to 41 here, and 20 to 40 are unused.
	 */
	public static final int Picture_Size		= 41;	//照片尺寸
	public static final int ContentCenter       = 42;    //内容中心
	public static final int ContentDetail       = 43;    //内容中心详情页
	public static final int FacesShapeIntroduced= 44;    //脸型详情页
	public static final int MaleSolicitationOrderPage = 45;//男士约拍详情页
	public static final int ActivityDetailPage  = 46;    //活动详情页
	public static final int ConfirmJoinActivityPage = 47;//参与活动确认页
	public static final int SharePage			= 48;	//分享页
	public static final int MaleSolicitationOrderPageV2 = 49;//附近和排行

	/**
	 * This value, 75, is declared ahead of the 70 to 74 group but lies above it, and 71 is unused
	 * in that range.
	 */
	public static final int ACTIVITY_CLIP_PAGE = 75;//活动页面裁剪

	/**
	 * 设置页
	 */
	public static final int SETTING_WATERMARK = 70;	//水印

	/**
	 * 管理页
	 */
	public static final int MANAGE = 72;						//管理页

	/**
	 * THEME_INTRO_PAGE and THEME_PAGE take 73 and 74, next to ACTIVITY_CLIP_PAGE at 75.
	 */
	public static final int THEME_INTRO_PAGE = 73;					//主题详情页
	public static final int THEME_PAGE= 74;


	/**
	 * From here the IDs run without gaps from 100 to 126.
	 */
	public static final int ALBUM_FOR_SLIDE         = 100;
	/**设置页因为建议而跳转到登录页*/
	public static final int SETTING_PAGE_SUGEST	    = 101;
	/** 查看大图*/
	public static final int ALBUM_VIEW_BIG_PHOTO    = 102;
	public static final int VIEW_PERMISSION_HELPER    = 103;
	public static final int HOME_PAGE_MAIN			= 104;
	public static final int ALBUM				    = 105;

	/** 新安装的app启动后的引导页*/
	public static final int BOOT_GUIDE_PAGE	     	= 106;
	/** 登录页 */
	public static final int LOGIN	     	        = 107;
	/** 注册页 */
	public static final int REGISTER	     	    = 108;
	/** 完善用户信息页 */
	public static final int ENRICH_USER_INFO	    = 109;
	/** 图标裁剪页面*/
	public static final int ICON_CLIP       	    = 110;
	/** 忘记密码页面*/
	public static final int FORGET_PASSWORD  	    = 111;
	/** 重置新密码页面*/
	public static final int RESET_NEW_PASSWORD  	= 112;
	/** 选择国家及区号*/
	public static final int CHOOSE_COUNTRY_AREA_CODE= 113;
	/** 个人信息设置页面，昵称*/
	public static final int SETTING_NICK_NAME  	    = 114;
	/** 个人信息设置页面，地区*/
	public static final int SETTING_LOCATION  	    = 115;
	/** 完善用户信息页 */
	public static final int COMPLETE_USER_INFO	    = 116;
	/** 裁剪用户头像页面*/
	public static final int CLIP_HEAD_ICON       	= 117;
	/**设置页-美容登录页*/
	public static final int SETTING_BEAUTY_LOGIN	= 118;
	/**设置页-个人信息-第三方登录*/
	public static final int SETTING_THIRD_LOGIN	    = 119;
	/**设置页-选择性别*/
	public static final int SETTING_SEX	            = 120;
	/**用户信息中心*/
	public static final int USER_INFO_CENTER	    = 121;
	/**应用启动广告页面*/
	public static final int BOOT_AD	                = 122;
	/**全屏广告页面*/
	public static final int FULL_SCREEN_AD	        = 123;
	/**活动页面，商城用*/
	public static final int ACTIVITY_SET	        = 124;
	/**举报页面*/
	public static final int ACCUSATION	                = 125;
	/**照片预览*/
	public static final int PREVIEW	                = 126;
}
