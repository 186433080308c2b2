/*
 * Builds picker rows for text themes and collects text resources that can be used right away.
 * getTextGroups turns each text theme whose texts are all stored into a TextGroupRes. getTextItems
 * lays out recommend rows, then one row per group, then a download row, and refills
 * FilterListHelper.limitFreeIds along the way. getUnlockableTexts reads texts back out of such a
 * row list, or queries storage when no list is given.
 */
package com.elnenor.camera.filter;

import android.content.Context;

import cn.garmevio.resource.BaseRes;

import com.elnenor.camera.recyclerView.FilterAdapter;
import com.elnenor.pay.PayApiCore;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ResourceManager;
import com.elnenor.resource.ResourceUtils;
import com.elnenor.resource.TextGroupRes;
import com.elnenor.resource.TextRes;
import com.elnenor.resource.TextResStore;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;

import java.util.ArrayList;

public class TextResourceLoader {

	/**
	 * Holds ResourceManager.dbLock across the theme query and every text lookup. A theme is kept
	 * only if all ids in m_textIDArr resolve, judged by count: 4 ids with 3 texts found drops the
	 * theme.
	 */
	public static ArrayList<TextGroupRes> getTextGroups(Context context){
		synchronized(ResourceManager.dbLock){
			ArrayList<TextGroupRes> group_ls = new ArrayList<TextGroupRes>();
			ArrayList<ThemeRes> theme_ls = ThemeResDao.getThemesByType(context, ResType.TEXT);

			//过滤
			ArrayList<Integer> all = new ArrayList<Integer>();
			for(int i = 0, count = theme_ls.size(); i < count; i++){
				ThemeRes theme = theme_ls.get(i);

				// A theme with no text ids cannot form a group.
				if(theme.m_textIDArr == null || theme.m_textIDArr.length <= 0)continue;
				ArrayList<TextRes> text_ls = TextResStore.getTextsByIds(context, theme.m_textIDArr);
				if (text_ls.size() != theme.m_textIDArr.length){
					continue;
				}

				TextGroupRes add = new TextGroupRes();
				add.m_id = theme.m_id;
				add.m_name = theme.m_name;
				add.m_thumb = theme.m_icon;
				add.m_maskColor = theme.m_tag_color;
				add.m_group = text_ls;
				add.themeRes = theme;

				group_ls.add(add);
			}
			return group_ls;
		}
	}

	public static ArrayList<FilterAdapter.ItemInfo> getTextItems(Context context){
		ArrayList<FilterAdapter.ItemInfo> items = new ArrayList<FilterAdapter.ItemInfo>();
		//推荐区
		ArrayList<ThemeRes> recommend_ls = ThemeResDao.getSortedThemes(context, ResType.TEXT);
		// The shared id list is cleared first, so after the loop it holds only ids from this call.
		FilterListHelper.limitFreeIds.clear();
		for(int i = 0; i < recommend_ls.size(); i++){
			ThemeRes theme = recommend_ls.get(i);

			int[] arr = new int[]{
					theme.m_id
			};
			Object[] thumb = new Object[]{
					theme.m_icon
			};
			String[] name = new String[]{
					theme.m_name
			};
			FilterAdapter.RecommendItemInfo item_info = new FilterAdapter.RecommendItemInfo();
			item_info.themeRes = theme;
			item_info.setResIds(arr);
			item_info.setLogo(thumb, name, theme.m_tag_color);
			item_info.m_ex = theme;

			//解锁处理
			if(theme.m_unlock_type.equals("limitFree") && theme.goodsInfo != null && PayApiCore.isPurchasedGoods(theme.goodsInfo.goodsId)){
				FilterListHelper.limitFreeIds.add(theme.m_id + "");
			}
			// m_type 4 selects style 1, and every other type uses style 0.
			if(theme.m_type != 4){
				item_info.m_style = 0;
			}else{
				item_info.m_style = 1;
			}

			items.add(item_info);
		}

		//列表区
		ArrayList<TextGroupRes> theme_ls = TextResourceLoader.getTextGroups(context);
		for(int i = 0, count = theme_ls.size(); i < count; i++){
			TextGroupRes theme = theme_ls.get(i);
			if(theme == null)continue;
			// Slot 0 is the group header, so a group of 3 texts gives arrays of length 4, and a
			// null group gives length 1.
			int size = 1;
			if(theme.m_group != null){
				size += theme.m_group.size();
			}
			int[] arr = new int[size];
			Object[] thumb = new Object[size];
			String[] name = new String[size];
			arr[0] = theme.m_id;
			thumb[0] = theme.m_thumb;
			name[0] = theme.m_name;
			BaseRes user = null;
			if(theme.m_group != null){
				for(int n = 1; n < size; n++){
					user = theme.m_group.get(n - 1);
					arr[n] = user.m_id;
					thumb[n] = user.m_thumb;
					name[n] = user.m_name;
				}
			}

			FilterAdapter.ItemInfo item_info = new FilterAdapter.ItemInfo();
			item_info.themeRes = theme.themeRes;
			item_info.m_uri = theme.m_id;
			item_info.setData(arr, thumb, name, theme, theme.m_maskColor);
			// Only the final group row has isDrawLine cleared, since the download row follows it.
			if(i == theme_ls.size() - 1){
				item_info.isDrawLine = false;
			}

			if(theme.m_type != 4){
				item_info.m_style = 0;
			}else{
				item_info.m_style = 1;
			}

			items.add(item_info);
		}

		//下载区
		FilterAdapter.DownloadItemInfo item_info_d = new FilterAdapter.DownloadItemInfo();
		items.add(item_info_d);

		return items;
	}

	/**
	 * 获取相机文字中可直接使用的文字
	 */
	public static ArrayList<TextRes> getUnlockableTexts(ArrayList<FilterAdapter.ItemInfo> items, Context context){
		// With a row list, it collects texts from TextGroupRes rows whose unlock is null or free.
		// Without a list, it loads each text theme's texts from storage, keeping them even when
		// some ids are missing, and drops those whose unlock is 5star or share_weixin.
		ArrayList<TextRes> unlockable = new ArrayList<TextRes>();
		if(items != null){
			for(int i = 0; i < items.size(); i++){
				FilterAdapter.ItemInfo item = items.get(i);
				Object ex = item.m_ex;
				if(ex != null){
					if(ex instanceof TextGroupRes){
						TextGroupRes textGroupRes = (TextGroupRes)ex;
						if(textGroupRes.m_group != null && textGroupRes.m_group.size() > 0){
							for(int j = 0; j < textGroupRes.m_group.size(); j++){
								TextRes textRes = textGroupRes.m_group.get(j);
								if(textRes.m_unlock == null || textRes.m_unlock.equals("free")){
									unlockable.add(textRes);
								}
							}
						}
					}
				}
			}
		}else{
			ArrayList<Integer> all = new ArrayList<Integer>();
			ArrayList<ThemeRes> theme_ls = ThemeResDao.getThemesByType(context, ResType.TEXT);
			for(int i = 0, count = theme_ls.size(); i < count; i++){
				ThemeRes theme = theme_ls.get(i);

				if(theme.m_textIDArr == null || theme.m_textIDArr.length <= 0)continue;
				ArrayList<TextRes> text_ls = TextResStore.getTextsByIds(context, theme.m_textIDArr);
				// All texts are added first, and the excluded ones are then removed one at a time.
				unlockable.addAll(text_ls);

				for(int j = 0; j < text_ls.size(); j++){
					TextRes textres = text_ls.get(j);
					if(textres.m_unlock != null){
						if(textres.m_unlock.equals("5star") || textres.m_unlock.equals("share_weixin")){
							unlockable.remove(textres);
						}
					}
				}
			}
		}
		return unlockable;
	}

}
