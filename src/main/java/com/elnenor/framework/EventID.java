/*
 * Integer IDs for events: a homepage avatar update and a run of material-pack and user-info
 * updates.
 */
package com.elnenor.framework;

public class EventID
{
	/* Homepage:event handling*/
	public static final int HOMEPAGE_UPDATE_MENU_AVATAR	= 100;	//更新菜单中的头像

	/* Event handling */
	public static final int BANNER_CLOUD_OK			= 1;
	/**
	 * The cloud and user-info updates use consecutive values 1 to 9, apart from the homepage event
	 * at 100, so no two events share a value.
	 */
	public static final int BUSINESS_CLOUD_OK		= 2;
	public static final int FRAME_CLOUD_OK			= 3;
	public static final int TEXT_CLOUD_OK			= 4;
	public static final int THEME_CLOUD_OK			= 5;		//主题素材包更新
	public static final int LIGHT_EFFECT_CLOUD_OK	= 6;		//光效素材包更新
	public static final int LOCK_CLOUD_OK			= 7;		//锁图素材包更新
	public static final int FILTER_CLOUD_OK			= 8;		//滤镜素材包更新
	public static final int UPDATE_USER_INFO = 9;//用户信息更新

	
   
}
