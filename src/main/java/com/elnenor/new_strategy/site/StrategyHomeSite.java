/*
 * Entry site of the strategy section: it opens login, goes back to home, and opens MoreManSite or
 * StrategyCollectionSite with the caller's context and info map passed straight to PageNavigator.
 */
package com.elnenor.new_strategy.site;

import android.content.Context;

import com.elnenor.account.site.activity.LoginActivitySite;
import com.elnenor.framework.PageNavigator;
import com.elnenor.strategy.site.BaseStrategySite;

import java.util.HashMap;

public class StrategyHomeSite extends BaseStrategySite
{


	@Override
	public void openLogin(Context context, HashMap<String, Object> hashMap)
	{
		/** 调用登录跳转接口*/
		LoginActivitySite.openLoginActivity(context);
	}

	/** 进入首页 */
	public void openHome(Context context)
	{
		PageNavigator.back(context, null,  1);
	}

	/** 跳转更多男生装备攻略 */
	public void openMoreMan(Context activity, HashMap<String, Object> info)
	{
		// The info map is handed to PageNavigator unchanged; nothing here copies or checks it.
		PageNavigator.open(activity, MoreManSite.class, info, 1);
	}

	/** 收藏列表页 */
	public void openCollection(Context activity, HashMap<String, Object> info)
	{
		PageNavigator.open(activity, StrategyCollectionSite.class, info, 1);
	}


}
