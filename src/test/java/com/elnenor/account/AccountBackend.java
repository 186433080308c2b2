/*
 * Runs an HttpServer on a loopback port and points the app at it. It rewrites the static,
 * non-final String fields of LoginConstant that start with the production base URL, plus
 * SocialUserHelper.phpBaseUrl. Each request is recorded as a Call and answered from replies.
 * Replies are keyed by path, or for requests under /social/ by the text after the first query
 * parameter's two-character prefix. Server threads answer while waitFor pumps the main looper, and
 * stop() must be called to restore the saved fields.
 */
package com.elnenor.account;

import android.os.Looper;

import com.android.simplesocality.SocialUserHelper;
import com.elnenor.beautyaccount.LoginConstant;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test double of the account and sociality servers: answers each path with the reply the test
 * set (else code 200 / code 0 with no data) and keeps what the app sent.
 */
public class AccountBackend {
    /**
     * One recorded request. For sociality calls, path holds the route and body starts with the raw
     * query line.
     */
    public static class Call {
        public final String path;
        public final String body;

        Call(String path, String body) {
            this.path = path;
            this.body = body;
        }
    }

    /**
     * Copy-on-write and concurrent collections are used because the handler writes from server
     * threads while the test thread reads.
     */
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final HttpServer server;
    /** The URLs changed to reach this server, with their values before, put back by stop(). */
    private final Map<Field, Object> changed = new java.util.HashMap<>();
    /**
     * Captured before the constructor overwrites the field, so stop() can put it back.
     */
    private final String socialBase = SocialUserHelper.phpBaseUrl;

    public AccountBackend() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
          try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = read(exchange.getRequestBody());
            String key = path;
            if (path.startsWith("/social/")) {
                // Decodes the query and keeps the text from index 2 up to the first &. For
                // example, "r=user/login&x=1" gives the key "user/login".
                key = URLDecoder.decode(query, "UTF-8");
                key = key.substring(2, key.contains("&") ? key.indexOf('&') : key.length());
                // The raw query is prefixed to the body so tests can check both in one string.
                body = query + "\n" + body;
            }
            calls.add(new Call(key, body));
            String reply = replies.get(key);
            if (reply == null) {
                // Default replies differ: sociality calls get code 0, and account calls get code
                // 200 with an empty msg.
                reply = path.startsWith("/social/") ? "{\"code\":0}" : "{\"code\":200,\"msg\":\"\"}";
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
          } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
          }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Every public static non-final field is saved before setFullUrl runs, so stop() restores
        // the values from before both that call and the rewrite.
        for (Field f : LoginConstant.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                changed.put(f, f.get(null));
            }
        }
        LoginConstant.setFullUrl("1.0", false);
        for (Field f : LoginConstant.class.getFields()) {
            if (f.getType() == String.class && Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                String v = (String) f.get(null);
                if (v != null && v.startsWith(LoginConstant.BASE_URL_PROD)) {
                    // Swaps the production prefix for this server plus /services and keeps the
                    // rest. For example, BASE_URL_PROD + "/user/login" becomes base +
                    // "/services/user/login".
                    f.set(null, base + "/services" + v.substring(LoginConstant.BASE_URL_PROD.length()));
                }
            }
        }
        SocialUserHelper.phpBaseUrl = base + "/social/index.php/";
    }

    /** The reply to requests whose path (account) or r= route (sociality) is key. */
    public void reply(String key, String json) {
        replies.put(key, json);
    }

    /**
     * Scans from newest to oldest and returns the latest call whose key ends with pathEnd, or null
     * if none matches.
     */
    public Call last(String pathEnd) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.endsWith(pathEnd)) {
                return calls.get(i);
            }
        }
        return null;
    }

    /** Stops the server and points the app back where it was (the statics outlive this test class). */
    public void stop() throws Exception {
        server.stop(0);
        for (Map.Entry<Field, Object> e : changed.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        SocialUserHelper.phpBaseUrl = socialBase;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads); at most 30 s, as a loaded machine is slow. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 10 ms and advances the main looper by 50 ms, so work posted to the
        // main thread runs. The condition is checked again after the loop to tell success from
        // timeout.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads to end of stream and decodes once all bytes are in, so a multi-byte UTF-8
        // character split across reads is kept intact.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
