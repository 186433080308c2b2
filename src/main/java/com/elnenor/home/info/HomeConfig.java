/*
 * Turns the server's home-configuration JSON into a HomeConfig and, along the way, pushes several
 * values into shared state. The static share and agreement URLs and the share texts are
 * overwritten, and bubble and unlock data are written to SettingCache and saved. parseHomeConfig
 * is the entry point for a raw response. parseUnlockList rebuilds UnlockTheme objects from the
 * same array text that parseHomeConfig stores under "filter_theme_lock". Fields on the returned
 * object keep their defaults (null lists, zero expiry) when their keys are absent.
 */
package com.elnenor.home.info;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.setting.SettingCache;

import app.update.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeConfig  extends ApiResult
{

	/**
	 * These defaults hold until parseHomeConfig finds share_app_url, user_agreement or
	 * permission_course. Because the fields are static, a parsed value replaces the default for
	 * every reader in the process.
	 */
	public static  String shareUrl = "http://app.example/?r=Index/Share";
	public static  String userAgreementUrl = "http://app.example?r=Index/UserAgreement";
	public static  String permissionCourseUrl = "http://app.example?r=Softtext/Guidance&key=";
	
	/**
	 * These share texts follow the same static-overwrite rule, keyed weixin_title,
	 * weixin_subtitle, weibo_title, qq_title and qq_subtitle.
	 */
	public static String weixinTitle = "这个世界欠男生一款自拍软件。";
	public static String weixinSubtitle = "型男相机，首款男生专属自拍APP。";
	public static String weiboTitle = "全世界都认为男生不自拍时，其实这个世界从未给男生一款自拍软件。";
	public static String qqTitle = "这个世界欠男生一款自拍软件。";
	public static String qqSubtitle = "型男相机，首款男生专属自拍APP。";


	/**
	 * Null unless the response has an "unlock" key; an empty array there gives an empty list
	 * rather than null.
	 */
	public ArrayList<UnlockTheme> unlockList;

	public long faceDetectionExpires;
	/**
	 * Stays null when the_first_screen is absent or empty; otherwise holds one item per non-null
	 * array entry, in array order.
	 */
	public List<HomeScreenItem> firstScreen = null;

	
	/**
	 * Returns null for empty input, for a code other than 200 or 205, and for any throwable during
	 * parsing. Code 205 yields a bare HomeConfig with nothing filled in. Static fields and
	 * SettingCache entries set before a throw keep their new values even though null is returned.
	 */
	public static HomeConfig parseHomeConfig(Context context, String data)
	{
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		try
		{
			JSONObject json = new JSONObject(data);
			if (json.getInt("code") == 200) {
				HomeConfig result = new HomeConfig();
				json.getInt("code");
				json.getString("message");
				if (json.has("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if (dataJson.has("ret_code")) {
						result.retCode = dataJson.getInt("ret_code");
					}
					if (dataJson.has("ret_msg")) {
						result.retMsg = dataJson.getString("ret_msg");
					}
					if (dataJson.has("ret_data")) {
						JSONObject retData = dataJson.getJSONObject("ret_data");
						if (retData.has("the_first_screen")) {
							JSONArray firstScreenJArray = retData.getJSONArray("the_first_screen");
							if (firstScreenJArray != null && firstScreenJArray.length() > 0) {
								result.firstScreen = new ArrayList<>();
								int len = firstScreenJArray.length();
								JSONObject itemJO;
								HomeScreenItem item;
								for (int i = 0; i < len; i++) {
									itemJO = firstScreenJArray.getJSONObject(i);
									if (itemJO != null) {
										item = new HomeScreenItem();
										// Missing keys leave the item's defaults, so an entry {}
										// becomes position 0 with a null image and a null link.
										if (itemJO.has("position")) {
											item.setPosition(itemJO.getInt("position"));
										}
										if (itemJO.has("img_url")) {
											item.setImageUrl(itemJO.getString("img_url"));
										}
										if (itemJO.has("href")) {
											item.setHref(itemJO.getString("href"));
										}
										result.firstScreen.add(item);
									}
								}
							}
						}
						if (retData.has("face_detection_expires")) {
							result.faceDetectionExpires = retData.getLong("face_detection_expires");
						}
						if (retData.has("share_app_url")) {
							shareUrl = retData.getString("share_app_url");
						}
						if (retData.has("user_agreement")) {
							userAgreementUrl = retData.getString("user_agreement");
						}
						if (retData.has("permission_course")) {
							permissionCourseUrl = retData.getString("permission_course");
						}
						if (retData.has("weixin_title")) {
							weixinTitle = retData.getString("weixin_title");
						}
						if (retData.has("weixin_subtitle")) {
							weixinSubtitle = retData.getString("weixin_subtitle");
						}
						if (retData.has("weibo_title")) {
							weiboTitle = retData.getString("weibo_title");
						}
						if (retData.has("qq_title")) {
							qqTitle = retData.getString("qq_title");
						}
						if (retData.has("qq_subtitle")) {
							qqSubtitle = retData.getString("qq_subtitle");
						}
						if (retData.has("material_bubble_title")) {
							SettingCache.putString(context, "material_bubble_title", retData.getString("material_bubble_title"));
							SettingCache.save(context);
						}
						if (retData.has("material_bubble_time")) {
							// The cache key carries a _new suffix that the JSON key lacks, so
							// readers of this value use material_bubble_time_new.
							SettingCache.putString(context, "material_bubble_time_new", retData.getString("material_bubble_time"));
							SettingCache.save(context);
						}
						if (retData.has("content_cat_id")) {
							int id = retData.getInt("content_cat_id");

						}
						if (retData.has("unlock")) {
							JSONArray unlockJAr = retData.getJSONArray("unlock");
							// The raw array is cached before its entries are parsed, so it is
							// stored even if a later entry throws and the method returns null.
							SettingCache.putString(context, "filter_theme_lock", String.valueOf(unlockJAr));
							SettingCache.save(context);
							result.unlockList = new ArrayList<>();
							UnlockTheme unlock;
							if (unlockJAr != null && unlockJAr.length() > 0) {
								for (int i = 0; i < unlockJAr.length(); i++) {
									JSONObject unlockJO = unlockJAr.getJSONObject(i);
									unlock = new UnlockTheme();
									if (unlockJO.has("theme_id")) {
										unlock.setThemeId(unlockJO.getString("theme_id"));
									}
									if (unlockJO.has("share_type")) {
										unlock.setShareType(unlockJO.getString("share_type"));
									}
									if (unlockJO.has("required")) {
										unlock.setRequired(unlockJO.getString("required"));
									}
									result.unlockList.add(unlock);
								}
							}
						}
						if (retData.has("tidbit")) {
							String tidbit = retData.getString("tidbit");

						}
					}
				}
				return result;
			} else if (json.getInt("code") == 205 ){
				HomeConfig result = new HomeConfig();
				json.getInt("code");
				json.getString("message");
				return result;
			}
		} 
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Invalid JSON returns null, since the list is created only after the array parses. A
	 * non-object element throws inside the loop, and the list built so far is returned: two good
	 * entries followed by a number give a two-item list.
	 */
	public static ArrayList<UnlockTheme> parseUnlockList(String data) {
		ArrayList<UnlockTheme> unlockTheme = null;
		JSONArray unLockArray = null;
		try {
			unLockArray = new JSONArray(data);
			unlockTheme = new ArrayList<>();
			UnlockTheme unlock;
			if (unLockArray != null && unLockArray.length() > 0) {
				for (int i = 0; i < unLockArray.length(); i++) {
					JSONObject unlockJO = unLockArray.getJSONObject(i);
					unlock = new UnlockTheme();
					if (unlockJO.has("theme_id")) {
						unlock.setThemeId(unlockJO.getString("theme_id"));
					}
					if (unlockJO.has("share_type")) {
						unlock.setShareType(unlockJO.getString("share_type"));
					}
					if (unlockJO.has("required")) {
						unlock.setRequired(unlockJO.getString("required"));
					}
					unlockTheme.add(unlock);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return unlockTheme;
	}


}
