package com.elnenor.album;

import android.content.Context;
import android.os.Bundle;

import cn.garmevio.framework2.BaseActivitySite;

import com.elnenor.framework.BaseFwActivity;

/**
 * Test support: an activity of the app's page framework with nothing open yet, for tests that
 * open the album's sites through PageNavigator as the app's pages do.
 */
public class AlbumHost extends BaseFwActivity<BaseActivitySite>
{
	@Override
	protected void onAppMapGate(Context context, Bundle savedInstanceState, boolean isFresh)
	{
	}
}
