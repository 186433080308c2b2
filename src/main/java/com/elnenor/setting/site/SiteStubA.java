/*
 * BaseSite built with argument 0 whose openPage throws NullPointerException on every call.
 */
package com.elnenor.setting.site;

import cn.garmevio.framework.BaseSite;

import java.util.HashMap;

public class SiteStubA extends BaseSite 
{
	protected SiteStubA() 
	{
		super(0);
	}

	public void openPage(HashMap<String, Object> params) 
	{
		throw null;
	}

}
