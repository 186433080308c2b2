package com.elnenor.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.paging.PhoneMedia;

import com.elnenor.framework.AppHolder;
import com.elnenor.framework.PageNavigator;
import com.elnenor.home.HomePageMain;
import com.elnenor.mancamera2017.CamHomme;
import com.elnenor.setting.PageSwipeController;
import com.elnenor.setting.SettingCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.concurrent.TimeUnit;

/**
 * The album from the start: the app starts (a later start, past the first-run guide), the home
 * page shows, and its entry to the album (the icon labelled "Template", which opens page 8, the
 * album) slides in the album with the phone's photos; back slides it away, and the entry works again.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumFromHomeTest
{
	private static View findText(View v, String text)
	{
		if(v instanceof TextView && text.contentEquals(((TextView)v).getText())) return v;
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				View found = findText(((ViewGroup)v).getChildAt(i), text);
				if(found != null) return found;
			}
		}
		return null;
	}

	private static <T> T find(View root, Class<T> cls)
	{
		if(cls.isInstance(root)) return cls.cast(root);
		if(root instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)root).getChildCount(); i++)
			{
				T found = find(((ViewGroup)root).getChildAt(i), cls);
				if(found != null) return found;
			}
		}
		return null;
	}

	/** Lets ms pass a frame at a time, running what falls due (the slide re-posts its tick at once). */
	private static void frames(long ms)
	{
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for(long t = 0; t < ms; t += 16)
		{
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			for(int n = 0; n < 100 && !looper.isIdle() && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); n++)
			{
				looper.runOneTask();
			}
		}
	}

	@Test
	public void homeOpensTheAlbumWithThePhonesPhotos() throws Exception
	{
		AlbumTestState.reset();
		// a home of an earlier test in this run may still hold the swipe controller (the home
		// releases it when it closes)
		PageSwipeController.getInstance(RuntimeEnvironment.getApplication()).release();
		Application app = RuntimeEnvironment.getApplication();
		String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(asked);
		shadowOf(app).grantPermissions("android.permission.ACCESS_WIFI_STATE", "android.permission.READ_PHONE_STATE", "android.permission.REORDER_TASKS");
		PhoneMedia phone = PhoneMedia.install();
		phone.addPhoto(PhoneMedia.cameraFolder(), "c1.jpg", 80, 40, Color.RED, 200);
		phone.addPhoto(PhoneMedia.cameraFolder(), "c2.jpg", 80, 40, Color.GREEN, 300);
		SettingCache.putString(app, "app_first_install_open", "false");
		SettingCache.save(app);
		AppHolder.getInstance().SaveVerCode();

		CamHomme activity = Robolectric.buildActivity(CamHomme.class).setup().get();
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		assertTrue(PageNavigator.getCurrentPage(activity) instanceof HomePageMain);
		HomePageMain home = (HomePageMain)PageNavigator.getCurrentPage(activity);

		View entry = findText(home, app.getString(R.string.ui_main_icon_template));
		assertNotNull(entry);
		View icon = (View)entry.getParent();
		icon.layout(0, 0, 120, 120);
		long t = SystemClock.uptimeMillis();
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));

		// The home slides the album in; its scroller re-posts itself at once and reads the clock,
		// so the clock moves on between tasks as on a phone.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		AlbumPageV2 album = null;
		RecyclerView grid = null;
		for(int i = 0; i < 5000 && (grid == null || grid.getAdapter() == null || grid.getAdapter().getItemCount() < 2); i++)
		{
			looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
			if(i % 100 == 99) Thread.sleep(5);
			album = find(home, AlbumPageV2.class);
			grid = album == null ? null : album.findViewById(R.id.recyclerview);
		}
		assertNotNull(album);
		assertEquals(2, grid.getAdapter().getItemCount());

		// Back slides the album away through what opened it, and the home's entry opens it again.
		frames(1000);
		activity.onBackPressed();
		frames(1000);
		assertEquals(0, home.showType);
		assertEquals(home.getHeight(), album.getTranslationY(), 1f);
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 5, 5, 0));
		frames(1000);
		assertEquals(8, home.showType);

		// A page asked for while the album slides in again is refused and leaves the album shown.
		activity.onBackPressed();
		frames(1000);
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 5, 5, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 5, 5, 0));
		PageSwipeController swipe = PageSwipeController.getInstance(app);
		for(int i = 0; i < 1000 && swipe.ready; i++)
		{
			frames(16);
			Thread.sleep(5);
		}
		assertFalse(swipe.ready);
		swipe.openPage(1, null, 200);
		frames(1000);
		assertEquals(8, home.showType);
	}
}
