/*
 * Starts a local backend once for the class, then calls FaceManager.init and waits for the
 * background fetch to store material 9101 in the FaceImg database. init returns before the fetch
 * ends, so the test polls the database and only then checks the stored name, thumbnail file and
 * download path.
 */
package com.garmevio.changeface_mp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garmevio.changeface_mp.model.bean.FaceImg;
import com.garmevio.changeface_mp.model.database.FaceImgDBHelper;
import com.garmevio.changeface_v.FaceConfig;
import com.garmevio.changeface_v.FaceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The change-face materials come from the backend when the flow starts (FaceManager.init, as the
 * app's start registers it): the list is stored with each thumbnail downloaded beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceMaterialsTest
{
	@BeforeClass
	public static void backend()
	{
		// Started before any test, so init has a server to fetch the material list from.
		local.backend.LocalBackend.start();
	}

	@Test
	public void theMaterialListIsFetchedAndKept() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		FaceManager.getInstance().init(app, new File(app.getFilesDir(), "cf").getPath(), FaceConfig.APP_MAN_CAMERA, "1.0", "ManCamera", false);
		FaceImg img = null;
		// Polls at most 1200 times, 25 ms apart (about 30 s), and stops as soon as the row
		// appears.
		for(int i = 0; i < 1200 && (img = FaceImgDBHelper.getInstance().findByMaterialId(9101)) == null; i++)
		{
			Thread.sleep(25);
		}
		assertNotNull("the backend's material was not kept", img);
		assertEquals("Hero", img.getName());
		// The message is the thumbnail's path, so a failure shows which file is empty or missing.
		assertTrue(img.getThumbFilePath(), new File(img.getThumbFilePath()).length() > 0);
		// The download path ends in the material id plus .zip.
		assertTrue(img.getDownPath(), img.getDownPath().endsWith("/9101.zip"));
	}
}
