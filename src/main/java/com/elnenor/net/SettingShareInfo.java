/*
 * Decodes the settings-page share reply into the inherited code and message fields, plus a share
 * title, content, link and image read from data.ret_data. It follows the same rules as
 * ManBaseResInfo.decodeBaseResInfo: code 200 reads every key present, 205 keeps only code and
 * message, and any other code or any thrown error gives null.
 */
package com.elnenor.net;

import org.json.JSONObject;

public class SettingShareInfo extends ManBaseResInfo {

	public static class SettingShareInfoEntry {
		public static final String SHARE_TITLE = "share_title";
		public static final String SHARE_CONTENT = "share_content";
		public static final String SHARE_URL = "share_url";
		public static final String SHARE_IMG = "share_img";
	}

	/**
	 * Each share field stays null unless its key is present inside data.ret_data.
	 */
	public String mShare_title;
	public String mShare_content;
	public String mShare_url;
	public String mShare_img;

	public static SettingShareInfo decodeSettingShareInfo(String result) {
		SettingShareInfo info = null;
		if (result != null) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				if (jsonObj.getInt(ManBaseResEntry.CODE) == 200) {
					info = new SettingShareInfo();
					info.mCode = jsonObj.getInt(ManBaseResEntry.CODE);
					info.mMsg = jsonObj.getString(ManBaseResEntry.MSG);

					if (jsonObj.has(ManBaseResEntry.DATA)) {
						jsonObj = jsonObj.getJSONObject(ManBaseResEntry.DATA);
						if (jsonObj.has(ManBaseResEntry.RET_CODE)) {
							info.mRec_Code = jsonObj.getInt(ManBaseResEntry.RET_CODE);
						}

						if (jsonObj.has(ManBaseResEntry.RET_MSG)) {
							info.mRec_Msg = jsonObj.getString(ManBaseResEntry.RET_MSG);
						}

						// Example:
						// {"code":200,"message":"ok","data":{"ret_data":{"share_url":"u"}}} yields
						// mShare_url "u", the other share fields null and mRec_Code -1.
						if (jsonObj.has(ManBaseResEntry.RET_DATA)) {
							jsonObj = jsonObj.getJSONObject(ManBaseResEntry.RET_DATA);
							if (jsonObj.has(SettingShareInfoEntry.SHARE_TITLE)) {
								info.mShare_title = jsonObj.getString(SettingShareInfoEntry.SHARE_TITLE);
							}
							if (jsonObj.has(SettingShareInfoEntry.SHARE_CONTENT)) {
								info.mShare_content = jsonObj.getString(SettingShareInfoEntry.SHARE_CONTENT);
							}
							if (jsonObj.has(SettingShareInfoEntry.SHARE_URL)) {
								info.mShare_url = jsonObj.getString(SettingShareInfoEntry.SHARE_URL);
							}
							if (jsonObj.has(SettingShareInfoEntry.SHARE_IMG)) {
								info.mShare_img = jsonObj.getString(SettingShareInfoEntry.SHARE_IMG);
							}

						}
					}
				} else if (jsonObj.getInt(ManBaseResEntry.CODE) == 205) {
					info = new SettingShareInfo();
					info.mCode = jsonObj.getInt(ManBaseResEntry.CODE);
					info.mMsg = jsonObj.getString(ManBaseResEntry.MSG);
				}
			} catch (Throwable e) {
				info = null;
				e.printStackTrace();
			}
		}

		return info;
	}
}
