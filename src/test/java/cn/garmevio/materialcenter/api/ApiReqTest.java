/*
 * Each call to request() sets the status and body, sends a GET through ApiReq.get with two
 * parameters, and idles the main looper until Outcome's latch counts down. It then asserts that a
 * callback fired and that it ran on the main thread. The handler keeps the raw query in lastQuery
 * so tests can check the parameters that were sent. setUp saves the mancamera.server property,
 * points it at the server and builds the configuration; tearDown puts the property back.
 */
package cn.garmevio.materialcenter.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;
import cn.garmevio.materialcenter.api.listener.ReqListener;

import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

/**
 * A material-center request and how its answer reaches the listener: the query carries the
 * parameters and the configuration's; code 200 fills the entity from "data", 205 is an expired
 * login, any other code or an HTTP error is an exception. The material-center host is pointed at
 * the test's own server by the setting that points the app's hosts at this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiReqTest
{
	private HttpServer server;
	private String body;
	private int status;
	private String lastQuery;
	/**
	 * The value mancamera.server had before the test, or null if it was not set, so tearDown can
	 * restore it exactly.
	 */
	private String before;

	/** An answer whose "data" holds a list of themes. */
	public static class ThemeList extends BaseRespInfo
	{
		/**
		 * Gson fills this from the answer's "data" object by the JSON name "list".
		 */
		@SerializedName("list")
		java.util.List<Theme> list;
	}

	public static class Theme
	{
		@SerializedName("art_id")
		String artId;
		@SerializedName("name")
		String name;
	}

	/**
	 * Each callback records which one fired and counts the latch down. networkInvalid does not set
	 * onMain, so if that path fires, request's main-thread assertion fails.
	 */
	static class Outcome implements ReqListener<ThemeList>
	{
		final CountDownLatch done = new CountDownLatch(1);
		boolean onMain;
		String what;
		ThemeList info;
		int code;

		@Override public void onPreRequest() { }
		@Override public void onSuccess(ThemeList info) { onMain = Looper.myLooper() == Looper.getMainLooper(); what = "success"; this.info = info; done.countDown(); }
		@Override public void onFailure(Call call, Throwable t) { onMain = Looper.myLooper() == Looper.getMainLooper(); what = "failure"; done.countDown(); }
		@Override public void onException(int code, String msg) { onMain = Looper.myLooper() == Looper.getMainLooper(); what = "exception"; this.code = code; done.countDown(); }
		@Override public void networkInvalid() { what = "network"; done.countDown(); }
		@Override public void onExpire() { onMain = Looper.myLooper() == Looper.getMainLooper(); what = "expire"; done.countDown(); }
	}

	@Before
	public void setUp() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The "/" context matches every path, so the request path does not matter to the fake
		// server.
		server.createContext("/", exchange -> {
			lastQuery = exchange.getRequestURI().getRawQuery();
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, bytes.length);
			try(OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
		});
		server.start();
		before = System.getProperty("mancamera.server");
		System.setProperty("mancamera.server", "http://127.0.0.1:" + server.getAddress().getPort());
		// The configuration is built before any request; the app_name in the query comes from
		// here, as aListComesBackFilled checks.
		new MaterialCenterApiConfiguration.Builder().setAppName4ComeFrom("camhomme_android").setAppVer4ComeFrom("1.0")
				.setPrjName4ComeFrom("camhomme").setMaterialCenterAppVer("3.0.0").build();
	}

	@After
	public void tearDown()
	{
		// A property that was not set before is cleared rather than set to null, because
		// System.setProperty rejects a null value.
		if(before == null) System.clearProperty("mancamera.server");
		else System.setProperty("mancamera.server", before);
		server.stop(0);
	}

	private Outcome request(int status, String body) throws Exception
	{
		this.status = status;
		this.body = body;
		Outcome outcome = new Outcome();
		HashMap<String, Object> params = new HashMap<>();
		params.put("page_type", 1);
		params.put("page", 2);
		ApiReq.get(RuntimeEnvironment.getApplication(), "Template/GetTemplateList", params, outcome, ThemeList.class);
		// the answer comes back on the main thread, as the pages need it
		for(int i = 0; i < 3000 && outcome.done.getCount() > 0; i++)
		{
			// Up to 3000 rounds of 10 ms, about 30 s, each one running the tasks posted to the
			// main looper.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(outcome.done.getCount() == 0);
		assertTrue(outcome.onMain);
		return outcome;
	}

	@Test
	public void aListComesBackFilled() throws Exception
	{
		// The extra fields unlock and goods_info have no matching members in Theme and are not
		// read.
		Outcome o = request(200, "{\"code\":200,\"message\":\"ok\",\"data\":{\"list\":[{\"art_id\":\"12\",\"name\":\"Spring\",\"unlock\":\"pay\",\"goods_info\":{\"goods_id\":\"g1\",\"price\":\"6\"}}]}}");
		assertEquals("success", o.what);
		assertEquals(1, o.info.list.size());
		assertEquals("12", o.info.list.get(0).artId);
		assertEquals("Spring", o.info.list.get(0).name);
		// getCode comes from the BaseRespInfo envelope, not from "data".
		assertEquals(200, o.info.getCode());
		// The query is passed as the failure message, so a failed check shows what was actually
		// sent.
		assertTrue(lastQuery, lastQuery.contains("page_type=1") && lastQuery.contains("page=2") && lastQuery.contains("app_name=camhomme_android"));
	}

	@Test
	public void otherCodesAreNotSuccesses() throws Exception
	{
		// Code 205 in a body with HTTP 200 goes to onExpire, not onException.
		assertEquals("expire", request(200, "{\"code\":205,\"message\":\"login\"}").what);
		Outcome o = request(200, "{\"code\":500,\"message\":\"bad\"}");
		assertEquals("exception", o.what);
		assertEquals(500, o.code);
		// An HTTP error status is reported through onException with that status, here 404.
		o = request(404, "none");
		assertEquals("exception", o.what);
		assertEquals(404, o.code);
		// A body that cannot be parsed as JSON also ends in onException.
		assertEquals("exception", request(200, "not json").what);
	}
}
