/*
 * Checks AbsDownloadMgr against an HttpServer on a free local port; the server serves one zip at
 * /res/f01.zip and answers 404 to anything else. PackRes is a one-file resource: OnBuildPath names
 * its download, OnBuildData unpacks it and OnDownloadComplete records the outcome. Recorder logs
 * the manager's callbacks in order. Those callbacks reach the main looper, so waitFor keeps idling
 * it until the expected number has arrived.
 */
package cn.garmevio.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.garmevio.zip.Zip;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The download managers' rules: a resource's files come from the server into its folder, the
 * package is unpacked and the caller hears the outcome on the main thread; a missing file fails the
 * download and leaves nothing behind; files already on disk need no network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceDownloadTest
{
	private HttpServer server;
	private String base;
	private File dir;
	private Mgr mgr;

	/** A package resource: slot 0 its zip, unpacked into the save folder once downloaded. */
	static class PackRes extends BaseRes
	{
		String zipUrl;
		String folder;
		String unpacked;
		/**
		 * Boxed so it stays null until OnDownloadComplete runs; the failing test unboxes it, so
		 * that callback must have run.
		 */
		Boolean completed;

		PackRes(String folder, String zipUrl)
		{
			super(1);
			this.folder = folder;
			this.zipUrl = zipUrl;
			// m_type starts at 4 and becomes 2 only after a successful unpack, which lets the
			// tests tell whether OnBuildData ran.
			m_type = 4;
		}

		@Override
		public String GetSaveParentPath()
		{
			return folder;
		}

		@Override
		public void OnBuildPath(DownloadTaskThread.DownloadItem item)
		{
			item.m_urls = new String[]{zipUrl};
			// The save path is the folder plus the file name taken from the URL, so f01.zip?v=3 is
			// saved as f01.zip. The on-disk test writes its zip at this same path.
			item.m_paths = new String[]{folder + File.separator + AbsDownloadMgr.GetFileName(zipUrl)};
		}

		@Override
		public void OnBuildData(DownloadTaskThread.DownloadItem item)
		{
			try
			{
				// Unpacks into an unzip folder next to the zip. Any failure is rethrown unchecked,
				// since the override declares no checked exceptions.
				Zip.UnZipFolder(item.m_paths[0], folder + File.separator + "unzip", false);
				unpacked = folder + File.separator + "unzip";
				m_type = 2;
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		}

		@Override
		public void OnDownloadComplete(DownloadTaskThread.DownloadItem item, boolean success)
		{
			completed = success;
		}
	}

	static class Mgr extends AbsDownloadMgr
	{
		Mgr(Context context, String path)
		{
			super(context, path);
		}

		@Override
		protected void InitData(Context context)
		{
		}
	}

	static class Recorder implements AbsDownloadMgr.Callback2
	{
		final ArrayList<String> events = new ArrayList<>();

		@Override public void OnProgress(int id, IDownload res, int progress) { }
		@Override public void OnComplete(int id, IDownload res) { events.add("complete"); }
		@Override public void OnFail(int id, IDownload res) { events.add("fail"); }
		@Override public void OnGroupProgress(int id, IDownload[] arr, int progress) { }
		@Override public void OnGroupComplete(int id, IDownload[] arr) { events.add("group-complete"); }
		@Override public void OnGroupFail(int id, IDownload[] arr) { events.add("group-fail"); }
	}

	/**
	 * Builds an in-memory zip with one UTF-8 text entry, used both as the server's package and as
	 * a file placed on disk.
	 */
	private static byte[] zipOf(String name, String text) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	@Before
	public void setUp() throws Exception
	{
		final byte[] pack = zipOf("f01/filter.json", "{\"id\":\"7\"}");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if(exchange.getRequestURI().getPath().equals("/res/f01.zip"))
			{
				exchange.sendResponseHeaders(200, pack.length);
				try(OutputStream out = exchange.getResponseBody()) { out.write(pack); }
			}
			else
			{
				// Length -1 sends no body, and closing the exchange ends the 404 response.
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		dir = Files.createTempDirectory("res").toFile();
		// The manager works in tmp under the test's temp folder; the first test expects tmp to be
		// empty after a finished download.
		mgr = new Mgr(RuntimeEnvironment.getApplication(), new File(dir, "tmp").getPath());
	}

	@After
	public void tearDown()
	{
		server.stop(0);
	}

	private void waitFor(Recorder rec, int count) throws Exception
	{
		for(int i = 0; i < 3000 && rec.events.size() < count; i++) // at most 30 s: a loaded machine is slow
		{
			Thread.sleep(10);
			// Callbacks posted to the main looper run only when it is idled, so each pass runs
			// them. On timeout the loop ends without failing and leaves the asserts to report it.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void downloadsUnpacksAndTellsTheCaller() throws Exception
	{
		PackRes res = new PackRes(dir.getPath(), base + "/res/f01.zip?v=3");
		Recorder rec = new Recorder();
		mgr.DownloadRes(res, false, rec);
		waitFor(rec, 1);

		assertEquals("[complete]", rec.events.toString());
		assertTrue(res.completed);
		assertEquals(2, res.m_type);
		assertEquals("{\"id\":\"7\"}", new String(Files.readAllBytes(new File(res.unpacked, "f01/filter.json").toPath()), "UTF-8"));
		assertEquals(0, mgr.GetStateById(res.m_id, PackRes.class));
		assertArrayEquals(new String[0], new File(dir, "tmp").list());
	}

	@Test
	public void aMissingFileFailsTheGroupAndLeavesNoFile() throws Exception
	{
		PackRes good = new PackRes(new File(dir, "a").getPath(), base + "/res/f01.zip");
		PackRes missing = new PackRes(new File(dir, "b").getPath(), base + "/res/gone.zip");
		Recorder rec = new Recorder();
		mgr.DownloadRes(new IDownload[]{good, missing}, false, rec);
		// Three callbacks are expected: complete for the good resource, fail for the missing one,
		// and group-fail last because one member failed.
		waitFor(rec, 3);

		assertTrue(rec.events.contains("complete"));
		assertTrue(rec.events.contains("fail"));
		assertEquals("group-fail", rec.events.get(rec.events.size() - 1));
		// The missing resource got a failed completion, was never unpacked, kept type 4 and left
		// no partial gone.zip behind.
		assertFalse(missing.completed);
		assertNull(missing.unpacked);
		assertEquals(4, missing.m_type);
		assertFalse(new File(dir, "b/gone.zip").exists());
	}

	@Test
	public void filesOnDiskNeedNoNetwork() throws Exception
	{
		PackRes res = new PackRes(dir.getPath(), base + "/res/absent.zip");
		// With no file at the path, FastDownloadRes returns false; once the zip is written there,
		// it returns true and unpacks it. The server answers 404 for absent.zip, so the success
		// can only come from disk.
		assertFalse(AbsDownloadMgr.FastDownloadRes(res, false));
		Files.write(new File(dir, "absent.zip").toPath(), zipOf("x/a.txt", "a"));
		assertTrue(AbsDownloadMgr.FastDownloadRes(res, false));
		assertTrue(new File(res.unpacked, "x/a.txt").exists());
	}

	@Test
	public void fileNamesComeFromTheUrl()
	{
		// The query and fragment are dropped from the name. GetImgFileName turns cover.png into
		// cover.img and returns null for null.
		assertEquals("f01.zip", AbsDownloadMgr.GetFileName("http://h/a/f01.zip?v=1#x"));
		assertEquals("cover.img", AbsDownloadMgr.GetImgFileName("http://h/a/cover.png"));
		assertNull(AbsDownloadMgr.GetImgFileName(null));
	}
}
