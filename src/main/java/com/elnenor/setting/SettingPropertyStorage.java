/*
 * A lazily created singleton that gives AbsPropertyStorage the "setting_sp" SharedPreferences,
 * opened with MODE_MULTI_PROCESS, and holds one SettingInfo instance. The preferences are fetched
 * on the first GetSp call and cached. getConfig ignores its context.
 */
package com.elnenor.setting;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.framework2.AbsPropertyStorage;

public class SettingPropertyStorage extends AbsPropertyStorage {
	private static SettingPropertyStorage m_instance = null;
	private SharedPreferences sp;
	private SettingInfo config = new SettingInfo();

	private SettingPropertyStorage() {
	}

	@Override
	protected SharedPreferences GetSp(Context context) {
		// Only the first caller's context is used; later calls return the cached instance.
		if (sp == null) {
			sp = context.getSharedPreferences("setting_sp", Context.MODE_MULTI_PROCESS);
		}
		return sp;
	}

	public static SettingInfo getConfig(Context context) {
		return getInstance().config;
	}

	public static SettingPropertyStorage getInstance() {
		if (m_instance == null) {
			m_instance = new SettingPropertyStorage();
		}
		return m_instance;
	}

}
