/*
 * Works out whether a theme is locked, how it unlocks, and the download state code of its
 * resources, all in applyTheme. The lock check uses the theme's unlock-type string and, for paid
 * or limited-free themes, asks PayApiCore whether the current user or device has access. For the
 * state code, the theme type picks one of its id arrays and a matching DAO. The resources it loads
 * are passed to ShopResourceUtils.validateResources. The public fields keep their defaults until
 * applyTheme runs.
 */
package com.elnenor.resourceShop;

import android.text.TextUtils;

import cn.garmevio.resource.BaseRes;

import com.elnenor.album.tool.UserInfoStorage;
import com.elnenor.framework.AppHolder;
import com.elnenor.pay.PayApiCore;
import com.elnenor.resource.FilterResDao;
import com.elnenor.resource.LightEffectDao;
import com.elnenor.resource.ResType;
import com.elnenor.resource.TextResStore;
import com.elnenor.resource.ThemeRes;
import com.elnenor.utils.BitmapUtils2;

import java.util.ArrayList;

public class ThemeUnlockInfo
{
	public boolean locked = false;
	public String unlockType = "free";//free  pay  share_weixin  5star  limitFree
	public ResType resType;
	/**
	 * 201 is what validateResources returns for an empty list; applyTheme also falls back to it
	 * when the theme is null or has no ids.
	 */
	public int stateCode = 201;
	public int progress = 0;
	public ThemeRes theme;
	public ArrayList<BaseRes> resources;
	public int selectedIndex = -1;

	/**
	 * Overwrites locked, unlockType and stateCode, then always resets resources to a new empty
	 * list and sets resType. An empty or unrecognised m_themeType leaves stateCode at its previous
	 * value.
	 */
	public void applyTheme(ThemeRes theme,ResType type)
	{
		this.theme = theme;
		if (theme != null)
		{
			if (!TextUtils.isEmpty(theme.m_unlock_type))
			{
				// share_weixin and 5star themes stay locked while m_Isunlock is 0; any other value
				// unlocks them.
				if (theme.m_unlock_type.equals("share_weixin"))
				{
					unlockType = "share_weixin";
					if (this.theme.m_Isunlock == 0)
					{
						locked = true;
					}
					else
					{
						locked = false;
					}
				}
				else if (theme.m_unlock_type.equals("5star"))
				{
					unlockType = "5star";
					if (this.theme.m_Isunlock == 0)
					{
						locked = true;
					}
					else
					{
						locked = false;
					}
				}
				else if (theme.m_unlock_type.equals("pay"))
				{
					unlockType = "pay";
					// Uses the stored user id, or the phone id when it is empty. goodsId stays
					// null when the theme has no goodsInfo.
					String token = UserInfoStorage.getUserInfo(AppHolder.getInstance().getApplicationContext(), "user_id");
					if (TextUtils.isEmpty(token))
					{
						token = BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext());
					}
					String goodsId = null;
					if (theme.goodsInfo != null)
					{
						goodsId = theme.goodsInfo.goodsId;
					}
					if (!PayApiCore.hasGoodsAccess(token, goodsId))
					{
						locked = true;
					}
					else
					{
						locked = false;
					}
				}
				else if (theme.m_unlock_type.equals("limitFree"))
				{
					String goodsId = null;
					if (theme.goodsInfo != null)
					{
						goodsId = theme.goodsInfo.goodsId;
					}
					String token = UserInfoStorage.getUserInfo(AppHolder.getInstance().getApplicationContext(), "user_id");
					if (TextUtils.isEmpty(token))
					{
						token = BitmapUtils2.getPhoneId(AppHolder.getInstance().getApplicationContext());
					}
					// Without access the theme is always locked; unlockType stays limitFree only
					// while canBuyGoods allows it, otherwise it becomes pay.
					if (!PayApiCore.hasGoodsAccess(token, goodsId))
					{
						if (PayApiCore.canBuyGoods(goodsId))
						{
							unlockType = "limitFree";
						}
						else
						{
							unlockType = "pay";
						}
						locked = true;
					}
					else
					{
						unlockType = "limitFree";
						locked = false;
					}
				}
				else
				{
					// An unrecognised unlock-type string is treated as free.
					unlockType = "free";
					locked = false;
				}
			}
			else
			{
				unlockType = "free";
				locked = false;
			}


			// Example: a filter theme with three ids, one resource downloaded, gives 202. If all
			// are missing it gives 203, and if all are downloading it gives 201.
			if (!TextUtils.isEmpty(theme.m_themeType))
			{
				if (theme.m_themeType.equals("filter"))
				{
					if (theme.m_filterIDArr != null && theme.m_filterIDArr.length > 0)
					{
						ArrayList<? extends BaseRes> list = FilterResDao.queryByIds(AppHolder.getInstance().getApplicationContext(), theme.m_filterIDArr);
						// Passes null for the missing list because only the summary code is kept.
						stateCode = ShopResourceUtils.validateResources(list, null);
					}
					else
					{
						stateCode = 201;
					}
				}
				else if (theme.m_themeType.equals("light_effect"))
				{
					if(theme.m_light_effectIDArr != null && theme.m_light_effectIDArr.length > 0)
					{
						ArrayList<? extends BaseRes> list = LightEffectDao.queryEffects(AppHolder.getInstance().getApplicationContext(),theme.m_light_effectIDArr);
						stateCode = ShopResourceUtils.validateResources(list, null);
					}
					else
					{
						stateCode = 201;
					}
				}
				else if (theme.m_themeType.equals("text"))
				{
					if (theme.m_textIDArr != null && theme.m_textIDArr.length > 0)
					{
						ArrayList<? extends BaseRes> list = TextResStore.getTextsByIds(AppHolder.getInstance().getApplicationContext(), theme.m_textIDArr);
						stateCode = ShopResourceUtils.validateResources(list, null);
					}
					else
					{
						stateCode = 201;
					}
				}
			}


		}
		else
		{
			// With a null theme, locked and unlockType keep their previous values; only stateCode
			// is reset.
			stateCode = 201;
		}
		resources = new ArrayList<>();
		resType = type;
		this.theme = theme;
	}
}
