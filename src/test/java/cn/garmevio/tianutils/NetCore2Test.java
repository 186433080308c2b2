/*
 * Before each test, starts a JDK HttpServer on a free loopback port, and stops it after. It has
 * four routes: /config returns a small JSON body, /missing returns 404, /cut starts a 200 reply
 * and then throws, and /post records the request's Content-Type and body in received. Tests call
 * HttpGet and HttpPost and inspect the NetMsg state code and data, including the variant that
 * writes the body to a file instead of m_data. A refused connection is produced by binding a
 * ServerSocket for a free port and closing it before the call.
 */
package cn.garmevio.tianutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's HTTP calls (home config, ads, resources, statistics) all go through NetCore2; the home
 * page stays usable because a call that fails comes back as code -1 instead of throwing. Runs
 * against a small server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetCore2Test {
    private HttpServer server;
    private String base;
    private final ArrayList<String> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the actual port after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] body = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            byte[] body = "not here".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/cut", exchange -> {
            // Length 0 selects chunked encoding, so the client cannot know the body size. Throwing
            // after a partial write drops the connection mid-body.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            out.write("{\"co".getBytes(StandardCharsets.UTF_8));
            out.flush();
            throw new java.io.IOException("connection dropped");
        });
        server.createContext("/post", exchange -> {
            // The request body is read fully before replying, so received holds the whole form or
            // multipart.
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = is.read(buf)) > 0) in.write(buf, 0, n);
            }
            // Stored as Content-Type, a newline, then the body decoded as UTF-8, in request order.
            received.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + in.toString("UTF-8"));
            // The length 2 is the byte count of "ok".
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getReadsTheBodyOrSavesItToAFile() throws Exception {
        NetCore2.NetMsg msg = new NetCore2().HttpGet(base + "/config");
        assertEquals(200, msg.m_stateCode);
        assertArrayEquals("{\"code\":200}".getBytes(StandardCharsets.UTF_8), msg.m_data);

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/config.json");
        NetCore2.NetMsg saved = new NetCore2().HttpGet(base + "/config", null, file.getPath(), null);
        assertEquals(200, saved.m_stateCode);
        assertNull(saved.m_data);
        assertEquals("{\"code\":200}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void failuresComeBackAsCodesNotExceptions() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/missing.bin");
        // A 404 comes back as its own code rather than -1, and no file is left at the target path.
        NetCore2.NetMsg notFound = new NetCore2().HttpGet(base + "/missing", null, file.getPath(), null);
        assertEquals(404, notFound.m_stateCode);
        assertFalse(file.exists());

        int closedPort;
        // The socket closes when the try block ends, so nothing listens on that port when the
        // request is made, unless another process takes it in between.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        NetCore2.NetMsg refused = new NetCore2().HttpGet("http://127.0.0.1:" + closedPort + "/config");
        assertEquals(-1, refused.m_stateCode);
        assertNull(refused.m_data);
        // HttpPost reports a refused connection the same way, as -1.
        assertEquals(-1, new NetCore2().HttpPost("http://127.0.0.1:" + closedPort + "/post", new HashMap<String, String>(), null).m_stateCode);
    }

    @Test
    public void aBodyCutShortIsAFailure() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/cut.json");
        // Even though 200 headers were sent, the truncated body must turn into -1.
        assertEquals(-1, new NetCore2().HttpGet(base + "/cut", null, file.getPath(), null).m_stateCode);
    }

    @Test
    public void postSendsAFormOrAMultipartWithFiles() {
        HashMap<String, String> params = new HashMap<>();
        params.put("req", "a b&c");
        assertEquals(200, new NetCore2().HttpPost(base + "/post", params, null).m_stateCode);
        // Form encoding turns the space into + and & into %26, so "a b&c" becomes "a+b%26c".
        assertEquals("application/x-www-form-urlencoded\nreq=a+b%26c", received.get(0));

        NetCore2.FormData file = new NetCore2.FormData();
        file.m_name = "pic";
        file.m_filename = "head.jpg";
        file.m_data = new byte[]{1, 2, 3};
        ArrayList<NetCore2.FormData> files = new ArrayList<>();
        files.add(file);
        // Adding a file list switches the request to multipart/form-data. The plain field is then
        // sent unencoded, and the file part carries its name and filename.
        assertEquals(200, new NetCore2().HttpPost(base + "/post", params, files).m_stateCode);
        String multipart = received.get(1);
        assertTrue(multipart, multipart.startsWith("multipart/form-data; boundary="));
        assertTrue(multipart, multipart.contains("name=\"req\"\r\n\r\na b&c\r\n"));
        assertTrue(multipart, multipart.contains("name=\"pic\"; filename=\"head.jpg\""));
    }
}
