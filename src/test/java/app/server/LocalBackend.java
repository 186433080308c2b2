package app.server;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test double of the app's backend on this machine: each request is keyed by its route (the "r"
 * query value, e.g. "activity/activity/GetDetail"), answered with the body the test set for it
 * (else {"code":200}), and kept with the "req" JSON the app sent (Base64 in the query for a GET,
 * a form field for a POST).
 */
public class LocalBackend {
    public static class Call {
        public final String route;
        public final String method;
        public final JSONObject req;

        Call(String route, String method, JSONObject req) {
            this.route = route;
            this.method = method;
            this.req = req;
        }

        /** The request's own parameters (the "param" object of the protocol envelope). */
        public JSONObject param() {
            return req.optJSONObject("param");
        }
    }

    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String body = read(exchange.getRequestBody());
            String route = field(query, "r", false);
            // the query value is Base64, URL-encoded as sent
            String req = field(query, "req", true);
            if (req != null) {
                req = new String(Base64.getDecoder().decode(req), StandardCharsets.UTF_8);
            } else {
                req = field(body, "req", true);
                while (req != null && !req.startsWith("{")) {
                    req = URLDecoder.decode(req, "UTF-8");
                }
            }
            try {
                calls.add(new Call(route, exchange.getRequestMethod(), new JSONObject(req == null ? "{}" : req)));
            } catch (Exception e) {
                calls.add(new Call(route, exchange.getRequestMethod(), new JSONObject()));
            }
            String reply = replies.get(route == null ? "" : route);
            byte[] out = (reply == null ? "{\"code\":200}" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    /** http://127.0.0.1:PORT, the host part of the base URLs the test hands to the app's configs. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void reply(String route, String body) {
        replies.put(route, body);
    }

    /** The last request sent to route, or null. */
    public Call last(String route) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (route.equals(calls.get(i).route)) {
                return calls.get(i);
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until done holds (the app's requests run on its worker threads); at most 30 s, as a loaded machine is slow. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String field(String text, String name, boolean decode) throws IOException {
        if (text == null) {
            return null;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return decode ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : pair.substring(eq + 1);
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
