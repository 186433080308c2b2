/*
 * These tests call AlbumUtils.getFolderList against a loopback HttpServer that is started before
 * each test and stopped after it. The handler turns each request's "req" value back into JSON,
 * adds it to received, and replies with the status and answer the test set beforehand. So a test
 * must assign answer before it calls the library. The IAlbum stub points every endpoint at the
 * server's port. JUnit builds a new instance for each test, so received, answer and status start
 * fresh every time.
 */
package cn.garmevio.cloudalbumlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import cn.garmevio.cloudalbumlibs.api.AlbumFolderInfo;
import cn.garmevio.cloudalbumlibs.api.IAlbum;
import cn.garmevio.cloudalbumlibs.utils.AlbumUtils;
import cn.garmevio.cloudalbumlibs.view.cell.AlbumFolderCell;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud album's folder list: AlbumUtils asks the backend through the app's request protocol
 * (one Base64 "req" holding the user and the page) and reads the folders from the answer; a
 * backend that answers an error gives null; a folder's cell shows its name and photo count. A
 * small HTTP server on this machine plays the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudAlbumFoldersTest
{
	/**
	 * Bound in setUp to a port the system picks, so the URLs can only be built after setUp has
	 * run.
	 */
	private HttpServer server;
	/**
	 * Decoded requests in the order they arrive; each test makes one request and reads index 0.
	 */
	private final List<JSONObject> received = new ArrayList<>();
	/**
	 * The body sent for every request; getBytes is called on it, so it must be set before the
	 * first request.
	 */
	private String answer;
	/**
	 * Sent as the HTTP status of every reply; backendErrorGivesNull changes it to 500.
	 */
	private int status = 200;

	/**
	 * Every URL starts with /album/, so the single context set up in setUp catches all of them;
	 * the app name returned here shows up as app_name in the recorded request.
	 */
	private final IAlbum api = new IAlbum()
	{
		// Reads the port at call time, because the server is only bound in setUp.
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

	@Before
	public void setUp() throws Exception
	{
		// Port 0 asks the system for a free port, and backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A context matches its path as a prefix, so one handler serves every endpoint under
		// /album/.
		server.createContext("/album/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			// Everything after the first "req=" is taken as the value and URL-decoded before the
			// Base64 step.
			String req = URLDecoder.decode(query.substring(query.indexOf("req=") + 4), "UTF-8");
			try
			{
				received.add(new JSONObject(new String(Base64.decode(req, Base64.NO_WRAP), "UTF-8")));
			}
			catch(Exception e)
			{
				// The handler may only throw IOException, so a JSON or Base64 failure is wrapped
				// in an unchecked exception.
				throw new RuntimeException(e);
			}
			// The Content-Length must count encoded bytes, not characters, so it is taken from the
			// byte array.
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			try(OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void tearDown()
	{
		server.stop(0);
	}

	private static String folder(String id, String name, int photos)
	{
		return "{\"folder_id\":\"" + id + "\",\"user_id\":\"u1\",\"name\":\"" + name + "\",\"summary\":\"\",\"cat_id\":\"0\","
				+ "\"photo_count\":\"" + photos + "\",\"cover_img_url\":\"\",\"parent_id\":\"0\",\"size\":\"0\",\"order_index\":\"0\","
				+ "\"is_open\":\"0\",\"status\":\"1\",\"project_name\":\"camhomme\",\"add_time\":\"0\",\"update_time\":\"0\"}";
	}

	@Test
	public void listsTheUsersFolders() throws Exception
	{
		// The backend's envelope has two codes: the outer code 200 for the call, and the inner
		// ret_code 0 for the result, with the folders in ret_data.
		answer = "{\"code\":200,\"message\":\"ok\",\"data\":{\"ret_code\":0,\"ret_msg\":\"\",\"ret_data\":["
				+ folder("f1", "Trip", 3) + "," + folder("f2", "Family", 0) + "]}}";

		AlbumFolderInfo info = AlbumUtils.getFolderList("u1", "token1", 1, 20, api);

		// mCode holds the inner ret_code, not the outer code.
		assertEquals(0, info.mCode);
		assertEquals(2, info.folderList.size());
		assertEquals("Trip", info.folderList.get(0).getName());
		assertEquals("3", info.folderList.get(0).getPhotoCount());
		// The user and token travel inside the nested "param" object, while app_name sits at the
		// top level of the request.
		JSONObject param = received.get(0).getJSONObject("param");
		assertEquals("u1", param.getString("user_id"));
		assertEquals("token1", param.getString("access_token"));
		assertEquals("camhomme_android", received.get(0).getString("app_name"));
	}

	@Test
	public void folderCellShowsNameAndPhotoCount()
	{
		answer = "{\"code\":200,\"message\":\"ok\",\"data\":{\"ret_code\":0,\"ret_msg\":\"\",\"ret_data\":[" + folder("f1", "Trip", 3) + "]}}";
		AlbumFolderCell cell = new AlbumFolderCell(RuntimeEnvironment.getApplication());

		// The cell gets the first folder that was parsed, so this test also needs the listing to
		// succeed.
		cell.setFolderInfo(AlbumUtils.getFolderList("u1", "token1", 1, 20, api).folderList.get(0));

		assertEquals("Trip", cell.titleView.getText().toString());
		assertEquals("3", cell.photoNumber.getText().toString());
	}

	@Test
	public void backendErrorGivesNull()
	{
		// A 500 status with a body that is not JSON gives null, not an empty result.
		status = 500;
		answer = "busy";
		assertNull(AlbumUtils.getFolderList("u1", "token1", 1, 20, api));
	}

	@Test
	public void refusedRequestKeepsItsCode()
	{
		// Here the outer code is 200 but ret_code is 10001, so the result is not null: it keeps
		// the code and has an empty folder list.
		answer = "{\"code\":200,\"message\":\"ok\",\"data\":{\"ret_code\":10001,\"ret_msg\":\"token expired\",\"ret_data\":[]}}";
		AlbumFolderInfo info = AlbumUtils.getFolderList("u1", "bad", 1, 20, api);
		assertEquals(10001, info.mCode);
		assertTrue(info.folderList.isEmpty());
	}
}
