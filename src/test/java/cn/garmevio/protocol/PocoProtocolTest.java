/*
 * Checks PocoProtocol's Get and Post against an HttpServer on a free local port. /api records each
 * request and answers 200 with a fixed JSON body; /down always answers 503. Each test calls the
 * client, then decodes the entries /api stored in received, one per request, to check the query,
 * content type and body; md5 recomputes the expected signature.
 */
package cn.garmevio.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The backend's request protocol that the ads, statistics, credits and cloud album calls go
 * through: one signed "req" JSON, Base64 in a GET's query or a form field of a POST. Runs against a
 * small server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PocoProtocolTest {
    private HttpServer server;
    private String base;
    /**
     * Each entry joins the raw query, the Content-Type header and the body with newlines; a
     * request without a query stores the text null as its first line.
     */
    private final ArrayList<String> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which base then reads back from the started
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = is.read(buf)) > 0) in.write(buf, 0, n);
            }
            received.add(exchange.getRequestURI().getRawQuery() + "\n" + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + in.toString("UTF-8"));
            byte[] body = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/down", exchange -> {
            // A non-200 status with a short body, used to check that the client returns null
            // instead of the body.
            exchange.sendResponseHeaders(503, 4);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("busy".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes, two digits per byte, so the result is always 32
     * characters.
     */
    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void aGetCarriesTheSignedRequestInItsQuery() throws Exception {
        JSONObject params = new JSONObject().put("pos", "boot");
        byte[] body = PocoProtocol.Get(base + "/api?r=ad/list", "1.2.0", "camhomme_android", false, "imei-1", params, null);

        assertEquals("{\"code\":200}", new String(body, StandardCharsets.UTF_8));
        String query = received.get(0).split("\n")[0];
        assertTrue(query, query.startsWith("r=ad/list&req="));
        // The req value is URL-decoded, then Base64-decoded, then parsed as JSON. It holds the
        // version, os type, app name, encryption flag and device id, with the caller's params
        // under param.
        JSONObject req = new JSONObject(new String(Base64.decode(URLDecoder.decode(query.substring("r=ad/list&req=".length()), "UTF-8"), Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals("1.2.0", req.getString("version"));
        assertEquals("android", req.getString("os_type"));
        assertEquals("camhomme_android", req.getString("app_name"));
        assertEquals(0, req.getInt("is_enc"));
        assertEquals("imei-1", req.getString("imei"));
        assertEquals("boot", req.getJSONObject("param").getString("pos"));
        // The expected sign_code is the MD5 of the params JSON between the two fixed strings, with
        // the first 5 and the last 8 hex digits cut off: characters 5 to 23, which is 19 of the
        // 32.
        String sign = md5("poco_" + params + "_app");
        assertEquals(sign.substring(5, sign.length() - 8), req.getString("sign_code"));
    }

    @Test
    public void aPostSendsTheRequestAsAFormAndItsFilesAsParts() throws Exception {
        PocoProtocol.Post(base + "/api", "1.2.0", "camhomme_android", false, "imei-1", new JSONObject().put("user_id", "7"), null, null);
        // The limit of 3 keeps a body that contains newlines in one piece. In a plain POST the
        // body is req= followed by the URL-encoded JSON, which the test parses without a Base64
        // step.
        String[] form = received.get(0).split("\n", 3);
        assertEquals("application/x-www-form-urlencoded", form[1]);
        JSONObject req = new JSONObject(URLDecoder.decode(form[2].substring("req=".length()), "UTF-8"));
        assertEquals("7", req.getJSONObject("param").getString("user_id"));

        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mark.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(new byte[]{1, 2, 3});
        }
        HashMap<String, String> files = new HashMap<>();
        files.put("file", pic.getPath());
        // A files map turns the request into multipart: a file part named by the map key, with its
        // filename taken from the path, next to a req part.
        PocoProtocol.Post(base + "/api", "1.2.0", "camhomme_android", false, "imei-1", new JSONObject(), null, files);
        String multipart = received.get(1);
        assertTrue(multipart, multipart.contains("multipart/form-data"));
        assertTrue(multipart, multipart.contains("name=\"file\"; filename=\"mark.png\""));
        assertTrue(multipart, multipart.contains("name=\"req\""));
    }

    @Test
    public void anAnswerOtherThan200GivesNothing() throws Exception {
        // Both calls get /down's 503, and each is expected to return null rather than the busy
        // body.
        assertNull(PocoProtocol.Get(base + "/down", "1.2.0", "camhomme_android", false, "imei-1", null, null));
        assertNull(PocoProtocol.Post(base + "/down", "1.2.0", "camhomme_android", false, "imei-1", null, null, null));
    }
}
