/*
 * Holds one theme-unlock rule as parsed from the server: theme id, share type and requirement, all
 * kept as strings.
 */
package com.elnenor.home.info;

public class UnlockTheme{
	
    private String theme_id;

	private String share_type;

	private String required;

	public void setRequired(String required) {
		this.required = required;
	}

	public void setShareType(String share_type) {
		this.share_type = share_type;
	}

	public void setThemeId(String theme_id) {
		this.theme_id = theme_id;
	}

	/**
	 * With private fields and no getters, this is the only way the values are read back out.
	 */
	@Override
	public String toString() {
		return "UnLock{" +
				"theme_id='" + this.theme_id + '\'' +
				", share_type='" + this.share_type + '\'' +
				", required='" + this.required + '\'' +
				'}';
	}
}
