/*
 * These tests share a picture from the big view. setUp saves a red picture under works and records
 * it with AlbumDBUtil. It then starts an AlbumHost and opens PageController on photo index 0 with
 * the my-album flag. Each test finds the button by its page_upload label and climbs to the
 * MyButtons parent that takes touches. After a tap, the test checks either the intent the host
 * started or the latest dialog. Whether the share target's package is installed is the only
 * difference between the tests.
 */
package com.elnenor.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenor.album.site.PageController;
import com.elnenor.album.tool.AlbumDBUtil;
import com.elnenor.album.ui.TipDialog;
import com.elnenor.framework.PageNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;

/**
 * Sharing a picture from the big view: the share button hands the picture to WeChat's moments
 * screen; without WeChat on the phone nothing is sent and the failure note shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlbumShareTest
{
	/**
	 * The package whose timeline screen the picture is sent to; only the first test installs it.
	 */
	private static final String WECHAT = "com.tencent.mm";
	private AlbumHost host;
	private String picture;

	@Before
	public void setUp() throws Exception
	{
		AlbumTestState.reset();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		picture = AlbumViewBigTest.savePicture(new File(app.getExternalFilesDir(null), "works"), "w1.jpg", Color.RED);
		// Recorded in the album's database so the big view has this picture at index 0.
		AlbumDBUtil.insertPhoto(app, picture, false);
		host = Robolectric.buildActivity(AlbumHost.class).setup().get();
		HashMap<String, Object> params = new HashMap<>();
		params.put("key_photo_index", 0);
		params.put("key_from_my_album", true);
		PageNavigator.openPage(host, PageController.class, params, 0);
		// Lets the page finish building before the tests search it for the button.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that returns the first view whose text equals the given string exactly.
	 */
	private static View findByText(View v, String text)
	{
		if(v instanceof TextView && text.equals(((TextView)v).getText().toString()))
		{
			return v;
		}
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				View found = findByText(((ViewGroup)v).getChildAt(i), text);
				if(found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	/** A finger down and up on the button, as the page's press-and-release buttons take it. */
	private void tap(View button)
	{
		// Gives the button a 120-pixel square so the touch at (10, 10) lands inside it.
		button.layout(0, 0, 120, 120);
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// Runs what the release posted, so the share has happened or failed before the test
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View shareToMomentsButton()
	{
		View label = findByText(PageNavigator.getTopPage(host), host.getString(R.string.page_upload));
		assertNotNull(label);
		View v = label;
		// The label is a child of the button, and the touch must go to the MyButtons view that
		// reacts to it.
		while(!(v instanceof com.elnenor.strategy.widget.MyButtons))
		{
			v = (View)v.getParent();
		}
		return v;
	}

	@Test
	public void pictureGoesToWeChatMoments()
	{
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = WECHAT;
		// Installing the package and adding its timeline activity lets the share intent resolve to
		// that screen.
		shadowOf(host.getPackageManager()).installPackage(wechat);
		ComponentName moments = new ComponentName(WECHAT, WECHAT + ".ui.tools.ShareToTimeLineUI");
		shadowOf(host.getPackageManager()).addActivityIfNotPresent(moments);

		tap(shareToMomentsButton());

		Intent sent = shadowOf(host).getNextStartedActivity();
		assertNotNull(sent);
		assertEquals(moments, sent.getComponent());
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/*", sent.getType());
		assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void withoutWeChatNothingIsSentAndTheFailureShows()
	{
		tap(shareToMomentsButton());

		// With the package absent no activity is started, and the note shown is a TipDialog.
		assertNull(shadowOf(host).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
	}
}
