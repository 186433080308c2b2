/*
 * Hosts a theme intro page that fills the screen. On create it builds the page with a callback,
 * then reads a serialized theme resource from the launching intent and hands the page a data map
 * describing it. Both callback methods end the activity with RESULT_OK and put a map under
 * extra_data: either the page's own map or one holding only a refresh_data flag. Video filter
 * themes get a lazily built config wrapper that narrows the resource page types to the filter
 * page; other types get the global config. Pause, resume, back, activity results and destroy are
 * passed on to the page while it exists.
 */
package com.elnenor.videologlibs.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videoalbumlibs.album.ModuleBaseActivity;
import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.ResourceConfigProxy;
import com.elnenor.videologlibs.config.VlogGlobalConfig;
import com.elnenor.videologlibs.resource.AbsThemeRes;
import com.elnenor.videologlibs.resource.ResType;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;

public class ThemeIntroActivity extends ModuleBaseActivity {

	@Nullable
	protected ThemeIntroPage page;

	@Nullable
	IResourceConfig resourceConfig;

	/**
	 * Passed to the page in onCreate, so page actions reach setResult and finish through these two
	 * methods.
	 */
	private ResultCallback resultCallback = new ResultCallback()
	{

		@Override
		public void onResult(HashMap<String, Object> data) {
			Intent intent = new Intent();
			intent.putExtra("extra_data", data);
			setResult(RESULT_OK, intent);
			finish();
		}

		@Override
		public void onRefresh(HashMap<String, Object> data) {
			// Stays false when data is null or holds no refresh_data entry.
			boolean bRefresh = false;
			if(data != null)
			{
				// Map.getOrDefault is only available from API 24 (N), so older devices read the
				// key by hand.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				{
					bRefresh = (Boolean) data.getOrDefault("refresh_data", false);
				}
				else
				{
					Object obj = data.get("refresh_data");
					// On older APIs a value that is not a Boolean is ignored and the flag stays
					// false.
					if(obj instanceof Boolean)
					{
						bRefresh = (boolean)obj;
					}
				}
			}

			Intent intent = new Intent();
			// Only the flag is sent back; any other entries in data are dropped.
			HashMap<String, Object> extra = new HashMap<>();
			extra.put("refresh_data", bRefresh);
			intent.putExtra("extra_data", extra);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	/**
	 * For V_Filter it returns one wrapper, created on the first call and reused until onDestroy
	 * clears it. Any other type, including null, gets the global config fresh on each call.
	 */
	private IResourceConfig getResourceConfig(ResType resType)
	{
		IResourceConfig ret;
		if(resType == ResType.V_Filter)
		{
			if(resourceConfig == null)
			{
				resourceConfig = new ResourceConfigProxy(VlogGlobalConfig.getResourceConfig()) {

					private static final long serialVersionUID = -3569821172109937487L;
					// Caches the narrowed map after the first successful call to
					// getResourcePageTypeMap.
					private volatile HashMap<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> mResourcePageTypeMap;

					@NonNull
					@Override
					public HashMap<ConfigKey.Page.PageType, EnumSet<ConfigKey.Page.Group>> getResourcePageTypeMap() {
						// If super returns null, the field stays null and the lookup is retried on
						// the next call. If no key has type "filter", the map from super is cached
						// and returned unchanged.
						if(mResourcePageTypeMap == null)
						{
							mResourcePageTypeMap = super.getResourcePageTypeMap();

							if(mResourcePageTypeMap != null) {
								// keep only the filter page, limited to the recommend and download groups
								for (ConfigKey.Page.PageType pageType : mResourcePageTypeMap.keySet()) {
									// The first key found with type "filter" wins. For example,
									// {filter→all groups, sticker→…} becomes {filter→{Recommend,
									// Download}}.
									if ("filter".equals(pageType.getType())) {
										// A new map replaces the field, so the map returned by
										// super is not modified here.
										mResourcePageTypeMap = new HashMap<>();
										mResourcePageTypeMap.put(
												pageType,
												EnumSet.of(
														ConfigKey.Page.Group.Recommend,
														ConfigKey.Page.Group.Download
												)
										);
										return mResourcePageTypeMap;
									}
								}
							}
						}
						return mResourcePageTypeMap;
					}
				};
			}
			ret = resourceConfig;
		}
		else
		{
			ret = VlogGlobalConfig.getResourceConfig();
		}
		return ret;
	}

	/**
	 * Does nothing unless the intent carries a theme_res extra that is an AbsThemeRes.
	 */
	private void loadThemeData()
	{
		Intent intent = getIntent();
		if(intent != null && intent.hasExtra("theme_res"))
		{
			Serializable serializable = intent.getSerializableExtra("theme_res");
			if(serializable != null && (serializable instanceof AbsThemeRes))
			{
				AbsThemeRes themeRes = (AbsThemeRes)serializable;
				ThemeItemInfo themeItemInfo = new ThemeItemInfo();
				ResType resType = null;
				String type = themeRes.getThemeType();
				// Only "video_filter" maps to a resource type. Any other value leaves resType
				// null, which is still stored in the map and selects the global config.
				if(!TextUtils.isEmpty(type) && "video_filter".equals(type))
				{
					resType = ResType.V_Filter;
				}
				themeItemInfo.setThemeItemInfoData(this, themeRes, resType);

				HashMap<String, Object> data = new HashMap<>();
				// Inside this map, extra_data holds the ThemeItemInfo. This is separate from the
				// extra_data key that the callback puts in the result intent.
				data.put("extra_data", themeItemInfo);
				data.put("art_id", themeRes.getId());
				data.put("search_key", themeRes.getSearchKey());
				data.put("extra_resource_type", resType);
				data.put("extra_resource_config", getResourceConfig(resType));
				if(page != null)
				{
					page.setData(data);
				}
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// If the page reports that it consumed the result, the default handling is skipped.
		if (page != null && page.handleActivityResult(requestCode, resultCode, data)) {

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// The sense is inverted: when the page's onBackPressed returns false the back press is
		// swallowed. A true result, or having no page, lets the activity handle it as usual.
		if (page != null && !page.onBackPressed()) {

		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The page must exist before loadThemeData runs, because setData is skipped while page is
		// null.
		page = new ThemeIntroPage(this, resultCallback);
		setContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		loadThemeData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (page != null) {
			page.release();
			page = null;
		}
		// Drops the cached filter config so the wrapper is not held after the activity is
		// destroyed.
		resourceConfig = null;
	}

	@Override
	protected void onPause() {
		// The page is hidden before super.onPause and shown before super.onResume.
		if (page != null) {
			page.onHide();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (page != null) {
			page.onShow();
		}
		super.onResume();
	}
}
