/*
 * Hosts the points screen: reads the user id and app name from the "data" bundle of the launching
 * intent, then adds MyWalletIntegrationFragment to R.id.container_integration unless one is
 * already there under its tag. The fragment reads the user id back through getWalletUserId.
 */
package com.elnenor.datingwalletlib.integration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.util.statusbar.StatusBarUtils;

public class WalletIntegrationActivity extends BaseWalletAppCompatActivity
{
	private String userId;
	private String appName;
	private MyWalletIntegrationFragment integrationFragment;
	
	private void parseIntent(Intent intent)
	{
		if (intent != null)
		{
			Bundle bundle = intent.getBundleExtra("data");
			userId = bundle.getString("userId");
			appName = bundle.getString("appName");
			bundle.getString("appVersion");
		}
	}
	
	private void addIntegrationFragment()
	{
		FragmentManager fm = getSupportFragmentManager();
		
		// a restored fragment is already attached to the container
		if (fm.findFragmentByTag("MyWalletIntegrationFragment") == null)
		{
			// integrationFragment is assigned only here, so after a restore it stays null even
			// though a fragment is showing.
			integrationFragment = new MyWalletIntegrationFragment();
			// The tag is the one the lookup above checks, so the two must change together.
			fm.beginTransaction().add(R.id.container_integration, integrationFragment,
					"MyWalletIntegrationFragment").commit();
		}
	}
	
	public String getAppName()
	{
		return appName;
	}
	
	public String getWalletUserId()
	{
		return userId;
	}
	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_activity_integration);
		// Sets a white status bar to match the white toolbar screen.
		StatusBarUtils.setStatusBarColor(this, Color.WHITE);
		// The fragment reads userId through requestNoTitle while creating its view, so parsing comes
		// first.
		parseIntent(getIntent());
		addIntegrationFragment();
	}
}
