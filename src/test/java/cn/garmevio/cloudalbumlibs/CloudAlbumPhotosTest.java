/*
 * The fake backend keeps state: folders maps each folder id to its photo ids, and answer() changes
 * that map on move and delete, so a later listing shows the earlier calls. FolderList subclasses
 * AbsAlbumListTask, and its overridden callbacks store what they receive in fields. Tests wait for
 * those fields with await, which keeps idling the Robolectric main looper in the meantime.
 * request() reads "req" either as Base64 from a GET query or as URL-encoded JSON from a POST form.
 * When expired is set, or the token is not token1, every endpoint answers code 205.
 */
package cn.garmevio.cloudalbumlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import cn.garmevio.cloudalbumlibs.api.IAlbum;
import cn.garmevio.cloudalbumlibs.model.FolderInfo;
import cn.garmevio.cloudalbumlibs.model.PhotoInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A cloud album's photos, as the library's album list (AbsAlbumListTask) asks for them: the photos
 * of a folder are listed, some are moved to another folder and some deleted, each answer reaching
 * the list's callbacks; an expired login lists nothing and says so. A small HTTP server on this
 * machine plays the backend and keeps the folders' photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudAlbumPhotosTest
{
	private HttpServer server;
	/**
	 * The server's handler thread reads and changes this map, so answer() works on it only while
	 * holding its monitor. Insertion order keeps the folder order the same as in setUp.
	 */
	private final Map<String, List<String>> folders = new LinkedHashMap<>();
	/**
	 * Set by a test before it sends any request, and read on the server's thread for each request.
	 */
	private boolean expired;

	private final IAlbum api = new IAlbum()
	{
		private String url(String path)
		{
			return "http://127.0.0.1:" + server.getAddress().getPort() + path;
		}

		public String GetFolderImgListUrl() { return url("/album/folder_img"); }
		public String GetUpdateFolderUrl() { return url("/album/update_folder"); }
		public String GetCloudAlbumStorage() { return url("/album/storage"); }
		public String CreateAlbumFolder() { return url("/album/create_folder"); }
		public String updateAlbumFolder() { return url("/album/update_folder"); }
		public String GetAlbumFolderList() { return url("/album/folder_list"); }
		public String GetMovePhotoUrl() { return url("/album/move_photo"); }
		public String GetDeletePhotoUrl() { return url("/album/delete_photo"); }
		public String GetDeleteFolderUrl() { return url("/album/delete_folder"); }
		public String GetAppName() { return "camhomme_android"; }
		public String GetAppVer() { return "3.2.0"; }
		public String GetMKey() { return "test-device"; }
	};

	/** The album list of one folder, as a host page subclasses it; it records what the library hands it. */
	private class FolderList extends AbsAlbumListTask
	{
		List<PhotoInfo> photos;
		boolean listed;
		/**
		 * -1 means the callback has not fired yet; tests wait until these counts reach 0 or more.
		 */
		int deleted = -1;
		String movedTo;
		int moved = -1;

		/**
		 * initUserIdAndToken is called in the constructor, so the task has its user and token
		 * before any request.
		 */
		FolderList(Context context, String folderId)
		{
			super(context, folder(folderId));
			initUserIdAndToken();
		}

		protected String getUserId() { return "u1"; }
		protected String getAccessToken() { return "token1"; }
		protected IAlbum getIAlbum() { return api; }
		protected void deleteAllTransportInfos() { }
		protected void showProgressDialog1() { }
		protected void hideProgressDialog1() { }
		protected void deleteAlbumSuccess() { }
		protected void deletePhotoSuccess(int photoCount) { deleted = photoCount; }
		protected void movePhotoSuccess(String fromId, String toId, int photoCount) { movedTo = toId; moved = photoCount; }
		protected void onBack() { }
		/**
		 * listed is set even when the list passed in is null, which lets list() stop waiting in
		 * that case too.
		 */
		protected void parsePhotoInfo(List<PhotoInfo> photoInfos) { photos = photoInfos; listed = true; }

		/**
		 * listed is reset first so that a flag left over from an earlier listing cannot end this
		 * wait at once.
		 */
		List<PhotoInfo> list()
		{
			listed = false;
			getFolderImg(1, 20);
			await(() -> listed);
			return photos;
		}
	}

	private static FolderInfo folder(String id)
	{
		FolderInfo info = new FolderInfo();
		info.setFolderId(id);
		return info;
	}

	/**
	 * Checks every 10 ms for up to 30 s. On timeout it returns without failing and leaves the
	 * failure to the next assertion.
	 */
	private static void await(java.util.function.BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 30000; // a loaded machine is slow
		while(!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			// Under Robolectric the main looper only runs posted work when asked, so without this
			// the library's callbacks would never run.
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(10);
			}
			catch(InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	@Before
	public void setUp() throws Exception
	{
		// Both lists are ArrayLists because removeAll and addAll change them, and a list from
		// Arrays.asList has a fixed size.
		folders.put("f1", new ArrayList<>(Arrays.asList("p1", "p2", "p3")));
		folders.put("f2", new ArrayList<>());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/album/", this::answer);
		server.start();
	}

	@After
	public void tearDown()
	{
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws java.io.IOException
	{
		String body;
		try
		{
			JSONObject p = request(exchange).getJSONObject("param");
			String path = exchange.getRequestURI().getPath();
			Object data = "";
			synchronized(folders)
			{
				// The token is checked before the path, so every endpoint, listing included,
				// answers 205 while the login is expired or the token is wrong.
				if(expired || !"token1".equals(p.getString("access_token")))
				{
					body = "{\"code\":205,\"message\":\"login again\",\"data\":{}}";
					send(exchange, body);
					return;
				}
				if(path.endsWith("/folder_img"))
				{
					StringBuilder imgs = new StringBuilder();
					// An unknown folder id makes get return null, and the loop then throws; the
					// catch below turns that into a code 500 reply.
					for(String id : folders.get(p.getString("folder_id")))
					{
						if(imgs.length() > 0) imgs.append(',');
						imgs.append(photo(id));
					}
					data = "{\"img_data\":[" + imgs + "]}";
				}
				else if(path.endsWith("/move_photo"))
				{
					// photo_ids is one comma-joined string; "p1,p2" becomes the list [p1, p2].
					List<String> ids = Arrays.asList(p.getString("photo_ids").split(","));
					folders.get(p.getString("old_folder_id")).removeAll(ids);
					folders.get(p.getString("new_folder_id")).addAll(ids);
				}
				else if(path.endsWith("/delete_photo"))
				{
					folders.get(p.getString("folder_id")).removeAll(Arrays.asList(p.getString("photo_ids").split(",")));
				}
			}
			// Move and delete leave data as "", which is sent as the JSON string ""; a listing
			// puts its img_data object into ret_data instead.
			body = "{\"code\":200,\"message\":\"ok\",\"data\":{\"ret_code\":0,\"ret_msg\":\"\",\"ret_data\":" + (data.equals("") ? "\"\"" : data) + "}}";
		}
		catch(Exception e)
		{
			// Any parsing or lookup failure is answered with code 500 in the body.
			body = "{\"code\":500}";
		}
		send(exchange, body);
	}

	private static void send(HttpExchange exchange, String body) throws java.io.IOException
	{
		byte[] bytes = body.getBytes("UTF-8");
		// The HTTP status is 200 for every reply; refusals and errors show only in the body's
		// code.
		exchange.sendResponseHeaders(200, bytes.length);
		try(OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	/** The app's "req" value: Base64 in a GET's query, url-encoded JSON in a POST's form. */
	private static JSONObject request(HttpExchange exchange) throws Exception
	{
		String query = exchange.getRequestURI().getRawQuery();
		// A GET request carries req in its query; any other request is read from its body as a
		// form.
		if(query != null && query.contains("req="))
		{
			String req = URLDecoder.decode(query.substring(query.indexOf("req=") + 4), "UTF-8");
			return new JSONObject(new String(Base64.decode(req, Base64.NO_WRAP), "UTF-8"));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try(InputStream in = exchange.getRequestBody())
		{
			byte[] buf = new byte[4096];
			int n;
			while((n = in.read(buf)) > 0) out.write(buf, 0, n);
		}
		String form = out.toString("UTF-8");
		// In the form, the value after "req=" is URL-encoded JSON with no Base64 step.
		return new JSONObject(URLDecoder.decode(form.substring(form.indexOf("req=") + 4), "UTF-8"));
	}

	private static String photo(String id)
	{
		return "{\"photo_id\":\"" + id + "\",\"user_id\":\"u1\",\"photo_url\":\"http://127.0.0.1/" + id + ".jpg\",\"photo_volume\":\"100\","
				+ "\"width\":\"60\",\"height\":\"90\",\"is_public\":\"0\",\"create_at\":\"0\",\"add_time\":\"0\",\"update_time\":\"0\","
				+ "\"big_photo_url\":\"\",\"cover_img_url\":\"\",\"source_photo_url\":\"\",\"create_date\":\"\",\"add_date\":\"\"}";
	}

	private static List<String> ids(List<PhotoInfo> photos)
	{
		List<String> out = new ArrayList<>();
		for(PhotoInfo p : photos) out.add(p.getId());
		return out;
	}

	@Test
	public void listMoveAndDeletePhotos()
	{
		Context context = RuntimeEnvironment.getApplication();
		FolderList trip = new FolderList(context, "f1");
		// Worked case: f1 starts with p1, p2, p3, so the first listing returns all three in that
		// order.
		assertEquals(Arrays.asList("p1", "p2", "p3"), ids(trip.list()));

		// Moving "p1,p2" from f1 to f2 leaves f1 with p3 and gives f2 p1 and p2; the callback
		// reports the target f2 and a count of 2.
		trip.movePhoto("f1", "f2", "p1,p2");
		await(() -> trip.moved >= 0);
		assertEquals("f2", trip.movedTo);
		assertEquals(2, trip.moved);
		assertEquals(Arrays.asList("p3"), ids(trip.list()));

		FolderList family = new FolderList(context, "f2");
		// f2 now holds p1 and p2, so deleting p2 leaves p1, and the callback reports 1.
		family.deletePhoto("p2");
		await(() -> family.deleted >= 0);
		assertEquals(1, family.deleted);
		assertEquals(Arrays.asList("p1"), ids(family.list()));
	}

	@Test
	public void expiredLoginListsNothingAndAsksToLogIn()
	{
		expired = true;
		Context context = RuntimeEnvironment.getApplication();
		FolderList trip = new FolderList(context, "f1");
		// With expired set, the listing answers 205, and the test expects no photos and the
		// relogin toast.
		assertNull(trip.list());
		assertEquals(context.getString(R.string.cloud_album_relogin), ShadowToast.getTextOfLatestToast());
	}
}
