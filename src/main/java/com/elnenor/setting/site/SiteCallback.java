package com.elnenor.setting.site;

import java.util.HashMap;

/**
 * What a settings page that leaves by itself tells its opener.
 */
public interface SiteCallback
{
	void onBack(HashMap<String, Object> params);
}
