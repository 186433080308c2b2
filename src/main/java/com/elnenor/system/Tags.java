/*
 * Collects the string keys under which settings tags are stored and looked up. For example,
 * AppInterface passes APP_MODEL to SettingTagMgr.GetTagValue and treats the values "dev" and
 * "beta" as debug mode. The constants fall into groups: camera state and tips, content cache and
 * refresh flags, theme locks and store version markers, logged-in user profile and token fields,
 * camera preference switches, and first-run or red-point markers. What gets stored is each
 * constant's value, not its Java name, so renaming a constant changes nothing at runtime, while
 * editing a value leaves data saved under the old key unreachable.
 */
package com.elnenor.system;

/**
 * Holds only constants and has no instance state.
 */
public class Tags
{
	/**
	 * 应用进入模式
	 */
	public static final String APP_MODEL = "app_mode";

	/**
	 * 应用第一次启动标志
	 */
	public static final String APP_FIRST_INSTALL_OPEN = "app_first_install_open";

	//***************************相机部分相关**********************************************************************
	public static final String CAMERA_MODE = "camera_mode";

	/**
	 * Key for the touch-to-take-picture camera setting, grouped with the other camera keys around
	 * it.
	 */
	public static final String CAMERA_TOUCH_TAKEPIC = "camera_touch_takepic";
	/** 定时自拍 */
	public static final String CAMERA_TIMEING_TAKEPIC = "camera_timeing_takepic";
	/** 极速模式 */
	public static final String CAMERA_FASTAKEN= "camera_fastaken";

	/** 滤镜 */
	public static final String CAMERA_FILTER_ID = "camera_filter";

	/** 可见区域比例 */
	public static final String CAMERA_VISIBLERATIO = "camera_visibleratio";

	/** 相机_气泡提示:浓妆 */
	public static final String CAMERA_FACE_COLOR = "camera_face_color";

	/** 相机_气泡提示:修容 */
	public static final String CAMERA_FACE_CLEAN = "camera_face_clean";

	/**
	 * 相机第一次进是否显示贴图提示
	 */
	public static final String CAMERA_ISFIRST_PATCH = "camera_isfirst_patch";

	/** 贴图中左右列表的ID */
	public static final String CAMERA_LINE_ID = "camera_line_id";

	/** 进入贴图选取界面时需要设置的说明提示 */
	public static final String CAMERA_LINE_TIP = "camera_line_tip";

	/** 进入贴图选取界面时需要设置的说明提示 */
	public static final String CAMERA_LINE_TIP_ANM = "camera_line_tip_anm";

	/** 相机_气泡提示:约拍息屏 */
	public static final String CAMERA_LINE_TIP__SHOW_ANM = "camera_line_tip_anm";

	/** 动效贴图  */
	public static final String CAMERA_PicturePatch_0= "camera_picturepatch_0";

	/** 动效贴图  */
	public static final String CAMERA_PicturePatch_1= "camera_picturepatch_1";

	/** 预览静态贴图  */
	public static final String CAMERA_PreviewPatch_0= "camera_previewpatch_0";

	/** 预览静态贴图  */
	public static final String CAMERA_PreviewPatch_1= "camera_previewpatch_1";

	//***************************系统部分相关**********************************************************************

	/**
	 * 图像内容自动刷新的标志 true：需要自动刷新 false:手动重新获取/刚初始化
	 */
	public static final String CONTENT_ISUPDATE_FLAG = "content_isupdate_flag";
	/**
	 * 图像内容数据的缓存
	 */
	public static final String CONTENT_LISTDATA_CACHE = "content_listdata_cache";
	/**
	 * 美容布局模式
	 */
	public static final String LAYOUTMODE = "layoutmode";
	/**
	 * 进入动效美妆界面的提示
	 */
	public static final String GOODTIPS = "goodtips";
	/**
	 * 进入动效美妆界面的滑动提示
	 */
	public static final String SHARETIPS = "sharetips";

	/** 免费赠送 */
	public static final String FREE_CREDIT = "free_credit";

	/** 最后一次登录时间 */
	public static final String LAST_LOGIN_TIME = "last_login_time";


	/**
	 * Only a prefix: callers append a theme id, so theme 12 is tracked under "theme_lock_id_12",
	 * giving one entry per theme.
	 */
	public static final String THEME_UNLOCK = "theme_lock_id_"; //+theme_id

	/**
	 * Paired with FILTER_THEME_UNLOCKED just below; the two values differ only in their lock
	 * versus unlock suffix, so they are separate entries.
	 */
	public static final String FLITER_THEME_LOCK = "filter_theme_lock";

	public static final String FILTER_THEME_UNLOCKED = "filter_theme_unlock";

	/**
	 * Store version markers come in OLD/NEW pairs for four categories (general, text, filter and
	 * light effect), and each pair holds two separate values.
	 */
	public static final String OLD_STORE_VERSION = "old_store_version";
	public static final String NEW_STORE_VERSION = "new_store_version";
	public static final String OLD_STORE_TEXT_VERSION = "old_store_text_version";
	public static final String NEW_STORE_TEXT_VERSION = "new_store_text_version";
	public static final String OLD_STORE_FILTER_VERSION = "old_store_filter_version";
	public static final String NEW_STORE_FILTER_VERSION = "new_store_filter_version";
	public static final String OLD_STORE_LIGHT_EFFECT_VERSION = "old_store_light_effect_version";
	public static final String NEW_STORE_LIGHT_EFFECT_VERSION = "new_store_light_effect_version";


	public static final String FACES_SHAPE_INTER = "faces_shape_inter";

	public static final String ZONE_NUM = "zone_num";


	/**
	 * User profile keys follow. Several use camelCase values such as "nickName" rather than the
	 * snake_case used elsewhere, so a lookup must go through the constant and not a retyped
	 * string.
	 */
	public static final String USER_ID = "user_id";
	public static final String USER_STATUS = "status";
	public static final String NICK_NAME = "nickName";
	public static final String HEAD_ICON_URL = "head_icon_url";
	public static final String THIRD_LOGIN_IS_FIRST = "third_login_is_first";

	/**
	 * Token and device keys for the logged-in session, stored beside the profile fields above.
	 */
	public static final String REFRESH_TOKEN = "refreshToken";
	public static final String ACCESS_TOKEN = "accessToken";
	public static final String DEVICE_MARK = "deviceMark";

	public static final String EXPIRE_TIME = "expireTime";
	public static final String UPDATE_TIME = "updateTime";

	public static final String APP_ID = "appId";
	public static final String LOGIN_TYPE = "login_type";

	public static final String MOBILE = "mobile";
	public static final String SEX = "sex";
	public static final String SIGNATURE = "signature";
	public static final String USER_SPACE = "user_space";
	/**
	 * The birth date is split across three keys for year, month and day rather than held in one
	 * combined value.
	 */
	public static final String BIRTH_YEAR = "birth_year";
	public static final String BIRTH_MONTH = "birth_month";
	public static final String BIRTH_DAY = "birth_day";
	public static final String LOCATION_ID = "location_id";

	public static final String ADD_TIME = "addTime";
	public static final String REGISTER_TIME = "register_time";
	public static final String UPLOAD_USER_PIC_SWITCH = "upload_user_pic_switch";//标记云相册的显示标识


	/**
	 * Camera preference keys; each value begins with "cmr_", which keeps them apart from the
	 * "camera_" keys in the camera section above.
	 */
	public static final String CMR_IMG_QUALITY = "cmr_img_quality";
	public static final String CMR_SHUTTER_SOUND = "cmr_shutter_sound";
	public static final String CMR_WATERMAEK = "cmr_watermark";
	public static final String CMR_SAVE_IMG_TO_SYS = "cmr_save_img_to_sys";
	public static final String CMR_SOUND_WHEN_READ_TIME = "cmr_sound_when_read_time";
	public final static String CMR_ADD_TIME_WHEN_SHOT = "cmr_add_time_when_shot";
	public static final String CMR_OPEN_CAMERA_WHEN_ENTER = "cmr_open_camera_when_enter";
	public static final String CMR_SELF_TIMER_MIRROR = "cmr_self_timer_mirror";
	public static final String CMR_CONTOUR_OPTIMIZATION = "cmr_countour_optimization";
	public static final String CMR_ONLY_SAVE_TO_MY_ALBUM = "cmr_only_save_to_my_album";

	/**
	 * First-time markers for red-point badges: one general, one for the material shop.
	 */
	public static final String RED_POINT_TIP_FIRST ="red_point_tip_first";
	public static final String RED_POINT_MATERIAL_SHOP_FIRST="red_point_material_shop_first";

	/**
	 * Keys for the id lists shown on the first page of the text, filter and light effect theme
	 * lists.
	 */
	public static final String THEME_TEXT_PAGE_ONE_IDS = "theme_text_page_one_ids";
	public static final String THEME_FILTER_PAGE_ONE_IDS = "theme_filter_page_one_ids";
	public static final String THEME_LIGHT_EFFECT_PAGE_ONE_IDS = "theme_light_effect_page_one_ids";

	public static final String OPEN_APP_RECORD = "open_app_record";
	/**标记ulsee版本库过期的标识**/
	public static final String ULSEE_Sdk_OutOfDate = "ULSeeSdkOutOfDate";

	/**
	 * Separate from the OLD/NEW store version keys above, which have their own names and entries.
	 */
	public static final String NEW_APP_VERSION = "new_app_version";
}
