/*
 * Builds the ordered row list for the camera filter picker, and later finds which theme in that
 * list owns a given filter id. getFilterItems appends these rows in order: a head row with the
 * blur and vignette flags, the original-image row, recommend rows for themes that are not fully
 * present, an optional Glitch Art row, rows for fully loaded themes, and a closing download row.
 * findFilterPair scans that same list, matching theme rows by their loaded filters and the
 * original row by id 0. The original filter and the glitch theme are assembled in code, not loaded
 * from storage.
 */
package com.elnenor.camera.filter;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.gl.filter.data.specialeffects.glitch.iml.GlitchData;
import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.PropertyTagStorage;
import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.recyclerview.filter.FilterAdapter;
import com.elnenor.videologlibs.resource.FilterRes;
import com.elnenor.videologlibs.resource.FilterResMgr;
import com.elnenor.videologlibs.resource.ThemeFilterManager;
import com.elnenor.videologlibs.resource.ThemeFilterRes;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.elnenor.mancamera2017.R;

import java.util.ArrayList;

/**
 * Stateless helper: every member is static and the class keeps no fields.
 */
public class FilterListBuilder {

	/**
	 * isSelectBlur and isSelectDark only set flags on the head row. disableLightWaves, when true,
	 * inserts the Glitch Art row between the recommend rows and the loaded theme rows. For each
	 * complete theme, the loaded filter list is written back into the ThemeFilterRes with
	 * setResArr, so the theme objects from mergeFilterResources are changed as a side effect.
	 */
	@NonNull
	public static ArrayList<FilterAdapter.ItemInfo> getFilterItems(Context context, boolean isSelectBlur, boolean isSelectDark, boolean disableLightWaves) {
		System.currentTimeMillis();
		ArrayList<FilterAdapter.ItemInfo> items = new ArrayList<>();

		//第0区的模糊和暗角按钮标签
		FilterAdapter.HeadItemInfo head = new FilterAdapter.HeadItemInfo();
		head.isSelectBlur = isSelectBlur;
		head.isSelectDark = isSelectDark;
		items.add(head);

		//第1区原图
		FilterAdapter.ItemInfo item0 = new FilterAdapter.OriginalItemInfo();
		FilterRes filterRes_1 = getOriginalFilter();
		// The original row gets no id array and a colour argument of 0. findFilterPair treats a
		// row whose m_ex is a FilterRes as this row when asked for id 0.
		item0.setData(null, new String[]{filterRes_1.getName()}, filterRes_1, 0);
		items.add(item0);
		//第2区推荐区:下载后的主题
		ArrayList< ThemeFilterRes > themeFilterRes_arr = ThemeFilterManager.getInstance().mergeFilterResources( context );

		// Loaded themes and recommend rows are gathered into separate lists. This lets recommend
		// rows go first and the glitch row sit between the two groups, whatever order
		// mergeFilterResources returns.
		ArrayList< FilterAdapter.ItemInfo > itemArr = new ArrayList<>();
		ArrayList<FilterAdapter.RecommendItemInfo> recommendArr = new ArrayList<>();

		// 根据类型分类主题元素：分为远程的网络主题，本地的推荐类型主题
		for (ThemeFilterRes themeFilterRes : themeFilterRes_arr) {
			if ( themeFilterRes  == null){
				continue;
			}
			// A theme with no filter ids can never count as complete, so it goes straight to the
			// recommend check in the else branch.
			if( themeFilterRes.getFilterIds() != null && themeFilterRes.getFilterIds().length > 0 ){
				ArrayList< FilterRes > filterRes_arr;
				//主题文件完整~，取得内存里面的主题滤镜
				if(themeFilterRes.getType() == 1 && themeFilterRes.getResArr() != null){
					filterRes_arr = themeFilterRes.getResArr();
				}else{
					//取得主题内的滤镜
					filterRes_arr = FilterResMgr.getInstance().loadFiltersByIds(context, themeFilterRes.getFilterIds() );
				}
				//如果主题滤镜和该主题的滤镜数一致，说明下载完成，这里设置主题内的数组，即更新了下载的主题内的数组
				if( filterRes_arr.size() == themeFilterRes.getFilterIds().length ){
					themeFilterRes.setResArr( filterRes_arr );
					FilterAdapter.ItemInfo item = new FilterAdapter.ItemInfo();
					// Slot 0 holds the theme's own id, thumb and name, and slots 1..n hold its
					// filters in load order, so a theme with 3 filters gives arrays of length 4.
					int [] arr = new int[filterRes_arr.size() + 1];
					Object[] thumb = new Object[filterRes_arr.size() + 1];
					String[] name = new String[filterRes_arr.size() + 1];
					arr[0] = themeFilterRes.getId();
					thumb[0] = themeFilterRes.getThumb();
					name[0] = themeFilterRes.getName();
					FilterRes filt;
					for (int n = 0; n < filterRes_arr.size(); n++){
						filt = filterRes_arr.get(n);
						arr[n+1] = filt.getId();
						thumb[n+1] = filt.getThumb();
						name[n+1] = filt.getName();
					}
					item.setState(Type.State.Normal);
					item.setData(arr, thumb, name, themeFilterRes, ResourceUtils.parseColor( themeFilterRes.getTagColor()  ) );
					//网络主题
					itemArr.add(item);
				}else{
					//文件不完整，还是该主题类型 ， 当做未下载处理
					//推荐区
					FilterAdapter.RecommendItemInfo item_info = getRecommendItem(context, themeFilterRes);
					// getRecommendItem returns null for a theme that is neither in the recommend
					// group nor a still-locked unlock theme; such a theme gets no row at all.
					if(item_info == null) continue;
					//推荐类型主题
					recommendArr.add(item_info);
				}
			}else{
				FilterAdapter.RecommendItemInfo item_info = getRecommendItem(context, themeFilterRes);
				if(item_info == null) continue;
				//推荐类型主题
				recommendArr.add(item_info);
			}
		}
		// Recommend rows come right after the original row, ahead of every theme row.
		items.addAll(recommendArr);
		if (disableLightWaves) {
			// 增加Glitch Art主题
			ThemeFilterRes themeFilterRes = getGlitchTheme(context);
			int [] arr = new int[themeFilterRes.getResArr().size() + 1];
			Object[] thumb = new Object[themeFilterRes.getResArr().size() + 1];
			String[] name = new String[themeFilterRes.getResArr().size() + 1];
			arr[0] = themeFilterRes.getId();
			// The header thumb and name are set here because getGlitchTheme gives the theme only
			// an id, a tjId and its filter list.
			thumb[0] = R.drawable.p2d_filter_list_builder_000c;
			name[0] = "Glitch Art";
			FilterRes filt;
			for (int n = 0; n < themeFilterRes.getResArr().size(); n++){
				filt = themeFilterRes.getResArr().get(n);
				name[n+1] = filt.m_name;
				arr[n+1] = filt.m_id;
				thumb[n+1] = filt.m_thumb;
			}
			FilterAdapter.ItemInfo item = new FilterAdapter.ItemInfo();
			// Unlike the downloaded theme rows, this row also sets m_uri to the theme id.
			item.m_uri = themeFilterRes.getId();
			item.setData(arr, thumb, name, themeFilterRes, Color.parseColor("#53d3ff"));
			items.add(item);
			// isDrawLine is cleared on the last theme row before the download row. The glitch row
			// is that row only when no loaded themes follow it; otherwise the final loaded theme
			// is cleared just below.
			if (itemArr.isEmpty()) {
				item.isDrawLine = false;
			}
		}
		if (!itemArr.isEmpty()) {
			itemArr.get(itemArr.size() - 1).isDrawLine = false;
		}
		items.addAll(itemArr);
		//第3区下载区
		FilterAdapter.DownloadItemInfo item_info_d = new FilterAdapter.DownloadItemInfo();
		// The download row is always last, even when every theme section is empty.
		items.add(item_info_d);
		return items;
	}

	/**
	 * Builds the no-effect entry: id 0, type 1, alpha 100, face skipping off, and one FilterData
	 * with params {1, 100}. A new object is returned on each call.
	 */
	public static FilterRes getOriginalFilter() {
		FilterRes filterRes = new FilterRes();
		filterRes.setId( 0);
		filterRes.setName("原图") ;
		filterRes.setThumb( null  );;
		filterRes.setTjId(0);
		filterRes.setType(  1  );
		filterRes.setAlpha( 100 );
		filterRes.setSkipFace( false );
		FilterRes.FilterData[] filterDatas =  new FilterRes.FilterData[1] ;
		FilterRes.FilterData data = new FilterRes.FilterData()  ;
		data.setRes( R.drawable.p2d_filter_list_builder_0241 );
		data.setIsSkipFace( false );
		data.setParams( new int[]{1, 100} );
		filterDatas[0] = data;
		filterRes.setFilterDatas( filterDatas );
		return filterRes;
	}

	/**
	 * 生成Glitch Art伪主题
	 */
	private static ThemeFilterRes getGlitchTheme(Context context) {
		// The six entries are added to the theme's list in display order. Their ids are 1000006
		// and then 1000001 to 1000005.
		ThemeFilterRes theme = new ThemeFilterRes();
		theme.m_id = 58236;
		theme.m_tjId = 1354921378;
		ArrayList<FilterRes> array = new ArrayList<>();
		theme.setResArr(array);
		FilterRes res;
		FilterRes.FilterData data;
		GlitchData glitchData;

		// 漫画
		res = new FilterRes();
		// This first entry uses filter type 2 and has neither FilterData nor GlitchData, unlike
		// the five type-1 glitch entries that follow.
		res.setFilterType(2);
		res.m_id = 1000006;
		res.m_name = "漫画";
		res.m_thumb = R.drawable.p2d_filter_list_builder_0006;
		res.m_type = 1;
		res.m_tjId = 1352722985;
		res.setAlpha(100);
		res.setVignette(false);
		res.setSkipFace(false);
		array.add(res);

		res = new FilterRes();
		res.setFilterType(1);
		res.m_id = 1000001;
		res.m_name = "动感";
		// Each glitch entry pairs a GlitchData (glitch type plus animation timestamp) as
		// mSpecialEffectData with one FilterData whose resource is a drawable.
		glitchData = new GlitchData();
		glitchData.setGlitchType(1);
		glitchData.setAnimTimeStamp(2190L);
		res.mSpecialEffectData = glitchData;
		res.m_thumb = R.drawable.p2d_filter_list_builder_0008;
		res.m_tjId = 1352721373;
		res.m_type = 1;
		res.setAlpha(100);
		res.setVignette(false);
		res.setSkipFace(false);
		res.m_datas = new FilterRes.FilterData[1];
		data = new FilterRes.FilterData();
		res.m_datas[0] = data;
		res.m_datas[0].m_res = R.drawable.p2d_filter_list_builder_0007;
		// The loop covers every FilterData slot; because the array has length 1, it sets only slot
		// 0, ending with params {1, 100}.
		for (int i = 0; i < res.m_datas.length; i++) {
			res.m_datas[i].m_isSkipFace = false;
			res.m_datas[i].m_params = new int[2];
			res.m_datas[i].m_params = new int[]{1, 100};
		}
		array.add(res);

		// glitch: VHS晃动
		res = new FilterRes();
		res.setFilterType(1);
		res.m_id = 1000002;
		res.m_name = "VHS晃动";
		glitchData = new GlitchData();
		glitchData.setGlitchType(3);
		glitchData.setAnimTimeStamp(4680L);
		res.mSpecialEffectData = glitchData;
		res.m_thumb = R.drawable.p2d_filter_list_builder_0010;
		res.m_tjId = 1352721374;
		res.m_type = 1;
		res.setAlpha(100);
		res.setVignette(false);
		res.setSkipFace(false);
		res.m_datas = new FilterRes.FilterData[1];
		data = new FilterRes.FilterData();
		res.m_datas[0] = data;
		res.m_datas[0].m_res = R.drawable.p2d_filter_list_builder_000a;
		for (int i = 0; i < res.m_datas.length; i++) {
			res.m_datas[i].m_isSkipFace = false;
			res.m_datas[i].m_params = new int[2];
			res.m_datas[i].m_params = new int[]{1, 100};
		}
		array.add(res);

		// glitch: 线性故障
		res = new FilterRes();
		res.setFilterType(1);
		res.m_id = 1000003;
		res.m_name = "线性故障";
		glitchData = new GlitchData();
		glitchData.setGlitchType(4);
		glitchData.setAnimTimeStamp(94L);
		res.mSpecialEffectData = glitchData;
		res.m_thumb = R.drawable.p2d_filter_list_builder_0011;
		res.m_tjId = 1352721375;
		res.m_type = 1;
		res.setAlpha(100);
		res.setVignette(false);
		res.setSkipFace(false);
		res.m_datas = new FilterRes.FilterData[1];
		data = new FilterRes.FilterData();
		res.m_datas[0] = data;
		res.m_datas[0].m_res = R.drawable.p2d_filter_list_builder_0009;
		for (int i = 0; i < res.m_datas.length; i++) {
			res.m_datas[i].m_isSkipFace = false;
			res.m_datas[i].m_params = new int[2];
			res.m_datas[i].m_params = new int[]{1, 100};
		}
		array.add(res);

		// glitch:录像带
		res = new FilterRes();
		res.setFilterType(1);
		res.m_id = 1000004;
		res.m_name = "录像带";
		glitchData = new GlitchData();
		glitchData.setGlitchType(5);
		glitchData.setAnimTimeStamp(5160L);
		res.mSpecialEffectData = glitchData;
		res.m_thumb = R.drawable.p2d_filter_list_builder_000d;
		res.m_tjId = 1352721376;
		res.m_type = 1;
		res.setAlpha(100);
		res.setVignette(false);
		res.setSkipFace(false);
		res.m_datas = new FilterRes.FilterData[1];
		data = new FilterRes.FilterData();
		res.m_datas[0] = data;
		res.m_datas[0].m_res = R.drawable.p2d_filter_list_builder_000e;
		for (int i = 0; i < res.m_datas.length; i++) {
			res.m_datas[i].m_isSkipFace = false;
			res.m_datas[i].m_params = new int[2];
			res.m_datas[i].m_params = new int[]{1, 100};
		}
		array.add(res);

		//四面镜
		res = new FilterRes();
		res.setFilterType(1);
		res.m_id = 1000005;
		res.m_name = "四面镜";
		glitchData = new GlitchData();
		// The mirror entry sets no animation timestamp and calls setBlur where the others call
		// setVignette.
		glitchData.setGlitchType(6);
		res.mSpecialEffectData = glitchData;
		res.m_thumb = R.drawable.p2d_filter_list_builder_000f;
		res.m_tjId = 1352721377;
		res.m_type = 1;
		res.setAlpha( 100);
		res.setBlur( false );
		res.setSkipFace( false);
		res.m_datas = new FilterRes.FilterData[1];
		data = new FilterRes.FilterData();
		res.m_datas[0] = data;
		res.m_datas[0].m_res = R.drawable.p2d_filter_list_builder_000b;
		for (int i = 0; i < res.m_datas.length; i++) {
			res.m_datas[i].m_isSkipFace = false;
			res.m_datas[i].m_params = new int[2];
			res.m_datas[i].m_params = new int[]{1, 100};
		}
		array.add(res);

		return theme;
	}

	/**
	 * Skips head and recommend rows. A theme row matches when one of its loaded filters has
	 * filterResId, giving that theme and that filter; id 0 matches the row whose m_ex is a
	 * FilterRes, with a null theme. The outer scan does not stop at a match, so a later matching
	 * row replaces an earlier one, and with no match both halves are null.
	 */
	@NonNull
	public static PairImpl<ThemeFilterRes, FilterRes> findFilterPair(ArrayList<FilterAdapter.ItemInfo> items, int filterResId) {
		// A null list yields a pair of nulls rather than a null pair.
		if (items == null) return new PairImpl<>(null,null);
		ThemeFilterRes tr = null;
		FilterRes fret = null;
		for (int i = 0; i < items.size(); i++) {
			FilterAdapter.ItemInfo itt = items.get(i);
			if( itt == null || itt instanceof FilterAdapter.HeadItemInfo || itt instanceof FilterAdapter.RecommendItemInfo) continue;
			Object obj = itt.m_ex;
			if( obj instanceof ThemeFilterRes){
				ThemeFilterRes themeFilterRes = (ThemeFilterRes)obj;
				//用户要用的滤镜在该主题内
				ArrayList<FilterRes> arr = themeFilterRes.getResArr();
				// A theme row with no loaded list counts as empty instead of failing.
				int len = arr != null ? arr.size() : 0;
				for(int j = 0; j < len; j++){
					if(arr.get( j ).getId() == filterResId){
						tr = themeFilterRes;
						fret = arr.get(j);
						// break leaves only the inner loop; the outer scan goes on over the later
						// rows.
						break;
					}
				}
			}else if( obj instanceof FilterRes ){
				if (0 == filterResId) {
					// 原图
					fret = (FilterRes)obj;
					tr = null;
				}
			}
		}
		return new PairImpl<>(tr, fret);
	}



	/**
	 * Returns a Need_download row with one thumb and name when the theme is in the recommend
	 * group, or when it is an unlock-recommend theme that PropertyTagStorage has not marked
	 * unlocked. Otherwise it returns null, so an unlocked unlock-recommend theme outside that
	 * group gets no row.
	 */
	@Nullable
	private static FilterAdapter.RecommendItemInfo getRecommendItem(Context context, ThemeFilterRes themeFilterRes) {
		FilterAdapter.RecommendItemInfo item_info = null;
		if(themeFilterRes.getGroup() == ConfigKey.Page.Group.Recommend.getValue()
				|| (themeFilterRes.isUnlockRecommend()
				&& !PropertyTagStorage.isThemeUnlocked(context, themeFilterRes.getId()) )) {
			//显示该主题
			item_info = new FilterAdapter.RecommendItemInfo();
			item_info.setState(Type.State.Need_download);
			item_info.setData(new Object[]{themeFilterRes.getThumb()}, new String[]{themeFilterRes.getName()}, themeFilterRes, ResourceUtils.parseColor( themeFilterRes.getTagColor()  ) );
		}
		return item_info;
	}

}
