package com.elnenor.datingwalletlib;

import android.os.Looper;

import com.elnenor.beautypaylibrary.PayUrls;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test double of the wallet's backend on this machine: answers each path with the JSON a test
 * set for it (else 404) and keeps every request. point() aims the wallet's URLs (ApiUrls) and the
 * pay library's server (PayUrls) at it.
 */
public class WalletBackend {
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final HttpServer server;

    public WalletBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // a request the app's host setting sent here carries the original host first
            // ("/account.example/services/..."); it is matched by its own path
            String path = exchange.getRequestURI().getPath().replaceFirst("^/[^/]*[.:][^/]*(?=/)", "");
            requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    read(exchange.getRequestBody())));
            String reply = replies.get(path);
            byte[] out = (reply == null ? "{}" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers requests to a path (e.g. "/services/wallet/show") with this JSON. */
    public WalletBackend reply(String path, String json) {
        replies.put(path, json);
        return this;
    }

    /** The last request to a path, or null. */
    public Request last(String path) {
        Request found = null;
        for (Request r : requests) {
            if (r.path.equals(path)) found = r;
        }
        return found;
    }

    /**
     * Points the app's server setting (the "mancamera.server" property), every URL of ApiUrls
     * and the pay server at this backend (the path is kept).
     */
    public void point() throws Exception {
        savedServer = System.getProperty("mancamera.server");
        savedPayServer = PayUrls.payServerUrl;
        System.setProperty("mancamera.server", base());
        for (Field f : ApiUrls.class.getDeclaredFields()) {
            if (f.getType() == String.class && Modifier.isStatic(f.getModifiers())) {
                String url = (String) f.get(null);
                if (url != null && url.startsWith("http")) {
                    savedUrls.put(f, url);
                    f.set(null, base() + url.replaceFirst("^https?://[^/]+", ""));
                }
            }
        }
        PayUrls.payServerUrl = base();
    }

    /** Stops the server and puts back what point() changed, so that later test classes reach their own server. */
    public void stop() {
        if (savedServer == null) System.clearProperty("mancamera.server");
        else System.setProperty("mancamera.server", savedServer);
        try {
            for (java.util.Map.Entry<Field, String> e : savedUrls.entrySet()) e.getKey().set(null, e.getValue());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (savedPayServer != null) PayUrls.payServerUrl = savedPayServer;
        server.stop(0);
    }

    private String savedServer;
    private String savedPayServer;
    private final java.util.Map<Field, String> savedUrls = new java.util.HashMap<>();

    /** Runs the main looper until the condition holds (the app answers on the main thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000; // a loaded machine is slow
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // the app's own delays (e.g. a page that loads 400 ms after it opens) run as time passes
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** As await, and on a time-out the message says what was shown and asked. */
    public void awaitShown(BooleanSupplier condition, android.view.View shown) throws InterruptedException {
        try {
            await(condition);
        } catch (AssertionError e) {
            StringBuilder paths = new StringBuilder();
            for (Request r : requests) paths.append(r.method).append(' ').append(r.path).append("; ");
            throw new AssertionError("timed out; requests: " + paths + " shown: " + (shown == null ? "" : texts(shown)));
        }
    }

    /** The text of the latest toast, plain or with its own view (the wallet's centred toasts). */
    public static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) return text;
        if (toast.getView() == null) return text;
        List<String> shown = new java.util.ArrayList<>();
        collect(toast.getView(), shown);
        return String.join("", shown);
    }

    /** Every text shown in a view tree, after a layout pass of 1080x1920. */
    public static List<String> texts(android.view.View root) {
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new java.util.ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(android.view.View view, List<String> out) {
        if (view.getVisibility() != android.view.View.VISIBLE) return;
        if (view instanceof android.widget.TextView) out.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }
}
