package local.backend;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Not a stand-in: the one setting that points the app's backend hosts at this machine. The system
 * property {@value #PROPERTY} holds the local server's base URL (LocalBackend.start() sets it). While
 * it is set, every http(s) URL that the app's network entry points open goes to that server over
 * plain HTTP, the original host kept as the first path segment:
 * https://host.example/a/b?c -> http://127.0.0.1:PORT/host.example/a/b?c. When nothing has set it
 * yet, the first rewrite starts the local server, so that no run reaches a host that the code names.
 */
public final class AppHosts
{
	public static final String PROPERTY = "mancamera.server";

	private AppHosts()
	{
	}

	/** The URL that the app should open for url (url itself when it is not http or https). */
	public static String url(String url)
	{
		if(url == null) return null;
		String rest;
		if(url.regionMatches(true, 0, "http://", 0, 7)) rest = url.substring(7);
		else if(url.regionMatches(true, 0, "https://", 0, 8)) rest = url.substring(8);
		else return url;
		int cut = rest.length();
		for(char c : new char[]{'/', '?', '#'})
		{
			int i = rest.indexOf(c);
			if(i >= 0 && i < cut) cut = i;
		}
		String host = rest.substring(0, cut);
		String tail = rest.substring(cut);
		String name = host.replaceFirst(":\\d+$", "").toLowerCase(java.util.Locale.ROOT);
		// This machine already (the local server, a test's own server).
		if(name.equals("127.0.0.1") || name.equals("localhost") || name.equals("[::1]")) return url;
		String server = System.getProperty(PROPERTY);
		if(server == null || server.isEmpty()) server = LocalBackend.start();
		if(server.endsWith("/")) server = server.substring(0, server.length() - 1);
		if(!tail.startsWith("/")) tail = "/" + tail;
		return server + "/" + host + tail;
	}

	/** Rewrites each OkHttp request's URL through url(String). */
	public static final Interceptor INTERCEPTOR = new Interceptor()
	{
		@Override
		public Response intercept(Chain chain) throws IOException
		{
			Request request = chain.request();
			String to = url(request.url().toString());
			if(to.equals(request.url().toString())) return chain.proceed(request);
			return chain.proceed(request.newBuilder().url(to).build());
		}
	};

	/** builder with the rewrite added: the OkHttp clients of the app are built through this. */
	public static OkHttpClient.Builder route(OkHttpClient.Builder builder)
	{
		return builder.addInterceptor(INTERCEPTOR);
	}
}
