/*
 * Abstract pair of hooks that receive either a result map or a refresh map.
 */
package com.elnenor.videologlibs.activity;

import java.util.HashMap;

public abstract class ResultCallback
{
	public abstract void onResult(HashMap<String, Object> data);

	public abstract void onRefresh(HashMap<String, Object> data);
}
