package com.elnenor.setting;

import com.elnenor.utils.StoragePaths;

/**
 * The settings that SettingPropertyStorage hands out: where photos are saved (the phone's camera
 * folder).
 */
public class SettingInfo {
	public String getPhotoSavePath() {
		return StoragePaths.getCameraFolder();
	}
}
